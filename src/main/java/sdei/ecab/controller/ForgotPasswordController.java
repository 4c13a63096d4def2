/*
 * Parses a forgot-password reply into a ForgotPassword object and exposes its message and response
 * through getMessege and getReponse. The getters read whatever the last successful init stored,
 * and they fail with NullPointerException when nothing has been stored.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.ForgotPassword;

public class ForgotPasswordController {
	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<ForgotPassword> _Tests = null;
	private ForgotPassword _mData = null;
	
	
	public ForgotPasswordController() 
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
			// A parse failure leaves _mData unchanged; the caller cannot tell from init itself
			// whether parsing worked.
			_mData = objectMapper.readValue(jp, ForgotPassword.class);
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
		return _mData.getMessege();
	}
	
	public String findResponse(){
		return _mData.getReponse();
	}
}
