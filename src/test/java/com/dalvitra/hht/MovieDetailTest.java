package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.google.android.exoplayer.demo.CustomPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The movie detail screen, reached from the home screen as a user does. */
public class MovieDetailTest extends AppTestSupport {

	/** A movie's page shows its title, year, genre, cast, director, length and languages. */
	@Test
	public void showsTheTitle() throws Exception {
		MovieDetail d = open(home(), 101);
		List<String> shown = texts(d);
		for (String text : new String[] { "The Lantern Keeper", "2019", "Drama", "Mara Voss, Ken Adachi", "Lena Ortiz", "102 min",
				"English", "Thai, English", "A lighthouse keeper finds letters that were never sent." })
			assertTrue(text + " in " + shown, shown.contains(text));
		assertFalse("no rental runs, so no days left: " + shown, shown.contains("left"));
	}

	/** The error path: when the title can't be loaded, a connection error is shown and OK leaves the screen. */
	@Test
	public void aFailedLoadShowsAConnectionErrorAndGoesBack() throws Exception {
		Activity home = home();
		ApiServer.stop();
		MovieDetail detail = open(home, 101);
		AlertDialog error = error(detail);
		assertNotNull(error);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(detail.isFinishing());
	}

	/** What playing rests on: a device the account doesn't know yet is registered, and the title then plays. */
	@Test
	public void anUnknownDeviceIsRegisteredThenPlays() throws Exception {
		MovieDetail detail = open(home(), 107);
		Core.Instance().setDeviceUDID("second-phone");
		tap(detail, R.id.watchNowButton);
		waitForResult(detail, AdVideo.class);
		assertEquals(0, new org.json.JSONObject(Core.Instance().authenticateDeviceForGSON()).getInt("code"));
	}

