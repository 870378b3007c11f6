/*
 * Input filter that accepts an edit only when the whole resulting text parses to an int between
 * min and max inclusive, and notifies a RangeListener of each result.
 */
package com.valvato.app.rosegal.util;

import android.text.InputFilter;
import android.text.Spanned;

public class QuantityFilter implements InputFilter {

    private int max;

    /**
     * min starts at 1 and max at 0 until setMax is called. Because isInRange accepts the bounds in
     * either order, the defaults allow only 0 and 1.
     */
    private int min=1;

    private RangeListener listener;

    public interface RangeListener {

        void onOutOfRange(int newInputNum);

        void onInRange();

    }

    public void setListener(RangeListener listener) {
        this.listener = listener;
    }


    public int getMax() {
        return max;
    }

    public QuantityFilter() {
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Rebuilds the text as it would look after the edit: the text before the change, the
            // inserted text, then the rest.
            int newInputNum = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, newInputNum)) {
                NoOpLog.logDebug("tag","filter isInRange:"+newInputNum);
                if(listener!=null){
                    listener.onInRange();
                }
                // Returning null keeps the edit as typed.
                return null;
            } else {
                NoOpLog.logDebug("tag","filter isOutRange:"+newInputNum);
                if(listener!=null){
                    listener.onOutOfRange(newInputNum);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            NoOpLog.logDebug("tag","filter result:");
        }
        // Returning "" drops inserted characters. For a deletion the replacement is already "", so
        // deleting still goes through even when the result is out of range or empty.
        return "";
    }
}
