/*
 * Receives the clicked app item together with the usedLonger flag.
 */
package app.ui;

import app.update.AppItem;

public interface ItemClickCallback {
    void onItemClicked(AppItem item, boolean usedLonger);
}
