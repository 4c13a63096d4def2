/*
 * Parses a bookings-list JSON reply into MyBookingsData with Jackson and returns its Booking
 * entries. init has to succeed first; findBookingList reads the stored result and throws
 * NullPointerException if none was parsed.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.MyBookingsData;

public class MyBookingDataController {

	private String json = "";
	private ObjectMapper objectMapper = null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;

	private ArrayList<MyBookingsData> _Tests = null;
	private MyBookingsData _mData = null;

	public MyBookingDataController() {
		super();
		objectMapper = new ObjectMapper();
		jsonFactory = new JsonFactory();
	}

	public void init(String jsonstr) {
		this.json = jsonstr;
		try {
			jp = jsonFactory.createJsonParser(json);
			// Only a successful readValue overwrites _mData, so a failed parse leaves the previous
			// booking list in place.
			_mData = objectMapper.readValue(jp, MyBookingsData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<MyBookingsData.Booking> findBookingList() {
		return _mData.getBookingList();
	}

}
