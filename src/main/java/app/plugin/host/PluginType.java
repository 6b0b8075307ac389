/*
 * The four plugin kinds a PluginInfo can hold in its type field.
 */
package app.plugin.host;

public enum PluginType
{
	Fee,
	Reader,
	Updater,
	Service
}
