/*
 * Room DAO for the string_resources table. The abstract queries run on the calling thread, and
 * each public Future method wraps one of them in MenuDatabase.submit so it runs on the query
 * executor. getStringLiveData instead returns Room's LiveData, which re-runs its query when the
 * table changes. The Future methods need MenuDatabase.getInstance to have run first.
 */
package com.dorrifen.sdk.data.local;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Access to the stored strings. The Future methods run on the database query executor.
 */
@Dao
public abstract class StringResourceDao {

    @Query("SELECT EXISTS(SELECT 1 FROM string_resources)")
    abstract boolean hasStrings();

    /**
     * Looks up by the key and language columns rather than the compound key, and gives null when
     * no row matches.
     */
    @Query("SELECT * FROM string_resources WHERE `key` = :key AND language = :language LIMIT 1")
    abstract StringResource findStringResource(String key, String language);

    /**
     * The LiveData holds null while no row matches and updates after later inserts into the table.
     */
    @Query("SELECT value FROM string_resources WHERE `key` = :key AND language = :language LIMIT 1")
    public abstract LiveData<String> getStringLiveData(String key, String language);

    @Query("SELECT EXISTS(SELECT 1 FROM string_resources WHERE language = :language)")
    abstract boolean hasLanguage(String language);

    /**
     * Uses SQL LIKE, so the caller passes wildcards, e.g. "en%" matches a stored "en-US". Without
     * ORDER BY it is not fixed which match comes first.
     */
    @Query("SELECT language FROM string_resources WHERE language LIKE :languagePattern LIMIT 1")
    abstract String findLanguageLike(String languagePattern);

    @Query("SELECT * FROM string_resources WHERE language = :language")
    public abstract List<StringResource> getStringResources(String language);

    @Query("SELECT * FROM string_resources")
    public abstract List<StringResource> getStringResources();

    /**
     * REPLACE overwrites a row with the same compound key, so a key and language stored again take
     * the new value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(List<StringResource> stringResources);

    @Delete
    public abstract void removeOldResources(List<StringResource> stringResources);

    /**
     * get() gives true once any string row exists, in any language.
     */
    public Future<Boolean> isStringsExist() {
        return MenuDatabase.submit(this::hasStrings);
    }

    /**
     * get() gives the stored row, or null when none exists for this key and language.
     */
    public Future<StringResource> getStringResource(String key, String language) {
        return MenuDatabase.submit(() -> findStringResource(key, language));
    }

    /**
     * Exact match on the language column; use isLanguageContains for a partial match.
     */
    public Future<Boolean> isLanguageExist(String language) {
        return MenuDatabase.submit(() -> hasLanguage(language));
    }

    /**
     * The first stored language matching the LIKE pattern, or null.
     */
    public Future<String> isLanguageContains(String languagePattern) {
        return MenuDatabase.submit(() -> findLanguageLike(languagePattern));
    }

    /**
     * The callable returns null because Future<Void> has no value; get() waits for the insert and
     * rethrows its failure.
     */
    public Future<Void> insertStringResources(List<StringResource> stringResources) {
        return MenuDatabase.submit(() -> {
            insert(stringResources);
            return null;
        });
    }
}
