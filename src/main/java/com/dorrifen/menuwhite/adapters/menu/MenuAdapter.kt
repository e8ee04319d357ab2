/*
 * Shows a flat list of MenuAdapterItem entries in a RecyclerView, where each entry becomes a
 * category section header, a tappable subcategory row, a loading placeholder image for either
 * kind, or an inflated empty row. setItems replaces the whole list and redraws every row.
 * getItemViewType picks the row kind from which fields of the entry are set, onCreateViewHolder
 * builds the matching view for that kind, and onBindViewHolder casts the view back and fills it
 * from the same entry. Taps on subcategory rows go to the OnMenuItemClick passed to the
 * constructor.
 */
package com.dorrifen.menuwhite.adapters.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.menuwhite.extensions.colorTransition
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.MenuHelper
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView
import com.dorrifen.menuwhite.views.molecules.subcategory.SubcategoryView
import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.models.Subcategory
import java.util.Locale

class MenuAdapter(private val onItemClick: OnMenuItemClick<Subcategory>) :
    RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType and matched in both onCreateViewHolder
     * and onBindViewHolder. VIEW_LAST_ITEM is the fallback for entries with none of the flags set,
     * and its row is never bound.
     */
    companion object {
        private const val VIEW_TYPE_CATEGORY = 0
        private const val VIEW_TYPE_SUBCATEGORY = 1
        private const val VIEW_LAST_ITEM = 2
        private const val VIEW_CATEGORY_SKELETON = 3
        private const val VIEW_SUBCATEGORY_SKELETON = 4
    }

    /**
     * The adapter owns this list. setItems copies entries into it, so later adds or removes on the
     * caller's list do not reach the rows.
     */
    private var data: MutableList<MenuAdapterItem> = mutableListOf()

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    fun setItems(data: List<MenuAdapterItem>) {
        this.data.clear()
        this.data.addAll(data)

        // No diff is computed here, so every visible row is rebound after each call.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = when (viewType) {
            VIEW_TYPE_CATEGORY -> {
                SectionView(
                    parent.context,
                    0
                ).apply {
                    // The divider style is set here at creation and set again in onBindCategory.
                    setDividerStyle(1)
                    // The layout params are assigned before the top margin is set below, because
                    // the margin is written through a cast of these params to
                    // RecyclerView.LayoutParams.
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    setBackgroundColor(ResourceManager.getBackgroundDefault(parent.context))
                    (layoutParams as RecyclerView.LayoutParams).topMargin = parent.context.resources.getDimensionPixelSize(R.dimen.margin_8)
                }
            }
            VIEW_TYPE_SUBCATEGORY -> {
                SubcategoryView(parent.context).apply {
                    background = ResourceManager.getBackgroundDefaultToColorPressed(parent.context)
                }
            }
            // Both skeleton kinds share a plain ImageView; onBindPlaceholder chooses the drawable
            // and background for each one.
            VIEW_CATEGORY_SKELETON, VIEW_SUBCATEGORY_SKELETON -> {
                ImageView(parent.context)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        // adjustViewBounds lets the wrap-content height follow the aspect ratio of
                        // the skeleton drawable.
                        adjustViewBounds = true

                    }
            }
            else -> LayoutInflater.from(parent.context).inflate(R.layout.empty_item_menu, parent, false)
        }
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // VIEW_LAST_ITEM has no branch here, so the inflated empty row is shown as it was created.
        when (getItemViewType(position)) {
            VIEW_TYPE_CATEGORY -> onBindCategory(holder.itemView as SectionView, position)
            VIEW_TYPE_SUBCATEGORY -> onBindSubcategory(holder.itemView as SubcategoryView, position)
            VIEW_CATEGORY_SKELETON, VIEW_SUBCATEGORY_SKELETON -> onBindPlaceholder(holder.itemView as ImageView, position)
        }
    }

    private fun onBindPlaceholder(view: ImageView, position: Int) {
        // Only categorySkeleton is checked. An entry that has just subcategorySkeleton set falls
        // through to the item drawable and the default background.
        if (data[position].categorySkeleton){
            view.setImageDrawable(ResourceManager.getSkeletonMenuHeaderDrawable(view.context))
            view.setBackgroundColor(ResourceManager.getBackgroundPoop(view.context))
        }else{
            view.setImageDrawable(ResourceManager.getSkeletonMenuItemDrawable(view.context))
            view.setBackgroundColor(ResourceManager.getBackgroundDefault(view.context))
        }

        // On every bind, colorTransition is started from the skeleton default colour to the
        // loading colour.
        view.colorTransition(ResourceManager.getSkeletonDefaultColor(view.context),
            ResourceManager.getSkeletonLoadingColor(view.context))
    }

    private fun onBindCategory(view: SectionView, position: Int) {
        // getItemViewType sends an entry here only when categoryData is set, so this block runs
        // for every category row.
        data[position].categoryData?.let {
            // The title is uppercased with the device's default locale.
            view.setTitle(it.category.translatedName.uppercase(Locale.getDefault()))
            view.setTitleContentDescription(AccessibilityHandler.get().callback.menuCategoryNameLabel)
            view.setDividerVisibility(View.VISIBLE)
            view.setDividerStyle(1)
        }
    }

    private fun onBindSubcategory(view: SubcategoryView, position: Int) {
        data[position].subcategoryData?.let {
            val item = it.subcategory

            view.contentDescription = AccessibilityHandler.get().callback.menuSubcategoryCell
            view.setTitle(item.getTranslatedName())
            view.setTitleContentDescription(AccessibilityHandler.get().callback.menuSubcategoryNameLabel)
            view.setDescription(MenuHelper.servingTimesFromToAsString(item.servingTimes))
            view.setDescriptionContentDescription(AccessibilityHandler.get().callback.menuSubcategoryServingTimeLabel)
            view.setImageUrl(item.getSafeImage().thumbnailSmall)
            // The background is reset on every bind because a recycled row may carry another row's
            // state.
            view.background = ResourceManager.getBackgroundDefaultToColorPressed(view.context)
            // Hand over a copy of the subcategory with its nested lists emptied
            view.setOnClickListener { onItemClick.onItemClick(item.copy(menuItems = emptyList(), menuComboMeals = emptyList()), position) }
            view.setEnabled(it.isEnabled)
            view.setDisclosureImage(BrandResourceManager.get().getAsset(view.context, "disclosure"), DrawablesUtil.iconDisclosure(view.context))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The order of checks decides which kind wins. An entry with both categoryData and
     * subcategoryData shows as a category. An entry with both data fields null and
     * categorySkeleton true returns 3.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when {
            item.categoryData != null -> VIEW_TYPE_CATEGORY
            item.subcategoryData != null -> VIEW_TYPE_SUBCATEGORY
            item.categorySkeleton -> VIEW_CATEGORY_SKELETON
            item.subcategorySkeleton -> VIEW_SUBCATEGORY_SKELETON
            else -> VIEW_LAST_ITEM
        }
    }
}
