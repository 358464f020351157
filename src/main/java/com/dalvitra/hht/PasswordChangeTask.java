/*
 * Submits the new password in doInBackground and parses the JSON reply into GsonData. It returns
 * the reply's code, or -1 when the request or parsing throws. onPostExecute restores the confirm
 * button and then chooses a dialog. Code 0 leads home. Any other server code shows the server's
 * message and leads to logout. -1 shows a connection error and leaves the user on the form to
 * retry.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

class PasswordChangeTask extends CustomAsync {

    /**
     * Set in doInBackground and read in onPostExecute for the server's error message.
     */
    private GsonData data;


    final ChangePasswordActivity activity;


    PasswordChangeTask(final ChangePasswordActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    protected Integer doInBackground(final Void... params) {
        try {
            data = GsonData.parse().fromJson(Core.Instance().updateUserPasswordFromTempPassForGSON(activity.newPasswordEditText.getText().toString()), GsonData.class);
            // If parsing yields null, getCode throws. The catch then returns -1, so the branch
            // that shows data.getMessage() is reached only after a successful parse.
            return data.getCode();

        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks a local failure. A server reply whose code is also -1 takes the same
            // connection-error path.
            return -1;
        }


    }

    @Override
    protected void onPostExecute(final Integer result) {

            // These are restored before branching, so the form is usable again whichever dialog
            // follows.
            activity.changePasswordProgressBar.setVisibility(View.INVISIBLE);
            activity.confirmChangePasswordText.setVisibility(View.VISIBLE);
            activity.confirmChangePassword.setEnabled(true);

        try {
            if (result == 0) {

                AlertDialog alertDialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(activity.getResources().getString(R.string.information_popup_header))
                        .setMessage(R.string.my_profile_page_password_changed)
                        .setPositiveButton(activity.getResources().getString(R.string.ok), new PasswordChangedOkListener(this))
                        .create();
                // Dismissing by any means, including the back key or a tap outside, also returns
                // home.
                alertDialog.setOnDismissListener(new PasswordChangedDismissListener(this));

                alertDialog.show();

            } else if (result != -1) {

                AlertDialog alertDialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getResources().getString(R.string.information_popup_header))
                    .setMessage(data.getMessage())
                    .setPositiveButton(activity.getResources().getString(R.string.ok), new PasswordErrorOkListener(this))
                    .create();
                // Any dismissal of the error dialog also logs out and returns to the login page,
                // just like its OK button.
                alertDialog.setOnDismissListener(new PasswordErrorDismissListener(this));
                alertDialog.show();
            } else {
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getResources().getString(R.string.information_popup_header))
                    .setMessage(activity.getResources().getString(R.string.connection_error))
                    .setPositiveButton(activity.getResources().getString(R.string.ok), null).show();
            }
        }catch (Exception e){
            // Exceptions thrown while building or showing a dialog are only printed, leaving the
            // restored form on screen.
            e.printStackTrace();
        }

    }
}
