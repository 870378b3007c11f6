/*
 * Holds every display setting for a countdown view: which units show, how larger units fold into
 * smaller ones, digit limits, formats, suffix strings, text appearances, backgrounds, padding,
 * margins and background shapes. The XML constructor reads all of these from the CountdownView
 * styleable attributes, applying defaults, and then derives the suffix-visibility flags.
 * applyStyle later overlays each non-null TimerSettings field onto the current value and derives
 * the flags again. setTime only stores the five unit values. Fields are package-private, so a
 * direct write to a show or suffix field leaves the derived flags stale until applyStyle runs.
 */
package com.fz.countdowntimer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

class CountdownStyle {
    Context context;
    /**
     * Unit values. The XML constructor never sets them, so they start at 0 until setTime or
     * applyStyle assigns them.
     */
    int day, hour, minute, second, millisecond;

    /**
     * Stored from XML or TimerSettings; nothing in this class reads it.
     */
    boolean hideZeroDay;
    boolean showDay, showHour, showMinute, showSecond, showMillisecond;
    /**
     * adjustConversionFlags clears each of these when the unit below it is hidden. For example,
     * convertDaysToHours stays true only while showHour is true.
     */
    boolean convertDaysToHours, convertHoursToMinutes, convertMinutesToSeconds;

    /**
     * XML default is -1 for the hour, minute and second limits.
     */
    int limitHourDigits;
    int limitMinuteDigits;
    int limitSecondDigits;
    /**
     * XML default is 2, unlike the other limits.
     */
    int limitMillisecondDigits;

    /**
     * All four default to true when the attribute is absent.
     */
    boolean isDayTwoDigits, isHourTwoDigits, isMinuteTwoDigits, isSecondTwoDigits;

    /**
     * Null when the XML attribute is absent, because TypedArray.getString returns null for a
     * missing value.
     */
    String dayFormat, hourFormat, minuteFormat, secondFormat, millisecondFormat;
    /**
     * suffix is never null or empty after the XML constructor, since it falls back to ":". The
     * per-unit suffixes may be null.
     */
    String suffix, suffixDay, suffixHour, suffixMinute, suffixSecond, suffixMillisecond;
    /**
     * True when XML declared the attribute at all, even as an empty string. An explicitly empty
     * attribute therefore suppresses the automatic suffix in refreshVisibility. applyStyle never
     * changes these, and there is no millisecond counterpart.
     */
    private boolean hasDaySuffixValue, hasHourSuffixValue, hasMinuteSuffixValue, hasSecondSuffixValue;
    /**
     * Derived values only, written by refreshVisibility from the suffix strings, the has flags and
     * the show flags.
     */
    boolean showDaySuffix, showHourSuffix, showMinuteSuffix, showSecondSuffix, showMillisecondSuffix;
    /**
     * Style resource ids. 0 means the attribute was not set.
     */
    int timeTextAppearance, dayTextAppearance, hourTextAppearance, minuteTextAppearance, secondTextAppearance, millisecondTextAppearance;
    int suffixTextAppearance, suffixDayTextAppearance, suffixHourTextAppearance, suffixMinuteTextAppearance, suffixSecondTextAppearance, suffixMillisecondTextAppearance;
    int timeBackground, dayBackground, hourBackground, minuteBackground, secondBackground, millisecondBackground;
    int suffixBackground, suffixDayBackground, suffixHourBackground, suffixMinuteBackground, suffixSecondBackground, suffixMillisecondBackground;
    /**
     * defaultTextSize and defaultSuffixSize both hold 12sp converted to pixels. timeTextSize and
     * suffixTextSize are 0 when unset.
     */
    float defaultTextSize, timeTextSize, suffixTextSize, defaultSuffixSize;
    int timeTextColor, suffixTextColor;
    /**
     * Start and end are stored in the Rect's left and right slots.
     */
    Rect timePadding, suffixPadding;
    Rect timeMargin, suffixMargin;
    /**
     * Only applyStyle sets this. It stays 0 otherwise.
     */
    long timeMillis;
    // 时间背景样式
    int timeBgRadius;
    /**
     * Defaults to Color.TRANSPARENT, as do the other background and border colors read below.
     */
    int timeBgColor;
    int timeBgBorderSize;

