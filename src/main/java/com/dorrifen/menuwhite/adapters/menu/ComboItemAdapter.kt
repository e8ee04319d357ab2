/*
 * Drives a RecyclerView that shows a combo's image, heading, quantity counter, group headers and
 * selectable items, all from a fixed list of ComboItemMenuAdapterItem rows. Each row's type
 * ordinal doubles as its view type, so onCreateViewHolder builds the matching view and
 * onBindViewHolder casts the holder back and hands it that row's data. Toggling an item unchecks
 * other checked items of its combo group, clears that group's error flag, refreshes the affected
 * rows and asks the Interaction listener to update the price. When expandable groups are enabled,
 * tapping a group header flips its collapsed flag, and every item row of that group is rebound
 * with zero height or normal height. Customize taps and quantity changes go to the same listener,
 * and they are dropped while none is set.
 */
package com.dorrifen.menuwhite.adapters.menu

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ComboGroupData
import com.dorrifen.menuwhite.adapters.data.ComboItemData
import com.dorrifen.menuwhite.adapters.data.ComboItemMenuAdapterItem
import com.dorrifen.menuwhite.adapters.menu.holder.EmptyViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.HeadingViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.ImageViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.PlaceHolderViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.QuantityViewHolder
import com.dorrifen.menuwhite.extensions.addForegroundRipple
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView
import com.dorrifen.menuwhite.views.molecules.combo.CheckComboView
import com.dorrifen.menuwhite.views.molecules.counterview.QuantityView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView
import com.dorrifen.sdk.models.ComboItem
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

/**
 * The list is read and its row data is mutated in place by the holders, but rows are never added
 * or removed, so positions stay fixed for the adapter's lifetime.
 */
