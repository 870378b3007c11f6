/*
 * Contract for initializing with a Context and returning PluginInfo entries.
 */
package plugin;

import android.content.Context;

import java.util.List;

public interface PluginLoader {

    public void initialize(Context context);

    public List<PluginInfo> loadPlugins(Context context);

}
