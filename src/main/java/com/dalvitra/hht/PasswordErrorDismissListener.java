/*
 * Logs out and returns to the login page whenever the server-error dialog is dismissed, reaching
 * ChangePasswordActivity through the task.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

class PasswordErrorDismissListener implements DialogInterface.OnDismissListener {
    private final PasswordChangeTask task;


    PasswordErrorDismissListener(final PasswordChangeTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        task.activity.returnToLoginPage();
    }
}
