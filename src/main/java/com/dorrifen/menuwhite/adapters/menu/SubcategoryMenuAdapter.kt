/*
 * Shows a subcategory menu as a RecyclerView list of skeleton placeholders, subcategory headings,
 * item or combo-meal rows and an optional blank spacer at the end. The adapter keeps its own copy
 * of the entries. notifyCustomDataSetChanged replaces that copy, and handleEmptyItem adds or
 * removes the spacer. getItemViewType maps each entry to one of four type constants,
 * onCreateViewHolder builds a matching view, and onBindViewHolder sends the row to the bind helper
 * for its type. Row clicks go to onItemClickListener with the item and its position at bind time.
 * emptyItemHeight is shared by spacer creation and binding, so handleEmptyItem must set it.
 */
package com.dorrifen.menuwhite.adapters.menu

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ItemData
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.menuwhite.extensions.colorTransition
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.MenuHelper
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.views.CustomTypefaceSpan
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.item.ItemView
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.models.items.MenuComboMeal
import com.dorrifen.sdk.resources.StringResourceManager

class SubcategoryMenuAdapter(items: List<MenuAdapterItem>,
                             private val onItemClickListener: OnMenuItemClick<ItemInterface>): RecyclerView.Adapter<SubcategoryMenuAdapter.ViewHolder>() {

    /**
     * This is a private copy, so changes to the caller's list have no effect until
     * notifyCustomDataSetChanged is called.
     */
    private val itemList: MutableList<MenuAdapterItem> = ArrayList()
    /**
     * Gives the spacer row its height, both when the view is created and each time it is bound.
     */
    private var emptyItemHeight = 0

    init {
        itemList.addAll(items)
    }

    fun notifyCustomDataSetChanged(items: List<MenuAdapterItem>) {
        // The size check is a quick shortcut, and the equality check relies on MenuAdapterItem's
        // equals. When both lists match, the full refresh is skipped.
        if(itemList.size != items.size || itemList != items) {
            itemList.clear()
            itemList.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * itemList.last() throws on an empty list, so the list needs at least one entry. A second add
     * while the spacer is already there only stores the new height. The spacer view gets that
     * height the next time it is bound.
     */
    fun handleEmptyItem(add: Boolean, height: Int) {
        emptyItemHeight = height
        val lastItem = itemList.last()
        if(add && !lastItem.isEmpty()) {
            itemList.add(MenuAdapterItem())
            notifyItemInserted(itemList.lastIndex)
        } else if(!add && lastItem.isEmpty()) {
            val removedIndex = itemList.lastIndex
            itemList.removeAt(removedIndex)
            notifyItemRemoved(removedIndex)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * The checks run in order. A skeleton entry is a placeholder even if it also carries header
     * data, and a header wins over an empty check.
     */
    override fun getItemViewType(position: Int): Int {
        val menuAdapterItem = itemList[position]
        return when {
            menuAdapterItem.subcategorySkeleton -> PLACEHOLDER
            menuAdapterItem.subcategoryData?.isHeader == true -> HEADER_TYPE
            menuAdapterItem.isEmpty() -> LAST_ITEM_TYPE
            else -> ITEM_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The else branch builds the spacer for LAST_ITEM_TYPE and for any other unknown type
        // value.
        val view : View = when (viewType) {
            PLACEHOLDER -> getImageView(parent.context)
            HEADER_TYPE -> getHeaderView(parent.context)
            ITEM_TYPE -> ItemView(parent.context).apply {
                setImageViewStyle(
                    ConfigUtils.getMenuLayoutConfig()
                        .getItemImageStyle()
                )
            }
            else -> getLastItemView(parent.context)
        }
        return ViewHolder(view)
    }

    private fun getImageView(context: Context): ImageView {
        return ImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
            // With wrap-content height, this makes the image view keep the drawable's aspect
            // ratio.
            adjustViewBounds = true
        }
    }

    private fun getHeaderView(context: Context): View {
        return DefaultHeadingView(context).apply {
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    /**
     * The height is fixed when the view is created. onBindViewHolder sets it again because a
     * recycled spacer may hold an older height.
     */
    private fun getLastItemView(context: Context): View {
        return View(context).apply {
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, emptyItemHeight)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The casts depend on onCreateViewHolder having built the view class that matches each
        // type.
        when (getItemViewType(position)) {
            PLACEHOLDER -> onBindPlaceholder(holder.itemView as ImageView)
            HEADER_TYPE -> onBindSubcategory(holder.itemView as DefaultHeadingView, position)
            ITEM_TYPE -> onBindItemInterface(holder.itemView as ItemView, position)
            else -> {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                // Changing layoutParams in place does not trigger a layout pass, so requestLayout
                // is called next.
                holder.itemView.layoutParams.height = emptyItemHeight
                holder.itemView.requestLayout()
            }
        }
    }

    private fun onBindSubcategory(view: DefaultHeadingView, position: Int) {
        val subcategoryData = itemList[position].subcategoryData
        // If subcategoryData is null, nothing is bound and the recycled heading keeps whatever it
        // showed before.
        subcategoryData?.let {
            val subcategory = it.subcategory
            view.setTitle(subcategory.getTranslatedName())
            view.setTitleContentDescription(AccessibilityHandler.get().callback.subcategoryName)
            view.setInfo(MenuHelper.servingTimesFromToAsString(subcategory.servingTimes))
            view.setInfoContentDescription(AccessibilityHandler.get().callback.subcategoryServingTimeLabel)
            view.setDescription(subcategory.getTranslatedIntroduction())
            view.setDescriptionContentDescription(AccessibilityHandler.get().callback.subcategoryIntroduction)
            view.setBackgroundColor(ResourceManager.getBackgroundDefault(view.context))
            view.setDividerStyle(1)

        }
    }

    private fun onBindItemInterface(itemView: ItemView, position: Int) {
        val itemData = itemList[position].itemData
        itemData?.let {
            val item = itemData.item

            // The item view gets fresh layout params on every bind.
            itemView.layoutParams = RecyclerView.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
            // The last real menu item gets divider style 2. For example, with six entries ending
            // in a spacer, position 4 gets style 2.
            itemView.setDividerStyle(if (isLastMenuItem(position)) 2 else 1)

            itemView.contentDescription = AccessibilityHandler.get().callback.subcategoryItemCell
            itemView.setTitleContentDescription(AccessibilityHandler.get().callback.subcategoryItemNameLabel)
            itemView.setInfoContentDescription(AccessibilityHandler.get().callback.subcategoryItemPriceLabel)
            itemView.setDescriptionContentDescription(AccessibilityHandler.get().callback.subcategoryItemDescriptionLabel)
            itemView.setCountContentDescription(AccessibilityHandler.get().callback.subcategoryItemQuantityLabel)
            itemView.setTagTextContentDescription(AccessibilityHandler.get().callback.subcategoryItemUnavailableLabel)

            // Only these two types set a title, price and click listener. Any other type gets just
            // the shared fields below.
            when (item) {
                is Item ->  onBindItem(itemView, itemData, position)
                is MenuComboMeal ->  onBindComboMeal(itemView, itemData, position)
                else -> {}
            }
            // These shared fields are set after the type-specific binding, whatever the item's
            // subtype.
            itemView.setDescription(item.getDescription())
            itemView.setImageUrl(item.images.thumbnailSmall)
            itemView.setCount(itemData.count)
            itemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(itemView.context))
            itemView.isEnabled = itemData.isEnabled
            // Passing null clears the tag on enabled items, so a recycled row does not keep "not
            // available" text.
            itemView.setTagText(if(itemData.isEnabled) null else StringResourceManager.get().getString("not_available"))
        }
    }
    /**
     * The caller only sends items of type Item here, so the cast holds.
     */
    private fun onBindItem(itemView: ItemView, itemData: ItemData, position: Int) {
        val item = itemData.item
        val foodType = (item as Item).foodType
        val foodTypeKey = foodType?.foodTypeKey
        if (foodTypeKey != null) {
            // The title is the food-type tag, a space, then the name. Both spans cover only the
            // tag: if the tag is one character long, the span is [0,1), and the space and name
            // keep the default style.
            val styledTitle =
                SpannableString("${foodTypeKey.foodTypeTag} ${item.getName(true)}")
            styledTitle.setSpan(
                CustomTypefaceSpan(TypefaceProvider.getTypeFace(itemView.context, Font.ICON_FONT)),
                0, foodTypeKey.foodTypeTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            styledTitle.setSpan(
                ForegroundColorSpan(ResourceManager.getIconFontColor(itemView.context, foodTypeKey)),
                0, foodTypeKey.foodTypeTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.setTitle(styledTitle)
        } else {
            itemView.setTitle(item.getName(true))
        }
        itemView.setInfo(itemData.price)
        // The click listener is attached whether or not the item is enabled, and it reports the
        // position captured at bind time.
        itemView.setOnClickListener {
            onItemClickListener.onItemClick(item, position)
        }
    }

    private fun onBindComboMeal(itemView: ItemView, itemData: ItemData, position: Int) {
        val item = itemData.item as MenuComboMeal
        itemView.setTitle(item.getName(true))
        itemView.setInfo(itemData.price)
        // Only enabled combo meals get a click listener here.
        if(itemData.isEnabled) {
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(item, position)
            }
        }
    }

    private fun onBindPlaceholder(view: ImageView) {
        // The skeleton drawable sits on the default background, and colorTransition receives the
        // default and loading skeleton colors.
        view.setImageDrawable(
            ResourceManager.getSkeletonMenuItemDrawable(view.context))
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(view.context))
        view.colorTransition(
            ResourceManager.getSkeletonDefaultColor(view.context),
            ResourceManager.getSkeletonLoadingColor(view.context))
    }

    // A trailing empty spacer item is not counted as the last menu item
    private fun isLastMenuItem(position: Int): Boolean {
        // When the list ends with the spacer, the last real item is one index earlier. With six
        // entries, that is index 4 rather than 5.
        val lastItemCorrection = if (itemList.last().isEmpty()) 2 else 1
        return position == itemList.size - lastItemCorrection
    }


    /**
     * The holder adds nothing of its own, and rows are told apart only by view type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * These are the view-type ids. LAST_ITEM_TYPE is also the type whose view
         * onCreateViewHolder builds in its fallback branch.
         */
        const val PLACEHOLDER = 3
        const val HEADER_TYPE = 1
        const val ITEM_TYPE = 2
        const val LAST_ITEM_TYPE = 0
    }
}
