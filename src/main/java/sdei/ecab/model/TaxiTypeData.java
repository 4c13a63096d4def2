/*
 * Jackson maps each element of cabs to a Cab with a string id and name; unknown keys are skipped,
 * and an absent cabs key leaves getCabList returning null.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The cab types of users/cabs, under the key cabs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxiTypeData {
	@JsonProperty("cabs")
	ArrayList<Cab> CabList;

	public ArrayList<Cab> getCabList() {
		return CabList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Cab {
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
