/*
 * Callback that receives the handle of a plugin once it has loaded.
 */
package app.plugin.host;

import plugin.PluginHandle;

public interface PluginListener {

	void onPluginLoaded(PluginHandle pluginHandle);

}
