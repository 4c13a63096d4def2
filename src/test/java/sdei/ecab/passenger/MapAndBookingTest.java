/*
 * Robolectric tests drive the passenger screens against the per-test ride server from
 * PassengerTestBase. Each test places the phone, signs in or launches a screen, clicks views, and
 * polls with waitUntil until AsyncTask results reach the main looper. The tests then read back map
 * markers from the activities' static map fields, along with toasts, field errors, dialogs and the
 * bookings the server recorded. The validation test swaps the AsyncTask executor for a
 * PausedExecutorService, so network replies arrive only when the test releases them. This lets it
 * check the form between its two list loads.
 */
package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.MarkerOptions;

import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.activity.BookingFormActivity;
import sdei.ecab.passenger.activity.DashboardActivity;
import sdei.ecab.passenger.activity.ETAActivity;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.passenger.activity.LoginActivity;

/** The home map with nearby drivers, the nearest driver's ETA, and booking a cab. */
public class MapAndBookingTest extends PassengerTestBase {

	@Test
	public void homeMapShowsOneMarkerPerNearbyDriver() throws Exception {
		// The passenger must exist on the server before signIn, which only fills and submits the
		// login form.
		registerPassenger("asha@example.com", "secret1");
		// The position is placed before sign-in so that the home page already has a fix when it
		// opens and loads drivers.
		placePhoneAt(30.735, 76.780);
		signIn("asha@example.com", "secret1");
		// The latest dialog is taken as the home page's loading dialog; once it closes, the driver
		// reply has been handled and the markers can be counted.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// on the first open, drivers 1-4 are within 5 km, 5 and 6 farther
		assertEquals(4, HomePageActivity.map.getMarkers().size());
		// Each marker becomes a "lat,lng" string, built the same way as from the server's driver
		// record, so both sides must print the same number text.
		List<String> shown = new ArrayList<String>();
		for (MarkerOptions marker : HomePageActivity.map.getMarkers())
			shown.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		// The count of 4 above already rules out extra markers, so checking that ids 1 to 4 are
		// present rules out a wrong set.
		for (String id : new String[] { "1", "2", "3", "4" })
			assertTrue(id, shown.contains(server.driver(id).get("lat") + "," + server.driver(id).get("lng")));
	}

