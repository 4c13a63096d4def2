/*
 * Jackson reads the states array into State objects with a string id and name; the list is null
 * when the reply lacks states, and unmapped keys at either level are skipped.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The states of the country sent to users/state, under the key states.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StateData {
	@JsonProperty("states")
	ArrayList<State> StateList;

	public ArrayList<State> getStateList() {
		return StateList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class State {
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
