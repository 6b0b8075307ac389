package settings;

/**
 * Type only: plugins link to it.
 */
public class PluginSettings {
}
