/*
 * Supplies the content of the notification-permission screen from string keys, a local drawable
 * and the "notifications" brand asset. Its accessibility labels follow the same pattern as
 * LocationPermissionStyle. The button, title and description labels come from the callback. The
 * paragraph label and privacy text return EMPTY.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.DrawablesUtil

/**
 * A [PermissionStyle] for prompting the user for notification permissions.
 *
 */

class NotificationPermissionStyle: BasePermissionStyle(), PermissionStyle {

    override fun getTitle(context: Context): String {
        return resources.getString("turn_on_notifications")
    }

    override fun getDescription(context: Context): String {
        return resources.getString("turn_on_notifications_message")
    }

    override fun getImage(activity: Activity): Drawable {
        return DrawablesUtil.iconPermissionNotification(activity)
    }

    override fun getImageUrl(context: Context): String {
        return brandResourceManager.getAsset(context, "notifications")
    }

    override fun getButtonText(context: Context): String {
        return resources.getString("go_to_settings")
    }

    /**
     * Returns the shared EMPTY constant from BasePermissionStyle. Among the styles shown, only the
     * onboarding style builds real privacy text.
     */
    override fun getPrivacyPolicyText(context: Context): CharSequence {
        return EMPTY
    }

    /**
     * Each label is read through AccessibilityHandler.get() when called, so no label is kept in
     * the style.
     */
    override fun getContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionNotificationsButton

    }

    override fun getTitleContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionNotificationsHeadingTitle

    }

    override fun getDescriptionContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionNotificationsHeadingDescription

    }

    override fun getParagraphContentDescription(): String{
        return EMPTY

    }

}
