/*
 * Starts a Splunk Mint session as the application is created, ahead of the base onCreate.
 */
package sdei.ecab.passenger;

import android.app.Application;

import com.splunk.mint.Mint;

public class eCabPassengerApp extends Application {
	
	@Override
	public void onCreate() {
		
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		super.onCreate();
	}
}
