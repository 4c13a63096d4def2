/*
 * Reads a position once, when the object is built: the GPS provider's last known fix is tried
 * first. The network provider's fix is used only when GPS has none. No updates are ever requested,
 * so the values describe that moment and never change afterwards. Without a fix, the getters
 * return 0.0.
 */
package sdei.ecab.passenger.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Reads the last known position from the GPS provider, else from the network
 * provider. canGetLocation is false when neither provider is enabled or neither has a fix.
 */
public class GPSTracker {

	private final Context mContext;
	public boolean canGetLocation = false;
	private double mLatitude;
	private double mLongitude;

	/**
	 * mContext is assigned before getLocation runs because getLocation needs it to reach the
	 * location service.
	 */
	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGPSEnabled && !isNetworkEnabled) {
			canGetLocation = false;
			return;
		}
		Location location = null;
		if (isGPSEnabled) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// This fallback covers two cases: GPS is disabled, or GPS is enabled but holds no stored
		// fix.
		if (location == null && isNetworkEnabled) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// When both enabled providers return null, canGetLocation stays false and the coordinates
		// keep their 0.0 defaults.
		if (location != null) {
			canGetLocation = true;
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
		}
		// With no fix this logs "0.0, 0.0", so the log line alone does not show whether a fix was
		// found.
		Log.v("GPSTracker", "last known position " + mLatitude + ", " + mLongitude);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
