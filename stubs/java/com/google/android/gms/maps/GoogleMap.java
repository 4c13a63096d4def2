// Stand-in for the Google Maps Android API: keeps what it is told, draws nothing.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	private static final String TAG = "GoogleMap";

	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private boolean mMyLocationEnabled;
	private CameraUpdate mCameraUpdate;
	private LatLng mCameraTarget;

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/**
	 * Returns nothing and draws nothing here, where the Maps API returns the Marker it adds.
	 */
	public void addMarker(MarkerOptions options) {
		Log.v(TAG, "marker at " + options.getPosition());
		mMarkers.add(options);
	}

	public void clear() {
		mMarkers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		mCameraUpdate = update;
		mCameraTarget = update.getTarget();
	}

	/**
	 * The Maps API animates the move; this stub applies it at once.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public List<MarkerOptions> getMarkers() {
		return mMarkers;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public CameraUpdate getCameraUpdate() {
		return mCameraUpdate;
	}

	public LatLng getCameraTarget() {
		return mCameraTarget;
	}
}
