/*
 * Describes a plugin by name, checks whether it is compatible with a host, and defines key strings
 * for plugin id, name, type and version.
 */
package app.plugin.host;

public interface PluginDescriptor
{

	String KEY_ID = "plug_id";

	String KEY_NAME = "plug_name";

	String KEY_TYPE = "plug_type";

	String KEY_VERSION_CODE = "plug_version_code";

	String KEY_VERSION_NAME = "plug_version_name";

	boolean isCompatible(PluginHost pluginHost);

	String getName();
}
