/*
 * Keeps a single process-wide CustomTab behind a lazily created singleton. Obtain the instance via
 * get(), then read or replace the tab, with each access synchronized on that instance.
 */
package com.dorrifen.sdk.brandresources.customtab

class CustomTabResourceManager private constructor() {

    companion object {
        @Volatile
        private lateinit var customTabResourceManager: CustomTabResourceManager

        @Synchronized
        fun get(): CustomTabResourceManager {
            if (!this::customTabResourceManager.isInitialized) {
                customTabResourceManager = CustomTabResourceManager()
            }
            return customTabResourceManager
        }
    }

    @Synchronized
    fun getCustomTab(): CustomTab? = customTab

    @Synchronized
    fun updateCustomTab(customTab: CustomTab) {
        this.customTab = customTab
    }

    /**
     * Null until updateCustomTab first runs.
     */
    private var customTab: CustomTab? = null
}
