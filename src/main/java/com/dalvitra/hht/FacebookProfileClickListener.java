/*
 * Starts importing the user's Facebook profile. After the initial profile load has succeeded, it
 * switches the screen into edit mode, records the click for analytics, initializes the Facebook
 * SDK and starts the fragment's Facebook login.
 */
package com.dalvitra.hht;

import android.view.View;

import com.facebook.FacebookSdk;

class FacebookProfileClickListener implements View.OnClickListener {

	final MyProfileFragment fragment;

	FacebookProfileClickListener(final MyProfileFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {

		// Does nothing until initGetUserProfileSuccess is set; unlike the edit toggle, this leaves
		// the mobile phone field disabled.
		if (fragment.initGetUserProfileSuccess) {
			fragment.rootView
					.findViewById(R.id.editProfileText)
					.setVisibility(View.INVISIBLE);
			fragment.rootView
					.findViewById(R.id.editProfileTextDone)
					.setVisibility(View.VISIBLE);
			MixPanelIntegration.trackAction("Get Facebook Profile", "Button", "Get", "My Profile", "My Profile", "Get Facebook Profile", "Click");

			fragment.editing = true;
			fragment.name.setEnabled(true);
			fragment.genderText.setEnabled(true);
			fragment.birthDateText.setEnabled(true);
			// An SDK initialization failure is only printed, so the login call below still runs.
			try {
				FacebookSdk.sdkInitialize(fragment.rootView
						.getContext().getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// facebook login code
			fragment.facebookSessionLogin();
		}
	}
}
