/*
 * Turns a login reply into a PassengerLogin object and exposes its message, its response and its
 * Passenger record. All three getters read the single parsed object from the last successful init,
 * so they always agree with one another.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.PassengerLogin;

public class PassengerLoginController {
	
	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<PassengerLogin> _Tests = null;
	private PassengerLogin _mData = null;
	
	
	public PassengerLoginController() 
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
			// Errors are printed and not rethrown. If the first parse fails, _mData stays null and
			// each getter throws NullPointerException.
			_mData = objectMapper.readValue(jp, PassengerLogin.class);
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
	
	 
	
	public String findMessage()
	{
		return _mData.get_message();
	}
	
	public String findResponse(){
		return _mData.get_response();
	}
	
	/**
	 * Returns the nested Passenger object from the parsed reply as it stands.
	 */
	public PassengerLogin.Passenger findPassenger()
	{
		return _mData.get_passenger();
	}
	
}
