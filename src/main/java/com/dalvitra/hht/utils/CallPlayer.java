/*
 * Turns a content id into a playable stream and opens a player screen, through one shared static
 * instance, so each new request first cancels the previous lookup, any pending heartbeat start and
 * any running heartbeat. call stores the activity, id, callback and live flag on that instance,
 * then initPlayer runs a background task that fetches content details, stream URLs, subtitles and
 * device authentication. When that task finishes, it builds a CallPlayerData and either opens an
 * ad screen or calls startPlayer directly. After the ads, startPlayerFromAds reuses the stored
 * CallPlayerData. For non-live content, startPlayer also starts a heartbeat thread shortly after
 * launching the player for a result.
 */
package com.dalvitra.hht.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.demo.CustomPlayerActivity;
import com.zenvadex.wvplayer.PlayerActivity;
import com.dalvitra.hht.AdVideo;
import com.dalvitra.hht.CustomAsync;

import java.util.HashMap;

public class CallPlayer {
    public CallPlayer() {
    }

    /**
     * Created lazily by call or callTrailer; startPlayerFromAds does nothing while it is still
     * null.
     */
    static CallPlayer instance;
    private final int MAX_HB_RETRY = 3;

    /**
     * The latest lookup task; every entry point except clearHBThread cancels it before doing new
     * work.
     */
    private CustomAsync task;
    Activity activity;
    CallPlayerCallback callback;
    int id;
    boolean isLive;
    HBThread hbThread;
    /**
     * Set only after a lookup succeeds, and read by startPlayer, so the ads flow depends on it
     * staying in place until the ad screen returns.
     */
    CallPlayerData playerData;
    /**
     * Holds the delayed heartbeat start; it is cleared on each new request so that an older
     * request cannot start a heartbeat after a newer one.
     */
    private Handler hbDelayStart;

    /**
     * Treats the content as on-demand rather than live.
     */
    public static void call(Activity activity, int contentId, CallPlayerCallback callback) {
        call(activity, contentId, callback, false);
    }

    /**
     * The running task reads id, isLive, activity and callback from this shared instance, so it is
     * cancelled before those fields are overwritten.
     */
    public static void call(Activity activity, int contentId, CallPlayerCallback callback, boolean isLive) {
        if (instance == null) {
            instance = new CallPlayer();
        }

        if (instance.task != null) {
            instance.task.cancel(true);
        }

        if (instance.hbDelayStart != null) {
            instance.hbDelayStart.removeCallbacksAndMessages(null);
        }

        if (instance.hbThread != null) {
            instance.hbThread.stopThread();
            LogMe.d("HB", "stop hb by a new movie call");
        }

        LogMe.i("CallPlayer", "calling with id: " + contentId);

        instance.activity = activity;
        instance.id = contentId;
        instance.callback = callback;
        instance.isLive = isLive;
        instance.initPlayer();
    }

    /**
     * Plays a direct URL in the non-DRM player with no lookup, authentication, ads or heartbeat;
     * pending work from an earlier request is still stopped first.
     */
    public static void callTrailer(Activity activity, String videoURL, String videoTitle, String videoImage) {
        if (instance == null) {
            instance = new CallPlayer();
        }
        if (instance.task != null) {
            instance.task.cancel(true);
        }
        if (instance.hbDelayStart != null) {
            instance.hbDelayStart.removeCallbacksAndMessages(null);
        }
        if (instance.hbThread != null) {
            instance.hbThread.stopThread();
            LogMe.d("HB", "stop hb by a new movie call");
        }

        Intent newIntent = new Intent(activity, CustomPlayerActivity.class);
        newIntent.setData(Uri.parse(videoURL));
        newIntent.putExtra("url", videoURL);
        newIntent.putExtra("devid", Core.Instance().getDeviceUDID());
        // Uses the same content_type value as the non-Widevine path in startPlayer.
        newIntent.putExtra("content_type", 2);
        newIntent.putExtra("title", videoTitle);
        newIntent.putExtra("poster", videoImage);
        newIntent.putExtra("language", Core.Instance().appLangIsThai() ? "th" : "en");
        activity.startActivity(newIntent);
    }

