/*
 * Logs out and returns to the login page when OK is pressed on the server-error dialog, reaching
 * ChangePasswordActivity through the task.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

class PasswordErrorOkListener implements DialogInterface.OnClickListener {
    private final PasswordChangeTask task;


    PasswordErrorOkListener(final PasswordChangeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        task.activity.returnToLoginPage();
    }
}
