/*
 * Registers a new passenger. Profile fields held in RegistrationActivity's static strings, plus
 * device ids and gender from GeneralValues, are posted as JSON to the registration endpoint while
 * a progress dialog titled Registration is shown. The reply is parsed with the same controller as
 * login, but only its response and message are used. onPostExecute then opens LoginActivity on
 * success, or shows an error chosen by the checkResponse code.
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
import sdei.ecab.passenger.R;
import sdei.ecab.passenger.activity.LoginActivity;
import sdei.ecab.passenger.activity.RegistrationActivity;

public class RegistrationAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	private InputStream mInputStreamis = null;

	private ProgressDialog authDialog;
	private Context context;
	/**
	 * Outcome code: 1 success, 2 no stream, 3 empty reply text, 4 any response other than success,
	 * 6 an exception.
	 */
	private int checkResponse = 0;
	private CommonMethod sSetconnection;
	private String mResult = null;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		viewProgressVisible("Registering .....");
		sSetconnection = new CommonMethod();
	}

	@Override
	protected JSONObject doInBackground(final Void... args) {

		// City, state and country go under their _id keys. A failing put prints the trace, and the
		// request still goes out with the keys added so far.
		final JSONObject Json = new JSONObject();
		try {
			Json.put("name",
					RegistrationActivity.nameString);
			Json.put("last_name", RegistrationActivity.lastNameString);
			Json.put("email", RegistrationActivity.emailString);
			Json.put("mobile", RegistrationActivity.mobileString);
			Json.put("apartment", RegistrationActivity.aptString);
			Json.put("house_no", RegistrationActivity.hnoString);


			Json.put("city_id", RegistrationActivity.cityidString);
			Json.put("state_id", RegistrationActivity.stateidString);
			Json.put("country_id", RegistrationActivity.countryidString);

			Json.put("street", RegistrationActivity.streetString);

			Json.put("password",RegistrationActivity.passwordString);
			Json.put("device_id", GeneralValues.device_id);
			Json.put("registration_id", GeneralValues.sLoggedinUserDeviceId);
            Json.put("device_type", "android");
            Json.put("gender", GeneralValues.genderString);

		} catch (final JSONException e11) {
			e11.printStackTrace();
		}

		final String mUrl = GeneralValues.serverPath + "passenger_Registration";
		Log.v("url is", "" + mUrl);
		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, Json);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for Login is:", "" + mResult);
				if (!mResult.equals("")) {
					final PassengerLoginController controller = new PassengerLoginController();
					controller.init(mResult);
					String message = controller.findMessage();
					String response = controller.findResponse();

					Log.i("message for login is", message);
					// Here success must be reported explicitly (in any case), and every other
					// response becomes code 4. This is the reverse of the login check, which
					// treats only "failure" as a rejection.
					if (response.equalsIgnoreCase("success")) {
						checkResponse = 1;
					} else {
						checkResponse = 4;
					}
				} else {
					checkResponse = 3;
				}
			} else
				checkResponse = 2;

		} catch (final Exception e) {
			// A null response throws on the equalsIgnoreCase check and ends up here as code 6.
			checkResponse = 6;
		}
		return null;
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		viewProgressGone();
		switch (checkResponse) {

		case 1:

			// On success the user is sent to the login screen to sign in with the new account, and
			// the registration screen is finished.
			final Intent signinIntent = new Intent(context,
					LoginActivity.class);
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
			// Every code 4 is shown as email_already_exists; the server's message is only logged.
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.email_already_exists));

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

	public void viewProgressGone() {
		// Requires viewProgressVisible, called from onPreExecute, to have assigned authDialog.
		authDialog.dismiss();
	}

	public void viewProgressVisible(String progressDialogMsg) {
		authDialog = ProgressDialog.show(context, "Registration",
				progressDialogMsg, true, false);

	}

}
