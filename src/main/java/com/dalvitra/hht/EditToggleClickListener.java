/*
 * Toggles the profile screen between viewing and editing. The first click swaps the edit label for
 * the done label, fades out the option container and enables the four profile fields. A later
 * click, if the empty-field check passes, shows progress, disables those fields, hides the
 * keyboard and saves the profile.
 */
package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.utils.AnimationHandler;

class EditToggleClickListener implements View.OnClickListener {

	final MyProfileFragment fragment;

	EditToggleClickListener(final MyProfileFragment fragment) {

		this.fragment = fragment;

	}

	@Override
	public void onClick(final View v) {

		// The click is ignored while the password-change screen or parental editing is active.
		if (fragment.passwordChangingScreenIsShow
				|| fragment.editingParental) {
			return;
		}

		if (fragment.editing) {
			// Saving goes ahead only when emptyFieldCheck returns false; a true result leaves the
			// screen in edit mode with the fields still enabled.
			if (!fragment.emptyFieldCheck(true)) {
				fragment.rootView
						.findViewById(R.id.editProfileTextDone)
						.setVisibility(View.INVISIBLE);
				fragment.rootView
						.findViewById(R.id.profileProgressBar)
						.setVisibility(View.VISIBLE);
				AnimationHandler.getInstance().fadeOut(
						fragment.getFacebookInfo, true, null);

				fragment.name.setEnabled(false);
				fragment.genderText.setEnabled(false);
				fragment.birthDateText.setEnabled(false);
				fragment.mobilePhone.setEnabled(false);
				fragment.hideSoftKeyboard();
				fragment.updateUserProfile();
			}

		} else {
			fragment.rootView
					.findViewById(R.id.editProfileText)
					.setVisibility(View.INVISIBLE);
			fragment.rootView
					.findViewById(R.id.editProfileTextDone)
					.setVisibility(View.VISIBLE);
			// Alpha is set to full first so the fade-out starts from a visible container;
			// EditAnimationListener then fades the Facebook info in.
			fragment.myProfileOptionContainer.setAlpha(1.00f);
			AnimationHandler.getInstance()
					.fadeOut(fragment.myProfileOptionContainer,
							300L, true,new EditAnimationListener(this));

			fragment.editing = true;
			fragment.name.setEnabled(true);
			fragment.genderText.setEnabled(true);
			fragment.birthDateText.setEnabled(true);
			fragment.mobilePhone.setEnabled(true);

		}
	}
}