class ComboItemAdapter(private val items: List<ComboItemMenuAdapterItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every use is null-checked, so events that arrive before setInteractionListener, or after it
     * is given null, are ignored.
     */
    private var interactionCallback: Interaction? = null

    /**
     * Ordinals are used as RecyclerView view types, so getItemViewType and onCreateViewHolder must
     * index this same enum.
     */
    enum class ItemType {
        IMAGE, HEADER, QUANTITY, MAIN_ITEM, SIDE_TITLE, SIDE_ITEM, EMPTY_ITEM,
        PLACEHOLDER_QUANTITY, PLACEHOLDER
    }

    fun setInteractionListener(callback: Interaction?) {
        interactionCallback = callback
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is always an ordinal produced by getItemViewType, so indexing values() maps it
        // back to the row's ItemType.
        return when (ItemType.values()[viewType]) {
            // Both placeholder types share one holder class; onBindViewHolder chooses between its
            // two bind methods.
            ItemType.PLACEHOLDER, ItemType.PLACEHOLDER_QUANTITY -> PlaceHolderViewHolder(ImageView(viewGroup.context))
            ItemType.IMAGE -> ImageViewHolder(MenuNetworkImageView(viewGroup.context))
            ItemType.HEADER -> HeadingViewHolder(DefaultHeadingView(viewGroup.context))
            ItemType.QUANTITY -> QuantityViewHolder(QuantityView(viewGroup.context))
            ItemType.SIDE_TITLE -> SectionViewHolder(SectionView(viewGroup.context, 0))
            ItemType.EMPTY_ITEM -> EmptyViewHolder(View(viewGroup.context))
            ItemType.MAIN_ITEM, ItemType.SIDE_ITEM -> ItemViewHolder(
                CheckComboView(
                    viewGroup.context
                )
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // EMPTY_ITEM falls into the empty else branch, so its plain View is never bound to any
        // data.
        when (ItemType.values()[getItemViewType(position)]) {
            ItemType.PLACEHOLDER -> (viewHolder as PlaceHolderViewHolder).onBindItem()
            ItemType.PLACEHOLDER_QUANTITY -> (viewHolder as PlaceHolderViewHolder).onBindQuantityItem()
            ItemType.IMAGE -> (viewHolder as ImageViewHolder).onBind(items[position].imageData)
            ItemType.HEADER -> (viewHolder as HeadingViewHolder).onBind(items[position].headerData)
            // The lambda forwards each new count from the quantity view to the listener at the
            // time of the change, not at the time of binding.
            ItemType.QUANTITY -> (viewHolder as QuantityViewHolder).onBind(items[position].quantityData,
                { quantity -> if (interactionCallback != null) interactionCallback!!.onQuantityChanged(quantity) }
            )
            ItemType.MAIN_ITEM, ItemType.SIDE_ITEM -> (viewHolder as ItemViewHolder).onBind(items[position].comboItemData)
            ItemType.SIDE_TITLE -> (viewHolder as SectionViewHolder).onBind(items[position].comboGroupData)
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a row of type HEADER yields view type 1, and onCreateViewHolder turns that
        // back into a DefaultHeadingView.
        return items[position].type.ordinal
    }

    /**
     * Serves both MAIN_ITEM and SIDE_ITEM rows; it is an inner class so that it can reach items
     * and the adapter's notify methods.
     */
    private inner class ItemViewHolder(private val checkComboView: CheckComboView<ComboItem>) :
        RecyclerView.ViewHolder(checkComboView) {

        init {
            // RecyclerView.LayoutParams is assigned here so that onBind can later change
            // layoutParams.height to collapse the row.
            checkComboView.layoutParams =
                RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            checkComboView.setBackgroundColor(
                ResourceManager.getBackgroundDefault(
                    itemView.context
                )
            )

            checkComboView.setDividerStyle(2)
            // Accessibility descriptions come from AccessibilityHandler once per holder, not on
            // each bind.
            checkComboView.setContentDescription(AccessibilityHandler.get().callback.comboItemCell)
            checkComboView.setTitleContentDescription(AccessibilityHandler.get().callback.comboItemNameLabel)
            checkComboView.setDescriptionContentDescription(AccessibilityHandler.get().callback.comboItemPriceLabel)
            checkComboView.setCheckBoxContentDescription(AccessibilityHandler.get().callback.comboItemCheckboxImage)
            checkComboView.setCustomizeButtonContentDescription(AccessibilityHandler.get().callback.comboItemCustomizeButton)
        }

        fun onBind(data: ComboItemData?) {
            if (data != null) {
                val comboItem = data.comboItem

                // A collapsed item keeps its position but is drawn with zero height, so hiding a
                // group never shifts the indices of other rows.
                checkComboView.layoutParams.height = if (data.isCollapsed) 0 else WRAP_CONTENT
                checkComboView.setTitle(data.title)
                checkComboView.setDescription(data.description)
                checkComboView.setImageUrl(data.image)
                // Removing the listener before setChecked keeps a recycled view from reporting the
                // restored state through the listener of its earlier binding.
                checkComboView.setOnCheckChanged(null)
                checkComboView.setChecked(comboItem.isChecked)

                // The listener writes the new state into the shared ComboItem, so it survives
                // recycling and is read again by the next bind and by the group scan.
                checkComboView.setOnCheckChanged { tag, isChecked ->
                    comboItem.isChecked = isChecked
                    checkComboView.setChecked(isChecked)
                    updateComboItemGroupSelection(comboItem)
                }

                checkComboView.setOnCustomizeClickListener {
                    val item = comboItem.menuItem
                    if (item != null) {
                        // The menu item is tagged with its combo group id before it goes to
                        // onCustomizeItem.
                        item.comboGroupId = data.comboItem.comboGroupId
                        if (interactionCallback != null) interactionCallback!!.onCustomizeItem(item)
                    }
                }

                // The main item is shown but cannot be toggled; only side items are checkable.
                checkComboView.setCheckable(!data.isMainItem)
            }
        }

        /**
         * Scans every row, whether the item was checked or unchecked. Example: if group 5 has A
         * checked and B is checked next, A is set unchecked and its index recorded, and the header
         * whose group id is 5 loses its error flag.
         */
        private fun updateComboItemGroupSelection(comboItemSelected: ComboItem) {
            var currentIndex = -1
            val size = items.size
            var movedItemIndex = -1
            var sectionIndex = -1
            // Only the last matching index of each kind is kept, so at most one unchecked item and
            // one header are refreshed afterwards.
            while (currentIndex + 1 < size) {
                currentIndex++
                val currentType = items[currentIndex].type
                val currentItemData = items[currentIndex].comboItemData
                val sectionData = items[currentIndex].comboGroupData
                if (currentType === ItemType.SIDE_TITLE) {
                    val currentGroup = sectionData?.comboGroup
                    if (sectionData != null && currentGroup != null && currentGroup.id == comboItemSelected.comboGroupId) {
                        // Clear the error state of the selected item's group
                        sectionData.isComboGroupError = false
                        sectionIndex = currentIndex
                    }
                }
                // The id comparison spares the item just toggled, so its new state is never
                // reverted here.
                if (currentType === ItemType.SIDE_ITEM && currentItemData != null) {
                    if (currentItemData.comboItem.id != comboItemSelected.id &&
                        currentItemData.comboItem.comboGroupId == comboItemSelected.comboGroupId &&
                        currentItemData.comboItem.isChecked
                    ) {
                        // Uncheck any other checked item in the same group
                        currentItemData.comboItem.isChecked = false
                        movedItemIndex = currentIndex
                    }
                }
            }

            // The selected row itself is not notified, because its listener has already called
            // setChecked on the view.
            notifyChange(movedItemIndex)
            notifyChange(sectionIndex)

            // Fires after every toggle, so the listener recomputes the price from the updated
            // isChecked flags.
            if (interactionCallback != null) interactionCallback!!.onPriceUpdate()
        }

        private fun notifyChange(position: Int) {
            // Posting to the main looper runs notifyItemChanged as a later message, outside the
            // check-change callback that triggered it.
            Handler(Looper.getMainLooper()).post { notifyItemChanged(position) }
        }
    }

    private inner class SectionViewHolder(private val sectionView: SectionView) :
        RecyclerView.ViewHolder(sectionView) {
        /**
         * Created in init and added to the section's content container; it stays GONE unless
         * expandable groups are enabled.
         */
        private val arrowView: ImageView

        init {
            val params = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // The 8dp top margin separates each group header from the rows above it.
            params.topMargin =
                itemView.resources.getDimensionPixelSize(R.dimen.margin_8)
            sectionView.layoutParams = params

            sectionView.setBackgroundColor(
                ResourceManager.getBackgroundDefault(
                    itemView.context
                )
            )

            sectionView.setDividerStyle(1)
            sectionView.setTitleContentDescription(AccessibilityHandler.get().callback.comboGroupName)
            sectionView.setDescriptionContentDescription(AccessibilityHandler.get().callback.comboGroupInstructions)

            arrowView = ImageView(itemView.context)
            val arrowParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            arrowParams.marginStart = itemView.resources
                .getDimensionPixelSize(R.dimen.margin_12)
            arrowView.layoutParams = arrowParams
            arrowView.visibility = View.GONE
            arrowView.setImageResource(
                DrawablesUtil.getDrawableResIdByAttrs(
                    itemView.context,
                    R.attr.icon_arrow_up
                )
            )
            arrowView.scaleType = ImageView.ScaleType.CENTER_INSIDE

            sectionView.findViewById<LinearLayout>(R.id.layout_content_container).addView(
                arrowView
            )
        }

        fun onBind(data: ComboGroupData?) {
            if (data != null) {
                sectionView.setTitle(data.comboGroup.getName())
                sectionView.setError(data.isComboGroupError)
                // Click handling and the arrow are attached only when this config returns true;
                // otherwise the header just shows its title and error state.
                if (ConfigUtils.isExpandableGroupsEnabled(itemView.context)) {
                    sectionView.setOnClickListener {
                        // The flag is stored on the shared ComboGroupData, so a later bind or
                        // updateGroupView sees the current state.
                        data.isCollapsed = !data.isCollapsed
                        updateItemsInGroup(data.isCollapsed, data.comboGroup.id)
                        updateArrow(data.isCollapsed, data.isComboGroupError)
                    }
                    arrowView.visibility = View.VISIBLE
                    updateArrow(data.isCollapsed, data.isComboGroupError)
                }
            }

            // The description is the same "select_rule" text with rule_number "1" for every group,
            // whatever its data.
            val groupRuleText = StringResourceManager.get().getString(
                "select_rule",
                StringResourceParameter("rule_number", "1")
            )

            sectionView.setDescription(groupRuleText)
            // The ripple is added on every bind, including binds where data is null.
            sectionView.addForegroundRipple()
        }

        private fun updateArrow(collapsed: Boolean, isError: Boolean) {
            val context = itemView.context
            // Collapsed turns the up-arrow icon by 180 degrees; expanded leaves it unrotated.
            arrowView.rotation = if (collapsed) 180.0f else 0.0f
            val colorFilter =
                if (isError) ResourceManager.getIconInvert(context) else ResourceManager.getIconIdle(
                    context
                )
            arrowView.setColorFilter(colorFilter)
        }
    }

    interface Interaction {
        fun onCustomizeItem(item: Item)

        fun onPriceUpdate()

        fun onQuantityChanged(count: Int)
    }

    /**
     * Matches rows by the combo group id of their ComboItemData, so a main item in that group is
     * collapsed along with its side items. Each match is rebound, and ItemViewHolder.onBind then
     * applies height 0 or WRAP_CONTENT.
     */
    private fun updateItemsInGroup(collapsed: Boolean, groupId: Long) {
        var currentIndex = -1
        val size = items.size
        while (currentIndex + 1 < size) {
            currentIndex++
            val currentItemData = items[currentIndex].comboItemData
            if (currentItemData != null) {
                val currentComboItem = currentItemData.comboItem
                if (currentComboItem != null && currentComboItem.comboGroupId == groupId) {
                    currentItemData.isCollapsed = collapsed
                    notifyItemChanged(currentIndex)
                }
            }
        }
    }

    /**
     * Rebinds the row at position and, if that row carries group data, reapplies its stored
     * collapsed state to every item of the group.
     */
    fun updateGroupView(position: Int){
        notifyItemChanged(position)
        items[position].comboGroupData?.let { updateItemsInGroup(it.isCollapsed, it.comboGroup.id) }
    }
}
