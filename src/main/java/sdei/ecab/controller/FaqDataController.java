/*
 * Converts a FAQ-list JSON reply into FaqData and returns its list of Faq entries. init parses the
 * string and keeps the result; findFaqList reads that result and throws NullPointerException if no
 * parse has succeeded.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.FaqData;

public class FaqDataController {

	private String json = "";
	private ObjectMapper objectMapper = null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;

	private ArrayList<FaqData> _Tests = null;
	private FaqData _mData = null;

	public FaqDataController() {
		super();
		objectMapper = new ObjectMapper();
		jsonFactory = new JsonFactory();
	}

	public void init(String jsonstr) {
		this.json = jsonstr;
		try {
			jp = jsonFactory.createJsonParser(json);
			// Both exception types are caught and printed, so init never throws to its caller.
			_mData = objectMapper.readValue(jp, FaqData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<FaqData.Faq> findFaqList() {
		return _mData.getFaqList();
	}

}
