package com.dalvitra.hht;

import android.content.DialogInterface;

/**
 * The gender chooser's female button: the profile shows female.
 */
class FemaleChoiceListener implements DialogInterface.OnClickListener {

	final GenderChoiceClickListener Listener;

	FemaleChoiceListener(final GenderChoiceClickListener listener) {
		Listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Listener.Fragment.gender = MyProfileFragment.Gender.FEMALE;
		Listener.Fragment.fbGender = "female";
		Listener.Fragment.genderText.setText(Listener.Fragment.female);
	}
}
