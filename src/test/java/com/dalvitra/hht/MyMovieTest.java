/*
 * Robolectric tests for the My Movie screen, run against the test API server. Each test signs in,
 * records watched positions and saved titles through the Core singleton, opens My Movie from My
 * Theater and waits for the first load to end. The helpers read the continue-watching row, wait
 * for the saved grid to lay out, tap grid tiles and read back the seek the server holds. The tests
 * check play from a saved position through the ad screen, detail and live playback from the grid,
 * edit-mode removal, and the empty screen.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.HBThread;
import com.google.android.exoplayer.demo.CustomPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;

/** My Movie: the continue-watching row, the saved-movie grid and removing titles from both. */
public class MyMovieTest extends MyTheaterRoute {

	/** Signs in with titles watched (id, position in seconds) and saved to the list, as the app's player and detail screen record them. */
	private static Activity openMyMovie(int[][] watched, int... saved) throws Exception {
		// Every action below is sent after sign-in and before the screen opens, so the screen's
		// first load already includes them.
		signIn();
		for (int[] w : watched)
			Core.Instance().sendUserVideoAction("" + w[0], "pause", w[1]);
		for (int id : saved)
			Core.Instance().addContentToMyListByIdForGSON("" + id);
		Activity movie = openFromMyTheater(R.id.myMovieButton);
		// The progress bar going GONE marks the end of the load, and callers read the row and grid
		// only after it.
		waitFor(() -> movie.findViewById(R.id.myMovieProgressBar).getVisibility() == View.GONE);
		return movie;
	}

	private static ViewGroup row(Activity movie) {
		// The tiles sit in the scroll view's single child container, so child i of that container
		// is the i-th continue-watching tile.
		return (ViewGroup) ((ViewGroup) movie.findViewById(R.id.myMovieContinueWatchingScrollView)).getChildAt(0);
	}

	private static GridView grid(Activity movie) throws InterruptedException {
		GridView grid = (GridView) movie.findViewById(R.id.myMovieGrid);
		// GridView creates child views during layout, so this waits until every adapter position
		// has one; getChildAt(position) below relies on it.
		waitFor(() -> grid.getChildCount() == grid.getCount());
		return grid;
	}

	private static void tapTile(GridView grid, int position) {
		// The position is passed as both position and id, and idle() then runs the main looper so
		// the click's effects are in place.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	private static long seekOnServer(int id) {
		// Reads the seek the server now stores for the title, so a test can check what the screen
		// saved rather than what it shows.
		return GsonData.parse().fromJson(Core.Instance().retrieveSingleContentForGSON("" + id), GsonData.Content.class).getSeek();
	}

	@Test
	public void continueWatchingPlaysFromTheSavedPositionAndSavesTheCloseOne() throws Exception {
		// One title, 107, watched to 1200 s, and nothing saved to the list.
		Activity movie = openMyMovie(new int[][] { { 107, 1200 } });
		assertTrue(texts(movie).contains("Continue watching"));
		assertTrue(texts(movie).contains("Open Road"));
		ProgressBar seek = (ProgressBar) row(movie).getChildAt(0).findViewById(R.id.continueSeekbar);
		// The seek bar's progress is the saved position in seconds.
		assertEquals(1200, seek.getProgress());
		assertEquals(5100, seek.getMax());

		// The title has an ad first: the ad screen answers, the host starts the player from the saved position.
		tap(row(movie).getChildAt(0).findViewById(R.id.imageView1));
		// The ad screen is started for a result after the tap is handled, so the test waits until
		// it appears.
		waitFor(() -> shadowOf(movie).peekNextStartedActivityForResult() != null);
		IntentForResult ad = shadowOf(movie).getNextStartedActivityForResult();
		assertEquals(AdVideo.class.getName(), ad.intent.getComponent().getClassName());
		// Sending RESULT_OK back to the host is what makes it start the player.
		shadowOf(movie).receiveResult(ad.intent, Activity.RESULT_OK, null);
		IntentForResult player = shadowOf(movie).getNextStartedActivityForResult();
		assertEquals(CustomPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
		assertEquals(311, player.requestCode);
		// startTime is in milliseconds: 1200 s × 1000 = 1200000.
		assertEquals(1200000L, player.intent.getLongExtra("startTime", -1));
		// The heart-beat is for the title, not for the -1 the ad's answer comes back with.
		idleFor(1000);
		Field heartBeatContent = HBThread.class.getDeclaredField("contentId");
		heartBeatContent.setAccessible(true);
		assertEquals(107, heartBeatContent.get(PlaybackTest.heartBeat()));

		// The player closes at 41 min 40.5 s: the position is saved in whole seconds.
		shadowOf(movie).receiveResult(player.intent, Activity.RESULT_OK, new Intent().putExtra("finish", 2500500));
		waitFor(() -> seekOnServer(107) == 2500);
	}

	@Test
	public void savedMovieOpensItsDetailOrPlaysTheLiveChannel() throws Exception {
		// Nothing watched; titles 101 and 201 saved, in that order, which gives the grid positions
		// 0 and 1.
		Activity movie = openMyMovie(new int[0][], 101, 201);
		GridView grid = grid(movie);
		assertEquals(2, grid.getCount());
		// The buffet flag is cleared first, so the assertion after the tap shows that opening a
		// saved title's detail sets it.
		Core.Instance().setInBuffet(false);
		tapTile(grid, 0);
		Intent detail = nextStarted(movie);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("contentId", 0));
		assertTrue(Core.Instance().isInBuffet());

		// The live channel plays at once, after the device check.
		tapTile(grid, 1);
		// The player start is asynchronous, so the test waits for it before taking the intent.
		waitFor(() -> shadowOf(movie).peekNextStartedActivity() != null);
		Intent live = nextStarted(movie);
		assertEquals(CustomPlayerActivity.class.getName(), live.getComponent().getClassName());
		assertTrue(live.getBooleanExtra("ISLIVE", false));
	}

