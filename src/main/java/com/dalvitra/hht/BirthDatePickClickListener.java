/*
 * Click handler that opens the fragment's date picker for the clicked view, handing it the
 * date-set callback this listener was built with.
 */
package com.dalvitra.hht;

import android.app.DatePickerDialog;
import android.view.View;

class BirthDatePickClickListener implements View.OnClickListener {

	final MyProfileFragment fragment;
	/**
	 * Callback that receives the date the user picks, usually a BirthDateSetListener.
	 */
	final DatePickerDialog.OnDateSetListener dateFromPick;

	BirthDatePickClickListener(final MyProfileFragment fragment, final DatePickerDialog.OnDateSetListener dateFromPick) {

		this.fragment = fragment;
		this.dateFromPick = dateFromPick;
	}

	@Override
	public void onClick(final View v) {

		fragment.showDatePickerDialog(v, dateFromPick);

	}

}
