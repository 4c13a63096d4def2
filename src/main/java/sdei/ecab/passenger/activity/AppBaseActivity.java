/*
 * Lets every screen be closed together: each activity that registered the receiver finishes itself
 * when the close-all action is broadcast within the app's package. Registration is the subclass's
 * job, normally in onCreate, paired with unregistering in onDestroy; unregistering a receiver that
 * was never registered makes unregisterReceiver throw.
 */
package sdei.ecab.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * 
 * |-----------------------------------------------------------------------------
 * |   Base of the app's activities. An activity that registered the receiver
 * |   finishes when closeAllActivities() broadcasts.
 * |-----------------------------------------------------------------------------
 *
 */
public class AppBaseActivity extends FragmentActivity {

	public static final String FINISH_ALL_ACTIVITIES_ACTION = "sdei.ecab.passenger.FINISH_ALL_ACTIVITIES";

	private final BaseActivityReceiver mBaseActivityReceiver = new BaseActivityReceiver();

	protected void registerBaseActivityReceiver() {
		IntentFilter filter = new IntentFilter(FINISH_ALL_ACTIVITIES_ACTION);
		// From API 33 a receiver registered at runtime must declare whether it is exported;
		// NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBaseActivityReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBaseActivityReceiver, filter);
		}
	}

	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(mBaseActivityReceiver);
	}

	protected void closeAllActivities() {
		Intent intent = new Intent(FINISH_ALL_ACTIVITIES_ACTION);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("AppBaseActivity", "finishing " + AppBaseActivity.this.getClass().getName());
			// finish() acts on the enclosing activity, so the activity that sent the broadcast
			// also finishes if it registered.
			finish();
		}
	}
}
