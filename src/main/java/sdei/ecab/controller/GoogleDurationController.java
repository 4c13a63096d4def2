/*
 * Parses a JSON reply into GoogleGetDirationDistanceMatrix and pulls out its status and the
 * display text of the first distance and duration. init must succeed before any getter is called,
 * because each getter reads _mDriver directly.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.GoogleGetDirationDistanceMatrix;

public class GoogleDurationController {

	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<GoogleGetDirationDistanceMatrix> _Tests = null;
	private GoogleGetDirationDistanceMatrix _mDriver = null;
	
	
	public GoogleDurationController() 
	{
		super();
		objectMapper = new ObjectMapper();
		jsonFactory = new JsonFactory();
	}
	
	public void init(String jsonstr)
	{
		this.json = jsonstr;
		try
		{
			jp = jsonFactory.createJsonParser(json);
			_mDriver = objectMapper.readValue(jp, GoogleGetDirationDistanceMatrix.class);
		}
		catch(JsonParseException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public ArrayList<GoogleGetDirationDistanceMatrix> findAll()
	{
		return _Tests;
	}
	
	public String findStatus()
	{
		return _mDriver.getstatus();
	}
	
	public String findDistance()
	{
		// Walks rows[0].elements[0].distance.text, so only the first row's first element is read.
		// An empty rows or elements list throws IndexOutOfBoundsException, and a missing distance
		// object throws NullPointerException.
		return _mDriver.getrows().get(0).getelements().get(0).getdistance().gettext();
	}

	public String findDuration()
	{
		// Follows the same path as findDistance but reads duration. The result is a string, so it
		// must be parsed before any arithmetic.
		return _mDriver.getrows().get(0).getelements().get(0).getduration().gettext();
	}
	
}
