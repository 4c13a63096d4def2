/*
 * Jackson fills the two private fields by their annotated keys and ignores any others; a key
 * missing from the reply leaves its getter returning null.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of cabbookings/bookcab and cabbookings/add_rating: response ("success" or "failure")
 * and message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookingRequest {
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
}
