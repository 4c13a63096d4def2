package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import rideserver.RideServer;
import sdei.ecab.commom.GeneralValues;

/**
 * Runs each test against a fresh ride server replacement, reached through the JVM's proxy settings
 * as the app's own URLs are, and with the app's shared state as a new start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PassengerTestBase {

	protected RideServer server;

	@Before
	public void startServer() throws Exception {
		server = RideServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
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
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the AsyncTasks work in the background. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Puts the phone at this position, with GPS and network on. */
	protected static void placePhoneAt(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadow.setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadow.simulateLocation(location);
		}
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for the activity to start another, checks that it is of the given type and brings it up. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(shadowOf(from).getNextStartedActivity(), type);
	}

	/** Brings up the activity that the application context (a service, a finished task) started. */
	protected static <T extends Activity> T followFromApp(Class<T> type) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
