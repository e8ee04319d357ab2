package com.dorrifen.sdk.data.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The app's local database: the string and color resources of the brand.
 */
@Database(entities = {StringResource.class, ColorResource.class}, version = 1, exportSchema = false)
public abstract class MenuDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "menu_database";

    private static volatile MenuDatabase instance;

    public abstract StringResourceDao stringResourceDao();

    public abstract ColorResourceDao colorResourceDao();

    // Double-checked locking on the volatile field builds one database per process. The
    // application context avoids holding on to an activity.
    public static MenuDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (MenuDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MenuDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }

    /**
     * Runs a query on the database's query executor, so callers may wait for it on any thread.
     */
    static <T> Future<T> submit(Callable<T> query) {
        FutureTask<T> task = new FutureTask<>(query);
        // Uses the instance directly, so getInstance must have run. The FutureTask passes any
        // exception from the query on to get().
        instance.getQueryExecutor().execute(task);
        return task;
    }
}
