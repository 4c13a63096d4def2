/*
 * Jackson reads the driver object of the position reply into the nested Driver, keeping the name
 * and coordinates as strings; unknown keys are skipped at both levels.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of users/driver_realtimelocation: the driver, or null when unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RealTimeDriverPositionData {
	@JsonProperty("driver")
	private Driver _driver;

	public Driver get_driver() {
		return _driver;
	}

	/**
	 * The driver's name and current position as text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Driver {
		@JsonProperty("user_name")
		private String _user_name;

		public String get_user_name() {
			return _user_name;
		}

		/**
		 * Latitude is text and must be parsed before numeric use; it is null when the key is
		 * missing.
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