	@Test
	public void editMarksBuffetTitlesAndWatchedOnesAndDoneRemovesThem() throws Exception {
		// 107 is watched before 108, and 101, 102 and 501 are saved, in grid positions 0, 1 and 2.
		Activity movie = openMyMovie(new int[][] { { 107, 60 }, { 108, 90 } }, 101, 102, 501);
		GridView grid = grid(movie);
		assertEquals(3, grid.getCount());
		// The first tap on the edit button enters edit mode, and its label becomes Done.
		tap(movie, R.id.myMovieEditButton);
		assertTrue(texts(movie).contains("Done"));

		// Newest watched first: 108, then 107. A title bought outside the buffet (501) can't be marked.
		tap(row(movie).getChildAt(1).findViewById(R.id.imageView1));
		tapTile(grid, 0);
		tapTile(grid, 2);
		// A marked tile is dimmed to half alpha, while the tile of 501 stays fully opaque because
		// it can't be marked.
		assertEquals(0.5f, grid.getChildAt(0).getAlpha(), 0f);
		assertEquals(1f, grid.getChildAt(2).getAlpha(), 0f);
		// A second tap is Done, which removes the marked titles: 101 from the grid and 107 ("Open
		// Road") from the row.
		tap(movie, R.id.myMovieEditButton);
		waitFor(() -> grid.getCount() == 2 && !texts(movie).contains("Open Road"));
		// The grid keeps its remaining titles in their old order: 102, then 501.
		assertEquals(102, (int) ((FlyContent) grid.getItemAtPosition(0)).getContentId());
		assertEquals(501, (int) ((FlyContent) grid.getItemAtPosition(1)).getContentId());
		assertTrue(texts(movie).contains("Iron Tide"));
		// The label goes back to Edit only once the removal has finished, so this is polled.
		waitFor(() -> texts(movie).contains("Edit"));
	}

	@Test
	public void doneWithNothingMarkedRemovesNothing() throws Exception {
		Activity movie = openMyMovie(new int[][] { { 107, 60 } }, 101);
		// Edit and then Done straight away, with nothing marked.
		tap(movie, R.id.myMovieEditButton);
		tap(movie, R.id.myMovieEditButton);
		assertTrue(texts(movie).contains("Edit"));
		// The label is Edit at once and the edit progress bar is not shown, so no removal request
		// runs.
		assertFalse(movie.findViewById(R.id.myMovieEditProgressBar).isShown());
		// The idle second lets any late removal land before the grid and row are checked.
		idleFor(1000);
		assertEquals(1, grid(movie).getCount());
		assertTrue(texts(movie).contains("Open Road"));
	}

	@Test
	public void nothingWatchedOrSavedShowsTheNoMovieText() throws Exception {
		// No watched and no saved titles.
		Activity movie = openMyMovie(new int[0][]);
		assertTrue(texts(movie).contains("There are no movies in My Movie yet."));
		// With nothing to edit, the edit button is hidden.
		assertFalse(movie.findViewById(R.id.myMovieEditButton).isShown());
	}
}
