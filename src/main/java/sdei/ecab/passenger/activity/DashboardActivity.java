/*
 * Runs the passenger's main menu: a grid of four tiles (bookings, profile, FAQ, logout) and a
 * book-cab button that opens the booking form. On each resume it may show a prompt for a pending
 * advance booking or a reminder, whose second button starts CancelTripAsyncClass after placing the
 * booking id, context and caller tag in GeneralValues. Logout asks for confirmation, then
 * LogoutUserAsyncClass posts the stored user id and name to the server's "logout" endpoint. On
 * success it clears the logged_in preference, closes all activities and opens LoginActivity. State
 * between the activity and the tasks moves through GeneralValues and shared preferences.
 */
package sdei.ecab.passenger.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.PassengerLoginController;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;
import sdei.ecab.util.CancelTripAsyncClass;

public class DashboardActivity extends AppBaseActivity implements
		OnItemClickListener {
	private GridView mGridView;
	private Button mBookCab;
	private Intent intent;

	/**
	 * Its length sets the tile count in getCount. The order of these labels must match the
	 * position switches in onItemClick and getView, or a tile would show one label and open
	 * another screen.
	 */
	private Integer[] mLabels = { R.string.mybookings, R.string.accounts,
			R.string.faq_txt, R.string.logout_txt };
	private Integer[] mIcons = { R.drawable.mybook, R.drawable.myprofile,
			R.drawable.faq, R.drawable.logout,

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// Remove title bar
		setContentView(R.layout.dashboard);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		mGridView = (GridView) findViewById(R.id.dashboard);

		mGridView.setAdapter(new DashBoardAdapter(DashboardActivity.this));

		mBookCab = (Button) findViewById(R.id.bookcab);

		mGridView.setOnItemClickListener(this);

		mBookCab.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(DashboardActivity.this,
						BookingFormActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The advance-booking prompt takes priority. If both flags are set, the reminder waits for
		// a later resume after advanceBooking has been cleared.
		if (GeneralValues.advanceBooking) {
				AdvanceBookingNotificationdialog(DashboardActivity.this);
		} else if (GeneralValues.reminder) {
			ReminderNotificationdialog(DashboardActivity.this);
		}
	}

	/**
	 * Both buttons clear GeneralValues.reminder, so the prompt does not reappear on the next
	 * resume. The first button also finishes this activity; the second cancels the reminded trip.
	 */
	public void ReminderNotificationdialog(Context cntx) {
		final Dialog myAlertDialog;

		myAlertDialog = new Dialog(cntx);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "
				+ GeneralValues.message);
		TextView msgTxt = (TextView) myAlertDialog.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialog.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialog.findViewById(R.id.button2);

		msgTxt.setText(cntx.getString(R.string.reminder_notification));

		button_one.setText(cntx.getString(R.string.yes_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));

		button_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralValues.reminder = false;
				myAlertDialog.dismiss();
				finish();
			}
		});
		button_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				GeneralValues.reminder = false;
				// execute() gets no arguments, so the booking id, the context for the task and the
				// caller tag "Dashboard" are placed in GeneralValues first.
				GeneralValues.cancelTripBookingId = GeneralValues.reminder_booking_id;
				GeneralValues.sApplicationContext =DashboardActivity.this;
				GeneralValues.passclass = "Dashboard";
				new CancelTripAsyncClass().execute();
						myAlertDialog.dismiss();

			}
		});
		myAlertDialog.show();

	}

	/**
	 * Shows GeneralValues.message. The first button only clears the flag; the second clears it and
	 * cancels the booking in GeneralValues.advance_booking_id through CancelTripAsyncClass.
	 */
	public void AdvanceBookingNotificationdialog(Context cntx) {

		final Dialog myAlertDialog;

		myAlertDialog = new Dialog(cntx);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "
				+ GeneralValues.message);
		TextView msgTxt = (TextView) myAlertDialog.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialog.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialog.findViewById(R.id.button2);

		msgTxt.setText(GeneralValues.message);
		button_one.setText(cntx.getString(R.string.yes_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));

		button_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralValues.advanceBooking = false;
				myAlertDialog.dismiss();
			}
		});
		button_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				GeneralValues.advanceBooking = false;
				// Set before execute(), which receives no parameters, as in the reminder prompt.
				GeneralValues.cancelTripBookingId = GeneralValues.advance_booking_id;
				GeneralValues.sApplicationContext = DashboardActivity.this;
				GeneralValues.passclass = "Dashboard";
				new CancelTripAsyncClass().execute();
	myAlertDialog.dismiss();

			}
		});
		myAlertDialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// Positions follow mLabels: 0 bookings, 1 profile, 2 FAQ, 3 logout. Logout only opens the
		// confirmation dialog.
		switch (position) {

		case 0:
			intent = new Intent(DashboardActivity.this,
					MyBookingActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(DashboardActivity.this,
					MyProfileActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(DashboardActivity.this, FAQActivity.class);
			startActivity(intent);
			break;
		case 3:

			Logout(DashboardActivity.this);
			break;

		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so click handling relies only on the position.
	 */
	public class DashBoardAdapter extends BaseAdapter {

		private Context mContext;
		
		public DashBoardAdapter(Context c) {
			mContext = c;

		}

		@Override
		public int getCount() {
			return mLabels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, final View convertView,
				final ViewGroup parent) {
	
			View vi;
			final ViewHolder holder;
			vi = convertView;
			LayoutInflater inflater = getLayoutInflater();

			// Inflates and builds a ViewHolder only when no recycled view is passed. A recycled
			// view already carries its holder in its tag, so the lookups by id are skipped.
			if (convertView == null) {

				vi = inflater.inflate(R.layout.dashboard_items, null);
				holder = new ViewHolder();

				holder.imageViewMain = (LinearLayout) vi
						.findViewById(R.id.dashboard_icon);
				holder.text = (TextView) vi.findViewById(R.id.dashboard_txt);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			// Passes the string resource id, so setText resolves the localized label.
			holder.text.setText(mLabels[position]);

			// Each position sets its own icon, so a recycled view never keeps the previous tile's
			// icon.
			switch (position) {
			case 0:

				holder.imageViewMain.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.mybook));

				break;
			case 1:

				holder.imageViewMain.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.myprofile));
				break;
			case 2:

				holder.imageViewMain.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.faq));
				break;

			case 3:

				holder.imageViewMain.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.logout));
				break;

			}

			return vi;
		}
	}

	public static class ViewHolder {
		TextView text;
		LinearLayout imageViewMain;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	/**
	 * The first button stores this activity in GeneralValues.sApplicationContext and starts the
	 * logout task; the second only dismisses the dialog.
	 */
	public void Logout(Context cntx) {

		final Dialog myAlertDialog = new Dialog(cntx);

		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.notification_dialog);
		Log.e("GeneralValues.message in no show POPUP", "== "
				+ GeneralValues.message);

		TextView msgTxt = (TextView) myAlertDialog.findViewById(R.id.msg);
		Button button_one = (Button) myAlertDialog.findViewById(R.id.button1);
		Button button_two = (Button) myAlertDialog.findViewById(R.id.button2);

		msgTxt.setText(cntx.getResources().getString(R.string.logout));
		button_one.setText(cntx.getString(R.string.yes_btn_notification));
		button_two.setText(cntx.getString(R.string.no_btn_notification));
		button_two.setVisibility(View.VISIBLE);

		button_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralValues.sApplicationContext = DashboardActivity.this;
				new LogoutUserAsyncClass().execute();
				myAlertDialog.dismiss();
			}
		});
		button_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();

			}
		});
		myAlertDialog.show();

	}

	/**
	 * An inner, non-static class, so its close() call reaches the enclosing activity's
	 * closeAllActivities.
	 */
	class LogoutUserAsyncClass extends AsyncTask<Void, Void, JSONObject> {

		Context context;

		Activity activity;

		/**
		 * Unlike the static field in the list tasks, each logout task holds its own connection
		 * object.
		 */
		public CommonMethod sSetconnection;// Set Connection Object

		String email, roleid, user_id, fname, lname;

		String mCheckResponse;

		InputStream is = null;

		ProgressDialog authDialog;// Progress Dialog

		JSONArray jArray01;// JsonArray Object

		String mResult = null;

		InputStream mInputStreamis = null;
		/**
		 * doInBackground sets 1 (logged out), 2 (no stream), 3 (empty reply), 4 (server failure)
		 * or 6 (exception).
		 */
		int checkResponse = 0;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */

		@Override
		protected void onPreExecute() {
			// Getting Application Context
			context =GeneralValues.sApplicationContext;

			viewProgressVisible("Logging out....");

			sSetconnection = new CommonMethod();

		}

		String mResponse = null;
		String mMessage = null;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Missing preferences default to empty strings, and the request is still sent with
			// them.
			String id = PreferenceConnector.readString(context, "user_id", "");
			String name = PreferenceConnector.readString(context, "name", "");

			// JSON Object
			JSONObject json = new JSONObject();

			try {
				json.put("name", name);
				json.put("id", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.v("Json String is", "" + json);

			// Getting URl
			String mUrl = GeneralValues.serverPath + "logout";

			Log.v("url is", "" + mUrl);

			try {
				// Sending REquest
				mInputStreamis = sSetconnection.connectionEstablished(mUrl,
						json);

				if (mInputStreamis != null) {// If Connection Established

					// Converting Response To String
					mResult = sSetconnection
							.converResponseToString(mInputStreamis);

					Log.v("Result for Login is:", "" + mResult);

					if (!mResult.equals("")) {// IF Response Is Not Empty

						PassengerLoginController controller = new PassengerLoginController();

						controller.init(mResult);

						// Checking Responsetype
						mMessage = controller.findMessage();
						mResponse = controller.findResponse();

						// Only "failure", in any letter case, counts as a failed logout. Any other
						// response value gives code 1, and a null response throws and becomes code
						// 6.
						if (mResponse.equalsIgnoreCase("failure")) {// If
																		// Response
																		// False

							checkResponse = 4;
						} else {// IF Response True

							checkResponse = 1;
						}
					} else {
						checkResponse = 3;
					}

				} else {
					checkResponse = 2;
				}

			} catch (Exception e) {
				checkResponse = 6;

			}

			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */

		@Override
		protected void onPostExecute(JSONObject jso) {
			// Progress Bar Gone
			viewProgressGone();

			switch (checkResponse) {
			case 1:
				// Disabling "logged_in" in shared preference
				PreferenceConnector.writeString(context, "logged_in", "0");
				close();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				break;
			case 2:
				sSetconnection.errorAndExit(context,
						"" + context.getText(R.string.error_http_connection));
				break;
			case 3:

				sSetconnection.errorAndExit(context,
						"" + context.getText(R.string.error_string_conversion));
				break;
			case 4:

				// Showing the server's failure message
				sSetconnection.errorAndExit(context,
						"" + mMessage);
				break;
			case 5:

				sSetconnection.errorAndExit(context,
						"" + context.getText(R.string.data_not_exist));
				break;
			case 6:

				sSetconnection.errorAndExit(context,
						"" + context.getText(R.string.unexpected_error));
				break;
			case 7:

				sSetconnection
						.errorAndExit(context,
								""
										+ context
												.getText(R.string.already_activated));
				break;
			}

		}

		/**
		 * dismiss progressbar when api has loaded
		 */
		public void viewProgressGone() {

			authDialog.dismiss();
		}

		/**
		 * view progressbar when loading for api
		 */
		public void viewProgressVisible(final String message) {

			// Titled "Log Out" and not cancelable, so it stays until onPostExecute dismisses it.
			authDialog = ProgressDialog.show(context, "Log Out", message,
					true, false);

		}
	}

	/**
	 * Delegates to closeAllActivities, which the logout task calls on success before opening
	 * LoginActivity.
	 */
	public void close() {
		closeAllActivities();
	}
}
