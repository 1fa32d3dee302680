package com.alrino.blinkstore.api;

import android.view.MenuItem;

/**
 * Declares two callbacks that each take a MenuModel and a MenuItem, one named for preview and one
 * for selection.
 */
public interface MenuItemListener {
    void onMenuItemPreview(MenuModel menu, MenuItem item);
    void onMenuItemSelect(MenuModel menu, MenuItem item);
}
