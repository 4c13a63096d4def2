/*
 * Shows the rating dialog after a trip and posts the star rating and comment for the current
 * booking to the add_rating endpoint. The OK handler stores the values in GeneralValues and starts
 * RatingAsyncClass. The task builds the JSON body from those shared fields, sends it on a worker
 * thread, and reports the outcome through a numeric code that onPostExecute reads. On success the
 * booking id is reset to "0", other activities are closed and the home page opens.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.BookingRequestController;
import sdei.ecab.model.PassengerLogin;
import sdei.ecab.passenger.R;

/**
 *To give ratings to the driver after the completion of trip 
 *
 */
public class AddRatingsActivity extends AppBaseActivity {

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rating_dialog);
		final RatingBar rating = (RatingBar) findViewById(R.id.ratingBar1);

		// getting the comment from comment text box
		final EditText commentText = (EditText) findViewById(R.id.comment_text);
		// Paired with unRegisterBaseActivityReceiver in onDestroy; both come from AppBaseActivity.
		registerBaseActivityReceiver();
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The task reads its context from this shared field in onPreExecute, so it must
				// point at this activity before execute(); a ProgressDialog needs an activity
				// context to show.
				GeneralValues.sApplicationContext = AddRatingsActivity.this;
				
				/*The following two lines are used to dismiss the soft keyboard, 
				* which is associated with Edittext
				*/
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				Log.d("rating issssssss", String.valueOf(rating.getRating()));
				Log.i("comment to driver isssss", commentText.getText()
						.toString().trim());
				
				/*
				 * Storing the values of rating and comment into string.*/
				GeneralValues.rating = String.valueOf(rating.getRating());
				GeneralValues.comment = commentText.getText().toString().trim();
				new RatingAsyncClass().execute();

			}
		});

	}
	
	
	/**
	 *Unregistering the receiver when the activity is destroyed 
	 * 
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		unRegisterBaseActivityReceiver();

	}

	/*
	 * 
	 * Background Async task to submit the rating and comment
	 */
	public class RatingAsyncClass extends AsyncTask<Void, Void, JSONObject> {

		private Context context;
		private ProgressDialog authDialog;
		private CommonMethod sSetconnection;
		private InputStream mInputStreamis = null;
		/**
		 * Outcome code set in doInBackground and read in onPostExecute: 1 success, 2 no stream
		 * from the connection, 3 empty body, 4 any other server message, 6 any exception.
		 */
		private int checkResponse = 0;
		String mMessage = null;
		PassengerLogin.Passenger passenger = null;
		String mResponse = null;
		private String mResult = null;
		JSONObject json = null;

		@Override
		protected void onPreExecute() {
			context = GeneralValues.sApplicationContext;
			viewProgressVisible(context.getResources()
					.getString(R.string.ratinginprogress));
			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			
		/*
		 *Creating the JSON object for the rating request
		 * */
			json = new JSONObject();
			try {
				
				// putting the booking_id of the rated trip
				json.put("booking_id", GeneralValues.booking_id);

				// putting the rating value
				json.put("rating", GeneralValues.rating);

				// putting the comment
				json.put("comment", GeneralValues.comment);
				
				//putting the rating_for for the driver
				json.put("rating_for", GeneralValues.driverRating);

			} catch (JSONException e1) {

				// A JSONException is only logged, so the request is still sent with whatever
				// fields were already added.
				e1.printStackTrace();
			}

			Log.v("Json String is", "" + json);

			String mUrl = GeneralValues.myBookingsUrl + "add_rating";
			Log.v("url for rating driver ", "" + mUrl);

			try {

				mInputStreamis = sSetconnection.connectionEstablished(mUrl,
						json);
				if (mInputStreamis != null) {
					mResult = sSetconnection
							.converResponseToString(mInputStreamis);
					Log.v("Result for rating:", "" + mResult);
					if (!mResult.equals("")) {

						BookingRequestController controller = new BookingRequestController();

						controller.init(mResult);
						mMessage = controller.findMessage();

						Log.i("message for login is", mMessage);

						// Either of two server phrases counts as success; any other message is
						// shown to the user as it is, through code 4.
						if (mMessage.contains("Comment added successfully")
								|| (mMessage.contains("message sent"))) {

							checkResponse = 1;
						}else {
							checkResponse = 4;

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

			// The return value is not used; onPostExecute works from checkResponse and mMessage.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			viewProgressGone();

			switch (checkResponse) {
			case 1:		
				Toast.makeText(context, mMessage, Toast.LENGTH_SHORT).show();
				
				// Resetting booking_id to "0" marks that no trip is active, which GCMIntentService
				// checks before adopting a newly booked cab.
				GeneralValues.booking_id = "0";
				
				closeAllActivities();
				finish();
				startActivity(new Intent(context, HomePageActivity.class));

				break;
			case 2:
				sSetconnection.errorAndExit(context,""+ context.getText(R.string.error_http_connection));

				break;

			case 3:
				sSetconnection.errorAndExit(context,""+ context.getText(R.string.error_string_conversion));
				break;

			case 4:
				// A refusal from the server closes this screen without resetting booking_id, so
				// the trip stays current.
				finish();
				Toast.makeText(
						context, mMessage, Toast.LENGTH_SHORT)
						.show();
				break;

			case 5:
				sSetconnection.errorAndExit(context,
						"" + context.getText(R.string.data_not_exist));
				break;

			case 6:
				sSetconnection.errorAndExit(context, "Error occured------ ");
				break;

			case 7:
				sSetconnection.errorAndExit(context,
						"" + context.getText(R.string.already_activated));
				break;

			default:
				break;
			}

		}

		public void viewProgressVisible(String message) {
			authDialog = ProgressDialog.show(context, "", message, true,
					false);
		}

		public void viewProgressGone() {
			// authDialog is set in onPreExecute, which runs before onPostExecute, so the dialog is
			// there to dismiss.
			authDialog.dismiss();
		}
	}

}
