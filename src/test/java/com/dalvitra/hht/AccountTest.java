package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The account jobs: choose login, sign in, register, Facebook, devices, forgot and change password. */
public class AccountTest extends AppTestSupport {

	// ---- the jobs ----

	/** A new user registers by e-mail, is signed in with it and reaches the home screen. */
	@Test
	public void newUserRegistersByEmailAndReachesHomeSignedIn() throws Exception {
		ChooseLoginActivity choose = chooseLogin();
		tap(choose, R.id.chooseRegisterButton);
		assertTrue(choose.isFinishing());
		RegisterActivity register = follow(choose);

		Activity home = register(register, "new.viewer@mail.example", "pass1234");

		assertTrue(Core.Instance().isLogin());
		assertEquals("new.viewer@mail.example", Core.Instance().getUserName());
		assertEquals(MainActivity.class, home.getClass());
	}

	/** Registering by phone: the phone number registers, then signs in. */
	@Test
	public void newUserRegistersByPhoneAndIsSignedIn() throws Exception {
		ChooseLoginActivity choose = chooseLogin();
		tap(choose, R.id.chooseRegisterButton);
		RegisterActivity register = follow(choose);

		register(register, "0812345678", "pass1234");

		assertTrue(Core.Instance().isLogin());
		assertEquals("0812345678", Core.Instance().getUserName());
		assertEquals("0812345678", GsonData.parse().fromJson(Core.Instance().retrieveUserProfileForGSON(), GsonData.UserProfile.class).getPhoneNumber());
	}

