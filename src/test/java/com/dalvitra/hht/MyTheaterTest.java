/*
 * These tests drive the My Theater hub the way a user reaches it: launch home, wait for a row's
 * "See all", open the browse screen, then tap its My Theater button. Helpers chain those steps,
 * and a signed-in variant first signs the seeded user in from the hub itself. Each test then
 * checks one job of the hub: the profile summary, the close button, switching language, help,
 * contact, logout, and what a signed-out user may open. Shared app state lives in Core's single
 * instance, which several tests read or change directly.
 */
package com.dalvitra.hht;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvitra.hht.customviews.RestrictedLinkWebView;
import com.dalvitra.hht.utils.Core;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** My Theater, the account hub and its jobs. */
public class MyTheaterTest extends AppTestSupport {

	/** Opens My Theater from the launcher: home, a row's "see all", then the browse screen's My Theater button. */
	static MyTheater openHub() throws Exception {
		// The "See all" link appears only once the home rows have loaded, so tapping earlier would
		// find no view.
		Activity home = launch();
		waitFor(() -> home.findViewById(R.id.seeAll) != null);
		tap(home.findViewById(R.id.seeAll));
		Activity browse = follow(home);
		tap(browse, R.id.h_button);
		return follow(browse);
	}

	/** Opens My Theater, then signs the seeded user in from it (Sign in, then the sign-in screen), and opens it again. */
	static MyTheater openHubSignedIn() throws Exception {
		// The hub opened here is a signed-out one; it serves only as the way to the sign-in
		// screens.
		MyTheater hub = openHub();
		tap(hub, R.id.myProfileButton);
		Activity choose = follow(hub);
		tap(choose, R.id.chooseSignInButton);
		Activity login = follow(choose);
		((EditText) login.findViewById(R.id.userName)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		tap(login, R.id.signInButton);
		// Sign-in is complete only when the login screen has finished and the unread count has
		// been fetched (above zero for the seeded user); checking either alone can race the other.
		waitFor(() -> login.isFinishing() && Core.Instance().retrieveNewMyNotificationNumber() > 0);
		// A fresh hub is opened so that it builds its views with the user already signed in,
		// rather than reusing the one shown while signed out.
		return openHub();
	}

	/**
	 * Returns the most recent AlertDialog that Robolectric has recorded, whichever screen showed
	 * it.
	 */
	static AlertDialog lastAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void hubShowsNameMovieCountWatchedBannersAndUnreadBubble() throws Exception {
		openHubSignedIn();
		// One title in my list and one watched, as the movie screens would leave them.
		Core.Instance().addContentToMyListByIdForGSON("101");
		Core.Instance().sendUserVideoAction("102", "close", 600);
		MyTheater hub = openHub();
		// The movie count loads in the background, so the test polls for it before checking the
		// other texts.
		waitFor(() -> texts(hub).contains("1 movie in My Theater"));
		assertTrue(texts(hub).contains("Dana Viewer"));
		// The bubble is expected to show 3 unread messages for the seeded user.
		assertEquals("3", ((TextView) hub.findViewById(R.id.notificationBubbleText)).getText().toString());
		assertTrue(hub.findViewById(R.id.notificationBubble).isShown());
		// The scroll view is expected to hold one container, with one banner inside it for the
		// single watched title, 102.
		waitFor(() -> ((ViewGroup) hub.findViewById(R.id.myTheaterBackgroundScrollview)).getChildCount() == 1);
		assertEquals(1, ((ViewGroup) ((ViewGroup) hub.findViewById(R.id.myTheaterBackgroundScrollview)).getChildAt(0)).getChildCount());
	}

	@Test
	public void homeMyTheaterButtonOpensTheHubWhoseCloseButtonGoesBack() throws Exception {
		Activity home = launch();
		// Waits until the launch's dialog has closed, so the touch reaches the button rather than
		// the dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		touch(home.findViewById(R.id.h_button));
		MyTheater hub = follow(home);
		View close = hub.findViewById(R.id.actionbarSearch);
		assertEquals(Arrays.asList("Close"), texts(close));
		touch(close);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void onlyTheOtherLanguageButtonSwitchesAndRestartsHome() throws Exception {
		MyTheater hub = openHub();
		// The app starts in English, so the English button is the current language and must not
		// restart anything.
		tap(hub, R.id.engButton);
		assertFalse(hub.isFinishing());
		tap(hub, R.id.thaiButton);
		Intent home = nextStarted(hub);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP ensures the new home screen replaces the old stack instead of stacking on it.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("th", Core.Instance().getAppLanguage(context()));
		assertTrue(hub.isFinishing());
		// Robolectric does not start the queued activity by itself, so the test starts it to see
		// the restarted home in the new language.
		Activity restarted = start(home);
		waitFor(() -> texts(restarted).contains("ค้นหา"));
		assertEquals(Arrays.asList("บุฟเฟต์", "โรงหนังของฉัน", "อาลาคาร์ท"), texts(restarted.findViewById(R.id.h_bar)));
	}

	@Test
	public void helpShowsTheFaqAndBackClosesItFirst() throws Exception {
		MyTheater hub = openHub();
		tap(hub, R.id.myTheaterHelpMobile);
		// Gives the overlay time to appear before its visibility is checked.
		idleFor(500);
		assertTrue(hub.findViewById(R.id.myTheaterHelpPopupOverlay).isShown());
		RestrictedLinkWebView web = (RestrictedLinkWebView) hub.findViewById(R.id.myTheaterHelpWebView);
		assertEquals("http://watch.moviesite.example/faq", shadowOf(web).getLastLoadedUrl());
		// Back must close the FAQ overlay first and leave the hub running; only a later back would
		// finish it.
		hub.onBackPressed();
		idleFor(500);
		assertFalse(hub.findViewById(R.id.myTheaterHelpPopupOverlay).isShown());
		assertFalse(hub.isFinishing());
	}

	@Test
	public void contactDialsTheCallCentreOrWritesToSupport() throws Exception {
		MyTheater hub = openHub();
		tap(hub, R.id.myTheaterContactMobile);
		Dialog contact = ShadowDialog.getLatestDialog();
		tap(contact.findViewById(R.id.contactCallCenter));
		Intent dial = nextStarted(hub);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025550100", dial.getDataString());
		// Choosing an option dismisses the contact dialog, which is why the second half opens it
		// again.
		assertFalse(contact.isShowing());

		tap(hub, R.id.myTheaterContactMobile);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.contactEmail));
		Intent chooser = nextStarted(hub);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail Intent is wrapped in the chooser's EXTRA_INTENT and is checked from there.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@movie-service.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void logoutAsksFirstThenSignsOutAndGoesHome() throws Exception {
		MyTheater hub = openHubSignedIn();
		tap(hub, R.id.myTheaterLogoutMobile);
		// Cancelling the confirmation must keep the user signed in and the hub open.
		lastAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(Core.Instance().isLogin());
		assertFalse(hub.isFinishing());

		tap(hub, R.id.myTheaterLogoutMobile);
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(Core.Instance().isLogin());
		Intent home = nextStarted(hub);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void signedOutHubOffersSignInAndKeepsTheAccountPagesShut() throws Exception {
		MyTheater hub = openHub();
		assertTrue(texts(hub).contains("Sign in"));
		assertFalse(hub.findViewById(R.id.myTheaterLogoutMobile).isShown());
		assertTrue(hub.findViewById(R.id.myMovieFilter).isShown());
		// The queued start is peeked at, not consumed, so assertSame shows that tapping My Movie
		// while signed out starts nothing new.
		Intent before = shadowOf(hub).peekNextStartedActivity();
		tap(hub, R.id.myMovieButton);
		assertSame(before, shadowOf(hub).peekNextStartedActivity());
		tap(hub, R.id.myProfileButton);
		assertEquals(ChooseLoginActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
	}
}
