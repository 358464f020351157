package com.dalvitra.hht;

import android.app.DatePickerDialog;
import android.view.View;

/**
 * Opens the fragment's date picker. The chosen date goes to the listener passed at construction.
 */
class BirthDatePickClickListener implements View.OnClickListener {

	final MyProfileFragment Fragment;
	final DatePickerDialog.OnDateSetListener dateFromPick;

	BirthDatePickClickListener(final MyProfileFragment mfragment, final DatePickerDialog.OnDateSetListener mdateFromPick) {

		Fragment = mfragment;
		dateFromPick=mdateFromPick;
	}

	@Override
	public void onClick(final View v) {

		Fragment.showDatePickerDialog(v, dateFromPick);

	}

}
