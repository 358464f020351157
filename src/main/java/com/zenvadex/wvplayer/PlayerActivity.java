/*
 * Runs one playback per screen: onCreate builds the player, gives it the start position and
 * prepares it, and a one-second ticker shows the position while the player field is set. Every way
 * out goes through releasePlayer, which records the result and clears the field, so later
 * callbacks, broadcasts and the ticker see null and stop. onResume and onPause only toggle
 * playWhenReady, and the listener callbacks keep the play button, loading view and total time in
 * step.
 */
package com.zenvadex.wvplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.util.Util;

import java.util.Locale;

/**
 * Plays the "url" extra from the "startTime" extra (int ms), under the "title" extra, with play/pause and
 * Done. Done, back, the end of the stream, an error and the com.zenvadex.com.STOP broadcast all close it
 * with RESULT_OK and the position reached as "finish" (int ms); com.zenvadex.com.PLAY resumes playback.
 * With no "url" it closes at once.
 */
public class PlayerActivity extends Activity implements ExoPlayer.Listener {
    private ExoPlayer player;
    private View loading;
    private TextView currentTime;
    private TextView totalTime;
    private CompoundButton playPause;
    private final Handler handler = new Handler();

    /**
     * Reschedules itself every 1000 ms and stops rescheduling once player is null after release.
     */
    private final Runnable ticker = new Runnable() {
        public void run() {
            if (player != null) {
                currentTime.setText(stringForTime(player.getCurrentPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after release, or when no url was given, are ignored.
            if (player == null) {
                return;
            }
            if (intent.getAction().equals("com.zenvadex.com.PLAY")) {
                player.setPlayWhenReady(true);
            } else if (intent.getAction().equals("com.zenvadex.com.STOP")) {
                releasePlayer();
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvadex.com.PLAY");
        filter.addAction("com.zenvadex.com.STOP");
        // Registered before the url check, so unregisterReceiver in onDestroy matches even when
        // the screen finishes at once.
        registerReceiver(receiver, filter);

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
        loading = findViewById(R.id.loading);
        currentTime = (TextView) findViewById(R.id.tvCurrentTime);
        totalTime = (TextView) findViewById(R.id.tvTotalTime);
        playPause = (CompoundButton) findViewById(R.id.ibPlayPause);
        playPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                releasePlayer();
                finish();
            }
        });

        player = new ExoPlayer();
        player.addListener(this);
        // The start position is given before prepare; a missing extra starts at 0.
        player.seekTo(getIntent().getIntExtra("startTime", 0));
        player.prepare(new TrackRenderer(Uri.parse(url), Util.getUserAgent(this, "WVPlayer"), null));
        handler.post(ticker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Releasing first records the result before super.onBackPressed finishes the screen.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // For a screen already released this does nothing, as player is null.
        releasePlayer();
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        playPause.setChecked(playWhenReady);
        // The loading view is shown only in STATE_PREPARING and hidden in every other state.
        loading.setVisibility(playbackState == ExoPlayer.STATE_PREPARING ? View.VISIBLE : View.GONE);
        if (playbackState == ExoPlayer.STATE_READY) {
            // The duration is read once ready; a negative value shows as dashes through
            // stringForTime.
            totalTime.setText(stringForTime(player.getDuration()));
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            releasePlayer();
            finish();
        }
    }

    public void onPlayerError(ExoPlaybackException error) {
        // Shows the underlying cause when there is one, else the error itself.
        Toast.makeText(this, (error.getCause() != null ? error.getCause() : error).toString(), Toast.LENGTH_LONG).show();
        releasePlayer();
        finish();
    }

    /** Sets the result: RESULT_OK with the position as "finish" (int ms). */
    private void releasePlayer() {
        if (player != null) {
            // The result must be set before release and the null, since it reads the position; a
            // second call finds player null, so the first position recorded is the one returned.
            setResult(RESULT_OK, new Intent().putExtra("finish", (int) player.getCurrentPosition()));
            player.release();
            player = null;
        }
    }

    /** A live stream (no duration) shows "--:--". */
    private static String stringForTime(long timeMs) {
        if (timeMs < 0) {
            return "--:--";
        }
        long totalSeconds = timeMs / 1000;
        // Example: 3725000 ms is 3725 s, giving 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5,
        // so "01:02:05"; hours are not wrapped, so 100 hours shows as 100.
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60);
    }
}
