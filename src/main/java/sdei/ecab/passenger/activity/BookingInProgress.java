/*
 * Shows a passenger's booking while a driver is assigned: it loads and displays the driver's
 * profile, keeps the driver's marker on the map with a repeating 15-second poll, and reacts to
 * trip events. Those events arrive as flags in GeneralValues (no-show, void, on board, arrived,
 * trip complete). Each onResume reads them and opens the matching reusable dialog. Most of the
 * state is static and shared through GeneralValues, and several tasks read
 * GeneralValues.sApplicationContext, so callers set it just before execute. Each network task
 * posts a JSON body through CommonMethod, records a numeric result code in checkResponse on the
 * background thread, and acts on that code in onPostExecute on the UI thread.
 */
package sdei.ecab.passenger.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.DriverProfileController;
import sdei.ecab.controller.ForgotPasswordController;
import sdei.ecab.model.DriverInfo;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;
import sdei.ecab.util.GetDriverRealTimePositionAsyncClass;

/**
 * Handles clicks for all five of its buttons in one onClick, which picks the action by view id.
 */
public class BookingInProgress extends AppBaseActivityMap implements
		OnClickListener, LocationListener {

	TextView bookingform_header;

	/**
	 * Static so that the static showDriverPosition can draw on it. It is assigned in onCreate, so
	 * drawing before the first onCreate would find it unset.
	 */
	public static GoogleMap map;

	public static double lat;
	public static double lng;

	
	public static double latitude;
	public static double longitude;
	private LocationManager locationManager;
	private String provider;
	private int offset;
	Location location;
	private boolean gpsEnabled;
	private boolean wifiEnabled;

	private Intent intent;
	LinearLayout directionslayout;
	private Button etaBtn;
	Button helpbtn;
	Button hideBtn;
	LinearLayout helpLayout;
	/**
	 * These view fields are static so static helpers and the inner tasks can reach them; every
	 * onCreate overwrites them with the newest instance's views.
	 */
	public static TextView timeleft;
	Drawable carDrawable = null;
	ArrayList<Double> latitudeList = new ArrayList<Double>();
	ArrayList<Double> longitueList = new ArrayList<Double>();

	ImageView imageView;
	ProgressBar progressBar;

	public static TextView mNameTxt;
	public static TextView mMobileTxt;
	public static TextView mLastNameTxt;
	public static TextView mCabTxt;
	public static TextView mCabNoTxt;
	public static TextView mLicenseNoTxt;
	public static TextView mCompanyNameTxt;
	public static RatingBar mAverageRating;

	private Button completeTripBtn;
	Button cancelTripBtn;
	Button calldriver;
	private LocationManager mLocationManager;
	private Button mDashboard;
	public static Context sApplicationContext;
	/**
	 * Built in onCreate with a 15000 ms span and a 1000 ms tick. It is started in onResume and
	 * restarts itself from onFinish, so it keeps polling until one of the trip-ending paths
	 * cancels it.
	 */
	public static MyCount myCount;
	/**
	 * Each dialog is created once in onCreate and reused, so onResume can use isShowing to avoid
	 * opening the same notice twice.
	 */
	Dialog myAlertDialogNoShow;
	Dialog myAlertDialogOnBoard;
	Dialog myAlertDialogVoid;
	Dialog myAlertDialogArrived;
	
	/**
	 * Created only when onResume handles a no-show notice; NoShowResponseAsyncClass cancels it
	 * when its reply comes back.
	 */
	MyCountAutoReject autoRejectCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_in_progress);
		

		// Paired with unRegisterBaseActivityReceiver in onDestroy, so registration lasts for the
		// whole life of the activity.
		registerBaseActivityReceiver();
		
		myAlertDialogVoid = new Dialog(BookingInProgress.this);
		myAlertDialogArrived = new Dialog(BookingInProgress.this);
		myAlertDialogOnBoard = new Dialog(BookingInProgress.this);
		myAlertDialogNoShow = new Dialog(BookingInProgress.this);
		// FEATURE_NO_TITLE has to be requested before setContentView, which the notification
		// helpers call later, so it is done here right after construction.
		myAlertDialogVoid.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialogArrived.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialogOnBoard.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialogNoShow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Reset for each new screen; ArrivedNotificationdialog sets it back to true.
		GeneralValues.geofencingShown = false;
		directionslayout = (LinearLayout) findViewById(R.id.directionslayout);
		mNameTxt = (TextView) findViewById(R.id.name);
		mLastNameTxt = (TextView) findViewById(R.id.lastname);
		mMobileTxt = (TextView) findViewById(R.id.mobile);
		mCabTxt = (TextView) findViewById(R.id.cab);
		mAverageRating = (RatingBar) findViewById(R.id.averagerating);
		mAverageRating.setEnabled(false);
		mCabNoTxt = (TextView) findViewById(R.id.cabno);
		mLicenseNoTxt = (TextView) findViewById(R.id.licenseno);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		imageView = (ImageView) findViewById(R.id.image);
		completeTripBtn = (Button) findViewById(R.id.completetrip);
		cancelTripBtn = (Button) findViewById(R.id.canceltrip);
		calldriver = (Button) findViewById(R.id.btncalll);
		mCompanyNameTxt = (TextView) findViewById(R.id.companyname);
		timeleft = (TextView) findViewById(R.id.timeleft);
		bookingform_header = (TextView) findViewById(R.id.bookingform_header);
		helpbtn = (Button) findViewById(R.id.btn_help);
		hideBtn = (Button) findViewById(R.id.btn_hide);
		helpLayout = (LinearLayout) findViewById(R.id.buttons);

		// The screen starts in the cancellable state; onResume shows the complete button only
		// after the tripComplete flag arrives, and it hides the cancel button once the passenger
		// is on board.
		completeTripBtn.setVisibility(View.GONE);
		cancelTripBtn.setVisibility(View.VISIBLE);
		
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		wifiEnabled = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		map.setMyLocationEnabled(true);

		// With enabledOnly set to false the chosen provider may be switched off, and
		// getLastKnownLocation can then return null, so the camera is moved only when a stored fix
		// exists.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		provider = locationManager.getBestProvider(criteria, false);
		location = locationManager.getLastKnownLocation(provider);

		if (location != null) {
			// Zoom 14 matches the zoom used for the driver marker, so the view scale does not jump
			// when the first driver position is drawn.
			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(location.getLatitude(), location
							.getLongitude())).zoom(14).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		}

		completeTripBtn.setOnClickListener(this);
		cancelTripBtn.setOnClickListener(this);
		calldriver.setOnClickListener(this);
		helpbtn.setOnClickListener(this);
		hideBtn.setOnClickListener(this);

		// polls the driver's position every 15 seconds
		myCount = new MyCount(15000, 1000);
		

	}

	/**
	 * The trip buttons set GeneralValues.sApplicationContext before starting their task, because
	 * those tasks read it in onPreExecute.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_help:
			// Acts only while the panel is hidden, so repeated taps on help neither replay the
			// slide-in nor stack animations.
			if (helpLayout.getVisibility() == View.GONE) {
				helpLayout.setVisibility(View.VISIBLE);
				Animation bottomUp = AnimationUtils.loadAnimation(BookingInProgress.this,
						R.anim.slide_in_bottom);
				helpLayout.startAnimation(bottomUp);
			}
			break;
		case R.id.btncalll:
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed. DriverMobile is filled in by GetDriverProfileAsyncClass. When no app
			// handles the intent, the exception is logged and the click does nothing.
			try {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + GeneralValues.DriverMobile));
				startActivity(callIntent);
			} catch (ActivityNotFoundException activityException) {
				Log.e("Calling a Phone Number", "Call failed", activityException);

			}
			break;

		case R.id.completetrip:
			// Polling stops and the rating screen opens at once, without waiting for the server.
			// The task's reply only affects its progress dialog and error handling.
			GeneralValues.sApplicationContext  = this;
			new CompleteTripAsyncClass().execute();
			myCount.cancel();
			Intent i = new Intent(BookingInProgress.this, AddRatingsActivity.class);
			startActivity(i);
			break;

		case R.id.canceltrip:
			// The activity is not finished here; CancelAsyncClass finishes it only after the
			// server answers "success".
			GeneralValues.sApplicationContext  = this;
			new CancelAsyncClass().execute();
			break;

		case R.id.btn_hide:
			// The panel is set to GONE before the slide-out starts. The animation still draws the
			// movement, and a later help tap sees GONE and can show the panel again.
			helpLayout.setVisibility(View.GONE);

		    // animate
		    Animation slide = AnimationUtils.loadAnimation(BookingInProgress.this, R.anim.slide_out_bottom);
			helpLayout.startAnimation(slide);
			break;

		
		}
	}

	/**
	 * Draws nothing unless both coordinate strings are non-null; a value that is not a number
	 * makes parseDouble throw. map.clear removes every marker first, so only the newest driver
	 * marker remains. For example "30.7" and "76.7" put the marker at (30.7, 76.7) and centre the
	 * camera there at zoom 14.
	 */
	public static void showDriverPosition() {
		if (GeneralValues.realTimePositionDriverLat != null
				&& GeneralValues.realTimePositionDriverLng != null) {
			
			map.clear();

			double d_lat = Double.parseDouble(GeneralValues.realTimePositionDriverLat);
			double d_lng = Double.parseDouble(GeneralValues.realTimePositionDriverLng);

			map.addMarker(new MarkerOptions().position(new LatLng(d_lat, d_lng))
					.title("Driver").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver)));

			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(d_lat, d_lng)).zoom(14)
					.build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));		
		}
	}
	
	private static final double EARTH_RADIUS = 6378100.0;
	static ArrayList<Double> latitudePolyList = new ArrayList<Double>();
	static ArrayList<Double> longituePolyList = new ArrayList<Double>();

	public static void geofencingDialog(Context cntx) {
	}
	
	/**
	 * The 1000 ms tick is ignored; only onFinish matters. It fires every 15 seconds, asks for the
	 * driver's position, and restarts the same timer, which forms the polling loop.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {

		}

		@Override
		public void onFinish() {
			// now get driver position again
			GeneralValues.sApplicationContext = BookingInProgress.this;
			GeneralValues.realTimePositionDriverId = GeneralValues.driver_id;
			new GetDriverRealTimePositionAsyncClass().execute();
			
			myCount.start();
		}
	}

	/**
	 * One-shot 60-second timer. If the passenger has not answered the no-show dialog by then, it
	 * sends the same reply as the No button, using whatever context GeneralValues holds at that
	 * moment.
	 */
	class MyCountAutoReject extends CountDownTimer {

		public MyCountAutoReject(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
		}

		@Override
		public void onFinish() {
			// no answer in time: reject the no-show notice
			GeneralValues.noShowBoolean=false;
			GeneralValues.noShowResponse = "0";
			new NoShowResponseAsyncClass().execute();
		}
		
	}

	/**
	 * Posts the driver id and booking id to serverPath + "driver_data". It copies the parsed
	 * driver and booking fields into GeneralValues, and onPostExecute fills the static views from
	 * there. Result codes: 1 means success, 2 no response stream, 3 empty body, 4 no driver in the
	 * reply, 6 any exception.
	 */
	public class GetDriverProfileAsyncClass extends AsyncTask<Void, Void, JSONObject> {

		Context context;
		InputStream is = null;
		JSONArray jArray01;
		public CommonMethod sSetconnection;
		String fname, lname, email, roleid, user_id;
		ProgressDialog authDialog;
		String mMessage = null;
		String mResponse = null;
		String mResult = null;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		DriverInfo.Driver driver;
		String mCheckResponse;

		@Override
		protected void onPreExecute() {
			// onResume sets this context just before execute, so error dialogs open on the current
			// screen.
			context = GeneralValues.sApplicationContext;
			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject json = new JSONObject();

			try {
				json.put("user_id", GeneralValues.driver_id);
				json.put("book_id", GeneralValues.booking_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.v("Json String is", "= " + json);

			String mUrl = GeneralValues.serverPath + "driver_data";

			Log.v("url is", "=" + mUrl);

			try {

				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {
					mResult = sSetconnection
							.converResponseToString(mInputStreamis);
					Log.v("Result for get driver profile is:", "" + mResult);

					// An empty body counts as a conversion failure (code 3), not as a missing
					// driver.
					if (!mResult.equals("")) {
						DriverProfileController controller = new DriverProfileController();
						controller.init(mResult);
						driver = controller.findDriver();

						if (driver != null) {
							GeneralValues.DriverName = driver.get_name();
							GeneralValues.DriverLastName = driver.get_last_name();
							GeneralValues.DriverCabNo = driver.get_cab_no();
							GeneralValues.DriverCab = driver.get_Cab();
							GeneralValues.DriverImage = driver.get_image();
							GeneralValues.DriverLicenseNo = driver.get_license_no();
							GeneralValues.DriverMobile = driver.get_mobile();
							GeneralValues.DriverComapany  = driver.get_company_name();
							// Every exception in this block, including a rating string that
							// parseFloat rejects, ends as code 6, even though the driver fields
							// above may already have been copied.
							GeneralValues.pick_up_address_lat = controller.findCabbooking().get_lat();
							GeneralValues.pick_up_address_long = controller.findCabbooking().get_lng();
							GeneralValues.average_rating = Float.parseFloat(controller.findCabbooking().get_avg_rating());
							checkResponse = 1;

						} else {
							mMessage = context.getString(R.string.driver_not_exist);
							checkResponse = 4;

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
			// The task returns nothing; its outcome travels in checkResponse, which AsyncTask
			// makes visible to onPostExecute on the UI thread.
			return null;

		}

		@Override
		protected void onPostExecute(JSONObject jso) {
			// action based on response of web service

			switch (checkResponse) {

			case 1:
				// success
				mNameTxt.setText(GeneralValues.DriverName + " " + GeneralValues.DriverLastName);
				mMobileTxt.setText(GeneralValues.DriverMobile);
				mCabTxt.setText(GeneralValues.DriverCab);
				mCabNoTxt.setText(GeneralValues.DriverCabNo);
				mLicenseNoTxt.setText(GeneralValues.DriverLicenseNo);
				mCompanyNameTxt.setText(GeneralValues.DriverComapany);
				mAverageRating.setRating(GeneralValues.average_rating);
				Log.e("GeneralValues.DriverImage == ", " "+ GeneralValues.DriverImage);
				// The image is downloaded only while carDrawable is still null, so later resumes
				// reuse the picture already loaded.
				if (carDrawable == null)
					new getImage().execute();
				showPassengerOnMap();
				break;
			case 2:
				sSetconnection.errorAndExit(context, "" + context.getText(R.string.error_http_connection));
				break;
			case 3:
				sSetconnection.errorAndExit(context, "" + context.getText(R.string.error_string_conversion));
				break;
			case 4:
				sSetconnection.errorAndExit(context, "" + mMessage);
				break;
			
			case 5:
				sSetconnection.errorAndExit(context, "" + context.getText(R.string.data_not_exist));
				break;
			case 6:
				sSetconnection.errorAndExit(context, "" + context.getText(R.string.unexpected_error));
				break;
			case 7:
				sSetconnection.errorAndExit(context, "" + context.getText(R.string.already_activated));
				break;
			}

		}

		public void viewProgressGone() {
			authDialog.dismiss();
		}

		public void viewProgressVisible(String message) {
			authDialog = ProgressDialog.show(context, "", message, true,
					false);
		}

	}

	/**
	 * Closes only the arrived and on-board dialogs; an open no-show or void dialog stays up
	 * because it still waits for an answer. onResume calls this before choosing which notice to
	 * show.
	 */
	public void closeAllAlerts()
	{
		Log.e("Closing alerts", "----------");
		if (myAlertDialogArrived.isShowing())
		{
			myAlertDialogArrived.cancel();
		}
		if (myAlertDialogOnBoard.isShowing())
		{
			myAlertDialogOnBoard.cancel();
		}
	}
	
	
	/**
	 * Paired with the "active" value set in onResume, so the flag is "active" only while the
	 * activity is between onResume and onStop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		GeneralValues.bookingInProgress = "inactive";
	}

	/**
	 * Each resume reloads the profile, asks for the driver's position once, and restarts polling.
	 * It then handles at most one event, in the order no-show, void, on board, arrived, trip
	 * complete. For example, if noShowBoolean and cabArrived are both true, only the no-show
	 * dialog opens now; noShowBoolean is cleared, so the arrived dialog opens on a later resume.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		
		GeneralValues.bookingInProgress = "active";

		// Must come before the tasks below, whose onPreExecute reads this context.
		GeneralValues.sApplicationContext = this;
				
		new GetDriverProfileAsyncClass().execute();
		GeneralValues.realTimePositionDriverId = GeneralValues.driver_id;
		new GetDriverRealTimePositionAsyncClass().execute();

		myCount.start();
		
		closeAllAlerts();

		if (GeneralValues.noShowBoolean) {
			
			// The flag is cleared before the counter is built, so another resume does not start a
			// second timer for the same notice.
			GeneralValues.noShowBoolean = false;
			// A new 60-second counter is made for each notice and kept over later resumes, so
			// NoShowResponseAsyncClass cancels the one that runs.
			autoRejectCounter = new MyCountAutoReject(60000, 1000);
			autoRejectCounter.start();
			
			if (!(myAlertDialogNoShow.isShowing()))
				NoShowNotificationdialog(BookingInProgress.this, GeneralValues.message);
		}
		
		else if (GeneralValues.voidBoolean) {
			if (!(myAlertDialogVoid.isShowing()))
				VoidNotificationdialog(BookingInProgress.this, GeneralValues.message);
		}
		
		else if (GeneralValues.onBoardBoolean) {
			
			// Once the passenger is on board, the cancel and help controls are removed for good on
			// this screen.
			cancelTripBtn.setVisibility(View.GONE);
			helpbtn.setVisibility(View.GONE);
			
			if (myAlertDialogArrived.isShowing())
			{
				myAlertDialogArrived.cancel();
			}
			
			if (!(myAlertDialogOnBoard.isShowing()))
				onBoardNotificationdialog(BookingInProgress.this,GeneralValues.message);
		}
		
		else if (GeneralValues.cabArrived) {
			
			if (!(myAlertDialogArrived.isShowing()))
				ArrivedNotificationdialog(BookingInProgress.this, GeneralValues.message);
		}
		
		else if(GeneralValues.tripComplete){
			Log.e("Trip completed bu driver", "----------");
			completeTripBtn.setVisibility(View.VISIBLE);
			bookingform_header.setText(getResources().getString(R.string.bookin_in_progress_complete_status));
			GeneralValues.tripComplete = false;
		}

	}

	/**
	 * Does not touch the map. When both pickup strings are non-null it parses them into
	 * GeneralValues.PassengerLatitude and PassengerLongitude; a non-numeric string makes
	 * parseDouble throw.
	 */
	public static void showPassengerOnMap() {

		if (GeneralValues.pick_up_address_lat != null
				&& GeneralValues.pick_up_address_long != null) {

			GeneralValues.PassengerLatitude = Double.parseDouble(GeneralValues.pick_up_address_lat);
			GeneralValues.PassengerLongitude = Double.parseDouble(GeneralValues.pick_up_address_long);
		}
	}

	/**
	 * super is not called, so the back key does nothing. The screen closes through finish in the
	 * cancel, void and rejected no-show paths.
	 */
	@Override
	public void onBackPressed() {
		// back navigation is disabled while a booking is in progress
	}

	/**
	 * Posts the booking id to myBookingsUrl + "tripcancle" behind a progress dialog, then uses the
	 * same result codes as the profile task. On code 4 the server's own message is shown.
	 */
	public class CancelAsyncClass extends
			AsyncTask<Void, Void, JSONObject> {

		Context context;
		InputStream is = null;
		JSONArray jArray01;
		public CommonMethod sSetconnection;
		String fname, lname, email, roleid, user_id;
		ProgressDialog authDialog;
		String mMessage = null;
		String mresponse = null;
		String mResult = null;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		String mCheckResponse;

		@Override
		protected void onPreExecute() {

			context = GeneralValues.sApplicationContext;
			// The progress dialog uses the context taken from GeneralValues and is dismissed at
			// the start of onPostExecute whatever the result code.
			viewProgressVisible(context.getResources().getString(
					R.string.cancellingtrip));

			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			JSONObject json = new JSONObject();

			try {
				json.put("booking_id", GeneralValues.booking_id);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.v("Json String is", "" + json);

			String mUrl = GeneralValues.myBookingsUrl + "tripcancle";

			Log.v("url is", "" + mUrl);

			try {
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {
					mResult = sSetconnection
							.converResponseToString(mInputStreamis);
					Log.v("Result for forgot password  is:", "" + mResult);

					if (!mResult.equals("")) {

						// Only a response equal to "success" counts; any other reply shows the
						// server's message.
						ForgotPasswordController cancelController = new ForgotPasswordController();
						cancelController.init(mResult);
						mMessage = cancelController.findMessage();
						mresponse = cancelController.findResponse();
						// If findResponse returns null, equalsIgnoreCase throws, and the catch
						// turns this into code 6.
						checkResponse = mresponse.equalsIgnoreCase("success") ? 1 : 4;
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
			// action based on response of web service
			switch (checkResponse) {

				case 1 :
					// The booking id is reset and polling is stopped before finish, so the timer
					// no longer fires for a closed screen.
					GeneralValues.booking_id = "0";
					// success
					myCount.cancel();
					finish();
					break;
				case 2 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_http_connection));
						break;
				case 3 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_string_conversion));
					break;
				case 4 :
					sSetconnection.errorAndExit(context, "" + mMessage);
						break;
				case 5 :
					// no data found
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.data_not_exist));
						break;

				case 6 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.unexpected_error));
						break;
				case 7 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.already_activated));
						break;
				}

		}

		public void viewProgressGone() {
			authDialog.dismiss();

		}

		public void viewProgressVisible(String message) {
			authDialog = ProgressDialog.show(context, "", message, true,
					false);

		}
	}

	/**
	 * Posts the booking id to completeTripUrl. Any non-empty body counts as success, and success
	 * only cancels polling, because onClick has already opened the rating screen. The progress
	 * text reuses the cancelling-trip string.
	 */
	class CompleteTripAsyncClass extends
			AsyncTask<Void, Void, JSONObject> {

		Context context;
		InputStream is = null;
		JSONArray jArray01;
		public CommonMethod sSetconnection;
		String fname, lname, email, roleid, user_id;
		ProgressDialog authDialog;
		String mResult = null;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		String mCheckResponse;

		@Override
		protected void onPreExecute() {

			context = GeneralValues.sApplicationContext;
			viewProgressVisible(context.getResources().getString(
					R.string.cancellingtrip));

			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			PreferenceConnector.readString(context, "user_id", "");

			JSONObject json = new JSONObject();

			try {
				json.put("booking_id", GeneralValues.booking_id);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.v("Json String is", "" + json);

			String mUrl = GeneralValues.completeTripUrl;

			Log.v("url is", "" + mUrl);

			try {
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {
					mResult = sSetconnection
							.converResponseToString(mInputStreamis);
					Log.v("Result for WaitingTrips is:", "" + mResult);

					// The body is not parsed; its presence alone decides code 1.
					if (!mResult.equals("")) {

						checkResponse = 1;
					} else {
						checkResponse = 3;
					}
				} else {
					checkResponse = 2;

				}

			} catch (Exception e) {

				Log.e("Exception ==", " == " + e.toString());
				checkResponse = 6;
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {

			viewProgressGone();
			// action based on response of web service
			switch (checkResponse) {

				case 1 :
					myCount.cancel();
					break;
				case 2 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_http_connection));
					break;
				case 3 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_string_conversion));
					break;
				case 5 :
					// no data found
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.data_not_exist));
					break;
	
				case 6 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.unexpected_error));
					break;
				case 7 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.already_activated));
					break;
				}

		}

		public void viewProgressGone() {
			authDialog.dismiss();

		}

		public void viewProgressVisible(String message) {
			authDialog = ProgressDialog.show(context, "", message, true,
					false);

		}
	}
	
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	/**
	 * Undoes the registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	/**
	 * Downloads the driver picture from imagePath + DriverImage on a background thread. If the
	 * download fails, carDrawable stays null, the spinner stays visible and the image view is not
	 * shown.
	 */
	public class getImage extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(Void... urls) {

			Log.e("LOAD IMAGE FROM ", "  " + GeneralValues.imagePath	+ GeneralValues.DriverImage);

			// Written on the background thread and read in onPostExecute; AsyncTask orders
			// doInBackground before onPostExecute, so the UI thread sees the stored value.
			carDrawable = LoadImageFromWebOperations(GeneralValues.imagePath + GeneralValues.DriverImage);

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (carDrawable != null) {
				progressBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(carDrawable);
			}
		}
	}

	private Drawable LoadImageFromWebOperations(String url) {
		// Any failure, such as a bad URL or a stream that cannot be decoded, makes this return null
		// instead of throwing. The stream is closed either way.
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			return Drawable.createFromStream(is, "src name");
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}
	
	/**
	 * Two-button notice whose text comes from GeneralValues.message. Yes sends response "1" and No
	 * sends "0"; each stores the context before starting NoShowResponseAsyncClass and then
	 * dismisses the dialog.
	 */
	public void NoShowNotificationdialog(final Context cntx, final String message) {
		
		myAlertDialogNoShow.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "+GeneralValues.message);
		TextView msgTxt = (TextView)myAlertDialogNoShow.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialogNoShow.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialogNoShow.findViewById(R.id.button2);
		msgTxt.setText(GeneralValues.message);
		
		button_one.setText(cntx.getString(R.string.yes_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		button_two.setVisibility(View.VISIBLE);
		
		button_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeneralValues.noShowBoolean=false;
				GeneralValues.noShowResponse = "1";
				GeneralValues.sApplicationContext  = cntx;
				new NoShowResponseAsyncClass().execute();
				myAlertDialogNoShow.dismiss();
			}
		});
		
		// Cleared while the dialog is built, so the flag is already off while the dialog waits for
		// an answer.
		GeneralValues.noShowBoolean=false;
		button_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeneralValues.noShowResponse = "0";
				GeneralValues.sApplicationContext  = cntx;
				new NoShowResponseAsyncClass().execute();
				myAlertDialogNoShow.dismiss();
			}
		});
		
		myAlertDialogNoShow.show();
	}
	
	/**
	 * Uses the shared notification layout with only the OK button. The OK button stores the reply
	 * values and starts onBoardResponseAsyncClass, which sends them.
	 */
	public void onBoardNotificationdialog(final Context cntx, final String message) {
		
		// Clearing the flag here keeps a later resume from opening this dialog again.
		GeneralValues.onBoardBoolean = false;
		myAlertDialogOnBoard.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "+GeneralValues.message);
		TextView msgTxt = (TextView)myAlertDialogOnBoard.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialogOnBoard.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialogOnBoard.findViewById(R.id.button2);
		msgTxt.setText(cntx.getString(R.string.on_board_notification));
		
		button_one.setText(cntx.getString(R.string.ok_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		button_two.setVisibility(View.GONE);
		bookingform_header.setText(cntx.getResources().getString(R.string.bookin_in_progress_on_board));
		
		button_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// arrived "0" marks this as the on-board reply; ArrivedNotificationdialog sends
				// the same response with arrived "1".
				GeneralValues.onBoardResponse = "1";
				GeneralValues.arrived = "0";
				new onBoardResponseAsyncClass().execute();
				myAlertDialogOnBoard.dismiss();
			}
		});
		
		button_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeneralValues.onBoardBoolean= false;
				GeneralValues.onBoardResponse = "0";
				GeneralValues.arrived = "0";
				myAlertDialogOnBoard.dismiss();
			}
		});
		
		myAlertDialogOnBoard.show();
	}
	
	/**
	 * Marks the arrival as shown, clears cabArrived so it is handled once, hides the directions
	 * panel and changes the header. Its OK button sends response "1" with arrived "1" to the
	 * on-board reply endpoint.
	 */
	public void ArrivedNotificationdialog(final Context cntx, final String message) {
		
		GeneralValues.geofencingShown = true;
		myAlertDialogArrived.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "+GeneralValues.message);
		TextView msgTxt = (TextView)myAlertDialogArrived.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialogArrived.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialogArrived.findViewById(R.id.button2);
		msgTxt.setText(cntx.getString(R.string.arrived_notification));
		
		button_one.setText(cntx.getString(R.string.ok_btn));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		// Only the OK button is visible, so the listener on the second button cannot be reached by
		// the user.
		button_two.setVisibility(View.GONE);
		GeneralValues.cabArrived = false;
		directionslayout.setVisibility(View.GONE);
		bookingform_header.setText(cntx.getResources().getString(R.string.bookin_in_progress_cab_arrived));
		
		button_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeneralValues.onBoardResponse = "1";
				GeneralValues.arrived = "1";
				new onBoardResponseAsyncClass().execute();
				myAlertDialogArrived.dismiss();
			}
		});
		
		button_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		myAlertDialogArrived.show();
	}
	
	/**
	 * Clears voidBoolean when shown. OK makes no server call: it stops polling, resets the booking
	 * id and closes the screen.
	 */
	public void VoidNotificationdialog(final Context cntx, final String message) {
		
		myAlertDialogVoid.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "+GeneralValues.message);
		TextView msgTxt = (TextView)myAlertDialogVoid.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialogVoid.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialogVoid.findViewById(R.id.button2);
		msgTxt.setText(cntx.getString(R.string.void_notification));
		
		button_one.setText(cntx.getString(R.string.ok_btn));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		button_two.setVisibility(View.GONE);
		GeneralValues.voidBoolean = false;
		
		button_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myCount.cancel();
				GeneralValues.booking_id = "0";
				myAlertDialogVoid.dismiss();
				finish();
			}
		});
		
		button_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		myAlertDialogVoid.show();
	}
	
	/**
	 * Posts the booking id and GeneralValues.noShowResponse to myBookingsUrl + "no_show_cancle".
	 * Any non-empty body is code 1, because the body is not parsed.
	 */
	public class NoShowResponseAsyncClass extends AsyncTask<Void, Void, JSONObject> {

		Context context;
		InputStream is = null;
		JSONArray jArray01;
		public CommonMethod sSetconnection;
		String fname, lname, email, roleid, user_id;
		ProgressDialog authDialog;
		String mMessage = null;
		String mresponse = null;
		String mResult = null;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		String mCheckResponse;

		@Override
		protected void onPreExecute() {

			context = GeneralValues.sApplicationContext;
			viewProgressVisible(context.getResources().getString(
					R.string.sendingresponse));

			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			JSONObject json = new JSONObject();

			try {
				json.put("book_id", GeneralValues.booking_id);
				json.put("response", GeneralValues.noShowResponse);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.v("Json String is", "" + json);

			String mUrl = GeneralValues.myBookingsUrl + "no_show_cancle";

			Log.v("url is", "" + mUrl);

			try {
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for forgot password  is:", "" + mResult);

					if (!mResult.equals("")) {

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
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {

			// The auto-reject timer is cancelled after every reply, whichever button or the timer
			// itself started this task, so a late timer cannot send a second answer.
			viewProgressGone();
			// action based on response of web service

			autoRejectCounter.cancel();
			
			Log.e("IN NO SHOW CANCEL ", "== "+checkResponse);
			
			switch (checkResponse) {

				// With response "1" the screen stays open and polling continues; only a "0" reply
				// closes it.
				case 1 :
					// a rejected no-show ends the booking
					if (GeneralValues.noShowResponse.equalsIgnoreCase("0")) {
						myCount.cancel();
						GeneralValues.booking_id = "0";
						finish();
					}
					
					
					break;

				case 2 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_http_connection));
						break;
				case 3 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_string_conversion));
						break;
				case 4 :
					sSetconnection.errorAndExit(context, ""	+ mMessage);
						break;
				case 5 :
					// no data found
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.data_not_exist));
						break;

				case 6 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.unexpected_error));
						break;
				case 7 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.already_activated));
						break;
				}

		}

		public void viewProgressGone() {
			authDialog.dismiss();

		}

		public void viewProgressVisible(String message) {
			authDialog = ProgressDialog.show(context, "", message, true,
					false);

		}
	}
	
	/**
	 * Unlike the other tasks, it takes the activity itself as context rather than
	 * GeneralValues.sApplicationContext. It posts the stored passenger id, booking id, response
	 * and arrived values to myBookingsUrl + "on_board_reply".
	 */
	public class onBoardResponseAsyncClass extends AsyncTask<Void, Void, JSONObject> {

		Context context;
		InputStream is = null;
		JSONArray jArray01;
		public CommonMethod sSetconnection;
		String fname, lname, email, roleid, user_id;
		ProgressDialog authDialog;
		String mMessage = null;
		String mresponse = null;
		String mResult = null;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		String mCheckResponse;

		@Override
		protected void onPreExecute() {

			context = BookingInProgress.this;
			viewProgressVisible(context.getResources().getString(
					R.string.sendingresponse));

			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			// When no id is stored, the empty default is sent as passenger_id.
			String user_id = PreferenceConnector.readString(context,
					"user_id", "");

			JSONObject json = new JSONObject();

			try {
				json.put("passenger_id", user_id);
				json.put("booking_id", GeneralValues.booking_id);
				json.put("response", GeneralValues.onBoardResponse);
				json.put("arrived", GeneralValues.arrived);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.v("Json String is", "" + json);

			String mUrl = GeneralValues.myBookingsUrl + "on_board_reply";

			Log.v("url is", "" + mUrl);

			try {
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for forgot password  is:", "" + mResult);

					if (!mResult.equals("")) {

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
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {

			viewProgressGone();

			// action based on response of web service
			switch (checkResponse) {

				// A non-empty reply is code 1, and nothing on screen changes after it; the button
				// has already dismissed its dialog.
				case 1 :
					if (GeneralValues.arrived.equalsIgnoreCase("0")) {
						if (GeneralValues.onBoardResponse.equalsIgnoreCase("1")) {
						}
					}
					break;

				case 2 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_http_connection));
						break;
				case 3 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.error_string_conversion));
						break;
				case 4 :
					sSetconnection.errorAndExit(context, ""	+ mMessage);
						break;
				case 5 :
					// no data found
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.data_not_exist));
						break;

				case 6 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.unexpected_error));
						break;
				case 7 :
					sSetconnection.errorAndExit(context, ""	+ context.getText(R.string.already_activated));
						break;
				}

		}

		public void viewProgressGone() {
			authDialog.dismiss();

		}

		public void viewProgressVisible(String message) {
			authDialog = ProgressDialog.show(context, "", message, true,
					false);

		}
	}
}
