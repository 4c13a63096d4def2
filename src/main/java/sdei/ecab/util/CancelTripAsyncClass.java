/*
 * Sends a cancellation for the booking id in GeneralValues.cancelTripBookingId to the bookings
 * endpoint and handles the reply on the UI thread. doInBackground builds the JSON body, posts it
 * through CommonMethod and maps the outcome to a code in checkResponse. onPostExecute hides the
 * progress dialog, then finishes the current screen, reloads the bookings, or shows an error
 * through errorAndExit. The context comes from GeneralValues.sApplicationContext, which must be
 * set before execute().
 */
package sdei.ecab.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.ForgotPasswordController;
import sdei.ecab.passenger.R;

/**
 * Cancels the booking in GeneralValues.cancelTripBookingId. On success it either closes the
 * dashboard or reloads the bookings, depending on GeneralValues.passclass.
 */
public class CancelTripAsyncClass extends AsyncTask<Void, Void, JSONObject> {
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
	 * The field is static, so all instances share it; each onPreExecute replaces it with a new
	 * CommonMethod.
	 */
	public static CommonMethod sSetconnection;
	InputStream mInputStreamis = null;
	/**
	 * Outcome code: 1 means cancelled, 2 no stream, 3 empty body, 4 refused (the server's message
	 * is shown), and 6 an exception.
	 */
	int checkResponse = 0;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		viewProgressVisible(context.getResources().getString(
				R.string.cancellingtrip));
		sSetconnection = new CommonMethod();
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {

		JSONObject json = new JSONObject();
		try {

			// A JSONException here is only printed, and the request is still sent.
			json.put("booking_id", GeneralValues.cancelTripBookingId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("Json String is", "" + json);
		String mUrl = GeneralValues.myBookingsUrl + "tripcancle";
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

					// The cancel reply is read with the forgot-password controller, which supplies
					// the message and response fields used below.
					ForgotPasswordController controller = new ForgotPasswordController();
					controller.init(mResult);
					mMessage = controller.findMessage();
					mresponse = controller.findResponse();
					// Only a response equal to "success" counts as code 1; any other reply is code
					// 4, which shows the server's message.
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
			// This also covers a null response from the controller, because equalsIgnoreCase on
			// null throws.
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
			// passclass selects what follows a successful cancel. From the dashboard, the hosting
			// screen is finished, which needs context to be an Activity. From the booking list,
			// the list is reloaded and a toast confirms the cancel. Any other value leaves the
			// screen unchanged.
			if (GeneralValues.passclass.equalsIgnoreCase("Dashboard")) {
				((Activity) context).finish();
			} else if (GeneralValues.passclass.equalsIgnoreCase("booking")) {
				// The context is stored back into the shared field before the next task starts, so
				// that task's onPreExecute can pick it up.
				GeneralValues.sApplicationContext = context;
				new MyBookingsAsyncClass().execute();
				Toast.makeText(
						context,
						context.getResources().getString(R.string.tripcancelled),
						Toast.LENGTH_SHORT).show();

			}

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
		// The dialog is indeterminate and not cancelable; it stays until onPostExecute dismisses
		// it.
		authDialog = ProgressDialog.show(context, "", message, true, false);
	}

}
