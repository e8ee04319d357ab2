/*
 * Declares the permission-screen callbacks and adds a no-argument addLocationManually beside the
 * base launcher overload.
 */
package com.dorrifen.menuwhite.coordinators;

import android.app.Activity;

import com.dorrifen.menuwhite.fragments.permissions.Style;

public interface PermissionsCoordinator extends BaseCoordinator{
    void approveNewPermission();

    void addLocationManually();

    void onAllPermissionsApproved();

    Activity getActivityContext();

    void onStyleInit(Style style);
}
