/*
 * Supplies a location callback that reverse-geocodes each fix it receives into at most one address
 * and writes that address's lines to the log. The only state kept is the last Location in
 * mLocation.
 */
package sdei.ecab.passenger.activity;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import sdei.ecab.commom.MyLocation;

public class GetCurrentAddress extends AppBaseActivityMap {

	private Location mLocation;
	MyLocation mylocation= new MyLocation();
	MyLocation.LocationResult locresult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			
			mLocation = location;
			// A null location is stored but not geocoded.
			if(mLocation != null)
			{
				Geocoder gcd = new Geocoder(GetCurrentAddress.this, Locale.getDefault());
				double lon = mLocation.getLongitude();
				double lat = mLocation.getLatitude();
				List<Address> addresses;
				try {
					// Asks the geocoder for no more than one result.
					addresses = gcd.getFromLocation(lat, lon, 1);
					if (addresses.size() > 0)
					{
						String add="";
						// getMaxAddressLineIndex() is the last valid index, so it is included
						for(int i=0;i<=addresses.get(0).getMaxAddressLineIndex();i++){
							add += addresses.get(0).getAddressLine(i);
							// Logs the growing string after each line, so the last log entry holds
							// the whole address.
							Log.d("address isss", add);
							Log.v("-----------------", "-----------------");
						}
					}

				} 
				catch (IOException e) {
					// A geocoder IOException is only printed, and no address is built.
					e.printStackTrace();
				}
			}
		}

	};

	
}
