package com.valvato.app.rosegal.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Quantity input filter: accepts an edit only when the resulting text is empty or a number from
 * min to max. A rejected number is reported to the listener with onOutOfRange; an accepted one
 * with onInRange.
 */
public class RangeInputFilter implements InputFilter {
    private int min = 0;
    private int max = Integer.MAX_VALUE;
    private RangeListener listener;

    public interface RangeListener {
        void onInRange();

        void onOutOfRange(int number);
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setListener(RangeListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        int number;
        try {
            number = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            // Not digits, or more than an int holds: keep the text as it was.
            if (result.matches("[0-9]+") && listener != null) {
                listener.onOutOfRange(Integer.MAX_VALUE);
            }
            return dest.subSequence(dstart, dend);
        }
        if (number < min || number > max) {
            if (listener != null) {
                listener.onOutOfRange(number);
            }
            return dest.subSequence(dstart, dend);
        }
        if (listener != null) {
            listener.onInRange();
        }
        return null;
    }
}
