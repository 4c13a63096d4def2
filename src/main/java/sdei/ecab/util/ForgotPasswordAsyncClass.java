/*
 * Asks the server to send a password to the email entered on ForgotPasswordActivity, with a
 * non-cancelable progress dialog shown while the request runs. doInBackground posts the address,
 * parses the reply with ForgotPasswordController, and stores the message and an outcome code.
 * onPostExecute hides the dialog and passes a message to errorAndExit for every code, so a success
 * and a refusal both show the server's own text.
 */
package sdei.ecab.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.ForgotPasswordController;
import sdei.ecab.passenger.R;
import sdei.ecab.passenger.activity.ForgotPasswordActivity;

public class ForgotPasswordAsyncClass extends AsyncTask<Void, Void, JSONObject> {
	ProgressDialog authDialog;
	InputStream is = null;
	JSONArray jArray01;
	Context context;
	String user_id;
	String email, mCheckResponse;
	String fname;
	String lname, roleid;
	String mResult = null, mMessage = null;
	String mresponse = null;
	/**
	 * The field is static and shared by all instances; each onPreExecute replaces it.
	 */
	public static CommonMethod sSetconnection;
	InputStream mInputStreamis = null;
	/**
	 * Outcome code: 1 means success, 2 no stream, 3 empty body, 4 refused, and 6 an exception.
	 */
	int checkResponse = 0;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		viewProgressVisible("Sending password....");
		sSetconnection = new CommonMethod();

	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {

		JSONObject json = new JSONObject();
		try {

			// This value comes from a static field of the activity, so that field must be filled
			// before the task is executed.
			json.put("email", ForgotPasswordActivity.forgot_email_String);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("Json String is", "" + json);
		String mUrl = GeneralValues.serverPath
				+ "passengers_forgot_password";
		Log.v("url is", "" + mUrl);

		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for forgot password  is:", "" + mResult);
				if (mResult.equals("")) {
					checkResponse = 3;
					// code for String conversion error
				} else {

					ForgotPasswordController controller = new ForgotPasswordController();
					controller.init(mResult);
					mMessage = controller.findMessage();
					mresponse = controller.findResponse();
					// The match ignores case, so "Success" or "SUCCESS" also give code 1.
					if (mresponse.equalsIgnoreCase("success")) {
						checkResponse = 1;

					} else {
						checkResponse = 4;
					}
				}
			} else {
				checkResponse = 2;
				// code for connection error
			}

		} catch (Exception e) {
			// A null response field also lands here, because equalsIgnoreCase on null throws.
			checkResponse = 6;
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(JSONObject result) {

		viewProgressGone();

		switch (checkResponse) {
		case 1:
			sSetconnection.errorAndExit(context, "" + mMessage);
			break;
		case 2:
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.error_http_connection));
			break;
		case 3:
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.error_string_conversion));
			break;

		case 4:
			sSetconnection.errorAndExit(context, "" + mMessage);
			break;

		case 5:
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.data_not_exist));
			break;
		case 6:
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.unexpected_error));
			break;
		case 7:
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.already_activated));
			break;

		}
	}

	public void viewProgressGone() {

		authDialog.dismiss();
	}

	public void viewProgressVisible(String message) {
		// Unlike the other tasks, this dialog has a title; it is indeterminate and cannot be
		// cancelled by the user.
		authDialog = ProgressDialog.show(context, "Forgot Password", message,
				true, false);
	}

}
