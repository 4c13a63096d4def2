/*
 * Runs the passenger sign-up form: it wires the fields, keeps a two-image gender toggle, and
 * chains country, state and city spinners whose lists are loaded by background tasks. Picking a
 * country starts a state load, and picking a state starts a city load. Each task reads
 * GeneralValues.sApplicationContext and GeneralValues.passclass to find this screen and fill its
 * public static spinners. Spinner picks are stored in GeneralValues as an id and a name taken from
 * parallel lists by position. Tapping Register runs checkAll, copies the trimmed inputs into the
 * public static strings and starts RegistrationAsyncClass.
 */
package sdei.ecab.passenger.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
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

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.R;
import sdei.ecab.util.RegistrationAsyncClass;

public class RegistrationActivity extends AppBaseActivity implements View.OnClickListener {

	private EditText mPassword, mConfirmPassword;
	ImageView radioMale, radioFemale;
	/**
	 * The form starts with male checked and female unchecked.
	 */
	boolean maleChecked = true, femaleChecked = false;

	/**
	 * Public and static so code outside the activity can reach these views; StateDataAsyncClass
	 * sets the adapter on sStateSpinner this way. They point at the views of whichever instance
	 * ran onCreate last.
	 */
	public static EditText mUserName, mUserLastName, mStreetName, mAptName,
			mHouseNumber, mMobileNumber, mEmail;

	public static Spinner sCountrySpinner, sStateSpinner, sCitySpinner;
	private Button mRegister;

	TextView termsTxt;
	/**
	 * Filled only when a Register tap passes checkAll, each one from a trimmed field or from a
	 * GeneralValues selection id. They keep the last submitted values until the next successful
	 * tap.
	 */
	public static String nameString, lastNameString, streetString, aptString, hnoString,
			mobileString, emailString, passwordString, countryidString,
			stateidString, cityidString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();

		this.radioMale = ((ImageView) findViewById(R.id.radiomale));
		this.radioFemale = ((ImageView) findViewById(R.id.radiofemale));

		// For terms link
		termsTxt = (TextView) findViewById(R.id.terms);
		// Builds bold agreement text followed by a link to GeneralValues.termsandconditionsURL.
		// Without the LinkMovementMethod set below, the anchor is drawn but tapping it does
		// nothing.
		termsTxt.setText(Html.fromHtml("<b>"+getResources().getString(R.string.agree_text)+"</b>" + "<a href=\""
				+ GeneralValues.termsandconditionsURL + "\"> Terms</a> "));
		termsTxt.setMovementMethod(LinkMovementMethod.getInstance());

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
		mConfirmPassword = (EditText) findViewById(R.id.confirmpasswordtxt);

		// setRawInputType changes only the reported input type, so the soft keyboard shows its
		// number layout but the key listener of the field is left as it was.
		mHouseNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mAptName.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// The form starts on male; GeneralValues.genderString follows it here and in onClick, when
		// the user switches between the two.
		if (this.maleChecked == true) {
			Log.e("maleChecked ==  ", "==  " + maleChecked);
			GeneralValues.genderString = "M";
			radioMale.setBackgroundResource(R.drawable.checked);
		}
		if (this.femaleChecked == true) {
			radioFemale.setBackgroundResource(R.drawable.checked);
		}

		mUserName.requestFocus();
		// Tells StateDataAsyncClass to put its adapter on this screen's state spinner and not to
		// preselect a row.
		GeneralValues.passclass = "Registration";

