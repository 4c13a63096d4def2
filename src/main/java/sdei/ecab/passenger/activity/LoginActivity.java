/*
 * Shows the login form, pre-filled with a username and password saved while "remember me" was on,
 * and starts LoginAsyncClass once both fields pass checkAll. During onCreate it stores the
 * telephony device ID and the GCM registration id in GeneralValues. The checkbox image and its
 * label toggle the same static flag, which decides at sign-in whether the typed credentials are
 * saved or the saved ones are cleared. The sign-in task gets this activity through
 * GeneralValues.sApplicationContext.
 */
package sdei.ecab.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import sdei.ecab.animation.ActivitySwitcher;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.ConnectionDetector;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;
import sdei.ecab.util.LoginAsyncClass;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener {
	/**
	 * Public and static, so other classes can read the typed username and password from this
	 * screen.
	 */
	public static EditText mUserNameTxt;
	public static EditText mPasswordtxt;
	private TextView forgotPasswordTxt;
	private boolean checkValidation;
	private String mUsername;
	private String mPassword;
	private Button signInBtn;
	private Button signUpBtn;
	private Button etaBtn;
	public String mRegistrationId="";
	/**
	 * Controls both the checkbox image and, at sign-in, whether credentials are written to
	 * preferences or cleared.
	 */
	public static boolean rememberMeCheckBoxBoolean = false;
	ImageView rememberMeCheckBox;
	TextView remembertxt;

	// Connection detector class
	ConnectionDetector cd;
	// Alert dialog manager
	sdei.ecab.passenger.AlertDialogManager alert = new sdei.ecab.passenger.AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		registerBaseActivityReceiver();

		remembertxt = (TextView) findViewById(R.id.remembertxt);
		signInBtn = (Button) findViewById(R.id.signin_btn);

		signUpBtn = (Button) findViewById(R.id.signup_btn);
		forgotPasswordTxt = (TextView) findViewById(R.id.forgotpassword);
		etaBtn = (Button) findViewById(R.id.btn_eta);
		mUserNameTxt = ((EditText) findViewById(R.id.logintxt));
		mPasswordtxt = ((EditText) findViewById(R.id.passwordtxt));
		rememberMeCheckBox = ((ImageView) findViewById(R.id.remeberme));
		ActivitySwitcher.animationIn(findViewById(R.id.main),
				getWindowManager());
		
		/* GET DEVICE ID */
		 TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		   // The telephony device ID is kept in GeneralValues.device_id for later use.
		   String uid = tManager.getDeviceId();
		 GeneralValues.device_id=uid;
		
		String setusername = PreferenceConnector.readString(this,
				"username", "");
		String setpassword = PreferenceConnector.readString(this,
				"password", "");

		// The box starts unchecked on every new screen, so the flag follows what it shows.
		rememberMeCheckBoxBoolean = false;
		// Both saved values must be non-empty to pre-fill; a saved username with an empty password
		// leaves the form blank and the box unchecked.
		if (!setusername.equalsIgnoreCase("")
				&& !setpassword.equalsIgnoreCase("")) {

			mUserNameTxt.setText(setusername);
			mPasswordtxt.setText(setpassword);
			rememberMeCheckBoxBoolean = true;
			rememberMeCheckBox.setImageResource(R.drawable.checked);
		}

		signInBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		forgotPasswordTxt.setOnClickListener(this);
		etaBtn.setOnClickListener(this);
		rememberMeCheckBox.setOnClickListener(this);
		remembertxt.setOnClickListener(this);
		
		/* GCM DEVICE ID LOGGED IN USER */
		GeneralValues.sLoggedinUserDeviceId = getGCMRegistrationId();
	}

	/* GET GCM DEVICE REGISTRATION ID */
	private String getGCMRegistrationId() {
		// GCMRegistrar throws here if the device has no GCM support or the manifest lacks the
		// required GCM entries.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		mRegistrationId = "";
		// Get current registration ID

		mRegistrationId = GCMRegistrar.getRegistrationId(this);

		// register() completes asynchronously, so on a first launch the id read again below can
		// still be an empty string.
		if (mRegistrationId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this,
					"YOUR_GCM_SENDER_ID");
		} else {
			Log.v("TAG", "Already registered");
		}
		mRegistrationId = GCMRegistrar.getRegistrationId(this);

		Log.v("the reg id is", "regId - " + mRegistrationId);

		return mRegistrationId;
	}

	@Override
	public void onClick(View v) {
     
		switch (v.getId()) {
			
			case R.id.btn_eta:
				Intent etaIntent = new Intent(LoginActivity.this, ETAActivity.class);
				startActivity(etaIntent);
				break;
			case R.id.remeberme:
				// Each tap flips the flag and swaps the checked and unchecked images so they
				// always agree.
				if (rememberMeCheckBoxBoolean == true) {
					rememberMeCheckBoxBoolean = false;
					rememberMeCheckBox.setImageResource(R.drawable.unchecked);
				} else {
					rememberMeCheckBoxBoolean = true;
					rememberMeCheckBox.setImageResource(R.drawable.checked);
				}
				break;
	
			// Tapping the label toggles the same flag and image as tapping the box.
			case R.id.remembertxt:
				if (rememberMeCheckBoxBoolean == true) {
					rememberMeCheckBoxBoolean = false;
					rememberMeCheckBox.setImageResource(R.drawable.unchecked);
				} else {
					rememberMeCheckBoxBoolean = true;
					rememberMeCheckBox.setImageResource(R.drawable.checked);
				}
				break;
	
			case R.id.forgotpassword:
				Intent forgotIntent = new Intent(LoginActivity.this,
						ForgotPasswordActivity.class);
	
				startActivity(forgotIntent);
				break;
	
			case R.id.signin_btn:
				
				checkValidation = checkAll();	
				if (checkValidation) {
					
					// Credentials are saved or erased before the request starts, so they are
					// stored even if the login later fails.
					if (rememberMeCheckBoxBoolean) {
						PreferenceConnector
								.writeString(
										this,
										"username",
										mUserNameTxt.getText().toString());
						PreferenceConnector
								.writeString(
										this,
										"password",
										mPasswordtxt.getText().toString());
					} else {
						PreferenceConnector
								.writeString(
										this,
										"username",
										"");
						PreferenceConnector
								.writeString(
										this,
										"password",
										"");
	
					}
					// Set just before execute so the login task uses this activity as its context.
					GeneralValues.sApplicationContext = this;
					new LoginAsyncClass().execute();
	
				}
	
				break;
	
			case R.id.signup_btn:
				Intent registrationIntent = new Intent(LoginActivity.this,
						RegistrationActivity.class);
				startActivity(registrationIntent);
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {

		// Back closes every activity in the app rather than only this one.
		closeAllActivities();
	}

	/**
	 * Only the first failing field gets an error: the username is checked first, and the password
	 * only when the username passes. Blank means "" or a single space, so "  " (two spaces)
	 * passes.
	 */
	public Boolean checkAll() {
		boolean check = true;

		if (mUserNameTxt.getText().toString().equalsIgnoreCase("")
				|| mUserNameTxt.getText().toString().equalsIgnoreCase(" ")) {
			mUserNameTxt.setError("Please enter the name");
			check = false;
		} else if (mPasswordtxt.getText().toString().equalsIgnoreCase("")
				|| mPasswordtxt.getText().toString().equalsIgnoreCase(" ")) {
			mPasswordtxt.setError("Please enter the password");
			check = false;
		}

		return check;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBaseActivityReceiver in onCreate.
		unRegisterBaseActivityReceiver();
	}

}
