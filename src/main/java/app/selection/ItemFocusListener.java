/*
 * Callback told when an app item gains or loses focus.
 */
package app.selection;

import app.update.AppItem;

public interface ItemFocusListener {
    void onItemFocused(AppItem item, boolean hasFocus);
}
