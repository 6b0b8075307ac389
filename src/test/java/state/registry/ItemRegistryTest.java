/*
 * Checks that ItemRegistry keys entries by LoadedDiffPlugin.key, so registering a second plugin
 * under the same key replaces the first in getItems.
 */
package state.registry;

import static org.junit.Assert.assertSame;

import meta.LoadedDiffPlugin;

import org.junit.Test;

public class ItemRegistryTest {

    @Test
    public void registerKeepsMetaByPluginKey() {
        LoadedDiffPlugin first = new LoadedDiffPlugin();
        first.key = "p";
        LoadedDiffPlugin second = new LoadedDiffPlugin();
        second.key = "p";
        ItemRegistry.getInstance().register(first);
        ItemRegistry.getInstance().register(second);
        assertSame(second, ItemRegistry.getInstance().getItems().get("p"));
    }
}
