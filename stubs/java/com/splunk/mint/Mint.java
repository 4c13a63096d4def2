// Stand-in for Splunk Mint (crash reporting): only logs that the session started.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

	private static final String TAG = "Mint";

	private Mint() {
	}

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started for " + context.getPackageName());
	}
}
