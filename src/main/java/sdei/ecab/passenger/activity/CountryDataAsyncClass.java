/*
 * Loads the country list from the server's "country" endpoint and fills the country spinner of the
 * registration or profile screen. The flow matches the city task: onPreExecute shows a progress
 * dialog from GeneralValues.sApplicationContext, doInBackground requests and parses the list into
 * GeneralValues.countryIds and countryNames, and onPostExecute dismisses the dialog and applies
 * the adapter or reports the outcome code. Unlike the city task, the request carries no JSON body.
 * The matched profile country is written to GeneralValues.sDefaultCountrySelection, which the city
 * task also writes.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.CountryDataController;
import sdei.ecab.model.CountryData;
import sdei.ecab.passenger.R;

class CountryDataAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	Context context;

	String mCheckResponse;

	/**
	 * Static and shared by all instances, recreated on each onPreExecute.
	 */
	public static CommonMethod sSetconnection;// Set Connection Object

	String email, roleid, user_id, fname, lname;

	InputStream is = null;

	ProgressDialog authDialog;// Progress Dialog

	JSONArray jArray01;// JsonArray Object

	String mResult = null;

	InputStream mInputStreamis = null;
	/**
	 * Set by doInBackground to 1, 2, 3 or 6 and read by the switch in onPostExecute.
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
		context = GeneralValues.sApplicationContext;

		viewProgressVisible(context.getResources().getString(
				R.string.loading_countries));

		// Must exist before doInBackground runs, which AsyncTask ensures by calling onPreExecute
		// first.
		sSetconnection = new CommonMethod();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected JSONObject doInBackground(Void... arg0) {

		// Getting URl
		String mUrl = GeneralValues.serverPath + "country";

		Log.v("url is", "" + mUrl);

		try {
			// Sending REquest
			mInputStreamis = sSetconnection.connectionEstablished(mUrl);

			if (mInputStreamis != null) {// If Connection Established

				// Converting Response To String
				mResult = sSetconnection.converResponseToString(mInputStreamis);

				Log.v("Result for Countries is:", "" + mResult);

				// A null mResult would throw here and end up as code 6 in the catch.
				if (!mResult.equals("")) {// IF Response Is Not Empty

					CountryDataController controller = new CountryDataController();

					controller.init(mResult);

						ArrayList<CountryData.Country> countries = controller.findCountryList();

						// The lists are rebuilt on each run with the placeholder at index 0, so
						// country i sits at spinner index i + 1.
						GeneralValues.countryIds = new ArrayList<String>();
						GeneralValues.countryNames = new ArrayList<String>();
						GeneralValues.countryIds.add("Select your country");
						GeneralValues.countryNames.add("Select your country");

						// The placeholder is preselected when no name matches.
						GeneralValues.sDefaultCountrySelection = 0;
						if (countries.size() > 0) {
							for (int i = 0; i < countries.size(); i++) {
								GeneralValues.countryIds.add(countries.get(i).get_id());
								GeneralValues.countryNames.add(countries.get(i)
										.get_name());
								Log.i("id", "== " + countries.get(i).get_id());
								Log.i("name", "== " + countries.get(i).get_name());

								// Case-insensitive match against
								// MyProfileActivity.countryidString. With countries [North, South]
								// and "SOUTH", the selection is 2. If no name matches, the
								// selection stays 0, the placeholder.
								if (countries
										.get(i)
										.get_name()
										.equalsIgnoreCase(
												MyProfileActivity.countryidString)) {
									GeneralValues.sDefaultCountrySelection = i + 1;
									Log.e("GeneralValues.sDefaultCountrySelection",
											"== "
													+ GeneralValues.sDefaultCountrySelection);
								}

							}

						}

						// Success even if the list is empty, leaving only the placeholder.
						checkResponse = 1;
					}
				else {
					checkResponse = 3;
				}

			} else {
				checkResponse = 2;
			}

		} catch (Exception e) {
			checkResponse = 6;

		}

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
					R.layout.spinner_item, GeneralValues.countryNames);

			// Only "Registration" and "My Profile" are handled. The profile branch also applies
			// the computed selection, while the registration spinner keeps its default position.
			if (GeneralValues.passclass.equalsIgnoreCase("Registration"))			
				RegistrationActivity.sCountrySpinner.setAdapter(myAdapter);
		
			else if (GeneralValues.passclass.equalsIgnoreCase("My Profile")) {
				
				MyProfileActivity.sCountrySpinner.setAdapter(myAdapter);
				MyProfileActivity.sCountrySpinner.setSelection(GeneralValues.sDefaultCountrySelection);
				
			}		

			break;
		case 2:
			// Each error branch prefixes "Error=" to the localized text before handing it to
			// errorAndExit.
			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.error_http_connection));
			break;
		case 3:

			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.error_string_conversion));
			break;
		case 4:

			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.wrong_username_password));
			break;
		case 5:

			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.data_not_exist));
			break;
		case 6:

			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.unexpected_error));
			break;
		case 7:

			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.already_activated));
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

		// Empty title; back cannot cancel the dialog, so only viewProgressGone removes it.
		authDialog = ProgressDialog.show(context, "", message, true, false);

	}
}
