/*
 * Signs a passenger in. onPreExecute shows a blocking progress dialog. doInBackground posts the
 * entered credentials and device identifiers as JSON to the login endpoint and parses the reply.
 * onPostExecute then either saves the profile to preferences and opens HomePageActivity, or shows
 * an error message. The background step returns no data; it records the outcome as an integer in
 * checkResponse and copies the passenger fields into instance strings, which onPostExecute reads
 * after AsyncTask hands control back to the UI thread.
 */
package sdei.ecab.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.PassengerLoginController;
import sdei.ecab.model.PassengerLogin;
import sdei.ecab.passenger.R;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.passenger.activity.LoginActivity;
import sdei.ecab.preferences.PreferenceConnector;

public class LoginAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	private InputStream mInputStreamis = null;

	private ProgressDialog authDialog;
	private Context context;
	/**
	 * Outcome code set by doInBackground and switched on in onPostExecute: 1 signed in, 2 no
	 * response stream, 3 empty reply text, 4 server answered failure, 6 an exception while
	 * connecting or parsing.
	 */
	private int checkResponse = 0;
	String mMessage = null;
	PassengerLogin.Passenger passenger = null;

	String mResponse = null;
	private CommonMethod sSetconnection;
	private String mResult = null;

	/**
	 * Profile values copied from the parsed passenger on success, so that onPostExecute can store
	 * them without touching the parser objects.
	 */
	String idString;
	String emailString;
	String apartmentString;
	String nameString;
	String lastNameString;
	String housenumberString;
	String streetString;
	String countryString;
	String stateString;
	String cityString;
	String mobileString;
	String genderString;



	@Override
	protected void onPreExecute() {
		// The context must be set here, before doInBackground runs, because the dialog, the
		// resources and the preferences all use it.
		context = GeneralValues.sApplicationContext;
		viewProgressVisible(context.getResources().getString(
				R.string.signingin));
		sSetconnection = new CommonMethod();
	}

	@Override
	protected JSONObject doInBackground(final Void... args) {

		// The request carries the text typed into LoginActivity's static fields, along with the
		// device and registration ids kept in GeneralValues. If a put fails, the stack trace is
		// printed and the request is still sent with the keys added so far.
		final JSONObject Json = new JSONObject();
		try {
			Json.put("email",
					LoginActivity.mUserNameTxt.getText().toString());
			Json.put("password", LoginActivity.mPasswordtxt.getText().toString());
			Json.put("device_id", GeneralValues.device_id);
			Json.put("registration_id", GeneralValues.sLoggedinUserDeviceId);
            Json.put("device_type", "android");

		} catch (final JSONException e11) {
			e11.printStackTrace();
		}

		final String mUrl = GeneralValues.serverPath + "Passenger_login";
		Log.v("url is", "" + mUrl);

		try {
			// A null stream maps to code 2; a stream whose converted text is empty maps to code 3.
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, Json);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for Login is:", "" + mResult);
				if (!mResult.equals("")) {
					final PassengerLoginController controller = new PassengerLoginController();
					controller.init(mResult);
					mMessage = controller.findMessage();
					mResponse = controller.findResponse();
					passenger = controller.findPassenger();
					Log.i("message for login is", mMessage);
					// Only a response of "failure" (in any case) counts as a rejection, and its
					// server message is shown as is; any other response is taken as success. A
					// null response or passenger throws here or just below and lands in the catch
					// as code 6.
					if (mResponse.equalsIgnoreCase("failure")) {
						checkResponse = 4;
					} else {
						idString = passenger.get_id();
						emailString = passenger.get_email();
						apartmentString = passenger.get_apartment();
						nameString = passenger.get_name();
						lastNameString = passenger.get_lastName();
						housenumberString = passenger.get_house_no();
						streetString = passenger.get_street();
						countryString = passenger.get_country();
						stateString = passenger.get_state();
						cityString = passenger.get_city();
						mobileString = passenger.get_mobile();
						genderString = passenger.get_gender();
						checkResponse = 1;
					}
				} else {
					checkResponse = 3;
				}
			} else
				checkResponse = 2;

		} catch (final Exception e) {
			// Every exception, including one caused by a null value from the controller, collapses
			// into code 6, and its cause is not logged.
			checkResponse = 6;
		}
		// The returned value is unused; onPostExecute reads checkResponse instead.
		return null;
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		// The dialog is dismissed before any branch runs, so it does not stay over the next screen
		// or over the error message.
		viewProgressGone();
		switch (checkResponse) {

		case 1:
			// logged_in is written only when remember me is ticked. The profile keys below are
			// written on every successful login, including user_id, which MyBookingsAsyncClass
			// later reads and sends as passenger_id.
			if (LoginActivity.rememberMeCheckBoxBoolean == true)
				PreferenceConnector.writeString(context, "logged_in", "1");

			PreferenceConnector.writeString(context, "user_id", idString);
			PreferenceConnector.writeString(context, "name", nameString);
			PreferenceConnector.writeString(context, "lastname", lastNameString);
			PreferenceConnector.writeString(context, "email", emailString);
			PreferenceConnector.writeString(context, "apartment", apartmentString);

			PreferenceConnector.writeString(context, "houseno", housenumberString);

			PreferenceConnector.writeString(context, "street", streetString);
			PreferenceConnector.writeString(context , "country" , countryString);
			PreferenceConnector.writeString(context , "state" , stateString);
			PreferenceConnector.writeString(context , "city" , cityString);
			PreferenceConnector.writeString(context , "mobile" , mobileString);
			PreferenceConnector.writeString(context , "gender" , genderString);


			final Intent signinIntent = new Intent(context,
					HomePageActivity.class);
			// After the home page is started, the current screen is finished, so back does not
			// return to the login form.
			context.startActivity(signinIntent);
			((Activity) context).finish();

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
			// Code 4 shows the server's own message rather than a fixed string resource.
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
		default:
			break;
		}
	}

	/**
	 * Requires viewProgressVisible to have run first, since authDialog is only assigned there.
	 */
	public void viewProgressGone() {
		authDialog.dismiss();
	}

	public void viewProgressVisible(String progressDialogMsg) {
		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while the
		// request runs.
		authDialog = ProgressDialog.show(context, "", progressDialogMsg, true,
				false);
	}
}
