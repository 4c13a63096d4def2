/*
 * Jackson fills ModeList from the modes array, each Mode carrying a string id and display name;
 * extra keys are ignored, and without a modes key getModeList returns null.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The payment modes of users/paymenttypes, under the key modes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentModesData {
	@JsonProperty("modes")
	ArrayList<Mode> ModeList;

	public ArrayList<Mode> getModeList() {
		return ModeList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Mode {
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