	/** Sign in with e-mail and password from the chooser; home opens signed in. */
	@Test
	public void signInWithEmailReachesHome() throws Exception {
		ChooseLoginActivity choose = chooseLogin();
		tap(choose, R.id.chooseSignInButton);
		LoginActivity login = follow(choose);

		Intent next = signIn(login, USER, PASSWORD);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Core.Instance().isLogin());
		assertEquals("Dana Viewer", Core.Instance().getFullName());
	}

	/** Facebook sign-in through the stand-in; the server links an account to the Facebook user. */
	@Test
	public void facebookSignInReachesHome() throws Exception {
		ChooseLoginActivity choose = chooseLogin();
		tap(choose, R.id.signInWithFBButton);

		Intent next = waitForStart(choose);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Core.Instance().isLogin());
		assertEquals("100000000000001", Core.Instance().getFacebookID());
	}

	/** A device check answered with a gateway's error page, not JSON, falls back to registering the device. */
	@Test
	public void facebookSignInRegistersTheDeviceWhenItsCheckIsNotJson() throws Exception {
		ChooseLoginActivity choose = chooseLogin();
		ApiServer.seed().addProperty("gateway_error", "/1.0/device/" + Core.Instance().getDeviceUDID() + "/authen");
		tap(choose, R.id.signInWithFBButton);

		assertEquals(MainActivity.class.getName(), waitForStart(choose).getComponent().getClassName());
		assertFalse(ApiServer.seed().has("gateway_error"));
	}

	/** The fourth device gets the device screen; removing one lets it in. */
	@Test
	public void fourthDeviceRemovesOneAndGetsIn() throws Exception {
		for (String other : new String[] { "tablet-1", "tablet-2", "phone-3" }) {
			Core.Instance().setDeviceUDID(other);
			signIn();
		}
		Core.Instance().logout(context());
		ChooseLoginActivity choose = chooseLogin();
		tap(choose, R.id.chooseSignInButton);
		LoginActivity login = follow(choose);

		Intent next = signIn(login, USER, PASSWORD);
		assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
		final DeviceActivity devices = start(next);
		waitFor(() -> devices.findViewById(R.id.device3).getVisibility() == View.VISIBLE);
		assertFalse(((TextView) devices.findViewById(R.id.date3)).getText().toString().isEmpty());

		tap(devices, R.id.device2_on);
		tap(devices, R.id.device_removal_confirm_button);

		Intent home = waitForStart(devices);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		StringBuilder ids = new StringBuilder();
		for (GsonData.Device d : GsonData.parse().fromJson(Core.Instance().retrieveDeviceListForGSON(), GsonData.DeviceList.class).getDeviceList())
			ids.append(d.getDeviceId()).append(' ');
		assertEquals("tablet-1 phone-3 " + Core.Instance().getDeviceUDID() + " ", ids.toString());
	}

	/** Forgot password from the sign-in form: the name is carried over, the request is sent. */
	@Test
	public void forgotPasswordSendsTempPassword() throws Exception {
		LoginActivity login = loginForm();
		type(login, R.id.userName, USER);
		tap(login, R.id.forgotPasswordText);
		ForgotPasswordActivity forgot = follow(login);
		assertEquals(USER, ((EditText) forgot.findViewById(R.id.forgotPasswordEmail)).getText().toString());

		tap(forgot, R.id.forgotPasswordSubmit);

		AlertDialog sent = waitForDialog(null);
		assertEquals(forgot.getString(R.string.forget_password_page_ok_email, USER), message(sent));
		assertNotNull(ApiServer.tempPassword(USER));
		tap(sent.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(forgot.isFinishing());
	}

	/** A temp password signs in, forces the change, and the new password then holds. */
	@Test
	public void tempPasswordForcesChange() throws Exception {
		Core.Instance().sendForgetPasswordForGSON(USER);
		LoginActivity login = loginForm();

		Intent next = signIn(login, USER, ApiServer.tempPassword(USER));
		assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
		ChangePasswordActivity change = start(next);
		type(change, R.id.changeNewPassword, "fresh5678");
		type(change, R.id.changeRetypeNewPassword, "fresh5678");
		tap(change, R.id.confirmChangePassword);

		AlertDialog changed = waitForDialog(null);
		assertEquals(change.getString(R.string.my_profile_page_password_changed), message(changed));
		tap(changed.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
		Core.Instance().setPassword("fresh5678");
		assertEquals(0, GsonData.parse().fromJson(Core.Instance().retrieveAccessTokenForGSON(), GsonData.UserLogin.class).getCode());
	}

	/** The links between the sign-in, register and terms screens. */
	@Test
	@Config(shadows = RecordingWebView.class)
	public void linksBetweenAccountScreens() throws Exception {
		LoginActivity login = loginForm();
		tap(login, R.id.create_new_account);
		assertTrue(login.isFinishing());
		RegisterActivity register = follow(login);

		tap(register, R.id.terms);
		TermsAndCondition terms = follow(register);
		RecordingWebView page = Shadow.extract(terms.findViewById(R.id.webView1));
		assertEquals("http://streaming-site.example/app/terms_en.html", page.urls.get(0));
		tap(terms, R.id.actionbarBackButton);
		assertTrue(terms.isFinishing());

		tap(register, R.id.already_have_account);
		assertTrue(register.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
	}

	// ---- mistakes the screens check ----

	/** A name that is neither an e-mail nor a phone number is refused; a wrong password shows the server's message. */
	@Test
	public void signInMistakes() throws Exception {
		LoginActivity login = loginForm();
		type(login, R.id.userName, "viewer");
		type(login, R.id.password, PASSWORD);
		tap(login, R.id.signInButton);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.invalid_email_or_phone_number), message(refused));
		assertFalse(Core.Instance().isLogin());

		type(login, R.id.userName, USER);
		type(login, R.id.password, "wrong");
		tap(login, R.id.signInButton);
		AlertDialog wrong = waitForDialog(refused);
		assertEquals("Wrong user name or password.", message(wrong));
		assertEquals(0, ((ViewSwitcher) login.findViewById(R.id.viewSwitcher1)).getDisplayedChild());
		assertFalse(Core.Instance().isLogin());
	}

	/** Registering with the terms box unticked is refused. */
	@Test
	public void registerNeedsTermsAgreed() throws Exception {
		LoginActivity login = loginForm();
		tap(login, R.id.create_new_account);
		RegisterActivity register = follow(login);
		type(register, R.id.userName, "new.viewer@mail.example");
		type(register, R.id.password, "pass1234");
		tap(register, R.id.registerButton);

		assertEquals(register.getString(R.string.register_warning_message_pop_up_please_agree_with_our_terms),
				message(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** The forced change refuses an empty or mismatched new password, and back does not leave it. */
	@Test
	public void changePasswordMistakes() throws Exception {
		Core.Instance().sendForgetPasswordForGSON(USER);
		ChangePasswordActivity change = start(signIn(loginForm(), USER, ApiServer.tempPassword(USER)));

		tap(change, R.id.confirmChangePassword);
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(change.getString(R.string.my_profile_page_password_request), message(empty));

		type(change, R.id.changeNewPassword, "fresh5678");
		type(change, R.id.changeRetypeNewPassword, "fresh5679");
		tap(change, R.id.confirmChangePassword);
		AlertDialog mismatch = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(empty, mismatch);
		assertEquals(change.getString(R.string.my_profile_page_password_not_match), message(mismatch));

		change.onBackPressed();
		assertFalse(change.isFinishing());
	}

	// ---- helpers ----

	/** A WebView that keeps every URL it was asked to load (the terms page loads a script after the page). */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	/** From the home screen, signed out: the package button asks to sign in first. */
	private static ChooseLoginActivity chooseLogin() throws Exception {
		Activity home = launch();
		tap(home, R.id.packageButtonMobile);
		return follow(home);
	}

	private static LoginActivity loginForm() throws Exception {
		ChooseLoginActivity choose = chooseLogin();
		tap(choose, R.id.chooseSignInButton);
		return follow(choose);
	}

	/** Fills in the register form, ticks the terms box and registers; follows the sign-in that comes after to the home screen. */
	private static Activity register(RegisterActivity register, String user, String password) throws Exception {
		type(register, R.id.userName, user);
		type(register, R.id.password, password);
		((CheckBox) register.findViewById(R.id.agreeCheckbox)).setChecked(true);
		tap(register, R.id.registerButton);
		Intent chooser = waitForStart(register);
		assertEquals(user, chooser.getStringExtra("username"));
		ChooseLoginActivity choose = start(chooser);
		LoginActivity login = follow(choose);
		return start(waitForStart(login));
	}

	/** Types the name and password, taps Sign in and waits for the screen the app goes on to. */
	private static Intent signIn(LoginActivity login, String user, String password) throws Exception {
		type(login, R.id.userName, user);
		type(login, R.id.password, password);
		tap(login, R.id.signInButton);
		return waitForStart(login);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Intent waitForStart(final Activity from) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from);
	}

	private static AlertDialog waitForDialog(final AlertDialog previous) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		assertNotNull("no dialog shown", dialog);
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}
}
