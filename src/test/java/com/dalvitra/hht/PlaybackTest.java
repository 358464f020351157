/*
 * Playback tests walk from home to a title's detail screen, press Watch Now, and follow each
 * activity it starts: the ad screen, then the player. Robolectric does not deliver activity
 * results, so returnResult carries a finished screen's result back to its starter by hand. The
 * position a player returns on exit is compared with what the server later reports as the seek
 * point. The heart-beat thread that reports playback is read by reflection from CallPlayer's
 * static state. Player controls are driven by touching the video to show them and then tapping.
 * Because the app's clock runs fast under idleFor, timed values are checked against a tolerance
 * rather than exactly.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvitra.hht.customviews.DialogOnlyActivity;
import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.HBThread;
import com.google.android.exoplayer.demo.CustomPlayerActivity;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.zenvadex.wvplayer.PlayerActivity;
import com.zenvadex.wvplayer.WVC;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** Playback: the pre-roll ad, the players and their controls, another device on the account, and the play steps of the screens that start them. */
public class PlaybackTest extends AppTestSupport {

	/**
	 * Indexes of rows in the home screen's buffet container.
	 */
	private static final int NEW_RELEASES = 0, LIVE_TV = 3;

	/** The heart-beat thread of the last CallPlayer call, or null. */
	static HBThread heartBeat() {
		// Reads CallPlayer's private static instance and, through it, its hbThread field; null
		// when no instance exists yet.
		try {
			Field instance = CallPlayer.class.getDeclaredField("instance"), thread = CallPlayer.class.getDeclaredField("hbThread");
			instance.setAccessible(true);
			thread.setAccessible(true);
			return instance.get(null) == null ? null : (HBThread) thread.get(instance.get(null));
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test outright rather than reading as "no
			// thread".
			throw new AssertionError(e);
		}
	}

	/** Waits until the heart-beat thread sleeps until its next renewal. */
	private static void heartBeatWaits() throws InterruptedException {
		// TIMED_WAITING means the thread is sleeping until its next renewal, so the renewal just
		// before has been sent and the server holds the latest position.
		waitFor(() -> heartBeat() != null && heartBeat().getState() == Thread.State.TIMED_WAITING);
	}

	/** The home screen, once it has loaded, with the seed's user signed in. */
	private static Activity home() throws Exception {
		Activity main = launch();
		signIn();
		return main;
	}

	private static void buy(String packageId) {
		ApiServer.giveCoins(USER, 300);
		// Code 0 in the parsed reply means the purchase succeeded; 300 coins are granted first so
		// the purchase can be paid for.
		assertEquals(0, GsonData.parse().fromJson(Core.Instance().buyMoviePassWithCoin(packageId), GsonData.class).getCode());
	}

	private static Intent waitForStart(final Activity from) throws InterruptedException {
		// The start is posted by background work, so the test polls for it before consuming it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from);
	}

