/*
 * Fetches the current position of the driver whose id is in GeneralValues.realTimePositionDriverId
 * and passes it on to the booking screen. doInBackground stores the driver's name and coordinates
 * in GeneralValues. On success, onPostExecute copies the pickup point and the driver's position
 * into the origin and destination fields and sets passclass. It then starts GetDistanceAndDuration
 * to refresh the time left and calls BookingInProgress.showDriverPosition. No progress dialog is
 * shown by this task.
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
import sdei.ecab.controller.RealTimeDriverPositionController;
import sdei.ecab.model.RealTimeDriverPositionData;
import sdei.ecab.passenger.activity.BookingInProgress;

public class GetDriverRealTimePositionAsyncClass extends	AsyncTask<Void, Void, JSONObject> {
	ProgressDialog authDialog;
	InputStream is = null;
	JSONArray jArray01;
	Context context;
	String user_id;
	String email, mCheckResponse;
	String fname;
	String lname, roleid;
	String mResult = null;
	public static CommonMethod sSetconnection;
	InputStream mInputStreamis = null;
	/**
	 * Outcome code: 1 means position stored, 2 no stream, 3 empty body, and 6 an exception.
	 * onPostExecute acts only on 1.
	 */
	int checkResponse = 0;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		sSetconnection = new CommonMethod();

	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {

		JSONObject json = new JSONObject();
		try {

			json.put("driver_id", GeneralValues.realTimePositionDriverId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("Json String is", "" + json);
		String mUrl = GeneralValues.serverPath+ "driver_realtimelocation";
		

		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				
				if (mResult.equals("")) {
					checkResponse = 3;
					// code for String conversion error
				} else {

					RealTimeDriverPositionController controller = new RealTimeDriverPositionController();
					controller.init(mResult);
					RealTimeDriverPositionData.Driver mDriver = null;
					mDriver = controller.findDriver();
					// A reply without a driver leaves checkResponse at 0, so onPostExecute does
					// nothing.
					if (mDriver != null) {
						GeneralValues.realTimePositionDriverName = mDriver.get_user_name();
						GeneralValues.realTimePositionDriverLat = mDriver.get_lat();
						GeneralValues.realTimePositionDriverLng = mDriver.get_lng();
						checkResponse = 1;
					}
				}
			} else {
				checkResponse = 2;
				// code for connection error
			}

		} catch (Exception e) {
			checkResponse = 6;
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(JSONObject result) {

		switch (checkResponse) {
		case 1:
		
			
			// The pickup address becomes the origin and the driver's position the destination, so
			// the distance task measures between those two points.
			GeneralValues.originLat = ""
					+ GeneralValues.pick_up_address_lat;
			GeneralValues.OriginLng = ""
					+ GeneralValues.pick_up_address_long;
			GeneralValues.destLat = ""
					+ GeneralValues.realTimePositionDriverLat;
			GeneralValues.destLng = ""
					+ GeneralValues.realTimePositionDriverLng;
			// GetDistanceAndDuration branches on passclass in both of its UI callbacks; with this
			// value it shows no dialog and writes its result to BookingInProgress.timeleft.
			GeneralValues.passclass = "Booking in progress";
			
			GeneralValues.sApplicationContext = context;
			new GetDistanceAndDuration().execute();

			// This runs right away without waiting for the distance task, which finishes later on
			// its own.
			BookingInProgress.showDriverPosition();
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
