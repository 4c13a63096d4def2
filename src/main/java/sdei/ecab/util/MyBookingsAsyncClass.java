/*
 * Loads the signed-in passenger's bookings. The user_id saved at login is posted as passenger_id,
 * and the JSON reply is parsed into Booking objects. Their fields are spread into parallel static
 * lists in GeneralValues, which MyBookingActivity.CreateList is then called to build from. A
 * progress dialog covers the call from onPreExecute to onPostExecute, and the background outcome
 * reaches the UI thread only through the checkResponse code, not the returned object.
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
import sdei.ecab.controller.MyBookingDataController;
import sdei.ecab.model.MyBookingsData;
import sdei.ecab.passenger.R;
import sdei.ecab.passenger.activity.MyBookingActivity;
import sdei.ecab.preferences.PreferenceConnector;

public class MyBookingsAsyncClass extends AsyncTask<Void, Void, JSONObject> {

	private InputStream mInputStreamis = null;

	private ProgressDialog authDialog;
	private Context context;
	private int checkResponse = 0;
	String mMessage = null;
	ArrayList<MyBookingsData.Booking> bookings = null;

	String mResponse = null;
	private CommonMethod sSetconnection;
	private String mResult = null;
	JSONObject Json = null;

	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		viewProgressVisible(context.getResources().getString(
				R.string.fetchingbookings));
		sSetconnection = new CommonMethod();
	}

	@Override
	protected JSONObject doInBackground(final Void... args) {
		// An empty string is sent as passenger_id when no user_id has been stored.
		final String passenger_id = PreferenceConnector.readString(context,
				"user_id", "");
		Json = new JSONObject();
		try {
			Json.put("passenger_id", passenger_id);

		} catch (final JSONException e1) {
			e1.printStackTrace();
		}
		Log.v("Json String is", "" + Json);
		// Bookings use their own base URL, myBookingsUrl, not serverPath.
		final String mUrl = GeneralValues.myBookingsUrl + "passengersbooking";
		Log.v("url for book a cab ", "" + mUrl);

		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, Json);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for book cab  is:", "" + mResult);
				if (!mResult.equals("")) {
					final MyBookingDataController controller = new MyBookingDataController();
					controller.init(mResult);
					bookings = controller.findBookingList();
					
					// All nine lists are replaced before the size check, so a reply with no
					// bookings still clears the previous data. Only six are filled below; the
					// three drop-off lists stay empty.
					GeneralValues.bookingIds = new ArrayList<String>();
					GeneralValues.pickUpAddresses = new ArrayList<String>();
					GeneralValues.booking_dates = new ArrayList<String>();
					GeneralValues.booking_times = new ArrayList<String>();
					GeneralValues.dropoffAddresses = new ArrayList<String>();
					GeneralValues.dropoff_dates = new ArrayList<String>();
					GeneralValues.dropoff_times = new ArrayList<String>();
					GeneralValues.bookingstatuses = new ArrayList<String>();
					GeneralValues.booking_mobiles = new ArrayList<String>();
					
			
					// The lists stay aligned by index: each booking adds exactly one entry to each
					// of the six filled lists in the same order, so the third booking sits at
					// index 2 in all of them. An empty booking list yields code 4, shown as
					// data_not_exist.
					if (bookings.size() > 0) {
						final int size = bookings.size();
						for (int i = 0; i < size; i++) {
							GeneralValues.bookingIds.add(bookings.get(i).get_booking_id());
							GeneralValues.pickUpAddresses.add(bookings.get(i).get_pick_up_address());
							GeneralValues.booking_dates.add(bookings.get(i).get_booking_date());
							GeneralValues.booking_times.add(bookings.get(i).get_booking_time());
							GeneralValues.bookingstatuses.add(bookings.get(i).get_booking_status());
							// no driver number is shown while the booking status is "0"
							if( GeneralValues.bookingstatuses.get(i).equalsIgnoreCase("0"))
								{
								GeneralValues.booking_mobiles.add("NA");
								}
							else
							{
								GeneralValues.booking_mobiles.add(bookings.get(i).get_mobile());
							}
						}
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
			// Any exception, such as one from a null booking list, becomes code 6 and is shown
			// with a fixed literal message.
			checkResponse = 6;
		}
		return null;
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		viewProgressGone();
		switch (checkResponse) {

		case 1:

			// Runs only on code 1, after the static lists are complete.
			MyBookingActivity.CreateList(context);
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
			sSetconnection.errorAndExit(context, ""
					+ context.getText(R.string.data_not_exist));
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
		default:
			break;
		}
	}

	public void viewProgressGone() {
		// Depends on viewProgressVisible, called from onPreExecute, having assigned authDialog.
		authDialog.dismiss();
	}

	public void viewProgressVisible(String progressDialogMsg) {
		authDialog = ProgressDialog.show(context, "", progressDialogMsg, true,
				false);
	}

}
