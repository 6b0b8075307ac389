package plugin;

/**
 * Type only: plugins link to it.
 */
public class PluginCallback {
}
