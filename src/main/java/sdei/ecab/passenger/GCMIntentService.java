/*
 * Receives Google Cloud Messaging callbacks for the passenger app. Registration changes are
 * reported to the user and passed to ServerUtilities, and errors and deleted-message counts are
 * shown to the user. Each push message is matched by the phrase it contains: the text before a
 * separator is broadcast through CommonUtilities and raised as a system notification, the ids
 * after it go into the shared static fields of GeneralValues, and a dashboard or
 * booking-in-progress screen is brought forward. GeneralValues.booking_id is shared with other
 * screens, and "0" there marks that no trip is current.
 */
package sdei.ecab.passenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.activity.BookingInProgress;
import sdei.ecab.passenger.activity.DashboardActivity;
import sdei.ecab.util.CancelTripAsyncClass;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The base class is built with this sender ID string, which it uses when registering with
		// GCM.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context,	"Your device registred with GCM");
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context,	getString(R.string.gcm_unregistered));
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Log.i(TAG, "Received message");
		// Prefixing "" turns a missing "message" extra into the text "null", which contains none
		// of the phrases below, so such a push falls through every branch.
		String message = "" + intent.getExtras().getString("message");
		Log.e(TAG, "Received message  " + message);
		// Branches are tried in order and the first phrase found wins, so a text holding both "Cab
		// arrived" and "Completed" is handled only as an arrival; place any new phrase with this
		// order in mind.
		if (message.contains(" in advance")) {
			
			// Advance-booking texts carry the booking id after "=", e.g. "...in advance=77" splits
			// into the shown text and "77".
			String[] splittMessage = message.split("=");
			
			Log.i("size of array after splitting issssssss", splittMessage.length + ">>>>>>>");
			String message1 = splittMessage[0];
			Log.e("message after splitting isssssss", message1+"----------");
			CommonUtilities.displayMessage(context, message1);
			generateNotification(context, message1);
			
			Log.e("Message     ####", "" + message1);
			Log.e("splittMessage[1]     ####", "" + splittMessage[1]);
			
			// The shared fields are written before the activity is started, so the values are in
			// place when DashboardActivity opens.
			GeneralValues.message = splittMessage[0];
			GeneralValues.advance_booking_id = splittMessage[1];
			GeneralValues.advanceBooking = true;
			
			
			if (GeneralValues.advance_booking_id != null) {
				
				Intent intentIs = new Intent(this, DashboardActivity.class);
				// NEW_TASK is required because the start comes from a service, not an activity;
				// CLEAR_TOP with SINGLE_TOP clears screens above an existing DashboardActivity and
				// hands it the intent instead of creating a second copy.
				intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentIs);
			}
		}else if (message.contains(" Do you still want to go ahead with this booking")) {
			
			// Reminder texts use the same "=" layout as advance bookings, with the id of the
			// booking to confirm after the separator.
			String[] splittMessage = message.split("=");
			
			Log.i("size of array after splitting issssssss", splittMessage.length + ">>>>>>>");
			String message1 = splittMessage[0];
			Log.e("message after splitting isssssss", message1+"----------");
			CommonUtilities.displayMessage(context, message1);
			generateNotification(context, message1);
			
			Log.e("Message     ####", "" + message1);
			
			GeneralValues.reminder_booking_id = splittMessage[1];
			
			Log.e("Message     ####", "" + GeneralValues.reminder_booking_id);
			
			GeneralValues.message = message1;
			GeneralValues.reminder = true;
			
			
			if (GeneralValues.reminder_booking_id != null) {
				Intent intentIs = new Intent(this, DashboardActivity.class);
				intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentIs);
			}
		}else if(message.contains("Cab has been booked for your trip")){
			// Booking texts put a comma and then a space-separated pair, e.g. "Cab has been booked
			// for your trip,123 45" gives booking id "123" and driver id "45".
			String[] splittMessage = message.split(",");
			String booking_driver = splittMessage[0];
			
			CommonUtilities.displayMessage(context, booking_driver);
			generateNotification(context, booking_driver);
			
			Log.e("Message     ####", "" + booking_driver);
			
			String[] splitt2 =  splittMessage[1].split(" ");
			// The ids go into temp fields first, so booking_id and driver_id keep the current trip
			// until the checks below decide whether to adopt the new one.
			GeneralValues.temp_booking_id = splitt2[0];
			
			GeneralValues.temp_driver_id = splitt2[1];
			
			if((splitt2[0] != null) && (splitt2[1] != null)){
				
				Log.e("Last booking was ===  "+GeneralValues.booking_id , "New booking is  ==== "+GeneralValues.temp_booking_id);
				
				// A repeat push for the booking already held changes nothing.
				if(!(GeneralValues.booking_id.equalsIgnoreCase(GeneralValues.temp_booking_id))){
				
				// When another trip is already active (booking_id is not "0"), the newly assigned
				// booking id is put in cancelTripBookingId and CancelTripAsyncClass runs; only
				// when no trip is active are the temp ids promoted and the booking screen opened.
				if(!GeneralValues.booking_id.equalsIgnoreCase("0")){
					
					GeneralValues.cancelTripBookingId = GeneralValues.temp_booking_id;
					// The task shows its progress dialog on the screen in GeneralValues (the trip
					// screen), so it starts on the main thread, and passclass "" leaves that
					// screen open.
					GeneralValues.passclass = "";
					// onMessage runs on the intent service's worker thread, hence the post to the
					// main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							new CancelTripAsyncClass().execute();
						}
					});
					
				}else{
					GeneralValues.booking_id = GeneralValues.temp_booking_id;
					GeneralValues.driver_id = GeneralValues.temp_driver_id;
					Intent intentIs = new Intent(this, BookingInProgress.class);
					intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentIs);
				}
				}
			}
			
		}else if(message.contains("Driver found a flag on the way and void the trip. Looking for another free driver")){
			// Void texts use the same comma layout but keep only the second token, the driver id;
			// booking_id is left as it was, e.g. "...another free driver,123 46" sets driver_id to
			// "46".
			String[] splittMessage = message.split(",");
			String voidmessage = splittMessage[0];
			
			CommonUtilities.displayMessage(context, voidmessage);
			generateNotification(context, voidmessage);
			
			Log.e("Message     ####", "" + voidmessage);
			
			String[] splitt2 =  splittMessage[1].split(" ");
			GeneralValues.message = voidmessage;
			GeneralValues.driver_id = splitt2[1];
			GeneralValues.voidBoolean = true;
			
			
			if (GeneralValues.driver_id != null) {
				Intent intentIs = new Intent(this, BookingInProgress.class);
				intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentIs);
			}
			
		}else if(message.contains("Driver reached the destination but could not find you.Do you want to continue with your booking?")){
			// For the no-show text both tokens overwrite booking_id and driver_id directly,
			// without the temp-field check used for new bookings.
			String[] splittMessage = message.split(",");
			
			Log.i("size of array after splitting issssssss", splittMessage.length + ">>>>>>>");
			String message1 = splittMessage[0];
			Log.e("message after splitting isssssss", message1+"----------");
			CommonUtilities.displayMessage(context, message1);
			generateNotification(context, message1);
			
			Log.e("Message     ####", "" + message1);
			Log.e("splittMessage[1]     ####", "" + splittMessage[1]);
			
			String[] splitt2 =  splittMessage[1].split(" ");
			
			GeneralValues.booking_id = splitt2[0];
			GeneralValues.driver_id = splitt2[1];
			GeneralValues.message = message1;
			GeneralValues.noShowBoolean = true;
			
			if ((GeneralValues.booking_id != null) && (GeneralValues.driver_id != null)) {
				Intent intentIs = new Intent(this, BookingInProgress.class);
				intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentIs);
			}
			
		}else if(message.contains("Are you on board")){
			// The on-board, arrival and completion branches keep only the text before the first
			// comma and set one flag; no ids are read, and the booking screen opens without any id
			// check.
			String[] splittMessage = message.split(",");
			
			Log.i("size of array after splitting issssssss", splittMessage.length + ">>>>>>>");
			String message1 = splittMessage[0];
			Log.e("message after splitting isssssss", message1+"----------");
			CommonUtilities.displayMessage(context, message1);
			generateNotification(context, message1);
			
			Log.e("Message     ####", "" + message1);
			Log.e("splittMessage[1]     ####", "" + splittMessage[1]);
			
			GeneralValues.message = splittMessage[0];
			GeneralValues.onBoardBoolean = true;
			
			
			Intent intentIs = new Intent(this, BookingInProgress.class);
			intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentIs);
			
		}else if(message.contains("Cab arrived")){
			String[] splittMessage = message.split(",");
			
			Log.i("size of array after splitting issssssss", splittMessage.length + ">>>>>>>");
			String message1 = splittMessage[0];
			Log.e("message after splitting isssssss", message1+"----------");
			CommonUtilities.displayMessage(context, message1);
			generateNotification(context, message1);
			
			Log.e("Message     ####", "" + message1);
			Log.e("splittMessage[1]     ####", "" + splittMessage[1]);
			
			GeneralValues.message = splittMessage[0];
			GeneralValues.cabArrived = true;
			
			
			Intent intentIs = new Intent(this, BookingInProgress.class);
			intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentIs);
			
		}else if(message.contains("Completed")){
			String[] splittMessage = message.split(",");
			
			Log.i("size of array after splitting issssssss", splittMessage.length + ">>>>>>>");
			String message1 = splittMessage[0];
			Log.e("message after splitting isssssss", message1+"----------");
			CommonUtilities.displayMessage(context, message1);
			generateNotification(context, message1);
			
			Log.e("Message     ####", "" + message1);
			Log.e("splittMessage[1]     ####", "" + splittMessage[1]);
			
			GeneralValues.message = splittMessage[0];
			GeneralValues.tripComplete = true;
			
			
			Intent intentIs = new Intent(this, BookingInProgress.class);
			intentIs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentIs);
			
		}
		
		
	}

	/**
	 * total is the count of messages the GCM server discarded; it is formatted into gcm_deleted
	 * and shown both as a broadcast and as a notification.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_error, errorId));
	}

	/**
	 * Returning the base class result lets GCM decide whether to retry the failed operation.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ecab_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);

		// Tapping the notification opens AlertDialogManager; with request code 0 and no flags,
		// PendingIntent.getActivity hands back an existing matching PendingIntent if there is one.
		Intent notificationIntent = new Intent(context, AlertDialogManager.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message)
				.setWhen(when).setContentTitle(title).setContentText(message)
				.setContentIntent(intent).build();
		// AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Default vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Every call uses notification id 0, so each new message replaces the previous
		// notification instead of adding another.
		notificationManager.notify(0, notification);

	}

}
