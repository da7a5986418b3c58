/*
 * Builds the two leading cards of a home row, the store and add-app, each marked installed with no
 * logo URL or version.
 */
package app.launcher;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.List;

import app.update.AppItem;

/**
 * The fixed cards that every home row starts with.
 */
public final class FixedApps {
    private FixedApps() {
    }

    /**
     * Returns a new mutable list on each call, so a caller can append its row's apps without
     * affecting other rows.
     */
    public static List<AppItem> create(Context context) {
        List<AppItem> items = new ArrayList<>();
        items.add(new AppItem("Loja", ContextCompat.getDrawable(context, R.drawable.channel_svgrepo_com), null, "com.getapps", null, true));
        items.add(new AppItem("Add App", ContextCompat.getDrawable(context, R.drawable.add), null, "com.addapp", null, true));
        return items;
    }
}
