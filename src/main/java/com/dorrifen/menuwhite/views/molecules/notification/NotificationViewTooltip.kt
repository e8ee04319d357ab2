/*
 * Builds a tooltip banner with body text, a link-style button and a tinted arrow image.
 * Construction inflates the layout into this view, stores the item layout, body text and link
 * button in lateinit fields, and paints both the arrow and the wrapper in the accent default
 * colour. The wrapper becomes a rounded rectangle whose corner radius comes from
 * Utils.convertDpToPx(context, 8f). Callers then set the text and button label and wire clicks
 * through the setters. The click-listener override hands one listener to both this view and the
 * inner item layout.
 */
package com.dorrifen.menuwhite.views.molecules.notification

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class NotificationViewTooltip(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.notification_tooltip_view, this)

        notificationItemLayout = rootView.findViewById(R.id.layout_notification_item)
        // The wrapper is only needed here to receive its background, so no field keeps it.
        val wrapper = rootView.findViewById<LinearLayout>(R.id.notification_wraper)

        notificationTextBody = rootView.findViewById(R.id.notification_text_body)
        notificationLinkButton = rootView.findViewById(R.id.link_button_notification_link)

        notificationTextBody.setTextColor(ResourceManager.getLightFontColor(context))

        val iconTooltipArrow = rootView.findViewById<ImageView>(R.id.tooltip_arrow)
        val iconTooltipArrowDrw = AppCompatResources.getDrawable(
            rootView.context, R.drawable.tooltip_arrow
        )
        // AppCompatResources.getDrawable can return null, and then the arrow keeps whatever
        // background the layout gave it.
        if (iconTooltipArrowDrw != null) {
            DrawableCompat.wrap(iconTooltipArrowDrw)
            // The arrow uses the same accent default colour as the wrapper background from
            // getGradientDrawable, so the arrow and the bubble match.
            DrawableCompat.setTint(iconTooltipArrowDrw, ResourceManager.getAccentDefault(context))

            iconTooltipArrow.background = iconTooltipArrowDrw
        }

        wrapper.background = getGradientDrawable()
    }

    private fun getGradientDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = Utils.convertDpToPx(context, 8f)
        drawable.setColor(ResourceManager.getAccentDefault(context))
        return drawable
    }

    fun setNotificationBodyText(notificationBodyText: String?) {
        notificationTextBody.text = notificationBodyText
    }

    fun setTitleContentDescription(contentDescription: String?) {
        notificationTextBody.contentDescription = contentDescription
    }

    /**
     * This listener fires only for the link button, independently of the listener set on the whole
     * view through setOnClickListener.
     */
    fun setOnButtonClickListener(onButtonClickListener: OnClickListener?) {
        notificationLinkButton.setOnClickListener(onButtonClickListener)
    }

    fun setButtonLinkText(buttonClickText: String?) {
        notificationLinkButton.text = buttonClickText;
    }

    /**
     * A clickable inner layout takes the tap before this view sees it, so registering on both
     * makes taps on either one reach the same listener, and passing null clears both.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        super.setOnClickListener(onClickListener)
        notificationItemLayout.setOnClickListener(onClickListener)
    }

    init {
        initViews()
    }

    //region Initialized in initViews().
    private lateinit var notificationItemLayout: LinearLayout
    private lateinit var notificationTextBody: MenuTextView
    private lateinit var notificationLinkButton: MenuTextView
    //endregion
}
