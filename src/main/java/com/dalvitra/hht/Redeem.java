/*
 * Screen for redeeming a promotion code. The submit button passes the trimmed text to redeemCode,
 * which calls the server on a background task and shows the answer in a dialog. The parsed answer
 * is kept in data, which is written on the worker thread and read back on the UI thread after the
 * task finishes. OK closes the screen only when the answer's code was 0.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

/**
 * Redeems a promotion code for the signed-in user and shows the server's answer. After a code
 * that worked, OK leaves the screen.
 */
public class Redeem extends BaseActivity {

	GsonData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.Instance().applyLocale(this);

		setContentView(R.layout.activity_redeem);

		final ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View buttonBack = findViewById(R.id.actionbarBackButton);
		buttonBack.setVisibility(View.VISIBLE);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.redeem_title);
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));

		findViewById(R.id.redeemSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leading and trailing spaces are trimmed before the code is sent.
				redeemCode(((EditText) findViewById(R.id.redeemCode)).getText().toString().trim());
			}
		});
	}

	final void redeemCode(final String code) {
		// The button stays disabled until the answer arrives, so a second tap can't start a second
		// request.
		findViewById(R.id.redeemSubmit).setEnabled(false);
		findViewById(R.id.redeemProgressBar).setVisibility(View.VISIBLE);
		new CustomAsync() {

			@Override
			protected Integer doInBackground(Void... params) {
				data = GsonData.parse().fromJson(Core.Instance().redeemCodeForGSON(code), GsonData.class);
				// A null parse result becomes -1, a code that no branch treats as success.
				return (data == null) ? -1 : data.getCode();
			}

			@Override
			protected void onPostExecute(final Integer result) {
				findViewById(R.id.redeemSubmit).setEnabled(true);
				findViewById(R.id.redeemProgressBar).setVisibility(View.INVISIBLE);

				// The server's own message wins. Without one, code 0 shows the done text and any
				// other code shows the connection error.
				String message = getResources().getString(R.string.connection_error);
				if (data != null && data.getMessage() != null)
					message = data.getMessage();
				else if (result == 0)
					message = getResources().getString(R.string.redeem_done);

				new AlertDialog.Builder(Redeem.this)
					.setTitle(getResources().getString(R.string.information_popup_header))
					.setMessage(message)
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// result is the code from doInBackground, so only a successful redeem
							// leaves the screen.
							if (result == 0)
								finish();
						}
					}).show();
			}
		}.customExecute();
	}
}
