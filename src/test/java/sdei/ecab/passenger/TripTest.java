/*
 * Tests follow a booking through push messages delivered to GCMIntentService. book() creates it on
 * the server, booked() sends the "Cab has been booked" push and returns the trip screen that
 * opens. Later pushes open further screens through the application context, which followFromApp
 * picks up. answer() then taps the app's dialog, and the test checks the booking's status and
 * response fields on the server. state() flattens the GeneralValues flags a push sets into one
 * string, so a table of cases can compare each push's effect.
 */
package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import com.google.android.gms.maps.model.MarkerOptions;

import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.activity.AddRatingsActivity;
import sdei.ecab.passenger.activity.BookingInProgress;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.passenger.activity.LoginActivity;
import sdei.ecab.passenger.activity.RegistrationActivity;

/**
 * A booking followed from push messages, the answers to them, rating the driver, and the
 * device's registration for pushes.
 */
public class TripTest extends PassengerTestBase {

	/**
	 * The trailing comma lets a booking id and driver id be appended as the push body; the tests
	 * drop that comma to get the dialog text.
	 */
	static final String NO_SHOW = "Driver reached the destination but could not find you.Do you want to continue with your booking?,";
	static final String VOID = "Driver found a flag on the way and void the trip. Looking for another free driver,";

	/** Profile, photo, marker and time left, a poll 15 s later, help buttons, dialling, cancel. */
	@Test
	public void bookedPushOpensTripScreenThatFollowsTheDriver() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		// Passenger 1, booking type "0" (now), with empty date and time.
		String booking = book("1", "0", "", "");
		String driver = driverOf(booking);
		server.moveDriver(driver, PICK_LAT + 0.027, PICK_LNG); // 3 km north
		Map<String, Object> d = server.driver(driver);
		BookingInProgress trip = booked(booking);
		// The text keeps a leading space; with the driver 3 km away it reads 6 minutes.
		waitUntil(() -> text(trip, R.id.timeleft).equals(" 6 mins"));
		assertEquals(d.get("name") + " " + d.get("last_name"), text(trip, R.id.name));
		assertEquals(d.get("cab") + " " + d.get("cab_no") + " " + d.get("license_no") + " " + d.get("company_name"),
				text(trip, R.id.cab) + " " + text(trip, R.id.cabno) + " " + text(trip, R.id.licenseno) + " "
						+ text(trip, R.id.companyname));
		// The bar shows the average rounded to the nearest half: 4.3 gives 8.6, rounded to 9,
		// halved to 4.5.
		assertEquals(Math.round(((Number) d.get("avg_rating")).floatValue() * 2) / 2f,
				BookingInProgress.mAverageRating.getRating(), 0);
		// The driver photo loads after the profile, so its visibility is waited for separately.
		waitUntil(() -> trip.findViewById(R.id.image).getVisibility() == View.VISIBLE);
		assertDriverAt(d.get("lat"), d.get("lng"));

		server.moveDriver(driver, PICK_LAT, PICK_LNG);
		// Fifteen seconds of looper time let the screen's periodic driver request run against the
		// moved driver.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// At the pickup point itself the screen shows " 1 min".
		waitUntil(() -> text(trip, R.id.timeleft).equals(" 1 min"));
		assertDriverAt(PICK_LAT, PICK_LNG);

		click(trip, R.id.btn_help);
		assertEquals(View.VISIBLE, trip.findViewById(R.id.buttons).getVisibility());
		click(trip, R.id.btncalll);
		// Dialling starts ACTION_DIAL with a tel: URI of the driver's mobile number.
		Intent dial = shadowOf(trip).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:" + d.get("mobile"), dial.getAction() + " " + dial.getDataString());
		click(trip, R.id.btn_hide);
		assertEquals(View.GONE, trip.findViewById(R.id.buttons).getVisibility());

