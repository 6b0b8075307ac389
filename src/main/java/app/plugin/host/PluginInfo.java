/*
 * Plain mutable record for one plugin: identity, file path, version, type, icon URL, and install
 * and enable flags.
 */
package app.plugin.host;

public class PluginInfo {
    public String pluginId;
    public String pluginName;
    public String pluginPath;
    public int versionCode;
    public PluginType type;
    public String iconUrl;
    public boolean installed;
    public boolean enabled;
}
