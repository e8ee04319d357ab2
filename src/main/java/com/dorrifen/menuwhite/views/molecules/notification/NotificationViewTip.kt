/*
 * Builds a tip banner with one body text on a rounded dark background. Construction inflates the
 * layout, stores the container and text in lateinit fields and styles both. Callers then fill in
 * the text through the two setters, which both write to that same text view.
 */
package com.dorrifen.menuwhite.views.molecules.notification

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class NotificationViewTip(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private fun initViews() {
        // With this view passed as the parent, the layout is attached here and the returned view
        // is this view itself, so the lookups below search its new children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.tip_notification_view, this)

        notificationItemLayout = rootView.findViewById(R.id.layout_notification_item)
        notificationTextBody = rootView.findViewById(R.id.notification_text_body)

        notificationTextBody.setTextColor(ResourceManager.getLightFontColor(context))
        notificationItemLayout.background = getBackgroundRoundedDrawable()
    }

    private fun getBackgroundRoundedDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = Utils.convertDpToPx(context, 8f)
        drawable.setColor(ResourceManager.getSystemInfoDarkColor(context))
        return drawable
    }

    fun setNotificationBodyText(notificationBodyText: String?) {
        notificationTextBody.text = notificationBodyText
    }

    /**
     * The description goes on the body text, so it is what accessibility services announce for
     * that view instead of its text.
     */
    fun setTitleContentDescription(contentDescription: String?) {
        notificationTextBody.contentDescription = contentDescription
    }

    /**
     * Only initViews assigns the lateinit fields the setters read, and it runs here during
     * construction, so they are set before any caller can reach a setter.
     */
    init {
        initViews()
    }

    //region Initialized in initViews().
    private lateinit var notificationItemLayout: LinearLayout
    private lateinit var notificationTextBody: MenuTextView
    //endregion
}
