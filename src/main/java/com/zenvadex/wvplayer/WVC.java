/*
 * Activity showing an intro layout with a URL field; openVideo launches PlayerActivity for a
 * result. The intent carries the URL, a drm flag, a subtitle map and playback extras. onCreate
 * must run first so the field is bound before openVideo reads it.
 */
package com.zenvadex.wvplayer;

import android.app.Activity;
import android.content.Intent;
import android.drm.DrmManagerClient;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.VideoView;

import java.util.HashMap;

public class WVC extends Activity {
    private VideoView mVideoView;
    private DrmManagerClient drmManager;
    private String path = "widevine://commondatastorage.googleapis.com/wvmedia/sintel_base_360p_3br_tp_short.wvm";
    String assetUri = "widevine://commondatastorage.googleapis.com/wvmedia/sintel_base_360p_3br_tp_short.wvm";
    private EditText portal;
    private EditText devid;
    private EditText drmserver;
    private EditText asserturi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        // Stays null until onCreate runs, and openVideo reads its text.
        asserturi = (EditText) findViewById(R.id.url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the one used when PlayerActivity is started; the "finish" extra
        // defaults to 0.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                int finishExit = intent.getIntExtra("finish", 0);
            }
        }
    }

    public void openVideo(View v) {
        Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {
            }
        };

        // Posts r to run 10000 ms later on the looper of the thread that created the handler.
        handler.postDelayed(r, 10000);

        // Maps subtitle names to subtitle URLs; the HashMap is sent whole as a Serializable extra.
        HashMap<String, String> subtitles = new HashMap<String, String>();

        subtitles.put("English", "http://cdn.media-host.example/video/sub/DSN1501C875-en.srt");
        subtitles.put("Korean", "https://storage.googleapis.com/sample-bucket/deeds2.srt");

        Intent intent = new Intent(WVC.this, PlayerActivity.class);
        String inputString = asserturi.getText().toString();
        // Defaults to 2 and is replaced by 1 when the URL's extension is "wvm"; for example, a
        // path ending in ".wvm" gives drm 1.
        intent.putExtra("drm", 2);
        // With an empty field, no "url" extra is added, and only the fallback URL's extension
        // decides the drm value.
        if (inputString.equals("")) {
            String url = "http://m2.media-host.example/TouchingYou_EP02-2K.wvm";
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url.toString());
            if (fileExtension.equals("wvm")) {
                intent.putExtra("drm", 1);
            }
        } else {
            intent.putExtra("url", asserturi.getText().toString());
            String url = asserturi.getText().toString();
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url.toString());
            if (fileExtension.equals("wvm")) {
                intent.putExtra("drm", 1);
            }
            // Puts the same value under "url" again, and the later put replaces the earlier one.
            intent.putExtra("url", url);
        }

        intent.putExtra("language", "en");
        // Extras for subtitle language, default subtitle index 1, start position 0 and the display
        // title.
        intent.putExtra("defaultSub", 1);

        intent.putExtra("startTime", 0);
        intent.putExtra("title", "Mr. Deeds");

        HashMap<String, String> sources;

        sources = new HashMap<String, String>();
        sources.put("", "http://203.0.113.10/54bf54a4-1595-4f01-a222-6ec31508972c-b60b3596-b496-4af4-a6dc-e71f94cd3e33-EN-1K.wvm");
        sources.put("Mr.Deeds", "http://203.0.113.10/8bdfbb26-4cfa-433e-a387-c183c2872fc4-3f907e6c-1c75-46f6-8405-427397c2ca6a-EN-HD.wvm");
        intent.putExtra("subtitles", subtitles);


        // Request code 1 sends the result back to onActivityResult.
        WVC.this.startActivityForResult(intent, 1);
    }
}
