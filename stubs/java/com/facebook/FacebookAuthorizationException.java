// Stand-in for the Facebook Android SDK 4.x (a sign-in service): an error while signing in.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
