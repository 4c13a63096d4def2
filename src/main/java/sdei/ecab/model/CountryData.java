/*
 * Jackson turns the countries array into Country objects holding id and name as strings; keys the
 * class does not map are skipped, and a reply without countries leaves getCountryList returning
 * null.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The countries of users/country, under the key countries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryData {
	@JsonProperty("countries")
	ArrayList<Country> CountryList;

	public ArrayList<Country> getCountryList() {
		return CountryList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Country {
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
