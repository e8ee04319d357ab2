/*
 * Serves localized strings by key and fills {{name}} placeholders from StringResourceParameter
 * values. The single instance, built by init and returned by get, picks a language tag from the
 * current Locale and the rows stored in MenuDatabase. It then fills an in-memory cache for that
 * language on a background thread. Lookups check the cache first and fall back to the database,
 * either by blocking on a future or through LiveData. A Volley request replaces the cache with the
 * server's strings, saves them, deletes stored rows the server no longer sends, and records the
 * time used to limit loadResourcesByTime.
 */
package com.dorrifen.sdk.resources;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.android.volley.Response;
import com.dorrifen.R;
import com.dorrifen.sdk.data.local.MenuDatabase;
import com.dorrifen.sdk.data.local.StringResource;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.GetStringResourcesRequest;
import com.dorrifen.sdk.utils.Preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StringResourceManager {
    /**
     * Fallback returned when a key has no stored row or the database read fails.
     */
    public static final String UNKNOWN = "unknown";

    /**
     * Refresh interval in hours, turned into milliseconds in shouldUpdateStrings.
     */
    private static final int UPDATE_PERIOD = 12;
    private static final int DEBUG_UPDATE_PERIOD = 5;

    private static String DEFAULT_LANGUAGE;
    private static StringResourceManager stringResourceManager;

    private Context context;

    /**
     * Keys are each resource's compoundKey, and lookups build them as key + "-" + language. Every
     * read and write locks on this map itself.
     */
    private final HashMap<String, String> cacheMap = new HashMap<>();
    private String currentLanguage;
    /**
     * Starts as the device default. It changes only through onLocaleChanged.
     */
    private Locale currentLocale = Locale.getDefault();
    private MenuDatabase menuDatabase;

    public static synchronized StringResourceManager get() {
        // Returns null until init has run.
        return stringResourceManager;
    }

    /**
     * DEFAULT_LANGUAGE is set before the instance is built, so the language lookup in the
     * constructor can fall back to it on the first init.
     */
    public static void init(Context context) {
        DEFAULT_LANGUAGE = context.getString(R.string.app_lang);
        stringResourceManager = new StringResourceManager(context);
    }

    /**
     * Chooses the language and starts the cache load right away, so the database must be usable at
     * construction.
     */
    StringResourceManager(Context context) {
        this.context = context;
        this.menuDatabase = MenuDatabase.getInstance(context);

        initData();
    }

    private void initData() {
        // The cache load runs on another thread. Until it finishes, lookups fall through to the
        // database.
        currentLanguage = defineLanguageFromDB(currentLocale);

        loadLocalStringResources(currentLanguage);
    }

    public void loadResourcesByTime(String customizationSetId) {
        // Skips the request when the last recorded update is less than 12 hours old.
        if (shouldUpdateStrings()) {
            loadResources(customizationSetId, null, null);
        }
    }

    public void loadResourcesByTime(String customizationSetId, Response.Listener responseListener, Response.ErrorListener errorListener) {
        if (shouldUpdateStrings()) {
            loadResources(customizationSetId, responseListener, errorListener);
        }
    }

    /**
     * Always sends the request, with no time check.
     */
    public void loadResources(String customizationSetId, Response.Listener responseListener, Response.ErrorListener errorListener) {
        loadRemoteStringResources(customizationSetId, responseListener, errorListener);
    }

    public void onLocaleChanged(Locale locale) {
        // Compares "language-country" strings without regard to case. For example, en-US against
        // en-us counts as no change, so nothing reloads.
        if (!getLocaleToString(currentLocale).equalsIgnoreCase(getLocaleToString(locale))) {
            currentLocale = locale;
            initData();
        }
    }

    public boolean isStringsExist() {
        boolean exist = false;
        try {
            // Blocks the calling thread until the query finishes. An interrupt or a query failure
            // yields false.
            exist = menuDatabase.stringResourceDao().isStringsExist().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return exist;
    }

    public String getString(String key, StringResourceParameter... parameters) {
        return getString(key, getCurrentLanguage(), parameters);
    }

    private String getString(String key, String language, StringResourceParameter... parameters) {
        String localString = getLocalString(key, language);

        // Only a non-empty string gets placeholders filled. Each parameter replaces every
        // "{{name}}" in turn, for example "{{quantity}} items" with QUANTITY=5 gives "5 items".
        if (!TextUtils.isEmpty(localString)) {
            for (StringResourceParameter parameter : parameters) {
                localString = localString.replace("{{" + parameter.getParameter() + "}}", parameter.getValue());
            }
        }
        return localString;
    }

    public boolean hasString(String key) {
        // False when the resolved text is the literal two-quote string or the UNKNOWN fallback. It
        // resolves the key twice.
        return !getString(key).equals("\"\"") && !getString(key).equals("unknown");
    }

    public LiveData<String> getStringAsync(String key, StringResourceParameter... parameters) {
        return getStringAsync(key, getCurrentLanguage(), parameters);
    }

    private LiveData<String> getStringAsync(String key, String language, StringResourceParameter... parameters) {
        // switchMap follows the source: each new value from the cache or database is filled and
        // wrapped in a fresh LiveData.
        return Transformations.switchMap(getLocalStringAsync(key, language), localString -> {

            if (!TextUtils.isEmpty(localString)) {
                for (StringResourceParameter parameter : parameters) {
                    localString = localString.replace("{{" + parameter.getParameter() + "}}", parameter.getValue());
                }
            }

            MutableLiveData<String> liveData = new MutableLiveData<>();
            liveData.setValue(localString);
            return liveData;
        });
    }

    /**
     * An empty or missing cache entry falls back to a blocking database read. That read returns
     * UNKNOWN rather than null when no row exists.
     */
    private synchronized String getLocalString(String key, String language) {
        String result = null;
        synchronized (cacheMap) {
            result = cacheMap.get(key + "-" + language);
        }
        if (TextUtils.isEmpty(result)) {
            result = getStringFromDb(key, language);
        }
        return result;
    }

    private synchronized LiveData<String> getLocalStringAsync(String key, String language) {
        String result = null;
        synchronized (cacheMap) {
            result = cacheMap.get(key + "-" + language);
        }

        // A cache hit is wrapped in LiveData that already holds its value. A miss returns the
        // database LiveData, which keeps updating as rows change.
        if (TextUtils.isEmpty(result)) {
            return getStringLiveDataFromDb(key, language);
        } else {
            MutableLiveData<String> data = new MutableLiveData<>();
            data.setValue(result);
            return data;
        }
    }

    private String getStringFromDb(String key, String language) {
        StringResource stringResource = null;
        try {
            stringResource = menuDatabase.stringResourceDao().getStringResource(key, language).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        // A missing row or a failed future both give UNKNOWN.
        return stringResource != null ? stringResource.value : UNKNOWN;


    }

    private LiveData<String> getStringLiveDataFromDb(String key, String language) {
        return menuDatabase.stringResourceDao().getStringLiveData(key, language);
    }

    private void loadRemoteStringResources(String customizationSetId, Response.Listener responseListener, Response.ErrorListener errorListener) {
        VolleySingleton.getInstance(context).addToRequestQueue(new GetStringResourcesRequest(context, customizationSetId,
                response -> {
                    // The cache, the stored rows and the timestamp change only when the response
                    // carries a resource list. The listeners below run either way.
                    if (response != null && response.getStringResources() != null) {
                        updateCache(convertToMap(response.getStringResources()));
                        saveLocalStringResources(response.getStringResources());
                        removeOldStringResources(response.getStringResources());

                        // The language is re-chosen only while it is still the default. The
                        // default may have been picked only because the database had no rows for
                        // the locale yet.
                        if (currentLanguage.equalsIgnoreCase(DEFAULT_LANGUAGE)) {
                            currentLanguage = defineLanguageFromResponse(currentLocale, response.getStringResources());
                        }
                        // Because the timestamp is set only here, a failed or empty response lets
                        // the next loadResourcesByTime call try again.
                        Preferences.setLastDateUpdateStringResources(context, System.currentTimeMillis());

                    }
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                },
                error -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }));
    }

    /**
     * Tries three checks in order. First an exact "language-country" match, then any tag
     * containing the locale's language code, then any tag containing DEFAULT_LANGUAGE, and finally
     * DEFAULT_LANGUAGE itself. For example, locale fr-CA with only fr-FR rows fails the first
     * check and returns "fr-FR" from the second.
     */
    private String defineLanguageFromResponse(final Locale locale, List<StringResource> stringResources) {

        String localeToString = getLocaleToString(locale);
        synchronized (cacheMap) {
            for (StringResource stringResource : stringResources) {
                if (stringResource.language.equalsIgnoreCase(localeToString)) {
                    return localeToString;
                }
            }

            for (StringResource stringResource : stringResources) {

                if (stringResource.language.contains(locale.getLanguage())) {
                    return stringResource.language;
                }

            }

            for (StringResource stringResource : stringResources) {

                if (stringResource.language.contains(DEFAULT_LANGUAGE)) {
                    return stringResource.language;
                }
            }

            return DEFAULT_LANGUAGE;
        }

    }

    /**
     * Same order of checks as defineLanguageFromResponse, but it asks the database. The later
     * checks pass the language code plus "%" as a prefix pattern. Any query failure ends in
     * DEFAULT_LANGUAGE.
     */
    private String defineLanguageFromDB(final Locale locale) {
        String localeToString = getLocaleToString(locale);

        try {
            if (menuDatabase.stringResourceDao().isLanguageExist(localeToString).get()) {
                return localeToString;
            }

            String languageCompat = menuDatabase.stringResourceDao().isLanguageContains(locale.getLanguage() + "%").get();

            if (!TextUtils.isEmpty(languageCompat)) {
                return languageCompat;
            }

            languageCompat = menuDatabase.stringResourceDao().isLanguageContains(DEFAULT_LANGUAGE + "%").get();

            if (!TextUtils.isEmpty(languageCompat)) {
                return languageCompat;
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return DEFAULT_LANGUAGE;
    }

    public String getCurrentLanguage() {
        // Chooses the language lazily if it is still empty, for example when a lookup arrives
        // before one has been set.
        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = defineLanguageFromDB(currentLocale);
        }

        return currentLanguage;
    }

    private boolean shouldUpdateStrings() {
        long lastUpdate = Preferences.getLastDateUpdateStringResources(context);
        // For example, a last update 13 hours ago gives 13h > 12h, so the strings reload. A last
        // update 11 hours ago does not.
        return System.currentTimeMillis() - lastUpdate > TimeUnit.HOURS.toMillis(UPDATE_PERIOD);
    }

    private void loadLocalStringResources(final String language) {
        // Each call makes a new single-thread executor. The cache then holds only this language's
        // rows, replacing whatever was there.
        Executors.newSingleThreadExecutor().execute(() -> {
            List<StringResource> stringResources = menuDatabase.stringResourceDao().getStringResources(language);
            updateCache(convertToMap(stringResources));
        });
    }

    private void saveLocalStringResources(List<StringResource> stringResources) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                menuDatabase.stringResourceDao().insertStringResources(stringResources).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

        });
    }

    private void removeOldStringResources(List<StringResource> remoteStringResources) {
        Executors.newSingleThreadExecutor().execute(() -> {

            List<StringResource> stringResources =
                    menuDatabase.stringResourceDao()
                            .getStringResources();

            // A stored row is kept only if some remote resource has the same compoundKey. Each
            // stored row is compared against the whole remote list.
            Predicate<StringResource> stringPredicate = stringResource -> remoteStringResources.stream().noneMatch(remoteStringResource -> remoteStringResource.compoundKey.equals(stringResource.compoundKey));

            List<StringResource> removedStringResources = stringResources
                    .stream()
                    .filter(stringPredicate)
                    .collect(Collectors.toList());

            menuDatabase.stringResourceDao().removeOldResources(removedStringResources);

            // If any removed row was in the current language, the language is chosen again and the
            // cache reloaded, so lookups stop finding deleted strings.
            if (removedStringResources.stream().anyMatch(stringResource -> stringResource.language.equalsIgnoreCase(currentLanguage))) {
                initData();
            }

        });

    }

    private void updateCache(HashMap map) {
        synchronized (cacheMap) {
            // Clears and refills under one lock, so readers never see a half-replaced map.
            cacheMap.clear();
            cacheMap.putAll(map);
        }
    }

    private HashMap convertToMap(List<StringResource> stringResources) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (StringResource stringResource : stringResources) {
            hashMap.put(stringResource.compoundKey, stringResource.value);
        }
        return hashMap;
    }

    private String getLocaleToString(Locale locale) {
        // For example, Locale("en", "US") gives "en-US". A null locale gives an empty string.
        return locale != null ? locale.getLanguage() + "-" + locale.getCountry() : "";
    }
}
