/*
 * Tests the signed-in screens: dashboard tiles, the pushed prompts for advance bookings and
 * reminders, the booking list, the FAQ and logout. signInHome registers and signs in a passenger
 * and keeps its home screen and server id in fields for the test to use. Booking outcomes are read
 * back as the server's status codes. The booking-list test shows how those codes appear on screen:
 * 3 shows as Cancelled and 4 as Advance.
 */
package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


import rideserver.RideServer;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.activity.BookingFormActivity;
import sdei.ecab.passenger.activity.DashboardActivity;
import sdei.ecab.passenger.activity.FAQActivity;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.passenger.activity.LoginActivity;
import sdei.ecab.passenger.activity.MyBookingActivity;
import sdei.ecab.passenger.activity.MyProfileActivity;
import sdei.ecab.preferences.PreferenceConnector;

/** The dashboard, its prompts, my bookings, the FAQ and logging out. */
public class DashboardTest extends PassengerTestBase {

	private static final String EMAIL = "asha@example.com";

	private HomePageActivity home;
	private String passengerId;

	/**
	 * Must run first in each test that needs home or passengerId, since both fields stay null
	 * until it does.
	 */
	private void signInHome() throws Exception {
		registerPassenger(EMAIL, "secret1");
		passengerId = "" + server.passenger(EMAIL).get("id");
		home = signIn(EMAIL, "secret1");
	}

	private DashboardActivity dashboard() {
		click(home, R.id.dashboard_icon);
		return follow(home, DashboardActivity.class);
	}

	private static void tile(DashboardActivity dashboard, int position, String label) {
		GridView grid = (GridView) dashboard.findViewById(R.id.dashboard);
		// The tile view is built fresh from the adapter, so the label check and the click do not
		// depend on the grid having laid out its children.
		View view = grid.getAdapter().getView(position, null, grid);
		assertEquals(label, ((TextView) view.findViewById(R.id.dashboard_txt)).getText().toString());
		grid.performItemClick(view, position, position);
	}

	private String status(String bookingId) {
		return "" + server.booking(bookingId).get("status");
	}

	private static View row(int index) {
		// bookingsLayout is static, so rows are read from whichever booking screen filled it last.
		return MyBookingActivity.bookingsLayout.getChildAt(index);
	}

