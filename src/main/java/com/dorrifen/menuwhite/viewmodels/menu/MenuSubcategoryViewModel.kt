/*
 * Drives the subcategory menu screen: it first posts placeholder rows, then fetches the
 * subcategory through the core module and turns it into adapter items with the menu controller.
 * Results, the title, the order button, venue notifications and one-shot navigation requests reach
 * the UI only through LiveData. storeData holds the order type and subcategory from the last
 * successful response, so onUpdateView can either re-map the stored subcategory or reload it.
 * isLoading links loadSubcategory and onUpdateView so a refresh is skipped while a request is in
 * flight. Analytics for the screen are logged on each fetchSubcategory call.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.NotificationVenueData
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.DiscountUtils
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.DiscountCondition
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SubcategoryResponse

/**
 * Holds the data and logic for the subcategory menu screen.
 */
class MenuSubcategoryViewModel(
    private val appContext: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val menuController: MenuController
) : AndroidViewModel(appContext) {

    /**
     * Gets the skeleton list first; the loaded list is posted here only if nothing was ever set,
     * otherwise it arrives through refreshUI.
     */
    private val _subcategoryData = MutableLiveData<MutableList<MenuAdapterItem>?>()
    val subcategoryData: LiveData<MutableList<MenuAdapterItem>?> get() = _subcategoryData

    private val _titleScreen = MutableLiveData<String?>()
    val titleScreen: LiveData<String?> get() = _titleScreen

    private val _toMenuScreen = SingleLiveEvent<Unit>()
    val toMenuScreen: LiveData<Unit> get() = _toMenuScreen

    private val _toOrderSummaryScreen = SingleLiveEvent<Unit>()
    val toOrderSummaryScreen: LiveData<Unit> get() = _toOrderSummaryScreen

    private val _updateOrderButton = MutableLiveData<String?>()
    val updateOrderButton: LiveData<String?> get() = _updateOrderButton

    private val _updateOrderButtonVisibility = MutableLiveData<Boolean?>()
    val updateOrderButtonVisibility: LiveData<Boolean?> get() = _updateOrderButtonVisibility

    private val _showNotification = MutableLiveData<NotificationVenueData?>()
    val showNotification: LiveData<NotificationVenueData?> get() = _showNotification

    private val _notificationVisibility = MutableLiveData<Boolean>()
    val notificationVisibility: LiveData<Boolean> get() = _notificationVisibility

    private val _refreshUI = MutableLiveData<MutableList<MenuAdapterItem>?>()
    val refreshUI: LiveData<MutableList<MenuAdapterItem>?> get() = _refreshUI

    /**
     * True from the start of getSubcategoryById until its success or failure callback runs.
     */
    private var isLoading = false
    private var subcategoryName: String? = null
    /**
     * Order type at response time and the returned subcategory; both stay null until the first
     * response, and updateData and onUpdateView read them.
     */
    private var storeData: Pair<OrderType.Type?, Subcategory?> = Pair(null, null)

    /**
     * Loads the given subcategory unless the screen is being restored.
     * @param savedInstanceState saved data possibly saved previously.
     * @param restrictedSubcategory subcategory to load.
     */
    fun fetchSubcategory(savedInstanceState: Bundle?, restrictedSubcategory: Subcategory?) {
        // Set before prefillAnalyticsParams so the subcategory attribute carries this name.
        subcategoryName = restrictedSubcategory?.name
        prefillAnalyticsParams()
        // On restore, or with no subcategory, nothing is loaded; the screen only falls back to the
        // menu when no venue is selected.
        if (savedInstanceState == null && restrictedSubcategory != null) {
            startLoading(restrictedSubcategory)
        } else if (coreModule.getCurrentVenue() == null) {
            _toMenuScreen.call()
        }
    }

    private fun startLoading(subcategory: Subcategory) {
        showSkeletonData(subcategory)
        loadSubcategory(subcategory)
    }

    private fun showSkeletonData(subcategory: Subcategory) {
        val skeletonItems: MutableList<MenuAdapterItem> = ArrayList()
        val items = menuController.prepareMenuItems(subcategory)
        skeletonItems.addAll(items)
        // Keeps only the entries without itemData, so the placeholders follow those entries.
        skeletonItems.removeIf { item: MenuAdapterItem -> item.itemData != null }

        // 0..10 is inclusive, so eleven skeleton rows are added.
        for (i in 0..10) {
            skeletonItems.add(MenuAdapterItem(subcategorySkeleton = true))
        }
        _subcategoryData.postValue(skeletonItems)
    }

    private fun loadSubcategory(subcategory: Subcategory?) {
        if (subcategory != null) {
            isLoading = true
            // The lambda is the success callback; the trailing block is the failure callback.
            coreModule.getSubcategoryById(coreModule.getMenuId(),
                subcategory.categoryId, subcategory.id, { response: SubcategoryResponse ->
                    isLoading = false
                    // Records the order type at response time; onUpdateView compares it later to
                    // decide whether to reload.
                    storeData = Pair(coreModule.getCurrentOrderType()?.type, response.subcategory)
                    if (response.subcategory == null) {
                        _toMenuScreen.call()
                    } else {
                        val items = menuController.prepareMenuItems(response.subcategory).toMutableList()
                        // True when no entry carries itemData. The navigation request below does
                        // not return, so the list is still posted.
                        val itemsWithoutSkeletons = items.none { it.itemData != null }
                        if (itemsWithoutSkeletons){
                            _toMenuScreen.call()
                        }
                        // If the skeleton list already set a value, this is skipped and the
                        // refreshUI post below carries the loaded list.
                        if (_subcategoryData.value == null) {
                            _subcategoryData.postValue(items)
                        }
                        _refreshUI.postValue(items)
                        _updateOrderButtonVisibility.postValue(!coreModule.isCartEmpty)
                        showNotificationView()
                    }
                }) {
                    // Failure clears the flag so onUpdateView can run again, then leaves the
                    // screen.
                    isLoading = false
                    _toMenuScreen.call()
                }
        }
    }

    /**
     * Reloads the last fetched subcategory; before any response storeData.second is null, so only
     * the venue check in fetchSubcategory runs.
     */
    fun updateData() {
        fetchSubcategory(null, storeData.second)
    }

    fun updateTitle(firstVisiblePositionItem: Int) {
        // Position 0 or below, or an empty name, gives an empty title; position 3 with the name
        // "Salads" gives "Salads".
        _titleScreen.postValue(if (firstVisiblePositionItem <= 0 || TextUtils.isEmpty(subcategoryName)) "" else subcategoryName ?: "")
    }

    fun onUpdateView(isScreenVisible: Boolean) {
        // Skipped while a load is in flight or when no menu id is set.
        if (isScreenVisible && coreModule.hasMenuId() && !isLoading) {
            // Before the first response storeData.first is null, so a null current order type also
            // takes this branch.
            if (storeData.first == coreModule.currentOrderType?.type) {
                //order type unchanged, just refresh from the stored subcategory.
                storeData.second?.let {
                    val items = menuController.prepareMenuItems(it).toMutableList()
                    _refreshUI.postValue(items)
                    _updateOrderButtonVisibility.postValue(!coreModule.isCartEmpty)
                    showNotificationView()
                }
                return
            }
            //order type changed, reload the subcategory
            storeData.second?.let { startLoading(it) }
        }
    }

    fun handleOrderButtonClick() {
        // Logs the source page as the text of the screen name resource and the link location as
        // the view-order button.
        analyticsCallback.logEventData(EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.VIEW_ORDER)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(appContext), appContext.getString(screenName))
            .addCustomAttribute(Attributes.LINK_LOCATION.value(appContext), LinkLocations.VIEW_ORDER_BUTTON.value(appContext))
            .build())
        _toOrderSummaryScreen.call()
    }

    private fun showNotificationView() {
        // Without an order type no notification is posted.
        if (coreModule.currentOrderType == null) return
        val deliveryVenue = coreModule.deliveryVenue
        // True only for a delivery order whose delivery venue has a delivery integration but no
        // delivery promise yet.
        val isShowNotificationVenueViewForDeliveryRestaurant = coreModule.currentOrderType.type == OrderType.Type.DELIVERY && deliveryVenue != null && deliveryVenue.venue.isHasDeliveryIntegration && deliveryVenue.deliveryPromise == null
        // Null for any order type other than delivery, or when there is no delivery venue.
        val isDelivery: Boolean? = if (deliveryVenue != null && coreModule.currentOrderType != null &&
                coreModule.currentOrderType.type == OrderType.Type.DELIVERY) deliveryVenue.isDeliverNowOrWillDeliver else null
        val currentVenue = coreModule.getCurrentVenue()
        if (currentVenue == null) {
            _toMenuScreen.call()
            return
        }
        // True when the venue is closed but still accepts orders in advance.
        val isShowNotificationVenueViewForNoVenue = !currentVenue.isOpen &&
                currentVenue.isAvailableOrderingInAdvance
        _showNotification.postValue(NotificationVenueData(currentVenue,
            coreModule.isCurrentVenueClosingSoon,
            isDelivery,
            coreModule.currentOrderType,
            deliveryVenue != null && deliveryVenue.isDeliverLater,
            coreModule.isFoodspotOpen,
            isShowNotificationVenueViewForDeliveryRestaurant, 
            isShowNotificationVenueViewForNoVenue))
    }

    fun handleVisibleNotification() {
        // While the notification is shown, any cart contents are dropped and the order button is
        // hidden.
        if (!coreModule.isCartEmpty) {
            coreModule.clearCart()
        }
        _updateOrderButtonVisibility.postValue(false)
    }

    fun handleNotVisibleNotification() {
        // The discount update runs asynchronously, so the subtotal posted below may be computed
        // before it finishes.
        updateDiscountConditions()
        _updateOrderButtonVisibility.postValue(!coreModule.isCartEmpty)
        _updateOrderButton.postValue(CurrencyUtils.getFormattedLocalizedCurrency(coreModule.cartSubtotalValue.toDouble()))
        // Hides the notification only for a foodspot order while the foodspot is open and the
        // venue is open or about to open.
        if ((coreModule.getCurrentVenue().isOpen || coreModule.getCurrentVenue().isWillOpen) &&
            coreModule.getCurrentOrderType().type == OrderType.Type.FOODSPOT &&
            coreModule.isFoodspotOpen) {
            _notificationVisibility.postValue(false)
        }
    }

    private fun updateDiscountConditions() {
        // Only the first discount item in the cart is considered.
        val discountItem = getDiscountInCart()
        if (discountItem != null) {
            val discountConditions = discountItem.discountConditions
            if (discountConditions != null && discountConditions.isNotEmpty() &&
                coreModule.getCurrentVenue() != null && coreModule.getCurrentOrderType() != null) {
                // If the order count request fails, the conditions are evaluated with a count of
                // zero.
                coreModule.getOrderCount({ response: GetOrderCountResponse ->
                    updateDiscountConditions(discountConditions, response.orderCount)
                }) { updateDiscountConditions(discountConditions, 0) }
            }
        }
    }

    private fun updateDiscountConditions(discountConditions: List<DiscountCondition>, orderCount: Int) {
        // Passes the venue id, order type, the subtotal read with the true argument, and the order
        // count widened to Long.
        DiscountUtils.updateDiscountConditions(discountConditions,
            coreModule.getCurrentVenue().id,
            coreModule.getCurrentOrderType().type,
            coreModule.getCartSubtotalValue(true),
            orderCount.toLong())
    }

    private fun getDiscountInCart(): DiscountItem? {
        val cart = coreModule.cart
        // A null cart, or a cart without a DiscountItem, yields null.
        return cart?.firstOrNull { it is DiscountItem } as? DiscountItem
    }

    private fun prefillAnalyticsParams() {
        // LinkedHashMap keeps insertion order: the subcategory attribute first, then the venue
        // attributes.
        val analyticsAttributes: MutableMap<String, String> = LinkedHashMap()
        // An empty string is logged when the subcategory has no name.
        analyticsAttributes[Attributes.SUBCATEGORY.value(appContext)] = subcategoryName ?: ""
        val venue = coreModule.getCurrentVenue()
        venue?.let {
            val venueAttributes = Utils.getAnalyticsAttributesForVenue(appContext, it)
            analyticsAttributes.putAll(venueAttributes)
        }

        // Logged on every fetchSubcategory call, including on restore.
        analyticsCallback.logScreenName(screenName, analyticsAttributes)
    }

    /**
     * String resource id used both for the screen log and as the source page attribute.
     */
    val screenName: Int get() = R.string.analytics_subcategory

}
