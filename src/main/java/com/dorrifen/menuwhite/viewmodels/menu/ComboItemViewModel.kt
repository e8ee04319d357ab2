/*
 * Runs the combo-meal configuration screen. It reads launch arguments, loads full combo data from
 * the core module, turns the combo into adapter rows and publishes the rows, price and one-shot
 * events through LiveData. `init` must run first. It posts a skeleton list, fetches the full combo
 * through a callback wrapped as a suspend call, restores earlier selections in the cart and
 * discount flows, then posts the real rows and the price. Later calls share `mainComboItem` and
 * the launch flags, and change that combo in place. These are quantity changes, item updates,
 * confirm and analytics.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ComboGroupData
import com.dorrifen.menuwhite.adapters.data.ComboItemMenuAdapterItem
import com.dorrifen.menuwhite.adapters.data.HeaderData
import com.dorrifen.menuwhite.adapters.data.ImageData
import com.dorrifen.menuwhite.adapters.data.QuantityData
import com.dorrifen.menuwhite.adapters.menu.ComboItemAdapter
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.ComboItemData
import com.dorrifen.menuwhite.data.InvalidModifierGroupData
import com.dorrifen.menuwhite.data.ItemDescriptionData
import com.dorrifen.menuwhite.data.ItemInfoData
import com.dorrifen.menuwhite.data.TopBarStyleData
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.IType
import com.dorrifen.menuwhite.models.analytics.type.OrderType
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.ComboItem
import com.dorrifen.sdk.models.Currency
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.Venue
import com.dorrifen.sdk.models.items.ComboMeal
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.modules.MenuCoreModule
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * The menu controller only filters fetched combos. The core module supplies the venue, menu id and
 * cart reads and writes. The analytics callback receives screen and cart events.
 */
class ComboItemViewModel(application: Application, private val menuController: MenuController, private val coreModule: MenuCoreModule, private val analyticsCallback: AnalyticsCallback) : AndroidViewModel(application) {

    /**
     * Cart position being edited, or -1 when a new combo is built. `logUpdateCartItem` reads a
     * previous cart entry only when this is not -1.
     */
    private var updateItemIndex: Int = -1
    /**
     * Combo being configured. It stays null when `init` resolves nothing, and most public methods
     * then do nothing.
     */
    private var mainComboItem: MainComboItem? = null

    /**
     * True whenever the launch bundle holds the discount key, whatever its value. It hides price
     * and quantity and makes confirm emit `customizeComboMeal` instead of touching the cart.
     */
    private var isDiscountCustomize: Boolean = false
    private var isDiscountValid: Boolean = false
    /**
     * Chooses `updateCart` over `addToCart` on confirm, and the update link location over the add
     * one in analytics.
     */
    private var isUpdate: Boolean = false

    private val _comboItemData = MutableLiveData<ComboItemData>()
    /**
     * Posted before the network fetch so the screen can show placeholders; `_comboItemData`
     * replaces it once the full combo is known.
     */
    private val _skeletonComboItemData = MutableLiveData<ComboItemData>()
    private val _comboItemPrice = MutableLiveData<String>()
    /**
     * These SingleLiveEvents carry one-shot navigation and UI signals.
     */
    private val _topBarStyleUpdate = SingleLiveEvent<TopBarStyleData>()
    private val _actionBarStyleUpdate = SingleLiveEvent<Int>()
    private val _customizeComboMeal = SingleLiveEvent<MainComboItem>()
    private val _customizeItem = SingleLiveEvent<Item>()
    private val _addItemEvent = SingleLiveEvent<Unit>()
    private val _adapterItemUpdate = SingleLiveEvent<InvalidModifierGroupData>()
    private val _closeScreen = SingleLiveEvent<Unit>()

