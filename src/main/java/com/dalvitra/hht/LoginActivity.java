/*
 * Signs a user in, from the form or straight away when the launching intent carries username and
 * password extras. The username must match Core's email or phone pattern, and the credentials are
 * stored in Core before getAccessToken runs the login request in the background. On code 0 it
 * saves session data and starts three background tasks. Of these, only authenticateDevice, or the
 * registerNewDevice it falls back to, decides whether MainActivity, ChangePasswordActivity or
 * DeviceActivity opens next. The switcher shows child 1 while the request runs and returns to
 * child 0 on a failed login or a cancelled password change.
 */
package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

public class LoginActivity extends BaseActivity
	{
		EditText				usernameBox;
		EditText				passwordBox;
		ViewSwitcher			switcher;
		private View.OnClickListener	signInClickListener;
		/**
		 * Set from the login response in getAccessToken's onPostExecute before authenticateDevice
		 * is started, and read by the device callbacks to send the user to ChangePasswordActivity
		 * instead of MainActivity.
		 */
		boolean					usedTempPassword;
		/**
		 * Kept so that the later async callbacks can forward the launching intent's "contentId"
		 * extra to MainActivity.
		 */
		public Intent			thisIntent;
		
		/**
		 * Null gives false; otherwise the whole text must match Core's email pattern, because
		 * matches() is used rather than find().
		 */
		public boolean isValidEmail(CharSequence target)
			{
				if(target == null)
					return false;
				else
					{
						return Core.Instance().getEmailAddressPattern().matcher(target).matches();
					}
			}
		
		/**
		 * Same null rule as isValidEmail but with Core's phone pattern; sign-in accepts a username
		 * that passes either check.
		 */
		public boolean isValidPhoneNumber(CharSequence target)
			{
				if(target == null)
					return false;
				else
					{
						return Core.Instance().getPhoneNumberPattern().matcher(target).matches();
					}
			}
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				Core.Instance().applyLocale(this);
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
				setContentView(R.layout.activity_login);
				thisIntent = getIntent();
				usernameBox = (EditText)findViewById(R.id.userName);
				passwordBox = (EditText)findViewById(R.id.password);
				switcher = (ViewSwitcher)findViewById(R.id.viewSwitcher1);
				
				findViewById(R.id.create_new_account).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
								startActivity(intent);
								// Finishing here keeps this screen from coming back when the user
								// presses back in RegisterActivity.
								LoginActivity.this.finish();
							}
						
					});
				
				signInClickListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								// Hides the keyboard before either the error dialog or the
								// progress child of the switcher appears.
								imm.hideSoftInputFromWindow(passwordBox.getWindowToken(), 0);
								MixPanelIntegration.trackAction("Sign In", "Button", "Submit", "Sign In", "Sign In", "Sign In", "Click");
								
								String username = usernameBox.getText().toString();
								
								// Only the username is checked here, so an empty password still
								// goes on to the server request.
								if(!isValidEmail(username) && !isValidPhoneNumber(username))
									{
										String errorMessage = getResources().getString(R.string.invalid_email_or_phone_number);
										new AlertDialog.Builder(LoginActivity.this)
												.setIcon(android.R.drawable.ic_dialog_alert)
												.setTitle(getResources().getString(R.string.information_popup_header))
												.setMessage(errorMessage)
												.setPositiveButton(getResources().getString(R.string.ok), null)
												.show();
									}
								else
									{
										// getAccessToken takes no arguments, so the credentials
										// reach it through Core and must be set before it is
										// called.
										Core.Instance().setPassword(LoginActivity.this.passwordBox.getText().toString());
										Core.Instance().setUserName(LoginActivity.this.usernameBox.getText().toString());
										
										getAccessToken();
									}
							}
					};
				
				findViewById(R.id.signInButton).setOnClickListener(signInClickListener);
				
				passwordBox.setOnEditorActionListener(new OnEditorActionListener()
					{
						@SuppressLint("NewApi")
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								// The keyboard's Done key on the password field runs the same
								// validation path as a tap on the sign-in button.
								findViewById(R.id.signInButton).callOnClick();
								handled = true;
							}
							return handled;
						}
					});
				
				Intent intent = getIntent();
				// Both extras must be present; this path skips the email and phone checks that the
				// button applies.
				if(intent.hasExtra("username") && intent.hasExtra("password"))
					{
						Core.Instance().setPassword(intent.getStringExtra("password"));
						Core.Instance().setUserName(intent.getStringExtra("username"));
						getAccessToken();
					}
				ActionBar actionBar = getActionBar();
				actionBar.setCustomView(R.layout.actionbar);
				actionBar.setHomeButtonEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				View backButton = findViewById(R.id.actionbarBackButton);
				// The back button is hidden by default in the shared action bar layout and shown
				// here; it leaves through onBackPressed and its slide-right animation.
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
							{
								onBackPressed();
							}
					});
				
				findViewById(R.id.forgotPasswordText).setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
							{
								Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
								// Prefills the forgot-password screen with whatever is typed in
								// the username box, even when that is empty.
								intent.putExtra("user", usernameBox.getText().toString());
								startActivity(intent);
							}
					});
			}
		
		@Override
		public void onResume()
			{
				super.onResume();
				
				TextView actionbarText = (TextView)findViewById(R.id.actionbarText);
				actionbarText.setText(R.string.top_bar_my_profile);
			}
		
		// GSON
		
		public void getAccessToken()
			{
				
				// Child 1 stays on screen during the request; onPostExecute returns to child 0
				// only on failure, and onActivityResult does so after a cancelled password change.
				switcher.setDisplayedChild(1);
				new CustomAsync()
					{
						
						// Written in doInBackground and read in onPostExecute; it is null after
						// any exception.
						GsonData.UserLogin	userLogin	= null;
						
						protected Integer doInBackground(Void... params)
							{
								Integer res = -1;
								
								try
									{
										// Any exception in the request, the parse or getCode,
										// including a null parse result, ends with res = -1, and
										// onPostExecute treats that as an error.
										userLogin = GsonData.parse().fromJson(Core.Instance().retrieveAccessTokenForGSON(), GsonData.UserLogin.class);
										res = userLogin.getCode();
										
									}
								catch(Exception e)
									{
										e.printStackTrace();
										userLogin = null;
										res = -1;
									}
								
								return res;
							}
						
						protected void onPostExecute(Integer result)
							{
								try
									{
										// The update check runs before the result is looked at, so
										// it happens on success and on failure alike.
										if(Core.Instance().needToUpdate())
											{
												Core.Instance().showUpdateSite(LoginActivity.this);
											}
										
										if(result == 0)
											{
												// The cache is cleared before the new user's name,
												// picture URL and refresh token are stored.
												Core.Instance().clearCache();
												Core.Instance().setLogin(true);
												Core.Instance().setName(userLogin.getUserName());
												Core.Instance().setFacebookProfilePictureUrl(userLogin.getImgUrl());
												Core.Instance().setRefreshTokenToPreference(LoginActivity.this);
												usedTempPassword = userLogin.isUsedTempPassword();
												// These three tasks start one after another without
												// waiting for each other; only authenticateDevice
												// leads on to the next screen.
												authenticateDevice();
												getNotificationFromServer();
												getPackagesFromUser();
											}
										else
											{
												String errorCode = null;
												// The server's message is shown when present; if
												// userLogin is null (the exception path) or its
												// message is empty, the generic connection error is
												// shown instead.
												if(userLogin != null && !userLogin.getMessage().isEmpty())
													{
														errorCode = userLogin.getMessage();
													}
												else
													{
														errorCode = getResources().getString(R.string.connection_error);
													}
												
												new AlertDialog.Builder(LoginActivity.this)
														.setIcon(android.R.drawable.ic_dialog_alert)
														.setTitle(getResources().getString(R.string.information_popup_header))
														.setMessage(errorCode)
														.setPositiveButton(getResources().getString(R.string.ok), null)
														.show();
												
												switcher.setDisplayedChild(0);
											}
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
							}
						
					}.execute();
			}
		
		protected void authenticateDevice()
			{
				
				new CustomAsync()
					{
						GsonData	data	= null;
						
						@Override
						protected Integer doInBackground(Void... params)
							{
								Integer res = -1;
								try
									{
										data = GsonData.parse().fromJson(Core.Instance().authenticateDeviceForGSON(), GsonData.class);
										res = data.getCode();
									}
								catch(Exception e)
									{
										e.printStackTrace();
										res = -1;
									}
								return res;
							}
						
						@Override
						protected void onPostExecute(Integer result)
							{
								try
									{
										if(result == 0)
											{
												Intent main = new Intent(LoginActivity.this, MainActivity.class);
												
												// getIntExtra falls back to 0, but the hasExtra
												// check means the extra is only forwarded when the
												// caller supplied it.
												if(LoginActivity.this.thisIntent.hasExtra("contentId"))
													{
														main.putExtra("contentId", LoginActivity.this.thisIntent.getIntExtra("contentId", 0));
													}
												
												// Request code 1 ties this launch to
												// onActivityResult, which restores the form on
												// cancel; LoginActivity is not finished on this
												// path.
												if(usedTempPassword)
													{
														Intent changeIntent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
														startActivityForResult(changeIntent, 1);
													}
												else
													{
														main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(main);
													}
											}
										else
											{
												//regiser current device
												LogMe.d("", "Need to register current device");
												// Any non-zero code, including the -1 from a failed
												// request, leads to registering the device.
												registerNewDevice();
											}
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
							}
						
					}.execute();
			}
		
		protected void registerNewDevice()
			{
				LogMe.d("", "registerNewDevice");
				new CustomAsync()
					{
						
						GsonData.Device	data;
						
						@Override
						protected Integer doInBackground(Void... params)
							{
								// If the request or the parse throws, result stays -1, which falls
								// through to the final else branch below.
								Integer result = -1;
								try
									{
										data = GsonData.parse().fromJson(Core.Instance().registerNewDeviceForGSON(), GsonData.Device.class);
										result = data.getCode();
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
								
								return result;
							}
						
						@SuppressLint("NewApi")
						@Override
						protected void onPostExecute(Integer result)
							{
								try
									{
										
										LogMe.d("", "registerDevice arg = " + result);
										// Code 0 and every code other than 15 and 16 lead to
										// MainActivity or the password change; 15 and 16 both open
										// DeviceActivity and close this screen.
										if(result == 0)
											{
												Intent main = new Intent(LoginActivity.this, MainActivity.class);
												
												if(LoginActivity.this.thisIntent.hasExtra("contentId"))
													{
														main.putExtra("contentId", LoginActivity.this.thisIntent.getIntExtra("contentId", 0));
													}
												
												if(usedTempPassword)
													{
														Intent changeIntent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
														startActivityForResult(changeIntent, 1);
													}
												else
													{
														main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(main);
														// Only this branch finishes LoginActivity after
														// opening MainActivity; the matching branches in
														// authenticateDevice and the final else here do not.
														finish();
													}
											}
										else if(result == 15)
											{
												Intent intent = new Intent(LoginActivity.this, DeviceActivity.class);
												startActivity(intent);
												LoginActivity.this.finish();
											}
										else if(result == 16)
											{
												Intent intent = new Intent(LoginActivity.this, DeviceActivity.class);
												startActivity(intent);
												LoginActivity.this.finish();
											}
										else
											{
												Intent main = new Intent(LoginActivity.this, MainActivity.class);
												
												if(LoginActivity.this.thisIntent.hasExtra("contentId"))
													{
														main.putExtra("contentId", LoginActivity.this.thisIntent.getIntExtra("contentId", 0));
													}
												
												if(usedTempPassword)
													{
														Intent changeIntent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
														startActivityForResult(changeIntent, 1);
													}
												else
													{
														main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(main);
													}
											}
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
							}
						
					}.execute();
			}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				// Only the ChangePasswordActivity launches use request code 1; a cancel there
				// shows the form again, and any other result leaves the progress child shown.
				if(requestCode == 1 && resultCode == RESULT_CANCELED)
					{
						switcher.setDisplayedChild(0);
					}
			}
		
		final void getNotificationFromServer()
			{
				// Runs without waiting for a result: doInBackground always returns -1 and no
				// onPostExecute is defined here.
				new CustomAsync()
					{
						protected Integer doInBackground(Void... params)
							{
								Integer res = -1;
								
								try
									{
										// The count is fetched from the server first, then read
										// back through retrieveNewMyNotificationNumber.
										Core.Instance().retrieveNewMyNotificationNumFromServer();
										Core.Instance().retrieveNewMyNotificationNumber();
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
								
								return res;
							}
						
					}.customExecute();
			}
		
		protected void getPackagesFromUser()
			{
				
				new CustomAsync()
					{
						@Override
						protected Integer doInBackground(Void... params)
							{
								Integer res = -1;
								try
									{
										Core.Instance().retrieveUserProfileForGSON();
										// getFlyUserId is evaluated only after
										// retrieveUserProfileForGSON has returned, so the package
										// request uses the id available at that point.
										Core.Instance().retrieveBuffetPackagesForGSON(Core.Instance().getFlyUserId());
										
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
								
								return res;
							}
						
						@Override
						protected void onPostExecute(Integer result)
							{
								try
									{
										if(result == 0)
											{
											}
									}
								catch(Exception e)
									{
										e.printStackTrace();
									}
							}
						
					}.customExecute();
			}
		
		@Override
		public void onPause()
			{
				// Each pause logs a view event that uses the class name, the instance hashCode as
				// its id and the activity title, and also sends a screen view.
				MixPanelIntegration.trackView("User Login", this.getClass().getSimpleName(), Integer.toString(this.hashCode()), this.getTitle().toString());
				GAnalyticIntegration.sendScreenView(getApplication(), "User Login");
				super.onPause();
			}
		
		@Override
		public void onDestroy()
			{
				super.onDestroy();
			}
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState)
			{
				super.onSaveInstanceState(savedInstanceState);
			}
		
		@Override
		public void onBackPressed()
			{
				finish();
				// Called after finish() so that this exit uses the slide-right animation instead
				// of the default transition.
				overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
			}
	}
