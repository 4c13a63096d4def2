/*
 * Jackson reads each element of the faqs array into a Faq with its question and answer text;
 * unknown keys are ignored, and a missing faqs key leaves getFaqList returning null.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The questions and answers of faqs/faqlist, under the key faqs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqData {
	@JsonProperty("faqs")
	ArrayList<Faq> FaqList;

	public ArrayList<Faq> getFaqList() {
		return FaqList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Faq {
		@JsonProperty("question")
		private String _question;

		public String get_question() {
			return _question;
		}

		@JsonProperty("answer")
		private String _answer;

		public String get_answer() {
			return _answer;
		}
	}
}