    /**
     * Stops the heartbeat on a background task; the instance and its thread are read when the task
     * runs, not when this method is called.
     */
    public static void clearHBThread() {
        new CustomAsync() {
            @Override
            protected Integer doInBackground(Void... params) {
                if (instance != null && instance.hbThread != null) {
                    instance.hbThread.stopThread();
                }
                return 0;
            }
        }.customExecute();
    }

    private void initPlayer() {
        task = new CustomAsync() {
            GsonData.Content contentData;
            GsonData.LanguageMap languageMap;
            GsonData authenResult;

            boolean isWV;
            String movieUrlToPlay;
            HashMap<String, String> subs;
            HashMap<String, String> movieUrlToPlayList;

            @Override
            protected Integer doInBackground(Void... params) {
                // Stays -1 if any step throws; otherwise it becomes the authentication code, and
                // onPostExecute treats only 0 as success.
                int ret = -1;
                try {
                    String cDetail = Core.Instance().retrieveSingleContentWithDeviceIdForGSON(id + "");
                    contentData = GsonData.parse().fromJson(cDetail, GsonData.Content.class);

                    if (isLive) {
                        LogMe.d("CallPlayer", "Live detected");
                        movieUrlToPlay = Core.Instance().getLiveUrl(id);
                    } else {
                        // Tries up to three times and stops at the first non-null result.
                        for (int i = 0; i < 3 && languageMap == null; i++) {
                            languageMap = Core.Instance().getLanguageMap(true);
                        }

                        // True only when the DRM type equals "widevine", ignoring case; a null
                        // type counts as not Widevine.
                        isWV = contentData.getUsedDrmType() == null ? false :
                                contentData.getUsedDrmType().equalsIgnoreCase("widevine");

                        movieUrlToPlayList = new HashMap<>();
                        if (isWV) {
                            String data = Core.Instance().getWVUrlList(id);

                            GsonData.WVStreamList streamList = GsonData.parse()
                                    .fromJson(data, GsonData.WVStreamList.class);

                            // Keyed by language, so when two streams share a language, the later
                            // base URL wins.
                            for (GsonData.WVStream stream : streamList.getStreams()) {
                                LogMe.d("CallPlayer", "adding audio - " + stream.getLanguage() + ": " + stream.getBaseUrl());
                                movieUrlToPlayList.put(stream.getLanguage(), stream.getBaseUrl());
                            }

                            // Throwing here skips authentication, so ret stays -1 and an error is
                            // reported.
                            if (movieUrlToPlayList.size() < 1) {
                                throw new Exception("No Movie URL Found");
                            }

                            //WARNING: select only first stream
                            movieUrlToPlay = (String) movieUrlToPlayList.values().toArray()[0];
                            LogMe.d("CallPlayer", "main url: " + movieUrlToPlay);
                        } else {
                            // For non-Widevine content there is a single URL, and
                            // movieUrlToPlayList stays empty.
                            movieUrlToPlay = Core.Instance().getPlayUrl(id, contentData.getDrmType());
                        }

                        // If either the subtitle data or its list is null, subs stays an empty
                        // map; a repeated name keeps the later URL.
                        String data = Core.Instance().getSubtitleUrl(id);
                        GsonData.WVSubData subtitleData = GsonData.parse()
                                .fromJson(data, GsonData.WVSubData.class);

                        subs = new HashMap<>();
                        if (subtitleData != null && subtitleData.getSubtitles() != null) {
                            for (GsonData.Subtitle sub : subtitleData.getSubtitles()) {
                                subs.put(sub.getName(), sub.getSrtUrl());
                                LogMe.d("Subtitle", sub.getName() + ": " + sub.getSrtUrl());
                            }
                        }

                        LogMe.w("DRM", "DrmType is " + contentData.getDrmType());
                    }

                    // Authentication runs on both the live and on-demand paths, and its code
                    // becomes the task's result.
                    String authen = Core.Instance().authenticateDeviceForGSON();
                    authenResult = GsonData.parse().fromJson(authen, GsonData.class);
                    ret = authenResult.getCode();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Integer ret) {
                try {
                    boolean success = ret == 0;

                    // A missing URL overrides the result. If the auth code is 5 and there is no
                    // URL, onError(-1) is called through the catch; if the URL is present,
                    // onError(5) is called.
                    if (Core.Instance().isThisStringNull(movieUrlToPlay)) {
                        ret = -1;
                        throw new NullPointerException();
                    }

                    if (!success) {
                        if (callback != null) {
                            callback.onError(ret);
                        }
                    } else {
                        // Runtime and seek are multiplied by 1000, so a seek of 90 becomes 90000;
                        // live content uses 0 for both. With ads, the data is stored and the ad
                        // screen opens with request code 312, and the player is started later
                        // through startPlayerFromAds.
                        if (contentData.getAds() == 1) {
                            playerData = new CallPlayerData(isWV, id, callback,
                                    movieUrlToPlay, isLive ? 0L : contentData.getRuntime() * 1000L,
                                    isLive ? 0L : contentData.getSeek() * 1000L, contentData.getTitle(),
                                    contentData.getPosterImg(), subs, movieUrlToPlayList, isLive);

                            Intent i = new Intent(activity, AdVideo.class);
                            i.putExtra("contentId", id);
                            i.putExtra("ads", 1);
                            LogMe.d("CallPlayer", "Ads detected");
                            activity.startActivityForResult(i, 312);
                        } else {
                            // Same data as in the ads branch, but the player is started right
                            // away.
                            playerData = new CallPlayerData(isWV, id, callback,
                                    movieUrlToPlay, isLive ? 0L : contentData.getRuntime() * 1000L,
                                    isLive ? 0L : contentData.getSeek() * 1000L, contentData.getTitle(),
                                    contentData.getPosterImg(), subs, movieUrlToPlayList, isLive);

                            LogMe.d("CallPlayer", "No ads detected");
                            startPlayer(activity, id);
                        }
                    }
                } catch (Exception e) {
                    // Catches the deliberate NullPointerException for a missing URL, as well as
                    // failures such as contentData being null after a failed detail fetch.
                    e.printStackTrace();

                    if (callback != null) {
                        callback.onError(-1);
                    }
                }
            }
        };

        task.customExecute();
    }

    /**
     * Clears pending work again and then starts the player from the stored playerData; the id must
     * match that data unless it is negative.
     */
    public static void startPlayerFromAds(Activity a, int id) {
        if (instance != null) {
            if (instance.task != null) {
                instance.task.cancel(true);
            }

            if (instance.hbDelayStart != null) {
                instance.hbDelayStart.removeCallbacksAndMessages(null);
            }

            if (instance.hbThread != null) {
                instance.hbThread.stopThread();
                LogMe.d("HB", "stop hb by a new movie call (ads)");
            }

            LogMe.d("CallPlayer", "starting player after ads");
            instance.startPlayer(a, id);
        }
    }

    /**
     * Reports -1 when there is no stored data, or when a non-negative id differs from the stored
     * content id; a negative id skips the check.
     */
    public void startPlayer(final Activity a, final int id) {
        if (playerData == null) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else if (id >= 0 && playerData.contentId != id) {
            if (callback != null) {
                callback.onError(-1);
            }
        } else {
            // Keep only the last scheme-prefixed part of a poster URL that contains several
            String povimg = playerData.poster;
            String[] splitPovimgStrings = povimg.split("://");
            if (splitPovimgStrings.length > 2) {
                if (povimg.contains("https")) {
                    povimg = "https://" + splitPovimgStrings[splitPovimgStrings.length - 1];
                } else {
                    povimg = "http://" + splitPovimgStrings[splitPovimgStrings.length - 1];
                }
            }

            this.activity = a;
            final Intent playerIntent;
            if (playerData.isWideVine) {
                playerIntent = new Intent(a, PlayerActivity.class);
                playerIntent.putExtra("url", playerData.url);
                playerIntent.putExtra("devid", Core.Instance().getDeviceUDID());
                playerIntent.putExtra("language", Core.Instance().appLangIsThai() ? "th" : "en");

                // The Widevine player gets the start time cast to int, while the other player gets
                // it as a long.
                playerIntent.putExtra("startTime", (int) playerData.startTime);
                playerIntent.putExtra("title", playerData.title);
                playerIntent.putExtra("poster", povimg);
                playerIntent.putExtra("defaultSub", 1);
                playerIntent.putExtra("audio", playerData.audio);
                playerIntent.putExtra("subtitles", playerData.subtitles);
            } else {
                playerIntent = new Intent(a, CustomPlayerActivity.class);
                playerIntent.setData(Uri.parse(playerData.url));
                playerIntent.putExtra("poster", povimg);
                playerIntent.putExtra("title", playerData.title);
                playerIntent.putExtra("content_type", 2);
                playerIntent.putExtra("language", Core.Instance().appLangIsThai() ? "th" : "en");
                playerIntent.putExtra("ISLIVE", playerData.isLive);
                playerIntent.putExtra("startTime", playerData.startTime);
            }

            // Success is reported before the player activity is started.
            if (callback != null) {
                callback.onSuccess();
            }

            // Live playback uses a plain startActivity and no heartbeat.
            if (playerData.isLive) {
                LogMe.d("CallPlayer", "Starting Live");
                LogMe.d("CallPlayer", playerData.toLogString());
                a.startActivity(playerIntent);
            } else {
                LogMe.d("CallPlayer", "Starting Movie");
                LogMe.d("CallPlayer", playerData.toLogString());
                // Captured so the delayed runnable keeps this id even if playerData is replaced
                // later.
                final int hbContentId = playerData.contentId;
                // The heartbeat thread is created 500 ms after posting; the player itself opens at
                // once with request code 311.
                hbDelayStart = new Handler();
                hbDelayStart.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hbThread = new HBThread(a, hbContentId);
                        hbThread.start();
                    }
                }, 500);
                a.startActivityForResult(playerIntent, 311);
            }
        }
    }

    /**
     * One resolved play request, kept from the end of the lookup until the player is launched.
     */
    public class CallPlayerData {
        boolean isWideVine;
        int contentId;
        CallPlayerCallback callback;
        String	url;
        long	runTime, startTime;
        String	title, poster;
        HashMap<String, String> subtitles, audio;
        boolean isLive;

        public CallPlayerData(boolean isWideVine, int contentId, CallPlayerCallback callback,
                String url, long runTime, long startTime, String title, String poster,
                HashMap subtitles, HashMap audio, boolean isLive) {
            this.isWideVine = isWideVine;
            this.contentId  = contentId;
            this.callback   = callback;
            this.url        = url;
            this.runTime    = runTime;
            this.startTime  = startTime;
            this.title      = title;
            this.poster     = poster;
            this.subtitles  = subtitles;
            this.audio      = audio;
            this.isLive     = isLive;
        }

        /**
         * Null maps are logged as having size 0.
         */
        public String toLogString() {
            return "CallPlayerData {\n"
                    + "wideWine: " + isWideVine + "\n"
                    + "contentId: " + contentId + "\n"
                    + "url: " + url + "\n"
                    + "runTime: " + runTime + "\n"
                    + "startTime: " + startTime + "\n"
                    + "title: " + title + "\n"
                    + "poster: " + poster + "\n"
                    + "subtitleSize: " + (subtitles == null ? 0 : subtitles.size()) + "\n"
                    + "audioSize: " + (audio != null ? audio.size() : 0) + "\n"
                    + "isLive: " + isLive + "\n"
                    + "}";
        }
    }
}