	@Test
	public void etaShowsNearestDriversDistanceAndTime() {
		// The ETA screen is reached from the login screen without signing in; only the phone's fix
		// is set.
		placePhoneAt(30.7200, 76.7900);
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_eta);
		ETAActivity eta = follow(login, ETAActivity.class);
		// driver 3 at 30.7070, 76.8000 is the nearest: 1733 m, at 30 km/h 3.5 min
		waitUntil(() -> text(eta, R.id.drivertimetaken).length() > 0 && ETAActivity.map.getMarkers().size() == 2);
		// 1733 m shows with one decimal in km, so it appears as 1.7.
		assertEquals("1.7 km", text(eta, R.id.driverdistance));
		// The 3.5 minutes from the comment above shows as 3, so the whole minutes are taken
		// without rounding up.
		assertEquals("3 mins", text(eta, R.id.drivertimetaken));
		// The driver marker is added first and the passenger marker second; the test depends on
		// that order.
		MarkerOptions driver = ETAActivity.map.getMarkers().get(0), passenger = ETAActivity.map.getMarkers().get(1);
		assertEquals("Driver", driver.getTitle());
		// The snippet has two spaces after the colon and must match exactly.
		assertEquals("Cab Number:  CH04 TC 0902", driver.getSnippet());
		assertEquals(30.7070, driver.getPosition().latitude, 1e-9);
		assertEquals(76.8000, driver.getPosition().longitude, 1e-9);
		assertEquals("Passenger", passenger.getTitle());
		assertEquals(30.7200, passenger.getPosition().latitude, 1e-9);
		assertEquals(76.7900, passenger.getPosition().longitude, 1e-9);
	}

	@Test
	public void etaWithNoDriverNearFinishesTheScreen() throws Exception {
		// GPS on but no fix yet: the screen asks for GPS and sends no position left by an earlier screen
		GeneralValues.PassengerCurrentLatitude = 30.7200;
		GeneralValues.PassengerCurrentLongitude = 76.7900;
		// GPS is enabled but no location is simulated, so the screen has no fix even though
		// GeneralValues still holds a position.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_eta);
		ETAActivity noFix = follow(login, ETAActivity.class);
		assertEquals("Please enable GPS and try again", ShadowToast.getTextOfLatestToast());
		// Lets any task the screen started finish, so the empty checks below aren't made before a
		// late reply.
		waitForTasks();
		// An empty distance shows that the stale GeneralValues position wasn't sent to look up a
		// driver.
		assertEquals("", text(noFix, R.id.driverdistance));
		assertTrue(ETAActivity.map.getMarkers().isEmpty());

		registerPassenger("asha@example.com", "secret1");
		HomePageActivity home = signIn("asha@example.com", "secret1");
		placePhoneAt(43.6532, -79.3832); // Toronto: no driver there
		click(home, R.id.btn_eta);
		ETAActivity eta = follow(home, ETAActivity.class);
		// With no driver found, the screen finishes itself, and the toast is checked only after
		// that.
		waitUntil(eta::isFinishing);
		assertEquals(eta.getString(R.string.driver_not_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingFormBooksNowAndInAdvance() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		HomePageActivity home = signIn("asha@example.com", "secret1");

		// now, one taxi, the preselected Regular taxi and Cash
		click(home, R.id.bookcab);
		BookingFormActivity form = follow(home, BookingFormActivity.class);
		// Both spinners are filled by separate server loads; 3 items each marks that both loads
		// have ended.
		waitUntil(() -> BookingFormActivity.mTaxiType.getCount() == 3 && BookingFormActivity.mModeOfPayment.getCount() == 3);
		assertEquals("Regular taxi", BookingFormActivity.mTaxiType.getSelectedItem());
		assertEquals("Cash", BookingFormActivity.mModeOfPayment.getSelectedItem());
		type(form, R.id.pickup_address, "Sector 17 Plaza");
		type(form, R.id.destination_address, "Rock Garden, Chandigarh");
		click(form, R.id.booknow);
		waitUntil(form::isFinishing);
		// This is the first booking of a fresh server, so its id is "1".
		Map<String, Object> now = server.booking("1");
		assertEquals("Your cab has been booked. Harpreet Singh (Maruti Dzire, CH01 TA 4821) is on the way for booking 1.",
				ShadowToast.getTextOfLatestToast());
		// The coordinates are the server's geocoding of the typed addresses; cab type "1" and
		// payment mode "2" are what Regular taxi and Cash were sent as.
		assertBooking(now, "Sector 17 Plaza", "30.7398", "76.7827", "Rock Garden, Chandigarh", "30.7525", "76.8101", "1", "2");
		// Booking type "0" is an immediate booking, as in PassengerTestBase.book.
		assertEquals("0", now.get("booking_type"));
		assertEquals("1", now.get("driver_id"));

		// in advance from the dashboard, two taxis (Regular taxi and SUV), paid by credit card
		click(home, R.id.dashboard_icon);
		DashboardActivity dashboard = follow(home, DashboardActivity.class);
		click(dashboard, R.id.bookcab);
		BookingFormActivity advance = follow(dashboard, BookingFormActivity.class);
		waitUntil(() -> BookingFormActivity.mTaxiType.getCount() == 3 && BookingFormActivity.mModeOfPayment.getCount() == 3);
		// The view id spelling is as declared; this switches the form to advance booking, which
		// needs a date and time.
		click(advance, R.id.taxi_adavance);
		// Tomorrow is used so that the form's date check always accepts it, whenever the test
		// runs.
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		pickDateAndTime(advance, tomorrow, 10, 30);
		click(advance, R.id.taxi_two);
		// Only the second taxi's spinner is changed, so booking 3 gets type "3" while booking 2
		// keeps the first spinner's "1".
		BookingFormActivity.mTaxiTypeTwo.setSelection(2);
		// Index 0 of the payment list is sent as mode "1".
		BookingFormActivity.mModeOfPayment.setSelection(0);
		type(advance, R.id.pickup_address, "Sukhna Lake");
		type(advance, R.id.destination_address, "Elante Mall");
		click(advance, R.id.booknow);
		waitUntil(advance::isFinishing);
		assertEquals("Your advance booking for " + tomorrow + " 10:30:00 has been received. Booking id 2, 3.",
				ShadowToast.getTextOfLatestToast());
		// One booking per taxi: ids 2 and 3 plus the immediate one, 3 in all.
		assertEquals(3, server.bookings().size());
		for (String id : new String[] { "2", "3" }) {
			Map<String, Object> booking = server.booking(id);
			assertBooking(booking, "Sukhna Lake", "30.7421", "76.8188", "Elante Mall", "30.7056", "76.8013",
					id.equals("2") ? "1" : "3", "1");
			assertEquals("1", booking.get("booking_type"));
			assertEquals(tomorrow.toString(), booking.get("booking_date"));
			assertEquals("10:30:00", booking.get("booking_time"));
			// Both advance bookings are stored with status "4", unlike the immediate one.
			assertEquals("4", booking.get("status"));
		}
	}

	@Test
	public void bookingFormRefusesMissingAndUnknownFields() {
		// Queued AsyncTasks stay queued until runNext or runAll, so the test decides when each
		// server reply exists.
		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		BookingFormActivity form = launch(BookingFormActivity.class);
		// The empty form fails first on the pickup field, before any list or date check.
		click(form, R.id.booknow);
		assertError(form, R.id.pickup_address, R.string.enter_pickup_address);
		type(form, R.id.pickup_address, "Sector 17 Plaza");
		click(form, R.id.booknow);
		assertError(form, R.id.destination_address, R.string.enter_dest_address);
		type(form, R.id.destination_address, "Rock Garden");
		// neither list has come yet
		click(form, R.id.booknow);
		assertToast(form, R.string.enter_taxitype);
		// the cab types come, the payment modes not yet
		network.runNext();
		// Idling the main looper delivers the released task's result to the form; without it the
		// spinner stays empty.
		shadowOf(Looper.getMainLooper()).idle();
		click(form, R.id.booknow);
		assertToast(form, R.string.enter_paymenttype);
		network.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		// in advance: no date yet, then a date gone by
		click(form, R.id.taxi_adavance);
		click(form, R.id.booknow);
		assertToast(form, R.string.date_check);
		// Clears the last toast, so the next assertion can't pass on the toast already shown for
		// the missing date.
		ShadowToast.reset();
		// A date long past must be refused with the same message as no date.
		pickDateAndTime(form, LocalDate.of(2020, 1, 1), 10, 0);
		click(form, R.id.booknow);
		assertToast(form, R.string.date_check);

		// addresses the geocoding service does not know
		click(form, R.id.taxi_immediate);
		type(form, R.id.pickup_address, "Nowhere Lane");
		click(form, R.id.booknow);
		// The lookup runs as a queued task, so assertDialog releases it before waiting for the
		// dialog.
		assertDialog(network, form, R.string.pickup_address_not_valid);
		type(form, R.id.pickup_address, "Sector 17 Plaza");
		type(form, R.id.destination_address, "Nowhere Lane");
		click(form, R.id.booknow);
		assertDialog(network, form, R.string.no_address_found);
		assertFalse(form.isFinishing());
		// No refused attempt may reach the server's booking table.
		assertTrue(server.bookings().isEmpty());

		// two forms opened before either one's lists came: every list's dialog closes
		launch(BookingFormActivity.class);
		launch(BookingFormActivity.class);
		network.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Every progress dialog ever shown must be closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
	}

	/**
	 * Opens the date and time pickers in turn, sets them and confirms each with its positive
	 * button.
	 */
	private static void pickDateAndTime(Activity form, LocalDate date, int hour, int minute) {
		click(form, R.id.choosedate);
		DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so January 2020 becomes updateDate(2020, 0, 1).
		dateDialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(form, R.id.choosetime);
		TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timeDialog.updateTime(hour, minute);
		timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirm clicks posted, so the form holds the date and time before the next
		// click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The server keeps every field as a string, so the coordinates and ids are compared as text.
	 */
	private static void assertBooking(Map<String, Object> booking, String pickup, String pickupLat, String pickupLng,
			String destination, String destinationLat, String destinationLng, String cabType, String paymentMode) {
		assertEquals(pickup, booking.get("pick_up_address"));
		assertEquals(pickupLat, booking.get("pick_up_lat"));
		assertEquals(pickupLng, booking.get("pick_up_lng"));
		assertEquals(destination, booking.get("destination"));
		assertEquals(destinationLat, booking.get("destination_lat"));
		assertEquals(destinationLng, booking.get("destination_lng"));
		assertEquals(cabType, booking.get("taxi_type"));
		assertEquals(paymentMode, booking.get("payment_mode"));
	}

	private static void assertError(Activity form, int field, int message) {
		// String.valueOf turns a missing error into "null", so the assertion fails instead of
		// throwing.
		assertEquals(form.getString(message), String.valueOf(((EditText) form.findViewById(field)).getError()));
	}

	private static void assertToast(Activity form, int message) {
		assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static void assertDialog(PausedExecutorService network, Activity form, int message) {
		// Releases every queued task, including the geocoding lookup, before waiting for its
		// dialog.
		network.runAll();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(form.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The dismissed dialog stays the latest but stops showing, so the next call waits for a
		// new one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}
}
