/*
 * Fetches the drivers near the passenger's current position from the server and copies them into
 * shared arrays in GeneralValues. onPreExecute takes its context from
 * GeneralValues.sApplicationContext and shows a progress dialog. doInBackground posts the
 * passenger id and coordinates and records the outcome as a numeric code in checkResponse.
 * onPostExecute, back on the UI thread, hides the dialog and then either redraws the home map or
 * reports an error through errorAndExit. The caller must set sApplicationContext before execute(),
 * because onPreExecute reads it.
 */
package sdei.ecab.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.AllNearByDriversDataController;
import sdei.ecab.model.AllNearByDriversData;
import sdei.ecab.model.PassengerLogin;
import sdei.ecab.passenger.R;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.preferences.PreferenceConnector;

public class AllNearbyDriversAsyncClass extends AsyncTask<Void, Void, JSONObject> {
	private Context context;
	private ProgressDialog authDialog;
	private CommonMethod sSetconnection;
	private InputStream mInputStreamis = null;
	/**
	 * Outcome code passed from doInBackground to onPostExecute: 1 means drivers were stored, 2 no
	 * input stream, 3 empty body, 4 a reply without the success marker, and 6 any exception.
	 */
	private int checkResponse = 0;
	ArrayList<AllNearByDriversData.LoggedDriver> mDriver = null;
	PassengerLogin.Passenger passenger = null;
	String mResponse = null;
	String mMessage = null;
	private String mResult = null;
	JSONObject json = null;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		viewProgressVisible(context.getResources().getString(R.string.nearbydrivers));
		sSetconnection = new CommonMethod();
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		// If no user_id has been stored, an empty string is sent as passenger_id.
		String passenger_id = PreferenceConnector.readString(context,"user_id", "");
		json = new JSONObject();
		try {
			json.put("passenger_id", passenger_id);
			json.put("lat", GeneralValues.PassengerCurrentLatitude);
			json.put("lng", GeneralValues.PassengerCurrentLongitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("Json String is", "" + json);
		String mUrl = GeneralValues.serverPath + "allnearby_driver";
		Log.v("url for book a cab ", "" + mUrl);
		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for book cab  is:", "" + mResult);
				// A null result would throw here, and the catch below would report it as code 6.
				if (mResult.equals("")) {
					checkResponse = 3;
					// code for String conversion error
				} else {
					AllNearByDriversDataController controller = new AllNearByDriversDataController();
					controller.init(mResult);
					mDriver = controller.findDriver();
					String response = controller.findResponse();
					mMessage = controller.findMessage();
					
					// The reply counts as a success when its response contains the text exactly as
					// written here. The five arrays are then rebuilt with one slot per driver, so
					// index i refers to the same driver in each array; for example, three drivers
					// give arrays of length 3 filled at 0, 1 and 2.
					if (response.contains("sucess")) {
						int size = mDriver.size();
						GeneralValues.Drivernames = new String[size];
						GeneralValues.Driverlastnames = new String[size];
						GeneralValues.Driverlat = new String[size];
						GeneralValues.Driverlng = new String[size];
						GeneralValues.Driverids = new String[size];
						
						for(int i=0;i<size;i++){
							GeneralValues.Drivernames[i] =  mDriver.get(i).get_name();
							GeneralValues.Driverlastnames[i] =  mDriver.get(i).get_last_name();
							GeneralValues.Driverlat[i] =  mDriver.get(i).get_lat();
							GeneralValues.Driverlng[i] =  mDriver.get(i).get_lng();
							GeneralValues.Driverids[i] =  mDriver.get(i).get_id();
						}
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
			// Any exception thrown while connecting, reading or parsing ends up here as code 6.
			checkResponse = 6;
		}

		// The outcome travels through checkResponse and the GeneralValues arrays, not through this
		// return value.
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(JSONObject result) {
		viewProgressGone();

		switch (checkResponse) {
		case 1:
			// Success redraws the home map from the driver data now in GeneralValues; every other
			// code passes a message to errorAndExit.
			HomePageActivity.updateMap(context);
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
			sSetconnection.errorAndExit(context, "Error occured------ ");
			break;
		case 7:
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.already_activated));
			break;

		}
	}

	public void viewProgressGone() {

		// authDialog is only assigned in viewProgressVisible, so that method must run first.
		authDialog.dismiss();
	}

	public void viewProgressVisible(String message) {
		// The dialog is indeterminate and not cancelable, so it stays on screen until
		// onPostExecute dismisses it.
		authDialog = ProgressDialog.show(context, "", message, true, false);
	}

}
