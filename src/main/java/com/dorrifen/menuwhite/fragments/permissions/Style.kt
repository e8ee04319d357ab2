/*
 * Ties each permission screen kind to one PermissionStyle object and forwards every title, text,
 * image and accessibility lookup to it. Callers pick a screen by its constant and read its content
 * without touching the style classes.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Each constant builds its style object once, when the enum is first loaded, and all uses of that
 * constant share that object.
 */
enum class Style(private val permissionStyle: PermissionStyle) {
    ONBOARD(OnboardPermissionStyle()),
    GDPR(GDPRPermissionStyle()),
    INTERNET_CONNECTION(InternetConnectionPermissionStyle()),
    NOTIFICATION(NotificationPermissionStyle()),
    FORCE_UPDATE(ForceUpdatePermissionStyle()),
    LOCATION_PERMISSION(LocationPermissionStyle());

    fun getTitle(context: Context): String {
        return permissionStyle.getTitle(context)
    }

    fun getDescription(context: Context): String {
        return permissionStyle.getDescription(context)
    }

    fun getImage(activity: Activity): Drawable {
        return permissionStyle.getImage(activity)
    }

    fun getImageUrl(context: Context): String {
        return permissionStyle.getImageUrl(context)
    }

    fun getButtonText(context: Context): String {
        return permissionStyle.getButtonText(context)
    }

    fun getPrivacyPolicyText(context: Context): CharSequence {
        return permissionStyle.getPrivacyPolicyText(context)
    }

    /**
     * The accessibility descriptions need no Context and may be null.
     */
    val contentDescription: String?
        get() = permissionStyle.getContentDescription()

    val titleContentDescription: String?
        get() = permissionStyle.getTitleContentDescription()

    val descriptionContentDescription: String?
        get() = permissionStyle.getDescriptionContentDescription()

    val paragraphContentDescription: String?
        get() = permissionStyle.getParagraphContentDescription()
}
