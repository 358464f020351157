/*
 * Takes the date chosen in a picker dialog, writes it into the fragment's shared calendar and
 * birth date, then shows the formatted date in the birth date field.
 */
package com.dalvitra.hht;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	final MyProfileFragment fragment;

	BirthDateSetListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		// Only year, month and day are set, so the calendar keeps its current time-of-day fields;
		// monthOfYear is zero-based, matching Calendar.MONTH.
		fragment.myCalendar.set(Calendar.YEAR, year);
		fragment.myCalendar.set(Calendar.MONTH, monthOfYear);
		fragment.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		fragment.birthDate.setTime(fragment.myCalendar.getTimeInMillis());
		fragment.birthDateText.setText(fragment
				.getDisplayDate(fragment.birthDate));
	}

}
