/*
 * Returns the user home when OK is pressed on the password-changed dialog, reaching
 * ChangePasswordActivity through the task's activity field.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

class PasswordChangedOkListener implements DialogInterface.OnClickListener {
    private final PasswordChangeTask task;


    PasswordChangedOkListener(final PasswordChangeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        task.activity.returnToHome();
    }
}
