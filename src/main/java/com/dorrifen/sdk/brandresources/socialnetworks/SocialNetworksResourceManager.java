/*
 * Holds the latest list of social networks for the whole process. get() lazily creates one shared
 * instance under the class lock. updateSocialNetworks swaps the stored list reference and
 * getUpdatedSocialNetworks reads it, both guarded by a private lock object.
 */
package com.dorrifen.sdk.brandresources.socialnetworks;

import java.util.List;

public class SocialNetworksResourceManager {

    private static SocialNetworksResourceManager socialNetworksResourceManager;
    private final Object lock = new Object();


    private List<SocialNetwork> updatedSocialNetworks;

    public static synchronized SocialNetworksResourceManager get() {
        if (socialNetworksResourceManager == null) {
            init();
        }
        return socialNetworksResourceManager;
    }

    /**
     * Calling this again replaces the instance, so any list stored on the old one is dropped.
     */
    static void init() {
        socialNetworksResourceManager = new SocialNetworksResourceManager();
    }


    public void updateSocialNetworks(List<SocialNetwork> socialNetworks) {
        synchronized (lock) {
            updatedSocialNetworks = socialNetworks;
        }
    }
    
    public List<SocialNetwork> getUpdatedSocialNetworks() {
        synchronized (lock) {
            return updatedSocialNetworks;
        }
    }
}
