package com.dalvitra.hht;

import android.app.Activity;
import android.content.Intent;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.RestartOnExceptionHandler;

/**
 * This is a common base class for all activity. To keep any common implementation here.
 * such as anti-kill functionality, all pre-implementation and tear-down logic should be in here.
 */
public class BaseActivity extends Activity {

    public void onStart() {
        super.onStart();
        // Until the splash screen has been shown, MainActivity is started with CLEAR_TOP. That
        // removes any activities above an existing instance of it.
        if (!Core.Instance().isSplashScreenIsDisplayed()) {
            Intent splasScreen = new Intent(this, MainActivity.class);
            splasScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(splasScreen);
        }
        // Installed again on every start, so the handler holds the most recently started activity.
        Thread.setDefaultUncaughtExceptionHandler(new RestartOnExceptionHandler(this, MainActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        Core.Instance().saveCurrentTime(getApplicationContext());
    }
}
