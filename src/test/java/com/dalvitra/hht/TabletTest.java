package com.dalvitra.hht;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** On a tablet (isTablet follows the screen): My Theater's pages, and a title rented through the tablet buttons. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletTest extends AppTestSupport {

	/** Opens My Theater with the home screen's My Theater button. */
	private static MyTheater hub(Activity home) throws Exception {
		// The caller gets whatever Activity this tap led to, typed as MyTheater by the return
		// type.
		tap(home, R.id.h_button);
		return follow(home);
	}

	@Test
	public void myTheaterSignsInInPlaceAndShowsItsPages() throws Exception {
		Activity home = launch();
		// Signed out, a title opens My Theater with the login chooser inside it, and the title goes along.
		waitFor(() -> MovieDetailTest.click(home.getWindow().getDecorView(), 101));
		Intent in = nextStarted(home);
		assertEquals(MyTheater.class.getName(), in.getComponent().getClassName());
		MyTheater chooser = start(in);
		// The hidden pager shows that the chooser is drawn inside My Theater in place of its
		// pages.
		assertFalse(chooser.findViewById(R.id.myTheaterPager).isShown());
		tap(chooser, R.id.chooseSignInButton);
		Activity login = follow(chooser);
		// Content id 101 must travel from the title through the chooser to the login screen.
		assertEquals(101, login.getIntent().getIntExtra("contentId", 0));
		((EditText) login.findViewById(R.id.userName)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		tap(login, R.id.signInButton);
		// Both conditions are needed: the login screen finishing, and a notification count above
		// zero fetched after sign-in.
		waitFor(() -> login.isFinishing() && Core.Instance().retrieveNewMyNotificationNumber() > 0);
		settle();
		// Seeding comes after sign-in so that it lands on USER's account: 400 coins, then passes
		// "1" and "11", then content 101 on the list; the counts checked below depend on it.
		ApiServer.giveCoins(USER, 400);
		Core.Instance().buyMoviePassWithCoin("1");
		Core.Instance().buyMoviePassWithCoin("11");
		Core.Instance().addContentToMyListByIdForGSON("101");

		MyTheater hub = hub(start(nextStarted(login)));
		waitFor(() -> ((TextView) hub.findViewById(R.id.profileName)).getText().toString().equals("Dana Viewer"));
		tap(hub, R.id.myMovieButtonTablet);
		// The tablet buttons switch the pager in place, so the movie button must land on page 1.
		assertEquals(1, hub.mPager.getCurrentItem());
		GridView movies = (GridView) hub.findViewById(R.id.myMovieGrid);
		waitFor(() -> movies.getChildCount() == 1);
		tap(hub, R.id.myPurchaseButtonTablet);
		ListView bought = (ListView) hub.findViewById(R.id.alacarteListView);
		waitFor(() -> bought.getChildCount() == 1 && texts(hub).contains("30 days"));
		assertTrue(texts(bought).contains("Summit"));
		// Three unread notifications are expected before the notification page is opened; opening
		// it must bring the server's count to zero.
		assertEquals(3, Core.Instance().retrieveNewMyNotificationNumFromServer());
		tap(hub, R.id.notificationButtonTablet);
		waitFor(() -> Core.Instance().retrieveNewMyNotificationNumFromServer() == 0);
		assertTrue(texts(hub).contains("New this week"));

		tap(hub, R.id.myTheaterHelpTablet);
		idleFor(500);
		assertTrue(hub.findViewById(R.id.myTheaterHelpPopupOverlay).isShown());
		hub.onBackPressed();
		tap(hub, R.id.myTheaterContactTablet);
		Dialog contact = ShadowDialog.getLatestDialog();
		tap(contact.findViewById(R.id.contactCallCenter));
		// The call-center choice in the contact dialog must start a dial intent.
		assertEquals(Intent.ACTION_DIAL, nextStarted(hub).getAction());
		tap(hub, R.id.thaiButton);
		// The Thai button stores "th" as the app language and starts a fresh screen, which is
		// started here so My Theater can be reopened from it.
		assertEquals("th", Core.Instance().getAppLanguage(context()));
		Activity thai = start(nextStarted(hub));

		MyTheater again = hub(thai);
		tap(again, R.id.myTheaterLogoutTablet);
		// Logout waits on the confirm dialog's positive button; idle() runs the posted work before
		// the sign-out and the MainActivity intent are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(Core.Instance().isLogin());
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void aTitleIsRentedThroughTheTabletButtons() throws Exception {
		Activity home = launch();
		signIn();
		// The alacarteButton is only looked up once it exists on the home screen after sign-in.
		waitFor(() -> home.findViewById(R.id.alacarteButton) != null);
		tap(home, R.id.alacarteButton);
		waitFor(() -> MovieDetailTest.click(home.getWindow().getDecorView(), 501));
		MovieDetail detail = follow(home);
		waitFor(() -> detail.findViewById(R.id.movieDetailLoadingProgressBar).getVisibility() == View.GONE);
		List<String> shown = texts(detail);
		// The texts shown are the failure message, so a missing label shows what was on screen.
		assertTrue(shown.toString(), shown.containsAll(List.of("Buy movie", "Rent movie", "English", "Thai")));
		assertEquals("English", ((TextView) detail.findViewById(R.id.videoAudioTablet)).getText().toString());
		// On the tablet layout the mobile trailer button stays hidden, and the tablet one is used
		// next.
		assertFalse(detail.findViewById(R.id.watchTrailerButtonMobile).isShown());

		tap(detail, R.id.watchTrailerButtonTablet);
		tap(detail, R.id.nextButton);
		Intent checkout = nextStarted(detail);
		// Next after the trailer button must start checkout with package "11".
		assertEquals("11", checkout.getStringExtra("packageId"));
		PurchaseActivity page = start(checkout);
		// The checkout WebView must load a URL carrying that package id as a query parameter.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("&package_id=11&"));
	}
}
