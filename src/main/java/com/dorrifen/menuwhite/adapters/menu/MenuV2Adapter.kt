/*
 * Binds a paged menu list in which each loaded entry is either a subcategory heading or an item,
 * and each position that is not loaded yet (getItem returns null) shows a placeholder.
 * POST_COMPARATOR lets the paging library diff entries by subcategory or item id, and by equality
 * of their data. MenuV2ViewHolder.create builds a holder for each view type, and binding calls
 * that holder's own bind methods. setInitialData must be given a list that covers every position
 * that can still be null, because placeholders read it to choose between a heading and an item
 * skeleton.
 */
package com.dorrifen.menuwhite.adapters.menu

import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.adapters.menu.holder.MenuV2ViewHolder
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.item.ItemView
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.ItemInterface

class MenuV2Adapter(private val onItemClickListener: OnMenuItemClick<ItemInterface>?) : PagingDataAdapter<MenuAdapterItem, MenuV2ViewHolder>(POST_COMPARATOR){
    /**
     * This list is read only when getItem returns null. The entry at the same position decides
     * whether the placeholder is drawn as a heading.
     */
    private var initialData: List<MenuAdapterItem> = emptyList()

    companion object {
        const val PLACEHOLDER_TYPE = 0
        const val HEADER_TYPE = 1
        const val ITEM_TYPE = 2
        // An entry with neither subcategoryData nor itemData never matches, so the diff treats it
        // as new every time.
        val POST_COMPARATOR: DiffUtil.ItemCallback<MenuAdapterItem> = object : DiffUtil.ItemCallback<MenuAdapterItem>() {
            override fun areContentsTheSame(oldItem: MenuAdapterItem, newItem: MenuAdapterItem): Boolean {
                return when {
                    oldItem.subcategoryData != null -> oldItem.subcategoryData == newItem.subcategoryData
                    oldItem.itemData != null -> oldItem.itemData == newItem.itemData
                    else -> false
                }
            }

            override fun areItemsTheSame(oldItem: MenuAdapterItem, newItem: MenuAdapterItem): Boolean {
                return when {
                    // For example, if the old entry is subcategory id 5 and the new entry holds
                    // only an item, null is compared with 5 and the result is false.
                    oldItem.subcategoryData != null -> oldItem.subcategoryData?.subcategory?.id == newItem.subcategoryData?.subcategory?.id
                    oldItem.itemData != null -> oldItem.itemData?.item?.id == newItem.itemData?.item?.id
                    else -> false
                }
            }
        }
    }

    fun getInitialData(): List<MenuAdapterItem> {
        return initialData
    }
    /**
     * The caller's list is kept as given; it is not copied.
     */
    fun setInitialData(list: List<MenuAdapterItem>){
        initialData = list
    }

    override fun onBindViewHolder(holder: MenuV2ViewHolder, position: Int) {
        val menuItem = getItem(position)
        // A null entry means the page has not loaded yet. initialData is then indexed at this
        // position, so it must have at least position + 1 entries.
        menuItem?.let { menuAdapterItem ->
            when (getItemViewType(position)) {
                // HEADER_TYPE is returned only when subcategoryData is set. Every other loaded
                // entry must carry itemData, or the !! on the ITEM_TYPE branch throws.
                HEADER_TYPE -> holder.onBindSubcategory(holder.itemView as DefaultHeadingView,
                    menuAdapterItem.subcategoryData!!)
                ITEM_TYPE -> holder.onBindItemInterface(holder.itemView as ItemView,
                    menuAdapterItem.itemData!!)
            }
        } ?: holder.onBindPlaceholder(holder.itemView as ImageView, initialData[position].subcategoryData != null)
    }

    /**
     * Payloads are ignored, and each partial update does a full rebind.
     */
    override fun onBindViewHolder(holder: MenuV2ViewHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuV2ViewHolder {
        return MenuV2ViewHolder.create(parent, viewType, onItemClickListener)
    }

    override fun getItemViewType(position: Int): Int {
        // Every loaded entry without subcategoryData is treated as an item.
        return when(val menuItem = getItem(position)){
            null -> PLACEHOLDER_TYPE
            else -> if (menuItem.subcategoryData != null) HEADER_TYPE else ITEM_TYPE
        }
    }

    /**
     * Returns null for a position that is not loaded yet and for an item entry.
     */
    fun getSubcategoryByPosition(position: Int): Subcategory? {
        return getItem(position)?.subcategoryData?.subcategory
    }
}
