package com.mobile.bonrix.kalashtelecomnew.utils;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date field (yyyy-MM-dd) of the report pages: a tap opens a date picker on the date it shows.
 */
public class DatePickerField {

    /** Today, as the date fields show it. */
    public static String today() {
        Calendar c = Calendar.getInstance();
        return format(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Makes a tap on the field open a date picker on the field's date (today when it holds none);
     * the picked date replaces it, and then onPicked, when given, runs.
     */
    public static void attach(final EditText field, final Runnable onPicked) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shown = field.getText().toString();
                String[] ymd = (shown.matches("\\d{4}-\\d{2}-\\d{2}") ? shown : today()).split("-");
                new DatePickerDialog(field.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        field.setText(format(year, month, day));
                        if (onPicked != null) onPicked.run();
                    }
                }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
            }
        });
    }

    /** DatePicker months are 0-based. */
    private static String format(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }
}
