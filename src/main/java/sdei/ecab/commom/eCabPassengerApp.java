/*
 * Starts the Splunk Mint session when the app process is created, before any activity runs, using
 * the application itself and the key in GeneralValues. The session call comes before
 * super.onCreate, so it is active from the earliest point.
 */
package sdei.ecab.commom;

import android.app.Application;

import com.splunk.mint.Mint;

/**
 * 
 * |-----------------------------------------------------------------------------
 * |   Main application class
 * |-----------------------------------------------------------------------------
 *
 */

public class eCabPassengerApp extends Application{
	
	@Override
    public void onCreate() 
	{ 
		/*
		 * |----------------------------------------------------------------------------
		 * | Start the Splunk Mint session with the api key.
		 * |----------------------------------------------------------------------------
		 */
		
		Mint.initAndStartSession(this, GeneralValues.SPLUNK_KEY);
	 
        super.onCreate();
    }

}
