/*
 * Supplies the content of the update-required screen. Each getter either resolves a fixed key
 * through the string or brand managers held by BasePermissionStyle, or reads a label from the
 * accessibility callback when it is called. Only the button gets an accessibility label here. The
 * title, description and paragraph labels and the privacy text all return EMPTY.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.DrawablesUtil

/**
 * A [PermissionStyle] telling the user that an application update is required.
 *
 */
class ForceUpdatePermissionStyle: BasePermissionStyle(), PermissionStyle {

    override fun getTitle(context: Context): String {
        return resources.getString("update_required_title_message")
    }

    override fun getDescription(context: Context): String {
        return resources.getString("update_required_description_message")
    }

    override fun getImage(activity: Activity): Drawable {
        return DrawablesUtil.iconForceUpdate(activity)
    }

    /**
     * The brand asset is resolved on each call through the manager captured when
     * BasePermissionStyle was constructed, using the "update" key.
     */
    override fun getImageUrl(context: Context): String {
        return brandResourceManager.getAsset(context, "update")
    }

    override fun getButtonText(context: Context): String {
        return resources.getString("update")
    }

    override fun getPrivacyPolicyText(context: Context): CharSequence {
        return EMPTY
    }

    override fun getContentDescription(): String {
        return AccessibilityHandler.get().callback.permissionUpdateRequiredButton
    }

    override fun getTitleContentDescription(): String{
        return EMPTY
    }

    override fun getDescriptionContentDescription(): String{
        return EMPTY
    }

    override fun getParagraphContentDescription(): String{
        return EMPTY
    }

}
