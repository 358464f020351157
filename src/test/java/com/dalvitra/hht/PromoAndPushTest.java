package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * MainActivity's parts from another version: the promotion popup, the kept sign-in, and
 * the push message with its notification.
 */
public class PromoAndPushTest extends AppTestSupport {

	/** The view that takes taps for the TextView showing the text, under root. */
	private static View tappable(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.hasOnClickListeners())
				v = (View) v.getParent();
			return v;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tappable(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** After the home list failed, "press to refresh" brings the promotion (signed in when asked); returns its picture once it has loaded. */
	private static ImageView promotion(MainActivity main, boolean signedIn) throws Exception {
		waitFor(() -> tappable(main.getWindow().getDecorView(), "Press to refresh") != null);
		ApiServer.start();
		if (signedIn)
			signIn();
		tap(tappable(main.getWindow().getDecorView(), "Press to refresh"));
		final View popup = main.findViewById(R.id.mainPopupOverlay);
		waitFor(() -> popup.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.mainPopupLoadingText).getVisibility());
		final ImageView picture = (ImageView) main.findViewById(R.id.mainPopupIamge);
		waitFor(() -> picture.getDrawable() != null);
		return picture;
	}

	/** The promotion's picture leads a guest to registration. */
	@Test
	public void pressToRefreshShowsThePromotionWhosePictureLeadsToRegistration() throws Exception {
		ApiServer.stop();
		final MainActivity main = (MainActivity) launch();
		tap(promotion(main, false));
		assertEquals(RegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// Back closes the popup for good.
		main.onBackPressed();
		assertTrue(Core.Instance().isPopupIsDisplayed());
		assertTrue(!main.isFinishing());

		// The title opens the shop's package list.
		tap(main, R.id.actionbarBackground);
		assertEquals(PackageListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	/** Signed in, the picture opens the purchase of the promotion's package, which coins buy. */
	@Test
	public void thePromotionsPictureBuysItsPackage() throws Exception {
		ApiServer.stop();
		final MainActivity main = (MainActivity) launch();
		ImageView picture = promotion(main, true);
		ApiServer.giveCoins(USER, 300);
		touch(picture);
		final BuyPackage buy = follow(main);
		assertEquals("300 coins", ((TextView) buy.findViewById(R.id.coin)).getText().toString());
		waitFor(() -> buy.findViewById(R.id.userCoin).getVisibility() == View.VISIBLE);
		tap(buy, R.id.coinButton);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Price 300 coins"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(buy.getString(R.string.buy_coin_page_thank_you)));
		assertTrue("the server counts it bought", Core.Instance().retrievePackageDetailForGSON("1").contains("\"purchased\":true"));
	}

	private static void keepRefreshToken(String token) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("REFRESH_TOKEN", token).commit();
	}

	/** A sign-in kept from an earlier start is renewed at launch. */
	@Test
	public void aKeptSignInIsRenewedAtLaunch() throws Exception {
		launch();
		signIn();
		keepRefreshToken(Core.Instance().getRefreshToken());
		// The app starts again in a new process: Core starts empty.
		Field shared = Core.class.getDeclaredField("shared");
		shared.setAccessible(true);
		shared.set(null, null);

		launch();
		waitFor(() -> Core.Instance().isLogin() && Core.Instance().getUserProfileGson() != null);
		assertEquals("Dana", Core.Instance().getUserProfileGson().getFirstName());
	}

	/** A kept sign-in the server refuses tells the user and closes the app. */
	@Test
	public void aRefusedKeptSignInLogsOut() throws Exception {
		keepRefreshToken("expired-token");
		final MainActivity main = (MainActivity) launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.account_is_logged_out)));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(!Core.Instance().isLogin());
	}

	/** Runs the service's work on a worker thread, cutting its five 5-second waits short as an interrupt does. */
	private static void handle(final GCMIntentService service, final Intent intent) throws InterruptedException {
		Thread worker = new Thread(() -> service.onHandleIntent(intent));
		worker.start();
		while (worker.isAlive()) {
			worker.interrupt();
			worker.join(50);
		}
	}

	/** A push message gives notification 1, whose tap opens the app; the same message again is dropped. */
	@Test
	public void aPushMessageGivesANotificationThatOpensTheApp() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", "The Lantern Keeper is now in the buffet.");
		context().sendOrderedBroadcast(push, null);
		idle();
		Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), work.getComponent().getClassName());

		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, work).create().get();
		handle(service, work);
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Hollywood HDTV", shadowOf(notification).getContentTitle().toString());
		assertEquals("The Lantern Keeper is now in the buffet.", shadowOf(notification).getContentText().toString());

		notification.contentIntent.send();
		idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		manager.cancelAll();
		handle(service, work);
		assertNull(shadowOf(manager).getNotification(1));
	}
}
