// Stand-in for the Facebook Android SDK 4.x (a sign-in service): logInWithReadPermissions plays the
// sign-in screen from the stand-in's settings (stubs/facebook.properties: "result=cancel" cancels,
// otherwise the user of user_id signs in with token and grants the permissions listed in
// "permissions"). Its answer comes back, on the main thread, as the Activity's result, which the
// app passes on to CallbackManager.onActivityResult and so to the registered FacebookCallback.
// No network.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Unlike the SDK, which starts its own sign-in Activity for a result, logInWithReadPermissions
 * shows no screen. It builds the answer from the settings and posts it to the main thread, where
 * it calls the given Activity's onActivityResult by reflection, so that Activity is never paused
 * or resumed around the sign-in.
 */
public class LoginManager {

	static final int REQUEST_CODE = 0xFB;

	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
					return;
				}
				String token = data == null ? null : data.getStringExtra("token");
				if (token == null) {
					callback.onError(new FacebookException("sign-in answered without a token"));
					return;
				}
				Set<String> granted = new HashSet<String>(data.getStringArrayListExtra("granted"));
				Set<String> denied = new HashSet<String>(data.getStringArrayListExtra("requested"));
				denied.removeAll(granted);
				AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"), granted);
				AccessToken.setCurrentAccessToken(accessToken);
				callback.onSuccess(new LoginResult(accessToken, denied));
			}
		});
	}

	public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
		Properties settings = FacebookSdk.settings();
		final Intent answer;
		if ("cancel".equals(settings.getProperty("result"))) {
			answer = null;
		} else {
			answer = new Intent();
			answer.putExtra("token", settings.getProperty("token"));
			answer.putExtra("user_id", settings.getProperty("user_id"));
			answer.putStringArrayListExtra("granted",
					new ArrayList<String>(Arrays.asList(settings.getProperty("permissions", "").split("\\s*,\\s*"))));
			answer.putStringArrayListExtra("requested", new ArrayList<String>(permissions));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
