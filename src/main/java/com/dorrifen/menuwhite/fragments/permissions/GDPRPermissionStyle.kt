/*
 * Supplies the content of the GDPR opt-in screen. The title, description and button text come from
 * string keys. The image is either a local drawable or the "delivery" brand asset. Among the
 * accessibility getters, only getContentDescription returns a label. The title, description and
 * paragraph labels and the privacy text return EMPTY.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.DrawablesUtil

/**
 * A [PermissionStyle] for prompting the user for GDPR acceptance.
 *
 */

class GDPRPermissionStyle: BasePermissionStyle(), PermissionStyle {

    override fun getTitle(context: Context): String {
        return resources.getString("gdpr_title")
    }

    override fun getDescription(context: Context): String {
        return resources.getString("gdpr_description")
    }

    override fun getImage(activity: Activity): Drawable {
        return DrawablesUtil.iconLargeDelivery(activity)
    }

    override fun getImageUrl(context: Context): String {
        return brandResourceManager.getAsset(context, "delivery")
    }

    override fun getButtonText(context: Context): String {
        return resources.getString("continue")
    }

    override fun getPrivacyPolicyText(context: Context): CharSequence {
        return EMPTY
    }

    /**
     * The label is fetched from AccessibilityHandler on each call and is never stored in the style
     * itself.
     */
    override fun getContentDescription(): String{
        return AccessibilityHandler.get().callback.gdprOptInButton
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
