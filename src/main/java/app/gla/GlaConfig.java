/*
 * Holds the settings GlaTracker reads: application, app key, debug flag, user id, upload mode and
 * timer interval. A config comes either from the no-arg constructor with its fixed defaults or
 * from the Builder, whose build copies the builder's fields into a new instance. GlaTracker.init
 * fills in the application when it is missing.
 */
package app.gla;

import android.app.Application;

import app.device.HeaderInterceptor.ClientInfo;

/**
 * <pre>
 *
 * 创建SDK配置信息
 *
 * <pre>
 */
public class GlaConfig {
    public String appKey;

    public boolean debug;

    public Application application;

    public String userId;

    public String channel;

    /**
     * GlaTracker treats 0 as real-time mode (each event is sent at once and the cache timer starts
     * with 5) and 1 as timer mode (events are only cached and the timer uses timerInterval); any
     * other value starts no timer and sends nothing.
     */
    public int uploadMode;

    /**
     * Used only in upload mode 1, where it is passed unchanged to CacheUploader.startTimer.
     */
    public long timerInterval;

    public ClientInfo networkConfig;

    public String serverIp;

    /**
     * These defaults are what GlaTracker.init uses when it is given a null config.
     */
    public GlaConfig() {
        debug = false;
        // REAL_TIME_MODE
        uploadMode = 0;
        timerInterval = 10;
    }

    /**
     * GlaTracker.init calls this only when application is still null, so a value already set is
     * kept.
     */
    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Builder fields start at Java defaults, so an unset timerInterval is 0 rather than the 10 the
     * no-arg constructor gives, and an unset uploadMode is 0.
     */
    public static class Builder {
        private Application application;

        private int uploadMode;

        private boolean debug;

        private String appKey;

        private String userId;

        private String channel;

        private long timerInterval;

        private ClientInfo networkConfig;

        public Builder() {

        }

        /**
         * Each call makes a new GlaConfig from the builder's current values, so the builder can be
         * reused.
         */
        public GlaConfig build() {
            return new GlaConfig(this);
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setUploadMode(int uploadMode) {
            this.uploadMode = uploadMode;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setTimerInterval(long timerInterval) {
            this.timerInterval = timerInterval;
            return this;
        }
    }

    /**
     * Package-private, so outside the package a config with builder values can only come from
     * Builder.build.
     */
    GlaConfig(Builder builder) {
        this.application = builder.application;
        this.debug = builder.debug;
        this.uploadMode = builder.uploadMode;
        this.appKey = builder.appKey;
        this.userId = builder.userId;
        this.channel=builder.channel;
        this.timerInterval = builder.timerInterval;
        this.networkConfig = builder.networkConfig;
    }
}
