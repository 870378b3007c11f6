/*
 * Draws a rush-buy countdown as one spannable line: a header resource holding the day count, then
 * hours, minutes, seconds and tenths, each number on a RoundedBackgroundSpan built from startColor
 * and endColor. configureStyle sets alignEnd, which picks the gravity and decides whether caller
 * colors survive applyColors. setCustomViewStyle reloads colors and dimensions, clears the
 * background and rebuilds the text for a countdown given in milliseconds.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.valvato.app.rosegal.RosegalApplication;
import com.rosegal.R;

import java.util.Locale;

/**
 * description：(商品抢购氛围视图)
 */
public class GoodsAtomsphereRushBuyTextView extends RushBuyTextView {

    /**
     * Zero means unset: applyColors replaces any zero color with its default.
     */
    private int startColor, endColor;
    private int textColor;
    private int gapWidth;
    private boolean alignEnd;
    private int drawableMargin;

    public GoodsAtomsphereRushBuyTextView(Context context) {
        this(context, null);
    }

    public GoodsAtomsphereRushBuyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsAtomsphereRushBuyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Parse failures from Color.parseColor are caught and printed, keeping whatever was parsed
     * before the failing string. The finally block then resets all three colors to their defaults
     * whenever alignEnd is false, so caller colors only take effect with alignEnd true, and even
     * then a parsed value of 0 counts as missing.
     */
    private void applyColors(String startColorStr, String endColorStr, String textColorStr) {
        try {
            if (!TextUtils.isEmpty(startColorStr)) {
                startColor = Color.parseColor(startColorStr);
            }
            if (!TextUtils.isEmpty(endColorStr)) {
                endColor = Color.parseColor(endColorStr);
            }
            if (!TextUtils.isEmpty(textColorStr)) {
                textColor = Color.parseColor(textColorStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!alignEnd || startColor == 0) {
                startColor = ContextCompat.getColor(RosegalApplication.getInstance(), R.color.white);
            }
            if (!alignEnd || endColor == 0) {
                endColor = ContextCompat.getColor(RosegalApplication.getInstance(), R.color.color_333333);
            }
            if (!alignEnd || textColor == 0) {
                textColor = ContextCompat.getColor(RosegalApplication.getInstance(), R.color.white);
            }
        }
        setTextColor(textColor);
    }

    /**
     * 设置自定义样式
     */
    @Override
    protected void setCustomViewStyle(long countdown) {
        // With null strings nothing is parsed, so colors set earlier by configureStyle stay only
        // when alignEnd is true; otherwise the defaults return.
        applyColors(null, null, null);
        gapWidth = RosegalApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.x44);
        drawableMargin = RosegalApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.x28);
        setBackgroundResource(0);
        setDrawableStartShow(false);
        setTextStyle(countdown);
    }

    public void setElfCountDown(boolean elfCountDown) {
        configureStyle(elfCountDown, null, null, null);
    }

    @Override
    protected boolean isAlignEnd() {
        return alignEnd;
    }

    public void configureStyle(boolean elfCountDown, String startColorStr, String endColorStr, String textColorStr) {
        // alignEnd must be set before applyColors, because its finally block reads it.
        alignEnd = elfCountDown;
        applyColors(startColorStr, endColorStr, textColorStr);
        setGravity(elfCountDown ? (Gravity.END | Gravity.CENTER_VERTICAL) : (Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private void setTextStyle(long countdown) {
        try {
            // Example: countdown 90061500 gives day 1, hour 1, minute 1, second 1 and tenths 5
            // (from the 500 leftover milliseconds), so the body reads 01:01:01.5.
            int mDay = (int) (countdown / 1000 / 3600 / 24);
            int mHour = (int) (countdown / 1000 / 3600 % 24);
            int mMinute = (int) (countdown / 1000 / 60 % 60);
            int mSecond = (int) (countdown / 1000 % 60);
            int mMillSecond = (int) (countdown % 1000 / 100);

            String countdownBody = String.format(Locale.US, "%02d:%02d:%02d.%d",
                    mHour,
                    mMinute,
                    mSecond,
                    mMillSecond);

            String countdownHeader = RosegalApplication.getInstance().getString(R.string.rush_buy_processing_elf_prefix, String.valueOf(mDay));
            // If the header text doesn't contain the day digits, indexDay is -1 and the first
            // setSpan throws; the catch below prints the error and leaves the old text.
            final int indexDay = countdownHeader.indexOf(String.valueOf(mDay));
            int indexDayEnd = indexDay + String.valueOf(mDay).length();

            String countdownContent = countdownHeader + countdownBody;

            SpannableStringBuilder builder = new SpannableStringBuilder(countdownContent);
            int indexHour = countdownHeader.length();
            // For a non-negative countdown the hour is below 24, so %02d yields two characters,
            // and the spans after it assume the fixed layout HH:MM:SS.t, with offsets from
            // indexHourEnd: colon 0, minutes 1-2, colon 3, seconds 4-5, dot 6, tenths 7.
            int indexHourEnd = indexHour + (String.valueOf(mHour).length() > 2 ? String.valueOf(mHour).length() : 2);
            builder.setSpan(new RoundedBackgroundSpan(startColor, endColor), indexDay, indexDayEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RoundedBackgroundSpan(startColor, endColor), indexHour, indexHourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Separator spans take Color.TRANSPARENT in place of startColor.
            RoundedBackgroundSpan colorSpanVertical1 = new RoundedBackgroundSpan(Color.TRANSPARENT, endColor);
            builder.setSpan(colorSpanVertical1, indexHourEnd, indexHourEnd+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RoundedBackgroundSpan minuteColorSpan = new RoundedBackgroundSpan(startColor, endColor);
            builder.setSpan(minuteColorSpan, indexHourEnd+1, indexHourEnd+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RoundedBackgroundSpan colorSpanVertical2 = new RoundedBackgroundSpan(Color.TRANSPARENT, endColor);
            builder.setSpan(colorSpanVertical2, indexHourEnd+3, indexHourEnd+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only the seconds and tenths spans get a third argument, gapWidth and drawableMargin
            // respectively.
            RoundedBackgroundSpan secondColorSpan = new RoundedBackgroundSpan(startColor, endColor, gapWidth);
            builder.setSpan(secondColorSpan, indexHourEnd+4, indexHourEnd+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RoundedBackgroundSpan colorSpanVertical3 = new RoundedBackgroundSpan(Color.TRANSPARENT, endColor);
            builder.setSpan(colorSpanVertical3, indexHourEnd+6, indexHourEnd+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RoundedBackgroundSpan millSecondColorSpan = new RoundedBackgroundSpan(startColor, endColor, drawableMargin);
            builder.setSpan(millSecondColorSpan, indexHourEnd+7, indexHourEnd+8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
