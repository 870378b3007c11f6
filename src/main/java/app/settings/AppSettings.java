package app.settings;

/**
 * The analytics debug hook handed in through AppConfig: each channel reports the events it sends.
 */
public interface AppSettings {

    void log(String event, String key, String value);
}
