/*
 * Holds a single fixed application key constant.
 */
package app.plugin.host;

public final class PluginConfig
{
	public static final String APP_KEY = "sd05";
}
