/*
 * Holds a fixed set of nullable timer and view options assembled through a nested Builder. The
 * builder collects values in private boxed fields, and build() hands itself to the private
 * constructor, which copies every field across by name. A null field means the option was never
 * given: only durationMillis, interval, delayMillis and padding have builder setters, so every
 * other field of a built object starts out null. The settings fields are package-private and not
 * final, so code in the same package can still change them after construction.
 */
package com.fz.countdowntimer;

public class TimerSettings {

    /**
     * Boxed types let null stand for an option that was never set; unboxing one of these while it
     * is null throws a NullPointerException, so readers have to null-check first.
     */
    Integer hours;

    Integer minutes;

    Integer seconds;

    Integer colorBackground;

    Integer colorText;

    Boolean vibrate;

    Boolean sound;

    Boolean autoStart;

    Boolean repeat;

    Boolean showMillis;

    Boolean showHours;

    Boolean enabled;

    String title;

    String subtitle;

    String startLabel;

    String stopLabel;

    String resetLabel;

    String prefix;

    String suffix;

    String format;

    String pattern;

    String tag;

    String description;

    Integer padding;

    Float scale;

    Integer interval;

    Float strokeWidth;

    Integer radius;

    Integer marginLeft;

    Integer marginTop;

    Integer marginRight;

    Integer marginBottom;

    Integer minWidth;

    Integer minHeight;

    Integer maxWidth;

    Integer maxHeight;

    Integer iconRes;

    Integer iconTint;

    Integer textColor;

    Integer hintColor;

    Integer borderColor;

    Integer cornerRadius;

    Integer elevation;

    Integer rotation;

    Integer alpha;

    Integer startDelay;

    Integer endDelay;

    Integer tickCount;

    Integer stepCount;

    Integer offset;

    Integer speed;

    Integer iconSize;

    Integer lineSpacing;

    /**
     * The constructor copies the Rect reference, not the rectangle, so a Rect shared between a
     * builder and a built object would show later mutations in both.
     */
    android.graphics.Rect boundsRect;

    android.graphics.Rect paddingRect;

    android.graphics.Rect clipRect;

    android.graphics.Rect insetsRect;

    Boolean keepScreenOn;

    Boolean autoDismiss;

    Boolean cancelOnTouch;

    Boolean fullscreen;

    /**
     * durationMillis is the only Long field, so it can hold values beyond the int range used by
     * interval and delayMillis.
     */
    Long durationMillis;

    Integer startValue;

    Integer delayMillis;

    Integer step;

    Integer maxCount;

    Integer frameCount;

    Integer loopCount;

    Integer stepSize;

    Integer level;

    Integer priority;

    Integer mode;

    Boolean silent;

    Integer weight;

    Boolean visible;

    Integer sortOrder;

    Integer zIndex;

    Integer gapSize;

    /**
     * Each field is copied with a plain assignment; a field added to both classes but left out
     * here compiles fine and stays null in every built object.
     */
    private TimerSettings(Builder builder) {
        hours = builder.hours;
        minutes = builder.minutes;
        seconds = builder.seconds;
        colorBackground = builder.colorBackground;
        colorText = builder.colorText;
        vibrate = builder.vibrate;
        sound = builder.sound;
        autoStart = builder.autoStart;
        repeat = builder.repeat;
        showMillis = builder.showMillis;
        showHours = builder.showHours;
        enabled = builder.enabled;
        title = builder.title;
        subtitle = builder.subtitle;
        startLabel = builder.startLabel;
        stopLabel = builder.stopLabel;
        resetLabel = builder.resetLabel;
        prefix = builder.prefix;
        suffix = builder.suffix;
        format = builder.format;
        pattern = builder.pattern;
        tag = builder.tag;
        description = builder.description;
        padding = builder.padding;
        scale = builder.scale;
        interval = builder.interval;
        strokeWidth = builder.strokeWidth;
        radius = builder.radius;
        marginLeft = builder.marginLeft;
        marginTop = builder.marginTop;
        marginRight = builder.marginRight;
        marginBottom = builder.marginBottom;
        minWidth = builder.minWidth;
        minHeight = builder.minHeight;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        iconRes = builder.iconRes;
        iconTint = builder.iconTint;
        textColor = builder.textColor;
        hintColor = builder.hintColor;
        borderColor = builder.borderColor;
        cornerRadius = builder.cornerRadius;
        elevation = builder.elevation;
        rotation = builder.rotation;
        alpha = builder.alpha;
        startDelay = builder.startDelay;
        endDelay = builder.endDelay;
        tickCount = builder.tickCount;
        stepCount = builder.stepCount;
        offset = builder.offset;
        speed = builder.speed;
        iconSize = builder.iconSize;
        lineSpacing = builder.lineSpacing;
        boundsRect = builder.boundsRect;
        paddingRect = builder.paddingRect;
        clipRect = builder.clipRect;
        insetsRect = builder.insetsRect;
        keepScreenOn = builder.keepScreenOn;
        autoDismiss = builder.autoDismiss;
        cancelOnTouch = builder.cancelOnTouch;
        fullscreen = builder.fullscreen;
        // Assignment is by name, so the differing declaration order of startValue, delayMillis,
        // step and maxCount between the two classes has no effect.
        durationMillis = builder.durationMillis;
        startValue = builder.startValue;
        delayMillis = builder.delayMillis;
        step = builder.step;
        maxCount = builder.maxCount;
        frameCount = builder.frameCount;
        loopCount = builder.loopCount;
        stepSize = builder.stepSize;
        level = builder.level;
        priority = builder.priority;
        mode = builder.mode;
        silent = builder.silent;
        weight = builder.weight;
        visible = builder.visible;
        sortOrder = builder.sortOrder;
        zIndex = builder.zIndex;
        gapSize = builder.gapSize;
    }

