package com.dorrifen.start;

import androidx.room.RoomDatabase;

import com.dorrifen.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests inside the app as the program starts it: each test is a new start of the manifest's
 * application (com.dorrifen.MenuAndroidApplication.Menu), all in one sandbox with one stand-in server,
 * as NetworkConstants keeps the server URL it first reads.
 */
@RunWith(AppTest.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Runs the app with the stand-in server outside the sandbox, and starts each test as a new process:
     * the app's process-wide singletons cleared, the manifest's content providers installed before
     * Application.onCreate, as the platform does.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // StubServer is loaded by the outer class loader, not the sandbox's. Its one instance
            // and static state therefore survive every test's sandbox, and it runs uninstrumented.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(StubServer.class).build();
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // Called through the sandbox's own copy of AppTest, so it clears the statics the app
            // sees. Calling newProcess directly would clear the outer loader's copies.
            sandbox.bootstrappedClass(AppTest.class).getMethod("newProcess").invoke(null);
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            // Reflection because the environment's class lives in the sandbox. With providers
            // installed, the libraries' init providers run before Application.onCreate, as on a
            // device.
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            // Last, since super.beforeTest starts the application, which must find the singletons
            // cleared and providers enabled.
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /** The app's lazily made singletons and caches (under com.dorrifen.), which keep the previous start's application and data. */
    private static final String[] SINGLETONS = {"sdk.modules.CommModule", "sdk.modules.CustomerModule",
            "sdk.modules.LocationModule", "sdk.modules.VenueModule", "sdk.modules.volley.VolleySingleton",
            "sdk.data.local.MenuDatabase", "sdk.data.bundle.PersistenceHelper", "sdk.brandresources.colors.ColorResourceManager",
            "sdk.brandresources.legalsettings.LegalSettingsResourceManager", "sdk.brandresources.enabledfeatures.EnabledFeaturesResourceManager",
            "sdk.brandresources.socialnetworks.SocialNetworksResourceManager", "sdk.brandresources.assets.AssetsResourceManager",
            "sdk.brandresources.customsection.CustomSectionResourceManager", "sdk.brandresources.customtab.CustomTabResourceManager",
            "menuwhite.utils.ConfigUtils", "menuwhite.utils.DeepLinkUtils", "menuwhite.coordinators.RootCoordinator",
            "menuwhite.activities.ActivityStackManager", "menuwhite.loaders.NewsListLoader", "menuwhite.loaders.OffersListLoader",
            "menuwhite.loaders.NearestVenuesListLoader", "menuwhite.loaders.PromotionListLoader", "menuwhite.loaders.CouponsListLoader",
            "menuwhite.loaders.RewardsListLoader", "MenuAndroidApplication.notifications.PushNotificationUtils"};

    /** Libraries' singletons that their manifest init providers set up once per process (a second set-up throws "already initialized"). */
    private static final String[] LIBRARY_SINGLETONS = {"com.google.mlkit.common.sdkinternal.MlKitContext"};

    protected static StubServer server;

    /** Clears the singletons' objects, as a new process starts without them. */
    public static void newProcess() throws Exception {
        // The libraries' singletons are listed with full names; the app's get the package prefix
        // added.
        List<String> names = new ArrayList<>(List.of(LIBRARY_SINGLETONS));
        for (String name : SINGLETONS) names.add("com.dorrifen." + name);
        // Only static, non-final reference fields are cleared. Field.set on a static final throws,
        // and a primitive cannot hold null; String fields are kept.
        for (String name : names)
            for (Field f : Class.forName(name).getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    // A Room database is closed before it is dropped, so the next start opens the
                    // kept file anew rather than sharing a stale connection.
                    if (f.get(null) instanceof RoomDatabase db) db.close();
                    f.set(null, null);
                }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole JVM: NetworkConstants keeps the first URL it reads, so a second
        // server would never be reached.
        if (server != null) return;
        // Port 0 lets the system pick a free port; its URL is then handed to the app through the
        // system property.
        server = StubServer.start(0);
        System.setProperty("dorrifen.server.url", server.url());
    }
}
