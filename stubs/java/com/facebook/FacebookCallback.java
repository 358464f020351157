// Stand-in for the Facebook Android SDK 4.x (a sign-in service): how a sign-in ends.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