    /**
     * Setters change this builder and return it for chaining, and build() may be called more than
     * once on the same builder.
     */
    public static final class Builder {

        /**
         * Private, so outside the builder only the enclosing TimerSettings constructor reads these
         * fields, and inside it only four setters write any of them.
         */
        private Integer hours;

        private Integer minutes;

        private Integer seconds;

        private Integer colorBackground;

        private Integer colorText;

        private Boolean vibrate;

        private Boolean sound;

        private Boolean autoStart;

        private Boolean repeat;

        private Boolean showMillis;

        private Boolean showHours;

        private Boolean enabled;

        private String title;

        private String subtitle;

        private String startLabel;

        private String stopLabel;

        private String resetLabel;

        private String prefix;

        private String suffix;

        private String format;

        private String pattern;

        private String tag;

        private String description;

        private Integer padding;

        private Float scale;

        private Integer interval;

        private Float strokeWidth;

        private Integer radius;

        private Integer marginLeft;

        private Integer marginTop;

        private Integer marginRight;

        private Integer marginBottom;

        private Integer minWidth;

        private Integer minHeight;

        private Integer maxWidth;

        private Integer maxHeight;

        private Integer iconRes;

        private Integer iconTint;

        private Integer textColor;

        private Integer hintColor;

        private Integer borderColor;

        private Integer cornerRadius;

        private Integer elevation;

        private Integer rotation;

        private Integer alpha;

        private Integer startDelay;

        private Integer endDelay;

        private Integer tickCount;

        private Integer stepCount;

        private Integer offset;

        private Integer speed;

        private Integer iconSize;

        private Integer lineSpacing;

        private android.graphics.Rect boundsRect;

        private android.graphics.Rect paddingRect;

        private android.graphics.Rect clipRect;

        private android.graphics.Rect insetsRect;

        private Boolean keepScreenOn;

        private Boolean autoDismiss;

        private Boolean cancelOnTouch;

        private Boolean fullscreen;

        /**
         * Set only through setDurationMillis; the long parameter there means any explicit value is
         * boxed rather than null.
         */
        private Long durationMillis;

        private Integer delayMillis;

        private Integer startValue;

        private Integer maxCount;

        private Integer step;

        private Integer frameCount;

        private Integer loopCount;

        private Integer stepSize;

        private Integer level;

        private Integer priority;

        private Integer mode;

        private Boolean silent;

        private Integer weight;

        private Boolean visible;

        private Integer sortOrder;

        private Integer zIndex;

        private Integer gapSize;

        /**
         * Each call creates a new TimerSettings from the current values; the copied boxed numbers
         * and strings are immutable, so later setter calls don't alter objects already built.
         */
        public TimerSettings build() {
            return new TimerSettings(this);
        }

        /**
         * The long argument is boxed to Long, so once this is called the field is never null again
         * on this builder.
         */
        public Builder setDurationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        /**
         * The primitive int parameter means this setter cannot put interval back to null.
         */
        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        /**
         * As with setInterval, the int parameter cannot reset delayMillis to the unset null state.
         */
        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        /**
         * Unlike the other setters this one takes an Integer, so passing null returns padding to
         * the unset state.
         */
        public Builder setPadding(Integer padding) {
            this.padding = padding;
            return this;
        }
    }
}