    // 时间背景高度与后缀背景高度
    int timeBgSize;   // 时间背景高度
    int suffixBgSize; // 后缀背景高度

    int timeBgBorderColor;
    int timeBgBorderRadius;

    // 后缀背景样式
    int suffixBgColor;
    int suffixBgRadius;
    int suffixBgBorderColor;
    int suffixBgBorderSize;
    int suffixBgBorderRadius;

    /**
     * Reads every attribute from the TypedArray first, then recycles it, then derives the suffix
     * flags. refreshVisibility must come last because it depends on the show flags and suffix
     * strings read here.
     */
    CountdownStyle(Context context, AttributeSet attrs) {
        this.context = context;

        // Chained assignment, so both fields receive the same pixel value.
        defaultSuffixSize = defaultTextSize = CountdownUtils.spToPx(context, 12);

        TypedArray custom = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);

        // 时间文字尺寸&颜色
        timeTextSize = custom.getDimension(R.styleable.CountdownView_timeTextSize, 0);
        timeTextColor = custom.getColor(R.styleable.CountdownView_timeTextColor, Color.BLACK);

        // 显示设置
        hideZeroDay = custom.getBoolean(R.styleable.CountdownView_isHideZeroDay, false);
        showDay = custom.getBoolean(R.styleable.CountdownView_isShowDay, false);
        showHour = custom.getBoolean(R.styleable.CountdownView_isShowHour, false);
        showMinute = custom.getBoolean(R.styleable.CountdownView_isShowMinute, true);
        showSecond = custom.getBoolean(R.styleable.CountdownView_isShowSecond, true);
        showMillisecond = custom.getBoolean(R.styleable.CountdownView_isShowMillisecond, false);

        // 时间换算
        convertDaysToHours = custom.getBoolean(R.styleable.CountdownView_isConvertDaysToHours, false);
        limitHourDigits = custom.getInt(R.styleable.CountdownView_limitHourDigits, -1);
        convertHoursToMinutes = custom.getBoolean(R.styleable.CountdownView_isConvertHoursToMinutes, false);
        limitMinuteDigits = custom.getInt(R.styleable.CountdownView_limitMinuteDigits, -1);
        convertMinutesToSeconds = custom.getBoolean(R.styleable.CountdownView_isConvertMinutesToSeconds, false);
        limitSecondDigits = custom.getInt(R.styleable.CountdownView_limitSecondDigits, -1);

        // 两位数补零
        isDayTwoDigits = custom.getBoolean(R.styleable.CountdownView_isDayTwoDigits, true);
        isHourTwoDigits = custom.getBoolean(R.styleable.CountdownView_isHourTwoDigits, true);
        isMinuteTwoDigits = custom.getBoolean(R.styleable.CountdownView_isMinuteTwoDigits, true);
        isSecondTwoDigits = custom.getBoolean(R.styleable.CountdownView_isSecondTwoDigits, true);

        // 毫秒位数限制
        limitMillisecondDigits = custom.getInt(R.styleable.CountdownView_limitMillisecondDigits, 2);

        // 后缀尺寸&颜色
        suffixTextSize = custom.getDimension(R.styleable.CountdownView_suffixTextSize, 0);
        suffixTextColor = custom.getColor(R.styleable.CountdownView_suffixTextColor, Color.BLACK);

        // 自定义时间格式
        dayFormat = custom.getString(R.styleable.CountdownView_dayFormat);
        hourFormat = custom.getString(R.styleable.CountdownView_hourFormat);
        minuteFormat = custom.getString(R.styleable.CountdownView_minuteFormat);
        secondFormat = custom.getString(R.styleable.CountdownView_secondFormat);
        millisecondFormat = custom.getString(R.styleable.CountdownView_millisecondFormat);

        // 统一后缀（默认 ":"）
        suffix = custom.getString(R.styleable.CountdownView_suffix);
        // isEmpty is true for both null and "", so an explicitly empty suffix attribute also
        // becomes ":".
        if (TextUtils.isEmpty(suffix)) {
            suffix = ":";
        }

