/*
 * Robolectric tests for My Profile, opened from My Theater, checked against the profile the test
 * API server holds. The helpers open the profile and wait for the name to load, read and type
 * field text, fetch the server's profile, and tap a button and return the message of the alert it
 * raises. The edit button switches between Edit and Save; a good save raises no alert and keeps
 * the button disabled until it ends. Other tests cover the date picker across a rotation, a
 * Facebook account and the Facebook import, the password change, and the parental PIN, including
 * each message the form shows for bad input.
 */
package com.dalvitra.hht;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** My Profile, opened from My Theater: its jobs and the mistakes the form checks. */
public class MyProfileTest extends AppTestSupport {

	/** Signs in, opens My Theater, then its My Profile button, and waits for the profile. */
	static MyProfileActivity openProfile() throws Exception {
		// Opens the profile of the default signed-in account, which loads with the name "Dana
		// Viewer".
		return openProfile(MyTheaterTest.openHubSignedIn(), "Dana Viewer");
	}

	/**
	 * The profile fills in asynchronously, so the expected name in the name field marks the end of
	 * its load.
	 */
	static MyProfileActivity openProfile(MyTheater hub, String name) throws Exception {
		tap(hub, R.id.myProfileButton);
		MyProfileActivity profile = follow(hub);
		waitFor(() -> text(profile, R.id.profileName).equals(name));
		return profile;
	}

