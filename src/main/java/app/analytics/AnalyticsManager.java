/*
 * Keeps one process-wide analytics setup built from an AppConfig. init checks the config, then
 * creates the single instance once. That step copies the config fields and turns each channel name
 * in config.channels into an AnalyticsEventListener. Callers read the listeners and settings
 * through getInstance, which returns null until init has run. Only the first init builds the
 * instance; later calls still validate their argument but leave the existing setup unchanged.
 */
package app.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.fz.analytics.c_firebase.FirebaseHelper;

import analytics.facebook.FacebookAnalyticsTracker;
import app.bridge.ForwardingListener;
import app.config.AppConfig;
import appsflyer.events.AppsFlyerEventTracker;
import glaevents.GlaEventTracker;
import jetlore.JetloreTracker;
import app.settings.AppSettings;
import listener.AnalyticsEventListener;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {
    /**
     * Volatile so the double-checked locking in createInstance publishes a fully constructed
     * object to other threads; stays null until init succeeds.
     */
    private static volatile AnalyticsManager instance = null;

    //private constructor
    private AnalyticsManager(AppConfig config) {
        this.config=config;
        this.appKey=config.processName;
        this.application=config.application;
        this.debug=config.verbose;
        this.enabled=config.logEnabled;
        this.options=config.config;
        this.tag=config.appId;
        // Channels are built from the names in the config; if no name yields a listener, channels
        // stays null.
        addChannels(config.channels);
    }

    /**
     * 添加Channel
     * @param channel
     */
    private void addChannel(String channel){
        // Null or empty names return before the list is created, so a config holding only such
        // names leaves channels null.
        if(TextUtils.isEmpty(channel)) return;

        if(channels==null){
            channels=new ArrayList<>();
        }
        AnalyticsEventListener listener = null;
        // Names are matched exactly and case-sensitively, so "Firebase" matches nothing; an
        // unknown name leaves listener null and is dropped without error.
        switch (channel){
            case "jetlore":
                listener = new JetloreTracker();
                break;
            case "firebase":
                listener = new FirebaseHelper();
                break;
            case "gla":
                listener = new GlaEventTracker();
                break;
            case "googleanalytics":
                listener = new ForwardingListener();
                break;
            case "fb":
                listener = new FacebookAnalyticsTracker();
                break;
            case "appsflyer":
                listener = new AppsFlyerEventTracker();
                break;
        }
        // Each case creates a new instance, so whether a repeated name is skipped depends on the
        // listener's equals.
        if(listener != null && !channels.contains(listener)){
            channels.add(listener);
        }
    }

    /**
     * 添加Channel列表
     * @param listeners
     */
    private void addChannels(List<String> listeners){
        // A null or empty list adds nothing and leaves channels null.
        if(listeners!=null && listeners.size()>0){
            for(String channel:listeners){
                addChannel(channel);
            }
        }
    }

    private String appKey;
    private Application application;
    private boolean debug;
    private boolean enabled;
    private AppSettings options;
    private String tag;

    /**
     * 渠道列表
     */
    private List<AnalyticsEventListener> channels;

    private AppConfig config;

    public String getAppKey() {
        return appKey;
    }

    public AppConfig getConfig() {
        return config;
    }

    //获取当前调用的Application
    public Application getApplication() {
        return application;
    }

    //获取配置参数
    public AppSettings getOptions() {
        return options;
    }

    //获取渠道列表
    public List<AnalyticsEventListener> getChannels(){
        // Returns the manager's own list, not a copy, or null when no channel was added.
        return channels;
    }

    //返回是否开启调试模式
    public boolean isDebug(){
        return debug;
    }

    //返回sdk是否可用
    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Returns null before init; there is no lazy creation here.
     */
    public static AnalyticsManager getInstance(){
        return instance;
    }

    /**
     * 初始化方法
     */
    public static void init(AppConfig config){
        // These checks run on every init call, even after the instance exists, so a bad config
        // still throws.
        if(config == null){
            throw new IllegalArgumentException("analytics config can not be null");
        }
        if(config.application == null ){
            throw new IllegalArgumentException("analytics context can not be null");
        }
        createInstance(config);
    }

    private static void createInstance(AppConfig config){
        // Only the first call creates the instance, and the second null check inside the lock
        // stops two racing threads from both doing so; any later config is ignored.
        if(instance==null){
            synchronized(AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager(config);
                }
            }
        }
    }

}
