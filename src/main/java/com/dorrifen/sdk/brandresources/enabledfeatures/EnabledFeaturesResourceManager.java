package com.dorrifen.sdk.brandresources.enabledfeatures;

/**
 * This class describes a manager that updates the feature settings
 */
public class EnabledFeaturesResourceManager {

    private static EnabledFeaturesResourceManager enabledFeaturesResourceManager;
    private final Object lock = new Object();
    private EnabledFeatures updatedEnabledFeatures;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls create
     * only one.
     */
    public static synchronized EnabledFeaturesResourceManager get() {
        if (enabledFeaturesResourceManager == null) {
            init();
        }

        return enabledFeaturesResourceManager;
    }

    /**
     * Replaces the shared instance, discarding any features stored on the previous one.
     */
    static void init() {
        enabledFeaturesResourceManager = new EnabledFeaturesResourceManager();
    }

    /**
     * Update feature settings
     *
     * @param enabledFeatures - feature settings
     */
    public void updateEnabledFeatures(EnabledFeatures enabledFeatures) {
        // Guards the reference so readers on other threads see the latest update.
        synchronized (lock) {
            updatedEnabledFeatures = enabledFeatures;
        }
    }

    /**
     * Retrieve updated values stored within the resource manager
     *
     * @return EnabledFeatures
     */
    public EnabledFeatures getUpdatedEnabledFeatures() {
        // Returns null until updateEnabledFeatures has been called.
        synchronized (lock) {
            return updatedEnabledFeatures;
        }
    }
}