	/** Share offers the title's link to the apps that take text. */
	@Test
	public void shareOffersTheTitlesLink() throws Exception {
		MovieDetail detail = open(home(), 101);
		tap(detail, R.id.shareButton);
		Intent chooser = nextStarted(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://videoshop.example/content/movie/101", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A title already in my list shows so; the bar takes it off the list, and a second tap puts it back. */
	@Test
	public void theBarTogglesMyList() throws Exception {
		Activity home = home();
		Core.Instance().addContentToMyListByIdForGSON("102");
		MovieDetail detail = open(home, 102);
		waitFor(() -> drawn(detail, R.id.favBar) == R.drawable.added_to_my_theater_bar);
		tap(detail, R.id.favBar);
		waitFor(() -> drawn(detail, R.id.favBar) == R.drawable.add_to_my_theater_bar);
		assertFalse(Core.Instance().isMyListContain(102));
		tap(detail, R.id.favBar);
		waitFor(() -> drawn(detail, R.id.favBar) == R.drawable.movie_favorite_on);
		assertTrue(Core.Instance().isMyListContain(102));
	}

	/** The add overlay: a title's page opens with the add overlay, and a touch on it puts the title on my list. */
	@Test
	public void theOverlayAddsToMyList() throws Exception {
		MovieDetail detail = open(home(), 101);
		View overlay = detail.findViewById(R.id.movieDetailAddOverlay);
		assertTrue(overlay.isShown());
		// the overlay fades in while the my-list check is still out; a user touches it after both
		settle();
		// a finger's press and release, both before the add's answer, as on a device's network
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(() -> drawn(detail, R.id.favBar) == R.drawable.movie_favorite_on);
		assertTrue(Core.Instance().isMyListContain(101));
	}

	/** Rent, then Next with the card chosen, opens the web checkout for the rental package. */
	@Test
	public void rentByCardOpensTheCheckout() throws Exception {
		MovieDetail detail = open(alacarte(), 501);
		tap(detail, R.id.watchTrailerButtonMobile);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.buyMovieDialog).getVisibility());
		tap(detail, R.id.nextButton);
		Intent checkout = nextStarted(detail);
		assertEquals(PurchaseActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals("11", checkout.getStringExtra("packageId"));
		assertEquals("0", checkout.getStringExtra("paymentMethod"));
		assertEquals(501, checkout.getIntExtra("contentId", 0));
	}

	/** What renting and buying rest on: Back closes the buy dialog first, and only then the screen. */
	@Test
	public void backClosesTheBuyDialogFirst() throws Exception {
		MovieDetail detail = open(alacarte(), 501);
		tap(detail, R.id.watchNowButton);
		detail.onBackPressed();
		idleFor(1000);
		assertEquals(View.GONE, detail.findViewById(R.id.buyMovieDialog).getVisibility());
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	/** The other method: Buy, ATM, then Next opens the checkout for the package bought for good, paid by transfer. */
	@Test
	public void buyByAtmOpensTheCheckout() throws Exception {
		MovieDetail detail = open(alacarte(), 501);
		tap(detail, R.id.watchNowButton);
		tap(detail, R.id.atmPayment);
		tap(detail, R.id.nextButton);
		Intent checkout = nextStarted(detail);
		assertEquals("12", checkout.getStringExtra("packageId"));
		assertEquals("1", checkout.getStringExtra("paymentMethod"));
	}

	/** With enough coins, Coins, Next and OK rent the title with coins, and the balance goes down. */
	@Test
	public void coinsRentTheTitle() throws Exception {
		Activity alacarte = alacarte();
		ApiServer.giveCoins(USER, 50);
		MovieDetail detail = open(alacarte, 501);
		waitFor(() -> detail.getCoins);
		tap(detail, R.id.watchTrailerButtonMobile);
		tap(detail, R.id.coinPayment);
		tap(detail, R.id.nextButton);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("50"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "20".equals(((android.widget.TextView) detail.findViewById(R.id.user_coin)).getText().toString()));
		assertFalse(detail.progressDialog.isShowing());
	}

	/** Not enough coins: the app offers to buy coins and opens the coin shop with the package. */
	@Test
	public void tooFewCoinsLeadToTheCoinShop() throws Exception {
		MovieDetail detail = open(alacarte(), 501);
		waitFor(() -> detail.getCoins);
		tap(detail, R.id.watchTrailerButtonMobile);
		tap(detail, R.id.coinPayment);
		tap(detail, R.id.nextButton);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.buy_coin_page_not_enough_coin_message), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent shop = nextStarted(detail);
		assertEquals(BuyCoinsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("11", shop.getStringExtra("packageId"));
		assertEquals(30, shop.getIntExtra("coins", 0));
		assertEquals(39, shop.getIntExtra("price", 0));
		assertTrue(shop.getBooleanExtra("isCoin", false));
		assertEquals(501, shop.getIntExtra("contentId", 0));
	}

	/** A buffet title the user can't play offers the packages that hold it. */
	@Test
	public void buyPackageListsThePackagesOfTheTitle() throws Exception {
		MovieDetail detail = open(home(), 101);
		assertTrue(texts(detail).contains(detail.getString(R.string.movie_info_page_buy_package)));
		tap(detail, R.id.watchNowButton);
		Intent packages = nextStarted(detail);
		assertEquals(PackageListActivity.class.getName(), packages.getComponent().getClassName());
		assertEquals(101, packages.getIntExtra("contentId", 0));
	}

	/** "You may also like" shows its titles, and a tapped one opens in place of this one. */
	@Test
	public void aRecommendationReplacesTheScreen() throws Exception {
		MovieDetail detail = open(home(), 101);
		it.sephiroth.android.library.widget.HListView row = detail.findViewById(R.id.recommendList);
		waitFor(() -> row.getChildCount() > 0 && item(row.getAdapter(), 0) instanceof FlyContent);
		int first = ((FlyContent) row.getAdapter().getItem(0)).getContentId();
		tap(row.getChildAt(0));
		Intent next = nextStarted(detail);
		assertEquals(MovieDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(first, next.getIntExtra("contentId", 0));
		assertTrue(detail.isFinishing());
	}

	/** A series lists its episodes; tapping one starts the player on that episode. */
	@Test
	public void anEpisodePlays() throws Exception {
		MovieDetail detail = open(home(), 40);
		LinearLayout episodes = detail.findViewById(R.id.episodeList);
		waitFor(() -> episodes.getChildCount() == 4);
		assertTrue(texts(detail).contains("Night Harbor EP1"));
		tap(episodes.getChildAt(0));
		ShadowActivity.IntentForResult player = waitForResult(detail, CustomPlayerActivity.class);
		assertTrue(player.intent.getDataString(), player.intent.getDataString().contains("/1.0/content/401/"));
	}

	/** The home screen, with the seeded user signed in. */
	private static Activity home() throws Exception {
		Activity home = launch();
		signIn();
		return home;
	}

	/** The home screen switched to the à la carte catalogue with its bottom tab. */
	private static Activity alacarte() throws Exception {
		Activity home = home();
		waitFor(() -> home.findViewById(R.id.alacarteButton) != null);
		tap(home, R.id.alacarteButton);
		return home;
	}

	/** Taps the tile of the given content on the screen's rows or grid and opens the detail screen it starts. */
	private static MovieDetail open(Activity from, int contentId) throws Exception {
		waitFor(() -> click(from.getWindow().getDecorView(), contentId));
		MovieDetail detail = follow(from);
		waitFor(() -> detail.findViewById(R.id.movieDetailLoadingProgressBar).getVisibility() == View.GONE
				|| error(detail) != null);
		// Robolectric keeps one list of the Intents started for a result, the home screen's included.
		while (shadowOf(detail).getNextStartedActivityForResult() != null)
			;
		return detail;
	}

	/** The connection-error dialog, if the screen shows one. */
	private static AlertDialog error(Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& activity.getString(R.string.connection_error).equals(String.valueOf(shadowOf(dialog).getMessage())) ? dialog : null;
	}

	/**
	 * The next Intent started for a result that names the given screen (Robolectric lists them for
	 * every activity; a heart-beat left running by another test may add its dialog).
	 */
	private static ShadowActivity.IntentForResult waitForResult(Activity activity, Class<?> screen) throws InterruptedException {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
				&& started[0].intent.getComponent().getClassName().equals(screen.getName()));
		return started[0];
	}

	/** The drawable resource an ImageView shows. */
	private static int drawn(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** An adapter's item, or null while the adapter has not loaded it. */
	private static Object item(Adapter adapter, int position) {
		try {
			return adapter.getItem(position);
		} catch (RuntimeException notLoaded) {
			return null;
		}
	}

	static boolean click(View view, int contentId) {
		Adapter adapter = view instanceof android.widget.AdapterView ? ((android.widget.AdapterView<?>) view).getAdapter()
				: view instanceof it.sephiroth.android.library.widget.AdapterView
						? ((it.sephiroth.android.library.widget.AdapterView<?>) view).getAdapter() : null;
		if (adapter != null)
			for (int i = 0; i < adapter.getCount(); i++)
				if (item(adapter, i) instanceof FlyContent && ((FlyContent) item(adapter, i)).getContentId() == contentId) {
					if (view instanceof android.widget.AdapterView)
						((android.widget.AdapterView<?>) view).performItemClick(null, i, i);
					else
						((it.sephiroth.android.library.widget.AdapterView<?>) view).performItemClick(null, i, i);
					idle();
					return true;
				}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (click(((ViewGroup) view).getChildAt(i), contentId))
					return true;
		return false;
	}
}
