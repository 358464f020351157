package com.dalvitra.hht.customviews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date picker opened on the given date. The chosen date, or the cancel, goes to the host
 * activity, which is a NoticeDialogListener.
 */
public class DatePickDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    public enum CalendarType { BUDDHIST, GREGORIAN }

    public interface NoticeDialogListener
    {
        void onDialogPositiveClick(Date date);

        void onDialogNegativeClick();
    }

    /** The system re-creates a shown picker after a rotation through this one; the date, calendar and locale come back in its arguments. */
    public DatePickDialogFragment()
    {
    }

    public DatePickDialogFragment(Date date, CalendarType calendarType, Locale locale)
    {
        Bundle arguments = new Bundle();
        arguments.putSerializable("date", date);
        arguments.putSerializable("calendarType", calendarType);
        arguments.putSerializable("locale", locale);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Date date = (Date) getArguments().getSerializable("date");
        CalendarType calendarType = (CalendarType) getArguments().getSerializable("calendarType");
        Locale locale = (Locale) getArguments().getSerializable("locale");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The Buddhist era counts 543 years ahead of the Gregorian one.
        if (calendarType == CalendarType.BUDDHIST)
            dialog.setTitle(new SimpleDateFormat("d MMMM", locale).format(date) + " " + (calendar.get(Calendar.YEAR) + 543));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) getArguments().getSerializable("date"));
        calendar.set(year, month, dayOfMonth);
        ((NoticeDialogListener) getActivity()).onDialogPositiveClick(calendar.getTime());
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        ((NoticeDialogListener) getActivity()).onDialogNegativeClick();
    }
}
