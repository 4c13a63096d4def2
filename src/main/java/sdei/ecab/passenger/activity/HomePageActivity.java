/*
 * Shows the passenger's home map centred on the current GPS fix, with buttons that open booking,
 * the dashboard or ETAs. Pressing back asks whether to log out instead of leaving. Each resume
 * refreshes the location and starts the nearby-drivers task, and the static updateMap redraws one
 * marker per driver from the arrays in GeneralValues. The confirmed logout runs
 * LogoutUserAsyncClass, which posts the stored id and name, clears the logged-in flag, closes
 * every activity and opens LoginActivity. Tasks and dialogs share state through static
 * GeneralValues fields, which are always set before the task that reads them is started.
 */
package sdei.ecab.passenger.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.PassengerLoginController;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;
import sdei.ecab.util.AllNearbyDriversAsyncClass;
import sdei.ecab.util.CancelTripAsyncClass;

/**
 * Acts as its own LocationListener, so any fix delivered to onLocationChanged moves the map camera
 * and updates the static lat and lng.
 */
public class HomePageActivity extends AppBaseActivityMap implements View.OnClickListener, LocationListener {

	/**
	 * Static reference to this activity, assigned in onLocationChanged once the first fix arrives.
	 */
	public static Context sApplicationContext;
	Location location;
	private Button mDashboard;
	private Button mBookCab;
	private Button etaBtn;
	private Intent intent;
	/**
	 * Static so the static updateMap can draw on it; it is assigned in onCreate, so updateMap
	 * depends on this activity having been created.
	 */
	public static GoogleMap map;
	private LocationManager mLocationManager;
	private boolean gpsEnabled;
	private boolean wifiEnabled;
	public static double latitude = 0.0, longitude = 0.0;
	private LocationManager locationManager;
	private String provider;
	private int offset;
	ArrayList<Double> latitudeList = new ArrayList<Double>();
	ArrayList<Double> longitueList = new ArrayList<Double>();
	static ArrayList<Double> latitudePolyList = new ArrayList<Double>();
	static ArrayList<Double> longituePolyList = new ArrayList<Double>();
	private static final double EARTH_RADIUS = 6378100.0;
	/**
	 * Last coordinates received by onLocationChanged, kept public and static so other classes can
	 * read them.
	 */
	public static double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.homepage);
		registerBaseActivityReceiver();
		// The map fragment exists only after setContentView has inflated the homepage layout, so
		// this lookup has to come after it.
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		wifiEnabled = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		map.setMyLocationEnabled(true);

		// Reads the developer setting that destroys every activity as soon as the user leaves it;
		// a value of 1 means it is on, and it is then written back as 0.
		int check = Settings.System.getInt(HomePageActivity.this
				.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES,
				0);
		if (check == 1) {
			Settings.System.putInt(HomePageActivity.this.getContentResolver(),
					Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}

		// create class object
		GPSTracker mGPS = new GPSTracker(this);

		// check if GPS enabled
		if (mGPS.canGetLocation) {

			// Centres on the tracker's fix at zoom 15, a street-level view, animating from
			// wherever the camera currently is.
			double mLat = mGPS.getLatitude();
			double mLong = mGPS.getLongitude();
			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(mLat, mLong)).zoom(15).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		} else {

			// Without a fix the map stays at its default camera and only this short toast is
			// shown.
			Toast.makeText(this, "Please enable GPS", Toast.LENGTH_SHORT).show();
		}

		mDashboard = (Button) findViewById(R.id.dashboard_icon);
		mBookCab = (Button) findViewById(R.id.bookcab);
		etaBtn = (Button) findViewById(R.id.btn_eta);
		
		mDashboard.setOnClickListener(this);
		mBookCab.setOnClickListener(this);
		etaBtn.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookcab:
			intent = new Intent(HomePageActivity.this, BookingFormActivity.class);
			startActivity(intent);
			break;
		case R.id.dashboard_icon:
			intent = new Intent(HomePageActivity.this, DashboardActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_eta:
			Intent etaIntent = new Intent(HomePageActivity.this, ETAActivity.class);
			startActivity(etaIntent);
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBaseActivityReceiver in onCreate, so the receiver lives exactly as
		// long as the activity.
		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves this screen directly; it always goes through the logout confirmation.
		Logout(this);

	}

	/**
	 * Builds a two-button dialog from the notification_dialog layout with the logout question; Yes
	 * starts the logout task and closes the dialog, No only closes it.
	 */
	public void Logout(Context cntx) {
		// custom dialog
		final Dialog myAlertDialog = new Dialog(cntx);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "
				+ GeneralValues.message);
		TextView msgTxt = (TextView) myAlertDialog.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialog.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialog.findViewById(R.id.button2);

		msgTxt.setText(cntx.getResources().getString(R.string.logout));
		button_one.setText(cntx.getString(R.string.yes_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		button_two.setVisibility(View.VISIBLE);
		button_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before execute, because onPreExecute reads it to show the progress
				// dialog and doInBackground reads it for preferences.
				GeneralValues.sApplicationContext = HomePageActivity.this;
				new LogoutUserAsyncClass().execute();
				myAlertDialog.dismiss();
			}
		});
		button_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		myAlertDialog.show();

	}

	/**
	 * Runs the logout request off the main thread and records its outcome as a code in
	 * checkResponse: 1 success, 2 no response stream, 3 empty body, 4 server answered "failure", 6
	 * any exception. onPostExecute branches on that code; doInBackground always returns null, so
	 * the result argument carries nothing.
	 */
	class LogoutUserAsyncClass extends AsyncTask<Void, Void, JSONObject> {
		/******************** Parameters Declaration *******************/
		Context context;
		Activity activity;
		InputStream is = null;
		JSONArray jArray01;
		String mResponse = null, mMessage = null, mResult = null;
		InputStream mInputStreamis = null;;
		int checkResponse = 0;
		String user_id, fname, lname, roleid, mCheckResponse, email;

		public CommonMethod sSetconnection;
		ProgressDialog authDialog;

		/******************** PreExecute *******************/

		@Override
		protected void onPreExecute() {
			/**************** initializing all values **************************/
			context = GeneralValues.sApplicationContext;
			// The progress dialog is created here on the main thread, and onPostExecute dismisses
			// it through viewProgressGone.
			viewProgressVisible(context.getResources().getString(R.string.loggingout));
			sSetconnection = new CommonMethod();

		}

		/******************** doInBackground *******************/

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			/*
			 * get logged in user id from preference
			 */
			String id = PreferenceConnector.readString(context,
					"user_id", "");
			String name = PreferenceConnector.readString(context,
					"name", "");

			// Payload is {"name": ..., "id": ...}; a missing preference is sent as an empty string
			// rather than omitted.
			JSONObject json = new JSONObject();
			try {

				json.put("name", name);
				json.put("id", id);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.v("Json String is", "" + json);

			String mUrl = GeneralValues.serverPath + "logout";
			Log.v("url is", "" + mUrl);
			try {

				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
				if (mInputStreamis != null) {
					mResult = sSetconnection
							.converResponseToString(mInputStreamis);
					Log.v("Result for Login is:", "" + mResult);

					// A non-empty body is parsed by PassengerLoginController; for example a
					// response of "Failure" (any case) gives code 4 with the server's message, and
					// every other response value counts as success.
					if (!mResult.equals("")) {
						PassengerLoginController controller = new PassengerLoginController();
						controller.init(mResult);
						mMessage = controller.findMessage();
						mResponse = controller.findResponse();
						if (mResponse.equalsIgnoreCase("failure")) {
							checkResponse = 4;
						} else {
							checkResponse = 1;
						}

					} else {
						checkResponse = 3;
					}

				} else {
					checkResponse = 2;

				}
			} catch (Exception exception) {

				// Any exception, including one from parsing or a null response field, ends up as
				// code 6 with the generic error text.
				checkResponse = 6;
			}

			return null;
		}

		/******************** PostExecute *******************/
		@Override
		protected void onPostExecute(JSONObject result) {
			// The progress dialog is dismissed before any branch, so it closes on success and on
			// every error.
			viewProgressGone();
			switch (checkResponse) {
			case 1:

				// Marks the user as logged out in preferences, closes every open activity through
				// close(), then starts LoginActivity from the stored context.
				PreferenceConnector.writeString(context,
						"logged_in", "0");
				close();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);

				break;
			case 2:
				// Each error code shows its own string resource through errorAndExit; code 4 shows
				// the message returned by the server.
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
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.unexpected_error));
				break;

			case 7:
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.already_activated));
				break;

			}
		}

		/******************** viewProgressGone *******************/
		public void viewProgressGone() {
			authDialog.dismiss();
		}

		/******************** viewProgressVisible *******************/

		public void viewProgressVisible(String message) {
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			authDialog = ProgressDialog.show(context, "",message, true, false);
		}
	}

	/************ This method will be fired on loaction change of device ********/
	@Override
	public void onLocationChanged(Location newLocation) {
		// Stores the fix in the static fields and moves the camera without animation and without
		// changing the zoom.
		lat = newLocation.getLatitude();
		lng = newLocation.getLongitude();
		LatLng coordinate = new LatLng(lat, lng);
		Log.e("LAT ### " + lat, "LONG   ####" + lng);
		map.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
		sApplicationContext = HomePageActivity.this;
	}

	/**
	 * The three provider callbacks are required by LocationListener and do nothing here.
	 */
	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the location, then sets the shared context before launching the drivers task
		// so the task starts with this activity as its context.
		CommonMethod.GetLocation(this);
		GeneralValues.sApplicationContext = this;
		new AllNearbyDriversAsyncClass().execute();// Call this asyntask to get
													// list of available
													// driver lat and lng, which
													// are used to place
													// markers in google map

	}

	/*------Start Dialogue popup for Booking Notification----------------*/
	public void BookingNotificationdialog(Context cntx) {

		// Non-cancelable, so the user must choose OK or Cancel. On OK, when temp_booking_id
		// differs from booking_id, the previous trip is cancelled unless its id is "0", the new
		// ids are adopted and BookingInProgress opens. For example, booking_id "12" and temp "15"
		// cancels trip 12 and sets booking_id to "15". Equal ids make OK only close the dialog.
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(cntx);
		myAlertDialog.setCancelable(false);
		myAlertDialog.setMessage(cntx.getString(R.string.booking_notification));
		myAlertDialog.setPositiveButton(cntx.getString(R.string.ok_btn_notification), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				/* IF TRIP WAS ACCESSED THEN CANCEL LAST TRIP */
				Log.e("Last bookin was ===  "+GeneralValues.booking_id, "New booking is  ==== "+GeneralValues.temp_booking_id);
				if( !GeneralValues.booking_id.equalsIgnoreCase(GeneralValues.temp_booking_id))//FIRST CHECKING IF TRIP ID ARE DIFFERENT
				{
					if( !GeneralValues.booking_id.equalsIgnoreCase("0"))//CHECKING IF TRIP ID IS ZERO WHICH MEANS NO LAST TRIP FOUND
					{
						GeneralValues.cancelTripBookingId = GeneralValues.booking_id;
						GeneralValues.sApplicationContext = HomePageActivity.this;
						GeneralValues.passclass = "Dashboard";
						new CancelTripAsyncClass().execute();
					}
				// The new booking and driver ids replace the current ones only inside the
				// different-ids branch.
				GeneralValues.booking_id = GeneralValues.temp_booking_id;
				GeneralValues.driver_id = GeneralValues.temp_driver_id;
				Intent intent = new Intent(HomePageActivity.this,
						BookingInProgress.class);
				startActivity(intent);
				GeneralValues.dialogShown = false;
				GeneralValues.bookingRecived = false;
				
			}}
		});

		myAlertDialog.setNegativeButton(cntx.getString(R.string.cancelbtn_txt), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel always cancels the newly offered booking, identified by
						// temp_booking_id. The current trip is reopened if booking_id is not "0".
						GeneralValues.dialogShown = false;
						GeneralValues.bookingRecived = false;
						GeneralValues.cancelTripBookingId = GeneralValues.temp_booking_id;
						/* CANCEL NEW BOOKING BECAUE USER DIDNT SELECT OK */
						GeneralValues.sApplicationContext = HomePageActivity.this;
						GeneralValues.passclass = "Dashboard";
						new CancelTripAsyncClass().execute();
						if( !GeneralValues.booking_id.equalsIgnoreCase("0"))//CHECKING IF THERE IS LAST TRIP, IF SO, OPEN IT
						{
							Intent intent = new Intent(HomePageActivity.this, BookingInProgress.class);
							startActivity(intent);
						}

					}
				});
		myAlertDialog.show();
	}

	/*------End Dialogue popup for Booking Notification----------------*/

	/**
	 * 
	 * Close all the running activites
	 * 
	 */

	public void close() {
		// Delegates to the base class, which ends every running activity; logout calls this before
		// opening LoginActivity.
		closeAllActivities();
	}

	/********************** Place a marker for each nearby driver **********/

	public static void updateMap(Context context) {
		// Removes all markers and overlays before redrawing. Driverlat and Driverlng must hold at
		// least as many entries as Drivernames. Each entry must parse as a double, or parseDouble
		// throws.
		map.clear();
		int driverCount = GeneralValues.Drivernames.length;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (int i = 0; i < driverCount; i++) {
			Double d_lat = Double.parseDouble(GeneralValues.Driverlat[i]);
			Double d_lng = Double.parseDouble(GeneralValues.Driverlng[i]);

			List<Address> addresses = null;
			Geocoder geocoder = new Geocoder(context,
					Locale.getDefault());
			try {
				// The reverse-geocoding lookup runs once per driver on the calling thread; an
				// IOException is only logged.
				addresses = geocoder.getFromLocation(d_lat, d_lng, 1);
			} catch (IOException e) {
				Log.e("EXCEPTION== ", "== " + e.toString());
				e.printStackTrace();
			}
			// Whether or not an address was found, a marker_driver icon is placed at the driver's
			// coordinates.
			if (addresses != null && !addresses.isEmpty()) {
				map.addMarker(new MarkerOptions()
						.position(
								new LatLng(d_lat, d_lng)).icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.marker_driver)));

			} else {
				map.addMarker(new MarkerOptions()
						.position(new LatLng(d_lat, d_lng))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker_driver)));
			}

			LatLng position = new LatLng(d_lat, d_lng);
			builder.include(position);
		}
	}

}
