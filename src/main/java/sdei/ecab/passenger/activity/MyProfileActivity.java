/*
 * Shows the passenger's stored profile for editing and sends the changes to the server. onCreate
 * fills the fields from preferences and starts the country load. Each spinner selection stores the
 * chosen id and name in GeneralValues, and a country or state selection starts the load for the
 * next level down. The register button runs checkAll, copies the trimmed field values and the
 * selected ids and names into the static strings, and starts UpdateProfileAsyncClass. That task
 * reads those statics on a background thread and, on success, writes them back to preferences and
 * closes the screen.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.PassengerLoginController;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;

/**
 * Handles taps for the register button and both gender images through the one onClick below.
 */
public class MyProfileActivity extends AppBaseActivity implements View.OnClickListener{
	private EditText mConfirmPassword, mPassword;
	private Button mRegister;
	/**
	 * Static, so these refer to the views of the most recently created instance of this screen.
	 */
	public static EditText mUserName, mUserLastName,mStreetName,
	mHouseNumber,mAptName,mMobileNumber,mEmail;
	public static Spinner sCountrySpinner, sStateSpinner, sCitySpinner ;

	/**
	 * Filled from preferences in onCreate, overwritten with trimmed input in onClick, then read by
	 * UpdateProfileAsyncClass in both doInBackground and onPostExecute; being static, every
	 * instance shares them.
	 */
	public static String nameString, lastNameString,  countryidString, stateidString, cityidString,
	countryString, cityString, stateString, passwordString, streetString,  aptString,
	hnoString, mobileString, emailString, genderString;

