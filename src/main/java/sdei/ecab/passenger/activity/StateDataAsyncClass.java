/*
 * Loads the states of the selected country in the background and puts them into the state spinner
 * of whichever screen GeneralValues.passclass names. onPreExecute takes the shared context and
 * shows a progress dialog. doInBackground posts the country id and rebuilds GeneralValues.stateIds
 * and stateNames with a placeholder first. onPostExecute closes the dialog and acts on the numeric
 * code left in checkResponse, which carries the outcome from the background thread because the
 * task itself returns null.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.StateDataController;
import sdei.ecab.model.StateData;
import sdei.ecab.passenger.R;

class StateDataAsyncClass extends AsyncTask<Void, Void, JSONObject> {
	String email, user_id;
	String fname, lname;
	JSONArray jArray01;
	String roleid, mCheckResponse;
	InputStream is = null;
	ProgressDialog authDialog;
	String mResult = null;
	InputStream mInputStreamis = null;
	Context context;
	/**
	 * Outcome code: 1 success, 2 no response stream, 3 empty body, 6 exception. A value of 0
	 * leaves the screen unchanged.
	 */
	int checkResponse = 0;
	public static CommonMethod sSetconnection;

	@Override
	protected void onPreExecute() {

		// Read here because the dialog must be created on the UI thread. The caller must set
		// GeneralValues.sApplicationContext before calling execute.
		context = GeneralValues.sApplicationContext;
		Log.v("context isss", context + "<<><>");
		viewProgressVisible(context.getResources().getString(R.string.loading_states));

		sSetconnection = new CommonMethod();

	}

	@Override
	protected JSONObject doInBackground(Void... params) {

		JSONObject json = new JSONObject();
		try {
			// The request body is a JSON object holding only country_id. If a JSONException occurs
			// here, it is only printed and the request still goes out.
			json.put("country_id",
					GeneralValues.sSelectedCountryId);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		Log.v("Json String is", "" + json);
		String mUrl = GeneralValues.serverPath + "state";
		Log.v("url is", "" + mUrl);
		try {
			mInputStreamis = sSetconnection.connectionEstablished(mUrl,
					json);
			if (mInputStreamis != null) {
				mResult = sSetconnection
						.converResponseToString(mInputStreamis);
				Log.v("Result for states is:", "" + mResult);
				if (!mResult.equals("")) {
					StateDataController controller = new StateDataController();
					controller.init(mResult);
					ArrayList<StateData.State> states = controller
							.findStateList();
					// The lists are replaced, not cleared, and index 0 of both holds the
					// placeholder. Spinner position n therefore maps to entry n, and the real
					// states start at index 1.
					GeneralValues.stateIds = new ArrayList<String>();
					GeneralValues.stateNames = new ArrayList<String>();
					GeneralValues.stateIds.add("Select your state");
					GeneralValues.stateNames.add("Select your state");
					// This holds the state spinner position to preselect, and it defaults to the
					// placeholder, also when no state comes. When a state name matches
					// MyProfileActivity.stateidString, it becomes i+1 to skip the placeholder.
					// For example, a match at i = 2 gives position 3. If several names match, the
					// last one wins.
					GeneralValues.sDefaultCountrySelection = 0;
					if (states.size() > 0) {

						for (int i = 0; i < states.size(); i++) {

							GeneralValues.stateIds.add(states.get(i).get_id());
							GeneralValues.stateNames
									.add(states.get(i).get_name());
							Log.i("id",
									"== " + states.get(i).get_id());
							Log.i("name",
									"== " + states.get(i).get_name());
							if (states
									.get(i)
									.get_name()
									.equalsIgnoreCase(
											MyProfileActivity.stateidString)) {
								GeneralValues.sDefaultCountrySelection = i+1;

								Log.e("GeneralValues.sDefaultCountrySelection",
										"== "
												+ GeneralValues.sDefaultCountrySelection);

							}
						}
					}
					// Set even when the server sends no states, so the spinner then shows only the
					// placeholder.
					checkResponse = 1;
				} else {
					checkResponse = 3;
				}
			} else {
				checkResponse = 2;
			}
		} catch (Exception exception) {
			// Any failure in the request, the parsing or the list building ends up here.
			checkResponse = 6;
		}

		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		viewProgressGone();

		switch (checkResponse) {
		case 1:

			MyCustomAdapterList myAdapter = new MyCustomAdapterList(context, R.layout.spinner_item,
					GeneralValues.stateNames);

			// Registration gets no preselection, so its spinner starts at the placeholder. Any
			// other passclass value leaves both screens' spinners untouched.
			if (GeneralValues.passclass.equalsIgnoreCase("Registration")) {
				RegistrationActivity.sStateSpinner.setAdapter(myAdapter);
			} else if (GeneralValues.passclass.equalsIgnoreCase("My Profile")) {
				MyProfileActivity.sStateSpinner.setAdapter(myAdapter);
				MyProfileActivity.sStateSpinner
						.setSelection(GeneralValues.sDefaultCountrySelection);
			}
			break;

		case 2:
			// The message is prefixed with "Error=" and passed with the shared context to
			// CommonMethod.errorAndExit.
			sSetconnection.errorAndExit(context,
					"Error="
							+ context
									.getResources()
									.getText(
											R.string.error_http_connection));
			break;
		case 3:
			sSetconnection.errorAndExit(context,
					"Error="
							+ context
									.getResources()
									.getText(
											R.string.error_string_conversion));
			break;
		case 4:
			sSetconnection
					.errorAndExit(
							context,
							"Error="
									+ context
											.getResources()
											.getText(
													R.string.wrong_username_password));
			break;
		case 5:
			sSetconnection.errorAndExit(context,
					"Error="
							+ context.getResources().getText(
									R.string.data_not_exist));
			break;
		case 6:
			sSetconnection.errorAndExit(context,
					"Error="
							+ context.getResources().getText(
									R.string.unexpected_error));
			break;

		case 7:
			sSetconnection.errorAndExit(context,
					"Error="
							+ context.getResources().getText(
									R.string.already_activated));
			break;

		default:
			break;
		}

	}

	public void viewProgressGone() {
		// Assumes onPreExecute created the dialog, so the task must be started through execute,
		// which runs that step first.
		authDialog.dismiss();
	}

	public void viewProgressVisible(String message) {
		authDialog = ProgressDialog.show(context, "", message, true,
				false);

	}
}