	private static String field(int index, int id) {
		return ((TextView) row(index).findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardTilesOpenTheirScreensAndAdvancePromptNoCancels() throws Exception {
		signInHome();
		DashboardActivity dashboard = dashboard();
		String[] screens = { MyBookingActivity.class.getName(), MyProfileActivity.class.getName(),
				FAQActivity.class.getName() };
		String[] labels = { "My bookings", "Accounts", "FAQ" };
		for (int i = 0; i < 3; i++) {
			tile(dashboard, i, labels[i]);
			assertEquals(screens[i], shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}
		click(dashboard, R.id.bookcab);
		assertEquals(BookingFormActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		tile(dashboard, 3, "Logout");
		// Answering no to logout leaves the dashboard open.
		answer("Do you want to log out?", R.id.button2);
		assertFalse(dashboard.isFinishing());

		// Booked for tomorrow, so the trip is still ahead when the prompt arrives.
		String advance = book(passengerId, "1", LocalDate.now().plusDays(1).toString(), "09:30");
		// The booking id follows the "=" in the pushed text, and the prompt acts on that id.
		push("Your cab is booked in advance=" + advance);
		DashboardActivity prompted = followFromApp(DashboardActivity.class);
		answer("Your cab is booked in advance", R.id.button2);
		waitUntil(() -> prompted.isFinishing());
		// Answering no to the advance prompt cancels the booking (3, Cancelled), closes the screen
		// and clears the advanceBooking flag.
		assertEquals("3", status(advance));
		assertFalse(GeneralValues.advanceBooking);
	}

	@Test
	public void promptYesKeepsTheBookingAndReminderNoCancelsIt() throws Exception {
		signInHome();
		String first = book(passengerId, "1", "2030-01-10", "08:00");
		String second = book(passengerId, "1", "2030-01-11", "08:00");
		push("Your cab is booked in advance=" + first);
		DashboardActivity dashboard = followFromApp(DashboardActivity.class);
		// Answering yes keeps the booking and the dashboard open, but still clears the flag.
		answer("Your cab is booked in advance", R.id.button1);
		assertFalse(dashboard.isFinishing());
		assertFalse(GeneralValues.advanceBooking);

		String reminder = " Do you still want to go ahead with this booking=";
		push("Your trip starts in one hour." + reminder + first);
		dashboard = followFromApp(DashboardActivity.class);
		answer(dashboard.getString(R.string.reminder_notification), R.id.button1);
		assertTrue(dashboard.isFinishing());
		// Answering yes to the reminder closes the screen and leaves the first booking at 4
		// (Advance).
		assertEquals("4", status(first));

		push("Your trip starts in one hour." + reminder + second);
		DashboardActivity prompted = followFromApp(DashboardActivity.class);
		answer(dashboard.getString(R.string.reminder_notification), R.id.button2);
		// Answering no to the reminder cancels only the booking named in that push; the first one
		// stays at 4.
		waitUntil(() -> "3".equals(status(second)));
		waitUntil(() -> prompted.isFinishing());
		assertEquals("4", status(first));
		assertFalse(GeneralValues.reminder);
	}

	@Test
	public void myBookingsListsCancelsAndDialsTheDriverForALostItem() throws Exception {
		signInHome();
		String done = book(passengerId, "0", "", "");
		// Marks the first booking completed on the server so that one row of each kind exists.
		post("cabbookings/tripcomplete", "booking_id", done);
		String waiting = book(passengerId, "0", "", "");
		String advance = book(passengerId, "1", "2030-02-03", "14:05");
		DashboardActivity dashboard = dashboard();
		tile(dashboard, 0, "My bookings");
		MyBookingActivity bookings = follow(dashboard, MyBookingActivity.class);
		waitUntil(() -> MyBookingActivity.bookingsLayout.getChildCount() == 3);
		// Rows come newest first: the last booking made is row 0 and the completed one is row 2.
		// Its 14:05 shows as 02:05:00 PM.
		assertEquals(advance, field(0, R.id.bookingid));
		assertEquals("Sector 17 Plaza", field(0, R.id.bookingaddress1));
		assertEquals("Feb 03, 2030", field(0, R.id.bookingdate1));
		assertEquals("02:05:00 PM", field(0, R.id.bookingtime1));
		assertEquals("Advance", field(0, R.id.status));
		assertEquals("Waiting", field(1, R.id.status));
		assertEquals("Completed", field(2, R.id.status));

		// Each row's action button has the row index as its id, so findViewById(1) picks row 1's
		// Cancel.
		row(1).findViewById(1).performClick();
		answer(bookings.getString(R.string.canceltripconfirmation), R.id.button1);
		waitUntil(() -> "Cancelled".equals(field(1, R.id.status)));
		assertEquals("3", status(waiting));
		assertEquals("Your trip has been cancelled", ShadowToast.getTextOfLatestToast());
		// Once cancelled, the row loses its button.
		assertEquals(View.GONE, row(1).findViewById(1).getVisibility());

		View lostItem = row(2).findViewById(2);
		assertEquals("Lost item", ((TextView) lostItem).getText().toString());
		lostItem.performClick();
		Intent dial = shadowOf(bookings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Lost item dials the mobile of the driver stored on that completed booking.
		assertEquals("tel:" + server.driver("" + server.booking(done).get("driver_id")).get("mobile"), dial.getData().toString());

		// a booking the server has ended meanwhile: the refusal shows its message
		post("cabbookings/tripcancle", "booking_id", advance);
		row(0).findViewById(0).performClick();
		answer(bookings.getString(R.string.canceltripconfirmation), R.id.button1);
		assertEquals("This booking can no longer be cancelled", dialogMessage());
	}

	@Test
	public void bookingRowsShowEachStatusAndTheDateHelpersConvert() {
		MyBookingActivity bookings = launch(MyBookingActivity.class);
		// Launched without a signed-in passenger, the screen finds no bookings and says so.
		assertEquals("No data found", dialogMessage());

		String today = LocalDate.now().toString(), twoDaysAgo = LocalDate.now().minusDays(2).toString();
		// CreateList reads these static lists by the same index, so all six must be the same
		// length.
		GeneralValues.bookingIds = list("10", "11", "12", "13", "14", "15", "16");
		GeneralValues.pickUpAddresses = list("a", "b", "c", "d", "e", "f", "g");
		GeneralValues.booking_dates = list(today, today, today, twoDaysAgo, today, today, today);
		GeneralValues.booking_times = list("00:30:00", "12:00:00", "23:59:59", "10:00:00", "10:00:00",
				"10:00:00", "10:00:00");
		GeneralValues.bookingstatuses = list("0", "1", "2", "2", "3", "4", "5");
		GeneralValues.booking_mobiles = list("NA", "1", "2", "3", "4", "5", "6");
		MyBookingActivity.CreateList(bookings);
		String[] texts = { "Waiting", "In Progress", "Completed", "Completed", "Cancelled", "Advance", "No Response" };
		int[] images = { R.drawable.orange, 0, R.drawable.green, R.drawable.green, R.drawable.red,
				R.drawable.blue, R.drawable.red };
		// Completed today has a button but completed two days ago has none. diffInDates gives 0
		// and 48 hours for those two dates, so the age of the booking decides.
		boolean[] button = { true, true, true, false, false, true, false };
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], field(i, R.id.status));
			if (images[i] != 0)
				assertEquals(images[i],
						shadowOf(row(i).findViewById(R.id.statusimg).getBackground()).getCreatedFromResId());
			assertEquals("row " + i, button[i], row(i).findViewById(i).getVisibility() == View.VISIBLE);
		}
		// Midnight and noon turn into 12 AM and 12 PM, and 23:59:59 turns into 11:59:59 PM.
		assertEquals("12:30:00 AM", field(0, R.id.bookingtime1));
		assertEquals("12:00:00 PM", field(1, R.id.bookingtime1));
		assertEquals("11:59:59 PM", field(2, R.id.bookingtime1));
		assertEquals("Cancel", ((TextView) row(0).findViewById(0)).getText().toString());

		// Text that is not a time converts to an empty string instead of throwing.
		assertEquals("", MyBookingActivity.Convert24to12("noon"));
		assertEquals("Dec 31, 2029", MyBookingActivity.changeDateFormat("2029-12-31"));
		assertEquals("", MyBookingActivity.changeDateFormat(""));
		try {
			// A date that is not year-month-day throws from changeDateFormat, yet CreateList below
			// still shows it as sent.
			MyBookingActivity.changeDateFormat("31/12/2029");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(0, MyBookingActivity.diffInDates(today));
		// diffInDates counts hours back from today, so yesterday gives 24 and tomorrow gives -24.
		assertEquals(24, MyBookingActivity.diffInDates(LocalDate.now().minusDays(1).toString()));
		assertEquals(48, MyBookingActivity.diffInDates(twoDaysAgo));

		// a date sent empty or in another format: shown as sent, and the list still builds
		GeneralValues.bookingIds = list("20", "21");
		GeneralValues.pickUpAddresses = list("h", "i");
		GeneralValues.booking_dates = list("", "31/12/2029");
		GeneralValues.booking_times = list("10:00:00", "10:00:00");
		GeneralValues.bookingstatuses = list("2", "2");
		GeneralValues.booking_mobiles = list("7", "8");
		MyBookingActivity.CreateList(bookings);
		assertEquals("", field(0, R.id.bookingdate1));
		assertEquals("31/12/2029", field(1, R.id.bookingdate1));
		assertEquals(0, MyBookingActivity.diffInDates(""));
		assertEquals(-24, MyBookingActivity.diffInDates(LocalDate.now().plusDays(1).toString()));
	}

	private static ArrayList<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void faqShowsQuestionsAsGroupsAndAnswersAsChildren() throws Exception {
		signInHome();
		DashboardActivity dashboard = dashboard();
		tile(dashboard, 2, "FAQ");
		FAQActivity faq = follow(dashboard, FAQActivity.class);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.exp_list_faq);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(4, adapter.getGroupCount());
		View group = adapter.getGroupView(3, false, null, list);
		assertEquals("I left something in the cab. What can I do?",
				((TextView) group.findViewById(R.id.faqgrouptxt)).getText().toString());
		assertEquals(1, adapter.getChildrenCount(3));
		View child = adapter.getChildView(3, 0, true, null, list);
		assertEquals("Open My bookings and tap Lost item on the completed trip to call its driver.",
				((TextView) child.findViewById(R.id.faqchildtxt)).getText().toString());

		// left while the list loads: the load's dialog closes with the screen, its list is not shown
		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		ActivityController<FAQActivity> left = Robolectric.buildActivity(FAQActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		left.pause().stop().destroy();
		assertFalse(loading.isShowing());
		network.runAll();
		// The main looper is idled so the finished load delivers its result. The adapter still
		// stays null because the screen has gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ExpandableListView) left.get().findViewById(R.id.exp_list_faq)).getExpandableListAdapter());

		// a server with no FAQs: the screen says there is no data
		Map<String, Object> data = new ObjectMapper().readValue(new File("stubs/rideserver-data.json"), Map.class);
		data.put("faqs", new ArrayList<Object>());
		File noFaqs = File.createTempFile("rideserver-data", ".json");
		noFaqs.deleteOnExit();
		new ObjectMapper().writeValue(noFaqs, data);
		server.stop();
		// The data property is set only around start, so later servers go back to the default
		// data.
		System.setProperty("rideserver.data", noFaqs.getPath());
		server = RideServer.start(0);
		System.clearProperty("rideserver.data");
		// The standard http.proxyPort property is pointed at the new server's port so the app's
		// requests reach it.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		launch(FAQActivity.class);
		// The executor is still paused from above, so the new load runs only here.
		network.runAll();
		assertEquals("Error=No data found", dialogMessage());
	}


	@Test
	public void logoutFromTheDashboardOrBackOnHomeClosesEveryScreen() throws Exception {
		signInHome();
		DashboardActivity dashboard = dashboard();
		tile(dashboard, 3, "Logout");
		answer("Do you want to log out?", R.id.button1);
		// Logout returns to the login screen and finishes both the dashboard and home. The server
		// and the preferences both record logged_in as 0.
		follow(dashboard, LoginActivity.class);
		assertTrue(dashboard.isFinishing());
		assertTrue(home.isFinishing());
		assertEquals("0", server.passenger(EMAIL).get("logged_in"));
		assertEquals("0", PreferenceConnector.readString(dashboard, "logged_in", ""));

		home = signIn(EMAIL, "secret1");
		assertEquals("1", server.passenger(EMAIL).get("logged_in"));
		// Back on home asks the same logout question: no keeps the screen, yes logs out.
		home.onBackPressed();
		answer("Do you want to log out?", R.id.button2);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		answer("Do you want to log out?", R.id.button1);
		follow(home, LoginActivity.class);
		assertTrue(home.isFinishing());
		assertEquals("0", server.passenger(EMAIL).get("logged_in"));
	}
}
