/*
 * Shows a rush-buy countdown as "HH : MM : SS", with a "DD : " prefix when at least one day
 * remains, and draws each number on a rounded dark chip with white text. setCustomViewStyle clears
 * the background and start drawable, sets plain formatted text, then replaces it with the styled
 * text.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.valvato.app.rosegal.util.RushBuyUtil;
import com.rosegal.R;

import java.util.Locale;

public class CmsRushBuyTextView extends RushBuyTextView {

    public CmsRushBuyTextView(Context context) {
        this(context, null);
    }

    public CmsRushBuyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmsRushBuyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setCustomViewStyle(long times) {
        setBackgroundResource(0);
        setDrawableStartShow(false);
        // This plain text stays in place if setTextStyle throws, since the catch leaves the text
        // unchanged.
        setText(RushBuyUtil.formatHms(times));
        setTextStyle(times);
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds. For example, 90,061,000 ms is
     * 90,061 s, which gives 1 day, 1 hour, 1 minute and 1 second, shown as "01 : 01 : 01 : 01".
     */
    private void setTextStyle(long milsec) {
        long time = milsec / 1000;
        int day = (int) time / 86400;
        int hour = (int) (time / 3600 % 24);
        int minute = (int) (time / 60 % 60);
        long second = time % 60;
        try {
            int sec = (int) ((second));
            StringBuilder sb = new StringBuilder();
            if (day > 0) {
                sb.append(String.format(Locale.US, "%02d", day));
                sb.append(" : ");
            }
            sb.append(String.format(Locale.US, "%02d", hour)).append(" : ").append(String.format(Locale.US, "%02d", minute)).append(" : ").append(String.format(Locale.US, "%02d", sec));
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sb.toString());
            // Every number after the day is two characters and every " : " separator is three, so
            // spans sit at fixed offsets from the end of the first field. Without days, "05 : 07 :
            // 09" gets spans over 0-2, 5-7 and 10-12.
            int start, end = 0;
            if (day > 0) {
                start = end;
                // Uses the day field's real length, so 123 days gives a span of 0-3 and moves
                // every later span along by one.
                end = String.format(Locale.US, "%02d", day).length()
                        ;
            } else {
                start = end;
                end = 2;
            }
            mSpannableStringBuilder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color
                            .color_333333), Color.WHITE), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The next field starts three characters after the previous one ends.
            start = end + 3;
            end = start + 2;
            mSpannableStringBuilder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color
                    .color_333333), Color.WHITE), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpannableStringBuilder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color
                    .color_333333), Color.WHITE), end + 3, end + 5,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // With days, the span at end + 3 covers minutes and this one at end + 8 covers
            // seconds, so 1 day yields spans 0-2, 5-7, 10-12 and 15-17.
            if (day > 0) {
                mSpannableStringBuilder.setSpan(new RoundedBackgroundSpan(getResources().getColor(R.color
                        .color_333333), Color.WHITE), end + 8, end + 10,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            setText(mSpannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
