/*
 * Supplies the content of the offline screen from string keys, the "wifi" brand asset and a local
 * drawable. It splits accessibility labels the other way round from the GDPR and update styles.
 * Here the title and description headings get labels from the accessibility callback. The button
 * label, paragraph label and privacy text return EMPTY.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.DrawablesUtil

/**
 * A [PermissionStyle] for prompting the user about device being offline.
 *
 */

class InternetConnectionPermissionStyle: BasePermissionStyle(), PermissionStyle {

    override fun getTitle(context: Context): String {
        return resources.getString("no_internet_connection")
    }

    override fun getDescription(context: Context): String {
        return resources.getString("no_internet_message")
    }

    override fun getImage(activity: Activity): Drawable {
        return DrawablesUtil.iconPermissionInternetConnection(activity)
    }

    override fun getImageUrl(context: Context): String {
        return brandResourceManager.getAsset(context, "wifi")
    }

    override fun getButtonText(context: Context): String {
        return resources.getString("waiting_to_connect")
    }

    override fun getPrivacyPolicyText(context: Context): CharSequence {
        return EMPTY

    }

    /**
     * The button gets no accessibility label here. The location, notification and onboarding
     * styles each read one from the callback instead.
     */
    override fun getContentDescription(): String{
        return EMPTY

    }

    /**
     * Both heading labels are fetched from the accessibility callback each time they are asked
     * for.
     */
    override fun getTitleContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionInternetHeadingTitle

    }

    override fun getDescriptionContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionInternetHeadingDescription

    }

    override fun getParagraphContentDescription(): String{
        return EMPTY

    }

}
