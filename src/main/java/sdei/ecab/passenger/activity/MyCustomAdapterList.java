/*
 * Adds no behaviour of its own: ArrayAdapter binds each string of objects to the TextView named by
 * textViewResourceId, for both the closed spinner and its drop down.
 */
package sdei.ecab.passenger.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter showing each string of the list in the given row layout
 * (a TextView), for the spinner and its drop down.
 */
public class MyCustomAdapterList extends ArrayAdapter<String> {

	public MyCustomAdapterList(Context context, int textViewResourceId,
			ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
	}
}
