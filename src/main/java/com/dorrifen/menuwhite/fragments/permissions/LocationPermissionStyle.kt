/*
 * Supplies the content of the location-permission screen. The title, description and button text
 * resolve from string keys. The image is either a local drawable or the "location" brand asset.
 * The button, title heading and description heading labels all come from the accessibility
 * callback. Only the paragraph label and privacy text return EMPTY.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.DrawablesUtil

/**
 * A [PermissionStyle] for prompting the user for location permissions.
 *
 */

class LocationPermissionStyle: BasePermissionStyle(), PermissionStyle {

    override fun getTitle(context: Context): String {
        return resources.getString("order_at_nearby_restaurants")
    }

    override fun getDescription(context: Context): String {
        return resources.getString("we_use_your_location")
    }

    override fun getImage(activity: Activity): Drawable {
        return DrawablesUtil.iconPermissionLocation(activity)
    }

    /**
     * Resolved on each call through the brand manager captured when BasePermissionStyle was
     * constructed.
     */
    override fun getImageUrl(context: Context): String {
        return brandResourceManager.getAsset(context, "location")
    }

    override fun getButtonText(context: Context): String {
        return resources.getString("turn_on_location")
    }

    override fun getPrivacyPolicyText(context: Context): CharSequence {
        return EMPTY
    }

    override fun getContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionLocationButton

    }

    override fun getTitleContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionLocationHeadingTitle

    }

    override fun getDescriptionContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionLocationHeadingDescription

    }

    /**
     * No paragraph label is supplied here. Among the styles shown, only OnboardPermissionStyle
     * returns one.
     */
    override fun getParagraphContentDescription(): String{
        return EMPTY

    }
}
