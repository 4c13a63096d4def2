/*
 * Parses a payment-mode JSON reply into PaymentModesData with Jackson and returns its list of Mode
 * entries. init must succeed before findModeList, which dereferences the stored result without
 * checking it.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.PaymentModesData;

public class PaymentModeDataController {

	private String json = "";
	private ObjectMapper objectMapper =null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	
	private ArrayList<PaymentModesData> _Tests = null;
	private PaymentModesData _mData = null;
	
	
	public PaymentModeDataController() 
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
			// readValue replaces _mData only when it returns normally. Both catch blocks print the
			// error and leave the earlier value.
			_mData = objectMapper.readValue(jp, PaymentModesData.class);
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
	
	
	public ArrayList<PaymentModesData.Mode> findModeList()
	{
		return _mData.getModeList();
	}
	
	
}
