/*
 * Fetches the list of payment modes from the server's paymenttypes endpoint and fills the payment
 * spinner on BookingFormActivity. onPreExecute takes its context from
 * GeneralValues.sApplicationContext and shows a dialog. doInBackground replaces
 * GeneralValues.paymentModeIds and paymentModes with parallel lists and notes which index is
 * "Cash". onPostExecute then sets the spinner's adapter and selection, or reports an error through
 * errorAndExit according to checkResponse.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.PaymentModeDataController;
import sdei.ecab.model.PaymentModesData;
import sdei.ecab.passenger.R;

class PaymentTypesAsyncClass extends AsyncTask<Void, Void, JSONObject> {
	InputStream is = null;
	/**
	 * Stays 0 when no mode is named Cash, so the first mode is preselected.
	 */
	int selection=0;
	String fname, lname,email,roleid,mCheckResponse,user_id;
	JSONArray jArray01;
	String mResult = null;
	Context context;
	InputStream mInputStreamis = null;
	int checkResponse = 0;
	/**
	 * Static, so every instance shares it, and each onPreExecute replaces it.
	 */
	public static CommonMethod sSetconnection;
	/**
	 * Each task keeps its own dialog, so a second task started before the first finishes does not
	 * leave the first one's dialog open.
	 */
	ProgressDialog authDialog;
	@Override
	protected void onPreExecute() {
		context = GeneralValues.sApplicationContext;
		viewProgressVisible(context.getResources().getString(R.string.loading_paymenttypes));
		sSetconnection = new CommonMethod();

	}
	@Override
	protected JSONObject doInBackground(Void... arg0) {
		String mUrl = GeneralValues.serverPath + "paymenttypes";
		Log.v("url is", "" + mUrl);
		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for Login is:", "" + mResult);
				if (!mResult.equals("")) {
					PaymentModeDataController controller = new PaymentModeDataController();
					controller.init(mResult);
					ArrayList<PaymentModesData.Mode> modes = controller.findModeList();
					// Fresh lists are made on each run, so earlier entries are dropped even when
					// the new response holds no modes.
					GeneralValues.paymentModeIds = new ArrayList<String>();
					GeneralValues.paymentModes = new ArrayList<String>();
					// With no modes, checkResponse stays 0 and no case matches, so the dialog
					// closes and the spinner is left unchanged.
					if (modes.size() > 0) {
						for (int i = 0 ; i < modes.size() ; i++) {
							GeneralValues.paymentModeIds.add(modes.get(i).get_id());
							GeneralValues.paymentModes.add(modes.get(i).get_name());
							// "Cash" is preselected when offered
							if(GeneralValues.paymentModes.get(i).equalsIgnoreCase("Cash")){
								selection = i;
							}
						}
						checkResponse = 1;
					}
				} else {
					checkResponse = 3;
				}
			} else {
				checkResponse = 2;
			}
		} catch (Exception e) {
			Log.e("Exception ==", " == " + e.toString());

			checkResponse = 6;
		}
		return null;
	}
	@Override
	protected void onPostExecute(JSONObject jso) {
		viewProgressGone();
		switch (checkResponse) {
		case 1:
			// The adapter is built over GeneralValues.paymentModes, so a spinner position is also
			// the index into paymentModeIds.
			MyCustomAdapterList myAdapter = new MyCustomAdapterList(context,R.layout.spinner_item, GeneralValues.paymentModes);
			
			BookingFormActivity.mModeOfPayment.setAdapter(myAdapter);
			BookingFormActivity.mModeOfPayment.setSelection(selection);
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
	public void viewProgressGone()
	{
		authDialog.dismiss();
	}
	public void viewProgressVisible(String message)
	{
		authDialog = ProgressDialog.show( context, "", message, true, false);

	}
}
