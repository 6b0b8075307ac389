/*
 * Adds bottom-navigation menu items, limited to MAX_ITEMS. Each added item is made exclusively
 * checkable, so checking one unchecks the others. Adding a submenu always throws.
 */
package app.navigation;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BottomMenuBuilder extends MenuBuilder {
  public static final int MAX_ITEMS = 5;

  public BottomMenuBuilder(Context context) {
    super(context);
  }

  @Override
  public MenuItem addInternal(int groupId, int itemId, int order, CharSequence title) {
    // The id is the item count after this add. With 5 items already present it is 6, which is
    // greater than 5, so the call throws before the menu changes.
    int id = size() + 1;
    if (id > MAX_ITEMS) {
      throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is "
          + MAX_ITEMS
          + ". Limit can be checked with BottomNavigationView#getMaxItemCount()");
    }
    // Change dispatch is paused around the add, so observers hear about the new item once, after
    // it has been marked exclusive.
    stopDispatchingItemsChanged();
    MenuItem item = super.addInternal(groupId, itemId, order, title);
    if (item instanceof MenuItemImpl) {
      ((MenuItemImpl) item).setExclusiveCheckable(true);
    }
    startDispatchingItemsChanged();
    return item;
  }

  @Override
  @NonNull
  public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
    throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
  }
}
