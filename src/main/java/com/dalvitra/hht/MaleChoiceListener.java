package com.dalvitra.hht;

import android.content.DialogInterface;

/**
 * The gender chooser's male button: the profile shows male.
 */
class MaleChoiceListener implements DialogInterface.OnClickListener {

	final GenderChoiceClickListener Listener;

	MaleChoiceListener(final GenderChoiceClickListener listener) {
		Listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Listener.Fragment.gender = MyProfileFragment.Gender.MALE;
		Listener.Fragment.fbGender = "male";
		Listener.Fragment.genderText.setText(Listener.Fragment.male);
	}
}
