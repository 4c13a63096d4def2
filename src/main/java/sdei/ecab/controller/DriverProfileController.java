/*
 * Turns a driver-profile JSON reply into a DriverInfo object and exposes two parts of it, the
 * Cabbooking section and the Driver section. Both getters read the same parsed object, so they
 * always describe one reply. init must succeed before either one is called.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.DriverInfo;

public class DriverProfileController {

	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<DriverInfo> _Tests = null;
	private DriverInfo _mData = null;
	
	
	public DriverProfileController() 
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
			// If parsing throws, the error is only printed and both getters keep returning data
			// from the last successful parse, or throw if there was none.
			_mData = objectMapper.readValue(jp, DriverInfo.class);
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
	
	public DriverInfo.Cabbooking findCabbooking()
	{
		return _mData.get_Cabbooking();
	}
	
	public DriverInfo.Driver findDriver()
	{
		return _mData.get_driver();
	}
}
