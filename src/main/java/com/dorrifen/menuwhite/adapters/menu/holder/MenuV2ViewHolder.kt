/*
 * Holds one menu list row whose view is picked by viewType in create, and offers separate bind
 * methods for skeleton placeholders, subcategory headings and items, each taking the concrete view
 * as a parameter. onBindItemInterface sets shared accessibility labels, hands Item and
 * MenuComboMeal to their own title, price and click binding, then sets the fields both share.
 * Clicks report the item and the row's current adapter position to the optional listener.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ItemData
import com.dorrifen.menuwhite.adapters.data.SubcategoryData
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

/*
 * ViewHolder for menu images, subcategory headings and items.
 */
class MenuV2ViewHolder(view : View,  onItemClickListener: OnMenuItemClick<ItemInterface>?) :
    RecyclerView.ViewHolder(view) {

    /**
     * This is nullable; when it is null, item clicks are still caught but nothing is reported.
     */
    private val onItemClickListener = onItemClickListener

    /**
     * Binds a skeleton placeholder, either for a header or for an item.
     */
    fun onBindPlaceholder(view: ImageView, isHeader: Boolean) {
        // Header skeletons get the same Poop background color as onBindSubcategory, and item
        // skeletons get the default background color.
        if (isHeader) {
            view.setImageDrawable(ResourceManager.getSkeletonMenuHeaderDrawable(view.context))
            view.setBackgroundColor(ResourceManager.getBackgroundPoop(view.context))
        } else {
            view.setImageDrawable(ResourceManager.getSkeletonMenuItemDrawable(view.context))
            view.setBackgroundColor(ResourceManager.getBackgroundDefault(view.context))
        }

        // Animates between the skeleton default and loading colors to show a loading state.
        view.colorTransition(
            ResourceManager.getSkeletonDefaultColor(view.context),
            ResourceManager.getSkeletonLoadingColor(view.context)
        )
    }

    /**
     * Binds a subcategory heading.
     */
    fun onBindSubcategory(view: DefaultHeadingView, subcategoryData: SubcategoryData) {
        // The enabled state comes from the data, so a recycled heading does not keep a previous
        // row's state.
        view.isEnabled = subcategoryData.isEnabled
        view.setBackgroundColor(ResourceManager.getBackgroundPoop(view.context))
        val subCategory = subcategoryData.subcategory

        view.setTitle(subCategory.getTranslatedName())
        // Each field's accessibility label comes from the shared AccessibilityHandler callback,
        // not from the subcategory.
        view.setTitleContentDescription(AccessibilityHandler.get().callback.subcategoryName)

        view.setInfo(MenuHelper.servingTimesFromToAsString(subCategory.servingTimes))
        view.setInfoContentDescription(AccessibilityHandler.get().callback.subcategoryServingTimeLabel)

        view.setDescription(subCategory.getTranslatedIntroduction())
        view.setDescriptionContentDescription(AccessibilityHandler.get().callback.subcategoryIntroduction)

        view.setDividerStyle(1)
    }

    /**
     * Binds an ItemInterface, delegating to the Item or MenuComboMeal specific binding.
     */
    fun onBindItemInterface(itemView: ItemView, itemData: ItemData) {
        val item = itemData.item

        // Layout and labels are set before the type-specific binding, so neither branch has to
        // repeat them.
        itemView.apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setDividerStyle(1)
            contentDescription = AccessibilityHandler.get().callback.subcategoryItemCell

            setTitleContentDescription(AccessibilityHandler.get().callback.subcategoryItemNameLabel)
            setInfoContentDescription(AccessibilityHandler.get().callback.subcategoryItemPriceLabel)
            setDescriptionContentDescription(AccessibilityHandler.get().callback.subcategoryItemDescriptionLabel)
            setCountContentDescription(AccessibilityHandler.get().callback.subcategoryItemQuantityLabel)
            setTagTextContentDescription(AccessibilityHandler.get().callback.subcategoryItemUnavailableLabel)
        }

        // Any other ItemInterface type matches neither branch, so its title, info and click
        // listener are not set here.
        if (item is Item) {
            onBindItem(itemView, itemData)
        } else if (item is MenuComboMeal) {
            onBindComboMeal(itemView, itemData)
        }

        // This runs after the branch, so these shared fields are set last for both item kinds.
        itemView.apply {
            setDescription(item.getDescription())
            setImageUrl(item.images.thumbnailSmall)
            setCount(itemData.count)
            background = ResourceManager.getBackgroundDefaultToColorPressed(itemView.context)
            isEnabled = itemData.isEnabled
            // A null tag clears the text, and disabled rows show the "not_available" string from
            // StringResourceManager.
            setTagText(if (itemData.isEnabled) null else StringResourceManager.get().getString("not_available"))
        }
    }

    /**
     * Binds an Item; the title is prefixed with a colored food type icon when present.
     */
    private fun onBindItem(itemView: ItemView, itemData: ItemData){

        val item: Item = itemData.item as Item
        val type = item.foodType?.foodTypeKey

        if (type != null) {
            /** TODO: This should be abstracted to avoid using spannables */
            val foodTypeIcon = type.foodTypeTag
            // The icon tag and the name are joined by a space, and both spans cover only [0, tag
            // length). For example, a one-character tag styles index 0 and leaves the space and
            // the name in the normal font.
            val title = SpannableString("$foodTypeIcon ${item.getName(true)}")
            title.setSpan(CustomTypefaceSpan(TypefaceProvider.getTypeFace(itemView.context, Font.ICON_FONT)), 0, foodTypeIcon.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            title.setSpan(ForegroundColorSpan(ResourceManager.getIconFontColor(itemView.context, type)), 0, foodTypeIcon.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            itemView.setTitle(title)

        } else {
            itemView.setTitle(item.getName(true))
        }

        itemView.setInfo(itemData.price)
        // Unlike the combo meal listener, this one is set whatever the value of isEnabled.
        // bindingAdapterPosition is read at click time, so it reflects any moves since binding.
        itemView.setOnClickListener {
            onItemClickListener?.onItemClick(item, bindingAdapterPosition)
        }
    }

    /**
     * Binds a MenuComboMeal; it is clickable only when enabled.
     */
    private fun onBindComboMeal(itemView: ItemView, itemData: ItemData) {
        val menuComboMeal: MenuComboMeal = itemData.item as MenuComboMeal

        itemView.apply {
                setTitle(menuComboMeal.getName(true))
                setInfo(itemData.price)
                // Disabled combo meals get a null listener, so a recycled row cannot report an
                // earlier item.
                if (itemData.isEnabled)
                    setOnClickListener { onItemClickListener?.onItemClick(menuComboMeal, bindingAdapterPosition) }
                else setOnClickListener(null)
        }
    }

    companion object {

        /**
         * Maps viewType 1 to a heading, 0 to an image, 2 to an ItemView styled from the menu
         * layout config, and any other value to a plain View.
         */
        fun create(parent : ViewGroup, viewType: Int, onItemClickListener: OnMenuItemClick<ItemInterface>?) : MenuV2ViewHolder {
            return MenuV2ViewHolder(
                when (viewType) {
                    1 -> getHeaderView(parent.context)
                    0 -> getImageView(parent.context)
                    2 -> ItemView(parent.context).apply { setImageViewStyle(ConfigUtils.getMenuLayoutConfig().getItemImageStyle()) }
                    else -> getLastItemView(parent.context)
                }, onItemClickListener
            )
        }

        private fun getHeaderView(context: Context) : View {
            return DefaultHeadingView(context).apply { layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT) }
        }

        private fun getImageView(context: Context) : View {
            return ImageView(context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                // adjustViewBounds lets the wrap-content height follow the drawable's aspect ratio
                // at full width.
                adjustViewBounds = true
            }
        }

        private fun getLastItemView(context: Context) : View {
            // A plain full-width View with no content, used for any viewType not matched above.
            return View(context).apply { layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT) }
        }
    }
}