	static String text(MyProfileActivity profile, int id) {
		// Returns the text shown by the view with the given id.
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	static void type(MyProfileActivity profile, int id, String text) {
		((EditText) profile.findViewById(id)).setText(text);
	}

	/** The profile as the server now holds it. */
	static GsonData.UserProfile serverProfile() {
		// Parses the profile the server now holds, so tests check what was saved rather than what
		// the screen shows.
		return GsonData.parse().fromJson(Core.Instance().retrieveUserProfileForGSON(), GsonData.UserProfile.class);
	}

	/** Taps the button and returns the message of the alert it raised. */
	static String alertAfter(MyProfileActivity profile, int id) {
		// The last alert is taken before the tap and compared by identity after it, so only a new
		// alert counts. Its positive button is then clicked to answer it before its message is
		// returned.
		AlertDialog before = MyTheaterTest.lastAlert();
		tap(profile, id);
		AlertDialog alert = MyTheaterTest.lastAlert();
		assertNotSame("no alert", before, alert);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return MyTheaterTest.message(alert);
	}

	@Test
	public void profileShowsTheAccountAndSavesTheMobilePhone() throws Exception {
		MyProfileActivity profile = openProfile();
		assertEquals("viewer@mail.example", text(profile, R.id.profileEmail));
		assertEquals("14 February 1990", text(profile, R.id.profileDate));
		assertEquals("Female", text(profile, R.id.profileGenderText));
		View edit = profile.findViewById(R.id.editProfileButton);
		assertTrue(edit.isEnabled());
		touch(edit);
		// In edit mode the button's only text is "Save".
		assertEquals(Arrays.asList("Save"), texts(edit));
		type(profile, R.id.profileMobilePhone, "0812345678");
		tap(profile, R.id.profileGenderText);
		// In the gender alert the negative button picks Male, as the next assertion checks.
		tap(MyTheaterTest.lastAlert().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("Male", text(profile, R.id.profileGenderText));
		// A good save raises no alert: the last alert is the same object before and after, and the
		// button is enabled again once the save ends.
		AlertDialog before = MyTheaterTest.lastAlert();
		touch(edit);
		waitFor(() -> edit.isEnabled());
		assertSame(before, MyTheaterTest.lastAlert());
		assertEquals(Arrays.asList("Edit"), texts(edit));
		GsonData.UserProfile saved = serverProfile();
		assertEquals("0812345678", saved.getPhoneNumber());
		// The first name stays "Dana", and the gender is stored in lower case.
		assertEquals("Dana", saved.getFirstName());
		assertEquals("male", saved.getGender());
	}

	@Test
	public void profileSaveSendsTheNameTypedAndKeepsTheBirthDate() throws Exception {
		MyProfileActivity profile = openProfile();
		View edit = profile.findViewById(R.id.editProfileButton);
		touch(edit);
		type(profile, R.id.profileName, "Dana Lee");
		type(profile, R.id.profileMobilePhone, "0812345678");
		touch(edit);
		waitFor(() -> edit.isEnabled());
		GsonData.UserProfile saved = serverProfile();
		// The typed "Dana Lee" is split on save into a first name and a last name.
		assertEquals("Dana Lee", saved.getFirstName() + " " + saved.getLastName());
		// The birth date shown as "14 February 1990" is sent to the server as 14/02/1990.
		assertEquals("14/02/1990", saved.getBirthDate());
	}

	@Test
	public void birthDatePickerOpenAcrossARotationStillFillsTheForm() throws Exception {
		MyProfileActivity profile = openProfile();
		touch(profile.findViewById(R.id.editProfileButton));
		touch(profile.findViewById(R.id.profileDate));
		// The screen is recreated while the picker is open, and the picker is then looked up as
		// the latest dialog.
		profile.recreate();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertEquals(1990, picker.getDatePicker().getYear());
		// updateDate takes a zero-based month, so 2 is March, shown as "05 March 1991".
		picker.updateDate(1991, 2, 5);
		touch(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
		// The field is read through the picker's owner activity rather than the reference taken
		// before the recreate.
		assertEquals("05 March 1991", text((MyProfileActivity) picker.getOwnerActivity(), R.id.profileDate));
	}

	@Test
	public void facebookAccountSavesItsProfileToo() throws Exception {
		MyTheater hub = MyTheaterTest.openHub();
		tap(hub, R.id.myProfileButton);
		// Signed out, the My Profile button opens the sign-in choice, where the Facebook sign-in
		// is used.
		Activity choose = follow(hub);
		tap(choose, R.id.signInWithFBButton);
		waitFor(() -> Core.Instance().isLogin() && shadowOf(choose).peekNextStartedActivity() != null);
		// A new hub is opened once signed in, and the profile loads with the Facebook account's
		// name.
		MyProfileActivity profile = openProfile(MyTheaterTest.openHub(), "Somchai Jaidee");
		tap(profile, R.id.editProfileButton);
		type(profile, R.id.profileMobilePhone, "0898765432");
		AlertDialog before = MyTheaterTest.lastAlert();
		tap(profile, R.id.editProfileButton);
		waitFor(() -> profile.findViewById(R.id.editProfileButton).isEnabled());
		// The save raises no alert and the new phone number reaches the server.
		assertSame(before, MyTheaterTest.lastAlert());
		assertEquals("0898765432", serverProfile().getPhoneNumber());
	}

	@Test
	public void profileSaveAsksForATenDigitMobilePhone() throws Exception {
		MyProfileActivity profile = openProfile();
		tap(profile, R.id.editProfileButton);
		// An empty mobile phone field stops the save with the request message.
		assertEquals(profile.getString(R.string.my_profile_page_mobile_phone_request), alertAfter(profile, R.id.editProfileButton));
		tap(profile, R.id.editProfileButton);
		type(profile, R.id.profileMobilePhone, "081234567");
		// Nine digits stop the save with the not-correct message.
		assertEquals(profile.getString(R.string.my_profile_page_mobile_phone_not_correct), alertAfter(profile, R.id.editProfileButton));
		// Neither failed save reached the server, whose phone number stays empty.
		assertEquals("", serverProfile().getPhoneNumber());
	}

	@Test
	public void facebookImportFillsNameAndPicture() throws Exception {
		MyProfileActivity profile = openProfile();
		tap(profile, R.id.editProfileButton);
		// In edit mode the Facebook import button is shown.
		assertTrue(profile.findViewById(R.id.FBButton).isShown());
		tap(profile, R.id.FBButton);
		waitFor(() -> text(profile, R.id.profileName).equals("Somchai Jaidee"));
		assertTrue(Core.Instance().getFacebookProfilePictureUrl().startsWith("https://graph.facebook.example/100000000000001/picture"));
	}

	@Test
	public void changePasswordTakesTheNewPassword() throws Exception {
		MyProfileActivity profile = openProfile();
		tap(profile, R.id.myProfileChangePasswordBar);
		// The half second lets the password panel show before its fields are filled.
		idleFor(500);
		assertTrue(profile.findViewById(R.id.passwordContainer).isShown());
		type(profile, R.id.profileOldPassword, PASSWORD);
		type(profile, R.id.profileNewPassword, "newsecret3");
		type(profile, R.id.profileRetypeNewPassword, "newsecret3");
		tap(profile, R.id.confirmChangePassword);
		waitFor(() -> !profile.findViewById(R.id.passwordContainer).isShown());
		// the options that the screen hid come back
		waitFor(() -> profile.findViewById(R.id.myProfileChangePasswordBar).isShown() && profile.findViewById(R.id.parentalControlSwitch).isShown());
		// The token request made with the new password must come back with code 0.
		Core.Instance().setPassword("newsecret3");
		assertEquals(0, GsonData.parse().fromJson(Core.Instance().retrieveAccessTokenForGSON(), GsonData.class).getCode());
	}

	@Test
	public void changePasswordAsksForEveryFieldAndTwoEqualPasswords() throws Exception {
		MyProfileActivity profile = openProfile();
		tap(profile, R.id.myProfileChangePasswordBar);
		type(profile, R.id.profileOldPassword, PASSWORD);
		type(profile, R.id.profileNewPassword, "newsecret3");
		// With the retype field empty, confirm shows the request message.
		assertEquals(profile.getString(R.string.my_profile_page_password_request), alertAfter(profile, R.id.confirmChangePassword));
		type(profile, R.id.profileRetypeNewPassword, "newsecret4");
		// Two different new passwords show the not-match message.
		assertEquals(profile.getString(R.string.my_profile_page_password_not_match), alertAfter(profile, R.id.confirmChangePassword));
		type(profile, R.id.profileOldPassword, "wrong");
		type(profile, R.id.profileRetypeNewPassword, "newsecret3");
		// With a wrong current password the server rejects the change, and its message comes in a
		// new alert after the request returns. The panel stays open.
		AlertDialog before = MyTheaterTest.lastAlert();
		tap(profile, R.id.confirmChangePassword);
		waitFor(() -> MyTheaterTest.lastAlert() != before);
		assertEquals("Your current password is not right.", MyTheaterTest.message(MyTheaterTest.lastAlert()));
		assertTrue(profile.findViewById(R.id.passwordContainer).isShown());
	}

	@Test
	public void parentalSwitchSavesAPin() throws Exception {
		MyProfileActivity profile = openProfile();
		Switch parental = (Switch) profile.findViewById(R.id.parentalControlSwitch);
		assertTrue(parental.isEnabled());
		touch(parental);
		// The idle second lets the PIN fields show after the switch is touched.
		idleFor(1000);
		assertTrue(profile.findViewById(R.id.parentalControlFields).isShown());
		type(profile, R.id.parentalPassword, "1234");
		type(profile, R.id.parentalConfirmPassword, "1234");
		tap(profile, R.id.confirmParentalPasswordButton);
		// The switch is disabled while the PIN is saved, and the fields hide once it is saved.
		waitFor(() -> parental.isEnabled() && !profile.findViewById(R.id.parentalControlFields).isShown());
		assertTrue(parental.isChecked());
		// the profile that the panel hid comes back
		waitFor(() -> profile.findViewById(R.id.profileEmail).isShown() && profile.findViewById(R.id.parentalControlHeader).isShown());
		// The server's parental flag becomes 1.
		assertEquals(1, serverProfile().getParentalFlag());
	}

	@Test
	public void parentalPinMustBeFourEqualDigits() throws Exception {
		MyProfileActivity profile = openProfile();
		tap(profile.findViewById(R.id.parentalControlSwitch));
		idleFor(1000);
		// Confirm with both fields empty shows the request message.
		assertEquals(profile.getString(R.string.my_profile_page_password_request), alertAfter(profile, R.id.confirmParentalPasswordButton));
		type(profile, R.id.parentalPassword, "123");
		type(profile, R.id.parentalConfirmPassword, "123");
		// A three-digit PIN shows the four-digits message.
		assertEquals(profile.getString(R.string.my_profile_page_parental_password_need_to_be_4_digits), alertAfter(profile, R.id.confirmParentalPasswordButton));
		type(profile, R.id.parentalPassword, "1234");
		type(profile, R.id.parentalConfirmPassword, "4321");
		// Two different four-digit PINs show the not-match message.
		assertEquals(profile.getString(R.string.my_profile_page_parental_control_password_not_match), alertAfter(profile, R.id.confirmParentalPasswordButton));
		// No failed attempt changed the server's parental flag, which stays 0.
		assertEquals(0, serverProfile().getParentalFlag());
	}
}
