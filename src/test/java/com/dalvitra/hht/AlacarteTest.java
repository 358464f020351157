package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The À-la-carte tab: switching tabs, the category filter, paging and pull to refresh,
 * opening a title, and the redeem button with its screen.
 */
public class AlacarteTest extends AppTestSupport {

	/** Launches the app and taps the À-la-carte tab; returns once the tap has been handled. */
	private static MainActivity tapAlacarteTab() throws Exception {
		MainActivity main = (MainActivity) launch();
		tap(main, R.id.alacarteButton);
		return main;
	}

	private static GridView grid(MainActivity main) {
		return (GridView) main.findViewById(R.id.alacarteGrid);
	}

	private static void waitForTiles(final MainActivity main, final int count) throws InterruptedException {
		waitFor(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == count
				&& main.findViewById(R.id.contentProgressBar).getVisibility() != View.VISIBLE);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void tapItem(android.widget.AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Runs the main looper and draws the screen frame by frame (16 ms), so scroll animations run as on a device. */
	private static void frames(MainActivity main, long millis) {
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			main.getWindow().getDecorView().draw(new Canvas());
		}
	}

	/** The bottom tabs swap Buffet and À la carte, with the title and the highlight. */
	@Test
	public void bottomTabsSwitchBetweenBuffetAndAlacarte() throws Exception {
		MainActivity main = tapAlacarteTab();
		waitForTiles(main, 12);
		assertEquals("À la carte", text(main, R.id.actionbarText));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBarHilightAlacarte).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bottomBarHilightBuffet).getVisibility());
		assertTrue(main.alacarteFragment.isAdded() && !main.buffetFragment.isAdded());

		idleFor(300);
		tap(main, R.id.buffetButton);
		assertEquals("Buffet", text(main, R.id.actionbarText));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBarHilightBuffet).getVisibility());
		assertTrue(main.buffetFragment.isAdded() && !main.alacarteFragment.isAdded());
	}

	/** The dropdown lists catalogue 7's categories; picking one reloads the grid with its titles. */
	@Test
	public void pickingACategoryReloadsTheGrid() throws Exception {
		MainActivity main = tapAlacarteTab();
		waitForTiles(main, 12);
		assertEquals("All titles", text(main, R.id.mainSortingCollapsedText));
		tap(main, R.id.mainSortingCollapsed);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainSortingExpanded).getVisibility());
		ListView list = (ListView) main.findViewById(R.id.mainSortingList);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Thriller", list.getAdapter().getItem(2));

		tapItem(list, 2);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mainSortingExpanded).getVisibility());
		assertEquals("Thriller", text(main, R.id.mainSortingCollapsedText));
		frames(main, 600);
		waitForTiles(main, 2);

		// Back closes an open list before anything else.
		tap(main, R.id.mainSnappedSortingCollapsed);
		main.onBackPressed();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mainSortingExpanded).getVisibility());
		assertTrue(!main.isFinishing());
	}

	/** Scrolling to the bottom loads the next page; pulling down reloads the first one. */
	@Test
	public void scrollingLoadsTheNextPageAndPullingRefreshes() throws Exception {
		final MainActivity main = tapAlacarteTab();
		waitForTiles(main, 12);
		final MyCustomScrollView scroll = (MyCustomScrollView) main.findViewById(R.id.alacarteScrollView);
		waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		waitForTiles(main, 13);

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.alacarteSwipeContainer);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertTrue(!swipe.isEnabled());
		frames(main, 600);
		assertEquals(0, scroll.getScrollY());
		waitForTiles(main, 12);
		idleFor(600);
		assertTrue(swipe.isEnabled());
	}

	/** A tile opens the title's detail when signed in, the sign-in first when not; locked titles show the lock. */
	@Test
	public void tappingATileOpensTheTitleOrSignInFirst() throws Exception {
		MainActivity main = tapAlacarteTab();
		waitForTiles(main, 12);
		GridView grid = grid(main);
		// "Summit" (501) is sold only in packages; "Paper Boats" (507) is free.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.lockIcon).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.lockIcon).getVisibility());

		tapItem(grid, 0);
		Intent login = nextStarted(main);
		assertEquals(ChooseLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(501, login.getIntExtra("contentId", 0));

		signIn();
		tapItem(grid, 5);
		Intent detail = nextStarted(main);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(507, detail.getIntExtra("contentId", 0));
	}

	/** The redeem button asks for sign-in first, then opens Redeem: a refused code leaves it open, an accepted one gives its coins and closes it. */
	@Test
	public void redeemButtonOpensRedeemWhichShowsTheAnswer() throws Exception {
		MainActivity main = tapAlacarteTab();
		waitForTiles(main, 12);
		tap(main, R.id.redeemSingleButtonMobile);
		assertEquals(ChooseLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		signIn();
		tap(main, R.id.redeemSingleButtonMobile);
		Redeem redeem = follow(main);
		assertEquals("Redeem code", ((TextView) redeem.findViewById(R.id.actionbarText)).getText().toString());
		((EditText) redeem.findViewById(R.id.redeemCode)).setText("SPRING24");
		tap(redeem, R.id.redeemSubmit);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("This promotion code is not valid.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue("a refused code leaves the screen open", !redeem.isFinishing());

		ApiServer.validCode("GIFT50", 50);
		((EditText) redeem.findViewById(R.id.redeemCode)).setText("GIFT50");
		tap(redeem, R.id.redeemSubmit);
		waitFor(() -> redeem.findViewById(R.id.redeemSubmit).isEnabled() && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Your code has been redeemed.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue("an accepted code closes the screen", redeem.isFinishing());
		assertEquals(50, GsonData.parse().fromJson(Core.Instance().retrieveUserProfileForGSON(), GsonData.UserProfile.class).getCredit(), 0);
	}
}
