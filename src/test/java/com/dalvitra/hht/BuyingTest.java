/*
 * Tests the buying paths against ApiServer. packageList launches the app, lets startup requests
 * end, signs in and opens the Buffet package list. open, buyFirstPackage and topUp each build on
 * the step before, so a test starts at whatever depth it needs. Screens advance with follow, which
 * starts the Intent the last screen recorded. Dialogs are read through ShadowAlertDialog and
 * answered by clicking their buttons. Coin balances are set on the server with giveCoins before a
 * screen reads them, and the store page is driven by calling its WebViewClient callbacks directly.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Buying: the package list, a package's page, paying by card, ATM or coins, topping up coins and
 * the store's web page, reached from the app's start.
 */
public class BuyingTest extends AppTestSupport {

	// ---- the way a user goes ----

	/** Waits until the app's background requests have ended (Core keeps each request's path in one field). */
	/** Starts the app, signs in once the home has loaded and taps the Buffet package button. */
	private PackageListActivity packageList() throws Exception {
		// launch idles once, but the home's requests may still be running; settle waits them out
		// so signIn's requests never overlap them in Core's shared fields.
		Activity main = launch();
		settle();
		signIn();
		// Only the Intent is recorded here; follow starts the list.
		tap(main, R.id.packageButtonMobile);
		final PackageListActivity list = follow(main);
		final ListView view = (ListView) list.findViewById(R.id.packageListView);
		// More than two children means the packages have been added beside the redeem footer.
		waitFor(() -> view.getChildCount() > 2);
		return list;
	}

