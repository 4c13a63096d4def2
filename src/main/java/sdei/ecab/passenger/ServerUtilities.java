/*
 * Stores or clears the push registration id in a shared static field, then announces the change
 * through the in-app message broadcast. Nothing is sent to a server here; the id travels only with
 * the requests that read the field.
 */
package sdei.ecab.passenger;

import android.content.Context;
import android.util.Log;

import sdei.ecab.commom.GeneralValues;

/**
 * Keeps the GCM registration id where sign in and registration read it.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Records the registration id for the requests that send it.
	 */
	public static void register(Context context, String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		GeneralValues.sLoggedinUserDeviceId = regId;
		CommonUtilities.displayMessage(context,
				context.getString(R.string.server_registered));
	}

	/**
	 * Clears the recorded registration id.
	 */
	public static void unregister(Context context, String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		// An empty string, not null, marks no registration, so readers can use the field without a
		// null check.
		GeneralValues.sLoggedinUserDeviceId = "";
		CommonUtilities.displayMessage(context,
				context.getString(R.string.server_unregistered));
	}
}
