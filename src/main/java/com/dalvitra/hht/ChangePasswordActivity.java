/*
 * Lets a user set a new password and keeps them on this screen until the change succeeds or fails.
 * The system back key does nothing here, and the action bar back button is hidden. Confirm runs
 * updateUserPassword, which checks the two fields and then starts PasswordChangeTask. That task
 * reads newPasswordEditText and toggles the three views declared below, which is why those fields
 * are package-private. The task's dialogs then call returnToHome on success or returnToLoginPage
 * on a server error.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;

public class ChangePasswordActivity extends BaseActivity {

    private EditText retypePasswordEditText;

    EditText newPasswordEditText;
    View changePasswordProgressBar;
    View confirmChangePasswordText;
    View confirmChangePassword;

    /**
     * Built once in onCreate with passwordExpired set to true, then handed back with
     * RESULT_CANCELED by returnToLoginPage.
     */
    private Intent passwordExpireIntent;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Core.Instance().applyLocale(this);
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_change_password);

        ActionBar actionbar = getActionBar();
        actionbar.setCustomView(R.layout.actionbar);
        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);

        View backButton = findViewById(R.id.actionbarBackButton);
        // INVISIBLE keeps the button's space in the custom action bar, so the layout stays the
        // same while the button cannot be tapped.
        backButton.setVisibility(View.INVISIBLE);

        passwordExpireIntent = new Intent();
        passwordExpireIntent.putExtra("passwordExpired", true);

        newPasswordEditText = (EditText) findViewById(R.id.changeNewPassword);
        retypePasswordEditText = (EditText) findViewById(R.id.changeRetypeNewPassword);

        confirmChangePassword = findViewById(R.id.confirmChangePassword);
        confirmChangePasswordText = findViewById(R.id.confirmChangePasswordText);
        changePasswordProgressBar = findViewById(R.id.changePasswordProgressBar);
        confirmChangePassword.setOnClickListener(new ConfirmClickListener(this));
	}

    @Override
    protected void onResume() {
        super.onResume();
        TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
        actionbarText.setText(R.string.top_bar_my_profile);
    }

    final void returnToHome(){
        Intent homeIntent = new Intent(this, MainActivity.class);
        // contentId is copied only when the launching intent carries it, so the default of 0 is
        // never forwarded.
        if(getIntent().hasExtra("contentId"))
            homeIntent.putExtra("contentId", getIntent().getIntExtra("contentId",0));
        // CLEAR_TOP brings an existing MainActivity in the task to the front and finishes any
        // activities above it.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_down);
    }

    /**
     * The empty body swallows the back key, so the screen can only be left through the dialogs
     * that PasswordChangeTask shows.
     */
    @Override
    public void onBackPressed(){
    }

    final void returnToLoginPage(){
        // The session is ended before finishing, so the caller receives the cancelled result with
        // the user already logged out.
        Core.Instance().logout(getApplicationContext());
        setResult(RESULT_CANCELED, passwordExpireIntent);
        finish();
        overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
    }

	final void updateUserPassword() {
		// emptyPasswordFieldCheck returns true when either field is empty, and it has already
		// shown its alert in that case.
		if (!emptyPasswordFieldCheck(true)) {
            // The comparison is exact and case-sensitive, so "Abc" against "abc " counts as a
            // mismatch and no request is sent.
            if (!newPasswordEditText.getText().toString().equals(retypePasswordEditText.getText().toString())) {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getResources().getString(R.string.information_popup_header))
                    .setMessage(R.string.my_profile_page_password_not_match)
                    .setPositiveButton(getResources().getString(R.string.ok), null).show();
            } else {
                // The spinner replaces the label and the button is disabled, which blocks a second
                // tap while the task runs. PasswordChangeTask.onPostExecute restores all three
                // views.
                changePasswordProgressBar.setVisibility(View.VISIBLE);
                confirmChangePasswordText.setVisibility(View.INVISIBLE);
                confirmChangePassword.setEnabled(false);
                new PasswordChangeTask(this).customExecute();
            }
		}

	}

    private boolean emptyPasswordFieldCheck(boolean showAlert) {
        // Both branches below overwrite this initial value.
        boolean fieldError = true;
        if (newPasswordEditText.getText().toString().isEmpty() || retypePasswordEditText.getText().toString().isEmpty()) {
            fieldError = true;
            if(showAlert) {
                String alertMessage = getResources().getString(R.string.my_profile_page_password_request);
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getResources().getString(R.string.information_popup_header))
                    .setMessage(alertMessage)
                    .setPositiveButton(getResources().getString(R.string.ok), null).show();
            }
        } else {
            fieldError = false;
        }
        return fieldError;
    }


}
