/*
 * Provides the plumbing that screen tasks share. A request opens a connection and hands back the
 * raw response stream or null, the reader turns that stream into text, and failures reach the user
 * through a one-button dialog. None of these helpers throws, so callers test for null and for the
 * empty string instead of catching. Location tracking is started per call and pushes fixes into a
 * listener rather than returning them.
 */
package sdei.ecab.commom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import sdei.ecab.passenger.R;
import sdei.ecab.util.MyLocationListener;

/**
 * 
 * |-----------------------------------------------------------------------------
 * |   Methods shared by the screens and tasks: http connection, reading the
 * |   response, error dialog, e-mail check and location updates.
 * |-----------------------------------------------------------------------------
 *
 */
public class CommonMethod {

	private static final String TAG = "CommonMethod";

	/**
	 * GETs the url. Returns the response stream, or null when the request fails
	 * (no connection or an http error status).
	 */
	public InputStream connectionEstablished(String url) {
		// Every failure lands in the catch, so the caller gets only null and never the reason.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setRequestMethod("GET");
			// The request is only sent here; getInputStream connects and throws on an error
			// status, which is why null covers both no connection and a rejected request.
			return connection.getInputStream();
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
			return null;
		}
	}

	/**
	 * POSTs the json as the request body (application/json). Returns the
	 * response stream, or null when the request fails.
	 */
	public InputStream connectionEstablished(String url, JSONObject json) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput must precede getOutputStream, or the connection refuses to give a body
			// stream.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			// The body is the JSON text as UTF-8 bytes; closing the stream completes the body
			// before the reply is read.
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			return connection.getInputStream();
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it. Returns "" when it
	 * cannot be read.
	 */
	public String converResponseToString(InputStream is) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks; if each read fills the buffer, a 10000-byte reply takes reads
		// of 4096, 4096 and 1808 bytes, then one returning -1.
		byte[] buffer = new byte[4096];
		try {
			int read;
			while ((read = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			is.close();
			// Decoding happens only after every byte is collected, so a multi-byte character split
			// across two chunks still decodes correctly.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "reading the response failed: " + e);
			// Any text already read is dropped; callers treat the empty string as no reply.
			return "";
		}
	}

	/**
	 * Shows the message in a dialog with an OK button that dismisses it.
	 */
	public void errorAndExit(Context context, String message) {
		// The dialog is tied to the given context; tapping OK only closes the dialog, so the
		// calling screen stays open.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Uses matches(), so the whole string must fit the platform's e-mail pattern; leading or
	 * trailing spaces make it fail.
	 */
	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Starts location updates from the GPS and network providers (each only
	 * when enabled) into a MyLocationListener, which keeps the passenger's
	 * position in GeneralValues, and hands it the last known fix (GPS, else
	 * network) so the position is known once this returns.
	 */
	public static void GetLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		MyLocationListener locationListener = new MyLocationListener(context);
		// Both providers share one listener, and the 0 ms and 0 m limits ask for every fix the
		// provider produces, as often as it can.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		// GPS is asked first, so its cached fix wins; the network fix is used only when GPS has
		// none.
		Location lastFix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastFix == null) {
			lastFix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (lastFix != null) {
			// Calling the listener directly runs the same handling as a live update; with no
			// cached fix on either provider, nothing is recorded until the first update arrives.
			locationListener.onLocationChanged(lastFix);
		}
	}
}