	private static void assertStarted(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// extras hold key/value pairs, read two at a time; String.valueOf turns numbers into text
		// and a missing extra into "null", so both compare as strings. An odd count throws on the
		// last key.
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(extras[i], extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
	}

	/** Opens the detail screen of a home row's poster. */
	private static MovieDetail detail(Activity main, int row, final int index) throws Exception {
		final ViewGroup rows = (ViewGroup) main.findViewById(R.id.buffetContainer);
		// Waits until the row exists and holds a poster at the index, since both load
		// asynchronously.
		waitFor(() -> rows.getChildCount() > row && ((ViewGroup) rows.getChildAt(row).findViewById(R.id.list1)).getChildCount() > index);
		tap(((ViewGroup) rows.getChildAt(row).findViewById(R.id.list1)).getChildAt(index));
		return follow(main);
	}

	private static void watch(MovieDetail detail) throws InterruptedException {
		settle();
		final View watch = detail.findViewById(R.id.watchNowButton);
		// The button can show before its listener is set; tapping then would do nothing.
		waitFor(() -> watch.isShown() && watch.hasOnClickListeners());
		tap(watch);
	}

	/** Starts the player the Intent names and waits until it is ready (its spinner hides). */
	private static CustomPlayerActivity play(Intent intent) throws Exception {
		final CustomPlayerActivity player = start(intent);
		// The player counts as ready only when the spinner is INVISIBLE; GONE would not match.
		waitFor(() -> player.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
		return player;
	}

	/** Touches the video, as a user does to bring up the controls. */
	private static void touch(Activity player) {
		// A single ACTION_DOWN at (20, 20) on the root is enough to show the controls; no
		// ACTION_UP follows.
		player.findViewById(R.id.customRoot).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 20, 0));
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Brings up the controls and taps one. */
	private static void press(Activity player, int id) {
		touch(player);
		tap(player, id);
	}

	/** The position (s) the controls show. */
	private static int position(Activity player) {
		touch(player);
		// Reads the "m:ss" shown as current time, for example "1:05" as 65 s; it expects exactly
		// two fields.
		String[] time = text(player, R.id.time_current).split(":");
		return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
	}

	/** The app's clock runs a little fast under idleFor: about 5 % more than asked. */
	private static void assertAbout(int expected, int seconds) {
		// Accepts from expected up to expected + expected/10 + 1; for 60 that is 60 to 67 s.
		assertTrue(seconds + " s, not " + expected + " s", seconds >= expected && seconds <= expected + expected / 10 + 1);
	}

	private static boolean playing(Activity player) {
		touch(player);
		// The middle play/pause toggle is checked while the video plays.
		return ((CompoundButton) player.findViewById(R.id.mid_playpause)).isChecked();
	}

	/** Hands the result of a finished activity to the one that started it for that result. */
	private static Intent returnResult(Activity from, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		// Robolectric does not pass results between activities, so the finished screen's code and
		// Intent are delivered by hand, and idle() runs what the starter does with them.
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
		return shadowOf(finished).getResultIntent();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	private static long seek(int contentId) {
		// Asks the server for the title's record and returns its stored seek position.
		return GsonData.parse().fromJson(Core.Instance().retrieveSingleContentWithDeviceIdForGSON("" + contentId), GsonData.Content.class).getSeek();
	}

	@Test
	public void watchNowPlaysTheAdThenTheMovieAndKeepsWhereItStopped() throws Exception {
		Activity main = home();
		MovieDetail detail = detail(main, NEW_RELEASES, 6); // Open Road: free, with ads
		watch(detail);
		Intent adIntent = waitForStart(detail);
		// The detail screen first starts the ad screen with "ads" set to 1, not the player.
		assertStarted(adIntent, AdVideo.class, "ads", "1");
		// the stand-in's ad pod is empty: the ad ends at once, and the movie follows
		returnResult(detail, adIntent, start(adIntent));
		Intent playIntent = waitForStart(detail);
		// The first viewing starts from 0.
		assertStarted(playIntent, CustomPlayerActivity.class, "title", "Open Road", "ISLIVE", "false", "startTime", "0");
		CustomPlayerActivity player = play(playIntent);
		touch(player);
		assertTrue(texts(player).containsAll(Arrays.asList("Open Road", "1:25:00", "Done")));

		// One minute of playback, then a wait for a heart-beat renewal so the server has stored
		// the position before Done.
		idleFor(60000);
		heartBeatWaits();
		press(player, R.id.done);
		// The "finish" extra is in milliseconds; dividing by 1000 gives seconds.
		int finish = returnResult(detail, playIntent, player).getIntExtra("finish", 0) / 1000;
		assertAbout(60, finish);
		settle();
		// The position the server stores matches the one the player returned.
		assertEquals(finish, seek(107));

		// watched again, it goes on from there
		watch(detail);
		adIntent = waitForStart(detail);
		returnResult(detail, adIntent, start(adIntent));
		playIntent = waitForStart(detail);
		// startTime is in milliseconds, so the 60-odd seconds reached before are passed on
		// multiplied by 1000.
		assertStarted(playIntent, CustomPlayerActivity.class, "startTime", "" + finish * 1000L);
		player = play(playIntent);
		assertEquals(finish, position(player));

		// back (which finishes the player) leaves it as Done does, with the position it reached
		idleFor(30000);
		player.finish();
		// Thirty more seconds of play are added to the resumed position.
		assertAbout(finish + 30, returnResult(detail, playIntent, player).getIntExtra("finish", 0) / 1000);
	}

	@Test
	public void playerControlsPauseGoBackChooseTracksAndReturnThePosition() throws Exception {
		Activity main = home();
		// Buying package 1 covers this title, and the detail screen starts the player directly
		// with no ad screen.
		buy("1");
		MovieDetail detail = detail(main, NEW_RELEASES, 2); // Harbor Lights: in the buffet package, no ads
		watch(detail);
		Intent playIntent = waitForStart(detail);
		assertStarted(playIntent, CustomPlayerActivity.class, "title", "Harbor Lights");
		CustomPlayerActivity player = play(playIntent);
		idleFor(25000);
		int at = position(player);
		assertAbout(25, at);

		press(player, R.id.mid_playpause);
		idleFor(10000);
		assertFalse(playing(player));
		// While paused, the position stays where it was.
		assertAbout(at, position(player));
		press(player, R.id.bottom_playpause);
		assertTrue(playing(player));
		at = position(player);
		press(player, R.id.tensec);
		// The tensec button steps back ten seconds.
		assertAbout(at - 10, position(player));
		// the controls fade out 5 s after a tap, and a touch on the video brings them back
		idleFor(6000);
		touch(player);
		assertTrue(texts(player).containsAll(Arrays.asList("Harbor Lights", "−10 s", "Done")));
		at = position(player);

		press(player, R.id.volume);
		SeekBar volume = (SeekBar) player.findViewById(R.id.volumebar);
		assertTrue(volume.isShown());
		// The seek bar's listener is called directly with fromUser true, as a drag would, and must
		// set the system music volume to 3.
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		assertEquals(3, player.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

		// the quality button opens the track lists and pauses
		press(player, R.id.bitrate);
		Dialog tracks = ShadowDialog.getLatestDialog();
		assertTrue(tracks.isShowing());
		assertTrue(texts(tracks.getWindow().getDecorView()).containsAll(Arrays.asList("AUDIO", "SUBTITLES", "QUALITY")));
		ListView audio = (ListView) tracks.findViewById(R.id.listView1);
		ListView captions = (ListView) tracks.findViewById(R.id.listView2);
		ListView quality = (ListView) tracks.findViewById(R.id.listView3);
		// Row 0 of each list is its header, so row 1 holds the first real audio track.
		assertEquals(Arrays.asList("English"), rows(audio).subList(1, 2));
		assertEquals(1, audio.getCheckedItemPosition());
		assertEquals(Arrays.asList("SUBTITLES", "ไทย", "Off"), rows(captions).subList(0, 3));
		// Row 2, Off, is checked at first, so subtitles start disabled.
		assertEquals(2, captions.getCheckedItemPosition());
		assertEquals(Arrays.asList("QUALITY", "Auto", "800000", "2500000"), rows(quality).subList(0, 4));
		// Row 1, Auto, is the quality checked at first.
		assertEquals(1, quality.getCheckedItemPosition());
		idleFor(5000);
		// The position has not moved during these 5 s, showing that the open track dialog keeps
		// playback paused.
		assertAbout(at, position(player));
		Field exo = CustomPlayerActivity.class.getDeclaredField("player");
		exo.setAccessible(true);
		assertEquals("no subtitle is the default, so they start off", -1, ((DemoPlayer) exo.get(player)).getSelectedTrack(DemoPlayer.TYPE_TEXT));
		captions.performItemClick(captions.getAdapter().getView(1, null, captions), 1, 1);
		assertEquals(1, captions.getCheckedItemPosition());
		// The Thai row, row 1, selects text track 0, one less than its row.
		assertEquals("Thai", 0, ((DemoPlayer) exo.get(player)).getSelectedTrack(DemoPlayer.TYPE_TEXT));
		captions.performItemClick(captions.getAdapter().getView(2, null, captions), 2, 2);
		assertEquals("Off", -1, ((DemoPlayer) exo.get(player)).getSelectedTrack(DemoPlayer.TYPE_TEXT));
		quality.performItemClick(quality.getAdapter().getView(3, null, quality), 3, 3);
		// Row 3 selects video track 2, again one less than its row.
		assertEquals("the 2500000 variant", 2, ((DemoPlayer) exo.get(player)).getSelectedTrack(DemoPlayer.TYPE_VIDEO));
		tap(tracks.findViewById(R.id.ok));
		assertFalse(tracks.isShowing());
		assertEquals("the choice holds once the list closes", 2, ((DemoPlayer) exo.get(player)).getSelectedTrack(DemoPlayer.TYPE_VIDEO));
		// Pressing OK closes the dialog and resumes playback.
		assertTrue(playing(player));

		idleFor(5000);
		press(player, R.id.done);
		// Five more seconds were played after the dialog closed.
		assertAbout(at + 5, returnResult(detail, playIntent, player).getIntExtra("finish", 0) / 1000);
	}

	@Test
	public void liveChannelPlaysWithoutSeekingOrAnEnd() throws Exception {
		Activity main = home();
		final ViewGroup rows = (ViewGroup) main.findViewById(R.id.buffetContainer);
		waitFor(() -> rows.getChildCount() > LIVE_TV && ((ViewGroup) rows.getChildAt(LIVE_TV).findViewById(R.id.list1)).getChildCount() > 0);
		tap(((ViewGroup) rows.getChildAt(LIVE_TV).findViewById(R.id.list1)).getChildAt(0));
		// A live row starts the player straight from home, with no detail screen in between.
		Intent playIntent = waitForStart(main);
		assertStarted(playIntent, CustomPlayerActivity.class, "title", "Channel 9 Live", "ISLIVE", "true");
		CustomPlayerActivity player = play(playIntent);
		touch(player);
		assertTrue(texts(player).contains("Channel 9 Live"));
		// None of the seeking or timing controls are shown for a live stream.
		for (int id : new int[] { R.id.tensec, R.id.bitrate, R.id.time, R.id.time_current, R.id.mediacontroller_progress })
			assertFalse(player.findViewById(id).isShown());
		// Five minutes pass with no end reached and no heart-beat thread created.
		idleFor(5 * 60000);
		assertFalse(player.isFinishing());
		assertNull(heartBeat());
		press(player, R.id.done);
		assertTrue(player.isFinishing());
	}

	@Test
	public void trailerPlaysToItsEndWithoutAdOrHeartBeat() throws Exception {
		Activity main = home();
		MovieDetail detail = detail(main, NEW_RELEASES, 0); // The Lantern Keeper: with ads, not paid for
		final View trailer = detail.findViewById(R.id.watchTrailerButtonMobile);
		waitFor(() -> trailer.isShown());
		tap(trailer);
		// The trailer starts without background work, so the queued start can be taken at once.
		Intent playIntent = nextStarted(detail);
		assertStarted(playIntent, CustomPlayerActivity.class, "title", "The Lantern Keeper");
		assertTrue(playIntent.getDataString().endsWith("/content/101/trailer.m3u8"));
		CustomPlayerActivity player = play(playIntent);
		touch(player);
		// The shown duration is 90 s.
		assertEquals("01:30", text(player, R.id.time));
		// At 80 s the trailer is still playing; by 95 s it has reached its end and the player has
		// closed itself, allowing for the fast clock.
		idleFor(80000);
		assertFalse(player.isFinishing());
		idleFor(15000);
		assertTrue(player.isFinishing());
		assertNull(heartBeat());
	}

	@Test
	public void widevineTitlePlaysInTheWidevinePlayer() throws Exception {
		Activity main = home();
		buy("1");
		MovieDetail detail = detail(main, NEW_RELEASES, 3); // Cold Meridian: Widevine
		watch(detail);
		Intent playIntent = waitForStart(detail);
		// PlayerActivity receives a start of 0 and defaultSub 1, along with maps of audio URLs and
		// subtitles.
		assertStarted(playIntent, PlayerActivity.class, "title", "Cold Meridian", "startTime", "0", "defaultSub", "1");
		HashMap<?, ?> audio = (HashMap<?, ?>) playIntent.getSerializableExtra("audio");
		assertEquals(new HashSet<String>(Arrays.asList("en", "th")), audio.keySet());
		// The main "url" is one of the audio map's URLs.
		assertTrue(audio.containsValue(playIntent.getStringExtra("url")));
		assertEquals(new HashSet<String>(Arrays.asList("Thai", "English")), ((HashMap<?, ?>) playIntent.getSerializableExtra("subtitles")).keySet());
		final PlayerActivity player = start(playIntent);
		waitFor(() -> texts(player).contains("01:55:00"));
		idleFor(30000);
		// Pauses after 30 s; the next 30 s are spent paused, so the returned position stays near
		// 30.
		tap(player, R.id.ibPlayPause);
		idleFor(30000);
		heartBeatWaits();
		tap(player, R.id.done);
		assertAbout(30, returnResult(detail, playIntent, player).getIntExtra("finish", 0) / 1000);
	}

	@Test
	public void anotherDevicePlayingIsStoppedOnYesAndLeftOnNo() throws Exception {
		Activity main = home();
		buy("1");
		// the same account starts playing on another phone
		String here = Core.Instance().getDeviceUDID();
		// Takes a heart-beat token for title 103 under another device id, then restores this
		// phone's id so later calls are its own.
		Core.Instance().setDeviceUDID("other-phone");
		Core.Instance().getHeartBeatsToken("103");
		Core.Instance().setDeviceUDID(here);

		MovieDetail detail = detail(main, NEW_RELEASES, 2);
		// Runs the same detail screen twice: first answering No, then Yes.
		for (boolean yes : new boolean[] { false, true }) {
			watch(detail);
			CustomPlayerActivity player = play(waitForStart(detail));
			// Once the player has started, the detail screen also starts a dialog-only screen of
			// type 1 to ask about the other device.
			Intent ask = waitForStart(detail);
			assertStarted(ask, DialogOnlyActivity.class, "type", "1");
			start(ask);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.heartbeats_ask_to_kill_other_device), shadowOf(dialog).getMessage().toString());
			// Playback stays paused while the question is open.
			assertFalse(playing(player));
			tap(dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
			// No closes the player; Yes keeps it open and lets playback resume.
			assertEquals(!yes, player.isFinishing());
			if (!yes) {
				// After No, the heart-beat thread ends, and the loop goes on to the Yes round.
				waitFor(() -> !heartBeat().isAlive());
				continue;
			}
			assertTrue(playing(player));
			heartBeatWaits();
			// the other phone is told now that this one plays
			Core.Instance().setDeviceUDID("other-phone");
			assertEquals(20, Core.Instance().checkHeartBeatsContentPlayable("103"));
			Core.Instance().setDeviceUDID(here);
		}
	}

	@Test
	public void titleTheServerDoesNotKnowShowsTheConnectionError() throws Exception {
		Activity main = home();
		MovieDetail detail = detail(main, NEW_RELEASES, 6);
		waitFor(() -> detail.findViewById(R.id.watchNowButton).isShown());
		settle();
		// The detail screen is asked to play id 999, a title the server has no record of.
		detail.callPlayer(999);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.connection_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		settle();
		// After the error, no screen has been started.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void widevineTestScreenPlaysTheEnteredUrl() throws Exception {
		WVC wvc = start(new Intent(context(), WVC.class));
		EditText url = (EditText) wvc.findViewById(R.id.url);
		// The open button is the URL field's next sibling in the same parent.
		View open = ((ViewGroup) url.getParent()).getChildAt(1);
		url.setText("https://api.vod.example/1.0/content/104/trailer.m3u8");
		tap(open);
		// The .m3u8 URL is passed on unchanged, with drm 2 and content 104's title.
		assertStarted(nextStarted(wvc), PlayerActivity.class, "url", url.getText().toString(), "drm", "2", "title", "Mr. Deeds");

		url.setText("https://media.example/asset.wvm");
		tap(open);
		// A .wvm URL gets drm 1.
		assertStarted(nextStarted(wvc), PlayerActivity.class, "drm", "1");
		// with no URL entered the player gets none
		url.setText("");
		tap(open);
		assertFalse(nextStarted(wvc).hasExtra("url"));
	}

}
