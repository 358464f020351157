/*
 * Registration screen that accepts an email address or phone number plus a password. It submits
 * them on a background task only when the password is non-empty, the name matches one of Core's
 * patterns and the agreement box is checked. The response is parsed into the shared data field,
 * and code 0 starts default playlist creation and opens ChooseLoginActivity with the credentials.
 * Any other result shows a dialog and puts the view switcher back to child 0, after the click
 * handler had moved it to child 1.
 */
package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

public class RegisterActivity extends BaseActivity
{
	ViewSwitcher     switcher;
	EditText         userNameBox;
	EditText         passwordBox;
	/**
	 * Written by the background task and read in onPostExecute; null means the request or the
	 * parse threw.
	 */
	GsonData data;

	/**
	 * Null gives false; otherwise the whole string must match Core's email pattern, not just a
	 * part of it.
	 */
	public final static boolean isValidEmail(CharSequence target)
	{
		if (target == null)
		{
			return false;
		}
		else
		{
			return Core.Instance().getEmailAddressPattern().matcher(target).matches();
		}
	}

	public final static boolean isValidPhoneNumber(CharSequence target)
	{
		if (target == null)
		{
			return false;
		}
		else
		{
			return Core.Instance().getPhoneNumberPattern().matcher(target).matches();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Applying this before the layout gives the slide-left entry, and onBackPressed uses the
		// matching slide-right exit.
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_register);

		userNameBox = (EditText) findViewById(R.id.userName);
		passwordBox = (EditText) findViewById(R.id.password);

		passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@SuppressLint("NewApi")
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// The keyboard's Done key reuses the register button's listener, so both paths
					// share one validation flow.
					findViewById(R.id.registerButton).callOnClick();
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordBox.getWindowToken(), 0);

