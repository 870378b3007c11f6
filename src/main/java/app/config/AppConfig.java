/*
 * Collects process, application, logging, channel, settings and app-id values for app start-up
 * into one object. AppConfigBuilder takes each value through a chained setter that stores it and
 * returns the same builder. build hands the builder to the private constructor, which copies every
 * field across. Values never set stay null or false. The application, channel list and settings
 * object are passed by reference, so later changes to those objects show through the built config.
 * The builder keeps its state, so calling build again gives a new config holding the builder's
 * current values.
 */
package app.config;

import android.app.Application;

import app.settings.AppSettings;

import java.util.List;

public class AppConfig {
    public String processName;
    public Application application;
    public boolean verbose;
    public boolean logEnabled;

    public List<String> channels;
    public AppSettings config;
    public String appId;

    /**
     * Private, so a config can only be made through AppConfigBuilder.build.
     */
    private AppConfig(AppConfigBuilder builder) {
        this.processName = builder.processName;
        this.application = builder.application;
        this.verbose = builder.verbose;
        this.logEnabled = builder.logEnabled;

        this.channels = builder.channels;
        this.config = builder.config;
        this.appId = builder.appId;
    }

    public static class AppConfigBuilder {
        private String processName;
        private Application application;
        private boolean verbose;
        private boolean logEnabled;
        private List<String> channels;
        private AppSettings config;

        private String appId;

        public AppConfig build() {
            return new AppConfig(this);
        }

        public AppConfigBuilder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        public AppConfigBuilder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public AppConfigBuilder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public AppConfigBuilder setConfig(AppSettings config) {
            this.config = config;
            return this;
        }

        public AppConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AppConfigBuilder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public AppConfigBuilder setChannels(List<String> channels) {
            this.channels = channels;
            return this;
        }
    }

}