    val skeletonComboItemData: LiveData<ComboItemData> get() = _skeletonComboItemData
    val comboItemData: LiveData<ComboItemData> get() = _comboItemData
    val comboItemPrice: LiveData<String> get() = _comboItemPrice
    val topBarStyleUpdate: LiveData<TopBarStyleData> get() = _topBarStyleUpdate
    val actionBarStyleUpdate: LiveData<Int> get() = _actionBarStyleUpdate
    val customizeComboMeal: LiveData<MainComboItem> get() = _customizeComboMeal
    val customizeItem: LiveData<Item> get() = _customizeItem
    val addItemEvent: LiveData<Unit> get() = _addItemEvent
    val adapterItemUpdate: LiveData<InvalidModifierGroupData> get() = _adapterItemUpdate
    val closeScreen: LiveData<Unit> get() = _closeScreen

    val screenName: Int
        get() = R.string.analytics_combo_configuration

    /**
     * Logs the screen with item attributes; returns null and logs nothing while no combo is set.
     */
    private fun prefillAnalyticsParams() = mainComboItem?.let {
        analyticsCallback.logScreenName(screenName, Utils.getAnalyticsAttributesForItem(
            getApplication(), it))
    }

    // [Start] Lifecycle
    fun init(args: Bundle?) {
        // Without a current venue the screen is closed at once and no loading coroutine starts.
        if (coreModule.currentVenue == null) {
            _closeScreen.call()
            return
        }

        // The flags are set before either flow runs, because both flows pass them into the
        // skeleton `ComboItemData`.
        viewModelScope.launch {
            args?.let {
                // Presence of the key marks the discount flow, while its boolean value, defaulting
                // to false, says whether the discount is already valid.
                isDiscountCustomize = it.containsKey("bundle_discount_validation")
                isDiscountValid = it.getBoolean("bundle_discount_validation", false)

                isUpdate = it.containsKey("bundle_combo_meal_update")
                updateItemIndex = if (isUpdate) it.getInt("bundle_combo_meal_update") else -1

                // A parcelled combo takes the regular flow; otherwise an update or discount launch
                // reads the combo from the cart. For example, a bundle holding only the update key
                // with 2 gives `isUpdate` true, index 2, and the cart flow reads cart entry 2.
                // With neither key, `mainComboItem` stays null and nothing is posted.
                mainComboItem = if(it.containsKey("bundle_combo_meal")) {
                    handleComboMealRegularFlow(it)
                } else if(isUpdate || isDiscountCustomize) {
                    handleComboMealCartFlow(it)
                } else {
                    null
                }

                prefillAnalyticsParams()
            }

            // The second argument is true when the combo has no image.
            mainComboItem?.let {
                _comboItemData.postValue(ComboItemData(prepareAdapterItems(it), it.image == null,
                    isUpdate, isDiscountCustomize, isDiscountValid))
            }

            // Auto-open Customize screen if it is only Discount flow
            if(isDiscountCustomize && !isDiscountValid) {
                // A discount launch whose discount is not yet valid goes straight through the
                // confirm logic. That either opens the customization or highlights missing groups.
                onConfirmButtonClicked()
            }

            // Does nothing when no combo was resolved or in the discount flow.
            updateItemPrice()
        }
    }

    /**
     * Uses the typed `getParcelable` overload on API 33 and later, and a cast on older versions. A
     * missing or mistyped value returns null.
     */
    private suspend fun handleComboMealRegularFlow(bundle: Bundle): MainComboItem? {
        val incomeComboItem = (if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("bundle_combo_meal", MainComboItem::class.java)
        } else {
            bundle.getParcelable<Parcelable>("bundle_combo_meal") as? MainComboItem
        }) ?: return null

        // Step 1 - Show Skeleton
        _skeletonComboItemData.postValue(ComboItemData(
            prepareSkeletonAdapterItems(incomeComboItem), incomeComboItem.image == null,
            isUpdate, isDiscountCustomize, isDiscountValid))

