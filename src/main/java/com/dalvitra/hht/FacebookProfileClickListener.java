package com.dalvitra.hht;

import android.view.View;

import com.facebook.FacebookSdk;

class FacebookProfileClickListener implements View.OnClickListener {

	final MyProfileFragment Fragment;

	FacebookProfileClickListener(final MyProfileFragment fragment) {

		Fragment = fragment;
	}

	@Override
	public void onClick(final View v) {

		// Does nothing until the initial profile load has succeeded.
		if (Fragment.initGetUserProfileSuccess) {
			Fragment.rootView
					.findViewById(R.id.editProfileText)
					.setVisibility(View.INVISIBLE);
			Fragment.rootView
					.findViewById(R.id.editProfileTextDone)
					.setVisibility(View.VISIBLE);
			MixPanelIntegration.trackAction("Get Facebook Profile", "Button", "Get", "My Profile", "My Profile", "Get Facebook Profile", "Click");

			// Enters edit mode like the edit toggle, but mobilePhone stays disabled and no fade
			// runs.
			Fragment.editing = true;
			Fragment.name.setEnabled(true);
			Fragment.genderText.setEnabled(true);
			Fragment.birthDateText.setEnabled(true);
			// A failure here is only logged; the login below still runs.
			try {
				FacebookSdk.sdkInitialize(Fragment.rootView
						.getContext().getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// facebook login code
			Fragment.facebookSessionLogin();
		}
	}
}
