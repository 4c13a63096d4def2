/*
 * Jackson builds the city list from the cities array, one City per element with id and name as
 * strings; the list field has package access and stays null when the key is missing.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The cities of the state sent to users/city, under the key cities.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityData {
	@JsonProperty("cities")
	ArrayList<City> CityList;

	public ArrayList<City> getCityList() {
		return CityList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class City {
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
	}
}
