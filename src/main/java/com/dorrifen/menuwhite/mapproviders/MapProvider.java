/*
 * Picks the map implementation for the process. init chooses the Huawei provider when
 * MobileServicePlatform reports the HUAWEI service type, and the Google provider otherwise, then
 * stores it for get(). Each provider's create fills static fields with its layout, delegate
 * fragment and default style resource ids, and its getters read those fields back. Google's create
 * also builds a GoogleMapFactory. BaseMapFragment and MapKit reach all of this through get(),
 * which returns null until init has run.
 */
package com.dorrifen.menuwhite.mapproviders;

import android.content.Context;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.map.MapFactory;
import com.dorrifen.menuwhite.models.map.google.GoogleMapFactory;
import com.dorrifen.sdk.utils.MobileServicePlatform;

public abstract class MapProvider {

    /**
     * Written by init and read by get. Both are static synchronized, so they lock the same class
     * object and a reader sees the provider that the last init stored.
     */
    private static MapProvider sMapProvider;

    static synchronized MapProvider get() {
        return sMapProvider;
    }

    /**
     * Calling init again replaces the provider, but MapKit keeps the factory it read when it was
     * first initialized.
     */
    public static synchronized void init(Context context) {
        sMapProvider = MobileServicePlatform.getServiceType(context) == MobileServicePlatform.Type.HUAWEI
                ? HuaweiMapProvider.create(context)
                : GoogleMapProvider.create();
    }

    abstract MapFactory getFactory();

    /**
     * The layout inflated by BaseMapFragment.onCreateView; BaseMapFragment requires it to contain
     * a fragment with the id from getFragmentDelegateId.
     */
    abstract int getFragmentLayoutId();

    abstract int getFragmentDelegateId();

    /**
     * The raw resource used by MapKit.defaultMapStyleOptions.
     */
    abstract int getDefaultMapStyleId();

    private static final class GoogleMapProvider extends MapProvider {

        /**
         * Static, so the values set in create are shared by every instance of this provider class.
         */
        private static MapFactory sFactory;
        private static int sFragmentLayoutId;
        private static int sFragmentDelegateId;
        private static int sDefaultMapStyleId;

        @Override
        MapFactory getFactory() {
            return sFactory;
        }

        @Override
        int getFragmentLayoutId() {
            return sFragmentLayoutId;
        }

        @Override
        int getFragmentDelegateId() {
            return sFragmentDelegateId;
        }

        @Override
        int getDefaultMapStyleId() {
            return sDefaultMapStyleId;
        }

        static GoogleMapProvider create() {
            sFactory = new GoogleMapFactory();
            sFragmentLayoutId = R.layout.view_google_map;
            sFragmentDelegateId = R.id.fragment_google_map;
            sDefaultMapStyleId = R.raw.google_map_style;
            return new GoogleMapProvider();
        }
    }

    private static final class HuaweiMapProvider extends MapProvider {

        private static MapFactory sFactory;
        private static int sFragmentLayoutId;
        private static int sFragmentDelegateId;
        private static int sDefaultMapStyleId;

        @Override
        MapFactory getFactory() {
            return sFactory;
        }

        @Override
        int getFragmentLayoutId() {
            return sFragmentLayoutId;
        }

        @Override
        int getFragmentDelegateId() {
            return sFragmentDelegateId;
        }

        @Override
        int getDefaultMapStyleId() {
            return sDefaultMapStyleId;
        }

        static HuaweiMapProvider create(Context context) {
            sFragmentLayoutId = R.layout.view_huawei_map;
            sFragmentDelegateId = R.id.fragment_huawei_map;
            sDefaultMapStyleId = R.raw.huawei_map_style;
            return new HuaweiMapProvider();
        }
    }
}
