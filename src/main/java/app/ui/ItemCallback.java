package app.ui;

import app.update.AppItem;

/**
 * Receives the item whose info page should open and whether its installed version needs an update.
 */
public interface ItemCallback {
    void onAppInfoRequested(AppItem item, boolean updateRequired);
}
