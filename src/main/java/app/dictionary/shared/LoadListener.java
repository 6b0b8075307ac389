/*
 * Callbacks for one plugin load: start and stop, and the outcome, which is either the loaded main
 * class, an install failure, a missing class or a plugin that is not usable.
 */
package app.dictionary.shared;

/**
 * 插件加载过程的回调
 */
public interface LoadListener {
    void onStart();

    void onStop();

    void onInstallFailed();

    void onLoaded(Class<?> mainClass);

    void onClassNotFound();

    void onNotUsable();
}
