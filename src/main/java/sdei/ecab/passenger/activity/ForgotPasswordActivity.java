/*
 * Validates the email typed into a form and, if it passes, starts ForgotPasswordAsyncClass.
 * Because execute() passes no arguments, the trimmed address is published in the static
 * forgot_email_String and the activity in GeneralValues.sApplicationContext first. An invalid
 * address clears the field and shows an inline error instead.
 */
package sdei.ecab.passenger.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.R;
import sdei.ecab.util.ForgotPasswordAsyncClass;

public class ForgotPasswordActivity extends AppBaseActivity implements View.OnClickListener {
/**
 * Static, so code outside this activity can read the last submitted address.
 */
public static String forgot_email_String;
private Button  mForgotPassBtn;
private EditText mEmailText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.forgotpassword);
	mEmailText = (EditText) findViewById(R.id.emailtxt);
	mForgotPassBtn = (Button) findViewById(R.id.submit_btn);
	registerBaseActivityReceiver();
	mForgotPassBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	// The keyboard is hidden on every click, before the view id is checked.
	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	switch (v.getId()) {
	
	case R.id.submit_btn:
		// The address is trimmed so that surrounding spaces do not fail checkEmail.
		forgot_email_String = mEmailText.getText().toString().trim();
	    if(! CommonMethod.checkEmail(forgot_email_String)){
		mEmailText.setText("");
		mEmailText.setFocusable(true);
		mEmailText.setError("Enter a valid email address");
	    } else {
	    	// This is set before execute(), for the task to use as its context.
	    	GeneralValues.sApplicationContext = ForgotPasswordActivity.this;
	    	new ForgotPasswordAsyncClass().execute();
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver registered in onCreate is released here.
        unRegisterBaseActivityReceiver();
    }
}