        // 独立后缀设置
        hasDaySuffixValue = custom.hasValue(R.styleable.CountdownView_suffixDay);
        suffixDay = custom.getString(R.styleable.CountdownView_suffixDay);
        hasHourSuffixValue = custom.hasValue(R.styleable.CountdownView_suffixHour);
        suffixHour = custom.getString(R.styleable.CountdownView_suffixHour);
        hasMinuteSuffixValue = custom.hasValue(R.styleable.CountdownView_suffixMinute);
        suffixMinute = custom.getString(R.styleable.CountdownView_suffixMinute);
        hasSecondSuffixValue = custom.hasValue(R.styleable.CountdownView_suffixSecond);
        suffixSecond = custom.getString(R.styleable.CountdownView_suffixSecond);
        // No hasValue is read here. The millisecond suffix visibility depends only on whether this
        // text is non-empty.
        suffixMillisecond = custom.getString(R.styleable.CountdownView_suffixMillisecond);

        // 样式设置
        timeTextAppearance = custom.getResourceId(R.styleable.CountdownView_timeTextAppearance, 0);
        dayTextAppearance = custom.getResourceId(R.styleable.CountdownView_dayTextAppearance, 0);
        hourTextAppearance = custom.getResourceId(R.styleable.CountdownView_hourTextAppearance, 0);
        minuteTextAppearance = custom.getResourceId(R.styleable.CountdownView_minuteTextAppearance, 0);
        secondTextAppearance = custom.getResourceId(R.styleable.CountdownView_secondTextAppearance, 0);
        millisecondTextAppearance = custom.getResourceId(R.styleable.CountdownView_millisecondTextAppearance, 0);

        suffixTextAppearance = custom.getResourceId(R.styleable.CountdownView_suffixTextAppearance, 0);
        suffixDayTextAppearance = custom.getResourceId(R.styleable.CountdownView_suffixDayTextAppearance, 0);
        suffixHourTextAppearance = custom.getResourceId(R.styleable.CountdownView_suffixHourTextAppearance, 0);
        suffixMinuteTextAppearance = custom.getResourceId(R.styleable.CountdownView_suffixMinuteTextAppearance, 0);
        suffixSecondTextAppearance = custom.getResourceId(R.styleable.CountdownView_suffixSecondTextAppearance, 0);
        suffixMillisecondTextAppearance = custom.getResourceId(R.styleable.CountdownView_suffixMillisecondTextAppearance, 0);

        // 背景设置
        timeBackground = custom.getResourceId(R.styleable.CountdownView_timeBackground, 0);
        dayBackground = custom.getResourceId(R.styleable.CountdownView_dayBackground, 0);
        hourBackground = custom.getResourceId(R.styleable.CountdownView_hourBackground, 0);
        minuteBackground = custom.getResourceId(R.styleable.CountdownView_minuteBackground, 0);
        secondBackground = custom.getResourceId(R.styleable.CountdownView_secondBackground, 0);
        millisecondBackground = custom.getResourceId(R.styleable.CountdownView_millisecondBackground, 0);

        suffixBackground = custom.getResourceId(R.styleable.CountdownView_suffixBackground, 0);
        suffixDayBackground = custom.getResourceId(R.styleable.CountdownView_suffixDayBackground, 0);
        suffixHourBackground = custom.getResourceId(R.styleable.CountdownView_suffixHourBackground, 0);
        suffixMinuteBackground = custom.getResourceId(R.styleable.CountdownView_suffixMinuteBackground, 0);
        suffixSecondBackground = custom.getResourceId(R.styleable.CountdownView_suffixSecondBackground, 0);
        suffixMillisecondBackground = custom.getResourceId(R.styleable.CountdownView_suffixMillisecondBackground, 0);

