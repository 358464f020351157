package com.dalvitra.hht;

import android.app.Activity;
import android.view.View;

/**
 * Routes the action-bar back button through onBackPressed to get the same exit animation.
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;


    BackClickListener(final ChooseLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives a view click in MovieDetail the same back handling as the system back key.
     */
    BackClickListener(MovieDetail movieDetail) {
        this.activity = movieDetail;
    }

    @Override
    public void onClick(final View view) {
        activity.onBackPressed();
    }
}