        // Step 2 - Get Full Combo Meal data
        var fullComboItem: MainComboItem? = null
        // Without a menu item no fetch happens, `fullComboItem` stays null and the incoming combo
        // is returned unchanged.
        incomeComboItem.menuItem?.let { itemForReq ->
            fullComboItem = getFullRemoteComboMeal(incomeComboItem.id, itemForReq)
        }

        // Step 3 - Re-apply "discountGroupId"
        if(isDiscountCustomize && fullComboItem != null) {
            // The incoming combo's discount group is copied onto the fetched combo.
            fullComboItem?.discountGroupId = incomeComboItem.discountGroupId

            // Restore the selection from the incoming item unless its menu item has no core id
            return if(incomeComboItem.menuItem?.coreId != 0L) {
                // The non-null assertion holds because the enclosing check already required
                // `fullComboItem` to be non-null.
                restoreItemInCart(incomeComboItem, fullComboItem!!)
            } else {
                fullComboItem
            }
        }

        // Falls back to the incoming combo when the fetch failed or was skipped.
        return fullComboItem ?: incomeComboItem
    }

    /**
     * The hard cast throws if the cart entry is not a `MainComboItem`. When only the discount key
     * is present, `Bundle.getInt` returns its default 0, so cart entry 0 is read.
     */
    private suspend fun handleComboMealCartFlow(bundle: Bundle): MainComboItem? {
        // Step 1. Get Cart Combo Meal data for id and quantity
        val cartItem = coreModule.getCartItem(bundle.getInt("bundle_combo_meal_update")) as MainComboItem

        // Step 2 - Show Skeleton
        _skeletonComboItemData.postValue(ComboItemData(
            prepareSkeletonAdapterItems(cartItem), cartItem.image == null,
            isUpdate, isDiscountCustomize, isDiscountValid))

        // Step 3 - Get Full Combo Meal data and restore selection from cart items
        var fullComboItem: MainComboItem? = cartItem
        // If the fetch fails, the cart entry itself is used without restoring anything.
        cartItem.menuItem?.let { itemForReq ->
            getFullRemoteComboMeal(cartItem.id, itemForReq)?.let { fullComboItem = restoreItemInCart(cartItem, it) }
        }

        return fullComboItem
    }

    /**
     * Bridges the callback API into a suspend call. Each callback resumes once, success with the
     * fetched combo and failure with null, so callers never see an exception from the fetch. The
     * item id is narrowed from `Long` to `Int` for the request.
     */
    private suspend fun getFullRemoteComboMeal(comboId: Long, menuItem: Item): MainComboItem? = suspendCoroutine { cont ->
        coreModule.getComboMealById(coreModule.menuId,
            menuItem.categoryId,
            menuItem.subcategoryId,
            menuItem.id.toInt(),
            comboId,
            false,
            { response ->
                menuController.filterMainComboItems(mutableListOf(response.comboMeal))
                // The fetched combo is passed through the menu controller's filter before it is
                // returned.
                cont.resume(response.comboMeal)
            }, { error ->
                Log.e("TAG", "Error during fetching MainComboItem: ${menuItem.id}, Error: ${error?.message}")
                cont.resume(null)
            })
    }

    /**
     * Refreshes the price and posts action bar style 0 when the combo has an image, 1 when it does
     * not.
     */
    fun onUpdateView() {
        updateItemPrice()
        mainComboItem?.let {
            _actionBarStyleUpdate.postValue(if(it.image != null) 0 else 1)
        }
    }
    // [End] Lifecycle

    // [Start] Display Logic
    fun updateItemPrice() {
        // The discount flow never publishes a price, so the price view keeps whatever it had.
        if (!isDiscountCustomize) {
            mainComboItem?.let { combo -> _comboItemPrice.postValue(CurrencyUtils.getFormattedLocalizedCurrency(combo.subtotalPrice.toDouble())) }
        }
    }

    /**
     * Updates the model, then edits the existing quantity row in place without reposting
     * `comboItemData`, so observers are not notified of the row change.
     */
    fun onQuantityChanged(count: Int) {
        mainComboItem?.quantity = count
        updateItemPrice()

        _comboItemData.value?.adapterItems?.find { it.type == ComboItemAdapter.ItemType.QUANTITY }?.quantityData?.quantity = count
    }

    /**
     * Adds the combo to the cart (or opens the discount customization) when all mandatory
     * selections are made; otherwise highlights the groups without a selection or opens
     * the first item that still needs customizing.
     */
    fun onConfirmButtonClicked() {
        // The combo is ready only when the main item's mandatory modifiers are chosen and the meal
        // reports it can go to the cart; otherwise the else branch works out what is missing.
        mainComboItem?.let { item ->
            item.comboMeal?.let { comboMeal ->
                if (item.allMandatoryModifiersSelected() && comboMeal.isValidToAddToCart()) {
                    // We don't log for Discount flow
                    if(isDiscountCustomize) {
                        _customizeComboMeal.postValue(item)
                    } else {
                        logUpdateCartItem()

                        // Update the cart item at its index or add a new one
                        if (isUpdate) {
                            coreModule.updateCart(updateItemIndex, item)
                        } else {
                            coreModule.addToCart(item)
                        }
                        _addItemEvent.call()
                    }
                } else {
                    // Collects groups without any selection; these are highlighted instead of
                    // opening an item.
                    val groupIds = ArrayList<Long>()
                    // The main item is the first candidate to customize when its own mandatory
                    // modifiers are missing. Otherwise the first selected side with missing
                    // modifiers is taken.
                    var menuItem: Item? = if (!item.allMandatoryModifiersSelected())  { item.menuItem } else null

                    for (group in comboMeal.comboGroups) {
                        // Example: group A has nothing chosen and group B has a side missing
                        // modifiers. Then `groupIds` is [A] and `menuItem` is B's side, but only A
                        // is highlighted because empty groups win.
                        if (!group.isComboItemSelected) {
                            groupIds.add(group.id)
                        } else {
                            if (group.areMandatoryModifiersInGroupSelected() || menuItem != null) continue
                            // The chosen side is tagged with its group id so `updateItem` can put
                            // the customized item back into the right group.
                            group.menuItemSelected?.let { selectedItem ->
                                menuItem = selectedItem.apply { comboGroupId = group.id }
                            }
                        }
                    }

                    // If a group still has no selection - highlight it
                    if(groupIds.isNotEmpty()) {
                        prepareIds(groupIds)
                    } else if(menuItem != null) {
                        _customizeItem.postValue(menuItem)
                    }
                }
            }
        }
    }

    /**
     * Finds each id's group title row, marks it as an error, expands it and records its index for
     * scrolling. A row is skipped only when it already shows an error, is expanded and another
     * index was already collected. For example, ids [A, B] with both already flagged and open give
     * indexes [A's row] only.
     */
    private fun prepareIds(ids: List<Long>) {
        val adapterItems = _comboItemData.value?.adapterItems ?: listOf()
        val indexesToScroll = mutableListOf<Int>()
        for (id in ids) {
            adapterItems.find { it.type == ComboItemAdapter.ItemType.SIDE_TITLE && it.comboGroupData?.comboGroup?.id == id }?.let { adapterItem ->
                adapterItem.comboGroupData?.let {
                    if (!it.isComboGroupError || it.isCollapsed || indexesToScroll.isEmpty()) {
                        it.isComboGroupError = true
                        it.isCollapsed = false
                        indexesToScroll.add(adapterItems.indexOf(adapterItem))
                    }
                }
            }
        }
        if (indexesToScroll.isNotEmpty()) {
            // The first value is true only when the combo has a non-empty medium thumbnail. It is
            // false when images are missing.
            _adapterItemUpdate.postValue(InvalidModifierGroupData(mainComboItem?.images?.thumbnailMedium?.isNotEmpty()
                    ?: false, indexesToScroll))
        }
    }
    // [End] Display Logic

    // [Start] Analytics
    private fun logUpdateCartItem() {
        mainComboItem?.let {
            val currentVenue = coreModule.currentVenue
            val currency = currentVenue?.currency
            // A previous entry exists only when editing a cart position, so a new combo is always
            // logged as an add.
            val previousItem = if (updateItemIndex != -1) coreModule.getCartItem(updateItemIndex) as? MainComboItem else null
            if (previousItem == null) { //add the item
                logCartItemChange(it, OrderType.ADD_COMBO_TO_CART, getApplication(), currentVenue, currency)
            } else if (it.quantity == 0) { //remove the item
                logCartItemChange(previousItem, OrderType.REMOVE_COMBO_FROM_CART, getApplication(), currentVenue, currency)
            } else { //update the item
                // Any difference by equality between the edited combo and the cart entry logs a
                // remove of the old one and an add of the new one.
                if (it != previousItem) { //update the item with customizations
                    logCartItemChange(previousItem, OrderType.REMOVE_COMBO_FROM_CART, getApplication(), currentVenue, currency)
                    logCartItemChange(it, OrderType.ADD_COMBO_TO_CART, getApplication(), currentVenue, currency)
                } else if (it == previousItem && it.quantity != previousItem.quantity) { //update the item's quantity
                    val type = if (it.quantity < previousItem.quantity) OrderType.REMOVE_COMBO_FROM_CART else OrderType.ADD_COMBO_TO_CART
                    val quantity = it.quantity
                    it.quantity = abs(previousItem.quantity - it.quantity)
                    logCartItemChange(it, type, getApplication(), currentVenue, currency)
                    it.quantity = quantity
                }
            }
        }
    }

    private fun logCartItemChange(item: MainComboItem, type: IType, context: Context, venue: Venue?, currency: Currency?) {
        // The link location depends only on `isUpdate`, even when the event type is a removal.
        val linkLocation = if (isUpdate)
            LinkLocations.UPDATE_BUTTON.value(context)
        else
            LinkLocations.ADD_BUTTON.value(context)
        val builder = EventData.Builder(type)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(screenName))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(context), linkLocation)
                .addCartItem(item, currency?.code ?: "")
                .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(context, venue))
        analyticsCallback.logEventData(builder.build())
    }
    // [End] Analytics

    fun updateTopBarStyle(scroll: Int, firstVisibleItemPosition: Int, firstViewHeight: Int) {
        // Visible when scrolled past the first row, when scrolled at least the first view's
        // height, or when there is no image. For example, position 0, scroll 100 and height 300
        // with an image give a hidden bar and an empty title.
        mainComboItem?.let { itemData ->
            val isActionBarVisible = firstVisibleItemPosition > 0 || !(firstVisibleItemPosition <= 0 && scroll < firstViewHeight) || itemData.image == null
            val menuName = if (firstVisibleItemPosition > 0) itemData.getName() else ""
            val topBarData = TopBarStyleData(isActionBarVisible, menuName)
            _topBarStyleUpdate.postValue(topBarData)
        }
    }

    /**
     * A result with group id 0 and the main item's id replaces the main item. Anything else is
     * matched by group id and then item id among that group's sides. No match leaves the combo
     * unchanged.
     */
    fun updateItem(item: Item) {
        mainComboItem?.let { combo ->
            if (combo.menuItem != null && combo.menuItem?.id == item.id && item.comboGroupId == 0L) {
                combo.menuItem = item
                refreshItem(combo)
            } else {
                val comboSide = combo.comboMeal?.comboGroups?.find { it.id == item.comboGroupId }?.comboItems?.find { it.menuItem?.id == item.id }
                comboSide?.let {
                    it.menuItem = item
                    refreshItem(combo)
                }
            }
        }
    }

    /**
     * Rebuilds the rows into the existing `ComboItemData` and reposts that same object, so
     * observers receive the same instance with new rows.
     */
    private fun refreshItem(mainComboItem: MainComboItem) {
        _comboItemData.value?.adapterItems = prepareAdapterItems(mainComboItem)
        _comboItemData.postValue(_comboItemData.value)
        updateItemPrice()
    }

    /**
     * Copies the cart's selection onto the freshly fetched combo. Every option is first unchecked,
     * then options with the same id take the cart's menu item, check state and core fields. For
     * example, fetched options 10 and 11 with cart option 11 checked leave 10 unchecked and 11
     * checked. If the fetched combo has no meal, nothing is copied, not even quantity.
     */
    private fun restoreItemInCart(cartComboItem: MainComboItem, fullComboItem: MainComboItem) : MainComboItem {
        fullComboItem.comboMeal?.let { fullComboMeal ->
            fullComboItem.menuItem = cartComboItem.menuItem
            fullComboItem.quantity = cartComboItem.quantity

            cartComboItem.comboMeal?.let { cartComboMeal ->
                for (fullGroup in fullComboMeal.comboGroups) {
                    for (fullGroupItems in fullGroup.comboItems) {
                        fullGroupItems.isChecked = false

                        comboItemFromCart(cartComboMeal, fullGroupItems.id)?.let { cartItem ->
                            fullGroupItems.run {
                                menuItem = cartItem.menuItem
                                isChecked = cartItem.isChecked
                                coreSubcategoryId = cartItem.coreSubcategoryId
                                coreSubcategoryName = cartItem.coreSubcategoryName
                                coreComboItemId = cartItem.coreComboItemId
                            }
                        }
                    }
                }

                fullComboMeal.coreSubcategoryId = cartComboMeal.coreSubcategoryId
                fullComboMeal.coreSubcategoryName = cartComboMeal.coreSubcategoryName
            }
        }

        return fullComboItem
    }

    /**
     * Searches all cart groups together and returns the first option with the id, or null.
     */
    private fun comboItemFromCart(cartComboItem: ComboMeal, id: Long): ComboItem? {
        return cartComboItem.comboGroups.flatMap {
            it.comboItems
        }.find {
            it.id == id
        }
    }

    // [Start] Adapter Items
    private fun prepareAdapterItems(mainComboItem: MainComboItem): List<ComboItemMenuAdapterItem> {
        // Row order is image (if any), header, quantity (not in the discount flow), main item,
        // then each group's title followed by its options, and a trailing empty row.
        val adapterItems = mutableListOf<ComboItemMenuAdapterItem>()

        // Image
        mainComboItem.image?.let {
            adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.IMAGE, imageData = ImageData(it.thumbnailMedium)))
        }

        // Header
        adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.HEADER, headerData = prepareHeader(mainComboItem)))

        // Quantity Picker
        if(!isDiscountCustomize) {
            // A zero quantity is raised to 1 so a new combo never starts at zero; the picker
            // shows the combo's current quantity.
            if(mainComboItem.quantity == 0) { mainComboItem.quantity = 1 }
            // The raise to 1 above also changes the model's quantity, which the price reads.
            val quantity = mainComboItem.quantity

            val quantityData = QuantityData(quantity, isUpdate,
                    titleContentDescription = AccessibilityHandler.get().callback.comboQuantityLabel,
                    plusButtonContentDescription = AccessibilityHandler.get().callback.comboQuantityPlusButton,
                    minusButtonContentDescription = AccessibilityHandler.get().callback.comboQuantityMinusButton)

            adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.QUANTITY, quantityData = quantityData))
        }

        // Main Item
        val comboItem = _comboItemData.value?.adapterItems?.find {
            it.type == ComboItemAdapter.ItemType.MAIN_ITEM
        }?.comboItemData?.comboItem?.apply { menuItem = mainComboItem.menuItem }

        val comboItemData = com.dorrifen.menuwhite.adapters.data.ComboItemData(title = mainComboItem.menuItem?.getName() ?: "", description = "",
                image = getImageUrl(mainComboItem.menuItem), comboItem= comboItem
                ?: ComboItem(menuItem = mainComboItem.menuItem, isChecked = true), isMainItem = true)
        adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.MAIN_ITEM, comboItemData = comboItemData))

        // The config flag is passed to every group title and collapses every option row.
        val isNewMenuSpec = ConfigUtils.isExpandableGroupsEnabled(getApplication())

        // All Side Items
        mainComboItem.comboMeal?.let {
            it.comboGroups?.forEach { group ->
                val sideTitleData = ComboGroupData(group, false, isNewMenuSpec)
                adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.SIDE_TITLE, comboGroupData = sideTitleData))

                group.comboItems.forEach { comboItem ->
                    val additionalPrice = comboItem.getAdditionalPrice(group.minimalGroupPrice)
                    val additionalPriceText = if (additionalPrice > 0) "+ ${CurrencyUtils.getFormattedLocalizedCurrency(additionalPrice)}" else ""
                    // Tagging each option with its group id lets `updateItem` and `prepareIds`
                    // match rows back to groups.
                    comboItem.comboGroupId = group.id

                    val comboItemData = com.dorrifen.menuwhite.adapters.data.ComboItemData(title = comboItem.menuItem?.getName() ?: "", description = additionalPriceText,
                            image= getImageUrl(comboItem.menuItem), comboItem = comboItem, isMainItem = false, isCollapsed = isNewMenuSpec)
                    adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.SIDE_ITEM, comboItemData = comboItemData))
                }
            }
        }

        // Empty item
        adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.EMPTY_ITEM))

        return adapterItems
    }

    /**
     * Built from the light incoming combo: image, header, a quantity placeholder, five fixed
     * placeholders and the trailing empty row, whatever the group count.
     */
    private fun prepareSkeletonAdapterItems(mainComboItem: MainComboItem): List<ComboItemMenuAdapterItem> {
        val adapterItems = mutableListOf<ComboItemMenuAdapterItem>()

        // Image
        mainComboItem.image?.let {
            // Falls back to the small thumbnail when the medium one is empty.
            val imageUrl = if(it.thumbnailMedium.isEmpty()) it.thumbnailSmall else it.thumbnailMedium
            adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.IMAGE, imageData = ImageData(imageUrl)))
        }

        // Header
        adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.HEADER, headerData = prepareHeader(mainComboItem)))

        // Quantity Picker Skeleton
        adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.PLACEHOLDER_QUANTITY))

        // Side Items + Empty item
        adapterItems.addAll(MutableList(5) { ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.PLACEHOLDER) })
        adapterItems.add(ComboItemMenuAdapterItem(type = ComboItemAdapter.ItemType.EMPTY_ITEM))

        return adapterItems
    }

    private fun prepareHeader(item: MainComboItem): HeaderData {
        // The discount flow shows no minimal price in the header.
        val minimalPrice = if(!isDiscountCustomize) CurrencyUtils.getFormattedLocalizedCurrency(item.minimalPrice) else ""
        val itemPriceData = ItemInfoData(minimalPrice)
        val itemDescriptionData = ItemDescriptionData(item.getDescription())
        return HeaderData(item.getName(), itemDescriptionData, itemPriceData,
                titleContentDescription = AccessibilityHandler.get().callback.comboName,
                descriptionContentDescription = AccessibilityHandler.get().callback.comboDescription,
                infoContentDescription = AccessibilityHandler.get().callback.comboPrice)
    }

    /**
     * Prefers the small thumbnail and uses the medium one only when the small is empty; a null
     * item gives an empty string.
     */
    private fun getImageUrl(item: Item?): String {
        return if (item == null) "" else item.images.thumbnailSmall.ifEmpty { item.images.thumbnailMedium } ?: ""
    }
    // [End] Adapter Items
}
