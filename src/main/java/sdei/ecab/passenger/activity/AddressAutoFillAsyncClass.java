/*
 * Fetches the country list from the server's country endpoint on a worker thread and fills the
 * registration screen's country spinner with the names. doInBackground rebuilds the parallel lists
 * GeneralValues.countryIds and countryNames and records where Canada sits. onPostExecute then
 * reads those shared lists and the static RegistrationActivity.sCountrySpinner, so that spinner
 * must exist before the task finishes. GeneralValues.sApplicationContext must be set before
 * execute, because it serves as the context for the adapter and for error messages.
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

/**
 * Loads the country list into the registration country spinner
 * 
 *
 */

class AddressAutoFillAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	Context context;
	public static CommonMethod sSetconnection;
	ProgressDialog authDialog;
	InputStream is = null;
	String mResult = null, mCheckResponse;
	InputStream mInputStreamis = null;
	int checkResponse = 0;
	JSONArray jArray01;

	@Override
	protected void onPreExecute() {

		context = GeneralValues.sApplicationContext;
		sSetconnection = new CommonMethod();

	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		
		String mUrl = GeneralValues.serverPath + "country";
		Log.v("url is", "" + mUrl);

		try {

			mInputStreamis = sSetconnection.connectionEstablished(mUrl);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);

				Log.v("Result for Login is:", "" + mResult);
				if (!mResult.equals("")) {

					CountryDataController controller = new CountryDataController();

					controller.init(mResult);

					ArrayList<CountryData.Country> countries = controller
							.findCountryList();
					
					// Both lists are replaced rather than appended to, so a repeat run does not
					// add duplicates, and index i in one list matches index i in the other.
					GeneralValues.countryIds = new ArrayList<String>();
					GeneralValues.countryNames = new ArrayList<String>();
					
					if (countries.size() > 0) {
						
						for(int i=0; i<countries.size(); i++){
							
							GeneralValues.countryIds.add(countries.get(i).get_id());
							GeneralValues.countryNames.add(countries.get(i).get_name());
							
							Log.i("id", "== "+countries.get(i).get_id());
							Log.i("name", "== "+countries.get(i).get_name());
							
							// If several entries match, the last one's index wins; with no match,
							// the earlier sDefaultCountrySelection is kept.
							if((countries.get(i).get_name().equalsIgnoreCase("canada")) || (countries.get(i).get_name().equalsIgnoreCase("Canada"))){
								
								GeneralValues.sDefaultCountrySelection = i;
							}
								
						}
						
						// An empty list leaves checkResponse at 0, so onPostExecute does nothing
						// and the spinner is not refilled, although both lists have already been
						// emptied.
						checkResponse = 1;
					}

				} else {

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

	@Override
	protected void onPostExecute(JSONObject jso) {

		viewProgressGone();

		switch (checkResponse) {
		case 1:

			MyCustomAdapterList myAdapter = new MyCustomAdapterList(context,
					R.layout.spinner_item, GeneralValues.countryNames);
			RegistrationActivity.sCountrySpinner.setAdapter(myAdapter);
			// The selection uses the same index as the names list, e.g. Canada at position 37 of
			// the response selects spinner item 37.
			RegistrationActivity.sCountrySpinner.setSelection(GeneralValues.sDefaultCountrySelection);
			break;

		case 2:
			sSetconnection.errorAndExit(context,
					"Error=" + context.getText(R.string.error_http_connection));
			break;

		case 3:
			sSetconnection
					.errorAndExit(context,
							"Error="
									+ context.getText(R.string.error_string_conversion));
			break;

		case 4:
			sSetconnection.errorAndExit(context,
					"Error="
							+ context.getText(R.string.wrong_username_password));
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

		default:
			break;
		}

	}

	public void viewProgressVisible(String message) {

		authDialog = ProgressDialog.show(context, "", message, true, false);

	}

	public void viewProgressGone() {
		// The progress dialog is not shown for this task, so it may be missing
		if (authDialog != null) {
			authDialog.dismiss();
		}
	}

}
