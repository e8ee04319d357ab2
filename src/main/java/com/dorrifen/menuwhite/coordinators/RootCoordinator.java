/*
 * Holds a process-wide RootCoordinator that runs startup and launches the tab-navigation activity.
 * getInstance creates it on first use. init waits for the core module's location search before it
 * signals the caller. startDirectory replaces the current activity with the tab screen, with or
 * without a deep-link tab id.
 */
package com.dorrifen.menuwhite.coordinators;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.InitApplicationResponse;

public class RootCoordinator {

    /**
     * Created lazily by getInstance; it stays for the life of the process unless replaced.
     */
    private static RootCoordinator instance;

    private MenuCoreModule coreModule;

    private Context context;

    private RootCoordinator(Context context) {
        coreModule = MenuCoreModule.get();
        // Keeps the application context instead of the caller's, so the long-lived singleton does
        // not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static RootCoordinator getInstance(Context context){
        if(instance == null){
            instance = new RootCoordinator(context);
        }

        return instance;
    }

    /**
     * The listener is always called with null rather than a real response, and the found location
     * is discarded. A null listener is skipped, so init can run without a callback.
     */
    public void init(Response.Listener<InitApplicationResponse> onInitFinished) {
        coreModule.searchForLocation((location)->{
            if (onInitFinished != null) {
                onInitFinished.onResponse(null);
            }
        });
    }

    /**
     * Clears the config through ConfigUtils and sets the core module's brand to null.
     */
    public void resetRootCoordinator(){
        ConfigUtils.resetConfig();
        coreModule.setBrand(null);
    }

    /**
     * Starts the tab screen with the splash enter/exit animations and then finishes the calling
     * activity, so the caller drops off the back stack.
     */
    public void startDirectory(BaseActivity activity){
        activity.startActivity(new Intent(activity, TabNavigationActivity.class));
        activity.overridePendingTransition(R.anim.animation_splash_screen_in, R.anim.animation_splash_screen_out);
        activity.finish();
    }

    /**
     * No custom animation. REORDER_TO_FRONT brings an existing tab activity forward, and the tab
     * id travels under the "deeplink_tab_type_id" extra.
     */
    public void startDirectory(FragmentActivity activity, int deeplinkTabTypeId){
        Intent intent = new Intent(activity, TabNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("deeplink_tab_type_id", deeplinkTabTypeId);
        activity.startActivity(intent);
        activity.finish();
    }
}
