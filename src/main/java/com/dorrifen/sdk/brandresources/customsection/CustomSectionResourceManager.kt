/*
 * Holds one process-wide CCCustomSection slot behind a lazily created singleton. Callers obtain
 * the instance through get(), then store or read the section under that instance's lock.
 */
package com.dorrifen.sdk.brandresources.customsection

class CustomSectionResourceManager private constructor() {

    companion object {
        @Volatile
        private lateinit var customSectionResourceManager: CustomSectionResourceManager

        @Synchronized
        fun get(): CustomSectionResourceManager {
            // The check and the assignment both run under the companion's lock, so concurrent
            // first calls create only one instance.
            if (!this::customSectionResourceManager.isInitialized) {
                customSectionResourceManager = CustomSectionResourceManager()
            }
            return customSectionResourceManager
        }
    }

    @Synchronized
    fun getCustomSection(): CCCustomSection? = customSection

    @Synchronized
    fun updateCustomSection(ccCustomSection: CCCustomSection) {
        this.customSection = ccCustomSection
    }

    /**
     * Null until updateCustomSection first runs; each update replaces the previous value outright.
     */
    private var customSection: CCCustomSection? = null
}
