/*
 * Asks the Google Distance Matrix service for the distance and travel time between the origin and
 * destination coordinates in GeneralValues, and writes them to the screen named by
 * GeneralValues.passclass. A progress dialog is shown and hidden only when passclass is "ETA". For
 * "Booking in progress" the task runs without a dialog and may set the shared geofencingShown
 * flag. Results pass from doInBackground to onPostExecute through mDistance, mDuration and
 * checkPassengerResponse. Callers set the four coordinate fields, passclass and
 * sApplicationContext before execute().
 */
package sdei.ecab.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.GoogleDurationController;
import sdei.ecab.passenger.R;
import sdei.ecab.passenger.activity.BookingInProgress;
import sdei.ecab.passenger.activity.ETAActivity;

class GetDistanceAndDuration extends AsyncTask<Void, Void, JSONObject> {
	ProgressDialog authDialog;
	InputStream is = null;
	JSONArray jArray01;
	StringBuilder sb = null;
	private Context context;
	String mResult = null;
	boolean activatedDriver = false;
	int onlineIdIs = 0;
	InputStream mInputStreamis = null;
	CommonMethod sSetconnection;
	/**
	 * Outcome code: 1 means parsed, 2 no stream, 3 empty body, and 6 an exception. onPostExecute
	 * acts only on 1, so failures leave the screens unchanged.
	 */
	int checkPassengerResponse = 0;
	String mDistance, mCheckResponse, mDuration, driverCreatedOn;
	int driverOnlineId, driverOnlineStatusId;

	JSONArray jArray, dataArray;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;

		// The same test guards viewProgressGone, because authDialog is only created on this
		// branch.
		if (GeneralValues.passclass.equalsIgnoreCase("ETA")) {

			viewProgressVisible(context.getResources().getString(
					R.string.calulatedistancetime));
		}

		sSetconnection = new CommonMethod();

	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {

		// The coordinate strings are joined as they stand; for example, origin 30.7,76.7 and
		// destination 30.8,76.8 give origins=30.7,76.7&destinations=30.8,76.8.
		String mUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
				+ GeneralValues.originLat
				+ ","
				+ GeneralValues.OriginLng
				+ "&destinations="
				+ GeneralValues.destLat
				+ ","
				+ GeneralValues.destLng + "&sensor=false";
		Log.v("URL for the distance and time", "===" + mUrl);

		try {

			mInputStreamis = sSetconnection
					.connectionEstablished(mUrl);
			Log.v("mInputStreamis", "===" + mUrl);

			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("mResult for the distance and time", "===" + mResult);
				if (mResult.equals("")) {

					checkPassengerResponse = 3;

				} else {

					GoogleDurationController controller = new GoogleDurationController();
					controller.init(mResult);

					// The status is only logged; code 1 is set whatever it says, so onPostExecute
					// shows whatever distance and duration the controller returned.
					String mStatus = controller.findStatus();
					Log.v("mStatus1==>", "==" + mStatus);
					mDistance = controller.findDistance();
					Log.e("mDistance for the distance and time==>", "=="
							+ mDistance);
					mDuration = controller.findDuration();
					Log.e("mDuration for the distance and time==>", "=="
							+ mDuration);
					checkPassengerResponse = 1;

				}
			} else {
				checkPassengerResponse = 2;
			}
		} catch (Exception e) {
			Log.v("Exception", e.toString());
			checkPassengerResponse = 6;

		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (GeneralValues.passclass.equalsIgnoreCase("ETA")) {

			viewProgressGone();
		}
		switch (checkPassengerResponse) {
		case 1:

			// The ETAActivity text views are static and written directly, so they must exist when
			// this branch runs.
			if (GeneralValues.passclass.equalsIgnoreCase("ETA")) {
				ETAActivity.driverdistance_txt.setText(mDistance);
				ETAActivity.drivertimetaken_txt.setText(mDuration);
			} else if (GeneralValues.passclass
					.equalsIgnoreCase("Booking in progress")) {

				BookingInProgress.timeleft.setText(" " + mDuration);
				
				// duration text looks like "<number> <unit>"
				String[] splittStrings = mDuration.split(" ");
				// For example, "1 min" splits into "1" and "min" and passes both tests, while "3
				// min" matches the unit but fails the <= 1 test.
				if (splittStrings[1].equalsIgnoreCase("min")) {
					Log.e("splittStrings[1]", " " + splittStrings[1]);
					if (Integer.parseInt(splittStrings[0]) <= 1) {
						Log.e("Integer.parseInt(splittStrings[0])", " " + Integer.parseInt(splittStrings[0]));
							// The flag is set at most once: only while the booking is active,
							// voidBoolean is true, and the flag is still false.
							if(GeneralValues.bookingInProgress.equalsIgnoreCase("active")){
								if (GeneralValues.voidBoolean) {
									if (GeneralValues.geofencingShown == false) {
										GeneralValues.geofencingShown = true;
									}
								}
							}
					}

				}

			}
			break;

		}
	}

	public void viewProgressGone() {

		authDialog.dismiss();
	}

	public void viewProgressVisible(String message) {
		authDialog = ProgressDialog.show(context, "", message, true, false);
	}

}
