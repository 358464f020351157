/*
 * Runs the Player Activity under Robolectric against HLS playlists written to a temporary folder
 * and passed as file URIs. Each test builds the Activity, calls surfaceCreated by hand on the fake
 * surface holder's callbacks, then waits in settle for the player's background build and the work
 * it posted. Only after that does it check m_sdkPlayer's status, position and selected tracks. The
 * master playlist's two audio renditions and one variant feed the soundtrack and bitrate lists.
 * Without a videoUrl extra the Activity shows a URL dialog instead, and plays what is typed into
 * it.
 */
package com.telvinex.osmpA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvitra.hht.R;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

/** The OSMP player plays the URL it is given, with the stream's tracks in its lists, or the one typed into its URL dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An HLS master playlist (Thai and English audio) whose one variant lasts 40 minutes. */
	private String playlist() throws Exception
	{
		// Four segments of 600 s make 4 × 600 = 2400 s, or 40 minutes, which is the "00:40:00"
		// that assertPlaying expects; the master names video.m3u8 relatively, so both files share
		// one folder.
		write("video.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:600\n#EXTINF:600.0,\na.ts\n#EXTINF:600.0,\nb.ts\n#EXTINF:600.0,\nc.ts\n#EXTINF:600.0,\nd.ts\n#EXT-X-ENDLIST\n");
		// BANDWIDTH=800000 is what the quality list shows as "800 kbps"; only the master and
		// variant files are written here.
		return write("play.m3u8", "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Thai\",LANGUAGE=\"th\",URI=\"th.m3u8\"\n"
				+ "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n"
				+ "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO=\"a\"\nvideo.m3u8\n");
	}

	private String write(String name, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		// This file URI is what the Player receives, as the videoUrl extra or as the text typed
		// into the dialog.
		return f.toURI().toString();
	}

	/** Waits for the player to be built in the background, then runs what it posted. */
	private static void settle(Player p) throws Exception
	{
		// get waits up to 10 seconds for the background build and throws if it fails or does not
		// finish, failing the test.
		p.ast.get(10, TimeUnit.SECONDS);
		// Idling the main looper runs what the build posted, so the views are up to date for the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertPlaying(Player p)
	{
		assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, p.m_sdkPlayer.getPlayerStatus());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.loading_icon).getVisibility());
		assertEquals("00:40:00", ((TextView) p.findViewById(R.id.tvTotalTime)).getText().toString());
	}

	@Test
	public void playsTheVideoUrlAndPausesAndResumes() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class).putExtra("videoUrl", playlist()).putExtra("movieTitle", "Film");
		Player p = Robolectric.buildActivity(Player.class, intent).setup().get();
		// Robolectric gives no real surface, so every callback the Activity registered on the
		// holder is called by hand before settle.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) p.findViewById(R.id.svMain)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		settle(p);
		assertPlaying(p);
		assertEquals("Film", ((TextView) p.findViewById(R.id.title_name)).getText().toString());
		// the stream's tracks reach the lists
		ListAdapter audio = ((ListView) p.findViewById(R.id.soundtrackTable)).getAdapter(), quality = ((ListView) p.findViewById(R.id.bitrateTable)).getAdapter();
		// Item 0 is the header, so items 1 and 2 are the playlist's audio renditions in file
		// order.
		assertEquals("Thai English", audio.getItem(1) + " " + audio.getItem(2));
		assertEquals("Auto 800 kbps", quality.getItem(1) + " " + quality.getItem(2));

		p.findViewById(R.id.ibPlayPause).performClick();
		assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED, p.m_sdkPlayer.getPlayerStatus());
		// The bottom toggle is checked while paused, and tapping it must resume playback and clear
		// it.
		assertTrue(((ToggleButton) p.findViewById(R.id.playBottomButton)).isChecked());
		p.findViewById(R.id.playBottomButton).performClick();
		assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, p.m_sdkPlayer.getPlayerStatus());
		assertFalse(((ToggleButton) p.findViewById(R.id.playBottomButton)).isChecked());
	}

	@Test
	public void opensAtTheSavedPositionAndPlaysTheTrackRowTapped() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class).putExtra("videoUrl", playlist()).putExtra("seek", 600L);
		Player p = Robolectric.buildActivity(Player.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) p.findViewById(R.id.svMain)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		settle(p);
		// The seek extra is in seconds and the position in milliseconds: 600000 / 1000 = 600, the
		// start of the second segment.
		assertEquals(600, p.m_sdkPlayer.getPosition() / 1000);
		// row 0 of each list is its header, and the quality list's row 1 is Auto
		ListView audio = p.findViewById(R.id.soundtrackTable), quality = p.findViewById(R.id.bitrateTable);
		audio.performItemClick(null, 2, 2);
		// Row 2 is English, the second rendition, so the asset's audio index is 1 once the header
		// is left out.
		assertEquals("English", 1, p.m_sdkPlayer.getPlayingAsset().getAudioIndex());
		quality.performItemClick(null, 2, 2);
		// Row 2 is the only variant, so the selected video index is 0 once the header and Auto are
		// skipped.
		assertEquals("800 kbps", 0, p.m_nSelectedVideoIndex);
	}

	@Test
	public void withoutUrlTheDialogPlaysTheUrlEntered() throws Exception
	{
		// With no videoUrl extra, building the Activity shows the URL dialog.
		Player p = Robolectric.buildActivity(Player.class, new Intent(RuntimeEnvironment.getApplication(), Player.class)).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edtInputURL)).setText(playlist());
		dialog.findViewById(R.id.bStart).performClick();
		settle(p);
		// Start must close the dialog and play exactly as when the URL is passed in the intent.
		assertFalse(dialog.isShowing());
		assertPlaying(p);
	}
}
