/*
 * One class serves the replies of three endpoints: Jackson fills message and response for each,
 * and fills the nested Passenger only when the reply carries that object. Both levels ignore
 * unknown keys, so the server may add fields without breaking parsing. Every value, even the id
 * and mobile number, is held as a string.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of users/Passenger_login, users/passenger_Registration and users/logout: response
 * ("success" or "failure"), message and, on sign in, the passenger.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PassengerLogin {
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

	/**
	 * When a reply has no passenger key this stays null, so get_passenger must be checked before
	 * use on any reply other than a successful sign in.
	 */
	@JsonProperty("passenger")
	private Passenger _passenger;

	public Passenger get_passenger() {
		return _passenger;
	}

	/**
	 * The passenger as stored by the server; country, state and city are names, not ids.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Passenger {
		@JsonProperty("id")
		private String _id;

		public String get_id() {
			return _id;
		}

		@JsonProperty("email")
		private String _email;

		public String get_email() {
			return _email;
		}

		@JsonProperty("name")
		private String _name;

		public String get_name() {
			return _name;
		}

		@JsonProperty("last_name")
		private String _lastName;

		public String get_lastName() {
			return _lastName;
		}

		@JsonProperty("apartment")
		private String _apartment;

		public String get_apartment() {
			return _apartment;
		}

		@JsonProperty("house_no")
		private String _house_no;

		public String get_house_no() {
			return _house_no;
		}

		@JsonProperty("street")
		private String _street;

		public String get_street() {
			return _street;
		}

		@JsonProperty("country")
		private String _country;

		public String get_country() {
			return _country;
		}

		@JsonProperty("state")
		private String _state;

		public String get_state() {
			return _state;
		}

		@JsonProperty("city")
		private String _city;

		public String get_city() {
			return _city;
		}

		@JsonProperty("mobile")
		private String _mobile;

		public String get_mobile() {
			return _mobile;
		}

		/**
		 * Kept as the server's raw string; no set of allowed values is checked here.
		 */
		@JsonProperty("gender")
		private String _gender;

		public String get_gender() {
			return _gender;
		}
	}
}