	/** Taps the banner of the list's package at the given row. */
	private SinglePackage open(PackageListActivity list, int row) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.packageListView);
		// getChildAt takes a laid-out row, so the row must be on screen.
		tap(view.getChildAt(row).findViewById(R.id.packageItemImage));
		final SinglePackage page = follow(list);
		// The title filling in marks the package detail request as done.
		waitFor(() -> text(page, R.id.category1).length() > 0);
		return page;
	}

	private SinglePackage firstPackage() throws Exception {
		return open(packageList(), 0);
	}

	private BuyPackage buyFirstPackage() throws Exception {
		SinglePackage page = firstPackage();
		tap(page, R.id.buyPackageButton);
		final BuyPackage buy = follow(page);
		// userCoin becoming visible marks the user's balance as loaded.
		waitFor(() -> buy.findViewById(R.id.userCoin).getVisibility() == View.VISIBLE);
		return buy;
	}

	/** Too few coins for the first package: Coins, then Yes to buying coins. */
	private BuyCoinsActivity topUp() throws Exception {
		BuyPackage buy = buyFirstPackage();
		// Without giveCoins the balance doesn't cover the package, so the app asks whether to buy
		// coins, and Yes opens BuyCoinsActivity.
		tap(buy, R.id.coinButton);
		AlertDialog notEnough = dialog();
		assertEquals(buy.getString(R.string.buy_coin_page_not_enough_coin_message), message(notEnough));
		press(notEnough, DialogInterface.BUTTON_POSITIVE);
		final BuyCoinsActivity coins = follow(buy);
		waitFor(() -> coins.findViewById(R.id.userCoin).getVisibility() == View.VISIBLE);
		return coins;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null or dismissed latest dialog fails the test here rather than later.
		assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
		return dialog;
	}

	private static String message(AlertDialog dialog) {
		// The message is read through the shadow because AlertDialog offers no getter for it.
		return shadowOf(dialog).getMessage().toString();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// idle runs whatever the button's listener posted to the main looper.
		idle();
	}

	private static int shownChild(Activity activity, int switcherId) {
		return ((ViewSwitcher) activity.findViewById(switcherId)).getDisplayedChild();
	}

	// ---- jobs ----

	@Test
	public void choosingAPackageOpensItsPage() throws Exception {
		PackageListActivity list = packageList();
		ListView view = (ListView) list.findViewById(R.id.packageListView);
		// Two Buffet packages plus the redeem footer make 3.
		assertEquals("the Buffet packages and the redeem footer", 3, view.getChildCount());
		tap(view.getChildAt(1).findViewById(R.id.packageItemImage));
		Intent page = nextStarted(list);
		assertEquals(SinglePackage.class.getName(), page.getComponent().getClassName());
		// SinglePackage receives the id as an int, while BuyPackage later gets it as a String.
		assertEquals(2, page.getIntExtra("packageId", 0));
	}

	@Test
	public void packagePageShowsDetailsTabsAndContent() throws Exception {
		SinglePackage page = firstPackage();
		assertEquals("Buffet Monthly", text(page, R.id.category1));
		assertEquals("Every buffet title for 30 days.", text(page, R.id.description));
		// Child 0 of viewSwitcher2 is the description and child 1 the conditions; the two buttons
		// swap between them.
		assertEquals(0, shownChild(page, R.id.viewSwitcher2));
		tap(page, R.id.conditionButton);
		assertEquals(1, shownChild(page, R.id.viewSwitcher2));
		assertEquals("Renews by hand; no automatic charge.", text(page, R.id.conditions));
		tap(page, R.id.descriptionButton);
		assertEquals(0, shownChild(page, R.id.viewSwitcher2));

		final ViewGroup grid = (ViewGroup) page.findViewById(R.id.list1);
		// The package's content grid is ready once it has 20 children.
		waitFor(() -> grid.getChildCount() == 20);
		tap(grid.getChildAt(0));
		// Not bought, a title tap starts nothing at all, not even login.
		assertNull("a package not bought plays nothing", shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void buyButtonOpensThePaymentChoice() throws Exception {
		SinglePackage page = firstPackage();
		assertEquals(View.VISIBLE, page.findViewById(R.id.buyPackageButton).getVisibility());
		tap(page, R.id.buyPackageButton);
		Intent buy = nextStarted(page);
		assertEquals(BuyPackage.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("packageId"));
		assertEquals("Buffet Monthly", buy.getStringExtra("name"));
		// price is the baht price (199) and coins the coin price (300) of the same package.
		assertEquals(199, buy.getIntExtra("price", 0));
		assertEquals(300, buy.getIntExtra("coins", 0));
	}

	@Test
	public void cardAndAtmOpenTheStorePage() throws Exception {
		BuyPackage buy = buyFirstPackage();
		tap(buy, R.id.creditCardButton);
		Intent card = nextStarted(buy);
		assertEquals(PurchaseActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("1", card.getStringExtra("packageId"));
		// Card passes paymentMethod "0" and ATM "1", both as strings; isCoin is false for a
		// package.
		assertEquals("0", card.getStringExtra("paymentMethod"));
		assertFalse(card.getBooleanExtra("isCoin", true));
		tap(buy, R.id.atmButton);
		assertEquals("1", nextStarted(buy).getStringExtra("paymentMethod"));
	}

	@Test
	public void payingWithCoinsBuysThePackage() throws Exception {
		// 300 coins meet the package's coin price, so Coins leads to a confirm dialog instead of
		// the top-up question.
		ApiServer.giveCoins(USER, 300);
		BuyPackage buy = buyFirstPackage();
		assertEquals("300", text(buy, R.id.userCoin));
		tap(buy, R.id.coinButton);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The purchase runs in the background; polling ends when the newest dialog is the
		// thank-you, not the confirm dialog pressed before it.
		waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals(buy.getString(R.string.buy_coin_page_thank_you)));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The thank-you's OK returns home with CLEAR_TOP and finishes the buying screen.
		Intent home = nextStarted(buy);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(buy.isFinishing());
		// The server's state is checked through Core's raw package JSON, looking for the purchased
		// flag as text.
		assertTrue("the server counts it bought", Core.Instance().retrievePackageDetailForGSON("1").contains("\"purchased\":true"));
	}

	@Test
	public void topUpListsCoinPacks() throws Exception {
		BuyCoinsActivity coins = topUp();
		final ViewGroup packs = (ViewGroup) coins.findViewById(R.id.buyCoinList);
		waitFor(() -> packs.getVisibility() == View.VISIBLE);
		// The server has two packs on sale.
		assertEquals("the packs on sale", 2, packs.getChildCount());
		assertTrue(texts(packs).contains("100 coins"));
		tap(packs.getChildAt(0).findViewById(R.id.coinButtonLayout));
		Intent pay = nextStarted(coins);
		assertEquals(BuyCoinPackage.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("coinId"));
		assertEquals(100, pay.getIntExtra("coinAmount", 0));
		// coinId and packageId arrive as strings and coinAmount as an int; the package being
		// bought rides along with the pack.
		assertEquals("1", pay.getStringExtra("packageId"));
	}

	@Test
	public void coinPackIsPaidOnTheStorePage() throws Exception {
		BuyCoinsActivity coins = topUp();
		final ViewGroup packs = (ViewGroup) coins.findViewById(R.id.buyCoinList);
		waitFor(() -> packs.getVisibility() == View.VISIBLE);
		// Row 1 is the 300-coin pack, coinId 2.
		tap(packs.getChildAt(1).findViewById(R.id.coinButtonLayout));
		BuyCoinPackage pay = follow(coins);
		assertTrue(texts(pay).contains("300 coins"));
		tap(pay, R.id.atmButton);
		Intent store = nextStarted(pay);
		assertEquals(PurchaseActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("2", store.getStringExtra("coinId"));
		assertEquals("1", store.getStringExtra("paymentMethod"));
		assertTrue(store.getBooleanExtra("isCoin", false));
		// Paying by ATM finishes BuyCoinPackage as the store opens.
		assertTrue(pay.isFinishing());
		PurchaseActivity page = start(store);
		// Only the coin part of the URL is checked, as a substring, because the token around it
		// changes with each sign-in.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("&coin_id=2&payment_method=1&"));
	}

	@Test
	public void storePageReturnsToTheApp() throws Exception {
		BuyPackage buy = buyFirstPackage();
		tap(buy, R.id.creditCardButton);
		PurchaseActivity store = follow(buy);
		WebView webView = (WebView) store.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		// The token from signIn appears both in the URL and in the x-fly-token header.
		String token = Core.Instance().getFlyAccessToken();
		assertEquals("https://store.shop.example/#!/?device=0&access_token=" + token + "&package_id=1&payment_method=0&app_id=1&lang=en",
				web.getLastLoadedUrl());
		Map<String, String> headers = web.getLastAdditionalHttpHeaders();
		assertEquals(token, headers.get("x-fly-token"));
		assertTrue(headers.get("Authorization").startsWith("Basic "));

		web.getWebViewClient().shouldOverrideUrlLoading(webView, "flyapp://hht/purchase/done");
		idle();
		Intent home = nextStarted(store);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(Core.Instance().needToRefresh);
		assertTrue(store.isFinishing());
	}

	@Test
	public void packageDetailShowsThePackageAndBuys() throws Exception {
		// Started signed out (no signIn), so a title tap leads to login.
		Intent intent = new Intent(context(), PackageDetail.class);
		intent.putExtra("packageId", 2);
		final PackageDetail page = start(intent);
		waitFor(() -> text(page, R.id.category1).length() > 0);
		assertEquals("Series Pass", text(page, R.id.category1));
		tap(page, R.id.conditionButton);
		assertEquals("Series only.", text(page, R.id.conditions));
		// Fully qualified because GridView isn't imported in this file.
		final android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.list1);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		grid.performItemClick(null, 0, 0);
		idle();
		assertEquals("signed out: sign in first", ChooseLoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		tap(page, R.id.buyPackageButton);
		Intent buy = nextStarted(page);
		assertEquals("2", buy.getStringExtra("packageId"));
		// Series Pass costs 150 coins.
		assertEquals(150, buy.getIntExtra("coins", 0));
	}

	// ---- rules and error paths ----

	@Test
	public void boughtPackagePlaysItsTitles() throws Exception {
		ApiServer.giveCoins(USER, 300);
		PackageListActivity list = packageList();
		// The package is bought through Core after the list loads, so the page opened next reads
		// it as purchased.
		Core.Instance().buyMoviePassWithCoin("1");
		SinglePackage page = open(list, 0);
		final ViewGroup grid = (ViewGroup) page.findViewById(R.id.list1);
		waitFor(() -> grid.getChildCount() == 20);
		assertEquals("bought: no Buy button", View.GONE, page.findViewById(R.id.buyPackageButton).getVisibility());
		tap(grid.getChildAt(0));
		Intent detail = nextStarted(page);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("contentId", 0));
	}

	@Test
	public void titlesPackagesAndStoreReturnLeadBackToTheTitle() throws Exception {
		signIn();
		// contentId limits the list to packages holding that title; 101 is only in Buffet Monthly.
		Intent forTitle = new Intent(context(), PackageListActivity.class);
		forTitle.putExtra("contentId", 101);
		PackageListActivity list = start(forTitle);
		final ListView view = (ListView) list.findViewById(R.id.packageListView);
		waitFor(() -> view.getChildCount() > 1);
		assertEquals("the one package holding the title, and the footer", 2, view.getChildCount());
		SinglePackage page = open(list, 0);
		assertEquals("Buffet Monthly", text(page, R.id.category1));
		tap(page, R.id.buyPackageButton);
		// The title's id is passed on to BuyPackage.
		assertEquals(101, nextStarted(page).getIntExtra("contentId", 0));

		// A store page started with a contentId returns to that title's MovieDetail on done,
		// instead of going home.
		Intent pay = new Intent(context(), PurchaseActivity.class);
		pay.putExtra("packageId", "11");
		pay.putExtra("paymentMethod", "0");
		pay.putExtra("contentId", 501);
		PurchaseActivity store = start(pay);
		WebView webView = (WebView) store.findViewById(R.id.webView);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "flyapp://hht/purchase/done");
		Intent back = nextStarted(store);
		assertEquals(MovieDetail.class.getName(), back.getComponent().getClassName());
		assertEquals(501, back.getIntExtra("contentId", 0));
	}

	@Test
	public void unknownPackageOffersNothingToBuy() throws Exception {
		signIn();
		Intent intent = new Intent(context(), SinglePackage.class);
		// No package 999 exists; after three seconds the title is still empty and Buy stays
		// hidden.
		intent.putExtra("packageId", 999);
		SinglePackage page = start(intent);
		idleFor(3000);
		assertEquals("", text(page, R.id.category1));
		assertEquals(View.GONE, page.findViewById(R.id.buyPackageButton).getVisibility());
	}

	@Test
	public void theCoinPriceNotTheBahtPriceDecidesTheTopUp() throws Exception {
		ApiServer.giveCoins(USER, 200); // covers the price in baht (199), not the 300 coins
		final BuyCoinsActivity coins = topUp();
		waitFor(() -> coins.findViewById(R.id.buyCoinList).getVisibility() == View.VISIBLE);
		// The row to buy the package with coins stays hidden while 200 is below the 300-coin
		// price.
		assertEquals(View.GONE, coins.findViewById(R.id.buyCoinMoviePassItem).getVisibility());
		// the coins bought, the user comes back to the screen
		ApiServer.giveCoins(USER, 100);
		// Pausing and resuming makes the screen read the balance again; 300 now meets the price,
		// so the row shows.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(coins);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(coins);
		waitFor(() -> coins.findViewById(R.id.buyCoinMoviePassItem).getVisibility() == View.VISIBLE);
		assertEquals("Price: 300 coins", text(coins, R.id.buy_movie_pass_price));
		tap(coins, R.id.buyPackageButtonLayout);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals(coins.getString(R.string.buy_coin_page_thank_you)));
	}

	@Test
	public void storeLinksWithoutLineAppAndBadCertificatesWarn() throws Exception {
		BuyPackage buy = buyFirstPackage();
		tap(buy, R.id.atmButton);
		PurchaseActivity store = follow(buy);
		WebView webView = (WebView) store.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		String page = web.getLastLoadedUrl();

		// checkActivities(true) makes startActivity throw when no activity handles the Intent, as
		// on a device without the LINE app, and the app answers with the no_line_app dialog.
		shadowOf(store.getApplication()).checkActivities(true);
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "line://pay/payment/1");
		idle();
		AlertDialog noLine = dialog();
		assertEquals(store.getString(R.string.no_line_app), message(noLine));
		// Loading about:blank first proves that OK reloads the store page rather than leaving the
		// URL as it was.
		webView.loadUrl("about:blank");
		press(noLine, DialogInterface.BUTTON_POSITIVE);
		assertEquals("back to the store page", page, web.getLastLoadedUrl());

		final boolean[] cancelled = { false };
		// The handler records cancel, so the test can see that the page was refused.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		};
		// An untrusted certificate for the store's host; the dates only fill the constructor.
		SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("store.shop.example", "nobody", "2020-01-01", "2035-01-01"), page);
		web.getWebViewClient().onReceivedSslError(webView, handler, error);
		idle();
		assertTrue("the page is not loaded", cancelled[0]);
		AlertDialog warning = dialog();
		assertEquals(store.getString(R.string.ssl_untrusted), message(warning));
		press(warning, DialogInterface.BUTTON_POSITIVE);
		// OK on the warning closes the store screen.
		assertTrue(store.isFinishing());
	}
}
