/*
 * Process-wide cache of nearby directory venues exposed as LiveData. getVenues starts a fresh
 * search when there is no LiveData yet, when the directory needs a refresh or when the
 * shouldUpdate flag is set. It clears that flag right after the call starts, so the next getVenues
 * reuses the cached LiveData unless a flag is raised again.
 */
package com.dorrifen.menuwhite.loaders;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.Arrays;
import java.util.List;

public class NearestVenuesListLoader {

    private static NearestVenuesListLoader instance;

    private MutableLiveData<List<DirectoryVenue>> venues;

    private Context context;

    private MenuCoreModule coreModule = MenuCoreModule.get();

    private NearestVenuesListLoader(Context context) {
        this.context = context;
    }

    public static NearestVenuesListLoader get(Context context) {
        if (instance == null) {
            instance = new NearestVenuesListLoader(context);
        }
        return instance;
    }

    public LiveData<List<DirectoryVenue>> getVenues() {
        // Short-circuit order: neither core-module check runs while venues is still null.
        if (venues == null || coreModule.refreshDirectory() || coreModule.isShouldUpdate()) {
            venues = new MutableLiveData<>();
            callVenuesAPI();
            coreModule.setShouldUpdate(false);
        }
        return venues;
    }

    private void callVenuesAPI() {
        // The response array is wrapped with Arrays.asList, a fixed-size list; an error posts
        // null.
        coreModule.postDirectorySearchAsync(directorySearchResponse -> venues.postValue(
                Arrays.asList(directorySearchResponse.getDirectoryVenues())), error -> venues.postValue(null));
    }

    public void update(List<DirectoryVenue> directoryVenues) {
        if (venues == null) {
            venues = new MutableLiveData<>();
        }
        venues.postValue(directoryVenues);
    }
}
