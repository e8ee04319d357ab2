/*
 * Renders a flat list of item-menu rows in a RecyclerView, where each entry's ItemType picks both
 * the view holder and which nullable payload field on the entry is read. Modifier and price-level
 * rows change the shared data entries in place when toggled, then send the updated lists out
 * through MenuItemCallback and call notifyItemChanged so sibling rows and the group header rebind
 * from the new state. Group rows can collapse their modifiers by setting isCollapsed on every
 * modifier with the same groupId; a collapsed row gets zero height on its next bind. State must
 * always be written before the notify call, because rebinding reads it back from data.
 */
package com.dorrifen.menuwhite.adapters.menu

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ItemMenuAdapterItem
import com.dorrifen.menuwhite.adapters.data.ItemType
import com.dorrifen.menuwhite.adapters.data.ModifierGroupItem
import com.dorrifen.menuwhite.adapters.data.ModifierItem
import com.dorrifen.menuwhite.adapters.data.PriceLevelItem
import com.dorrifen.menuwhite.adapters.menu.holder.CommentViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.DisclaimerViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.EmptyViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.HeadingViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.ImageViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.PlaceHolderViewHolder
import com.dorrifen.menuwhite.adapters.menu.holder.QuantityViewHolder
import com.dorrifen.menuwhite.extensions.addForegroundRipple
import com.dorrifen.menuwhite.extensions.getDpToPx
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView
import com.dorrifen.menuwhite.views.molecules.counterview.QuantityView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView

/**
 * Adapter to show items from item menu.
 */
