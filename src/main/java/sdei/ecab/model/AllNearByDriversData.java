/*
 * Binds the nearby-drivers reply for Jackson: each JSON key maps to one private field through its
 * annotation, and the getters only read the fields back. Unknown keys are ignored both in the
 * outer object and in each driver, so extra server fields do not break parsing; a missing key
 * leaves its field null.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of users/allnearby_driver: response, message and the drivers near the position sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllNearByDriversData {
	@JsonProperty("message")
	private String _message;

	public String get_message() {
		return _message;
	}

	@JsonProperty("response")
	private String _response;

	public String get_response() {
		return _response;
	}

	@JsonProperty("drivers")
	private ArrayList<LoggedDriver> _drivers;

	public ArrayList<LoggedDriver> get_drivers() {
		return _drivers;
	}

	/**
	 * A driver near the passenger; position as text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class LoggedDriver {
		@JsonProperty("id")
		private String _id;

		public String get_id() {
			return _id;
		}

		@JsonProperty("name")
		private String _name;

		public String get_name() {
			return _name;
		}

		@JsonProperty("last_name")
		private String _last_name;

		public String get_last_name() {
			return _last_name;
		}

		/**
		 * Coordinates are kept as text; any numeric use needs parsing first.
		 */
		@JsonProperty("lat")
		private String _lat;

		public String get_lat() {
			return _lat;
		}

		@JsonProperty("lng")
		private String _lng;

		public String get_lng() {
			return _lng;
		}
	}
}
