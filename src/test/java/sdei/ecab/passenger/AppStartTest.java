/*
 * Starts the app under Robolectric and opens the sign-in screen. It prints the server port and a
 * readable dump of the visible views, then checks that the login fields and button are present. It
 * needs no signed-in state, so it also serves as a quick smoke check that the application class
 * and layout load.
 */
package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sdei.ecab.passenger.activity.LoginActivity;

/**
 * The README's start command: the application class starts, the launcher shows its sign-in
 * form, and what the screen shows is printed.
 */
public class AppStartTest extends PassengerTestBase {

	@Test
	public void launcherShowsSignInForm() {
		// This fails when the manifest names another application class, before any screen is
		// built.
		assertEquals(sdei.ecab.commom.eCabPassengerApp.class, RuntimeEnvironment.getApplication().getClass());
		LoginActivity login = launch(LoginActivity.class);
		View root = login.findViewById(R.id.main);
		System.out.println("eCab Passenger is running; the ride server replacement listens on 127.0.0.1:" + server.port());
		System.out.println("Screen: " + login.getClass().getSimpleName());
		print(root);
		assertTrue(login.findViewById(R.id.logintxt) instanceof EditText);
		assertTrue(login.findViewById(R.id.passwordtxt).isShown());
		assertTrue(login.findViewById(R.id.signin_btn).isShown());
	}

	/**
	 * Walks the view tree depth first. A hidden view skips its whole subtree, so only what a user
	 * could see is printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead. With no hint either, the concatenation
			// prints "null".
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
