package com.dalvitra.hht;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	final MyProfileFragment Fragment;

	BirthDateSetListener(final MyProfileFragment fragment) {
		Fragment = fragment;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear needs no
		// adjustment. Hour and minute keep whatever myCalendar already held.
		Fragment.myCalendar.set(Calendar.YEAR, year);
		Fragment.myCalendar.set(Calendar.MONTH, monthOfYear);
		Fragment.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Fragment.birthDate.setTime(Fragment.myCalendar.getTimeInMillis());
		Fragment.birthDateText.setText(Fragment
				.getDisplayDate(Fragment.birthDate));
	}

}
