/*
 * Sends confirm-button taps to ChangePasswordActivity.updateUserPassword, which checks the fields
 * and may start PasswordChangeTask.
 */
package com.dalvitra.hht;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    private final ChangePasswordActivity activity;


    ConfirmClickListener(final ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.updateUserPassword();
    }
}