class ItemMenuAdapter(private val callback: MenuItemCallback,
                      private val data: List<ItemMenuAdapterItem>,
                      private val shouldHideCheckbox: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = data.size

    /**
     * The view type is the enum ordinal, which is turned back into ItemType through values() in
     * both onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = data[position].type.ordinal

    /**
     * Each row gets a newly built view. PLACEHOLDER and PLACEHOLDER_QUANTITY share one holder
     * class and differ only in the bind call.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (ItemType.values()[viewType]) {
        ItemType.PLACEHOLDER, ItemType.PLACEHOLDER_QUANTITY -> PlaceHolderViewHolder(ImageView(parent.context))
        ItemType.IMAGE -> ImageViewHolder(MenuNetworkImageView(parent.context))
        ItemType.HEADER -> HeadingViewHolder(DefaultHeadingView(parent.context))
        ItemType.QUANTITY -> QuantityViewHolder(QuantityView(parent.context))
        ItemType.MODIFIER_GROUP -> ModifierGroupViewHolder(SectionView(parent.context, 0))
        ItemType.MODIFIER_ITEM -> ModifierItemViewHolder(CheckboxSelectView(parent.context))
        ItemType.PRICE_LVL -> PriceLevelViewHolder(CheckboxSelectView(parent.context))
        ItemType.COMMENT -> CommentViewHolder(IconSelectView(parent.context, 1))
        ItemType.DISCLAIMER -> DisclaimerViewHolder(ParagraphView(parent.context, 0))
        ItemType.EMPTY_ITEM -> EmptyViewHolder(View(parent.context))
    }

    /**
     * Dispatch uses holder.itemViewType, which RecyclerView took from getItemViewType for this
     * position, so the cast matches the holder created above. EMPTY_ITEM falls to the else branch
     * and is never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (ItemType.values()[holder.itemViewType]) {
            ItemType.PLACEHOLDER -> (holder as PlaceHolderViewHolder).onBindItem()
            ItemType.PLACEHOLDER_QUANTITY -> (holder as PlaceHolderViewHolder).onBindQuantityItem()
            ItemType.IMAGE -> (holder as ImageViewHolder).onBind(data[position].imageData)
            ItemType.HEADER -> (holder as HeadingViewHolder).onBind(data[position].headerData)
            // The new quantity is only passed on to the callback; the adapter keeps no copy of it.
            ItemType.QUANTITY -> (holder as QuantityViewHolder).onBind(data[position].quantityData) {
                callback.onQuantityChanged(it)
            }
            ItemType.MODIFIER_GROUP -> (holder as ModifierGroupViewHolder).onBind(data[position].modifierGroupItem)
            ItemType.MODIFIER_ITEM -> (holder as ModifierItemViewHolder).onBind(data[position].modifierItem)
            ItemType.PRICE_LVL -> (holder as PriceLevelViewHolder).onBind(data[position].priceLevelItem)
            ItemType.COMMENT -> (holder as CommentViewHolder).onBind(data[position].commentData) {
                callback.onCommentClick()
            }
            ItemType.DISCLAIMER -> (holder as DisclaimerViewHolder).onBind(data[position].disclaimerData)
            else -> Unit
        }
    }

    /**
     * Rebinds the row at position, then pushes that group's current isCollapsed to all of its
     * modifier rows. If the row holds no group item, only that row is refreshed.
     */
    fun updateGroupView(position: Int) {
        notifyItemChanged(position)
        data[position].modifierGroupItem?.let { updateItemsInGroup(it.isCollapsed, it.id) }
    }

    /**
     * Scans the whole list on every call. isCollapsed is set before notifyItemChanged so the
     * rebind in ModifierItemViewHolder.onBind reads the new height. For example, collapsing group
     * 5 zeroes the height of every modifier with groupId 5, wherever it sits in the list.
     */
    private fun updateItemsInGroup(isCollapsed: Boolean, groupId: Long) {
        data.forEachIndexed { index, item ->
            item.modifierItem?.let {
                if (it.groupId == groupId){
                    it.isCollapsed = isCollapsed
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * A group is invalid while its selected count is below minSelected; for example, minSelected 2
     * with one selected returns true.
     */
    private fun isModifierGroupInvalid(groupId: Long): Boolean {
        val group = getModifierGroupById(groupId)
        return getCountSelectedModifiers(groupId) < group.minSelected
    }

    /**
     * first throws if no group item has this id, so every modifier's groupId must match a group
     * row in data.
     */
    private fun getModifierGroupById(groupId: Long): ModifierGroupItem {
        return data.mapNotNull { it.modifierGroupItem }.first { it.id == groupId }
    }

    /**
     * Counts selected modifiers with this groupId across the whole list, not only the rows under
     * the group header.
     */
    private fun getCountSelectedModifiers(groupId: Long): Int {
        return data.mapNotNull { it.modifierItem }.count { it.groupId == groupId && it.isSelected }
    }

    /**
     * Binds one modifier row. init sets fixed styling and accessibility descriptions once per
     * holder; the setEnabled call made here when shouldHideCheckbox is true is applied again on
     * each bind by updateCheckboxBackgroundIfNeeded.
     */
    private inner class ModifierItemViewHolder(private val modifierView: CheckboxSelectView) : RecyclerView.ViewHolder(modifierView) {

        init {
            modifierView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            modifierView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getItemModifierName())
            modifierView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getItemModifierPrice())
            modifierView.setCheckBoxButtonContentDescription(AccessibilityHandler.get().getCallback().getItemModifierCheckboxImage())
            modifierView.setTitleMaxLines(2)
            modifierView.setDescriptionMaxLines(1)
            modifierView.setDividerStyle(2)
            modifierView.setBackgroundColor(ResourceManager.getBackgroundDefault(modifierView.context))

            if (shouldHideCheckbox) {
                modifierView.hideCheckbox()
                modifierView.setEnabled(true, false)
            }
        }

        fun onBind(modifierItem: ModifierItem?) {
            modifierItem?.let {
                // Collapsing keeps the row in the adapter at the same position and only sets its
                // height to 0; expanding restores WRAP_CONTENT.
                modifierView.layoutParams.height = if (it.isCollapsed) 0 else ViewGroup.LayoutParams.WRAP_CONTENT

                modifierView.setTitle(it.title)
                modifierView.setDescriptionText(it.description)
                modifierView.setImageUrl(it.imageUrl)
                modifierView.setChecked(it.isSelected)
                // Checking is disabled once the group count equals maxSelected, except for hybrid
                // items (see shouldDisableModifier).
                modifierView.setCheckingDisabled(shouldDisableModifier(it))

                // Radio-type items cannot be unchecked by tapping them again.
                modifierView.setUncheckingEnabled(!it.isRadioButtonType)
                // The listener is replaced on every bind so it captures this item; a recycled
                // holder would otherwise change the previously bound item.
                setupListener(it)

                updateCheckboxBackgroundIfNeeded(it)
            }
        }

        /**
         * Order matters: first the selection on the items is changed, then the full modifier list
         * goes to the callback, then the group's error flag is recalculated, and last every row of
         * the group is rebound so enabled and disabled states reflect the new count.
         */
        private fun setupListener(item: ModifierItem) {
            modifierView.setOnCheckChangedListener { _, status ->
                when {
                    // Radio is tested before hybrid, so an item flagged as both follows the radio
                    // flow.
                    item.isRadioButtonType -> handleRadioButtonFlow(status, item)
                    item.isHybridButtonType -> handleHybridButtonFlow(status, item)
                    else -> handleDefaultFlow(status, item)
                }

                callback.updateModifiers(data.mapNotNull { it.modifierItem })
                updateModifierGroup(item.groupId)
                updateModifiersInGroup(item)
            }
        }

        /**
         * Requires a group row with this groupId in data, because the index from
         * getPositionModifierGroup is used directly. The error flag is set before
         * notifyItemChanged so the header rebinds with it.
         */
        private fun updateModifierGroup(groupId: Long) {
            val modifierPosition = getPositionModifierGroup(groupId)
            data[modifierPosition].modifierGroupItem?.let {
                it.isError = isModifierGroupInvalid(groupId)
            }
            notifyItemChanged(modifierPosition)
        }

        /**
         * Only a check changes state, clearing the other items in the group; an uncheck event
         * leaves isSelected as it is. The parameter named data hides the adapter's list inside
         * this method.
         */
        private fun handleRadioButtonFlow(isChecked: Boolean, data: ModifierItem) {
            if (isChecked) {
                uncheckOtherModifiers(data.id, data.groupId)
                data.isSelected = true
            }
        }

        /**
         * Checking one item clears its group siblings, and unchecking clears only this item, so
         * the group holds at most one selection and may hold none.
         */
        private fun handleHybridButtonFlow(isChecked: Boolean, data: ModifierItem) {
            if (isChecked) {
                uncheckOtherModifiers(data.id, data.groupId)
            }
            data.isSelected = isChecked
        }

        /**
         * Items toggle on their own; the only limit is maxSelected, which is applied on rebind.
         */
        private fun handleDefaultFlow(isChecked: Boolean, data: ModifierItem) {
            data.isSelected = isChecked
        }

        /**
         * Here data is the adapter list. map keeps the null entries, so index equals the adapter
         * position passed to uncheckItemView.
         */
        private fun uncheckOtherModifiers(selectedId: Long, groupId: Long) {
            data.map { it.modifierItem }.forEachIndexed { index, modifier ->
                if (modifier != null && modifier.groupId == groupId && selectedId != modifier.id) {
                    modifier.isSelected = false
                    callback.uncheckItemView(index)
                }
            }
        }

        /**
         * Notifies every row in the group, the tapped row included, so all of them rebind with the
         * new selection and limits.
         */
        private fun updateModifiersInGroup(modifier: ModifierItem) =
            data.map { it.modifierItem }.forEachIndexed { index, item ->
                if (item != null && item.groupId == modifier.groupId) notifyItemChanged(index)
            }

        /**
         * Example: maxSelected 3 with 3 selected gives unchecked default rows setEnabled(false,
         * false), while checked rows stay enabled so they can be unchecked. Radio and hybrid rows
         * are always enabled, with the second argument following !shouldHideCheckbox.
         */
        private fun updateCheckboxBackgroundIfNeeded(data: ModifierItem) {
            val group = getModifierGroupById(data.groupId)
            // Uses >= so that a count above the maximum also counts as full.
            val isMaxSelected = getCountSelectedModifiers(group.id) >= group.maxSelected
            if (data.isRadioButtonType || data.isHybridButtonType || modifierView.isChecked()) {
                modifierView.setEnabled(true, !shouldHideCheckbox)
            } else {
                modifierView.setEnabled(!isMaxSelected, !isMaxSelected)
            }
        }

        /**
         * Uses equality only: with maxSelected 2 and 2 selected, a default or radio row returns
         * true and a hybrid row returns false; a count of 3 would return false for all of them.
         */
        private fun shouldDisableModifier(data: ModifierItem): Boolean {
            val group = getModifierGroupById(data.groupId)
            return group.maxSelected == getCountSelectedModifiers(group.id) && !data.isHybridButtonType
        }

        /**
         * Returns -1 when no group row matches.
         */
        private fun getPositionModifierGroup(groupId: Long) =
            data.map { it.modifierGroupItem }.indexOfFirst { it != null && it.id == groupId }
    }

    /**
     * Binds price-level rows as one single-choice set across every price level in the list,
     * whatever group they belong to; unchecking by tap is turned off in init.
     */
    private inner class PriceLevelViewHolder(private val priceLevelView: CheckboxSelectView) :
        RecyclerView.ViewHolder(priceLevelView) {

        init {
            priceLevelView.setBackgroundColor(ResourceManager.getBackgroundDefault(priceLevelView.context))
            priceLevelView.contentDescription = AccessibilityHandler.get().getCallback().getItemPriceLevelCell()
            priceLevelView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getItemPriceLevelName())
            priceLevelView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getItemPriceLevelPrice())
            priceLevelView.setCheckBoxButtonContentDescription(AccessibilityHandler.get().getCallback().getItemPriceLevelCheckboxImage())
            priceLevelView.setUncheckingEnabled(false)
            priceLevelView.setDividerStyle(2)
            if (shouldHideCheckbox) {
                priceLevelView.hideCheckbox()
                priceLevelView.setEnabled(true, false)
            }
        }

        fun onBind(priceLevelItem: PriceLevelItem?) {
            priceLevelItem?.let {
                priceLevelView.setTitle(it.title)
                priceLevelView.setDescriptionText(it.description)
                priceLevelView.setChecked(it.isSelected)
                // The item's divider style replaces the style 2 set in init, and the divider is
                // made invisible on every bind.
                priceLevelView.setDividerStyle(it.dividerViewStyle)
                priceLevelView.setDividerVisibility(View.INVISIBLE)

                // Every other price level is cleared before this one's status is stored, and then
                // both the price-level and modifier lists go to the callback. The it inside
                // mapNotNull refers to the list entry, not the outer item.
                priceLevelView.setOnCheckChangedListener { _, status ->
                    uncheckOtherPriceLevels(it.id)
                    it.isSelected = status
                    callback.updatePriceLevel(data.mapNotNull { it.priceLevelItem })
                    callback.updateModifiers(data.mapNotNull { it.modifierItem })
                }
            }
        }

        /**
         * map keeps the nulls, so index is the adapter position handed to uncheckItemView.
         */
        private fun uncheckOtherPriceLevels(selectedId: Long) {
            data.map { it.priceLevelItem }.forEachIndexed { index, priceLevel ->
                if (priceLevel != null && priceLevel.id != selectedId) {
                    priceLevel.isSelected = false
                    callback.uncheckItemView(index)
                }
            }
        }
    }

    /**
     * Binds a group header. init appends an arrow ImageView, hidden by default, to the section's
     * content container; the arrow is shown only when expandable groups are enabled in config.
     */
    inner class ModifierGroupViewHolder(private val modifierGroupView: SectionView) :
        RecyclerView.ViewHolder(modifierGroupView) {

        private lateinit var arrowView: ImageView

        init {
            modifierGroupView.setDividerStyle(1)
            modifierGroupView.setPadding(0, getDpToPx(8), 0, 0)
            modifierGroupView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getItemModifierGroupName())
            modifierGroupView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getItemModifierGroupInstructions())
            modifierGroupView.contentDescription = AccessibilityHandler.get().getCallback().getItemModifierCell()
            modifierGroupView.setBackgroundColor(ResourceManager.getBackgroundDefault(modifierGroupView.context))

            arrowView = ImageView(itemView.context)
            arrowView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                this.marginStart = itemView.resources.getDimensionPixelSize(R.dimen.margin_12)
            }
            arrowView.visibility = View.GONE
            arrowView.setImageResource(DrawablesUtil.getDrawableResIdByAttrs(itemView.context, R.attr.icon_arrow_up))
            arrowView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Requires the SectionView layout to contain R.id.layout_content_container.
            modifierGroupView.findViewById<LinearLayout>(R.id.layout_content_container).addView(arrowView)
        }

        fun onBind(modifierGroupItem: ModifierGroupItem?) {
            modifierGroupItem?.let {
                modifierGroupView.setTitle(modifierGroupItem.title)
                modifierGroupView.setDescription(modifierGroupItem.description)
                modifierGroupView.setError(modifierGroupItem.isError)
                if (ConfigUtils.isExpandableGroupsEnabled(itemView.context)){
                    // A tap flips isCollapsed, updates the group's modifier rows through
                    // updateItemsInGroup, and rotates the arrow directly without rebinding this
                    // header row.
                    modifierGroupView.setOnClickListener {
                        val collapsed = !modifierGroupItem.isCollapsed
                        modifierGroupItem.isCollapsed = collapsed
                        updateItemsInGroup(collapsed, modifierGroupItem.id)
                        updateArrow(modifierGroupItem.isCollapsed, modifierGroupItem.isError)
                    }

                    arrowView.visibility = View.VISIBLE
                    updateArrow(it.isCollapsed, it.isError)
                }
            }
            // The ripple is added on every bind, even when the item is null.
            modifierGroupView.addForegroundRipple()
        }

        /**
         * The drawable points up, so the collapsed state turns it 180 degrees. An error state uses
         * the inverted icon color instead of the idle one.
         */
        private fun updateArrow(collapsed: Boolean, isError: Boolean){
            val context = itemView.context
            arrowView.rotation = if (collapsed) 180f else 0f
            arrowView.setColorFilter(if (isError) ResourceManager.getIconInvert(context) else ResourceManager.getIconIdle(context))
        }
    }

    /**
     * uncheckItemView receives adapter positions. updatePriceLevel and updateModifiers receive new
     * lists, in list order, that hold the same item objects the adapter mutates.
     */
    interface MenuItemCallback {
        fun onQuantityChanged(quantity: Int)
        fun uncheckItemView(position: Int)
        fun updatePriceLevel(updatedList: List<PriceLevelItem>)
        fun updateModifiers(updatedList: List<ModifierItem>)
        fun onCommentClick()
    }
}
