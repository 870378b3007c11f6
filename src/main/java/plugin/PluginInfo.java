/*
 * Holds a plugin's class, exposed through a read-only getter.
 */
package plugin;

public class PluginInfo {

    private Class<?> pluginClass;


    public Class<?> getPluginClass() {
        return pluginClass;
    }
}
