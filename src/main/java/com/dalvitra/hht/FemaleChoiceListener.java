/*
 * Female button of the gender chooser: it records the choice on the chooser's profile fragment and
 * shows it.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

/**
 * The gender chooser's female button: the profile shows female.
 */
class FemaleChoiceListener implements DialogInterface.OnClickListener {

	final GenderChoiceClickListener genderChooser;

	FemaleChoiceListener(final GenderChoiceClickListener listener) {
		genderChooser = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		genderChooser.fragment.gender = MyProfileFragment.Gender.FEMALE;
		// Set together with the enum, so both name the same choice.
		genderChooser.fragment.fbGender = "female";
		genderChooser.fragment.genderText.setText(genderChooser.fragment.female);
	}
}
