/*
 * A process-wide concurrent map; like any ConcurrentHashMap, it rejects null keys and values.
 */
package j3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件配置缓存，ClassLoader 变化时清空
 */
public class PluginConfigCache {
    public static final Map<String, Object> cache = new ConcurrentHashMap<>();
}
