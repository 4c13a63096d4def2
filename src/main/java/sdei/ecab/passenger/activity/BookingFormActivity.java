/*
 * Collects a cab booking and sends it. onCreate resets the shared booking fields and loads the cab
 * and payment lists in the background, and the image-view radios update those fields as the user
 * changes them. Book now runs checkAll, which copies the validated form into GeneralValues, then
 * starts BookCabAsyncClass. The task reads those fields to geocode any address whose position is
 * unknown and to build the JSON body. It records its outcome as an integer code during the
 * background work and turns it into a dialog, or a driver wait and finish, on the main thread.
 */
package sdei.ecab.passenger.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.BookCabCounter;
import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.BookingRequestController;
import sdei.ecab.controller.GoogleDestinationAddressController;
import sdei.ecab.model.GoogleDestinationAddress;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;

/**
 * Booking form. The spinners are public static because TaxiTypeDataAsyncClass and
 * PaymentTypesAsyncClass set their adapters directly. The choices of the form are kept in the
 * booking fields of GeneralValues and posted by BookCabAsyncClass.
 */
public class BookingFormActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Each onCreate overwrites these with the new instance's views, so they always point at the
	 * latest form.
	 */
	public static Spinner mTaxiType, mTaxiTypeTwo, mModeOfPayment;

	/**
	 * Image views drawn as radio buttons; onClick swaps the checked and unchecked drawables to
	 * show the choice.
	 */
	ImageView radioImmediate, radioAdvance, radioTaxiOne, radioTaxiTwo;
	/**
	 * The form starts with an immediate booking of one taxi.
	 */
	boolean immediateChecked = true, advanceChecked = false;
	/**
	 * Exactly one flag of each pair is true, and onClick flips both together with the matching
	 * GeneralValues field.
	 */
	boolean taxiOneChecked = true, taxiTwoChecked = false;

	private LinearLayout mAdvanceLayout;
	private EditText mBookingDate, mBookingTime, mPickupAddress, mDestinationAddress;
	private Button mChooseDate, mChooseTime, mBookNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_form);
		// This is paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();

		radioImmediate = (ImageView) findViewById(R.id.taxi_immediate);
		radioAdvance = (ImageView) findViewById(R.id.taxi_adavance);
		radioTaxiOne = (ImageView) findViewById(R.id.taxi_one);
		radioTaxiTwo = (ImageView) findViewById(R.id.taxi_two);
		// Shown only for an advance booking; onClick toggles it along with the booking-type
		// radios.
		mAdvanceLayout = (LinearLayout) findViewById(R.id.immidiatelayout);
		mBookingDate = (EditText) findViewById(R.id.booking_date);
		mBookingTime = (EditText) findViewById(R.id.booking_time);
		mChooseDate = (Button) findViewById(R.id.choosedate);
		mChooseTime = (Button) findViewById(R.id.choosetime);
		mPickupAddress = (EditText) findViewById(R.id.pickup_address);
		mDestinationAddress = (EditText) findViewById(R.id.destination_address);
		mModeOfPayment = (Spinner) findViewById(R.id.mode_of_payment);
		mTaxiType = (Spinner) findViewById(R.id.taxi_type_one);
		mTaxiTypeTwo = (Spinner) findViewById(R.id.taxi_type_two);
		mBookNow = (Button) findViewById(R.id.booknow);

		// The booking fields are static, so they are set back to the form's starting state.
		GeneralValues.booking_type = 0;
		GeneralValues.number_of_taxis = 1;
		// NA is the value posted as taxi_type_2 whenever only one taxi is booked; checkAll sets it
		// again on submit.
		GeneralValues.taxi_type_2 = "NA";
		radioImmediate.setBackgroundResource(R.drawable.checked);
		radioAdvance.setBackgroundResource(R.drawable.unchecked);
		radioTaxiOne.setBackgroundResource(R.drawable.checked);
		radioTaxiTwo.setBackgroundResource(R.drawable.unchecked);
		// The hidden views match the starting flags: with an immediate booking of one taxi,
		// neither this layout nor the second cab spinner is needed.
		mAdvanceLayout.setVisibility(View.GONE);
		mTaxiTypeTwo.setVisibility(View.GONE);

		radioImmediate.setOnClickListener(this);
		radioAdvance.setOnClickListener(this);
		radioTaxiOne.setOnClickListener(this);
		radioTaxiTwo.setOnClickListener(this);
		mChooseDate.setOnClickListener(this);
		mChooseTime.setOnClickListener(this);
		mBookingDate.setOnClickListener(this);
		mBookingTime.setOnClickListener(this);
		mBookNow.setOnClickListener(this);

		// The tasks take their context from this shared field.
		GeneralValues.sApplicationContext = this;
		// The two tasks are started without waiting on each other, so the spinners may fill in
		// either order.
		new TaxiTypeDataAsyncClass().execute();
		new PaymentTypesAsyncClass().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; skipping it would leak the receiver with the
		// destroyed activity.
		unRegisterBaseActivityReceiver();
	}

	/**
	 * The image views act as radio buttons in two pairs. Tapping the one already checked does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taxi_immediate:
			if (this.immediateChecked != true) {
				radioImmediate.setBackgroundResource(R.drawable.checked);
				radioAdvance.setBackgroundResource(R.drawable.unchecked);
				mAdvanceLayout.setVisibility(View.GONE);
				// 0 marks an immediate booking and 1 an advance one; checkAll and the request body
				// both read this value.
				GeneralValues.booking_type = 0;
				immediateChecked = true;
				advanceChecked = false;
			}
			break;
		case R.id.taxi_adavance:
			if (this.advanceChecked != true) {
				radioImmediate.setBackgroundResource(R.drawable.unchecked);
				radioAdvance.setBackgroundResource(R.drawable.checked);
				mAdvanceLayout.setVisibility(View.VISIBLE);
				GeneralValues.booking_type = 1;
				advanceChecked = true;
				immediateChecked = false;
			}
			break;
		case R.id.taxi_one:
			if (this.taxiOneChecked != true) {
				radioTaxiOne.setBackgroundResource(R.drawable.checked);
				radioTaxiTwo.setBackgroundResource(R.drawable.unchecked);
				mTaxiTypeTwo.setVisibility(View.GONE);
				GeneralValues.number_of_taxis = 1;
				taxiOneChecked = true;
				taxiTwoChecked = false;
			}
			break;
		case R.id.taxi_two:
			if (this.taxiTwoChecked != true) {
				radioTaxiOne.setBackgroundResource(R.drawable.unchecked);
				radioTaxiTwo.setBackgroundResource(R.drawable.checked);
				mTaxiTypeTwo.setVisibility(View.VISIBLE);
				// Two taxis make checkAll require a second cab type and post it as taxi_type_2.
				GeneralValues.number_of_taxis = 2;
				taxiTwoChecked = true;
				taxiOneChecked = false;
			}
			break;
		case R.id.choosedate:
		// The date field and its button open the same picker, so tapping either one works.
		case R.id.booking_date:
			showDatePicker();
			break;
		case R.id.choosetime:
		case R.id.booking_time:
			showTimePicker();
			break;
		case R.id.booknow:
			if (checkAll()) {
				Log.e("Book now", "== type " + GeneralValues.booking_type
						+ " taxis " + GeneralValues.number_of_taxis);
				// Refreshed so the task, which reads it in onPreExecute, shows its dialogs on this
				// form.
				GeneralValues.sApplicationContext = this;
				new BookCabAsyncClass().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the platform's date picker on today's date. The chosen date is written as yyyy-MM-dd,
	 * the form the bookings list reads back.
	 */
	private void showDatePicker() {
		// Today's date only seeds the picker; past dates are not blocked here but are rejected by
		// checkAll for an advance booking.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1: monthOfYear 2 and
						// dayOfMonth 5 give yyyy-03-05, zero-padded to match the parse pattern in
						// checkAll.
						mBookingDate.setText(String.format("%04d-%02d-%02d",
								year, monthOfYear + 1, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}

	/**
	 * Opens the platform's 24 hour time picker on the current time. The chosen time is written as
	 * HH:mm.
	 */
	private void showTimePicker() {
		Calendar calendar = Calendar.getInstance();
		TimePickerDialog timeDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Padding keeps two digits, so 9:05 becomes 09:05, which the HH:mm part of
						// checkAll's parse pattern accepts.
						mBookingTime.setText(String.format("%02d:%02d",
								hourOfDay, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		timeDialog.show();
	}

	/**
	 * Checks the form in order (pickup, destination, cab type, payment mode, and for an advance
	 * booking a date and time later than now) and stops at the first failure. A failing address
	 * gets an error and takes focus; the other checks show a toast. On success every value is
	 * kept in its GeneralValues field.
	 */
	public Boolean checkAll() {
		// Returned false on every failure branch, and true only after all values are stored.
		Boolean flag = false;
		// Trimmed, so an address of only spaces counts as empty.
		String pickup = mPickupAddress.getText().toString().trim();
		String destination = mDestinationAddress.getText().toString().trim();
		// A spinner with no adapter or no items reports INVALID_POSITION, which isChosen rejects.
		int taxiPosition = mTaxiType.getSelectedItemPosition();
		int taxiTwoPosition = mTaxiTypeTwo.getSelectedItemPosition();
		int paymentPosition = mModeOfPayment.getSelectedItemPosition();

		if (pickup.equalsIgnoreCase("")) {
			mPickupAddress.setError(getResources().getString(
					R.string.enter_pickup_address));
			mPickupAddress.requestFocus();
		} else if (destination.equalsIgnoreCase("")) {
			mDestinationAddress.setError(getResources().getString(
					R.string.enter_dest_address));
			mDestinationAddress.requestFocus();
		} else if (!isChosen(GeneralValues.cabIds, taxiPosition)
				|| (GeneralValues.number_of_taxis == 2 && !isChosen(
						GeneralValues.cabIds, taxiTwoPosition))) {
			// Reached when the first cab type is missing, or the second one when two taxis are
			// chosen; the hidden second spinner never blocks a one-taxi booking.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_taxitype),
					Toast.LENGTH_SHORT).show();
			mTaxiType.requestFocus();
		} else if (!isChosen(GeneralValues.paymentModeIds, paymentPosition)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_paymenttype),
					Toast.LENGTH_SHORT).show();
			mModeOfPayment.requestFocus();
		} else {
			Date bookingDate = null;
			if (GeneralValues.booking_type == 1) {
				// Non-lenient parsing rejects impossible values such as hour 25 or month 13
				// instead of rolling them over, so only a real date and time passes.
				SimpleDateFormat parseFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				parseFormat.setLenient(false);
				try {
					// An empty date or time fails to parse; the catch turns that into null, which
					// is handled like a past time.
					bookingDate = parseFormat.parse(mBookingDate.getText()
							.toString().trim()
							+ " " + mBookingTime.getText().toString().trim());
				} catch (Exception e) {
					Log.e("Booking date", "== " + e.toString());
					bookingDate = null;
				}
				// after() is strict, so a time equal to now fails too; the text is read in the
				// device's default zone, the same zone later sent as time_zone.
				if (bookingDate == null || !bookingDate.after(new Date())) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.date_check),
							Toast.LENGTH_SHORT).show();
					// Returns directly, leaving the GeneralValues fields from any earlier attempt
					// as they were.
					return false;
				}
			} else {
				// An immediate booking uses the moment of the tap as its date and time.
				bookingDate = new Date();
			}

			GeneralValues.pick_up_address = pickup;
			GeneralValues.destination_address = destination;
			// The spinner position indexes cabIds directly, so the adapter and this list must keep
			// the same order.
			GeneralValues.taxi_type_1 = GeneralValues.cabIds.get(taxiPosition);
			// taxi_type is the value the request posts, and it always equals the first cab type.
			GeneralValues.taxi_type = GeneralValues.taxi_type_1;
			if (GeneralValues.number_of_taxis == 2) {
				GeneralValues.taxi_type_2 = GeneralValues.cabIds
						.get(taxiTwoPosition);
			} else {
				GeneralValues.taxi_type_2 = "NA";
			}
			GeneralValues.payment_mode = GeneralValues.paymentModeIds
					.get(paymentPosition);
			// The bookings list reads dates as yyyy-MM-dd and times as HH:mm:ss.
			GeneralValues.booking_date = new SimpleDateFormat("yyyy-MM-dd")
					.format(bookingDate);
			// For an advance booking the seconds are always 00, since the picker works in minutes;
			// an immediate booking carries the current seconds.
			GeneralValues.booking_time = new SimpleDateFormat("HH:mm:ss")
					.format(bookingDate);
			// The device's zone id travels with the local date and time; both were produced in
			// this zone.
			GeneralValues.time_zone = TimeZone.getDefault().getID();
			flag = true;
		}
		return flag;
	}

	/**
	 * The cab and payment lists have no placeholder row, so any selected position of a loaded
	 * list is a choice. Before a list is loaded nothing is chosen.
	 */
	private boolean isChosen(ArrayList<String> ids, int position) {
		// Rejects a null list, INVALID_POSITION (-1) and any position past the end, so the get
		// calls in checkAll stay in range.
		return ids != null && position != AdapterView.INVALID_POSITION
				&& position < ids.size();
	}

	/**
	 * Finds the positions of the addresses not already known through the geocoding web service,
	 * then posts the booking. An accepted booking starts the wait for a driver and closes the
	 * form; a refusal leaves the form open with the server's message.
	 */
	class BookCabAsyncClass extends AsyncTask<Void, String, JSONObject> {
		/**
		 * Taken from GeneralValues in onPreExecute rather than passed in, so the activity must set
		 * that field before execute.
		 */
		Context context;
		public CommonMethod sSetconnection;
		ProgressDialog authDialog;
		InputStream mInputStreamis = null;
		String mResult = null, mMessage = null, mResponse = null;
		/**
		 * Outcome read by onPostExecute: 1 accepted, 2 no connection, 3 empty reply, 4 refused, 6
		 * exception, 8 pickup not found, 9 destination not found; 0 matches no case, so only the
		 * dialog closes.
		 */
		int checkResponse = 0;

		@Override
		protected void onPreExecute() {
			context = GeneralValues.sApplicationContext;
			// When either position flag is false, geocoding runs first, so the first message is
			// about checking the address.
			if (!GeneralValues.pickUpAddress || !GeneralValues.destinationAddress) {
				viewProgressVisible(context.getResources().getString(
						R.string.validating_address));
			} else {
				viewProgressVisible(context.getResources().getString(
						R.string.book_a_cap_loader));
			}
			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			try {
				// Geocoding is skipped when the flag says this position is already in
				// GeneralValues.
				if (!GeneralValues.pickUpAddress) {
					String[] position = findPosition(GeneralValues.pick_up_address);
					if (position == null) {
						// code 2 or 3 is already set when the service was not reached
						if (checkResponse == 0)
							checkResponse = 8;
						// Returning stops before the booking is posted; the return value is
						// ignored, because onPostExecute reads checkResponse.
						return null;
					}
					GeneralValues.pick_up_address_lat = position[0];
					GeneralValues.pick_up_address_long = position[1];
				}
				if (!GeneralValues.destinationAddress) {
					String[] position = findPosition(GeneralValues.destination_address);
					if (position == null) {
						if (checkResponse == 0)
							checkResponse = 9;
						return null;
					}
					GeneralValues.deatination_address_lat = position[0];
					GeneralValues.destination_address_long = position[1];
				}
				// Changes the dialog text once geocoding is done; publishProgress delivers it to
				// onProgressUpdate on the main thread.
				publishProgress(context.getResources().getString(
						R.string.book_a_cap_loader));

				// Every value comes from the shared fields written by checkAll and by the
				// geocoding above, so checkAll must have succeeded first.
				JSONObject json = new JSONObject();
				try {
					// Read from preferences with an empty default, so with no stored user id an
					// empty id is sent.
					json.put("passenger_id", PreferenceConnector.readString(
							context, "user_id", ""));
					json.put("pick_up_address", GeneralValues.pick_up_address);
					json.put("pick_up_lat", GeneralValues.pick_up_address_lat);
					json.put("pick_up_lng", GeneralValues.pick_up_address_long);
					json.put("destination", GeneralValues.destination_address);
					json.put("destination_lat", GeneralValues.deatination_address_lat);
					json.put("destination_lng", GeneralValues.destination_address_long);
					json.put("booking_type", GeneralValues.booking_type);
					json.put("booking_date", GeneralValues.booking_date);
					json.put("booking_time", GeneralValues.booking_time);
					json.put("time_zone", GeneralValues.time_zone);
					json.put("number_of_taxis", GeneralValues.number_of_taxis);
					json.put("taxi_type", GeneralValues.taxi_type);
					json.put("taxi_type_2", GeneralValues.taxi_type_2);
					json.put("payment_mode", GeneralValues.payment_mode);
					json.put("device_id", GeneralValues.device_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v("Json String is", "" + json);

				String mUrl = GeneralValues.myBookingsUrl + "bookcab";
				Log.v("url for book a cab ", "" + mUrl);
				// A null stream stands for both no connection and an http error status, and both
				// are reported as code 2.
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for book cab  is:", "" + mResult);
					// An empty string is how converResponseToString signals a read failure, so it
					// maps to code 3.
					if (!mResult.equals("")) {
						BookingRequestController controller = new BookingRequestController();
						controller.init(mResult);
						mMessage = controller.findMessage();
						mResponse = controller.findResponse();
						// Any response other than success, whatever its case, counts as a refusal
						// and shows the server's message.
						if (mResponse.equalsIgnoreCase("success")) {
							checkResponse = 1;
						} else {
							checkResponse = 4;
						}
					} else {
						checkResponse = 3;
					}
				} else {
					checkResponse = 2;
				}
			} catch (Exception e) {
				Log.e("Exception ==", " == " + e.toString());
				// Any exception thrown along the way, during geocoding, parsing or the request,
				// ends as code 6 and the generic error.
				checkResponse = 6;
			}
			return null;
		}

		/**
		 * Asks Google's geocoding web service for the address. Returns the latitude and longitude
		 * of the first result, or null when there is none (checkResponse 2 or 3 when the service
		 * gave no reply).
		 */
		private String[] findPosition(String address) throws Exception {
			// The address is URL-encoded so spaces and commas survive as a query value.
			String mUrl = "http://maps.googleapis.com/maps/api/geocode/json?address="
					+ URLEncoder.encode(address, "UTF-8") + "&sensor=false";
			Log.v("url for address ", "" + mUrl);
			InputStream addressStream = sSetconnection.connectionEstablished(mUrl);
			if (addressStream == null) {
				checkResponse = 2;
				return null;
			}
			String addressResult = sSetconnection.converResponseToString(addressStream);
			Log.v("Result for address is:", "" + addressResult);
			if (addressResult.equals("")) {
				checkResponse = 3;
				return null;
			}
			GoogleDestinationAddressController addressController = new GoogleDestinationAddressController();
			addressController.init(addressResult);
			String mStatus = addressController.findStatus();
			Log.v("mStatus==>", "==" + mStatus);
			ArrayList<GoogleDestinationAddress.result> results = addressController
					.findAddress();
			// A status other than OK, or an empty list, returns null without setting a code, so
			// the caller sets 8 or 9.
			if (!"OK".equalsIgnoreCase(mStatus) || results == null
					|| results.size() == 0) {
				return null;
			}
			// Only the first result is used; its latitude and longitude are passed on as the
			// strings the reply holds.
			GoogleDestinationAddress.result.geometry.location location = results
					.get(0).getgeometry().getlocation();
			return new String[] { location.getlat(), location.getlng() };
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Reuses the dialog shown in onPreExecute; only its message changes.
			authDialog.setMessage(values[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Dismissed before the switch, so the dialog closes for every code, including 0.
			viewProgressGone();
			switch (checkResponse) {
			case 1:
				// The server's message is also stored in GeneralValues, where it outlives this
				// form.
				GeneralValues.message = mMessage;
				// The wait for a driver runs on after the form is closed.
				BookCabCounter counter = new BookCabCounter(60000, 1000);
				counter.setContext(context);
				counter.start();
				Toast.makeText(context, "" + mMessage, Toast.LENGTH_LONG).show();
				// Closes only this form; the booking values stay in GeneralValues.
				finish();
				break;
			case 2:
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.error_http_connection));
				break;
			case 3:
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.error_string_conversion));
				break;
			case 4:
				// A refusal shows the server's own text, so the user sees why the booking was not
				// accepted.
				sSetconnection.errorAndExit(context, "" + mMessage);
				break;
			case 6:
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.unexpected_error));
				break;
			case 8:
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.pickup_address_not_valid));
				break;
			case 9:
				sSetconnection.errorAndExit(context, ""
						+ context.getText(R.string.no_address_found));
				break;
			}
		}

		public void viewProgressGone() {
			authDialog.dismiss();
		}

		public void viewProgressVisible(String message) {
			// Indeterminate and not cancelable, so the user cannot dismiss it and must wait for
			// onPostExecute.
			authDialog = ProgressDialog.show(context, "", message, true, false);
		}
	}

}