        // 间距设置（默认0）
        int timePaddingAll = custom.getDimensionPixelSize(R.styleable.CountdownView_timePadding, 0);
        int timePaddingStart = custom.getDimensionPixelSize(R.styleable.CountdownView_timePaddingStart, 0);
        int timePaddingTop = custom.getDimensionPixelSize(R.styleable.CountdownView_timePaddingTop, 0);
        int timePaddingEnd = custom.getDimensionPixelSize(R.styleable.CountdownView_timePaddingEnd, 0);
        int timePaddingBottom = custom.getDimensionPixelSize(R.styleable.CountdownView_timePaddingBottom, 0);
        boolean hasIndividualTimePadding = timePaddingStart != 0 || timePaddingTop != 0 || timePaddingEnd != 0 || timePaddingBottom != 0;
        if (hasIndividualTimePadding) {
            timePadding = new Rect(timePaddingStart, timePaddingTop, timePaddingEnd, timePaddingBottom);
        } else {
            timePadding = new Rect(timePaddingAll, timePaddingAll, timePaddingAll, timePaddingAll);
        }

        // Same rule as time padding: any non-zero per-side value replaces suffixPadding entirely.
        int suffixPaddingAll = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixPadding, 0);
        int suffixPaddingStart = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixPaddingStart, 0);
        int suffixPaddingTop = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixPaddingTop, 0);
        int suffixPaddingEnd = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixPaddingEnd, 0);
        int suffixPaddingBottom = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixPaddingBottom, 0);
        boolean hasIndividualSuffixPadding = suffixPaddingStart != 0 || suffixPaddingTop != 0 || suffixPaddingEnd != 0 || suffixPaddingBottom != 0;
        if (hasIndividualSuffixPadding) {
            suffixPadding = new Rect(suffixPaddingStart, suffixPaddingTop, suffixPaddingEnd, suffixPaddingBottom);
        } else {
            suffixPadding = new Rect(suffixPaddingAll, suffixPaddingAll, suffixPaddingAll, suffixPaddingAll);
        }

        // Margins have no all-sides attribute, so each side is read directly.
        int timeMarginStart = custom.getDimensionPixelSize(R.styleable.CountdownView_timeMarginStart, 0);
        int timeMarginTop = custom.getDimensionPixelSize(R.styleable.CountdownView_timeMarginTop, 0);
        int timeMarginEnd = custom.getDimensionPixelSize(R.styleable.CountdownView_timeMarginEnd, 0);
        int timeMarginBottom = custom.getDimensionPixelSize(R.styleable.CountdownView_timeMarginBottom, 0);
        timeMargin = new Rect(timeMarginStart, timeMarginTop, timeMarginEnd, timeMarginBottom);

        int suffixMarginStart = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixMarginStart, 0);
        int suffixMarginTop = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixMarginTop, 0);
        int suffixMarginEnd = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixMarginEnd, 0);
        int suffixMarginBottom = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixMarginBottom, 0);
        suffixMargin = new Rect(suffixMarginStart, suffixMarginTop, suffixMarginEnd, suffixMarginBottom);

        //从 XML 读取这些属性
        timeBgRadius = custom.getDimensionPixelSize(R.styleable.CountdownView_timeBgRadius, 0);
        timeBgColor = custom.getColor(R.styleable.CountdownView_timeBgColor, Color.TRANSPARENT);
        timeBgBorderSize = custom.getDimensionPixelSize(R.styleable.CountdownView_timeBgBorderSize, 0);
        timeBgBorderColor = custom.getColor(R.styleable.CountdownView_timeBgBorderColor, Color.TRANSPARENT);
        timeBgBorderRadius = custom.getDimensionPixelSize(R.styleable.CountdownView_timeBgBorderRadius, 0);

        // 时间背景高度 & 后缀背景高度，均为像素
        timeBgSize = custom.getDimensionPixelSize(R.styleable.CountdownView_timeBgSize, 0);
        suffixBgSize = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixBgSize, 0);

        // 后缀背景样式
        suffixBgColor = custom.getColor(R.styleable.CountdownView_suffixBgColor, Color.TRANSPARENT);
        suffixBgRadius = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixBgRadius, 0);
        suffixBgBorderColor = custom.getColor(R.styleable.CountdownView_suffixBgBorderColor, Color.TRANSPARENT);
        suffixBgBorderSize = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixBgBorderSize, 0);
        suffixBgBorderRadius = custom.getDimensionPixelSize(R.styleable.CountdownView_suffixBgBorderRadius, 0);

        // Must follow the last read, because a TypedArray cannot be used after it is recycled.
        custom.recycle();

        refreshVisibility();
    }

    // 根据各标记刷新后缀显示控制变量
    private void refreshVisibility() {
        // 调整时间单位换算标记
        adjustConversionFlags();

        // Example: XML suffixDay="" makes hasDaySuffixValue true and the text empty, so
        // showDaySuffix is false even when showDay is true. This rule does not check whether hour
        // is shown.
        showDaySuffix = !TextUtils.isEmpty(suffixDay) || !hasDaySuffixValue && showDay;

        // With no declared attribute, both hour and minute must show. For example, showHour true
        // and showMinute false gives false, so no separator trails the last shown unit.
        showHourSuffix = !TextUtils.isEmpty(suffixHour) || !hasHourSuffixValue && showMinute && showHour;

        // Same pattern: the automatic minute suffix needs both minute and second to show.
        showMinuteSuffix = !TextUtils.isEmpty(suffixMinute) || !hasMinuteSuffixValue && showSecond && showMinute;

        // The automatic second suffix appears only when milliseconds are also shown.
        showSecondSuffix = !TextUtils.isEmpty(suffixSecond) || !hasSecondSuffixValue && showMillisecond && showSecond;

        // Shown only with explicit non-empty text; there is no automatic default.
        showMillisecondSuffix = !TextUtils.isEmpty(suffixMillisecond);
    }

    /**
     * Each line ANDs the flag with the show flag of the next smaller unit. A flag cleared here
     * stays false until it is reassigned, even if that unit is shown later. Example:
     * convertHoursToMinutes true and showMinute false gives false.
     */
    void adjustConversionFlags() {
        // 若要隐藏对应层级，则停止向下层级换算
        convertDaysToHours = convertDaysToHours && showHour;
        convertHoursToMinutes = convertHoursToMinutes && showMinute;
        convertMinutesToSeconds = convertMinutesToSeconds && showSecond;
    }


    // 用 TimerSettings 中非空的值更新计时器样式
    void applyStyle(TimerSettings timerSettings) {
        // 时间分量
        day = timerSettings.day == null ? day : timerSettings.day;
        hour = timerSettings.hour == null ? hour : timerSettings.hour;
        minute = timerSettings.minute == null ? minute : timerSettings.minute;
        second = timerSettings.second == null ? second : timerSettings.second;
        millisecond = timerSettings.millisecond == null ? millisecond : timerSettings.millisecond;

        // 显示控制开关
        hideZeroDay = timerSettings.hideZeroDay == null ? hideZeroDay : timerSettings.hideZeroDay;
        showDay = timerSettings.showDay == null ? showDay : timerSettings.showDay;
        showHour = timerSettings.showHour == null ? showHour : timerSettings.showHour;
        showMinute = timerSettings.showMinute == null ? showMinute : timerSettings.showMinute;
        showSecond = timerSettings.showSecond == null ? showSecond : timerSettings.showSecond;
        showMillisecond = timerSettings.showMillisecond == null ? showMillisecond : timerSettings.showMillisecond;

        // 时间换算
        convertDaysToHours = timerSettings.convertDaysToHours == null ? convertDaysToHours : timerSettings.convertDaysToHours;
        convertHoursToMinutes = timerSettings.convertHoursToMinutes == null ? convertHoursToMinutes : timerSettings.convertHoursToMinutes;
        convertMinutesToSeconds = timerSettings.convertMinutesToSeconds == null ? convertMinutesToSeconds : timerSettings.convertMinutesToSeconds;

        // 时间格式
        dayFormat = timerSettings.dayFormat == null ? dayFormat : timerSettings.dayFormat;
        hourFormat = timerSettings.hourFormat == null ? hourFormat : timerSettings.hourFormat;
        minuteFormat = timerSettings.minuteFormat == null ? minuteFormat : timerSettings.minuteFormat;
        secondFormat = timerSettings.secondFormat == null ? secondFormat : timerSettings.secondFormat;
        millisecondFormat = timerSettings.millisecondFormat == null ? millisecondFormat : timerSettings.millisecondFormat;

        // Unlike the constructor, there is no ":" fallback here. An empty string is stored as is.
        suffix = timerSettings.suffix == null ? suffix : timerSettings.suffix;
        suffixDay = timerSettings.suffixDay == null ? suffixDay : timerSettings.suffixDay;
        suffixHour = timerSettings.suffixHour == null ? suffixHour : timerSettings.suffixHour;
        suffixMinute = timerSettings.suffixMinute == null ? suffixMinute : timerSettings.suffixMinute;
        suffixSecond = timerSettings.suffixSecond == null ? suffixSecond : timerSettings.suffixSecond;
        suffixMillisecond = timerSettings.suffixMillisecond == null ? suffixMillisecond : timerSettings.suffixMillisecond;

        // 文字尺寸&颜色
        timeTextColor = timerSettings.timeTextColor == null ? timeTextColor : timerSettings.timeTextColor;
        timeTextSize = timerSettings.timeTextSize == null ? timeTextSize : timerSettings.timeTextSize;
        suffixTextColor = timerSettings.suffixTextColor == null ? suffixTextColor : timerSettings.suffixTextColor;
        suffixTextSize = timerSettings.suffixTextSize == null ? suffixTextSize : timerSettings.suffixTextSize;

        // 背景资源
        timeBackground = timerSettings.timeBackground == null ? timeBackground : timerSettings.timeBackground;
        dayBackground = timerSettings.dayBackground == null ? dayBackground : timerSettings.dayBackground;
        hourBackground = timerSettings.hourBackground == null ? hourBackground : timerSettings.hourBackground;
        minuteBackground = timerSettings.minuteBackground == null ? minuteBackground : timerSettings.minuteBackground;
        secondBackground = timerSettings.secondBackground == null ? secondBackground : timerSettings.secondBackground;
        millisecondBackground = timerSettings.millisecondBackground == null ? millisecondBackground : timerSettings.millisecondBackground;

        // 后缀背景
        suffixBackground = timerSettings.suffixBackground == null ? suffixBackground : timerSettings.suffixBackground;
        suffixDayBackground = timerSettings.suffixDayBackground == null ? suffixDayBackground : timerSettings.suffixDayBackground;
        suffixHourBackground = timerSettings.suffixHourBackground == null ? suffixHourBackground : timerSettings.suffixHourBackground;
        suffixMinuteBackground = timerSettings.suffixMinuteBackground == null ? suffixMinuteBackground : timerSettings.suffixMinuteBackground;
        suffixSecondBackground = timerSettings.suffixSecondBackground == null ? suffixSecondBackground : timerSettings.suffixSecondBackground;
        suffixMillisecondBackground = timerSettings.suffixMillisecondBackground == null ? suffixMillisecondBackground : timerSettings.suffixMillisecondBackground;

        // 样式
        timeTextAppearance = timerSettings.timeTextAppearance == null ? timeTextAppearance : timerSettings.timeTextAppearance;
        dayTextAppearance = timerSettings.dayTextAppearance == null ? dayTextAppearance : timerSettings.dayTextAppearance;
        hourTextAppearance = timerSettings.hourTextAppearance == null ? hourTextAppearance : timerSettings.hourTextAppearance;
        minuteTextAppearance = timerSettings.minuteTextAppearance == null ? minuteTextAppearance : timerSettings.minuteTextAppearance;
        secondTextAppearance = timerSettings.secondTextAppearance == null ? secondTextAppearance : timerSettings.secondTextAppearance;
        millisecondTextAppearance = timerSettings.millisecondTextAppearance == null ? millisecondTextAppearance : timerSettings.millisecondTextAppearance;

        suffixTextAppearance = timerSettings.suffixTextAppearance == null ? suffixTextAppearance : timerSettings.suffixTextAppearance;
        suffixDayTextAppearance = timerSettings.suffixDayTextAppearance == null ? suffixDayTextAppearance : timerSettings.suffixDayTextAppearance;
        suffixHourTextAppearance = timerSettings.suffixHourTextAppearance == null ? suffixHourTextAppearance : timerSettings.suffixHourTextAppearance;
        suffixMinuteTextAppearance = timerSettings.suffixMinuteTextAppearance == null ? suffixMinuteTextAppearance : timerSettings.suffixMinuteTextAppearance;
        suffixSecondTextAppearance = timerSettings.suffixSecondTextAppearance == null ? suffixSecondTextAppearance : timerSettings.suffixSecondTextAppearance;
        suffixMillisecondTextAppearance = timerSettings.suffixMillisecondTextAppearance == null ? suffixMillisecondTextAppearance : timerSettings.suffixMillisecondTextAppearance;

        // 限制设置
        limitHourDigits = timerSettings.limitHourDigits == null ? limitHourDigits : timerSettings.limitHourDigits;
        limitMinuteDigits = timerSettings.limitMinuteDigits == null ? limitMinuteDigits : timerSettings.limitMinuteDigits;
        limitSecondDigits = timerSettings.limitSecondDigits == null ? limitSecondDigits : timerSettings.limitSecondDigits;
        limitMillisecondDigits = timerSettings.limitMillisecondDigits == null ? limitMillisecondDigits : timerSettings.limitMillisecondDigits;

        // 两位数补零
        isDayTwoDigits = timerSettings.isDayTwoDigits == null ? isDayTwoDigits : timerSettings.isDayTwoDigits;
        isHourTwoDigits = timerSettings.isHourTwoDigits == null ? isHourTwoDigits : timerSettings.isHourTwoDigits;
        isMinuteTwoDigits = timerSettings.isMinuteTwoDigits == null ? isMinuteTwoDigits : timerSettings.isMinuteTwoDigits;
        isSecondTwoDigits = timerSettings.isSecondTwoDigits == null ? isSecondTwoDigits : timerSettings.isSecondTwoDigits;

        // 间距
        timePadding = timerSettings.timePadding == null ? timePadding : timerSettings.timePadding;
        suffixPadding = timerSettings.suffixPadding == null ? suffixPadding : timerSettings.suffixPadding;
        timeMargin = timerSettings.timeMargin == null ? timeMargin : timerSettings.timeMargin;
        suffixMargin = timerSettings.suffixMargin == null ? suffixMargin : timerSettings.suffixMargin;

        // The only place in this class that sets timeMillis.
        timeMillis = timerSettings.timeMillis == null ? timeMillis : timerSettings.timeMillis;

        // 应用时间背景样式
        timeBgRadius = timerSettings.timeBgRadius == null ? timeBgRadius : timerSettings.timeBgRadius;
        timeBgColor = timerSettings.timeBgColor == null ? timeBgColor : timerSettings.timeBgColor;
        timeBgBorderSize = timerSettings.timeBgBorderSize == null ? timeBgBorderSize : timerSettings.timeBgBorderSize;
        timeBgBorderColor = timerSettings.timeBgBorderColor == null ? timeBgBorderColor : timerSettings.timeBgBorderColor;
        timeBgBorderRadius = timerSettings.timeBgBorderRadius == null ? timeBgBorderRadius : timerSettings.timeBgBorderRadius;

        // 应用后缀背景样式
        suffixBgColor = timerSettings.suffixBgColor == null ? suffixBgColor : timerSettings.suffixBgColor;
        suffixBgRadius = timerSettings.suffixBgRadius == null ? suffixBgRadius : timerSettings.suffixBgRadius;
        suffixBgBorderColor = timerSettings.suffixBgBorderColor == null ? suffixBgBorderColor : timerSettings.suffixBgBorderColor;
        suffixBgBorderSize = timerSettings.suffixBgBorderSize == null ? suffixBgBorderSize : timerSettings.suffixBgBorderSize;
        suffixBgBorderRadius = timerSettings.suffixBgBorderRadius == null ? suffixBgBorderRadius : timerSettings.suffixBgBorderRadius;

        // 应用背景高度
        timeBgSize = timerSettings.timeBgSize == null ? timeBgSize : timerSettings.timeBgSize;
        suffixBgSize = timerSettings.suffixBgSize == null ? suffixBgSize : timerSettings.suffixBgSize;

        // 重新刷新显示控制变量
        refreshVisibility();
    }

    // 用给定的时间值初始化各时间单位
    void setTime(int day, int hour, int minute, int second, int millisecond) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
    }

    /**
     * Leaves every field at its Java default: null context, strings and Rects (including suffix),
     * zero numbers and false flags. The show suffix flags stay false until applyStyle derives
     * them, with the has flags all false.
     */
    CountdownStyle() {}
}
