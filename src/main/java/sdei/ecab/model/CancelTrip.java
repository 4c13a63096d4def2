/*
 * Jackson sets both private fields from their annotated keys and skips unknown ones; getMessege
 * and getReponse return null when a key was absent.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of cabbookings/tripcancle: response and message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelTrip {
	@JsonProperty("message")
	private String _message;

	public String getMessege() {
		return _message;
	}

	@JsonProperty("response")
	private String _response;

	public String getReponse() {
		return _response;
	}
}
