/*
 * Room DAO for the color_resources table. Lists and deletes run on the calling thread, while
 * hasColors and insertColorResources hand their work to MenuDatabase.submit and return a Future.
 * The Future methods use the instance built by MenuDatabase.getInstance, so that must have run
 * first.
 */
package com.dorrifen.sdk.data.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Access to the stored brand colors. The Future methods run on the database query executor.
 */
@Dao
public abstract class ColorResourceDao {

    @Query("SELECT * FROM color_resources")
    public abstract List<ColorResource> getColorResources();

    @Query("SELECT EXISTS(SELECT 1 FROM color_resources)")
    abstract boolean hasColorRows();

    /**
     * REPLACE lets a row whose compound key is already stored overwrite the old row, so saving a
     * brand's colors again updates their values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(List<ColorResource> colorResources);

    @Delete
    public abstract void removeOldColorResources(List<ColorResource> colorResources);

    @Delete
    public abstract void removeAllColorResources(List<ColorResource> colorResources);

    /**
     * Calling get() on the result blocks until the EXISTS query has run; it gives true when at
     * least one color row is stored.
     */
    public Future<Boolean> hasColors() {
        return MenuDatabase.submit(this::hasColorRows);
    }

    /**
     * The callable returns null because a Future<Void> has no value; get() only signals that the
     * insert finished or rethrows its failure.
     */
    public Future<Void> insertColorResources(List<ColorResource> colorResources) {
        return MenuDatabase.submit(() -> {
            insert(colorResources);
            return null;
        });
    }
}