		this.mUserLastName
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Next hides the keyboard and moves focus on to the country spinner.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {

							InputMethodManager imm = (InputMethodManager) getApplicationContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

							Log.v("####################",
									"SET FOCUS TO COUNTRY SPINNER");
							sCountrySpinner.setFocusable(true);
							sCountrySpinner.setFocusableInTouchMode(true);
							sCountrySpinner.requestFocus();

						}
						// Returning false leaves the action unconsumed, so the framework's own
						// handling still runs after the focus change.
						return false;
					}
				});

		mPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						Log.e("FOR NAME EDIT TEXT", "actionId ==  " + actionId);
						// Done hides the keyboard and moves focus to the register button.
						if (actionId == EditorInfo.IME_ACTION_DONE) {

							InputMethodManager imm = (InputMethodManager) getApplicationContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

							Log.v("####################", "SET FOCUS TO BUTTON");
							mRegister.setFocusable(true);
							mRegister.setFocusableInTouchMode(true);
							mRegister.requestFocus();
						}
						// Same as above: the Done action is not consumed here.
						return false;
					}
				});

		// The context data is used to obtain the data from common methods
		GeneralValues.sApplicationContext = this;

		// Call to async class to retrieve the country list
		CountryDataAsyncClass getCountryList = new CountryDataAsyncClass();
		// Must come after the shared context is set, because the task's onPreExecute reads it to
		// show its progress dialog.
		getCountryList.execute();

		sCountrySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {

						// pos indexes the parallel id and name lists, so their order must match
						// the adapter. Android also reports the starting selection once an adapter
						// is set, which starts a state load without any tap.
						GeneralValues.sSelectedCountryId = GeneralValues.countryIds
								.get(pos);
						GeneralValues.sSelectedCountryName = GeneralValues.countryNames
								.get(pos);

						// Runs for every position, including 0, so each country pick reloads the
						// state list.
						StateDataAsyncClass getStateList = new StateDataAsyncClass();
						getStateList.execute();
						// Position 0 does not move focus on. In the state list,
						// StateDataAsyncClass puts its placeholder at that position.
						if (pos != 0) {
							sStateSpinner.setFocusable(true);
							sStateSpinner.setFocusableInTouchMode(true);
							sStateSpinner.requestFocus();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		sStateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View arg1, int pos, long id) {
						// Index 0 of stateIds holds the placeholder text, so picking it stores
						// that text as the id. checkAll rejects this case by the matching name.
						GeneralValues.sSelectedStateId = GeneralValues.stateIds.get(pos);
						GeneralValues.sSelectedStateName = GeneralValues.stateNames
								.get(pos);

						// Each state pick, including the placeholder, starts a new city load.
						CityDataAsyncClass getCityList = new CityDataAsyncClass();
						getCityList.execute();
						if (pos != 0) {
							sCitySpinner.setFocusable(true);
							sCitySpinner.setFocusableInTouchMode(true);
							sCitySpinner.requestFocus();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		sCitySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int pos, long id) {
						// Stores the picked city by position. Focus moves to the house number only
						// when the pick is not at position 0.
						GeneralValues.sSelectedCityId = GeneralValues.cityIds
								.get(pos);
						GeneralValues.sSelectedCityName = GeneralValues.cityNames
								.get(pos);

						if (pos != 0) {
							mHouseNumber.setFocusable(true);
							mHouseNumber.setFocusableInTouchMode(true);
							mHouseNumber.requestFocus();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// All three clickable views share onClick, which dispatches on the view id.
		mRegister.setOnClickListener(this);
		radioFemale.setOnClickListener(this);
		radioMale.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.radiomale:
			// The guard skips the work when the option that is already checked is tapped again.
			// Otherwise both images, both flags and GeneralValues.genderString change together so
			// they stay in step.
			if (this.maleChecked != true) {

				radioMale.setBackgroundResource(R.drawable.checked);
				radioFemale.setBackgroundResource(R.drawable.unchecked);
				GeneralValues.genderString = "M";
				maleChecked = true;
				femaleChecked = false;
			}
			break;
		case R.id.radiofemale:
			if (this.femaleChecked != true) {
				GeneralValues.genderString = "F";
				radioMale.setBackgroundResource(R.drawable.unchecked);
				radioFemale.setBackgroundResource(R.drawable.checked);
				femaleChecked = true;
				maleChecked = false;
			}
			break;

		case R.id.register_btn:
			// Nothing is copied or sent unless every check passes; checkAll itself shows the error
			// and moves focus.
			boolean flag = checkAll();
			if (flag) {
				// Values are trimmed here, so " Ann " is stored as "Ann". The location ids come
				// from the spinner listeners, not from the views.
				nameString = mUserName.getText().toString().trim();
				lastNameString = mUserLastName.getText().toString().trim();
				countryidString = GeneralValues.sSelectedCountryId;
				stateidString = GeneralValues.sSelectedStateId;
				cityidString = GeneralValues.sSelectedCityId;
				passwordString = mPassword.getText().toString().trim();
				streetString = mStreetName.getText().toString().trim();
				aptString = mAptName.getText().toString().trim();
				hnoString = mHouseNumber.getText().toString().trim();
				mobileString = mMobileNumber.getText().toString().trim();
				emailString = mEmail.getText().toString().trim();
				Log.e("On Clicked", "========");
				// Points the shared context at this activity again just before the task starts, as
				// onCreate does before its loaders.
				GeneralValues.sApplicationContext = this;
				RegistrationAsyncClass mregisterAsync = new RegistrationAsyncClass();
				mregisterAsync.execute();
			}
			break;
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first failure. A failing text field gets
	 * an error, is cleared and takes focus; a failing spinner shows a toast and takes focus.
	 * Returns true only when every check passes. A field counts as blank if it is empty or only
	 * spaces, since each value is trimmed when it is stored. The apartment number and gender are
	 * not checked.
	 */
	public Boolean checkAll() {
		// Each branch below assigns flag exactly once, so it is set by the time it is returned.
		Boolean flag;
		if (!mUserName.getText().toString().equalsIgnoreCase("")
				&& !mUserName.getText().toString().trim().equalsIgnoreCase("")) {
			if (!mUserLastName.getText().toString().equalsIgnoreCase("")
					&& !mUserLastName.getText().toString().trim().equalsIgnoreCase("")) {
				// The location checks compare the stored names, ignoring case, with the
				// placeholder texts. "Select your state" is the text StateDataAsyncClass puts at
				// index 0, so leaving the state spinner there fails at this step.
				if (GeneralValues.sSelectedCountryName
						.equalsIgnoreCase("Select your country")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.enter_country_error),
							Toast.LENGTH_SHORT);
					toast.show();
					sCountrySpinner.requestFocus();
					flag = false;
				}

				else if (GeneralValues.sSelectedStateName
						.equalsIgnoreCase("Select your state")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.enter_state_error),
							Toast.LENGTH_SHORT);
					toast.show();
					sStateSpinner.requestFocus();
					flag = false;
				}

				else if (GeneralValues.sSelectedCityName
						.equalsIgnoreCase("Select your city")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.enter_city_error),
							Toast.LENGTH_SHORT);
					toast.show();
					sCitySpinner.requestFocus();
					flag = false;
				}
				else if (!mHouseNumber.getText().toString().equalsIgnoreCase("")
						&& !mHouseNumber.getText().toString().trim().equalsIgnoreCase("")) {
					if (!mStreetName.getText().toString()
							.equalsIgnoreCase("")
							&& !mStreetName.getText().toString()
									.trim().equalsIgnoreCase("")) {
						if (!mMobileNumber.getText().toString()
								.equalsIgnoreCase("")
								&& !mMobileNumber.getText().toString()
										.trim().equalsIgnoreCase("")) {
							if (!mEmail.getText().toString()
									.equalsIgnoreCase("")
									&& !mEmail.getText().toString()
											.trim().equalsIgnoreCase("")) {
								// Reached only when the email is not blank. The raw text, not the
								// trimmed one, goes to CommonMethod.checkEmail, and a failure
								// clears the field.
								if (!CommonMethod.checkEmail(mEmail.getText()
										.toString())) {
									mEmail.setError(getResources()
											.getString(R.string.enter_valid_email_error));
									mEmail.setText("");
									mEmail.requestFocus();
									flag = false;
								} else {
									if (!mPassword.getText().toString()
											.equalsIgnoreCase("")
											&& !mPassword.getText().toString()
													.trim().equalsIgnoreCase("")) {
										// The confirmation must match the password exactly,
										// including case and spaces, because String.equals runs on
										// the untrimmed texts. For example, "abc " and "abc" fail.
										if (!mConfirmPassword.getText()
												.toString()
												.equals(mPassword.getText()
														.toString())) {
											mConfirmPassword
													.setError(getResources()
															.getString(
																	R.string.enter_confrim_password_error));
											mConfirmPassword.setText("");
											mConfirmPassword.requestFocus();
											flag = false;
										} else {
											flag = true;
										}
									} else {
										mPassword.setError(getResources()
												.getString(
														R.string.enter_password_error));
										mPassword.setText("");
										mPassword.requestFocus();
										flag = false;
									}
								}
							} else {
								mEmail.setError(getResources().getString(
										R.string.enter_email_error));
								mEmail.setText("");
								mEmail.requestFocus();
								flag = false;
							}
						} else {

							mMobileNumber.setError(getResources().getString(
									R.string.enter_mobile_error));
							mMobileNumber.setText("");
							mMobileNumber.requestFocus();
							flag = false;
						}

					}

					else {

						mStreetName.setError(getResources().getString(
								R.string.enter_street_error));
						mStreetName.setText("");
						mStreetName.requestFocus();
						flag = false;
					}
				}

				else {

					mHouseNumber.setError(getResources().getString(
							R.string.enter_hno_error));
					mHouseNumber.setText("");
					mHouseNumber.requestFocus();
					flag = false;
				}
			}

			else {

				mUserLastName.setError(getResources().getString(
						R.string.enter_lastname_error));
				mUserLastName.setText("");
				mUserLastName.requestFocus();
				flag = false;
			}
		}

		else {

			mUserName.setError(getResources().getString(
					R.string.enter_name_error));
			mUserName.setText("");
			mUserName.requestFocus();
			flag = false;
		}

		return flag;
	}

}
