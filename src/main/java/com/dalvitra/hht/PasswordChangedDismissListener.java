/*
 * Returns the user home whenever the password-changed dialog is dismissed, reaching
 * ChangePasswordActivity through the task's activity field.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

class PasswordChangedDismissListener implements DialogInterface.OnDismissListener {

    private final PasswordChangeTask task;


    PasswordChangedDismissListener(final PasswordChangeTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        task.activity.returnToHome();
    }
}
