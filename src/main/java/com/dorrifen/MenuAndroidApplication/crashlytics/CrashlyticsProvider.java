/*
 * Routes crash-reporting calls through one process-wide provider chosen at init time. The provider
 * is either a Firebase Crashlytics implementation or, when MobileServicePlatform reports a Huawei
 * device, one whose methods do nothing. Callers must call init with a Context before using get,
 * since get returns the static field as it is and yields null until then. Both static methods are
 * synchronized on the class, so a get running alongside init sees either the old or the new
 * provider.
 */
package com.dorrifen.MenuAndroidApplication.crashlytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorrifen.sdk.utils.MobileServicePlatform;

public abstract class CrashlyticsProvider {
    private static CrashlyticsProvider sCrashlyticsProvider;

    public synchronized static CrashlyticsProvider get() {
        return sCrashlyticsProvider;
    }

    /**
     * The platform check runs on each call, and a later init replaces the provider that earlier
     * get callers may still hold.
     */
    public synchronized static void init(Context context) {
        sCrashlyticsProvider = MobileServicePlatform.getServiceType(context)
                == MobileServicePlatform.Type.HUAWEI ?
                HuaweiCrashlyticsProvider.create() :
                GoogleCrashlyticsProvider.create();
    }

    public abstract void setCrashlyticsCollectionEnabled(boolean enabled);

    /**
     * The value may be any object; how it is stored depends on its runtime type in the Google
     * implementation.
     */
    public abstract void setCustomKey(String key, Object value);

    public abstract void setLog(String message);

    public abstract void recordException(Exception ex);

    // No-op provider used on Huawei devices
    private static final class HuaweiCrashlyticsProvider extends CrashlyticsProvider {
        static HuaweiCrashlyticsProvider create() {
            return new HuaweiCrashlyticsProvider();
        }

        @Override
        public void setCrashlyticsCollectionEnabled(boolean enabled) {
        }

        @Override
        public void setCustomKey(String key, Object value) {
        }

        @Override
        public void setLog(String message) {
        }

        @Override
        public void recordException(Exception ex) {
        }
    }

    private static final class GoogleCrashlyticsProvider extends CrashlyticsProvider {
        static GoogleCrashlyticsProvider create() {
            return new GoogleCrashlyticsProvider();
        }

        @Override
        public void setCrashlyticsCollectionEnabled(boolean enabled) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        }

        @Override
        public void setCustomKey(String key, Object value) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            // Boxed numbers and booleans go to the matching typed overload so Crashlytics keeps
            // their type. For example, Integer 5 is stored as int 5, while a Short 5 matches no
            // branch and is stored as the string "5".
            if (value instanceof Integer) {
                crashlytics.setCustomKey(key, (int) value);
            } else if (value instanceof Double) {
                crashlytics.setCustomKey(key, (double) value);
            } else if (value instanceof Boolean) {
                crashlytics.setCustomKey(key, (boolean) value);
            } else if (value instanceof Float) {
                crashlytics.setCustomKey(key, (float) value);
            } else if (value instanceof Long) {
                crashlytics.setCustomKey(key, (long) value);
            } else {
                // Any other object is stored as its toString result, and a null value is passed on
                // as a null string without calling toString.
                crashlytics.setCustomKey(key, value != null ? value.toString() : null);
            }
        }

        @Override
        public void setLog(String message) {
            FirebaseCrashlytics.getInstance().log(message);
        }

        @Override
        public void recordException(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
