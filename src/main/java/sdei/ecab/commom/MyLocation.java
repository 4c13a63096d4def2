/*
 * Declares a callback type only; implementers override gotLocation to receive the found Location.
 */
package sdei.ecab.commom;

import android.location.Location;

/**
 * Holds the callback type through which a found location is handed over.
 */
public class MyLocation {

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
