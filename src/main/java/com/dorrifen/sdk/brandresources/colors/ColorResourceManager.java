/*
 * Keeps brand colors in an in-memory map and mirrors them in MenuDatabase. convertColors flattens
 * the colors JSON into ColorResource rows, and convertToMap keys each row's value by its compound
 * key. updateCache then swaps that map in under a lock that getColor also takes. Database reads
 * and writes run on a fresh single-thread executor per call, while hasColors blocks on a future
 * from the DAO.
 */
package com.dorrifen.sdk.brandresources.colors;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrifen.sdk.data.local.ColorResource;
import com.dorrifen.sdk.data.local.MenuDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ColorResourceManager {

    private final MenuDatabase menuDatabase;

    private final Map<String, String> cacheMap = new HashMap<>();

    private static ColorResourceManager colorResourceManager;

    private static final String NORMAL_CONTRAST = "normal_contrast";

    private static final String HIGH_CONTRAST = "high_contrast";

    /**
     * Lazily creates one shared instance on the first call; the context is used only then, and
     * later calls ignore it.
     */
    public synchronized static ColorResourceManager get(Context context) {

        if (colorResourceManager == null) {
            ColorResourceManager.init(context);
        }
        return colorResourceManager;
    }

    static void init(Context context) {
        colorResourceManager = new ColorResourceManager(context);
    }

    public ColorResourceManager(Context context) {
        this.menuDatabase = MenuDatabase.getInstance(context);
    }

    public void loadLocalColorResources() {
        Executor executor = Executors.newSingleThreadExecutor();
        // The DAO read runs off the calling thread, and the cache is replaced only when it
        // finishes.
        executor.execute(()-> updateCache(convertToMap(menuDatabase.colorResourceDao().getColorResources())));
    }

    public Map<String, String> convertToMap(List<ColorResource> colorResources) {
        Map<String, String> resourceMap = new HashMap<>();
        // If two rows share a compound key, the later one in the list wins.
        for (ColorResource res : colorResources) {
            resourceMap.put(res.getCompoundKey(), res.getValue());
        }
        return resourceMap;
    }

    public void updateCache(Map<String, String> json) {
        // Clearing and refilling under the same lock as getLocalColor means a reader sees either
        // the whole old map or the whole new one.
        synchronized (cacheMap) {
            cacheMap.clear();
            cacheMap.putAll(json);
        }
    }

    public void clearCacheMap() {
        if (!cacheMap.isEmpty()) {
            cacheMap.clear();
        }
    }

    public String getColor(String key) {
        return getLocalColor(key);
    }

    private String getLocalColor(String key) {
        synchronized (cacheMap) {
            return cacheMap.get(key);
        }
    }

    public boolean hasColors() {
        try {
            // Waits for the DAO future; if it fails or the thread is interrupted, the trace is
            // printed and false is returned.
            return menuDatabase.colorResourceDao().hasColors().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<ColorResource> convertColors(final Map<String, JsonElement> colors) {
        List<ColorResource> colorResources = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : colors.entrySet()) {
            String colorRootKey = entry.getKey();
            JsonElement jsonElement = entry.getValue();
            // Root values that are not objects are skipped. For colors {"buttons": {"primary":
            // {"normal_contrast": "#000000"}, "normal_contrast": "#FFFFFF", "high_contrast":
            // "#111111"}}, this yields ("buttons", "primary", "#000000") and ("buttons", null,
            // "#FFFFFF"), and high_contrast is dropped.
            if(jsonElement.isJsonObject()) {
                JsonObject rootObject = jsonElement.getAsJsonObject();
                for(Map.Entry<String, JsonElement> rootObjectParams : rootObject.entrySet()) {
                    if(rootObjectParams.getValue().isJsonObject()) {
                        JsonObject paramsObject = rootObjectParams.getValue().getAsJsonObject();
                        // Only the normal_contrast value of a nested object is kept; if that key
                        // is absent, get returns null and getAsString throws.
                        String value = paramsObject.get(NORMAL_CONTRAST).getAsString();
                        ColorResource colorResource = new ColorResource(colorRootKey, rootObjectParams.getKey(), value);
                        colorResources.add(colorResource);
                    } else {
                        if (rootObjectParams.getKey().equals(HIGH_CONTRAST)) continue;
                        String value = rootObjectParams.getValue().getAsString();
                        ColorResource colorResource = new ColorResource(colorRootKey, null, value);
                        colorResources.add(colorResource);
                    }
                }
            }
        }
        return colorResources;
    }

    public void saveLocalColorResources(List<ColorResource> colorResources) {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                menuDatabase.colorResourceDao().insertColorResources(colorResources).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Deletes stored rows whose compound key is not in the new list, comparing each stored row
     * against every new one.
     */
    public void removeOldColorResources(List<ColorResource> newColorResources) {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Stream<ColorResource> stream = menuDatabase.colorResourceDao().getColorResources().stream();
            Predicate<ColorResource> predicate = colorResource -> newColorResources.stream()
                    .noneMatch(key -> key.getCompoundKey().equals(colorResource.getCompoundKey()));
            List<ColorResource> oldColorResources = stream.filter(predicate).collect(Collectors.toList());
            menuDatabase.colorResourceDao().removeOldColorResources(oldColorResources);
        });
    }

    /**
     * Reads every stored row and deletes them in one DAO call on a background thread.
     */
    public void removeAllColorResources() {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<ColorResource> oldColorResources = menuDatabase.colorResourceDao().getColorResources();
            menuDatabase.colorResourceDao().removeAllColorResources(oldColorResources);
        });
    }
}
