/*
 * Fetches the list of cab types in the background and fills both taxi-type spinners on
 * BookingFormActivity with one shared adapter. onPreExecute shows a progress dialog on
 * GeneralValues.sApplicationContext. doInBackground requests serverPath plus "cabs" and rebuilds
 * GeneralValues.cabIds and cabNames. onPostExecute dismisses the dialog and branches on
 * checkResponse. No placeholder is added, so a list index and a spinner position are the same.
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
import sdei.ecab.controller.TaxiTypeDataController;
import sdei.ecab.model.TaxiTypeData;
import sdei.ecab.passenger.R;

class TaxiTypeDataAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	Context context;
	String email, user_id;
	String fname, lname;
	JSONArray jArray01;
	String roleid, mCheckResponse;
	InputStream is = null;
	/**
	 * Each task keeps its own dialog, so a second task started before the first finishes does not
	 * leave the first one's dialog open.
	 */
	ProgressDialog authDialog;
	public static CommonMethod sSetconnection;
	/**
	 * Spinner position to preselect; it stays 0, the first cab, when no name matches.
	 */
	int selection = 0;
	String mResult = null;
	InputStream mInputStreamis = null;
	int checkResponse = 0;

	@Override
	protected void onPreExecute() {

		context = GeneralValues.sApplicationContext;
		viewProgressVisible(context.getResources().getString(R.string.loading_taxitypes));
		sSetconnection = new CommonMethod();

	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {

		String mUrl = GeneralValues.serverPath + "cabs";
		Log.v("url is", "" + mUrl);
		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl);
			if (mInputStreamis != null) {
				mResult = sSetconnection
						.converResponseToString(mInputStreamis);
				Log.v("Result for Login is:", "" + mResult);
				// An empty body is reported as code 3, a string conversion error.
				if (mResult.equals("") || mResult.equals(null)) {
					checkResponse = 3;

				} else {
					TaxiTypeDataController controller = new TaxiTypeDataController();

					controller.init(mResult);
					ArrayList<TaxiTypeData.Cab> cabs = controller
							.findTaxiTypeDataList();
					GeneralValues.cabIds = new ArrayList<String>();
					GeneralValues.cabNames = new ArrayList<String>();
					// With no cabs, checkResponse stays 0, so onPostExecute only dismisses the
					// dialog and the spinners keep their previous adapters.
					if (cabs.size() > 0) {
						for (int i = 0; i < cabs.size(); i++) {
							GeneralValues.cabIds.add(cabs.get(i).get_id());
							GeneralValues.cabNames.add(cabs.get(i).get_name());
							// The match index is used as it is: for the list Sedan, Regular taxi,
							// Van the selection is 1. The name test ignores case, and if several
							// names match, the last one wins.
							if (cabs.get(i).get_name()
									.equalsIgnoreCase("Regular taxi"))
								selection = i;
						}
						checkResponse = 1;
					}

				}

			} else {
				checkResponse = 2;
			}
		} catch (Exception exception) {
			Log.e("Exception ==", " == " + exception.toString());
			checkResponse = 6;
		}

		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		viewProgressGone();

		switch (checkResponse) {
		case 1:
			Log.e("DONE LOADING TAXT TYPES ######",
					" ###################### ");
			MyCustomAdapterList myAdapter = new MyCustomAdapterList(context,
					R.layout.spinner_item, GeneralValues.cabNames);
			// One adapter serves both spinners, and both start on the same cab.
			BookingFormActivity.mTaxiType.setAdapter(myAdapter);
			BookingFormActivity.mTaxiTypeTwo.setAdapter(myAdapter);
			BookingFormActivity.mTaxiType.setSelection(selection);
			BookingFormActivity.mTaxiTypeTwo.setSelection(selection);
			break;

		// Unlike in the state loader, messages here have no "Error=" prefix.
		case 2:
			sSetconnection
					.errorAndExit(
							context,
							""
									+ context
											.getResources()
											.getText(R.string.error_http_connection));
			break;
		case 3:
			sSetconnection
					.errorAndExit(
							context,
							""
									+ context
											.getResources()
											.getText(R.string.error_string_conversion));
			break;
		case 4:
			sSetconnection
					.errorAndExit(
							context,
							""
									+ context
											.getResources()
											.getText(R.string.wrong_username_password));
			break;
		case 5:
			sSetconnection.errorAndExit(
					context,
					""
							+ context.getResources().getText(
									R.string.data_not_exist));
			break;
		case 6:
			sSetconnection.errorAndExit(
					context,
					""
							+ context.getResources().getText(
									R.string.unexpected_error));
			break;

		case 7:
			sSetconnection.errorAndExit(
					context,
					""
							+ context.getResources().getText(
									R.string.already_activated));
			break;

		default:
			break;
		}

	}

	public void viewProgressGone() {
		// Assumes onPreExecute already created the dialog.
		authDialog.dismiss();
	}

	public void viewProgressVisible(String message) {
		authDialog = ProgressDialog.show(context, "", message, true, false);

	}

}
