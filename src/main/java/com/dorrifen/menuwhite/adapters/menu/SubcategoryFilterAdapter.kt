/*
 * Shows subcategories as filter chips, with exactly one highlighted at a time as tracked by
 * selectedPosition. A tap moves the highlight and reports the new position to the listener.
 * updateSubcategory moves the highlight from outside without calling the listener and returns the
 * new index. Both paths refresh only the old row and the new row through notifyItemChanged, and
 * onFilterStateUpdate colours each row during bind.
 */
package com.dorrifen.menuwhite.adapters.menu

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.molecules.item.ItemFilter
import com.dorrifen.sdk.models.Subcategory

class SubcategoryFilterAdapter(private val listener: (position:Int) -> Unit) : RecyclerView.Adapter<SubcategoryFilterAdapter.ViewHolder>() {

    private var subcategories: MutableList<Subcategory> = mutableListOf()
    /**
     * The first chip starts selected. setSubcategories does not reset this value, so a new list
     * highlights the same index, and a shorter list may highlight no chip at all.
     */
    private var selectedPosition = 0

    @SuppressLint("NotifyDataSetChanged")
    fun setSubcategories(subcategories: List<Subcategory>) {
        this.subcategories.clear()
        this.subcategories.addAll(subcategories)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemFilter = ItemFilter(parent.context).apply {
            setContainerPadding(
                resources.getDimensionPixelSize(R.dimen.margin_12),
                resources.getDimensionPixelSize(R.dimen.margin_6))
            // The tag image is hidden, so only the text shows on each chip.
            tagImage.visibility = View.GONE
        }

        return ViewHolder(itemFilter)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subcategory = subcategories[position]

        (holder.itemView as ItemFilter).apply {
            setTagText(subcategory.getTranslatedName())
            // The colours are set on every bind because a recycled chip may still carry the
            // selected look.
            onFilterStateUpdate(this, selectedPosition == position)
            setOnClickListener {
                // bindingAdapterPosition is read at tap time, not the bound position, so the tap
                // reflects where the row is now.
                if (selectedPosition != holder.bindingAdapterPosition){
                    notifyItemChanged(selectedPosition)
                    selectedPosition = holder.bindingAdapterPosition
                    notifyItemChanged(selectedPosition)
                }

                // The listener is called even when the tapped chip was already selected.
                listener.invoke(selectedPosition)
            }
        }
    }

    fun updateSubcategory(subcategory: Subcategory): Int {
        var index = -1
        // An empty list, or a selectedPosition outside the list, leaves index at -1 and changes
        // nothing.
        if (selectedPosition >= 0 && selectedPosition < subcategories.size) {
            val selectedSubcategory = subcategories[selectedPosition]
            // The check uses names, but the search below uses ids. For example, if the selected
            // chip and the incoming subcategory are both named "Drinks", the method returns -1 and
            // moves nothing.
            if (selectedSubcategory.name != subcategory.name) {

                index = subcategories.indexOfFirst { item -> item.id == subcategory.id }

                if (index != -1) {
                    notifyItemChanged(selectedPosition)
                    selectedPosition = index
                    notifyItemChanged(index)
                }
            }
        }

        // The method returns -1 when the highlight did not move; otherwise it returns the position
        // it moved to.
        return index
    }

    private fun onFilterStateUpdate(itemFilter: ItemFilter, selected: Boolean) {
        itemFilter.apply {
            // A selected chip gets the secondary colour as its background, with its text in the
            // default background colour.
            setBackground(if (selected) ResourceManager.getSecondaryColor(context) else ResourceManager.getBackgroundDefault(context))
            setTagTextColor(if (selected) ResourceManager.getBackgroundDefault(context) else ResourceManager.getFontDefaultColor(context))
        }
    }

    override fun getItemCount(): Int {
        return subcategories.size
    }
}
