/*
 * Parses a booking-request reply into a BookingRequest with Jackson and hands back its message and
 * response strings. Call init with the raw JSON before either getter. A failed parse leaves the
 * earlier result in _mData, or null on the first call.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.BookingRequest;

public class BookingRequestController {

	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<BookingRequest> _Tests = null;
	private BookingRequest _mData = null;
	
	
	public BookingRequestController() 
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
			// readValue maps the whole document onto BookingRequest. Malformed input or a mapping
			// error falls into one of the two catch blocks, which only print the error.
			_mData = objectMapper.readValue(jp, BookingRequest.class);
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
	
	
	
}
