/*
 * Formats a countdown for live pages by overriding the base class's style hook: it removes the
 * background and start drawable, sets the plain formatted time, then replaces it with a spannable
 * where the day, hour, minute and second numbers each get a rounded background span.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.valvato.app.rosegal.util.RushBuyUtil;
import com.rosegal.R;

import java.util.Locale;

public class LiveRushBuyTextView extends RushBuyTextView {

    public LiveRushBuyTextView(Context context) {
        this(context, null);
    }

    public LiveRushBuyTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveRushBuyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void setCustomViewStyle(long time) {
        setBackgroundResource(0);
        setDrawableStartShow(false);
        setText(RushBuyUtil.formatHms(time));
        setTextStyle(time);
    }

    /**
     * Example: 90061000 ms gives 90061 s, so day 1, hour 1, minute 1, second 1 and the text "01
     * 01 : 01 : 01"; the spans then cover 0-2, 5-7, 10-12 and 15-17, with each offset being the
     * previous end plus the 3-character separator.
     */
    private void setTextStyle(long time){
        long sec = time / 1000l;
        int day = (int) sec / (60 * 60 * 24);
        int hour = (int) (sec / 3600 % 24);
        int minute = (int) (sec / 60 % 60);
        int second = (int) (sec % 60);
        // Any exception while formatting or adding spans is printed, and the plain text set by
        // setCustomViewStyle stays shown.
        try {
            String dayStr = String.format(Locale.US,"%02d",day);
            String hourStr = String.format(Locale.US,"%02d",hour);
            String minuteStr = String.format(Locale.US,"%02d",minute);
            String secondStr = String.format(Locale.US,"%02d",second);

            String timeStr = dayStr + "   " + hourStr + " : " + minuteStr + " : " + secondStr;
            SpannableStringBuilder builder = new SpannableStringBuilder(timeStr);

            // The day span covers all day digits, so 100 or more days give a 3-character span and
            // shift every later offset by one; 0 days still prints "00", hence 2.
            int daySpanEnd;
            if (day > 0) {
                daySpanEnd = String.format(Locale.US, "%02d", day).length();
            } else {
                daySpanEnd = 2;
            }
            builder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color.common_txt),-1,30), 0, daySpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int hourSpanStar = daySpanEnd + 3;
            int hourSpanEnd = hourSpanStar + 2;
            builder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color.common_txt),-1,30), hourSpanStar, hourSpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int minuteSpanStar = hourSpanEnd + 3;
            int minuteSpanEnd = minuteSpanStar + 2;
            builder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color.common_txt),-1,30), minuteSpanStar, minuteSpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int secondSpanStar = minuteSpanEnd + 3;
            int secondSpanEnd = secondSpanStar + 2;
            builder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color.common_txt),-1,30), secondSpanStar, secondSpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
