/*
 * Base for the passenger tests. Before each test it starts a RideServer on a free port and routes
 * the JVM's HTTP through it as a proxy. It also resets the app's static GeneralValues and
 * LoginActivity fields to a fresh-start state. The helpers launch and follow activities, click and
 * type, and deliver push intents to GCMIntentService. waitUntil idles the main looper in a loop
 * while real AsyncTask threads talk to the server. After each test, waitForTasks drains the
 * AsyncTask pool before the server stops.
 */
package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import org.json.JSONObject;

import rideserver.RideServer;
import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.passenger.activity.LoginActivity;

/**
 * Runs each test against a fresh ride server replacement, reached through the JVM's proxy settings
 * as the app's own URLs are, and with the app's shared state as a new start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PassengerTestBase {

	/** Sector 17, Chandigarh: where the passenger is picked up. */
	protected static final double PICK_LAT = 30.7333, PICK_LNG = 76.7794;

	/**
	 * Set anew by startServer before each test.
	 */
	protected RideServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take a free port, which port() then reports.
		server = RideServer.start(0);
		// The app's URLs stay as they are; the proxy properties send their HTTP requests to the
		// local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Static fields outlive a test in the same JVM, so each one the app reads is reset here.
		GeneralValues.booking_id = "0";
		GeneralValues.sApplicationContext = null;
		GeneralValues.passclass = "";
		GeneralValues.advanceBooking = false;
		GeneralValues.reminder = false;
		GeneralValues.noShowBoolean = false;
		GeneralValues.onBoardBoolean = false;
		GeneralValues.cabArrived = false;
		GeneralValues.tripComplete = false;
		GeneralValues.voidBoolean = false;
		GeneralValues.pickUpAddress = false;
		GeneralValues.destinationAddress = false;
		GeneralValues.PassengerCurrentLatitude = GeneralValues.PassengerCurrentLongitude = 0;
		GeneralValues.sSelectedCountryName = GeneralValues.sSelectedStateName = GeneralValues.sSelectedCityName = null;
		GeneralValues.sDefaultCountrySelection = 0;
		GeneralValues.genderString = "M";
		LoginActivity.rememberMeCheckBoxBoolean = false;
	}

	/** Lets the tasks that the test's screens started end against its own server, so that none reaches the next test. */
	@After
	public void stopServer() throws Exception {
		// Tasks still running would otherwise hit a stopped server or finish during the next test.
		waitForTasks();
		server.stop();
	}

	/** Runs the main looper until no AsyncTask is left running or waiting. */
	protected static void waitForTasks() throws InterruptedException {
		// The cast is needed to read the active count and queue, which Executor itself doesn't
		// expose.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The pool must be quiet at three checks 20 ms apart. A task queued by a finishing one,
		// from a result that waitUntil's idle ran, is then still waited for.
		for (int quietChecks = 0; quietChecks < 3; quietChecks++) {
			waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds, while the AsyncTasks work in the background. */
	protected static void waitUntil(BooleanSupplier condition) {
		// A 10 s limit; past it the test fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs posted task results before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt is rethrown unchecked, so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	/** Puts the phone at this position, with GPS and network on. */
	protected static void placePhoneAt(double lat, double lng) {
		// Both providers are enabled and given the same fix, so the app gets the position from
		// whichever it asks.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadow.setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			// The current time makes the fix look fresh to code that checks its age.
			location.setTime(System.currentTimeMillis());
			shadow.simulateLocation(location);
		}
	}

	/**
	 * setup() takes the activity through create, start and resume, so its onCreate work has begun.
	 */
	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for the activity to start another, checks that it is of the given type and brings it up. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// peek waits without consuming; get then removes the intent, so a later follow sees the
		// next start.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(shadowOf(from).getNextStartedActivity(), type);
	}

	/** Brings up the activity that the application context (a service, a finished task) started. */
	protected static <T extends Activity> T followFromApp(Class<T> type) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Fails clearly if the started activity isn't the expected type, rather than building the
		// wrong one.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The idle runs whatever the click posted, such as dialogs or started tasks.
	 */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts the keys and values as JSON to the ride server's path, as the app's tasks do, and returns the reply. */
	protected static JSONObject post(String path, Object... keysAndValues) throws Exception {
		// Arguments alternate key and value; an odd count throws at the missing value, and a
		// non-String key fails the cast.
		JSONObject json = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		// The app's own connection code is used, so the request takes the same proxy path as the
		// screens' tasks.
		CommonMethod connection = new CommonMethod();
		return new JSONObject(connection.converResponseToString(
				connection.connectionEstablished(GeneralValues.baseUrl + path, json)));
	}

	/** Registers a passenger in India / Chandigarh with the server, as the registration form posts it. */
	protected static void registerPassenger(String email, String password) throws Exception {
		registerPassenger(email, password, "1", "1");
	}

	/** Registers a passenger in India, in the state and city of these ids, as the registration form posts it. */
	protected static void registerPassenger(String email, String password, String stateId, String cityId) throws Exception {
		// The form's field names are used; no registration id is sent, so the server stores an
		// empty one.
		JSONObject reply = post("users/passenger_Registration", "name", "Asha", "last_name", "Verma", "email", email,
				"password", password, "mobile", "9876543210", "apartment", "Green Towers", "house_no", "12",
				"street", "Sector 17", "country_id", "1", "state_id", stateId, "city_id", cityId, "gender", "F");
		// The whole reply is the failure message, so a refusal shows the server's reason.
		assertEquals(reply.toString(), "success", reply.getString("response"));
	}

	/** Books a cab of type 1 from Sector 17 (PICK_LAT, PICK_LNG), "0" now or "1" in advance, as the form posts it. */
	protected static String book(String passengerId, String type, String date, String time) throws Exception {
		// Date and time are sent as given, empty for an immediate booking; the server's booking_id
		// is returned.
		return post("cabbookings/bookcab", "passenger_id", passengerId, "pick_up_address", "Sector 17 Plaza",
				"pick_up_lat", "" + PICK_LAT, "pick_up_lng", "" + PICK_LNG, "destination", "Rock Garden",
				"destination_lat", "30.7525", "destination_lng", "76.8101", "booking_type", type, "taxi_type", "1",
				"number_of_taxis", "1", "booking_date", date, "booking_time", time).getString("booking_id");
	}

	/** Delivers a push message as Google's push service does, through the app's GCMIntentService. */
	protected static void push(String message) {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
	}

	/** Starts GCMIntentService with the intent and waits until its worker has handled it. */
	protected static void deliver(Intent intent) {
		// The service is created with the intent and started once with start id 1; the wait ends
		// only when it stops itself.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
		service.startCommand(0, 1);
		waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** The app's own dialog on screen (notification_dialog): checks its text and taps button1 or button2. */
	protected static void answer(String text, int button) {
		// The latest dialog must be showing, and its msg text must match before the button is
		// tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text, ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's message dialog (not a progress dialog) and returns its message. */
	protected static String dialogMessage() {
		// ProgressDialog extends AlertDialog, so it is excluded explicitly to avoid taking a
		// loading dialog.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// Concatenation turns a missing message into "null" instead of throwing.
		return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	/**
	 * Picks the named row of a country, state or city list once every list load has ended (each load shows a
	 * progress dialog until it ends), and waits for the form to take it and for the loads that it starts.
	 */
	protected static void choose(Activity form, int spinnerId, String name) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		// Only positions above 0 are accepted, so a match in the first row is never chosen.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && position(spinner, name) > 0);
		spinner.setSelection(position(spinner, name));
		// The form is taken to have handled the choice once the name appears as the selected
		// country, state or city and no loading dialog is showing.
		waitUntil(() -> (name.equals(GeneralValues.sSelectedCountryName) || name.equals(GeneralValues.sSelectedStateName)
				|| name.equals(GeneralValues.sSelectedCityName)) && !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static int position(Spinner spinner, String name) {
		SpinnerAdapter adapter = spinner.getAdapter();
		// Returns -1 when the spinner has no adapter yet or no row equals the name.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (name.equals(adapter.getItem(i)))
				return i;
		return -1;
	}

	/** Signs in on the launcher screen as a passenger does and returns the home page it opens. */
	protected static HomePageActivity signIn(String email, String password) {
		// A new login screen is launched each time, so no earlier screen's input carries over.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.logintxt, email);
		type(login, R.id.passwordtxt, password);
		click(login, R.id.signin_btn);
		return follow(login, HomePageActivity.class);
	}
}
