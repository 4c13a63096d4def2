/*
 * Maps a JSON reply into a GoogleDestinationAddress held in _mDriver and exposes its status string
 * and its list of result entries. init has to succeed first; findStatus and findAddress
 * dereference _mDriver directly and throw NullPointerException when it is null.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.GoogleDestinationAddress;

public class GoogleDestinationAddressController {

	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<GoogleDestinationAddress> _Tests = null;
	private GoogleDestinationAddress _mDriver = null;
	
	
	public GoogleDestinationAddressController() 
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
			// The parsed reply is stored in _mDriver. If parsing throws, the value from the
			// previous call stays, because the catch blocks only print.
			_mDriver = objectMapper.readValue(jp, GoogleDestinationAddress.class);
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
	
	public ArrayList<GoogleDestinationAddress> findAll()
	{
		return _Tests;
	}
	
	public String findStatus()
	{
		return _mDriver.getstatus();
	}
	
	/**
	 * Reads the same parsed object as findStatus, so the status and the address list always come
	 * from one reply.
	 */
	public ArrayList<GoogleDestinationAddress.result> findAddress(){
		return _mDriver.getresult();
	}
	
}
