package com.dorrifen.menuwhite.fragments.permissions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable

/**
 * A PermissionStyle is an object that contains all the strings and image
 * needed to display relevant information to the user about a given topic (ie: turn on location,
 * GDPR opt-in, etc).
 *
 */
interface PermissionStyle {
    /**
     * Title shown to the user.
     *
     * @return title string.
     */
    fun getTitle(context: Context): String

    /**
     * Description shown below the title.
     *
     * @return description string.
     */
    fun getDescription(context: Context): String

    /**
     * Image shown for the permission request.
     *
     * @return drawable of the image shown.
     */
    fun getImage(activity: Activity): Drawable

    /**
     * Image Url from brand resources
     *
     * @return url string of the image shown.
     */
    fun getImageUrl(context: Context): String

    /**
     * Button text commonly used to "accept" the permission request.
     *
     * @return button text string.
     */
    fun getButtonText(context: Context): String

    /**
     * Bottom text describing the user's privacy policy.
     *
     * @return the privacy policy text shown at the bottom.
     */
    fun getPrivacyPolicyText(context: Context): CharSequence

    /**
     * ACCESSIBILITY
     *
     * Content description of the title of the view.
     *
     * @return the content description of the view.
     */
    fun getTitleContentDescription(): String

    /**
     * ACCESSIBILITY
     *
     * Content description of the description of the view.
     *
     * @return the content description of the view.
     */
    fun getDescriptionContentDescription(): String

    /**
     * ACCESSIBILITY
     *
     * Content description of the paragraph of the view.
     *
     * @return the content description of the view.
     */
    fun getParagraphContentDescription(): String

    /**
     * ACCESSIBILITY
     *
     * Content description of the view.
     *
     * @return the content description of the view.
     */
    fun getContentDescription(): String

}
