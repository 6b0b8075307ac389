/*
 * Allows plugin loading only in the main process.
 */
package app.dictionary.shared;

import com.torbedor.utils.ProcessUtil;

/**
 * 插件只在主进程加载
 */
public class PluginEnv {
    public static boolean canLoadPlugins() {
        return ProcessUtil.isMainProcess();
    }
}
