package com.bumptech.glide;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.List;

import app.update.AppItem;

/**
 * Launcher code (not Glide's) that the shrinker moved into this package: the fixed cards that
 * every home row starts with.
 */
public final class c {
    private c() {
    }

    public static List<AppItem> k(Context context) {
        List<AppItem> items = new ArrayList<>();
        items.add(new AppItem("Loja", ContextCompat.getDrawable(context, R.drawable.channel_svgrepo_com), null, "com.getapps", null, true));
        items.add(new AppItem("Add App", ContextCompat.getDrawable(context, R.drawable.add), null, "com.addapp", null, true));
        return items;
    }
}
