/*
 * Keeps one Room database holding the ItemApp table. getInstance is synchronized, so concurrent
 * first calls build a single instance. A schema version change drops the stored apps instead of
 * migrating them.
 */
package com.selreno.mlauncher.meusapps.banco;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {ItemApp.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract AppDao appDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "apps_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