	ImageView radioMale,radioFemale;
	/**
	 * The two flags record which gender image shows as checked, and onClick uses them to ignore a
	 * tap on the option already chosen; male is the default.
	 */
	boolean maleChecked=true;
	boolean femaleChecked=false;
	/**
	 * Stays null until a register tap passes validation, and is kept so onDestroy can cancel it.
	 */
	UpdateProfileAsyncClass mUpdateTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myprofile);
		registerBaseActivityReceiver();
		radioMale = (ImageView) findViewById(R.id.radiomale);
		radioFemale = (ImageView) findViewById(R.id.radiofemale);
		mConfirmPassword = (EditText) findViewById(R.id.confirmpasswordtxt);

		sCountrySpinner = (Spinner) findViewById(R.id.country_name);
		sStateSpinner = (Spinner) findViewById(R.id.state_name);
		sCitySpinner = (Spinner) findViewById(R.id.city_name);
		mRegister = (Button) findViewById(R.id.register_btn);
		mUserName = (EditText) findViewById(R.id.nametxt);
		mUserLastName = (EditText) findViewById(R.id.last_nametxt);
		mStreetName = (EditText) findViewById(R.id.street_name);
		mHouseNumber = (EditText) findViewById(R.id.addresstxt);
		mAptName = (EditText) findViewById(R.id.apt_name);
		mMobileNumber = (EditText) findViewById(R.id.numbertxt);
		mEmail = (EditText) findViewById(R.id.emailtxt);
		mPassword = (EditText) findViewById(R.id.passwordtxt);
		// setRawInputType brings up the number keyboard without installing a digits-only key
		// listener, so other characters can still be entered.
		mHouseNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mAptName.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mUserName.requestFocus();

		GeneralValues.passclass = "My Profile";

		// Every key defaults to "", so a missing value shows as an empty field, and the gender
		// checks below then match neither M nor F.
		nameString = PreferenceConnector.readString(getApplicationContext(),"name", "");
		lastNameString = PreferenceConnector.readString(getApplicationContext(),"lastname", "");
		countryidString = PreferenceConnector.readString(getApplicationContext(),"country", "");
		stateidString = PreferenceConnector.readString(getApplicationContext(),"state", "");
		cityidString= PreferenceConnector.readString(getApplicationContext(),"city", "");
		passwordString = PreferenceConnector.readString(getApplicationContext(),"password", "");
		streetString = PreferenceConnector.readString(getApplicationContext(),"street", "");
		aptString = PreferenceConnector.readString(getApplicationContext(),"apartment", "");
		hnoString = PreferenceConnector.readString(getApplicationContext(),"houseno", "");
		mobileString = PreferenceConnector.readString(getApplicationContext(),"mobile", "");
		emailString = PreferenceConnector.readString(getApplicationContext(),"email", "");
		genderString = PreferenceConnector.readString(getApplicationContext(),"gender", "");

		// Prefill sets the images, the local flags and GeneralValues.genderString, which the update
		// sends. Any stored value other than M or F keeps the male flag with the layout's own images.
		if(genderString.equalsIgnoreCase("M")){
			Log.e("maleChecked ==  ", "==  "+maleChecked);
			GeneralValues.genderString = "M";
			radioMale.setBackgroundResource(R.drawable.checked);
			radioFemale.setBackgroundResource(R.drawable.unchecked);
			maleChecked=true;
		}
		if(genderString.equalsIgnoreCase("F")){
			GeneralValues.genderString = "F";
			radioFemale.setBackgroundResource(R.drawable.checked);
			radioMale.setBackgroundResource(R.drawable.unchecked);
			femaleChecked=true;
			maleChecked=false;
		}
		mUserName.setText(nameString);
		mUserLastName.setText(lastNameString);
		mEmail.setText(emailString);
		mMobileNumber.setText(mobileString);
		mPassword.setText(passwordString);
		mStreetName.setText(streetString);
		mAptName.setText(aptString);
		mHouseNumber.setText(hnoString);
		Log.e("countryidString", "== "+ countryidString);


		// On Next from the last name, the keyboard is hidden and focus jumps to the country
		// spinner, which is made focusable in touch mode first so requestFocus can take effect.
		// Returning false lets the default handling still run.
		mUserLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				Log.e("FOR NAME EDIT TEXT","actionId ==  "+actionId);
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm =(InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					Log.v("####################", "SET FOCUS TO COUNTRY SPINNER");
					sCountrySpinner.setFocusable(true);
					sCountrySpinner.setFocusableInTouchMode(true);
					sCountrySpinner.requestFocus();
				}
				return false;
			}
		});


		// On Done from the password field, focus moves to the register button in the same way; the
		// confirm-password field is not part of this chain.
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				Log.e("FOR NAME EDIT TEXT","actionId ==  "+actionId);
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm =(InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					Log.v("####################", "SET FOCUS TO BUTTON");
					mRegister.setFocusable(true);
					mRegister.setFocusableInTouchMode(true);
					mRegister.requestFocus();
				}
				return false;
			}
		});


		// Set before any background load starts; UpdateProfileAsyncClass reads its context from
		// this shared field in onPreExecute.
		GeneralValues.sApplicationContext = MyProfileActivity.this;
		new CountryDataAsyncClass().execute();


		// pos indexes GeneralValues.countryIds and countryNames, so those lists must line up entry
		// for entry with the spinner's items. Every selection, including the first entry, starts a
		// new state load, while focus moves on only for an entry other than the first.
		sCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {

				GeneralValues.sSelectedCountryId = GeneralValues.countryIds.get(pos);
				GeneralValues.sSelectedCountryName = GeneralValues.countryNames.get(pos);
				new StateDataAsyncClass().execute();

				if(pos != 0) {
					
					sStateSpinner.setFocusable(true);
					sStateSpinner.setFocusableInTouchMode(true);
					sStateSpinner.requestFocus();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Same pattern one level down: the state selection is stored from stateIds and stateNames,
		// and a city load is started.
		sStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {

				GeneralValues.sSelectedStateId = GeneralValues.stateIds.get(pos);
				GeneralValues.sSelectedStateName = GeneralValues.stateNames.get(pos);
				new CityDataAsyncClass().execute();
				if(pos != 0) {
					sCitySpinner.setFocusable(true);
					sCitySpinner.setFocusableInTouchMode(true);
					sCitySpinner.requestFocus();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		sCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				GeneralValues.sSelectedCityId = GeneralValues.cityIds.get(pos);
				GeneralValues.sSelectedCityName = GeneralValues.cityNames.get(pos);
				// Focus skips ahead to the house number unless pos is 0 or equals
				// GeneralValues.sDefaultCountrySelection. If that value is 3, for example, picking
				// the fourth city leaves focus where it is.
				if(pos != 0  && pos != GeneralValues.sDefaultCountrySelection) {

					mHouseNumber.setFocusable(true);
					mHouseNumber.setFocusableInTouchMode(true);
					mHouseNumber.requestFocus();

				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mRegister.setOnClickListener(this);
		radioFemale.setOnClickListener(this);
		radioMale.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// An update still running ends with the screen: its dialog closes now and no result
		// reaches the screen.
		if (mUpdateTask != null) {
			mUpdateTask.cancel(true);
			mUpdateTask.viewProgressGone();
		}
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure. That field gets an error,
	 * is cleared and takes focus, and false is returned. For example, a blank last name is
	 * reported before the spinners are even looked at. The spinner checks compare the names stored
	 * by the listeners against the placeholder texts. The apartment field is never checked, so it
	 * may be empty.
	 */
	public Boolean checkAll() {
		boolean validate=true;
		// A field of only spaces counts as blank too, since onClick trims each value it sends.
		if (mUserName.getText().toString().equalsIgnoreCase("") || mUserName.getText().toString().trim().equalsIgnoreCase("")) {
			mUserName.setError(getResources().getString(R.string.enter_name_error));
			mUserName.setText("");
			mUserName.requestFocus();
			validate=false;
		}else if(mUserLastName.getText().toString().equalsIgnoreCase("") || mUserLastName.getText().toString().trim().equalsIgnoreCase("")){
			mUserLastName.setError(getResources().getString(R.string.enter_lastname_error));
			mUserLastName.setText("");
			mUserLastName.requestFocus();
			validate=false;
		}else if(GeneralValues.sSelectedCountryName.equalsIgnoreCase("Select your country")){
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_country_error), Toast.LENGTH_SHORT) .show();
			sCountrySpinner.requestFocus();
			validate=false;
		}else if(GeneralValues.sSelectedStateName.equalsIgnoreCase("Select your state")){
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_state_error), Toast.LENGTH_SHORT) .show();
			sStateSpinner.requestFocus();
			validate=false;
		}else if(GeneralValues.sSelectedCityName.equalsIgnoreCase("Select your city")){
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_city_error), Toast.LENGTH_SHORT) .show();
			sCitySpinner.requestFocus();
			validate=false;
		}else if(mHouseNumber.getText().toString().equalsIgnoreCase("") || mHouseNumber.getText().toString().trim().equalsIgnoreCase("")){
			mHouseNumber.setError(getResources().getString(R.string.enter_hno_error));
			mHouseNumber.setText("");
			mHouseNumber.requestFocus();
			validate=false;
		}else if(mStreetName.getText().toString().equalsIgnoreCase("") || mStreetName.getText().toString().trim().equalsIgnoreCase("")){
			mStreetName.setError(getResources().getString(R.string.enter_street_error));
			mStreetName.setText("");
			mStreetName.requestFocus();
			validate=false;
		}else if(mMobileNumber.getText().toString().equalsIgnoreCase("") || mMobileNumber.getText().toString().trim().equalsIgnoreCase("")){
			mMobileNumber.setError(getResources().getString(R.string.enter_mobile_error));
			mMobileNumber.setText("");
			mMobileNumber.requestFocus();
			validate=false;
		}else if(mEmail.getText().toString().equalsIgnoreCase("") || mEmail.getText().toString().trim().equalsIgnoreCase("")){
			mEmail.setError(getResources().getString(R.string.enter_email_error));
			mEmail.setText("");
			mEmail.requestFocus();
			validate=false;
		} else if (!CommonMethod.checkEmail(mEmail.getText().toString())) {
			mEmail.setError(getResources().getString(R.string.enter_valid_email_error));
			mEmail.setText("");
			mEmail.requestFocus();
			validate=false;
		}else if(mPassword.getText().toString().equalsIgnoreCase("") || mPassword.getText().toString().trim().equalsIgnoreCase("")){
			mPassword.setError(getResources().getString(R.string.enter_password_error));
			mPassword.setText("");
			mPassword.requestFocus();
			validate=false;
		}else if(!mConfirmPassword.getText().toString().equals(mPassword.getText().toString())){
			mConfirmPassword.setError(getResources().getString(R.string.enter_confrim_password_error));
			mConfirmPassword.setText("");
			mConfirmPassword.requestFocus();
			validate=false;
		}
		return validate;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radiomale:
			// Tapping the option that is already checked does nothing, so exactly one of the two
			// always stays selected.
			if(!maleChecked){
				radioMale.setBackgroundResource(R.drawable.checked);
				radioFemale.setBackgroundResource(R.drawable.unchecked);
				GeneralValues.genderString = "M";
				maleChecked=true;
				femaleChecked=false;
			}
			break;
		case R.id.radiofemale:
			if(!femaleChecked){
				GeneralValues.genderString = "F";
				radioMale.setBackgroundResource(R.drawable.unchecked);
				radioFemale.setBackgroundResource(R.drawable.checked);
				femaleChecked=true;
				maleChecked=false;
			}
			break;

		case R.id.register_btn:
			boolean flag = checkAll();
			// The values are copied only after validation passes; the ids and names come from the
			// last spinner selections held in GeneralValues.
			if(flag){
				nameString = mUserName.getText().toString().trim();
				lastNameString = mUserLastName.getText().toString().trim();
				countryidString = GeneralValues.sSelectedCountryId;
				stateidString = GeneralValues.sSelectedStateId;
				cityidString= GeneralValues.sSelectedCityId;
				
				countryString =  GeneralValues.sSelectedCountryName;
				stateString = GeneralValues.sSelectedStateName;
				cityString= GeneralValues.sSelectedCityName;
				
				passwordString = mPassword.getText().toString().trim();
				streetString = mStreetName.getText().toString().trim();
				aptString = mAptName.getText().toString().trim();
				hnoString =mHouseNumber.getText().toString().trim(); 
				mobileString = mMobileNumber.getText().toString().trim();
				emailString =mEmail.getText().toString().trim();
				Log.e("On Clicked", "========");
				// Set again right before the task starts because its onPreExecute reads this
				// field, which other screens may have changed since onCreate.
				GeneralValues.sApplicationContext = MyProfileActivity.this;
				// Only the newest task is held in the field, and that is the one onDestroy
				// cancels.
				mUpdateTask = new UpdateProfileAsyncClass();
				mUpdateTask.execute();
			}

			break;


		}
	}
	/**
	 * A non-static inner class, so it can finish this activity and read the outer static strings.
	 */
	public class UpdateProfileAsyncClass extends AsyncTask<Void, Void, JSONObject>{

		private ProgressDialog authDialog;
		private InputStream mInputStreamis = null;
		private CommonMethod sSetconnection;
		private Context context ;
		String id;
		/**
		 * Carries the outcome from doInBackground to onPostExecute. This task sets only 1 for
		 * success, 2 for no stream, 3 for an empty response, 4 for a "failure" message and 6 for
		 * an exception.
		 */
		private int checkResponse = 0;
		private String  mResult = null;
		@Override
		protected void onPreExecute() {
			context = GeneralValues.sApplicationContext;
			viewProgressVisible(context.getResources().getString(R.string.updating));
			sSetconnection = new CommonMethod();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			// Defaults to "" when no user id is stored, and is written back under the same key on
			// success.
			id = PreferenceConnector.readString(context,"user_id", "");
			JSONObject json = new JSONObject();
			try {
				json.put("id", id);
				json.put("name", nameString);
				json.put("last_name", lastNameString);
				json.put("email", emailString);
				json.put("mobile", mobileString);
				json.put("apartment", aptString);
				json.put("house_no", hnoString);
				json.put("city_id", cityidString);
				json.put("state_id", stateidString);
				json.put("country_id", countryidString);
				json.put("street", streetString);
				json.put("street", streetString);
				json.put("gender", GeneralValues.genderString);
				json.put("password", passwordString);
				json.put("device_id", GeneralValues.device_id);
				json.put("registration_id", GeneralValues.sLoggedinUserDeviceId);
				json.put("device_type", "android");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The profile JSON is handed to CommonMethod.connectionEstablished along with this URL
			// built from GeneralValues.serverPath.
			String mUrl = GeneralValues.serverPath + "passenger_Registration";
			Log.v("url is", ""+mUrl);
			try {
				mInputStreamis = sSetconnection.connectionEstablished(mUrl,json);
				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for Login is:", ""+mResult);
					if (!mResult.equals("")) {
						PassengerLoginController controller = new PassengerLoginController();
						controller.init(mResult);
						String mMessage= controller.findMessage();
						Log.i("message for login is", mMessage);	
						// Only the message "failure" (any case) counts as rejection. Any other
						// message, such as "success" or "ok", is treated as success.
						if(mMessage.equalsIgnoreCase("failure")){
							checkResponse = 4;
						}else{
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

			// The returned value is not used; onPostExecute branches on checkResponse instead.
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			// Dismissed before the branch, so the dialog closes whatever the outcome.
			viewProgressGone();
			switch (checkResponse) {
			case 1:
				// Saves the sent values under the keys onCreate reads, except the password, which
				// is not written here. Under country, state and city the selected names are
				// stored.
				PreferenceConnector.writeString(context,"user_id", id);
				PreferenceConnector.writeString(context,"name", nameString);
				PreferenceConnector.writeString(context,"lastname", lastNameString);
				PreferenceConnector.writeString(context,"email", emailString);
				PreferenceConnector.writeString(context,"apartment", aptString);
				PreferenceConnector.writeString(context,"houseno", hnoString);
				PreferenceConnector.writeString(context,"street", streetString);
				PreferenceConnector.writeString(context, "country", countryString);
				PreferenceConnector.writeString(context, "state", stateString);
				PreferenceConnector.writeString(context, "city", cityString);
				PreferenceConnector.writeString(context, "mobile", mobileString);
				PreferenceConnector.writeString(context, "gender", GeneralValues.genderString);
				Toast.makeText(context,context.getResources().getString(R.string.profile_updated),Toast.LENGTH_LONG).show();
				// The toast is created with the task's context, so it still shows after the screen
				// closes.
				MyProfileActivity.this.finish();
				break;
			case 2:
				sSetconnection.errorAndExit(context,""+context.getString(R.string.error_http_connection));
				break;
			case 3:
				sSetconnection.errorAndExit(context,""+context.getString(R.string.error_string_conversion));
				break;
			case 4:
				sSetconnection.errorAndExit(context,""+context.getString(R.string.wrong_username_password));
				break;
			case 5:
				sSetconnection.errorAndExit(context,""+context.getString(R.string.data_not_exist));
				break;
			case 6:
				sSetconnection.errorAndExit(context,""+context.getString(R.string.unexpected_error));
				break;
			case 7:
				sSetconnection.errorAndExit(context,""+context.getString(R.string.already_activated));
				break;
			}
		}
		/**
		 * Dismisses the dialog that viewProgressVisible created; it is called both from
		 * onPostExecute and from onDestroy.
		 */
		public void viewProgressGone()
		{
			authDialog.dismiss();
		}
		public void viewProgressVisible(String message)
		{
			// Indeterminate and not cancelable, so the back key cannot close the dialog while the
			// request runs.
			authDialog = ProgressDialog.show( context, "", message, true, false);
		}
	}
}
