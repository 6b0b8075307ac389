/*
 * Process-wide map from each LoadedDiffPlugin's key to the plugin; a repeated key replaces the
 * earlier item, and getItems returns the live map.
 */
package state.registry;

import java.util.HashMap;

import meta.LoadedDiffPlugin;

public class ItemRegistry {

    public static ItemRegistry INSTANCE = new ItemRegistry();

    public HashMap<String, LoadedDiffPlugin> items = new HashMap<>();

    public static ItemRegistry getInstance() {
        return INSTANCE;
    }

    public void register(LoadedDiffPlugin item) {
        items.put(item.key, item);
    }

    public HashMap<String, LoadedDiffPlugin> getItems() {
        return items;
    }
}
