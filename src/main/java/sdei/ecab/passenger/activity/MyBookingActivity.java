/*
 * Shows the passenger's bookings as a column of rows rebuilt from parallel lists held in
 * GeneralValues. onCreate stores the row container in a static field. onResume records this
 * activity as the shared context and starts MyBookingsAsyncClass. The static CreateList inflates
 * one row per booking id, formats its date and time, and picks the status text, colour and button
 * from the numeric status. Each row's button either opens the dialer for a completed trip or,
 * through Canceltrip, asks whether to start CancelTripAsyncClass, while one static progress dialog
 * is shared by viewProgressVisible and viewProgressGone.
 */
package sdei.ecab.passenger.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.R;
import sdei.ecab.util.CancelTripAsyncClass;
import sdei.ecab.util.MyBookingsAsyncClass;

public class MyBookingActivity extends AppBaseActivity {

	/**
	 * Shared by both static progress helpers; viewProgressGone dismisses whichever dialog
	 * viewProgressVisible last created, so it must not run before one exists.
	 */
	private static ProgressDialog authDialog;

	public static ListView mListview;
	/**
	 * Static so the static CreateList can fill it; it is only assigned in onCreate, so CreateList
	 * needs this activity to have been created first.
	 */
	public static LinearLayout bookingsLayout;
	private String mBookingInfo[] = new String[] { "Booking 1", "Booking 2",
			"Booking 3", "Booking 4" };
	private String mStatus[] = new String[] { "Advance", "In Progress",
			"Completed", "Completed" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mybooking);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		mListview = (ListView) findViewById(R.id.bookinglist);
		bookingsLayout = (LinearLayout) findViewById(R.id.bookinglayout);

	}

	public static void viewProgressGone() {
		authDialog.dismiss();
	}

	public static void viewProgressVisible(String msg, Context cntx) {
		authDialog = ProgressDialog.show(cntx, "", msg, true, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the task starts, so the shared context points at this screen each time it
		// comes back to the foreground.
		GeneralValues.sApplicationContext = MyBookingActivity.this;
		new MyBookingsAsyncClass().execute();
	}

	public static void CreateList(Context cntx) {
		// Clearing first keeps a repeated call from stacking duplicate rows.
		bookingsLayout.removeAllViews();
		// The loop is sized by bookingIds, so pickUpAddresses, booking_dates, booking_times,
		// bookingstatuses and booking_mobiles must each hold at least as many entries, aligned by
		// index.
		int size = GeneralValues.bookingIds.size();
		LayoutInflater inflater = (LayoutInflater) cntx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		viewProgressVisible("", cntx);
		for (int i = 0; i < size; i++) {
			View vi = inflater.inflate(R.layout.booking_list_item, null);
			LinearLayout topLayout = new LinearLayout(cntx);
			topLayout.setLayoutParams(params);
			topLayout.setOrientation(LinearLayout.HORIZONTAL);

			
			
				ViewHolder holder = new ViewHolder();
			holder.bookingId = (TextView) vi.findViewById(R.id.bookingid);
			
			holder.address = (TextView) vi.findViewById(R.id.bookingaddress1);
			holder.date = (TextView) vi.findViewById(R.id.bookingdate1);
			holder.time = (TextView) vi.findViewById(R.id.bookingtime1);
			holder.statusImg = (ImageView) vi.findViewById(R.id.statusimg);
			holder.status = (TextView) vi.findViewById(R.id.status);
			holder.cancel = (Button) vi.findViewById(R.id.cancelbtn);
			holder.cancel.setVisibility(View.GONE);
			// The button's id is the row index, which the click handler reads back with v.getId()
			// to find this booking in the shared lists; it starts hidden and only the status cases
			// below reveal it.
			holder.cancel.setId(i);
			vi.setTag(holder);

			holder.bookingId.setText(GeneralValues.bookingIds.get(i));		
			holder.address.setText(GeneralValues.pickUpAddresses.get(i));
			try {
				holder.date.setText(changeDateFormat(GeneralValues.booking_dates.get(i)));
			} catch (IllegalArgumentException e) {
				// a date in another format is shown as the server sent it
				holder.date.setText(GeneralValues.booking_dates.get(i));
			}
			// A time such as 14:05:00 shows as 02:05:00 PM; an unreadable time shows as an empty
			// string.
			holder.time.setText(Convert24to12(GeneralValues.booking_times.get(i)));
			
			
			// Hours from the booking date to today, both taken at midnight: a booking dated
			// yesterday gives 24, one from two days ago gives 48.
			int diffInHours = diffInDates(GeneralValues.booking_dates.get(i));

			// Statuses must be integer strings or parseInt throws; a value outside 0 to 5 matches
			// no case, leaving the button hidden and the layout's own status text and image.
			int statusValue = Integer.parseInt(GeneralValues.bookingstatuses.get(i));

			switch (statusValue) {
			case 0:
				holder.status.setText("Waiting");
				holder.statusImg.setBackgroundResource(R.drawable.orange);
				holder.cancel.setVisibility(View.VISIBLE);
				break;

			// No status image is set here, so the row keeps the layout's default.
			case 1:
				holder.status.setText("In Progress");
				holder.cancel.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.status.setText("Completed");
				Log.e("diffInHours", "--- " + diffInHours);
				// The lost item button is offered only while the booking date is under 48 hours
				// old: yesterday's 24 qualifies, two days ago's 48 does not, and an unreadable
				// date counts as 0 and qualifies.
				if (diffInHours < 48) {
					holder.cancel.setVisibility(View.VISIBLE);
					holder.cancel.setText(cntx.getResources().getString(R.string.lostitem));
				}
				holder.statusImg.setBackgroundResource(R.drawable.green);
				break;
			case 3:
				holder.status.setText("Cancelled");
				holder.cancel.setVisibility(View.GONE);
				holder.statusImg.setBackgroundResource(R.drawable.red);
				break;
			case 4:
				holder.status.setText("Advance");
				holder.cancel.setVisibility(View.VISIBLE);
				holder.statusImg.setBackgroundResource(R.drawable.blue);
				break;
			case 5:
				holder.status.setText("No Response");
				holder.cancel.setVisibility(View.GONE);
				holder.statusImg.setBackgroundResource(R.drawable.red);

				break;
			}
			holder.cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Stored before either branch runs, for the dial and the dialog alike.
					GeneralValues.cancelTripBookingId = GeneralValues.bookingIds.get(v.getId());

					// For completed trips the button dials the booking's mobile number instead of cancelling
					if (GeneralValues.bookingstatuses.get(v.getId()).equalsIgnoreCase("2")) {
						try {
							// ACTION_DIAL only fills the dialer with the number; the user still
							// places the call.
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri
									.parse("tel:" +GeneralValues.booking_mobiles.get(v.getId())));
							cntx.startActivity(callIntent);

						} catch (android.content.ActivityNotFoundException activityException) {
							Toast.makeText(cntx,
									"Mobile number not available", Toast.LENGTH_SHORT).show();
							Log.e("Calling a Phone Number", "Call failed",
									activityException);
						}
						
					 }
					 else{
					Canceltrip(cntx);
					 }


				}

			});

			bookingsLayout.addView(vi);

		}
		 // The progress dialog is shown and dismissed within this one call, so it covers only the
		 // row building.
		 if (authDialog.isShowing()) {
				viewProgressGone();
		 }

	}

	public static String Convert24to12(String time) {
		String convertedTime = "";
		try {
			// hh with a gives a 12 hour clock with the default locale's AM or PM marker.
			SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm:ss a");
			SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
			Date date = parseFormat.parse(time);
			convertedTime = displayFormat.format(date);
			System.out.println("convertedTime : " + convertedTime);
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		return convertedTime;
	}

	public static String changeDateFormat(String unformattedDate) {
		SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatTo = new SimpleDateFormat("MMM dd, yyyy");
		// TextUtils.isEmpty also treats null as empty, so a missing date gives an empty string
		// rather than a parse error.
		if (TextUtils.isEmpty(unformattedDate)) {
			return "";
		} else {
			try {
				Date date = formatFrom.parse(unformattedDate);
				// Month 04, day 07 becomes Apr 07, followed by a comma and the year, with the
				// month name taken from the default locale.
				return formatTo.format(date);
			} catch (final ParseException e) {
				// CreateList catches this and shows the raw string instead.
				throw new IllegalArgumentException(String.format("Date '%s' has incorrect format", unformattedDate));
			}
		}
	}

	public static int diffInDates(String bookingDate) {

		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		Date d1 = null;
		Calendar cal = Calendar.getInstance();

		try {
			d = dfDate.parse(bookingDate);
			// Today is formatted and parsed again to drop the time of day, so both dates sit at
			// midnight and the result is a whole number of days times 24.
			d1 = dfDate.parse(dfDate.format(cal.getTime()));

			Log.e("d == " + d, " d1 == " + d1);

		} catch (ParseException e) {
			// An empty or unreadable date counts as today's.
			e.printStackTrace();
			return 0;
		}
		// A booking dated in the future gives a negative count.
		int diffInHours = (int) ((d1.getTime() - d.getTime()) / (1000 * 60 * 60));
		System.out.println(diffInHours);
		return diffInHours;
	}

	/**
	 * Holds one row's views and is stored as that row's tag.
	 */
	public static class ViewHolder {
		TextView bookingId;
		TextView address;
		TextView date;
		TextView time;
		TextView status;
		Button cancel;
		ImageView statusImg;
	}

	static final String OLD_FORMAT = "yyyy-MM-dd";
	static final String NEW_FORMAT = "MMM dd yyyy";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unRegisterBaseActivityReceiver();
	}

	/**
	 * Builds a yes/no confirmation dialog; nothing is cancelled unless Yes is pressed.
	 */
	public static void Canceltrip(Context cntx) {

		final Dialog myAlertDialog = new Dialog(cntx);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.notification_dialog);
		TextView msgTxt;
		Log.e("GeneralValues.message in no show POPUP", "== "
				+ GeneralValues.message);

		Button button_one;
		msgTxt = (TextView) myAlertDialog.findViewById(R.id.msg);
		final Button button_two;
		button_one = (Button) myAlertDialog.findViewById(R.id.button1);
		button_two = (Button) myAlertDialog.findViewById(R.id.button2);
		msgTxt.setText(cntx.getResources().getString(
				R.string.canceltripconfirmation));
		button_one.setText(cntx.getString(R.string.yes_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		button_two.setVisibility(View.VISIBLE);
		
		button_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared context and passclass are set before execute() so the task starts
				// with this screen's values; the booking id was already stored by the row's click
				// handler.
				GeneralValues.sApplicationContext = cntx;
				GeneralValues.passclass = "booking";
				new CancelTripAsyncClass().execute();
				myAlertDialog.dismiss();
			}
		});

		button_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No only closes the dialog and leaves the booking as it is.
				myAlertDialog.dismiss();
			}
		});
		myAlertDialog.show();

	}
}
