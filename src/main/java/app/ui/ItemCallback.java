package app.ui;

import app.update.AppItem;

/**
 * Receives an item and whether it gained or lost focus.
 */
public interface ItemCallback {
    void onItemFocused2(AppItem item, boolean hasFocus);
}
