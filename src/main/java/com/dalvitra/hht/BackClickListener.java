package com.dalvitra.hht;

import android.view.View;

/**
 * Routes the action-bar back button through onBackPressed to get the same exit animation.
 */
class BackClickListener implements View.OnClickListener {
    private final ChooseLoginActivity activity;


    BackClickListener(final ChooseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onBackPressed();
    }
}
