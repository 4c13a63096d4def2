/*
 * Relays push messages inside the app as a broadcast: displayMessage packs the text under
 * EXTRA_MESSAGE with DISPLAY_MESSAGE_ACTION, so receivers registered for that action read it back
 * from the same extra.
 */
package sdei.ecab.passenger;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helpers shared by the push (GCM) classes.
 */
public final class CommonUtilities {

	private static final String TAG = "CommonUtilities";

	/**
	 * Action of the broadcast that carries a push message within the app.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "sdei.ecab.passenger.DISPLAY_MESSAGE";

	/**
	 * Extra of that broadcast holding the message text.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Broadcasts the message to the app's own receivers.
	 */
	public static void displayMessage(Context context, String message) {
		Log.v(TAG, "display message: " + message);
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Setting the package means only this app's receivers get the broadcast.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