		click(trip, R.id.canceltrip);
		waitUntil(trip::isFinishing);
		// Cancelling sets the server status to "3" and resets the app's booking id to "0".
		assertEquals("3", status(booking));
		assertEquals("0", GeneralValues.booking_id);
		// the passenger moves on; the closed screen's driver poll has stopped and 15 s later takes nothing back
		GeneralValues.sApplicationContext = RuntimeEnvironment.getApplication();
		GeneralValues.passclass = "";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// Had the poll kept running, it would have put the closed trip screen back into these
		// shared fields.
		assertFalse(GeneralValues.sApplicationContext == trip);
		assertFalse("Booking in progress".equals(GeneralValues.passclass));
	}

	/** Cab arrived, then on board: each push shows its dialog, OK sends the reply; a notification. */
	@Test
	public void arrivedAndOnBoardPushesShowDialogsWhoseOkReachesServer() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		String booking = book("1", "0", "", "");
		booked(booking);

		// The push body is the event text, a comma and the booking id.
		push("Cab arrived," + booking);
		BookingInProgress arrived = followFromApp(BookingInProgress.class);
		assertEquals("Cab arrived", text(arrived, R.id.bookingform_header));
		answer(arrived.getString(R.string.arrived_notification), R.id.button1);
		waitUntil(() -> "1".equals(server.booking(booking).get("arrived")));
		// OK on arrival records on_board_response "1" and leaves the status at "0".
		assertEquals("1 0", server.booking(booking).get("on_board_response") + " " + status(booking));

		push("Are you on board," + booking);
		BookingInProgress onBoard = followFromApp(BookingInProgress.class);
		assertEquals("On board", text(onBoard, R.id.bookingform_header));
		assertEquals(View.GONE, onBoard.findViewById(R.id.canceltrip).getVisibility());
		answer(onBoard.getString(R.string.on_board_notification), R.id.button1);
		waitUntil(() -> "1".equals(status(booking)));
		// After on-board is confirmed, the arrived field reads "0" again.
		assertEquals("0", server.booking(booking).get("arrived"));

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's ticker is the push text before the comma.
		assertEquals("Are you on board", "" + shadowOf(notifications).getNotification(0).tickerText);
	}

	/** Completed push, completetrip completes on the server, the rating is stored, home opens. */
	@Test
	public void completedPushThenRatingReachesServerAndHomeOpens() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		String booking = book("1", "0", "", "");
		booked(booking);
		push("Trip Completed," + booking);
		BookingInProgress done = followFromApp(BookingInProgress.class);
		assertEquals(View.VISIBLE, done.findViewById(R.id.completetrip).getVisibility());
		assertEquals("Trip completed", text(done, R.id.bookingform_header));
		// the server has the trip completed already: cancel shows its refusal and the trip stays
		post("cabbookings/tripcomplete", "booking_id", booking);
		click(done, R.id.canceltrip);
		// The refusal comes from the server, so the dialog appears only after the cancel request
		// returns.
		assertEquals("This booking can no longer be cancelled", dialogMessage());
		assertFalse(done.isFinishing());

		click(done, R.id.completetrip);
		AddRatingsActivity rating = follow(done, AddRatingsActivity.class);
		// Tapping complete sets the server status to "2" before the rating is sent.
		waitUntil(() -> "2".equals(status(booking)));
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(4);
		// The trailing space is trimmed, since the server stores "Smooth ride".
		type(rating, R.id.comment_text, "Smooth ride ");
		click(rating, R.id.ok_button);
		follow(rating, HomePageActivity.class);
		// The rating of 4 reaches the server as "4.0".
		assertEquals("4.0 Smooth ride", server.booking(booking).get("rating") + " " + server.booking(booking).get("comment"));
		assertEquals("0", GeneralValues.booking_id);
	}

	/** The launcher registers with the GCM stand-in; the service records the id that registration and sign in send. */
	@Test
	public void deviceRegistrationIdIsTheOneRegistrationAndSignInSend() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// Launching the login screen starts GCMIntentService with a registration id; delivering
		// that intent lets the service record it.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		String id = registration.getStringExtra("registration_id");
		deliver(registration);
		assertEquals(id, GeneralValues.sLoggedinUserDeviceId);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
				b -> login.getString(R.string.server_registered).equals(b.getStringExtra(CommonUtilities.EXTRA_MESSAGE))));

		click(login, R.id.signup_btn);
		RegistrationActivity form = follow(login, RegistrationActivity.class);
		// The order matters: each choice loads the next list, state after country and city after
		// state.
		choose(form, R.id.country_name, "India");
		choose(form, R.id.state_name, "Punjab");
		choose(form, R.id.city_name, "Ludhiana");
		int[] fields = { R.id.nametxt, R.id.last_nametxt, R.id.addresstxt, R.id.apt_name, R.id.street_name,
				R.id.numbertxt, R.id.emailtxt, R.id.passwordtxt, R.id.confirmpasswordtxt };
		String[] values = { "Ravi", "Kumar", "7", "3", "Mall Road", "9812345678", "ravi@example.com", "pw1", "pw1" };
		for (int i = 0; i < fields.length; i++)
			type(form, fields[i], values[i]);
		click(form, R.id.register_btn);
		follow(form, LoginActivity.class);
		assertEquals(id, server.passenger("ravi@example.com").get("registration_id"));

		registerPassenger("asha@example.com", "secret1");
		// registerPassenger posts no device id, so only the later sign-in can set it.
		assertEquals("", server.passenger("asha@example.com").get("registration_id"));
		signIn("asha@example.com", "secret1");
		assertEquals(id, server.passenger("asha@example.com").get("registration_id"));
	}

	/**
	 * onMessage: each form sets only its own state and opens its screen; a repeated booked push is
	 * ignored, and one for another booking while a trip is active is cancelled on the server.
	 */
	@Test
	public void eachPushFormSetsItsOwnStateAndScreen() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		// other is booked while b's trip is active, so its booked push must be turned away.
		String b = book("1", "0", "", ""), d = driverOf(b), other = book("1", "0", "", ""), trip = "BookingInProgress", dash = "DashboardActivity";
		BookingInProgress screen = booked(b);
		// Each row is a push, the expected state() string, and the simple name of the activity it
		// starts, or null. The no-show row switches to booking 9 and driver 5, which later rows
		// keep. Rows that use "=" carry their id into the advance or reminder field instead.
		String[][] cases = {
				{ "Cab has been booked for your trip," + b + " " + d, "|null|" + b + " " + d, null },
				{ "Cab has been booked for your trip," + other + " " + driverOf(other), "|null|" + b + " " + d, null },
				{ VOID + b + " 4", "void|" + VOID.substring(0, VOID.length() - 1) + "|" + b + " 4", trip },
				{ NO_SHOW + "9 5", "noShow|" + NO_SHOW.substring(0, NO_SHOW.length() - 1) + "|9 5", trip },
				{ "Are you on board,9", "onBoard|Are you on board|9 5", trip },
				{ "Cab arrived,9", "arrived|Cab arrived|9 5", trip },
				{ "Trip Completed,9", "complete|Trip Completed|9 5", trip },
				{ "Your cab is booked in advance=12", "advance 12|Your cab is booked in advance|9 5", dash },
				{ "Your trip starts soon. Do you still want to go ahead with this booking=13",
						"reminder 13|Your trip starts soon. Do you still want to go ahead with this booking|9 5", dash },
				{ "Hello,9", "|null|9 5", null } };
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String[] c : cases) {
			// Clearing notifications and flags before each push makes notification 0 and the state
			// belong to this push only.
			notifications.cancelAll();
			GeneralValues.message = null;
			GeneralValues.noShowBoolean = GeneralValues.voidBoolean = GeneralValues.onBoardBoolean = false;
			GeneralValues.cabArrived = GeneralValues.tripComplete = false;
			GeneralValues.advanceBooking = GeneralValues.reminder = false;
			push(c[0]);
			assertEquals(c[0], c[1], state());
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The package is stripped so the class name compares with the short names in the
			// table.
			assertEquals(c[0], c[2], started == null ? null : started.getComponent().getClassName().replaceAll(".*\\.", ""));
			Notification shown = shadowOf(notifications).getNotification(0);
			// The ticker is the push text up to the first comma or equals sign; the unknown
			// "Hello" push posts none.
			assertEquals(c[0], c[0].startsWith("Hello") ? null : c[0].split("[,=]")[0], shown == null ? null : "" + shown.tickerText);
		}
		// The rejected second booking is cancelled on the server asynchronously, so its status is
		// waited for.
		waitUntil(() -> "3".equals(status(other)));
		assertEquals("0", status(b));
		assertFalse(screen.isFinishing());
	}

	/**
	 * The no-show prompt: Yes keeps the booking, no answer in 60 s ends it on the server, No ends it
	 * too; OK on a void trip closes the screen.
	 */
	@Test
	public void noShowAnswersKeepOrEndTheBookingAndVoidClosesTheTrip() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		String b = book("1", "0", "", "");
		booked(b);
		push(NO_SHOW + b + " " + driverOf(b));
		BookingInProgress kept = followFromApp(BookingInProgress.class);
		// the app goes to the background and comes back before the answer; Yes holds past 60 s
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		// A full pause, stop, restart, start and resume runs before the answer, so Yes must still
		// hold after the screen comes back.
		phone.callActivityOnPause(kept);
		phone.callActivityOnStop(kept);
		phone.callActivityOnRestart(kept);
		phone.callActivityOnStart(kept);
		phone.callActivityOnResume(kept);
		answer(NO_SHOW.substring(0, NO_SHOW.length() - 1), R.id.button1);
		waitUntil(() -> "1".equals(server.booking(b).get("no_show_response")));
		// Tasks are drained before and after the 60 s, so any timer left from before the answer
		// has run and had its request answered.
		waitForTasks();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitForTasks();
		assertEquals("1 0", server.booking(b).get("no_show_response") + " " + status(b));
		assertFalse(kept.isFinishing());

		push(NO_SHOW + b + " " + driverOf(b));
		BookingInProgress unanswered = followFromApp(BookingInProgress.class);
		// No answer for 60 s ends the booking, closes the screen and sets no_show_response to "0".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitUntil(unanswered::isFinishing);
		assertEquals("0 3", server.booking(b).get("no_show_response") + " " + status(b));
		assertEquals("0", GeneralValues.booking_id);

		// A new booking is needed because b has been cancelled.
		String b2 = book("1", "0", "", "");
		booked(b2);
		push(NO_SHOW + b2 + " " + driverOf(b2));
		BookingInProgress refused = followFromApp(BookingInProgress.class);
		answer(NO_SHOW.substring(0, NO_SHOW.length() - 1), R.id.button2);
		waitUntil(refused::isFinishing);
		assertEquals("0 3", server.booking(b2).get("no_show_response") + " " + status(b2));

		String b3 = book("1", "0", "", "");
		booked(b3);
		push(VOID + b3 + " " + driverOf(b3));
		BookingInProgress voided = followFromApp(BookingInProgress.class);
		answer(voided.getString(R.string.void_notification), R.id.button1);
		// OK on the void dialog finishes the screen at once, with no server round trip to wait
		// for.
		assertTrue(voided.isFinishing());
		assertEquals("0", GeneralValues.booking_id);
	}

	/** The booked push for a booking, with no trip active; returns the trip screen it opens. */
	private BookingInProgress booked(String booking) {
		// The push names the booking and the driver the server assigned it.
		push("Cab has been booked for your trip," + booking + " " + driverOf(booking));
		return followFromApp(BookingInProgress.class);
	}

	private String driverOf(String booking) {
		// Concatenation gives "null" for a missing driver rather than throwing.
		return "" + server.booking(booking).get("driver_id");
	}

	private String status(String booking) {
		return "" + server.booking(booking).get("status");
	}

	/** Flags set, advance/reminder ids, message, booking and driver. */
	private static String state() {
		// Flags are joined without separators; the advance and reminder flags also carry their
		// booking ids.
		String flags = (GeneralValues.voidBoolean ? "void" : "") + (GeneralValues.noShowBoolean ? "noShow" : "")
				+ (GeneralValues.onBoardBoolean ? "onBoard" : "") + (GeneralValues.cabArrived ? "arrived" : "")
				+ (GeneralValues.tripComplete ? "complete" : "")
				+ (GeneralValues.advanceBooking ? "advance " + GeneralValues.advance_booking_id : "")
				+ (GeneralValues.reminder ? "reminder " + GeneralValues.reminder_booking_id : "");
		return flags + "|" + GeneralValues.message + "|" + GeneralValues.booking_id + " " + GeneralValues.driver_id;
	}

	private static void assertDriverAt(Object lat, Object lng) {
		// Exactly one marker is expected, so a stale marker left beside a new one fails.
		assertEquals(1, BookingInProgress.map.getMarkers().size());
		MarkerOptions marker = BookingInProgress.map.getMarkers().get(0);
		assertEquals(((Number) lat).doubleValue(), marker.getPosition().latitude, 1e-9);
		assertEquals(((Number) lng).doubleValue(), marker.getPosition().longitude, 1e-9);
	}

}
