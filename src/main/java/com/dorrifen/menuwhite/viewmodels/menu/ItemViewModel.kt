/*
 * Drives the item configuration screen. It takes an item from the screen arguments in one of three
 * modes: a plain menu item or a combo/coupon item, both fetched in full from the core module, or a
 * cart slot being edited. It turns that item into an ordered list of adapter rows posted through
 * LiveData. Quantity, price-level and modifier callbacks update private running totals (modifier
 * price, calories and allergens), which drive the posted price string and the in-place replacement
 * of header, comment and disclaimer rows, each announced by its row index. The add, update and
 * save buttons first check each modifier group's minimum, then log analytics and add to the cart,
 * write the edited copy back into its cart slot, or hand the customized item back. initData must
 * run first, because most other calls do nothing while item is null.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.CommentData
import com.dorrifen.menuwhite.adapters.data.DisclaimerData
import com.dorrifen.menuwhite.adapters.data.HeaderData
import com.dorrifen.menuwhite.adapters.data.ImageData
import com.dorrifen.menuwhite.adapters.data.ItemMenuAdapterItem
import com.dorrifen.menuwhite.adapters.data.ItemType
import com.dorrifen.menuwhite.adapters.data.ModifierGroupItem
import com.dorrifen.menuwhite.adapters.data.ModifierItem
import com.dorrifen.menuwhite.adapters.data.PriceLevelItem
import com.dorrifen.menuwhite.adapters.data.QuantityData
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.InvalidModifierGroupData
import com.dorrifen.menuwhite.data.ItemData
import com.dorrifen.menuwhite.data.ItemDescriptionData
import com.dorrifen.menuwhite.data.ItemInfoData
import com.dorrifen.menuwhite.data.NotificationVenueData
import com.dorrifen.menuwhite.data.TopBarStyleData
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.IType
import com.dorrifen.menuwhite.models.analytics.type.OrderType as AnalyticsOrderType
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.DiscountUtils
import com.dorrifen.menuwhite.utils.ItemUtils
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.Allergen
import com.dorrifen.sdk.models.Currency
import com.dorrifen.sdk.models.DiscountCondition
import com.dorrifen.sdk.models.ItemValid
import com.dorrifen.sdk.models.Modifier
import com.dorrifen.sdk.models.ModifierGroup
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.PriceLevel
import com.dorrifen.sdk.models.Venue
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter
import kotlin.math.abs

/**
 * Holds the working item and the selection totals derived from it. Every public LiveData is a
 * read-only view of a private mutable one, and the SingleLiveEvent ones carry one-shot actions
 * rather than state.
 */
class ItemViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val menuController: MenuController,
    private val resources: StringResourceManager,
    private val analyticsCallback: AnalyticsCallback
) : AndroidViewModel(application) {

    /**
     * Working item: a copy of the fetched response, or a deep copy of the cart entry when editing.
     * onPriceLevelChanged and onModifiersChanged write the user's selection flags into its price
     * levels and modifiers.
     */
    private var item: Item? = null
    /**
     * setupData sets this to the first price level, then onPriceLevelChanged replaces it with
     * whichever level is marked selected. Its price and calories feed the total price and the kcal
     * text.
     */
    private var priceLevel: PriceLevel? = null
    /**
     * -1 means not yet set. setupData fills it only while it is still -1, using the item's
     * quantity or 1 when that is 0.
     */
    private var quantity: Int = -1
    /**
     * Allergens of the currently selected modifiers, refilled as a whole on each modifier change.
     * They are merged with the item's own allergens for the header text.
     */
    private val modifiersAllergens: ArrayList<Allergen> = ArrayList()
    /**
     * Per-unit sum of the selected modifiers' prices. The total is quantity * (modifierPrice +
     * selected level price).
     */
    private var modifierPrice: Int = 0
    /**
     * Per-unit sum of the selected modifiers' calories. The kcal figure multiplies it by quantity,
     * together with the level's calories.
     */
    private var modifiersCalories: Int = 0
    /**
     * Pending comment text. It is written into the item on add or update, with null stored as an
     * empty string.
     */
    private var comment: String? = null
    /**
     * Cart slot being edited, or -1 when the screen is not updating a cart entry (the bundle
     * default).
     */
    private var indexFromCart: Int = 0

    /**
     * Placeholder rows shown while getMenuItemById is running.
     */
    private val _itemSkeletonData = MutableLiveData<ItemData>()
    val itemSkeletonData: LiveData<ItemData> get() = _itemSkeletonData

    /**
     * The full row list. The refresh methods and validation mutate the list inside the current
     * value instead of posting a new one, then report the touched index through the update
     * LiveData below.
     */
    private val _itemData = MutableLiveData<ItemData>()
    val itemData: LiveData<ItemData> get() = _itemData

    /**
     * Formatted total price. It is never posted for combo or coupon items.
     */
    private val _itemPrice = MutableLiveData<String>()
    val itemPrice: LiveData<String> get() = _itemPrice

    /**
     * Fired only for a combo or coupon item whose arguments did not mark it as already valid.
     */
    private val _validateAdapter = SingleLiveEvent<Unit>()
    val validateAdapter: LiveData<Unit> get() = _validateAdapter

    /**
     * Index of the header row after refreshHeader replaces it.
     */
    private val _headerViewUpdate = MutableLiveData<Int>()
    val headerViewUpdate: LiveData<Int> get() = _headerViewUpdate

    /**
     * Index of the disclaimer row after its visibility flag changes.
     */
    private val _disclaimerViewUpdate = MutableLiveData<Int>()
    val disclaimerViewUpdate: LiveData<Int> get() = _disclaimerViewUpdate

    /**
     * Index of a comment row that was replaced, or of a quantity or comment row that was removed.
     */
    private val _itemViewUpdate = MutableLiveData<Int>()
    val itemViewUpdate: LiveData<Int> get() = _itemViewUpdate

    /**
     * Posted by isItemValid with the row positions of groups below their minimum.
     */
    private val _invalidModifierGroups = MutableLiveData<InvalidModifierGroupData>()
    val invalidModifierGroups: LiveData<InvalidModifierGroupData> get() = _invalidModifierGroups

    private val _onMenuItemAdded = SingleLiveEvent<Unit>()
    val onMenuItemAdded: LiveData<Unit> get() = _onMenuItemAdded

    private val _onMenuItemUpdated = SingleLiveEvent<Unit>()
    val onMenuItemUpdated: LiveData<Unit> get() = _onMenuItemUpdated

    /**
     * Customized item handed back by the save button. Being plain MutableLiveData, it keeps the
     * last value for new observers.
     */
    private val _onMenuItemCustomized = MutableLiveData<Item>()
    val onMenuItemCustomized: LiveData<Item> get() = _onMenuItemCustomized

    private val _onAddComment = SingleLiveEvent<Item>()
    val onAddComment: LiveData<Item> get() = _onAddComment

    /**
     * Carries the cart entry as it was before the update, so that revertUpdateItem can put it
     * back.
     */
    private val _showUpdateItemDialog = SingleLiveEvent<Item>()
    val showUpdateItemDialog: LiveData<Item> get() = _showUpdateItemDialog

    private val _showNotification = SingleLiveEvent<NotificationVenueData>()
    val showNotification: LiveData<NotificationVenueData> get() = _showNotification

    /**
     * 1 when there is no item or neither item thumbnail has text, and 0 when an item image is
     * available.
     */
    private val _refreshUI = MutableLiveData<Int>()
    val refreshUI: LiveData<Int> get() = _refreshUI

    /**
     * Background flag and title computed from the list scroll in updateTopBarStyle.
     */
    private val _topBarStyleUpdate = SingleLiveEvent<TopBarStyleData>()
    val topBarStyleUpdate: LiveData<TopBarStyleData> get() = _topBarStyleUpdate

    private val _closeScreen = SingleLiveEvent<Unit>()
    val closeScreen: LiveData<Unit> get() = _closeScreen

    /**
     * True while getMenuItemById is outstanding. onResume checks it so it does not start a second
     * fetch.
     */
    private var isCallRunning: Boolean = false
    private var isComboOrCouponItem: Boolean = false
    private var isComboOrCouponValid: Boolean = false
    /**
     * Set in initData when the arguments carry a cart index. It decides the cart overrides in
     * loadItemById and the update flag passed to the rows.
     */
    private var isItemUpdate: Boolean = false

    /**
     * Closes the screen at once when there is no current venue. With null args nothing else
     * happens. Otherwise the arguments select the mode: combo/coupon item, cart edit by index, or
     * plain item.
     */
    fun initData(args: Bundle? = null, savedInstanceState: Bundle? = null) {
        if (null == coreModule.currentVenue) {
            _closeScreen.call()
            return
        }

        args?.let { bundle ->
            indexFromCart = bundle.getInt("bundle_item_update", -1)
            // The -1 default of getInt means no cart index was passed.
            isItemUpdate = indexFromCart != -1
            // The key's presence alone marks a combo or coupon item, even if the parcel cannot be
            // read.
            isComboOrCouponItem = bundle.containsKey("bundle_combo_item")
            // Counts as valid only when the key exists and holds true, so a missing key means the
            // adapter is asked to validate.
            isComboOrCouponValid =
                bundle.containsKey("bundle_combo_validation") && bundle.getBoolean(
                    "bundle_combo_validation"
                )

            if (isComboOrCouponItem) {
                // API 33 and later use the typed getParcelable. Older versions read an untyped
                // Parcelable, and the safe cast yields null for any other type.
                item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable("bundle_combo_item", Item::class.java)
                } else {
                    bundle.getParcelable<Parcelable>("bundle_combo_item") as? Item
                }
                // No notification is posted here, so setupData computes one from the fetched item.
                loadItemById(savedInstanceState, item)
            } else if (indexFromCart != -1) {
                // For updates, the screen edits a copy (its price levels and modifiers too), so the
                // cart entry is only changed when onButtonUpdateClick writes it back.
                val cartItem: Item =
                    coreModule.getCartItem(indexFromCart) as Item
                val item = cartItem.copy(
                    priceLevels = cartItem.priceLevels.map { it.copy() },
                    modifierGroups = cartItem.modifierGroups.map { group ->
                        group.copy(modifiers = group.modifiers.map { it.copyModifier() })
                    }
                )
                this.item = item
                // The cart-edit path builds rows straight from the copied cart entry, with no
                // fetch and no skeleton.
                setupData(item, savedInstanceState)
                prefillAnalyticsParams()
            } else {
                item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable("bundle_item", Item::class.java)
                } else {
                    bundle.getParcelable<Parcelable>("bundle_item") as? Item
                }
                item?.let {
                    // postValue is applied later on the main thread, which is why setupData reads
                    // the value and computes a fresh one if it is still null.
                    _showNotification.postValue(getNotificationVenueData(it))
                    loadItemById(savedInstanceState, it)
                }
            }
        }
    }

    /**
     * Does nothing when savedInstanceState is non-null, so a restored screen does not rebuild rows
     * here. It requires the item to have at least one price level.
     */
    private fun setupData(item: Item?, savedInstanceState: Bundle?) {
        savedInstanceState ?: run {
            item?.let {
                priceLevel = it.priceLevels[0]
                // A quantity already set (for example by onQuantityChanged before a rebuild
                // through onResume) is kept.
                if (quantity == -1) {
                    quantity = if (it.quantity == 0) 1 else it.quantity
                }
                var notificationVenueData = _showNotification.value
                if (null == notificationVenueData) {
                    notificationVenueData = getNotificationVenueData(it)
                }
                // prepareItemData also calls onPriceLevelChanged and onModifiersChanged, which set
                // priceLevel and the modifier totals as a side effect.
                _itemData.postValue(
                    ItemData(
                        prepareItemData(it),
                        isComboOrCouponItem,
                        isItemUpdate,
                        notificationVenueData
                    )
                )
                // Runs after prepareItemData so the price uses the selected level and the
                // preselected modifiers.
                updateItemPrice()
                if (isComboOrCouponItem && !isComboOrCouponValid) {
                    _validateAdapter.call()
                }
            }
        }
    }

    /**
     * Keeps the view model field and the item's comment in step, then rebuilds the comment row,
     * whose title depends on whether the comment is empty.
     */
    fun setComment(comment: String) {
        this.comment = comment
        item?.comment = comment
        refreshComment()
    }

    /**
     * Appends the allergen label and list to the description and returns where the label starts
     * and how long it is, so the view can style it. With description "Tasty" and allergens "Milk,
     * Egg", the text is "Tasty \n\n <label>: Milk, Egg" and the start offset is 9.
     */
    private fun createItemDescriptionStringsWithAllergens(item: Item): ItemDescriptionData {
        val description = item.getDescription()
        val allergens = resources.getString("allergens")
        val nonFormattedString = "$allergens: ${listOfAllergens(item)}"
        // With no allergens from the item or the selected modifiers, only the plain description is
        // returned, with no offsets.
        if (listOfAllergens(item).isEmpty()) {
            return ItemDescriptionData(description)
        }
        val formattedString = if (TextUtils.isEmpty(description)) {
            nonFormattedString
        } else {
            "${item.getDescription()} \n\n $nonFormattedString"
        }
        // Finds the first occurrence of the appended part. When the description is empty this is
        // 0.
        val allergensStart = TextUtils.indexOf(formattedString, nonFormattedString)
        return ItemDescriptionData(
            formattedString,
            allergensStart,
            allergens.length
        )
    }

    /**
     * Starts from the add-to-cart check for the current venue, order type and timing flags, then
     * adds delivery details for the notification banner.
     */
    private fun getNotificationVenueData(item: Item): NotificationVenueData {
        var errorResult = ItemUtils.validForAddToCart(
            item,
            coreModule.currentVenue,
            coreModule.currentOrderType,
            coreModule.isCurrentVenueClosingSoon,
            coreModule.deliveryVenue != null && coreModule.deliveryVenue.isDeliverLater,
            coreModule.isFoodspotOpen,
            coreModule.orderingAdvanceDate != null
        )
        // The serving-time check overrides whatever result the add-to-cart check gave.
        if (!menuController.isAvailableByServingTime(item)) {
            errorResult = ItemValid.ITEM_IS_NOT_SERVED
        }
        val deliveryVenue = coreModule.deliveryVenue
        val orderType = coreModule.currentOrderType
        // True only for a delivery order whose delivery venue has a provider integration and no
        // delivery promise yet.
        val isDeliveryProviderIntegration =
            orderType != null && orderType.type === OrderType.Type.DELIVERY && deliveryVenue != null && deliveryVenue.venue.isHasDeliveryIntegration && deliveryVenue.deliveryPromise == null
        // Null, not false, when the order is not a delivery or there is no delivery venue.
        val isDeliverNowOrWillDeliver = if (deliveryVenue != null && orderType != null
            && orderType.type === OrderType.Type.DELIVERY
        ) deliveryVenue.isDeliverNowOrWillDeliver else null
        return NotificationVenueData(
            isDeliverNowOrWillDeliver,
            errorResult,
            deliveryVenue != null && deliveryVenue.isDeliverLater,
            isDeliveryProviderIntegration,
            isComboOrCouponItem
        )
    }

    private fun listOfAllergens(item: Item): String {
        return allergensFromItemAndModifiers(item).joinToString(", ")
    }

    /**
     * Item allergens come first, followed by those of the selected modifiers, and duplicates are
     * removed by name. Item [Milk] plus modifiers [Milk, Egg] gives "Milk, Egg".
     */
    private fun allergensFromItemAndModifiers(item: Item): List<String> {
        val allergens = item.allergens
        val totalAllergens = ArrayList(allergens + modifiersAllergens)
        return totalAllergens.map { allergen -> allergen.name }.distinct()
    }

    /**
     * The header info line shows the price only for a non-combo item with exactly one price level,
     * as "name - price" followed by the kcal and food-type text. The " - " is dropped when the
     * level name is empty. In every other case the header shows only the kcal and food-type text,
     * and price levels get their own rows.
     */
    private fun createItemInfoString(item: Item): ItemInfoData {
        val priceStr = if (item.priceLevels.size == 1 && !isComboOrCouponItem) {
            val priceLevel = item.priceLevels[0]
            TextUtils.concat(
                priceLevel.getTranslatedName(),
                if (priceLevel.getTranslatedName().isEmpty()) "" else " - ",
                getFormatPrice(priceLevel),
                createKcalAndFoodTypeString(item)
            )
        } else {
            createKcalAndFoodTypeString(item)
        }
        // The end index is always the text length minus two. A 20-character string gives 18.
        val nutritionInfoEndIndex = priceStr.length - 2
        return ItemInfoData(priceStr, nutritionInfoEndIndex, item.foodType)
    }

    /**
     * Calories are quantity * (level calories + modifier calories). Quantity 2, level 300 and
     * modifiers 50 give "700" followed by the kcal string. The kcal part is empty when the level
     * has no calorie value and the modifier total is 0 or less.
     */
    private fun createKcalAndFoodTypeString(item: Item): CharSequence {
        val priceLevelCalories = priceLevel?.calories ?: 0
        var allCalories: CharSequence =
            if (null == priceLevel?.calories && modifiersCalories <= 0) "" else TextUtils.concat(
                if (item.priceLevels.size == 1 && !isComboOrCouponItem) " $BULLET " else "",
                "${(quantity * (priceLevelCalories + modifiersCalories))}",
                " ${resources.getString("kcal")}"
            )
        val foodType = item.foodType
        // Food type adds a bullet, its name and its tag. This happens even when the calorie part
        // is empty, so the result can start with a bullet.
        foodType?.let {
            allCalories = TextUtils.concat(
                allCalories,
                " " + BULLET + " ",
                foodType.foodTypeName,
                " ",
                foodType.foodTypeKey?.foodTypeTag ?: "",
                " "
            )
        }
        return allCalories
    }

    /**
     * Combo and coupon items post no price. Quantity 2, level price 850 and modifiers 150 give 2 *
     * (150 + 850) = 2000 passed to the formatter. Nothing is posted before a price level is
     * chosen.
     */
    private fun updateItemPrice() {
        if (isComboOrCouponItem) {
            return
        }
        priceLevel?.let {
            _itemPrice.postValue(
                CurrencyUtils.getFormattedLocalizedCurrency(
                    ((quantity * (modifierPrice + it.price)).toDouble())
                )
            )
        }
    }

    /**
     * Posts skeleton rows, then fetches the full item. On success it rebuilds rows from a copy of
     * the response. On failure it only clears the running flag and logs, so the skeleton stays on
     * screen.
     */
    private fun loadItemById(savedInstanceState: Bundle?, itemArgs: Item?) {
        itemArgs?.let {
            isCallRunning = true
            _itemSkeletonData.postValue(ItemData(prepareItemSkeletonData(it)))
            coreModule.getMenuItemById(
                coreModule.menuId,
                it.categoryId,
                it.subcategoryId,
                it.id.toInt(),
                false,
                { response ->
                    isCallRunning = false
                    val menuItem = response.menuItem
                    menuItem?.let { item ->
                        this.item = item.copy()
                        this.item?.apply {
                            // Carries the listed category and serving fields over from the
                            // argument item onto the fetched copy.
                            mergeItems(this, it)
                            // Inside apply, comment and quantity refer to the fetched item's
                            // properties, not the view model fields. For combos, the argument
                            // item's modifier selections and comment are applied to the fetched
                            // groups.
                            if (isComboOrCouponItem) {
                                mergeModifiers(
                                    modifierGroups,
                                    it.modifierGroups
                                )
                                comment = it.comment
                            }
                            // When editing a cart slot, the cart entry's modifier groups, price
                            // levels, comment and quantity replace the fetched ones. setupData
                            // then takes the quantity from the item.
                            if (isItemUpdate) {
                                val cartItem = coreModule.getCartItem(indexFromCart) as Item
                                modifierGroups = cartItem.modifierGroups
                                priceLevels = cartItem.priceLevels
                                comment = cartItem.comment
                                quantity = cartItem.quantity
                            }
                            setupData(this, savedInstanceState)
                        }
                        // Logs the screen view only after the fetched item is in place, so the
                        // analytics attributes describe it.
                        prefillAnalyticsParams()
                        onUpdateView()
                    }
                },
                {
                    // Clearing the flag lets onResume retry the load when the adapter is still
                    // missing.
                    isCallRunning = false
                    Log.e("TAG", "Error during fetching menu Item")
                })
        }
    }

    /**
     * The disclaimer row is visible when there are any allergens, a food type, level calories or
     * selected-modifier nutrition data.
     */
    private fun shouldShowDisclaimerText(item: Item): Boolean {
        val isItemCaloriesAvailable = priceLevel?.calories != null
        return item.allergens.isNotEmpty() || item.foodType != null || isItemCaloriesAvailable || modifiersAllergens.isNotEmpty() || modifiersCalories > 0
    }

    /**
     * Comments require all of the following: the venue open or opening later, ordering not
     * disabled, the foodspot open for foodspot orders, venue item comments allowed, a positive
     * comment limit, and the item not disabled.
     */
    private fun isCommentsAllowed(item: Item): Boolean {
        val venue = coreModule.currentVenue
        var result = venue.isOpenOrWillBeOpen && !venue.isOrderingDisabled
        if (isFoodspotOrder()) {
            result = result && isFoodspotOpen()
        }
        return result && venue.allowItemComments() && venue.integration.maxCommentLimit > 0 && !item.isDisabled
    }

    private fun isFoodspotOrder(): Boolean {
        val orderType = coreModule.currentOrderType
        return OrderType.Type.FOODSPOT == orderType?.type
    }

    private fun isFoodspotOpen(): Boolean {
        return coreModule.isFoodspotOpen
    }

    /**
     * Logs the give-instructions tap, then posts the working item so the comment editor can open
     * for it.
     */
    fun addComment() {
        analyticsCallback.logEventData(
            EventData.Builder(AnalyticsOrderType.GIVE_INSTRUCTIONS).addCustomAttribute(
                Attributes.SOURCE_PAGE.value(getApplication()),
                getApplication<Application>().getString(getScreenName())
            )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(getApplication()),
                    LinkLocations.GIVE_INSTRUCTIONS_BUTTON.value(getApplication())
                )
                .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplication(), item))
                .build()
        )
        _onAddComment.postValue(item)
    }

    /**
     * Once validation passes, writes quantity and comment into the working item, logs the add with
     * venue and currency, adds it to the cart and fires onMenuItemAdded. On failure isItemValid
     * has already posted the invalid groups, and only an error event is logged.
     */
    fun onButtonAddClick() {
        if (isItemValid()) {
            val venue = coreModule.currentVenue
            // A missing currency is logged as an empty code.
            val currency = venue?.currency
            item?.quantity = quantity
            item?.comment = comment ?: ""
            analyticsCallback.logEventData(
                EventData.Builder(AnalyticsOrderType.ADD_ITEM_TO_CART)
                    .addCartItem(item, currency?.code ?: "")
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplication()),
                        LinkLocations.ADD_BUTTON.value(getApplication())
                    ).addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplication()),
                        getApplication<Application>().getString(getScreenName())
                    )
                    .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplication(), venue))
                    .build()
            )
            coreModule.addToCart(item)
            _onMenuItemAdded.call()
        } else {
            analyticsCallback.logEventData(
                EventData.Builder(AnalyticsOrderType.MODIFIER_SELECTION_ERROR)
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplication()),
                        LinkLocations.SAVE_BUTTON.value(getApplication())
                    ).addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplication()),
                        getApplication<Application>().getString(getScreenName())
                    )
                    .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplication(), item))
                    .build()
            )
        }
    }

    /**
     * Overwrites the edited cart slot with the working item. If the new subtotal falls below a
     * discount's amount condition, the pre-update copy is posted for the confirmation dialog.
     * Otherwise the change is logged and finished at once.
     */
    fun onButtonUpdateClick() {
        if (isItemValid()) {
            // Copied before updateCart so it still holds the old entry that revertUpdateItem may
            // restore.
            val cachedItem = (coreModule.getCartItem(indexFromCart) as? Item)?.copy()
            item?.quantity = quantity
            item?.comment = comment ?: ""
            coreModule.updateCart(indexFromCart, item)
            // The subtotal is read after the slot has been replaced, so it reflects the edited
            // item.
            if (isDiscountConditionAmountReduced(coreModule.cartSubtotalValue)) {
                cachedItem?.let { _showUpdateItemDialog.postValue(it) }
            } else {
                handleUpdateItem()
            }
        } else {
            analyticsCallback.logEventData(
                EventData.Builder(AnalyticsOrderType.MODIFIER_SELECTION_ERROR)
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplication()),
                        LinkLocations.SAVE_BUTTON.value(getApplication())
                    ).addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplication()),
                        getApplication<Application>().getString(getScreenName())
                    )
                    .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplication(), item))
                    .build()
            )
        }
    }

    /**
     * Posts the invalid groups together with whether the item has a medium thumbnail, then reports
     * false. It reports true only when every group meets its minimum.
     */
    private fun isItemValid(): Boolean {
        val invalidModifierGroupsIndexes = getInvalidModifierGroupIndices()
        if (!invalidModifierGroupsIndexes.isEmpty()) {
            _invalidModifierGroups.postValue(
                InvalidModifierGroupData(
                    item?.images?.thumbnailMedium?.let { !TextUtils.isEmpty(it) } == true,
                    invalidModifierGroupsIndexes
                )
            )
            return false
        }
        return true
    }

    /**
     * Returns positions in the full row list, not group numbers. With rows [image, header,
     * quantity, group A, ...] and group A invalid, the result contains 3. It sets isError on every
     * group row and expands each invalid group, in place.
     */
    private fun getInvalidModifierGroupIndices(): List<Int> {
        val invalidModifierGroupIndices = arrayListOf<Int>()
        _itemData.value?.itemMenuAdapterItems?.forEachIndexed { groupPosition, uiData ->
            uiData.modifierGroupItem?.let {
                if (isModifierGroupInvalid(
                        _itemData.value?.itemMenuAdapterItems!!,
                        it.id
                    )
                ) {
                    it.isError = true
                    it.isCollapsed = false
                    invalidModifierGroupIndices.add(groupPosition)
                } else {
                    it.isError = false
                }
            }
        }
        return invalidModifierGroupIndices
    }

    private fun isModifierGroupInvalid(data: List<ItemMenuAdapterItem>, groupId: Long): Boolean {
        val modifierGroup = getModifierGroupById(data, groupId)
        // A group with minSelected 2 and one selected modifier is invalid. A group with
        // minSelected 0 is never invalid.
        return getCountSelectedModifiers(data, groupId) < modifierGroup.minSelected
    }

    /**
     * Throws when no group row has the id. getInvalidModifierGroupIndices passes ids taken from
     * the same list, so it finds one.
     */
    private fun getModifierGroupById(
        data: List<ItemMenuAdapterItem>, groupId: Long
    ): ModifierGroupItem {
        val modifiersGroup =
            data.mapNotNull { it.modifierGroupItem }.find { it.id == groupId }
        if (modifiersGroup != null) {
            return modifiersGroup
        } else {
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }
    }

    /**
     * Counts the selected modifier rows that belong to the group anywhere in the list. An empty
     * list gives 0.
     */
    private fun getCountSelectedModifiers(data: List<ItemMenuAdapterItem>, groupId: Long): Int {
        return if (data.isNotEmpty()) data.count {
            it.modifierItem != null && it.modifierItem!!.groupId == groupId && it.modifierItem!!.isSelected
        } else 0
    }

    /**
     * Logs the cart change and signals completion. onButtonUpdateClick calls it directly when no
     * discount condition is affected.
     */
    fun handleUpdateItem() {
        logUpdateCartItem()
        _onMenuItemUpdated.call()
    }

    /**
     * Writes the given item back into the same cart slot that onButtonUpdateClick replaced.
     */
    fun revertUpdateItem(oldItem: Item) {
        coreModule.updateCart(indexFromCart, oldItem)
    }

    /**
     * Compares the working item with the cart entry at the edited index. Quantity 0 logs a removal
     * of the entry. Equal items with different quantities log an add or a removal of the
     * difference. Unequal items log the entry's removal followed by the working item's add.
     */
    private fun logUpdateCartItem() {
        // The index must lie inside the cart and point to an Item. Otherwise nothing is logged.
        if (!CollectionUtils.isEmpty(coreModule.cart) && indexFromCart < coreModule.cart.size
            && coreModule.getCartItem(indexFromCart) is Item
        ) {
            val cachedItem = coreModule.getCartItem(indexFromCart) as Item
            val venue = coreModule.currentVenue
            val currency = venue?.currency
            item?.let {
                if (it.quantity == 0) {
                    logCartItemChange(
                        cachedItem, AnalyticsOrderType.REMOVE_ITEM_FROM_CART, getApplication(),
                        venue, currency
                    )
                } else if (it.equals(cachedItem)) {
                    if (it.quantity != cachedItem.quantity) {
                        val type =
                            if (it.quantity < cachedItem.quantity) AnalyticsOrderType.REMOVE_ITEM_FROM_CART else AnalyticsOrderType.ADD_ITEM_TO_CART
                        val changedQuantityItem = cachedItem.copy()
                        // The event carries only the change. A cart quantity of 3 changed to 1 is
                        // logged as a removal with quantity 2.
                        changedQuantityItem.quantity = abs(cachedItem.quantity - it.quantity)
                        logCartItemChange(
                            changedQuantityItem, type, getApplication(), venue, currency
                        )
                    }
                } else {
                    logCartItemChange(
                        cachedItem, AnalyticsOrderType.REMOVE_ITEM_FROM_CART, getApplication(), venue, currency
                    )
                    logCartItemChange(it, AnalyticsOrderType.ADD_ITEM_TO_CART, getApplication(), venue, currency)
                }
            }
        }
    }

    /**
     * Logs one cart event for the update button, with the item as a cart line priced in the venue
     * currency (or an empty code) plus venue attributes.
     */
    private fun logCartItemChange(
        item: Item,
        type: IType,
        context: Context,
        venue: Venue?,
        currency: Currency?
    ) {
        analyticsCallback.logEventData(
            EventData.Builder(type)
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(context),
                    getApplication<Application>().getString(getScreenName())
                )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(context),
                    LinkLocations.UPDATE_BUTTON.value(context)
                )
                .addCartItem(item, currency?.code ?: "")
                .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(context, venue))
                .build()
        )
    }

    /**
     * Once validation passes, logs the customization with the selected modifier ids and names,
     * then posts the item back to the caller without touching the cart. On failure only the error
     * event is logged.
     */
    fun onButtonSaveClick() {
        if (isItemValid()) {
            val selectedModifiers = item?.getSelectedModifiers()
            analyticsCallback.logEventData(
                EventData.Builder(AnalyticsOrderType.SAVE_ITEM_CUSTOMIZATION)
                    .addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplication()),
                        getApplication<Application>().getString(getScreenName())
                    )
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplication()),
                        LinkLocations.SAVE_BUTTON.value(getApplication())
                    )
                    .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplication(), item))
                    .addCustomAttribute(
                        Attributes.MODIFIER_IDS.value(getApplication()),
                        getModifierIdsForAnalytics(selectedModifiers)
                    )
                    .addCustomAttribute(
                        Attributes.MODIFIER_NAMES.value(getApplication()),
                        getModifierNamesForAnalytics(selectedModifiers)
                    )
                    .build()
            )
            _onMenuItemCustomized.postValue(item)
        } else {
            analyticsCallback.logEventData(
                EventData.Builder(AnalyticsOrderType.MODIFIER_SELECTION_ERROR)
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplication()),
                        LinkLocations.SAVE_BUTTON.value(getApplication())
                    ).addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplication()),
                        getApplication<Application>().getString(getScreenName())
                    )
                    .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplication(), item))
                    .build()
            )
        }
    }

    /**
     * Ids are joined with ", ", giving an empty string when the list is null.
     */
    private fun getModifierIdsForAnalytics(modifiers: List<Modifier>?): String {
        modifiers?.let {
            return it.joinToString(", ") { modifier -> modifier.id.toString() }
        }
            ?: return ""
    }

    /**
     * Unlike the id variant, a null list yields null here.
     */
    private fun getModifierNamesForAnalytics(modifiers: List<Modifier>?): String? {
        return modifiers?.joinToString(", ") { modifier -> modifier.translatedName }
    }

    /**
     * Checks the first discount item in the cart. The answer is true only if that item has
     * conditions, every condition has properties, and the amount condition chosen by DiscountUtils
     * needs more than the given amount. A condition of 20 with a subtotal of 18 gives true.
     */
    private fun isDiscountConditionAmountReduced(amount: Float): Boolean {
        val isDiscountConditionAmount =
            coreModule.cart?.find { cartItem -> cartItem is DiscountItem } as DiscountItem?
        return !(null == isDiscountConditionAmount || CollectionUtils.isEmpty(isDiscountConditionAmount.discountConditions)) && isDiscountConditionAmount.discountConditions.stream()
            .allMatch { condition: DiscountCondition -> condition.getProperties() != null } && isDiscountConditionAmount.discountConditions.let {
            DiscountUtils.getDiscountAmountCondition(
                it
            )
        }.let { discountCondition -> discountCondition != null && discountCondition.properties.amount > amount }
    }

    /**
     * Updates the price, writes the count into the quantity row, then rebuilds the header so the
     * kcal figure follows the new quantity.
     */
    fun onQuantityChanged(count: Int) {
        quantity = count
        updateItemPrice()
        refreshQuantity(count)
        refreshHeader()
    }

    /**
     * Replaces the header row in the current list and posts its index. It does nothing when no
     * list is posted, the list is not mutable or no header row exists.
     */
    private fun refreshHeader() {
        item?.let {
            val data = prepareHeaderData(it)
            (_itemData.value?.itemMenuAdapterItems as? MutableList)?.let { items ->
                val index = items.indexOfFirst { uiData ->
                    uiData.type == ItemType.HEADER
                }
                if (index >= 0) {
                    items[index] = ItemMenuAdapterItem(
                        type = ItemType.HEADER,
                        headerData = data
                    )
                    _headerViewUpdate.postValue(index)
                }
            }
        }
    }

    /**
     * Writes the count into the quantity row's data in place. No index is posted, because the
     * quantity view already shows the count.
     */
    private fun refreshQuantity(count: Int) {
        _itemData.value?.let {
            it.itemMenuAdapterItems?.firstOrNull { uiData -> uiData.type == ItemType.QUANTITY }
                ?.quantityData
                ?.apply {
                    quantity = count
                }
        }
    }

    /**
     * Rebuilds the comment row from the item and posts its index. It does nothing when comments
     * were not allowed and no comment row exists.
     */
    private fun refreshComment() {
        item?.let { currentItem ->
            (_itemData.value?.itemMenuAdapterItems as? MutableList)?.let { items ->
                val commentIndex = items.indexOfFirst { uiData ->
                    uiData.type == ItemType.COMMENT
                }
                if (commentIndex >= 0) {
                    items[commentIndex] = ItemMenuAdapterItem(
                        type = ItemType.COMMENT,
                        commentData = prepareCommentData(currentItem)
                    )
                    _itemViewUpdate.postValue(commentIndex)
                }
            }
        }
    }

    /**
     * Only toggles visibility on the existing disclaimer row. prepareItemData adds one to every
     * full row list, so the index is found whenever a list has been posted.
     */
    private fun refreshDisclaimer() {
        item?.let {
            _itemData.value?.itemMenuAdapterItems?.let { items ->
                val index = items.indexOfFirst { uiData ->
                    uiData.type == ItemType.DISCLAIMER
                }
                val showDisclaimer = shouldShowDisclaimerText(it)
                // Visibility is recomputed from the current modifier allergens and calories, so it
                // changes as modifiers are selected.
                items[index].disclaimerData?.isVisible = showDisclaimer
                _disclaimerViewUpdate.postValue(index)
            }
        }
    }

    /**
     * Removes the quantity row and then the comment row, posting each removed index. The comment
     * index is looked up after the first removal, so it is relative to the shorter list. Quantity
     * at 2 and comment at 8 post 2, then 7.
     */
    fun onNotificationDisplayed() {
        (_itemData.value?.itemMenuAdapterItems as? MutableList)?.let { items ->
            val quantityIndex = items.indexOfFirst { uiData ->
                uiData.type == ItemType.QUANTITY
            }
            if (quantityIndex >= 0) {
                items.removeAt(quantityIndex)
                _itemViewUpdate.postValue(quantityIndex)
            }
            val commentIndex = items.indexOfFirst { uiData ->
                uiData.type == ItemType.COMMENT
            }
            if (commentIndex >= 0) {
                items.removeAt(commentIndex)
                _itemViewUpdate.postValue(commentIndex)
            }
        }
    }

    /**
     * Copies each row's selection flag onto the matching price level of the working item. Each
     * selected level becomes priceLevel and recalculates the price, so the last selected entry
     * wins. Rows with no matching level are ignored.
     */
    fun onPriceLevelChanged(items: List<PriceLevelItem>) {
        items.forEach {
            getPriceLevelById(it.id, item)?.apply {
                isSelected = it.isSelected
                if (isSelected) {
                    priceLevel = this
                    updateItemPrice()
                }
            }
        }
    }

    private fun getPriceLevelById(id: Long, innerItem: Item?): PriceLevel? {
        return innerItem?.priceLevels?.find { it.id == id }
    }

    /**
     * The totals are computed from the given rows before their flags are copied to the item, so
     * price, calories and allergens reflect the rows, not the item's previous state.
     */
    fun onModifiersChanged(items: List<ModifierItem>) {
        onModifierGroupPriceChanged(getPrice(items))
        onModifierGroupCaloriesChanged(getCalories(items))
        onModifierAllergensChanged(getAllergens(items))
        items.forEach {
            getModifierById(it.groupId, it.id, item)?.apply {
                isSelected = it.isSelected
            }
        }
    }

    /**
     * Null when the item, the group or the modifier is missing.
     */
    private fun getModifierById(groupId: Long, id: Long, innerItem: Item?): Modifier? {
        val modifierGroup = innerItem?.modifierGroups?.find { it.id == groupId }
        return modifierGroup?.modifiers?.find { it.id == id }
    }

    private fun onModifierGroupPriceChanged(modifierGroupPrice: Int) {
        this.modifierPrice = modifierGroupPrice
        updateItemPrice()
    }

    private fun onModifierGroupCaloriesChanged(modifierGroupCalories: Int) {
        this.modifiersCalories = modifierGroupCalories
        // The header kcal figure depends on the modifier calories, so the header row is rebuilt.
        refreshHeader()
    }

    /**
     * Cleared before refilling so that deselected modifiers drop out. The header allergen text and
     * the disclaimer visibility are then refreshed from the new list.
     */
    private fun onModifierAllergensChanged(allergens: List<Allergen>) {
        this.modifiersAllergens.clear()
        this.modifiersAllergens.addAll(allergens)
        refreshHeader()
        refreshDisclaimer()
    }

    /**
     * Refreshes the image flag, then rebuilds from the arguments when a menu id exists, the screen
     * has no adapter and no fetch is running. A null saved state is passed so setupData does not
     * skip the rebuild.
     */
    fun onResume(args: Bundle?, isAdapterNull: Boolean) {
        onUpdateView()
        if (coreModule.hasMenuId() && isAdapterNull && !isCallRunning) {
            initData(args, null)
            onUpdateView()
        }
    }

    /**
     * Posts 1 when there is no item or both thumbnails are empty, and 0 otherwise.
     */
    fun onUpdateView() {
        _refreshUI.postValue(
            item?.let {
                val showVenueLogo =
                    TextUtils.isEmpty(it.image?.thumbnailMedium ?: "") && TextUtils.isEmpty(
                        it.image?.thumbnailSmall
                    )
                if (showVenueLogo) {
                    1
                } else {
                    0
                }
            } ?: 1
        )
    }

    /**
     * Reports the screen name with the current item's attributes. Without an item nothing is
     * logged.
     */
    private fun prefillAnalyticsParams() {
        item?.let {
            analyticsCallback.logScreenName(
                getScreenName(), Utils.getAnalyticsAttributesForItem(getApplication(), it)
            )
        }
    }

    /**
     * String resource used both as the logged screen name and as the source-page attribute.
     */
    fun getScreenName(): Int {
        return R.string.analytics_item_configuration
    }

    /**
     * Final row order: optional image, header, quantity (non-combo), price levels (only when there
     * are several), each modifier group followed by its modifiers, optional comment, disclaimer
     * and a trailing empty row. The price level and modifier calls made here also set the
     * selection state that setupData and the header rely on.
     */
    private fun prepareItemData(item: Item): List<ItemMenuAdapterItem> {
        val itemMenuAdapterItems: ArrayList<ItemMenuAdapterItem> = ArrayList()
        if (!isComboOrCouponItem) {
            // The third quantity argument is 1 when the item has several price levels and 2
            // otherwise.
            itemMenuAdapterItems.add(
                ItemMenuAdapterItem(
                    type = ItemType.QUANTITY, quantityData = QuantityData(
                        quantity,
                        isItemUpdate,
                        if (item.priceLevels.size > 1) 1 else 2,
                        false,
                        AccessibilityHandler.get().callback.itemQuantityLabel,
                        AccessibilityHandler.get().callback.itemQuantityPlusButton,
                        AccessibilityHandler.get().callback.itemQuantityMinusButton
                    )
                )
            )
        }
        if (item.priceLevels.isNotEmpty() && !isComboOrCouponItem) {
            val priceLevelItems = item.priceLevels.let { preparePriceLevelItems(it) }
            // A single level is not shown as a row. Its price appears in the header info line
            // instead.
            if (priceLevelItems.size > 1) {
                itemMenuAdapterItems.addAll(priceLevelItems)
            }
            val proxyItems = priceLevelItems.mapNotNull { it.priceLevelItem }
            // With nothing preselected, the most expensive price level gets selected
            if (proxyItems.none { it.isSelected } && proxyItems.isNotEmpty()) {
                // Among equal prices, maxByOrNull keeps the first one in sorted order. Prices 500
                // and 700 select 700.
                proxyItems.sortedBy { it.price }.maxByOrNull { it.price }?.isSelected = true
            }
            // Runs even when no level rows are shown, so priceLevel and the item's level flags are
            // set for a single-level item too.
            onPriceLevelChanged(proxyItems)
        }
        if (item.modifierGroups.isNotEmpty()) {
            val modifierGroupList = item.modifierGroups.let { prepareModifierItems(it) }
            itemMenuAdapterItems.addAll(modifierGroupList)
            // Seeds the modifier price, calories and allergens from the preselected modifiers
            // before the header is built.
            onModifiersChanged(modifierGroupList.mapNotNull { it.modifierItem })
        }
        if (isCommentsAllowed(item)) {
            // The comment field is loaded only when comments are allowed, so otherwise add and
            // update write an empty comment unless setComment is called.
            this.comment = item.comment
            itemMenuAdapterItems.add(
                ItemMenuAdapterItem(
                    type = ItemType.COMMENT,
                    commentData = prepareCommentData(item)
                )
            )
        }
        itemMenuAdapterItems.add(
            ItemMenuAdapterItem(
                type = ItemType.DISCLAIMER, disclaimerData = DisclaimerData(
                    resources.getString("item_food_type_calories_and_allergens_description"),
                    AccessibilityHandler.get().callback.itemParagraphCell,
                    AccessibilityHandler.get().callback.itemParagraphText,
                    shouldShowDisclaimerText(item)
                )
            )
        )
        // The header is built after the price level and modifier calls above, so its kcal and
        // allergen text already include the preselected choices. Inserting the image at 0
        // afterwards pushes the header to position 1.
        itemMenuAdapterItems.add(
            0, ItemMenuAdapterItem(
                type = ItemType.HEADER, headerData = prepareHeaderData(item)
            )
        )
        item.image?.let {
            itemMenuAdapterItems.add(
                0, ItemMenuAdapterItem(
                    type = ItemType.IMAGE, imageData = ImageData(it.thumbnailMedium)
                )
            )
        }
        // A trailing empty row always closes the list.
        itemMenuAdapterItems.add(
            ItemMenuAdapterItem(
                type = ItemType.EMPTY_ITEM
            )
        )
        return itemMenuAdapterItems
    }

    /**
     * Every level row gets divider style 1 except the last, which gets 2.
     */
    private fun preparePriceLevelItems(priceLevels: List<PriceLevel>): List<ItemMenuAdapterItem> {
        val priceLevelItemsList = arrayListOf<ItemMenuAdapterItem>()
        priceLevels.forEachIndexed { index, uiData ->
            val isNeedToShowDivider = index != (priceLevels.size - 1)
            priceLevelItemsList.add(
                ItemMenuAdapterItem(
                    type = ItemType.PRICE_LVL,
                    priceLevelItem = uiData.run {
                        PriceLevelItem(
                            id = id,
                            title = getTranslatedName(),
                            description = getPriceLevelDescription(this),
                            isSelected = isSelected,
                            dividerViewStyle = if (isNeedToShowDivider) 1 else 2,
                            price = price
                        )
                    }
                )
            )
        }
        return priceLevelItemsList
    }

    /**
     * Each group row is followed by its modifier rows. Group and modifier rows both start
     * collapsed only when expandable groups are enabled in the config.
     */
    private fun prepareModifierItems(modifierGroups: List<ModifierGroup>): List<ItemMenuAdapterItem> {
        val modifierGroupItemsList = arrayListOf<ItemMenuAdapterItem>()
        val shouldEnableExpandableModifierGroups =
            ConfigUtils.isExpandableGroupsEnabled(getApplication())
        modifierGroups.forEach {
            modifierGroupItemsList.add(
                ItemMenuAdapterItem(
                    type = ItemType.MODIFIER_GROUP, modifierGroupItem = it.run {
                        ModifierGroupItem(
                            id = id,
                            title = getTranslatedName(),
                            description = getModifierGroupDescription(this),
                            minSelected = minSelected,
                            maxSelected = maxSelected,
                            isCollapsed = shouldEnableExpandableModifierGroups
                        )
                    }
                )
            )
            // Radio style applies when exactly one modifier is required (min = max = 1), and
            // hybrid style when the choice is optional single (min 0, max 1).
            val isSingleChoiceGroup =
                it.minSelected == it.maxSelected && it.minSelected == 1
            val isChoiceGroup = it.minSelected == 0 && it.maxSelected == 1
            it.modifiers.forEach { modifier ->
                modifierGroupItemsList.add(
                    ItemMenuAdapterItem(
                        type = ItemType.MODIFIER_ITEM, modifierItem = modifier.run {
                            ModifierItem(
                                id = id,
                                title = translatedName,
                                description = getModifierDescription(modifier = this),
                                imageUrl = this.image?.thumbnailSmall ?: "",
                                isSelected = this.isSelected,
                                isRadioButtonType = isSingleChoiceGroup,
                                isHybridButtonType = isChoiceGroup,
                                groupId = it.id,
                                price = this.price,
                                calories = this.calories ?: 0,
                                allergens = this.allergens,
                                isCollapsed = shouldEnableExpandableModifierGroups
                            )
                        }
                    )
                )
            }
        }
        return modifierGroupItemsList
    }

    /**
     * The group rule text, by case: min = max = 2 gives select_rule with 2. min 0 with max at
     * least the modifier count gives no text. min 0, max 2 of 5 gives select_up_to_rule with 2.
     * min 1 with max at least the count gives select_at_least_rule with 1. min 1, max 3 of 5 gives
     * select_min_max_rule with 1 and 3.
     */
    private fun getModifierGroupDescription(modifierGroup: ModifierGroup): String {
        val minSelected = modifierGroup.minSelected
        val maxSelected = modifierGroup.maxSelected
        val modifiersSize = modifierGroup.modifiers.size
        val description: String = if (minSelected == maxSelected) {
            resources.getString(
                "select_rule",
                StringResourceParameter("rule_number", maxSelected)
            )
        } else if (minSelected == 0 && maxSelected >= modifiersSize) {
            ""
        } else if (minSelected == 0 && maxSelected >= 1) {
            resources.getString(
                "select_up_to_rule",
                StringResourceParameter("rule_number", maxSelected)
            )
        } else if (minSelected > 0 && maxSelected >= modifiersSize) {
            resources.getString(
                "select_at_least_rule",
                StringResourceParameter("rule_number", minSelected)
            )
        } else if (minSelected > 0 && maxSelected > 0) {
            resources.getString(
                "select_min_max_rule",
                StringResourceParameter("min_rule_number", minSelected),
                StringResourceParameter("max_rule_number", maxSelected)
            )
        } else {
            ""
        }
        return description
    }

    /**
     * Price and calories are joined by a bullet, as "+ price • 120 kcal". A free modifier shows
     * only the calories, and a null calorie value shows only the price. Calories of 0 are still
     * shown.
     */
    private fun getModifierDescription(modifier: Modifier): String {
        val modifierPrice = getModifierPrice(modifier)
        val modifierCalories = modifier.calories
        val modifierDescription: String =
            if (modifierCalories != null) "$modifierPrice${if (modifierPrice.isEmpty()) "" else """ $BULLET """}" + "$modifierCalories ${
                resources.getString(
                    "kcal"
                )
            }" else modifierPrice
        return modifierDescription
    }

    /**
     * A zero price gives an empty string, which hides both the price and the bullet in the
     * modifier description.
     */
    private fun getModifierPrice(modifier: Modifier): String {
        return if (modifier.price == 0) "" else "+ " + CurrencyUtils.getFormattedLocalizedCurrency(
            modifier.price.toDouble()
        )
    }

    /**
     * Only selected rows count. Selected prices 100 and 50 give 150.
     */
    private fun getPrice(data: List<ModifierItem>): Int {
        return data.filter { it.isSelected }.sumOf {
            it.price
        }
    }

    private fun getCalories(data: List<ModifierItem>): Int {
        return data.filter { it.isSelected }.sumOf {
            it.calories
        }
    }

    /**
     * Selected modifiers' allergens are kept with duplicates. listOfAllergens removes them later
     * by name.
     */
    private fun getAllergens(data: List<ModifierItem>): List<Allergen> {
        return data.filter { it.isSelected }.flatMap { it.allergens }
    }

    /**
     * Unlike modifiers, a level with 0 calories shows only its price.
     */
    private fun getPriceLevelDescription(priceLevel: PriceLevel): String {
        return if (priceLevel.calories != null && priceLevel.calories != 0) "${
            getFormatPrice(
                priceLevel
            )
        }" + """ $BULLET ${priceLevel.calories} ${resources.getString("kcal")}""" else "${
            getFormatPrice(
                priceLevel
            )
        }"
    }

    private fun getFormatPrice(priceLevel: PriceLevel): String {
        return CurrencyUtils.getFormattedLocalizedCurrency(priceLevel.price.toDouble())
    }

    /**
     * Copies category, subcategory, discount group, combo group and serving fields from the
     * argument item onto the fetched one.
     */
    private fun mergeItems(item: Item, itemArgs: Item) {
        item.isServed = itemArgs.isServed
        item.categoryId = itemArgs.categoryId
        item.discountGroupId = itemArgs.discountGroupId
        item.itemCategoryName = itemArgs.itemCategoryName
        item.subcategoryName = itemArgs.subcategoryName
        item.comboGroupId = itemArgs.comboGroupId
        item.coreSubcategoryId = itemArgs.coreSubcategoryId
        item.coreSubcategoryName = itemArgs.coreSubcategoryName
    }

    /**
     * Skeleton order: an optional image using the small thumbnail, the header, a quantity
     * placeholder and five generic placeholder rows.
     */
    private fun prepareItemSkeletonData(item: Item): List<ItemMenuAdapterItem> {
        val itemMenuAdapterItemSkeletonItems: ArrayList<ItemMenuAdapterItem> = ArrayList()
        item.image?.let {
            itemMenuAdapterItemSkeletonItems.add(
                ItemMenuAdapterItem(
                    type = ItemType.IMAGE, imageData = ImageData(it.thumbnailSmall)
                )
            )
        }
        itemMenuAdapterItemSkeletonItems.add(
            ItemMenuAdapterItem(
                type = ItemType.HEADER, headerData = prepareHeaderData(item)
            )
        )
        itemMenuAdapterItemSkeletonItems.add(
            ItemMenuAdapterItem(
                type = ItemType.PLACEHOLDER_QUANTITY
            )
        )
        val placeholderItemCount = 5
        val placeholderItemList: ArrayList<ItemMenuAdapterItem> =
            ArrayList(placeholderItemCount)
        repeat(placeholderItemCount) {
            placeholderItemList.add(
                ItemMenuAdapterItem(
                    type = ItemType.PLACEHOLDER
                )
            )
        }
        itemMenuAdapterItemSkeletonItems.addAll(placeholderItemList)

        return itemMenuAdapterItemSkeletonItems
    }

    /**
     * The fifth argument is 2 for combo or coupon items and 1 otherwise. The header reads the
     * current priceLevel and modifier totals, so callers rebuild it after those change.
     */
    private fun prepareHeaderData(item: Item): HeaderData {
        return HeaderData(
            item.getName(true),
            createItemDescriptionStringsWithAllergens(item),
            createItemInfoString(item),
            if (isComboOrCouponItem) 2 else 1,
            AccessibilityHandler.get().callback.itemName,
            getContentDescription(item),
            AccessibilityHandler.get().callback.itemPrice
        )
    }

    /**
     * The title uses the view model's comment field, while the displayed text comes from the
     * item's comment. setComment keeps the two in step.
     */
    private fun prepareCommentData(item: Item): CommentData {
        return CommentData(
            if (comment.isNullOrEmpty()) resources.getString("give_instructions") else resources.getString(
                "special_instructions"
            ),
            item.comment,
            AccessibilityHandler.get().callback.itemCommentCell,
            AccessibilityHandler.get().callback.itemCommentTitleLabel,
            AccessibilityHandler.get().callback.itemCommentMessageLabel
        )
    }

    /**
     * Chooses the allergen accessibility label whenever the item or the selected modifiers have
     * allergens.
     */
    private fun getContentDescription(item: Item): String {
        return if (listOfAllergens(item).isEmpty()) {
            AccessibilityHandler.get().callback.itemDescription
        } else {
            AccessibilityHandler.get().callback.itemAllergens
        }
    }

    /**
     * The background is hidden only while the first row is at the top, the scroll is less than its
     * height and the item has a medium thumbnail. The title appears once the first row has
     * scrolled off. Position 0, scroll 100 and height 300 with an image give no background and an
     * empty title.
     */
    fun updateTopBarStyle(scroll: Int, firstVisibleItemPosition: Int, firstViewHeight: Int) {
        item?.let { item ->
            val showBackground: Boolean =
                !(firstVisibleItemPosition <= 0 && scroll < (firstViewHeight)) || item.images.thumbnailMedium.isEmpty()
            val name: String = if (firstVisibleItemPosition > 0) item.getName(true) else ""
            _topBarStyleUpdate.postValue(TopBarStyleData(showBackground, name))
        }
    }

    /**
     * For each fetched group, applies the selection of the old group with the same id to its
     * modifiers. Fetched groups with no match keep their own selection.
     */
    private fun mergeModifiers(
        remoteGroups: List<ModifierGroup>,
        oldGroups: List<ModifierGroup>
    ) {
        remoteGroups.forEach { remoteGroup ->
            oldGroups
                .firstOrNull { it.id == remoteGroup.id }
                ?.let { remoteGroup.applyModifiersSelectionOf(it.modifiers) }
        }
    }

    companion object {
        private const val BULLET = "\u2022"
    }
}