					handled = true;
				}

				// Other editor actions return false so the system still handles them.
				return handled;
			}
		});

		View loginButton = findViewById(R.id.already_have_account);
		loginButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing here keeps back navigation from the login screen from returning to
				// this form.
				finish();
			}
		});

		View registerButton = findViewById(R.id.registerButton);
		registerButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MixPanelIntegration.trackAction("Register", "Button", "Submit", "Sign Up", "Sign Up", "Sign Up", "Click");
				
				// An empty password stops here with no dialog and no request.
				if (passwordBox.getText().toString().length() < 1)
				{
					// an empty password is silently ignored
				}
				else if (isValidEmail(userNameBox.getText().toString()) || isValidPhoneNumber(userNameBox.getText().toString()))
				{
					// The switcher is assigned only on this branch, and the callbacks that reset
					// it to child 0 depend on that.
					switcher = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
					switcher.setDisplayedChild(1);

					final CheckBox checkBox = (CheckBox) findViewById(R.id.agreeCheckbox);
					// Copied into finals at click time so the task uses these values even if the
					// boxes are edited later.
					final String userName = userNameBox.getText().toString();
					final String password = passwordBox.getText().toString();

					if (checkBox.isChecked())
					{
						CustomAsync register = new CustomAsync()
						{
							@Override
							protected Integer doInBackground(Void... params)
							{
								int status = -1;
								try
								{
									// Phone is checked first, so a name matching both patterns
									// registers by phone; any other name reaching here is a valid
									// email.
									if (isValidPhoneNumber(userName))
									{
										String dataStr = Core.Instance().registerNewUserByPhoneForGSON(userName, password);
										data = GsonData.parse().fromJson(dataStr, GsonData.class);
									}
									else
									{
										String dataStr = Core.Instance().registerNewUserByEmailForGSON(userName, password);
										data = GsonData.parse().fromJson(dataStr, GsonData.class);
									}

									// Status becomes 0 once the call and the parse return without
									// throwing, but data may still be null, so onPostExecute
									// checks both.
									status = 0;
								}
								catch (Exception e)
								{
									data = null;
									e.printStackTrace();
								}
								return status;
							}

							@Override
							protected void onPostExecute(Integer status)
							{
								try
								{
									if (status == 0 && data != null)
									{
										// A nonzero code from the response takes the else branch
										// and shows the message carried in the response.
										if (data.getCode() == 0)
										{
											// Playlist creation runs as its own task and is not
											// awaited, so its failure never blocks navigation.
											createPlaylist();
											
											Intent intent = new Intent(RegisterActivity.this, ChooseLoginActivity.class);
											intent.putExtra("username", userName);
											intent.putExtra("password", password);
											
											startActivity(intent);
											finish();
										}
										else
										{
											new AlertDialog.Builder(RegisterActivity.this)
													.setIcon(android.R.drawable.ic_dialog_alert)
													.setTitle(getResources().getString(R.string.information_popup_header))
													.setMessage(data.getMessage())
													.setPositiveButton(getResources().getString(R.string.ok),
															null).show();

											switcher.setDisplayedChild(0);
										}
									}
									else
									{
										new AlertDialog.Builder(RegisterActivity.this)
												.setIcon(android.R.drawable.ic_dialog_alert)
												.setTitle(getResources().getString(R.string.information_popup_header))
												.setMessage(getResources().getString(R.string.connection_error))
												.setPositiveButton(getResources().getString(R.string.ok),
														null).show();

										switcher.setDisplayedChild(0);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						};

						register.execute();

					}
					else
					{
						new AlertDialog.Builder(RegisterActivity.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(getResources().getString(R.string.information_popup_header))
								.setMessage(getResources().getString(R.string.register_warning_message_pop_up_please_agree_with_our_terms))
								.setPositiveButton(getResources().getString(R.string.ok), null).show();

						// An unchecked agreement box sends no request and restores the form at
						// once.
						switcher.setDisplayedChild(0);
					}
				}
				else
				{
					// Reached when the name is neither a valid email nor a phone number; the
					// switcher is left unchanged here.
					String errMsg = getResources().getString(R.string.invalid_email_or_phone_number);
					new AlertDialog.Builder(RegisterActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getResources().getString(R.string.information_popup_header)).setMessage(errMsg).setPositiveButton(getResources().getString(R.string.ok), null).show();

				}

			}
		});
		
		View termsButton = findViewById(R.id.terms);
		termsButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This screen is not finished, so back from the terms returns to the form.
				Intent intent = new Intent(RegisterActivity.this, TermsAndCondition.class);

				startActivity(intent);
				}
		});
		
		// The custom layout replaces the standard bar, and home and title are turned off so only
		// the custom view shows.
		ActionBar ab = getActionBar();
		ab.setCustomView(R.layout.actionbar);
		ab.setHomeButtonEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		
		

		View backBtn = findViewById(R.id.actionbarBackButton);
		// Routed through onBackPressed so the on-screen button and the system back key share one
		// exit animation.
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Set on every resume so the title text and gradient shader are reapplied each time the
		// screen returns.
		TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.top_bar_my_theater);
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Screen-view analytics fire on every pause, not only when the user leaves registration.
		MixPanelIntegration.trackView("User Register", getClass().getSimpleName(), Integer.toString(hashCode()), getTitle().toString());
		GAnalyticIntegration.sendScreenView(getApplication(), "User Register");
	}

	@Override
	public void onBackPressed()
	{
		// The transition is overridden after finish so the slide-right animation applies to this
		// exit.
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}
	
	public void createPlaylist()
	{
		CustomAsync createPlaylist = new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void... params)
			{
				int status = -1;
				try
				{
					// On an exception the status stays -1, which only suppresses the success log
					// line.
					Core.Instance().createNewPlaylist("Mylist", "MyList");
					
					status = 0;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return status;
			}

			@Override
			protected void onPostExecute(Integer status)
			{
				try
				{
					if (status == 0)
					{
						LogMe.d("", "createPlaylist success");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		};
		
		createPlaylist.execute();
	}
}
