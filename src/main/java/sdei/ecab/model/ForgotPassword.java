/*
 * Jackson maps the two keys onto private fields and skips unknown ones; the getters return the raw
 * strings, or null when a key is absent, and the response is compared by callers, not interpreted
 * here.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of users/passengers_forgot_password: response is "success" or "failure", message is
 * shown as is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgotPassword {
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
