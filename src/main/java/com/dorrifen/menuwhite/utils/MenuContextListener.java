package com.dorrifen.menuwhite.utils;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * This interface specifies what information will be provided by the container of menu framework
 * UI components
 */
public interface MenuContextListener {
    /**
     * Supplied by the host container of the framework UI.
     */
    public List<Activity> getActivityStack();
    public Context getMenuApplicationContext();
}
