// Stand-in for the Google Maps Android API: a camera move, kept as its target (and zoom or bounds).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLng mTarget;
	private final float mZoom;
	private final LatLngBounds mBounds;
	private final int mPadding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		mTarget = target;
		mZoom = zoom;
		mBounds = bounds;
		mPadding = padding;
	}

	public LatLng getTarget() {
		return mTarget;
	}

	/** Float.NaN when the move keeps the zoom. */
	public float getZoom() {
		return mZoom;
	}

	public LatLngBounds getBounds() {
		return mBounds;
	}

	public int getPadding() {
		return mPadding;
	}
}
