/*
 * Drives the account screens end to end against the ride server from the base class, and checks
 * three things: what the screens show, what the server records, and what lands in the app's
 * preferences. Each test signs in or registers through base helpers, then works views by id and
 * follows each started activity in turn. Static GeneralValues fields and the preferences file
 * carry state between screens. The tests therefore set or read them directly where one screen
 * hands data to the next.
 */
package sdei.ecab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sdei.ecab.commom.GeneralValues;
import sdei.ecab.passenger.activity.DashboardActivity;
import sdei.ecab.passenger.activity.ForgotPasswordActivity;
import sdei.ecab.passenger.activity.HomePageActivity;
import sdei.ecab.passenger.activity.LoginActivity;
import sdei.ecab.passenger.activity.MyProfileActivity;
import sdei.ecab.passenger.activity.RegistrationActivity;
import sdei.ecab.preferences.PreferenceConnector;

/** Sign in, register, forgot password, edit my profile. */
public class AccountTest extends PassengerTestBase {

	/** Remember me stores the user, the next start prefills the form; unticked, it forgets. */
	@Test
	public void signInRemembersUserAndPrefillsNextStart() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.logintxt, "asha@example.com");
		type(login, R.id.passwordtxt, "secret1");
		click(login, R.id.remeberme);
		click(login, R.id.signin_btn);
		follow(login, HomePageActivity.class);
		// The values are joined in key order, so logged_in and user_id both read 1 here, followed
		// by the profile fields exactly as stored at sign-in.
		assertEquals("1 1 Asha Verma asha@example.com Green Towers 12 Sector 17 India Chandigarh Chandigarh 9876543210 F",
				prefs("logged_in", "user_id", "name", "lastname", "email", "apartment", "houseno", "street",
						"country", "state", "city", "mobile", "gender"));

		LoginActivity next = launch(LoginActivity.class);
		assertEquals("asha@example.com", text(next, R.id.logintxt));
		assertEquals("secret1", text(next, R.id.passwordtxt));
		// Tapping the label unticks remember me, so the sign-in below must clear the stored pair
		// and leave the third screen empty.
		click(next, R.id.remembertxt);
		click(next, R.id.signin_btn);
		follow(next, HomePageActivity.class);
		LoginActivity third = launch(LoginActivity.class);
		assertEquals("", text(third, R.id.logintxt) + text(third, R.id.passwordtxt));
		// ticked, then left without signing in: a later login screen starts unticked and forgets
		click(third, R.id.remeberme);
		signIn("asha@example.com", "secret1");
		// prefs joins an absent key as "null", so "" proves both keys are stored as empty strings,
		// not removed.
		assertEquals("", prefs("username", "password"));
	}

	/** Sign-in rules: empty user, then empty password, refused on the form; a wrong pair shows the server's message. */
	@Test
	public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.signin_btn);
		assertEquals("Please enter the name", error(login, R.id.logintxt));
		type(login, R.id.logintxt, "asha@example.com");
		click(login, R.id.signin_btn);
		assertEquals("Please enter the password", error(login, R.id.passwordtxt));
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.passwordtxt, "secret2");
		click(login, R.id.signin_btn);
		// The password check happens on the server: the form accepts any non-empty pair, and the
		// refusal comes back as a dialog.
		assertEquals("Invalid e-mail or password", dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// "null" here means user_id was never written, so a failed sign-in stores nothing.
		assertEquals("null", prefs("user_id"));
	}

	/** Sign up, country -> state -> city lists, register, then the new passenger signs in. */
	@Test
	public void registerThroughListsThenSignIn() {
		// The server record below ends with gender M even though this static holds F, which shows
		// registration does not take its gender from this field.
		GeneralValues.genderString = "F"; // as a female passenger's profile left it on this phone
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.signup_btn);
		RegistrationActivity form = follow(login, RegistrationActivity.class);
		type(form, R.id.nametxt, "Ravi");
		type(form, R.id.last_nametxt, "Kumar");
		choose(form, R.id.country_name, "India");
		choose(form, R.id.state_name, "Punjab");
		choose(form, R.id.city_name, "Ludhiana");
		type(form, R.id.addresstxt, "7");
		type(form, R.id.apt_name, "3");
		type(form, R.id.street_name, "Mall Road");
		type(form, R.id.numbertxt, "9812345678");
		type(form, R.id.emailtxt, "ravi@example.com");
		type(form, R.id.passwordtxt, "pw1");
		type(form, R.id.confirmpasswordtxt, "pw1");
		click(form, R.id.register_btn);
		follow(form, LoginActivity.class);
		Map<String, Object> ravi = server.passenger("ravi@example.com");
		// The places chosen by name arrive at the server as ids: India, Punjab and Ludhiana become
		// 1, 2 and 3.
		assertEquals("Ravi Kumar 1 2 3 7 3 Mall Road 9812345678 M pw1", ravi.get("name") + " " + ravi.get("last_name")
				+ " " + ravi.get("country_id") + " " + ravi.get("state_id") + " " + ravi.get("city_id") + " "
				+ ravi.get("house_no") + " " + ravi.get("apartment") + " " + ravi.get("street") + " "
				+ ravi.get("mobile") + " " + ravi.get("gender") + " " + ravi.get("password"));

		signIn("ravi@example.com", "pw1");
		// Signing in brings the names back from the ids, so the stored state and city read as
		// names again.
		assertEquals("Punjab Ludhiana", prefs("state", "city"));
	}

	/** Registration rules: checkAll stops at the first failing field, in screen order; a taken e-mail is refused. */
	@Test
	public void registrationChecksFieldsInOrderThenRefusesTakenEmail() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		RegistrationActivity form = launch(RegistrationActivity.class);
		// The check below needs the country list loaded. India sits after row 0, and refusals on
		// the place lists only hold while row 0 is still selected.
		waitUntil(() -> position((Spinner) form.findViewById(R.id.country_name), "India") > 0);
		refused(form, R.id.nametxt, R.string.enter_name_error);
		type(form, R.id.nametxt, "Ravi");
		refused(form, R.id.last_nametxt, R.string.enter_lastname_error);
		type(form, R.id.last_nametxt, "Kumar");
		// A field of 0 marks a spinner: it has no error text, so the refusal arrives as a toast.
		refused(form, 0, R.string.enter_country_error);
		choose(form, R.id.country_name, "India");
		refused(form, 0, R.string.enter_state_error);
		choose(form, R.id.state_name, "Punjab");
		refused(form, 0, R.string.enter_city_error);
		choose(form, R.id.city_name, "Ludhiana");
		refused(form, R.id.addresstxt, R.string.enter_hno_error);
		type(form, R.id.addresstxt, "7");
		refused(form, R.id.street_name, R.string.enter_street_error);
		type(form, R.id.street_name, "Mall Road");
		refused(form, R.id.numbertxt, R.string.enter_mobile_error);
		type(form, R.id.numbertxt, "9812345678");
		refused(form, R.id.emailtxt, R.string.enter_email_error);
		// The address has no dot after the domain, so it fails the format check, which follows the
		// empty check.
		type(form, R.id.emailtxt, "asha@example");
		refused(form, R.id.emailtxt, R.string.enter_valid_email_error);
		// This differs from the registered address only in letter case, yet it is refused as taken
		// once the form passes all of its checks.
		type(form, R.id.emailtxt, "Asha@example.com");
		refused(form, R.id.passwordtxt, R.string.enter_password_error);
		type(form, R.id.passwordtxt, "pw1");
		type(form, R.id.confirmpasswordtxt, "pw2");
		// The passwords differ, so the form refuses the confirmation field and starts nothing.
		refused(form, R.id.confirmpasswordtxt, R.string.enter_confrim_password_error);
		assertNull(shadowOf(form).getNextStartedActivity());

		type(form, R.id.confirmpasswordtxt, "pw1");
		click(form, R.id.register_btn);
		assertEquals(form.getString(R.string.email_already_exists), dialogMessage());
		assertNull(shadowOf(form).getNextStartedActivity());
		// The refused registration leaves the existing record untouched.
		assertEquals("Asha", server.passenger("asha@example.com").get("name"));
	}

	/** The server's message for a known address is shown. */
	@Test
	public void forgotPasswordShowsServerMessage() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forgotpassword);
		ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
		// The surrounding spaces do not survive: the server's reply names the address without
		// them.
		type(forgot, R.id.emailtxt, " asha@example.com ");
		click(forgot, R.id.submit_btn);
		assertEquals("Your password has been sent to asha@example.com", dialogMessage());
	}

	/** Forgot-password rules: a bad address is refused on the form; an unknown one gets the server's refusal. */
	@Test
	public void forgotPasswordRefusesBadAddressAndReportsUnknownOne() {
		ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class);
		type(forgot, R.id.emailtxt, "asha.example.com");
		click(forgot, R.id.submit_btn);
		assertEquals("Enter a valid email address", error(forgot, R.id.emailtxt));
		// A refused address is wiped from the field, not only marked with an error.
		assertEquals("", text(forgot, R.id.emailtxt));
		assertNull(ShadowDialog.getLatestDialog());
		type(forgot, R.id.emailtxt, "nobody@example.com");
		click(forgot, R.id.submit_btn);
		assertEquals("No passenger is registered with nobody@example.com", dialogMessage());
	}

	/** Dashboard tile 1, the form prefilled with the lists on the stored places (not their first rows), update. */
	@Test
	public void editProfileFromDashboard() throws Exception {
		registerPassenger("asha@example.com", "secret1", "3", "4"); // Haryana / Panchkula
		HomePageActivity home = signIn("asha@example.com", "secret1");
		click(home, R.id.dashboard_icon);
		DashboardActivity dashboard = follow(home, DashboardActivity.class);
		GridView tiles = (GridView) dashboard.findViewById(R.id.dashboard);
		// Position 1 is the Accounts tile; DashboardTest checks this label order.
		tiles.performItemClick(tiles.getChildAt(1), 1, 1);
		MyProfileActivity profile = follow(dashboard, MyProfileActivity.class);
		assertEquals("Asha Verma 12 Green Towers Sector 17 9876543210 asha@example.com",
				text(profile, R.id.nametxt) + " " + text(profile, R.id.last_nametxt) + " "
						+ text(profile, R.id.addresstxt) + " " + text(profile, R.id.apt_name) + " "
						+ text(profile, R.id.street_name) + " " + text(profile, R.id.numbertxt) + " "
						+ text(profile, R.id.emailtxt));
		// The lists must land on the stored Haryana and Panchkula rather than on their first rows
		// before anything is changed.
		waitForPlaces(profile, "India", "Haryana", "Panchkula");

		type(profile, R.id.last_nametxt, "Sharma");
		choose(profile, R.id.state_name, "Punjab");
		choose(profile, R.id.city_name, "Ludhiana");
		type(profile, R.id.passwordtxt, "secret2");
		type(profile, R.id.confirmpasswordtxt, "secret2");
		click(profile, R.id.register_btn);
		waitUntil(profile::isFinishing);
		assertEquals(profile.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
		Map<String, Object> asha = server.passenger("asha@example.com");
		// After the change the ids become 1, 2 and 3 (India, Punjab, Ludhiana), and the gender
		// stays F because the profile keeps the stored one.
		assertEquals("Sharma 1 2 3 F secret2", asha.get("last_name") + " " + asha.get("country_id") + " "
				+ asha.get("state_id") + " " + asha.get("city_id") + " " + asha.get("gender") + " "
				+ asha.get("password"));
		// The update also rewrites the local copy, so other screens see the new last name and
		// places without signing in again.
		assertEquals("Sharma India Punjab Ludhiana F", prefs("lastname", "country", "state", "city", "gender"));
	}

	/** Profile rules: stored places off the first rows are preselected, and their ids are what an update sends. */
	@Test
	public void profileListsPreselectStoredPlaces() throws Exception {
		registerPassenger("asha@example.com", "secret1");
		signIn("asha@example.com", "secret1");
		// The profile reads its places from these keys, so overwriting them makes it preselect
		// rows other than the first.
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "country", "Canada");
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "state", "Ontario");
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "city", "Toronto");
		MyProfileActivity profile = launch(MyProfileActivity.class);
		waitForPlaces(profile, "Canada", "Ontario", "Toronto");
		// Preselecting by name also fills the static ids: Canada, Ontario and Toronto give 2, 4
		// and 5.
		assertEquals("2 4 5", GeneralValues.sSelectedCountryId + " " + GeneralValues.sSelectedStateId + " "
				+ GeneralValues.sSelectedCityId);

		type(profile, R.id.passwordtxt, "secret1");
		type(profile, R.id.confirmpasswordtxt, "secret1");
		click(profile, R.id.register_btn);
		waitUntil(profile::isFinishing);
		Map<String, Object> asha = server.passenger("asha@example.com");
		assertEquals("2 4 5", asha.get("country_id") + " " + asha.get("state_id") + " " + asha.get("city_id"));

		// left while an update runs: its dialog closes with the screen
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		ActivityController<MyProfileActivity> left = Robolectric.buildActivity(MyProfileActivity.class).setup();
		type(left.get(), R.id.passwordtxt, "secret1");
		type(left.get(), R.id.confirmpasswordtxt, "secret1");
		click(left.get(), R.id.register_btn);
		Dialog updating = ShadowDialog.getLatestDialog();
		assertTrue(updating.isShowing());
		left.pause().stop().destroy();
		assertFalse(updating.isShowing());
	}

	/**
	 * The city is the last of the three selections to settle, so waiting on its name means the
	 * country and state are already in place.
	 */
	private static void waitForPlaces(Activity form, String country, String state, String city) {
		waitUntil(() -> city.equals(GeneralValues.sSelectedCityName));
		assertEquals(country + " " + state + " " + city, selected(form, R.id.country_name) + " "
				+ selected(form, R.id.state_name) + " " + selected(form, R.id.city_name));
	}

	private static String selected(Activity form, int spinnerId) {
		return "" + ((Spinner) form.findViewById(spinnerId)).getSelectedItem();
	}

	/** Taps register and checks the refusal: the field's error (the field cleared), or a toast when field is 0. */
	private static void refused(Activity form, int field, int message) {
		click(form, R.id.register_btn);
		// Spinners have no error text of their own, so a field of 0 selects the toast check.
		if (field == 0) {
			assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
		} else {
			assertEquals(form.getString(message), error(form, field));
			// A refused text field is cleared as well as marked, so the next type call starts from
			// empty.
			assertEquals("", text(form, field));
		}
	}

	private static String error(Activity activity, int id) {
		// Returns "null" when the field has no error, since the concatenation turns a null error
		// into that text.
		return "" + ((TextView) activity.findViewById(id)).getError();
	}

	/**
	 * Each key's value is read with a null default and joined by single spaces. An absent key
	 * therefore shows as "null", while an empty value adds nothing: two empty keys give "", and
	 * two absent keys give "null null".
	 */
	private static String prefs(String... keys) {
		StringBuilder values = new StringBuilder();
		for (String key : keys)
			values.append(values.length() > 0 ? " " : "")
					.append(PreferenceConnector.readString(RuntimeEnvironment.getApplication(), key, null));
		return values.toString();
	}
}
