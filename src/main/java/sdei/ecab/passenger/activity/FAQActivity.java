/*
 * Fetches the FAQ list from the server on a background task and shows it as an expandable list,
 * with each question as a group and its answer as the only child. onCreate stores the activity in
 * GeneralValues.sApplicationContext before starting the task, because onPreExecute reads that
 * context to show a non-cancelable progress dialog. doInBackground parses the response with
 * FaqDataController and fills the shared group and child arrays, recording the outcome as a code
 * in checkResponse. onPostExecute then either attaches the adapter, which reads those arrays, or
 * reports an error through CommonMethod.errorAndExit.
 */
package sdei.ecab.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.FaqDataController;
import sdei.ecab.model.FaqData;
import sdei.ecab.passenger.R;

public class FAQActivity extends AppBaseActivity implements View.OnClickListener {

	ExpandableAppAdapter listAdapter;
	String[] group;
	/**
	 * child[i] holds the entries under group[i]; the task gives every group exactly one entry, its
	 * answer.
	 */
	String[][] child;
	int lastExpanded = 0;
	ExpandableListView faq_list;
	FaqAsyncClass faqTask;
	Spinner sorttripSpinner;
	LinearLayout emergencyLayout;

	Button emergencybtn,emergencyCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);
		registerBaseActivityReceiver();

		faq_list= (ExpandableListView) findViewById(R.id.exp_list_faq);

		// This must be set before execute(), since onPreExecute takes its context from here for
		// the dialog and for error messages.
		GeneralValues.sApplicationContext= FAQActivity.this;
		faqTask = new FaqAsyncClass();
		faqTask.execute();


	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	public void onClick(View v) {

	}


	public class ExpandableAppAdapter extends BaseExpandableListAdapter {
		public Object getChild(int groupPosition, int childPosition) {
			return child[groupPosition][childPosition]; // Child Name return
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return childPosition;// Child position id return
		}

		public int getChildrenCount(int groupPosition) {
			return child[groupPosition].length;// Length of array return
		}

		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

			// Inflate only when the list has no recycled row to reuse.
			if(convertView==null)
			{
				LayoutInflater from = LayoutInflater.from(FAQActivity.this);
				convertView = from.inflate(R.layout.faqchilditem,null);
			}
			TextView txtView = (TextView) convertView.findViewById(R.id.faqchildtxt);
			if(txtView!=null)
			{
				txtView.setText(child[groupPosition][childPosition]);
			}
			return convertView;

		}

		public Object getGroup(int groupPosition) {
			return group[groupPosition];
		}

		public int getGroupCount() {
			return group.length;

		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, ViewGroup parent) {

			if(convertView==null)
			{
				LayoutInflater from = LayoutInflater.from(FAQActivity.this);
				convertView = from.inflate(R.layout.faqgroupitem,null);
			}

			TextView txtView = (TextView) convertView.findViewById(R.id.faqgrouptxt);
			if(txtView!=null)
			{
				txtView.setText(group[groupPosition]);
			}
			// The background is set on every bind, because a recycled row keeps the drawable of
			// the group it showed before.
			if(isExpanded)
			{
				convertView.setBackgroundResource(R.drawable.collapse);
			}
			else
			{
				convertView.setBackgroundResource(R.drawable.expand);
			}
			return convertView;

		}


		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}



	@Override
	protected void onDestroy() {
		// A load still running ends with the screen: its dialog closes now and no result reaches
		// the views.
		faqTask.cancel(true);
		faqTask.viewProgressGone();
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}




	class FaqAsyncClass extends AsyncTask<Void, Void, JSONObject> {

		InputStream is=null;
		String mResult=null;
		InputStream mInputStreamis = null;
		String email;
		String fname;
		Context context;
		String lname;
		String user_id;
		String roleid;
		public CommonMethod sSetconnection;
		JSONArray jArray01;
		ProgressDialog authDialog;
		int checkResponse =0;
		String mCheckResponse;


		@Override
		protected void onPreExecute() {

			// This runs on the UI thread, so the dialog gets the activity context stored in
			// onCreate.
			context = GeneralValues.sApplicationContext;
			viewProgressVisible("Loading faqs....");
			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			String mUrl = GeneralValues.FaqUrl;
			Log.v("url is",""+mUrl);

			try {
				// A null stream means the connection failed and leads to code 2.
				mInputStreamis= sSetconnection.connectionEstablished(mUrl);
				if(mInputStreamis!=null)
				{
					mResult= sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for faqs is:",""+mResult);
					// An empty body leads to code 3 without parsing.
					if(!(mResult.equals(""))){

						FaqDataController controller = new FaqDataController();
						controller.init(mResult);
						ArrayList<FaqData.Faq> faqs= controller.findFaqList();

							// For example, 3 FAQs give group a length of 3 and child a 3×1 shape,
							// so group[0] is the first question and child[0][0] its answer.
							int size=faqs.size();
							if(size>0){
								group=new String[size];
								child=new String[size][];

								for(int i=0;i<size;i++)
								{
									child[i]=new String[1];
									group[i]=faqs.get(i).get_question();
									child[i][0]=faqs.get(i).get_answer();
								}
								// Code 1 is set only after every slot is filled, so the adapter is
								// attached only to complete arrays.
								checkResponse =1;
							} else {
								// No FAQs: the adapter is not attached, the user is told.
								checkResponse =5;
							}

					} else
					{
						checkResponse=3;
					}
				}
				else
				{
					checkResponse=2;
				}

			} catch (Exception e) {
				// Any exception, including a parse failure, gives code 6; the arrays may be half
				// written, but the adapter is not attached.
				checkResponse=6;
			}
			// The outcome travels in checkResponse rather than in the returned object.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {
			// The dialog is closed before the switch, so it disappears on errors as well as on
			// success.
			viewProgressGone();
			// Codes set above: 1 for loaded, 2 for no stream, 3 for an empty body, 5 for no FAQs,
			// 6 for an exception.
			switch(checkResponse)
			{
			case 1:
				
				// The adapter is created only here, once the arrays are filled, and it reads them
				// at draw time.
				listAdapter = new ExpandableAppAdapter();
				faq_list.setAdapter(listAdapter);
				
				break;
			
			// Each error path passes errorAndExit a message prefixed with "Error=" and a string
			// resource.
			case 2: sSetconnection.errorAndExit(context, "Error="+context.getText(R.string.error_http_connection));
			
			 break;

			case 3: sSetconnection.errorAndExit(context, "Error="+context.getText(R.string.error_string_conversion));
			
			break;
			case 4: sSetconnection.errorAndExit(context, "Error="+context.getText(R.string.wrong_username_password));

			break;

			case 5: sSetconnection.errorAndExit(context, "Error="+context.getText(R.string.data_not_exist));
			break;

			case 6: sSetconnection.errorAndExit(context, "Error="+context.getText(R.string.unexpected_error));
			break;
			case 7: sSetconnection.errorAndExit(context, "Error="+context.getText(R.string.already_activated));
			break;
			}
		}
		/**
		 * This relies on onPreExecute having already created authDialog.
		 */
		public void viewProgressGone() {
			authDialog.dismiss();
		}

		public void viewProgressVisible(String message) {
			// Indeterminate and not cancelable, so the user cannot dismiss the dialog while the
			// load runs.
			authDialog = ProgressDialog.show(context, "", message, true, false);			

		}

	}
}
