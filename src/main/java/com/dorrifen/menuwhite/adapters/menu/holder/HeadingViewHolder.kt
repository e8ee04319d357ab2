/*
 * Shows a heading row from HeaderData: onBind sets the title, divider style and accessibility
 * labels, and passes the description and price through two applyStyle overloads that turn plain
 * strings into spans. The description overload bolds and recolors a marked range, and the price
 * overload switches a trailing range to the icon font tinted by food type.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.adapters.data.HeaderData
import com.dorrifen.menuwhite.data.ItemDescriptionData
import com.dorrifen.menuwhite.data.ItemInfoData
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.views.CustomTypefaceSpan
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView

/**
 * ViewHolder rendering [HeaderData]
 */
class HeadingViewHolder(private val headingView: DefaultHeadingView) : RecyclerView.ViewHolder(headingView) {

    init {
        headingView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        headingView.setBackgroundColor(ResourceManager.getBackgroundDefault(itemView.context))
    }

    fun onBind(data: HeaderData?) {
        if (data != null) {
            headingView.setTitle(data.title)
            headingView.setDescription(applyStyle(data.description))
            headingView.setInfo(applyStyle(data.price))
            headingView.setDividerStyle(data.dividerViewStyle)

            headingView.setTitleContentDescription(data.titleContentDescription)
            headingView.setDescriptionContentDescription(data.descriptionContentDescription)
            headingView.setInfoContentDescription(data.infoContentDescription)
        }
    }

    /**
     * An index of -1 means no highlight and returns the plain text. Otherwise [index, index +
     * length) becomes bold in the default font color, e.g. "Spicy chili" with index 0 and length 5
     * bolds "Spicy". index + length must not exceed the text length, or setSpan throws.
     */
    private fun applyStyle(data: ItemDescriptionData) : CharSequence {
        val type = data.index

        if (type != -1) {
            val description = SpannableString(data.description)
            description.setSpan(StyleSpan(Typeface.BOLD), data.index, data.index + data.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            description.setSpan(ForegroundColorSpan(ResourceManager.getFontDefaultColor(itemView.context)), data.index, data.index + data.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return description
        }

        return data.description
    }

    /**
     * Without a food type the info is returned plain. With one, everything from index to the end
     * of info uses the icon font tinted by that type's key, e.g. info of length 8 with index 6
     * styles the last two characters.
     */
    private fun applyStyle(data: ItemInfoData) : CharSequence {
        val type = data.foodType

        if (type != null) {
            val info = SpannableString(data.info)
            info.setSpan(CustomTypefaceSpan(TypefaceProvider.getTypeFace(itemView.context, Font.ICON_FONT)), data.index, data.info.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            info.setSpan(ForegroundColorSpan(ResourceManager.getIconFontColor(itemView.context, type.foodTypeKey)), data.index, data.info.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return info
        }

        return data.info
    }
}
