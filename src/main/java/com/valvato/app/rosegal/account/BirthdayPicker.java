/*
 * Builds a DatePickerDialog from string arguments and reports the confirmed date to a listener.
 * newInstance stores the arguments and the listener. onCreateDialog parses the arguments, using
 * 1990, January and day 1 for any that are missing or not plain digits, and blocks days later than
 * the moment the dialog is built.
 */
package com.valvato.app.rosegal.account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.rosegal.R;

import java.util.Calendar;

/**
 * The birthday picker of the profile page. It opens on the arguments i_year, i_month (1-based)
 * and i_day when they are numbers, and reports the chosen day as "5 March 1990" with its year,
 * 1-based month and day.
 */
public class BirthdayPicker extends DialogFragment {
    private OnDatePickedListener listener;

    public interface OnDatePickedListener {
        void onDatePicked(String dateString, String year, String month, String day);
    }

    public static BirthdayPicker newInstance(Bundle args, OnDatePickedListener listener) {
        BirthdayPicker picker = new BirthdayPicker();
        picker.setArguments(args);
        // The listener lives only on this instance. It is not in the arguments Bundle.
        picker.listener = listener;
        return picker;
    }

    /**
     * Only an unbroken run of ASCII-style digits passes. Null, "", "-5" and " 7" all fail, so
     * their fields take the defaults.
     */
    public static boolean isNumber(String value) {
        return value != null && value.matches("\\d+");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Calendar calendar = Calendar.getInstance();
        int year = isNumber(args.getString("i_year")) ? Integer.parseInt(args.getString("i_year")) : 1990;
        // The arguments carry a 1-based month and Calendar uses 0-based months, so "3" becomes 2
        // (March). A missing month gives 0 (January).
        int month = isNumber(args.getString("i_month")) ? Integer.parseInt(args.getString("i_month")) - 1 : 0;
        int day = isNumber(args.getString("i_day")) ? Integer.parseInt(args.getString("i_day")) : 1;
        // The month passed to the dialog is clamped to 0..11, so an i_month of "13" opens on
        // December and "0" opens on January.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, y, m, d) -> {
            if (listener != null) {
                String[] months = getResources().getStringArray(R.array.months);
                // m is 0-based, so it indexes R.array.months directly and is reported as m + 1.
                // For example, 5 March 1990 gives (y, m, d) = (1990, 2, 5) and the strings "1990",
                // "3", "5".
                listener.onDatePicked(d + " " + months[m] + " " + y, String.valueOf(y), String.valueOf(m + 1), String.valueOf(d));
            }
        }, year, Math.max(0, Math.min(11, month)), day);
        // The limit is the time when the dialog was built, so today is the last day that can be
        // chosen.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        return dialog;
    }
}
