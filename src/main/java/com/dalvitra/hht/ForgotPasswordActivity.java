/*
 * Resets a password from an email address or phone number. On submit the input is checked against
 * Core's patterns, the keyboard is hidden and a request runs in the background, with viewSwitcher1
 * showing child 1 while it is pending. isEmail, set at submit time, picks the success message
 * template. The success dialog closes the screen, while a failure dialog leaves the user here to
 * try again. The field can be prefilled from the "user" intent extra.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

public class ForgotPasswordActivity extends BaseActivity {

	/**
	 * Set on the worker thread, and left null when the request throws.
	 */
	GsonData data;
	/**
	 * Kept as a field so onPostExecute can switch back to child 0.
	 */
	ViewSwitcher switcher;
	/**
	 * Recorded at submit and read later in onPostExecute to pick the message template.
	 */
	boolean isEmail;
	
	/**
	 * Null gives false; matches() requires the whole input to fit the pattern, not just a
	 * substring.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return Core.Instance().getEmailAddressPattern().matcher(target).matches();
	}
	public final static boolean isValidPhoneNumber(CharSequence target) {
		if (target == null)
			return false;
		else
			return Core.Instance().getPhoneNumberPattern().matcher(target).matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.Instance().applyLocale(this);
		
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		setContentView(R.layout.activity_forgot_password);

		View buttonSubmit = this.findViewById(R.id.forgotPasswordSubmit);
		buttonSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
		        // Tracked before validation, so invalid taps are counted too.
		        MixPanelIntegration.trackAction("Forget Password", "Button", "Submit", "Forget Password", "Forget Password", "Forget Password", "Click");
				EditText txtEmail = (EditText) ForgotPasswordActivity.this.findViewById(R.id.forgotPasswordEmail);
				String email = txtEmail.getText().toString();
				// The input is accepted when it matches either pattern.
				if (!ForgotPasswordActivity.isValidEmail(email) && !ForgotPasswordActivity.isValidPhoneNumber(email)) {
					
					String errorMsg = ForgotPasswordActivity.this.getResources().getString(R.string.invalid_email_or_phone_number);
					
					new AlertDialog.Builder(ForgotPasswordActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(ForgotPasswordActivity.this.getResources().getString(R.string.information_popup_header))
						.setMessage(errorMsg)
						.setPositiveButton(ForgotPasswordActivity.this.getResources().getString(R.string.ok), null).show();
				} else {
					// Input matching both patterns is treated as an email.
					ForgotPasswordActivity.this.isEmail = ForgotPasswordActivity.isValidEmail(email);
					InputMethodManager imm = (InputMethodManager) ForgotPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before the request so the result dialog is not covered.
					imm.hideSoftInputFromWindow(ForgotPasswordActivity.this.findViewById(R.id.forgotPasswordEmail).getWindowToken(), 0);
					ForgotPasswordActivity.this.sendForgetPasswordRequest(email);
				}
			}
		});

		//
		// Action bar
		//

		final ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View buttonBack = this.findViewById(R.id.actionbarBackButton);
		buttonBack.setVisibility(View.VISIBLE);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ForgotPasswordActivity.this.onBackPressed();
			}
		});

		// Prefills the field when the caller passes a "user" extra.
		String userName = this.getIntent().getStringExtra("user");
		
		if (userName != null) {
			((EditText)this.findViewById(R.id.forgotPasswordEmail)).setText(userName);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		final TextView actionbarText = (TextView) this.findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.top_bar_my_theater);
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}

	final void sendForgetPasswordRequest(final String userAccount) {
		// Child 1 is shown while the request runs.
		switcher = ((ViewSwitcher) ForgotPasswordActivity.this.findViewById(R.id.viewSwitcher1));
		switcher.setDisplayedChild(1);
		new CustomAsync() {

			@Override
			protected Integer doInBackground(Void... arg0) {
				int code = -1;
				try {
					// Only RuntimeExceptions are caught here, and data is reset to null so an
					// earlier response is not reused.
					data = GsonData.parse().fromJson(Core.Instance().sendForgetPasswordForGSON(userAccount), GsonData.class);
				} catch (RuntimeException e) {
					e.printStackTrace();
					data = null;
				}
				if (data == null) {
					return code;
				} else if (data.getCode() > -1) {
					code = data.getCode();
				}
				return code;
			}

			@Override
			protected void onPostExecute(final Integer result) {
				try {
					// The input view is restored before any dialog appears.
					switcher.setDisplayedChild(0);
					if (result == 0) { // success

						// The chosen template is formatted with the account the user typed.
						String successMessage = String.format(ForgotPasswordActivity.this.getResources()
							.getString(
								ForgotPasswordActivity.this.isEmail ? R.string.forget_password_page_ok_email
									: R.string.forget_password_page_ok_phone), userAccount);

						// A non-null server message replaces the formatted text.
						if ((ForgotPasswordActivity.this.data != null) && (ForgotPasswordActivity.this.data.getMessage() != null)) successMessage = ForgotPasswordActivity.this.data.getMessage();

						AlertDialog mAlert = new AlertDialog.Builder(ForgotPasswordActivity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(ForgotPasswordActivity.this.getResources().getString(R.string.information_popup_header))
							.setMessage(successMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									onBackPressed();
								}
							}).create();
						
						// Closes the screen when the dialog is dismissed in other ways too, such
						// as the back key or tapping outside.
						mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								onBackPressed();
							}
						});
						
						mAlert.show();
						
					} // success
					else {
						// With no response the message is connection_error. With a response, -1
						// still shows connection_error and any other code shows the server's
						// message.
						String errorMessage = ForgotPasswordActivity.this.getResources().getString(R.string.connection_error);
						if (ForgotPasswordActivity.this.data != null) {
							errorMessage = result == -1 ? ForgotPasswordActivity.this.getResources()
								.getString(R.string.connection_error) : ForgotPasswordActivity.this.data.getMessage();
						}
						new AlertDialog.Builder(ForgotPasswordActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(ForgotPasswordActivity.this.getResources().getString(R.string.information_popup_header))
							.setMessage(errorMessage).setPositiveButton("OK", null).show();
					}// error

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		MixPanelIntegration.trackView("User Forgot Password", this.getClass().getSimpleName(), Integer.toString(this.hashCode()),
			this.getTitle().toString());
		GAnalyticIntegration.sendScreenView(this.getApplication(), "User Forgot Password");
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes, returning to the screen that started this one.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}

}
