/*
 * Robolectric tests for My Purchase, run against the test API server. Each test signs in, credits
 * coins on the server, buys packages with coins through Core and opens the screen from My Theater.
 * The buffet tab shows the running package's dates, days left and coin balance; the à la carte tab
 * lists bought titles with the rental time left and opens their detail. A test restarts the server
 * with a larger seed to check the list's second page, and two tests check each tab's empty text.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

/** My Purchase: the buffet packages running and the titles bought one by one. */
public class MyPurchaseTest extends MyTheaterRoute {

	/** Signs in and buys the given packages with coins, as the app's buying screens do. */
	private static Activity openMyPurchase(int coins, int... packageIds) throws Exception {
		signIn();
		// Coins are credited on the server before any purchase, and each package id is then bought
		// in the order given.
		ApiServer.giveCoins(USER, coins);
		for (int id : packageIds)
			Core.Instance().buyMoviePassWithCoin("" + id);
		return openFromMyTheater(R.id.myPurchaseButton);
	}

	@Test
	public void buffetTabShowsTheRunningPackageWithItsDaysLeft() throws Exception {
		// 400 coins buy package 1 and leave 100, so the package costs 300.
		Activity purchase = openMyPurchase(400, 1);
		waitFor(() -> purchase.findViewById(R.id.myPurchaseBuffetContainer).isShown());
		List<String> texts = texts(purchase);
		String today = Core.Instance().getDisplayDate(new Date());
		// A day is 86400000 ms; the L keeps 30 × 86400000 = 2592000000 in long arithmetic, beyond
		// int's 2147483647.
		String end = Core.Instance().getDisplayDate(new Date(System.currentTimeMillis() + 30 * 86400000L));
		assertTrue(texts.toString(), texts.contains(today));
		assertTrue(texts.toString(), texts.contains("30 days"));
		assertTrue(texts.toString(), texts.contains(end));
		// 100 coins are left over: the balance shows above the tabs.
		assertTrue(texts.toString(), texts.contains("100"));
	}

	@Test
	public void withoutAPackageTheBuffetTabSaysSo() throws Exception {
		Activity purchase = openMyPurchase(0);
		waitFor(() -> texts(purchase).contains("You have no package."));
		// With no coins the coin overlay stays invisible.
		assertEquals(View.INVISIBLE, purchase.findViewById(R.id.myTheaterCoinOverlay).getVisibility());
	}

	@Test
	public void alacarteTabListsBoughtTitlesAndOpensTheirDetail() throws Exception {
		// Packages 11 and 61 give the two bought titles the list shows.
		Activity purchase = openMyPurchase(200, 11, 61);
		tap(purchase, R.id.myPurchaseAlacarteButton);
		ListView list = (ListView) purchase.findViewById(R.id.alacarteListView);
		waitFor(() -> list.getChildCount() == 2);
		List<String> texts = texts(purchase);
		String today = Core.Instance().getDisplayDate(new Date());
		assertTrue(texts.toString(), texts.containsAll(List.of("Summit", "Drama", today, "A Quiet Year")));
		// The rental shows the time it has left (2 days, less the minute it started), the bought title none.
		String left = ((TextView) list.getChildAt(0).findViewById(R.id.alacarteExpireDate)).getText().toString();
		// The rental has 48 hours and shows hours:minutes left; the pattern takes anything from
		// 47:50 to 47:59, so a slow run still passes.
		assertTrue(left, left.matches("47:5\\d"));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.alacarteExpireDateLayout).getVisibility());

		// The buffet flag is set first, so the final assertion shows that opening detail from here
		// clears it.
		Core.Instance().setInBuffet(true);
		tap(list.getChildAt(0));
		Intent detail = nextStarted(purchase);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, detail.getIntExtra("contentId", 0));
		assertTrue(detail.getBooleanExtra("fromMyTheater", false));
		assertEquals(false, Core.Instance().isInBuffet());
	}

	@Test
	public void theSecondPageOfBoughtTitlesIsInTheAppsLanguage() throws Exception {
		// Nine titles bought, one more than a page: the seed's six, and a package of three more.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ApiServer.SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray packages = seed.getAsJsonArray("packages");
		// The new package is a deep copy of the seed's last one, with a new id and three titles,
		// so the seed itself is unchanged.
		JsonObject three = packages.get(packages.size() - 1).getAsJsonObject().deepCopy();
		three.addProperty("id", 71);
		three.add("contents", JsonParser.parseString("[507, 508, 509]"));
		packages.add(three);
		File file = File.createTempFile("seed", ".json");
		// The seed copy goes to a temporary file that is deleted on exit, and the server is
		// restarted from it before sign-in.
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		ApiServer.start(file.getPath());
		// 350 coins buy all seven packages, the six from the seed and the new one.
		Activity purchase = openMyPurchase(350, 11, 22, 32, 41, 51, 61, 71);
		tap(purchase, R.id.myPurchaseAlacarteButton);
		ListView list = (ListView) purchase.findViewById(R.id.alacarteListView);
		waitFor(() -> list.getChildCount() > 0);
		// Selecting row 7, the last of the first page, makes the list fetch the next page; the
		// adapter then holds 9 titles.
		list.setSelection(7);
		waitFor(() -> list.getAdapter().getCount() == 9);
		// Row 8 is then brought into view, and its texts must be the title's name and genre in the
		// app's language.
		list.setSelection(8);
		waitFor(() -> texts(list.getChildAt(list.getChildCount() - 1)).containsAll(List.of("The Long Table", "Drama")));
	}

	@Test
	public void withNothingBoughtTheAlacarteTabSaysSo() throws Exception {
		Activity purchase = openMyPurchase(0);
		// With nothing bought, the à la carte tab shows its empty text.
		tap(purchase, R.id.myPurchaseAlacarteButton);
		waitFor(() -> texts(purchase).contains("You have not bought any titles yet."));
	}
}
