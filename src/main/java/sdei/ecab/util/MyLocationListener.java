/*
 * Receives location updates and keeps the newest latitude and longitude in static GeneralValues
 * fields, overwriting them on each update. When a provider is disabled, it asks the user by toast
 * to enable GPS.
 */
package sdei.ecab.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import sdei.ecab.commom.GeneralValues;

public class MyLocationListener implements LocationListener {

	Context context;

	public MyLocationListener(Context cntx) {
		context = cntx;
	}

	@Override
	public void onLocationChanged(Location loc) {

		GeneralValues.PassengerCurrentLatitude = loc.getLatitude();
		GeneralValues.PassengerCurrentLongitude = loc.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {

		Toast.makeText(context, "Please enable the GPS", Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
