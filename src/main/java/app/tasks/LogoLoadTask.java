/*
 * Carries one of three deferred actions, picked by mode, with target and value cast to the types
 * that mode needs. A pair of the wrong types throws ClassCastException.
 */
package app.tasks;

import android.content.Context;

import com.selreno.mlauncher.meusapps.app1.Logo;

import app.selection.ItemFocusListener;
import app.selection.SelectableAppHolder;
import app.ui.CardViewHolder;
import app.ui.ItemClickCallback;
import app.update.AppItem;

// mode 1: a home card kept focus; mode 9: a grid card kept focus; mode 10: load app1's logo
public final class LogoLoadTask implements Runnable {
    private final int mode;
    private final Object target;
    private final Object value;

    public LogoLoadTask(int mode, Object target, Object value) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                // The adapter's listener may be unset, so the call is skipped when it is null.
                ItemClickCallback clickCallback = ((CardViewHolder) target).adapter.listener;
                if (clickCallback != null) {
                    clickCallback.onItemClicked((AppItem) value, true);
                }
                return;
            case 9:
                ItemFocusListener focusListener = ((SelectableAppHolder) target).adapter.listener;
                if (focusListener != null) {
                    focusListener.onItemFocused((AppItem) value, true);
                }
                return;
            // Covers mode 10 and any other value: target must be a Logo and value a Context.
            default:
                Logo.initFromDatabase((Logo) target, (Context) value);
        }
    }
}
