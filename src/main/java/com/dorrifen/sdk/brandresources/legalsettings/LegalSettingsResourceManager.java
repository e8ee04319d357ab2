/*
 * Holds the latest list of legal settings for the whole process. get() lazily creates one shared
 * instance under the class lock. updateList replaces the stored list reference and
 * getUpdatedLegalSettings reads it, both guarded by a private lock object.
 */
package com.dorrifen.sdk.brandresources.legalsettings;

import java.util.List;

public class LegalSettingsResourceManager {

    private static LegalSettingsResourceManager legalSettingsResourceManager;
    private final Object lock = new Object();

    private List<LegalSettings> updatedLegalSettings;

    public static synchronized LegalSettingsResourceManager get() {
        if (legalSettingsResourceManager == null) {
            init();
        }
        return legalSettingsResourceManager;
    }

    /**
     * Calling this again replaces the instance, so any list stored on the old one is dropped.
     */
    static void init() {
        legalSettingsResourceManager = new LegalSettingsResourceManager();
    }


    public void updateList(List<LegalSettings> legalSettingsList) {
        synchronized (lock) {
            updatedLegalSettings = legalSettingsList;
        }
    }
    
    public List<LegalSettings> getUpdatedLegalSettings() {
        synchronized (lock) {
            return updatedLegalSettings;
        }
    }
}
