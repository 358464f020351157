/*
 * Male button of the gender chooser: it records the choice on the chooser's profile fragment and
 * shows it.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

/**
 * The gender chooser's male button: the profile shows male.
 */
class MaleChoiceListener implements DialogInterface.OnClickListener {

	final GenderChoiceClickListener genderChooser;

	MaleChoiceListener(final GenderChoiceClickListener listener) {
		genderChooser = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		genderChooser.fragment.gender = MyProfileFragment.Gender.MALE;
		// Set together with the enum, so both name the same choice.
		genderChooser.fragment.fbGender = "male";
		genderChooser.fragment.genderText.setText(genderChooser.fragment.male);
	}
}
