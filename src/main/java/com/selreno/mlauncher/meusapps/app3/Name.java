/*
 * Shows the name for app slot 3, read from the database while the view is built. The query runs on
 * a worker thread joined by the constructor, and a null, blank or unreadable name shows "Add App".
 */
package com.selreno.mlauncher.meusapps.app3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selreno.mlauncher.meusapps.banco.AppDatabase;

public class Name extends AppCompatTextView {

    private static final String DEFAULT_TEXT = "Add App";

    public Name(Context context) {
        super(context);
        init(context);
    }

    public Name(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Name(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String getNameFromDatabase(@NonNull Context context, int appId) {
        final String[] nameHolder = {null};

        Thread thread = new Thread(() -> {
            String dbName = AppDatabase.getInstance(context).appDao().getNameByAppId(appId);
            // Null becomes the default; otherwise the name is trimmed, possibly to empty, which
            // init replaces with the default.
            nameHolder[0] = dbName != null ? dbName.trim() : DEFAULT_TEXT;
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Handles an interrupted wait in which the worker never filled the holder.
        return nameHolder[0] != null ? nameHolder[0] : DEFAULT_TEXT;
    }

    private void init(@Nullable Context context) {
        if (context == null) {
            setText(DEFAULT_TEXT);
            return;
        }

        // The slot id is a literal here rather than a field.
        String appName = getNameFromDatabase(context, 3);
        // A trimmed-empty name counts as missing, so "   " shows the default text.
        if (appName == null || appName.trim().isEmpty()) {
            setText(DEFAULT_TEXT);
        } else {
            setText(appName.trim());
        }
    }
}
