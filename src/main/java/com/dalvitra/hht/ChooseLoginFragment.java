/*
 * Shows a screen that offers registration, email sign-in and Facebook sign-in, and runs the
 * Facebook path from start to finish. A Facebook login fills the fb fields, and a Graph request
 * adds the email. tryLoginWithFacebook then hands these to Core and starts
 * getAccessTokenWithFacebook, which leads to authenticateDevice and, when needed,
 * registerNewDevice. Each step is a background task whose result code picks the next step. The
 * ViewSwitcher shows child 1 during a Facebook login and child 0 after a failure. onResume must
 * run before any login, because it looks up the switcher and wires the buttons.
 */
package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.regex.Pattern;

public class ChooseLoginFragment extends Fragment{

	public final static Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	ViewGroup rootView;
	public Intent thisIntent;
	ViewSwitcher switcher;
	GsonData generalGson;
	GsonData.UserLogin loginGson;
	/**
	 * When true, onResume calls clearAllData and shrinks the layout, and the register and sign-in
	 * buttons leave the host activity open.
	 */
	boolean parentIsMyTheater = false;
	String fbAccessToken="", fbUserID="";
	private String fbFirstName="", fbLastName="";
	String fbEmail="";
	private CallbackManager fbCallbackManager;
	/**
	 * The first cancel restarts the Facebook login once; any later cancel logs out and returns to
	 * the buttons.
	 */
	public boolean fbFirstLogin=true;
	/**
	 * Becomes 1 after the first successful Facebook result, so a later success in the same
	 * fragment does not repeat the session setup.
	 */
	protected int login = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.choose_login_fragment, container, false);
		// Every later contentId lookup reads this intent, so it must be set before onResume or any
		// task runs.
		thisIntent = getActivity().getIntent();
		return rootView;
	}
	
	public void setParentIsMyTheater(boolean pIsMyTheater){
		parentIsMyTheater = pIsMyTheater;
		LogMe.d("LOGIN", "set parentIsMyTheater: "+parentIsMyTheater);
	}
	
	public void clearAllData(){
		Core.Instance().logout(getActivity().getApplicationContext());
	}

	public void facebookSessionLogin()
	{
		LogMe.w("FbLogin", "logging in");
		// switcher is only assigned in onResume, so a login started before the first resume would
		// dereference null.
		switcher.setDisplayedChild(1);
		
		// Each attempt gets a new manager; onActivityResult forwards to whichever one is current.
		fbCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(fbCallbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {

					AccessToken at = AccessToken.getCurrentAccessToken();
					fbAccessToken = at.getToken();
					fbUserID = at.getUserId();;
					LogMe.w("FbLogin", "user id: "+fbUserID);
					LogMe.w("FbLogin", "user access token received");
	
					// The Graph "me" request asks only for the email field. If email is missing,
					// getString throws, fbEmail keeps its previous value (initially ""), and
					// tryLoginWithFacebook still runs.
					GraphRequest request = GraphRequest.newMeRequest(
														loginResult.getAccessToken(),
														new GraphRequest.GraphJSONObjectCallback() {
															@Override
															public void onCompleted(JSONObject object, GraphResponse response) {
																try {
																	fbEmail = object.getString("email");
																	LogMe.w("FbLogin", "user email: "+fbEmail);
																} catch (Exception e) {
																	e.printStackTrace();
																}

																tryLoginWithFacebook();
															}
														});

					Bundle param = new Bundle();
					param.putString("fields", "email");
					request.setParameters(param);
					request.executeAsync();
				}

				@Override
				public void onCancel() {
					LogMe.w("FbLogin", "user canceled");
					if(fbFirstLogin){
						fbFirstLogin=false;
						ChooseLoginFragment.this.facebookSessionLogin();
						switcher.setDisplayedChild(1);
					}else{
						logoutFB();
						switcher.setDisplayedChild(0);
					}
				}

				@Override
				public void onError(FacebookException e) {
					LogMe.w("FbLogin", "login error");
					logoutFB();
					switcher.setDisplayedChild(0);
				}
			}
		);

        // The login result returns through the host activity's onActivityResult, which must reach
        // this fragment's onActivityResult for the callbacks above to fire.
        LoginManager.getInstance().logInWithReadPermissions(
        	this.getActivity(),
        	Arrays.asList("public_profile", "email", "user_birthday")
        );
	}
	
	public void tryLoginWithFacebook(){
		try {
			// Core receives the Facebook user id as the user name and the Facebook token as the
			// password before the server request starts.
			Core.Instance().setUserName(fbUserID);
			Core.Instance().setPassword(fbAccessToken);
			Core.Instance().setEmail(fbEmail);
			getAccessTokenWithFacebook();

			// execute returns at once, so the Facebook session is closed while the server request
			// is still running; the values it needs were already copied into Core.
			logoutFB();
		} catch (Exception e) {
			e.printStackTrace();
			switcher.setDisplayedChild(0);
			logoutFB();
		}
	}

	public void onResume(){
		super.onResume();
		// The switcher and button listeners are set again on every resume.
		switcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcherC1);
		
		rootView.findViewById(R.id.chooseRegisterButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iRegister = new Intent(getActivity(), RegisterActivity.class);
				ChooseLoginFragment.this.startActivity(iRegister);
				// Outside the embedded mode, the host activity is finished so Back does not return
				// to this chooser.
				if(!parentIsMyTheater) getActivity().finish();
			}
		});

		rootView.findViewById(R.id.signInWithFBButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//FB
				LogMe.d("FBLogin", "Log in with facebook");
				try {
					// A failed SDK initialization is only printed; the login is still attempted.
					FacebookSdk.sdkInitialize(rootView.getContext().getApplicationContext());
				} catch(Exception e) {
					e.printStackTrace();
				}

				ChooseLoginFragment.this.facebookSessionLogin();
			}
		});

		// A missing extra gives 0, and only positive ids are forwarded to LoginActivity.
		final int contentId = (thisIntent.hasExtra("contentId") ? thisIntent.getIntExtra("contentId", 0):0);
		rootView.findViewById(R.id.chooseSignInButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iSignIn = new Intent(getActivity(), LoginActivity.class);
				if(contentId > 0) iSignIn.putExtra("contentId", contentId);
				ChooseLoginFragment.this.startActivity(iSignIn);
				if(!parentIsMyTheater) getActivity().finish();
			}
		});
		
		LogMe.d("LOGIN", "parentIsMyTheater: "+parentIsMyTheater);
		// In embedded mode, each resume clears the stored session, hides the header views and
		// scales the layout to 75%.
		if(parentIsMyTheater){
			clearAllData();
			rootView.findViewById(R.id.textView3).setVisibility(View.GONE);
			rootView.findViewById(R.id.viewc1).setVisibility(View.GONE);
			rootView.findViewById(R.id.viewc2).setVisibility(View.GONE);
			rootView.findViewById(R.id.chooseLoginParentLayout).setScaleX(0.75f);
			rootView.findViewById(R.id.chooseLoginParentLayout).setScaleY(0.75f);
		}
	}

	/**
	 * The background step turns the server reply into a code. A negative code becomes -1, and any
	 * exception gives -1 with loginGson null. A code such as 3 passes through unchanged and, like
	 * -1, leads to the failure dialog. Only 0, while login is still 0, fills Core with the session
	 * and starts the device and package tasks.
	 */
	public void getAccessTokenWithFacebook(){
		new CustomAsync(){
			@Override
			protected Integer doInBackground(Void... params) {
				Integer re;
				try{
					loginGson = GsonData.parse().fromJson(Core.Instance().loginWithFacebookForGSON(), GsonData.UserLogin.class);
					
					if(loginGson.getCode() > -1){
						re = loginGson.getCode();
					}else{
						re = -1;
					}
					
				}catch(Exception e){
					re = -1;
					loginGson = null;
				}
				
				return re;
			}
			
			@Override
			protected void onPostExecute(Integer arg) {
				try{
					// The update check runs on every result, whether the login succeeded or
					// failed.
					if(Core.Instance().needToUpdate())
						Core.Instance().showUpdateSite(getActivity());
					
					if(arg == 0 && login == 0){
						Core.Instance().clearCache();
						Core.Instance().setLogin(true);
						Core.Instance().setFacebookID(fbUserID);
						Core.Instance().setName(loginGson.getUserName());
						Core.Instance().setFacebookProfilePictureUrl(loginGson.getImgUrl());

						Core.Instance().setRefreshTokenToPreference(getActivity());
						Core.Instance().setFacebookIDToPreference(getActivity());
					
						// authenticateDevice and getPackagesFromUser are started back to back as
						// separate tasks; neither waits for the other.
						authenticateDevice();

						login = 1;
						LogMe.d("FBLogin", "login success");

						getPackagesFromUser();
					}else{
						LogMe.d("FBLogin", "login failed");
						new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getResources().getString(R.string.information_popup_header))
							.setMessage(getResources().getString(R.string.login_with_facebook_error).toString())
							.setPositiveButton(getResources().getString(R.string.ok), null).show();

						switcher.setDisplayedChild(0);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Code 0 opens MainActivity with CLEAR_TOP, carrying contentId if the intent had one. Any
	 * other code, including -1 from a failed request, falls through to registerNewDevice.
	 */
	protected void authenticateDevice() {
		new CustomAsync(){
			@Override
			protected Integer doInBackground(Void... arg0) {
				Integer re;
				// A failed request, a body that is not JSON or a null parse result gives -1.
				try{
					generalGson = GsonData.parse().fromJson(Core.Instance().authenticateDeviceForGSON(),GsonData.class);
					re = generalGson.getCode();
				}catch(Exception e){
					re = -1;
				}
				return re;
			}
			
			@Override
			protected void onPostExecute(Integer arg) {
				try {
					if(arg == 0){
						Intent iMain = new Intent(getActivity(), MainActivity.class);
						
						if(thisIntent.hasExtra("contentId")){
							iMain.putExtra("contentId", thisIntent.getIntExtra("contentId", 0));
						}
						
						iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ChooseLoginFragment.this.startActivity(iMain);
					}else{
						LogMe.d("", "Need to register current device");
						registerNewDevice();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

    /**
     * re stays -1 when the request or parse throws, including a null data. Code 0 opens
     * MainActivity. Codes 15 and 16 open DeviceActivity and finish the host. Every other code also
     * opens MainActivity, so -1 goes to the main screen too.
     */
    protected void registerNewDevice() {
        LogMe.d("", "registerNewDevice");
        new CustomAsync() {
            GsonData.Device data;

            @Override
            protected Integer doInBackground(Void... params) {
                int re = -1;
                try {
                    String json = Core.Instance().registerNewDeviceForGSON();
                    data = GsonData.parse().fromJson(json, GsonData.Device.class);
                    re = data.getCode();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return re;
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(Integer arg) {
                try {
                    LogMe.d("", "registerDevice arg = " + arg);
                    // A missing extra leaves 0, and the DeviceActivity branches forward only
                    // positive ids.
                    int contentId = 0;
                    
                    if(thisIntent.hasExtra("contentId")) contentId = thisIntent.getIntExtra("contentId", 0);

                    if (arg == 0) {
                    	
                        Intent iMain = new Intent(getActivity(), MainActivity.class);
                        
                        if(thisIntent.hasExtra("contentId")){
							iMain.putExtra("contentId", thisIntent.getIntExtra("contentId", 0));
						}
                        iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ChooseLoginFragment.this.startActivity(iMain);

                    } else if (arg == 15) {
                    	Intent iDevices = new Intent(getActivity(), DeviceActivity.class);
                    	if(contentId > 0)
                    		iDevices.putExtra("contentId", contentId);
                		ChooseLoginFragment.this.startActivity(iDevices);
                		getActivity().finish();

                    } else if (arg == 16) {
                        Intent iDevices = new Intent(getActivity(), DeviceActivity.class);
                    	if(contentId > 0)
                    		iDevices.putExtra("contentId", contentId);
                		ChooseLoginFragment.this.startActivity(iDevices);
                		getActivity().finish();

                    }else{
                    	Intent iMain = new Intent(getActivity(), MainActivity.class);
                    	if(contentId > 0)
                    		iMain.putExtra("contentId", contentId);
                    	
                    	if(thisIntent.hasExtra("contentId")){
							iMain.putExtra("contentId", thisIntent.getIntExtra("contentId", 0));
						}
                    	
                    	iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	ChooseLoginFragment.this.startActivity(iMain);
                    }
                    
                } catch(Exception e) {
					e.printStackTrace();
				}
                
            }

        }.execute();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogMe.w("FbLogin", "activity result");

		// A result can arrive before facebookSessionLogin has run in this instance; creating a
		// manager here avoids a null dereference.
		if(fbCallbackManager == null) {
			fbCallbackManager = CallbackManager.Factory.create();
		}

		fbCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Logout errors are swallowed so failure paths still go on to reset the switcher.
	 */
	final void logoutFB() {
		try {
			LoginManager.getInstance().logOut();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void getPackagesFromUser(){
		new CustomAsync(){
			@Override
			protected Integer doInBackground(Void... params) {
				// Both requests run in this order and their results are ignored; the task always
				// returns 0.
				Core.Instance().retrieveUserProfileForGSON();
				Core.Instance().retrieveBuffetPackagesForGSON(Core.Instance().getFlyUserId());
				return 0;
			}
			
			@Override
			protected void onPostExecute(Integer arg) {
				try {
					if(arg == 0){
						
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.customExecute();
	}
	
	/**
	 * Reports the screen view to both analytics helpers before the superclass pause runs.
	 */
	public void onPause() {
		MixPanelIntegration.trackView("User Choose Login", this.getClass().getSimpleName(),
										Integer.toString(this.hashCode()), getActivity().getTitle().toString());
		GAnalyticIntegration.sendScreenView(getActivity().getApplication(), "User Choose Login");
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
