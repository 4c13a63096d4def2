/*
 * Loads the cities of the state in GeneralValues.sSelectedStateId from the server's "city"
 * endpoint and fills the city spinner of the registration or profile screen. onPreExecute takes
 * GeneralValues.sApplicationContext, shows a progress dialog and creates the CommonMethod
 * connection. doInBackground posts the state id, parses the reply with CityDataController,
 * rebuilds GeneralValues.cityIds and cityNames and stores an outcome code in checkResponse.
 * onPostExecute dismisses the dialog and then either sets the spinner adapter or passes an error
 * text to errorAndExit. The context and GeneralValues.passclass must be set before execute(),
 * because both UI steps read them.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.CityDataController;
import sdei.ecab.model.CityData;
import sdei.ecab.passenger.R;

class CityDataAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	Context context;
	String mResult = null;

	String mCheckResponse;

	/**
	 * Static, so every instance of this task shares one connection object, and each run replaces
	 * it in onPreExecute.
	 */
	public static CommonMethod sSetconnection;// Set Connection Object

	String email, roleid, user_id, fname, lname;

	InputStream is = null;

	ProgressDialog authDialog;// Progress Dialog

	JSONArray jArray01;// JsonArray Object

	InputStream mInputStreamis = null;
	/**
	 * Outcome code passed from the background step to onPostExecute: doInBackground sets only 1
	 * (list built), 2 (no stream), 3 (empty reply) or 6 (any exception).
	 */
	int checkResponse = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */

	@Override
	protected void onPreExecute() {
		// Getting Application Context
		context =  GeneralValues.sApplicationContext;

		// Runs on the UI thread before doInBackground, so the dialog is already visible while the
		// request runs. context must be assigned first, because the dialog is built from it.
		viewProgressVisible(context.getResources().getString(
				R.string.loading_cities));

		sSetconnection = new CommonMethod();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected JSONObject doInBackground(Void... arg0) {

		// JSON Object
		JSONObject json = new JSONObject();

		// Adding the selected state
		try {
			// If put throws, the exception is only printed and the request is still sent, without
			// state_id.
			json.put("state_id", GeneralValues.sSelectedStateId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.v("Json String is", "" + json);

		// Getting URl
		String mUrl =  GeneralValues.serverPath + "city";

		Log.v("url is", "" + mUrl);

		// Any exception from the request, the string conversion or the parsing lands in the catch
		// below as code 6, including a NullPointerException if mResult comes back null.
		try {
			// Sending REquest
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

			if (mInputStreamis != null) {// If Connection Established

				// Converting Response To String
				mResult = sSetconnection.converResponseToString(mInputStreamis);

				Log.v("Result for Cities is:", "" + mResult);

				if (!mResult.equals("")) {// IF Response Is Not Empty

					CityDataController controller = new CityDataController();

					controller.init(mResult);

					ArrayList<CityData.City> cities = controller.findCityList();

					// Both lists are replaced, not appended to, so a second run for another state
					// leaves no stale cities. The placeholder at index 0 puts city i at spinner
					// index i + 1.
					GeneralValues.cityIds = new ArrayList<String>();
					GeneralValues.cityNames = new ArrayList<String>();
					GeneralValues.cityIds.add("Select your city");
					GeneralValues.cityNames.add("Select your city");

					// Resets to the placeholder, also when no city comes.
					GeneralValues.sDefaultCountrySelection = 0;
					if (cities.size() > 0) {
						for (int i = 0; i < cities.size(); i++) {
							GeneralValues.cityIds.add(cities.get(i).get_id());
							GeneralValues.cityNames.add(cities.get(i).get_name());
							Log.i("id", "== " + cities.get(i).get_id());
							Log.i("name", "== " + cities.get(i).get_name());

							// Compares names case-insensitively with
							// MyProfileActivity.cityidString. With cities [Alpha, Beta] and
							// "beta", the selection becomes 2, which is Beta's index after the
							// placeholder. If names repeat, the last match wins.
							// CountryDataAsyncClass writes the same sDefaultCountrySelection
							// field.
							if (cities.get(i).get_name()
									.equalsIgnoreCase(MyProfileActivity.cityidString)) {
								GeneralValues.sDefaultCountrySelection = i + 1;
								Log.e("GeneralValues.sDefaultCountrySelection",
										"== "
												+ GeneralValues.sDefaultCountrySelection);
							}

						}
					}

					// Code 1 is set even for an empty city list, so the spinner then holds only
					// the placeholder.
					checkResponse = 1;

				} else {
					checkResponse = 3;
				}

			} else {
				checkResponse = 2;
			}

		} catch (Exception e) {
			checkResponse = 6;

		}

		// Always null. Results travel through GeneralValues and checkResponse, not through the
		// AsyncTask result.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */

	@Override
	protected void onPostExecute(JSONObject jso) {
		// Progress Bar Gone
		viewProgressGone();

		switch (checkResponse) {
		case 1:
			MyCustomAdapterList myAdapter = new MyCustomAdapterList(context,
					R.layout.spinner_item, GeneralValues.cityNames);

		
			// passclass chooses which screen's static spinner gets the adapter. Only the profile
			// screen also preselects the matched city. Any other passclass value leaves both
			// spinners untouched.
			if (GeneralValues.passclass.equalsIgnoreCase("Registration")) 			
					RegistrationActivity.sCitySpinner.setAdapter(myAdapter);
					
			else if (GeneralValues.passclass.equalsIgnoreCase("My Profile")) {
				
				MyProfileActivity.sCitySpinner.setAdapter(myAdapter);
				MyProfileActivity.sCitySpinner.setSelection(GeneralValues.sDefaultCountrySelection);		
			}
		

			break;
		case 2:
			sSetconnection.errorAndExit(context,
					"Error="+ context.getText(R.string.error_http_connection));
			break;
		case 3:

			sSetconnection.errorAndExit(context,
					"Error="+ context.getText(R.string.error_string_conversion));
			break;
		case 4:

			sSetconnection.errorAndExit(context,
					"Error="+ context.getText(R.string.wrong_username_password));
			break;
		case 5:

			sSetconnection.errorAndExit(context,
					"Error="+ context.getText(R.string.data_not_exist));
			break;
		case 6:

			sSetconnection.errorAndExit(context,
					"Error="+ context.getText(R.string.unexpected_error));
			break;
		case 7:

			sSetconnection.errorAndExit(context,
					"Error="+ context.getText(R.string.already_activated));
			break;
		}

	}

	/**
	 * dismiss progressbar when api has loaded
	 */
	public void viewProgressGone() {

		authDialog.dismiss();
	}

	/**
	 * view progressbar when loading for api
	 */
	public void viewProgressVisible(final String message) {

		// Indeterminate and not cancelable, so the dialog stays up until viewProgressGone runs in
		// onPostExecute.
		authDialog = ProgressDialog.show(context, "", message, true, false);

	}
}
