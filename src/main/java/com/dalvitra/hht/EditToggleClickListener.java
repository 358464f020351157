package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.utils.AnimationHandler;

class EditToggleClickListener implements View.OnClickListener {

	final MyProfileFragment Fragment;

	EditToggleClickListener(final MyProfileFragment fragment) {

		Fragment = fragment;

	}

	@Override
	public void onClick(final View v) {

		// Taps are ignored while the password screen or parental editing is active, so edit modes
		// never overlap.
		if (Fragment.passwordChangingScreenIsShow
				|| Fragment.editingParental) {
			return;
		}

		if (Fragment.editing) {
			// Saves only when emptyFieldCheck(true) returns false; otherwise the fields stay
			// enabled for correction.
			if (!Fragment.emptyFieldCheck(true)) {
				Fragment.rootView
						.findViewById(R.id.editProfileTextDone)
						.setVisibility(View.INVISIBLE);
				Fragment.rootView
						.findViewById(R.id.profileProgressBar)
						.setVisibility(View.VISIBLE);
				AnimationHandler.getInstance().fadeOut(
						Fragment.getFacebookInfo, true, null);

				// Fields are locked before updateUserProfile so they cannot change during the
				// save; editing is not cleared here.
				Fragment.name.setEnabled(false);
				Fragment.genderText.setEnabled(false);
				Fragment.birthDateText.setEnabled(false);
				Fragment.mobilePhone.setEnabled(false);
				Fragment.hideSoftKeyboard();
				Fragment.updateUserProfile();
			}

		} else {
			Fragment.rootView
					.findViewById(R.id.editProfileText)
					.setVisibility(View.INVISIBLE);
			Fragment.rootView
					.findViewById(R.id.editProfileTextDone)
					.setVisibility(View.VISIBLE);
			// Alpha is reset to 1 so the fade-out starts from fully visible.
			Fragment.myProfileOptionContainer.setAlpha(1.00f);
			AnimationHandler.getInstance()
					.fadeOut(Fragment.myProfileOptionContainer,
							300L, true,new EditAnimationListener(this));

			Fragment.editing = true;
			Fragment.name.setEnabled(true);
			Fragment.genderText.setEnabled(true);
			Fragment.birthDateText.setEnabled(true);
			Fragment.mobilePhone.setEnabled(true);

		}
	}
}
