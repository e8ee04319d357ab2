/*
 * Supplies the content of the onboarding screen. Among the styles shown, it is the only one that
 * fills every accessibility getter, the paragraph included. It is also the only one that builds
 * privacy policy text. That text is a localized template with the privacy policy name substituted
 * in. It is wrapped in a SpannableString, and the range that matches the name gets a bold typeface
 * span.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.views.CustomTypefaceSpan
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.sdk.resources.StringResourceParameter

/**
 * A [PermissionStyle] for the onboarding screen.
 *
 */

class OnboardPermissionStyle: BasePermissionStyle(), PermissionStyle {

    override fun getTitle(context: Context): String {
        return resources.getString("easiest_way_to_order")
    }

    override fun getDescription(context: Context): String {
        return resources.getString("no_lines_no_waiting")
    }

    override fun getImage(activity: Activity): Drawable {
        return DrawablesUtil.iconPermissionOnboard(activity)
    }

    override fun getImageUrl(context: Context): String {
        return brandResourceManager.getAsset(context, "onboarding")
    }

    override fun getButtonText(context: Context): String {
        return resources.getString("lets_start")
    }

    override fun getPrivacyPolicyText(context: Context): CharSequence {
        // Fills the privacy_policy parameter of the template with the localized privacy policy
        // name, so the name can be located in the result below.
        val message = resources.getString("onboarding_privacy_text",
                StringResourceParameter("privacy_policy", resources.getString(
                        "privacy_policy")))
        // Looked up again under the same key. The rendered message must contain this text verbatim
        // for the span to land on it.
        val privacyPolicy = resources.getString("privacy_policy")
        // Only the first occurrence is bolded. For example, the message "Read our Privacy Policy"
        // with the name "Privacy Policy" gives start 9 and end 9 + 14 = 23.
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unbolded.
        val privacyPolicySpannable = SpannableString(message)

        // Bold the privacy policy part of the full text
        privacyPolicySpannable.setSpan(
                CustomTypefaceSpan(TypefaceProvider.getTypeFace(context, Font.BODY_BOLD)),
                message.indexOf(privacyPolicy),
                message.indexOf(privacyPolicy) + privacyPolicy.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return privacyPolicySpannable
    }

    override fun getContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionOnboardButton

    }

    override fun getTitleContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionOnBoardingHeadingTitle

    }

    override fun getDescriptionContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionOnBoardingHeadingDescription

    }

    override fun getParagraphContentDescription(): String{
        return AccessibilityHandler.get().callback.permissionOnBoardingParagraphLabel

    }

}
