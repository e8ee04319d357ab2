/*
 * Runs the store finder screen: it loads venue lists for the nearest, dine-in, takeout, delivery
 * and discount cases from the core module, keeps the working list in memory, and hands results,
 * progress flags and one-shot navigation or dialog events to the UI through LiveData. Much of the
 * behavior is steered by shared state: the active filter in directoryType, the delivery toggle
 * isDeliverySelected, the discount from the launch bundle and the preview flag. fetchDiscount and
 * fetchIsPreviewOnly have to run before initData, because initData picks between the discount,
 * first-load and restore paths from that state. Network callbacks and a background thread that
 * waits on a CountDownLatch publish only through postValue, so results can arrive off the main
 * thread. Venue picks are turned into a menu, venue-info, takeout-type or clear-cart event, based
 * on the core module's current venue, cart and order type.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.data.DiscountStoreFinderData;
import com.dorrifen.menuwhite.data.OrderTypesAvailabilityData;
import com.dorrifen.menuwhite.data.StoreFinderData;
import com.dorrifen.menuwhite.data.StoreFinderOrdersData;
import com.dorrifen.menuwhite.data.VenueData;
import com.dorrifen.menuwhite.data.VenueInfoData;
import com.dorrifen.menuwhite.data.VenueOrderingData;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.LatLngUtils;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.State;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryPromiseRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.ArrayUtils;

public class StoreFinderViewModel extends AndroidViewModel {

    /**
     * List position stored by the UI through setCurrentPosition. restoreData passes it on as the
     * position to reopen, and the getter clamps it so callers never see a negative index.
     */
    private int currentPosition;

    private final MenuCoreModule coreModule;
    private final StringResourceManager resources;
    private final AnalyticsCallback analyticsCallback;


    public int getCurrentPosition() {
        // A stored -1 is returned as 0; zero and positive values are returned unchanged.
        return currentPosition <= 0 ? 0 : currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * getApplication from AndroidViewModel is the Context used for every Preferences read and
     * write below, so those settings outlive this ViewModel.
     */
    public StoreFinderViewModel(@NonNull Application application, MenuCoreModule coreModule, StringResourceManager resources, AnalyticsCallback analyticsCallback) {

        super(application);
        this.coreModule = coreModule;
        this.resources = resources;
        this.analyticsCallback = analyticsCallback;
    }


    public void saveMode(boolean mapMode) {
        Preferences.saveModeStoreFinder(getApplication(), mapMode);
    }

    public boolean isInMapMode() {
        return Preferences.isMapModeStoreFinder(getApplication());
    }

    public void dismissOverlayStoreFinder() {
        Preferences.dismissStoreFinderOverlay(getApplication());
    }

    public boolean isFirstTimeDissmisedStoreFinderOverlay() {
        return Preferences.isDissmisedFirstTimeOverlay(getApplication());
    }

    /**
     * May be null; isManualLocationEnabled and the header title treat null as "no manual location
     * chosen".
     */
    public ManualLocation getManualLocation() {
        return Preferences.getManualLocation(getApplication());
    }

    /**
     * Active list filter. It stays null until loadInitialData first sets NEAREST, and initData
     * uses that null to tell a first load from a restore. It is read by nearly every fetch,
     * selection and navigation method.
     */
    private DirectoryType directoryType;
    /**
     * Progress flag only for the map-panning requests in fetchAdditionalVenues. Full list reloads
     * use showVenuesProcessing instead.
     */
    private final MutableLiveData<Boolean> _progressLoadingVisible = new MutableLiveData<>();
    public final LiveData<Boolean> progressLoadingVisible = _progressLoadingVisible;

    /**
     * Carries only the venues newly appended by a map-panning request, while the streams below
     * carry whole replacement lists.
     */
    private final MutableLiveData<StoreFinderData> _venuesUpdate = new MutableLiveData<>();
    public final LiveData<StoreFinderData> venuesUpdate = _venuesUpdate;
    private final MutableLiveData<StoreFinderData> _directoryVenues = new MutableLiveData<>();
    public final LiveData<StoreFinderData> directoryVenues = _directoryVenues;

    private final MutableLiveData<StoreFinderData> _dineInVenues = new MutableLiveData<>();
    public final LiveData<StoreFinderData> dineInVenues = _dineInVenues;

    private final MutableLiveData<StoreFinderData> _takeoutVenues = new MutableLiveData<>();
    public final LiveData<StoreFinderData> takeoutVenues = _takeoutVenues;

    private final MutableLiveData<StoreFinderData> _discountVenues = new MutableLiveData<>();
    public final LiveData<StoreFinderData> discountVenues = _discountVenues;

    private final MutableLiveData<StoreFinderData> _deliveryVenues = new MutableLiveData<>();
    public final LiveData<StoreFinderData> deliveryVenues = _deliveryVenues;

    /**
     * One-shot error channel shared by every request in this class, so an error is shown once and
     * not replayed after an observer re-subscribes.
     */
    private final SingleLiveEvent<VolleyError> _showErrorMessage = new SingleLiveEvent<>();
    public final LiveData<VolleyError> showErrorMessage = _showErrorMessage;

    private final SingleLiveEvent<Boolean> _switchFinderMode = new SingleLiveEvent<>();
    public final LiveData<Boolean> switchFinderMode = _switchFinderMode;

    private final SingleLiveEvent<Boolean> _showOverlayFirstTime = new SingleLiveEvent<>();
    public final LiveData<Boolean> showOverlayFirstTime = _showOverlayFirstTime;

    private final SingleLiveEvent<String> _updateHeaderTitle = new SingleLiveEvent<>();
    public final LiveData<String> updateHeaderTitle = _updateHeaderTitle;


    private final SingleLiveEvent<OrderTypesAvailabilityData> _updateFiltersAvailability = new SingleLiveEvent<>();
    public final LiveData<OrderTypesAvailabilityData> updateFiltersAvailability = _updateFiltersAvailability;

    private final SingleLiveEvent<VenueOrderingData> _toMenu = new SingleLiveEvent<>();
    public final LiveData<VenueOrderingData> toMenu = _toMenu;

    private final SingleLiveEvent<VenueInfoData> _toVenueInfo = new SingleLiveEvent<>();
    public final LiveData<VenueInfoData> toVenueInfo = _toVenueInfo;
    private final SingleLiveEvent<DeliveryAddress> _toDelivery = new SingleLiveEvent<>();
    public final LiveData<DeliveryAddress> toDelivery = _toDelivery;

    /**
     * Raw event with no payload; call() fires it with a null value and observers react only to the
     * firing.
     */
    private final SingleLiveEvent _toDeliveryAddressEnter = new SingleLiveEvent();
    public final LiveData toDeliveryAddressEnter = _toDeliveryAddressEnter;
    private final SingleLiveEvent _toFoodspotSelection = new SingleLiveEvent();
    public final LiveData toFoodspotSelection = _toFoodspotSelection;
    private final SingleLiveEvent<Discount> _toDeliveryAddressConfigure = new SingleLiveEvent<>();
    public final LiveData<Discount> toDeliveryAddressConfigure = _toDeliveryAddressConfigure;

    /**
     * Each public field is assigned in an instance initializer placed after the private event it
     * wraps. Initializers run in textual order, so the private event already holds its instance
     * when it is copied here.
     */
    public final LiveData<VenueOrderingData> toSelectTakeoutType;
    private final SingleLiveEvent<VenueOrderingData> _toSelectTakeoutType = new SingleLiveEvent<>();
    {
        toSelectTakeoutType = _toSelectTakeoutType;
    }
    public final LiveData<String> showClearCardDialog;
    private final SingleLiveEvent<String> _showClearCardDialog = new SingleLiveEvent<>();
    {
        showClearCardDialog = _showClearCardDialog;
    }

    public final LiveData<Boolean> dineInFilterActive;
    private final SingleLiveEvent<Boolean> _dineInFilterActive = new SingleLiveEvent<>();
    {
        dineInFilterActive = _dineInFilterActive;
    }
    public final LiveData<Boolean> takeoutFilterActive;
    private final SingleLiveEvent<Boolean> _takeoutFilterActive = new SingleLiveEvent<>();
    {
        takeoutFilterActive = _takeoutFilterActive;
    }

    public final LiveData<Boolean> deliveryFilterActive;
    private final SingleLiveEvent<Boolean> _deliveryFilterActive = new SingleLiveEvent<>();
    {
        deliveryFilterActive = _deliveryFilterActive;
    }


    public final LiveData<Boolean> showVenuesProcessing;
    private final SingleLiveEvent<Boolean> _showVenuesProcessing = new SingleLiveEvent<>();
    {
        showVenuesProcessing = _showVenuesProcessing;
    }

    /**
     * Working list behind the screen. Each full load clears and refills it, and map panning
     * appends to it. shouldMoveToVenue, getPositionByVenue, getFirstLocationFromList and
     * mergeVenuesData's duplicate check all index into or search this list.
     */
    private List<DirectoryVenue> listOfVenues = new ArrayList<>();
    /**
     * Cleared together with listOfVenues on every directory load, so directory and delivery
     * results are not mixed. Only the delivery paths add to it.
     */
    private List<DeliveryVenue> listOfDeliveryVenues = new ArrayList<>();
    /**
     * Replaced with a fresh list at the start of each getDeliveryPromise run and filled from that
     * run's promise responses.
     */
    private List<DeliveryPromise> listOfPromises = new ArrayList<>();
    /**
     * Delivery toggle. fetchDeliveryVenues flips it, so callers that want delivery turned on reset
     * it to false before calling.
     */
    private boolean isDeliverySelected = false;
    /**
     * Set only by onDeliveryVenueSelected and cleared by onVenueSelected. onClearCard reads it
     * when the delivery flow is active.
     */
    private DeliveryVenue selectedDeliveryVenue;


    public final LiveData<List<VenueData>> drawMarkerVenue;
    private final SingleLiveEvent<List<VenueData>> _drawMarkerVenue = new SingleLiveEvent<>();
    {
        drawMarkerVenue = _drawMarkerVenue;
    }

    private final MutableLiveData<StoreFinderOrdersData> _orders = new MutableLiveData<>();
    public final LiveData<StoreFinderOrdersData> orders = _orders;


    public final LiveData openActiveOrders;
    private final SingleLiveEvent _openActiveOrders = new SingleLiveEvent();
    {
        openActiveOrders = _openActiveOrders;
    }

    /**
     * Declared with the MutableLiveData type but built as a SingleLiveEvent, so an opened order is
     * delivered once.
     */
    private final MutableLiveData<Order> _openOrderDetails = new SingleLiveEvent<>();
    public final LiveData<Order> openOrderDetails = _openOrderDetails;

    /**
     * Null until the first successful fetchOrders. A failed fetch leaves the previous array in
     * place, and publishOrders uses it again.
     */
    private Order[] orderArray;

    private final MutableLiveData<DiscountStoreFinderData> _discountFlow = new MutableLiveData<>();
    public final LiveData<DiscountStoreFinderData> discountFlow = _discountFlow;
    /**
     * Venue highlighted on the map. prepareDrawMarkers sets it to the first venue when it is null,
     * and the two selection handlers overwrite it (the delivery one sets it to null).
     */
    public DirectoryVenue selectedVenue;

    private final SingleLiveEvent<Boolean> _updateListAdapter = new SingleLiveEvent<>();
    public final LiveData<Boolean> updateListAdapter = _updateListAdapter;

    public final LiveData updateListVisibleDelivery;
    private final SingleLiveEvent _updateListVisibleDelivery = new SingleLiveEvent();
    {
        updateListVisibleDelivery = _updateListVisibleDelivery;
    }

    public final LiveData goToManualLocationScreen;
    private final SingleLiveEvent _goToManualLocationScreen = new SingleLiveEvent();
    {
        goToManualLocationScreen = _goToManualLocationScreen;
    }

    public final LiveData updateMapVisible;
    private final SingleLiveEvent _updateMapVisible = new SingleLiveEvent();
    {
        updateMapVisible = _updateMapVisible;
    }

    public final LiveData hideNotificationLinkView;
    private final SingleLiveEvent _hideNotificationLinkView = new SingleLiveEvent();
    {
        hideNotificationLinkView = _hideNotificationLinkView;
    }

    /**
     * Set from the launch bundle by fetchIsPreviewOnly. When true it hides the filters and status
     * section, keeps every discount venue in filterVenues, and sends every venue tap to venue
     * info.
     */
    private boolean isPreviewOnly;

    public final LiveData<Boolean> shouldClickOnIcon;
    private final SingleLiveEvent<Boolean> _shouldClickOnIcon = new SingleLiveEvent<>();
    {
        shouldClickOnIcon = _shouldClickOnIcon;
    }

    public final LiveData hideTooltipView;
    private final SingleLiveEvent _hideTooltipView = new SingleLiveEvent();
    {
        hideTooltipView = _hideTooltipView;
    }

    public final LiveData showTooltipView;
    private final SingleLiveEvent _showTooltipView = new SingleLiveEvent();
    {
        showTooltipView = _showTooltipView;
    }

    /**
     * Discount from the launch bundle, or null. Methods that post discount requests read
     * discount.getId(), so they need this set.
     */
    private Discount discount;

    /**
     * Results of the two parallel requests in fetchAllDeliveryVenuesDiscountFlow.
     * filterDiscountDeliveryVenues reads them after countDownLatch has reached zero.
     */
    private List<DeliveryVenue> tempDeliveryDiscountVenues;
    private List<DirectoryVenue> tempDirectoryDiscountVenues;
    /**
     * Recreated with count 2 for each discount delivery fetch. Each of the two request callbacks
     * counts it down once, on success or on error.
     */
    private CountDownLatch countDownLatch;

    public void onResume() {
        // The title goes first so it reflects the current filter, then the list is refreshed with
        // isRetry false, which lets cached core lists be reused unless the core module asks for a
        // refresh.
        changeTitle();
        refreshVenuesInterval(false);
    }

    public void dismissOverlay() {
        // Persists the dismissal first, then tells the UI to hide the overlay.
        dismissOverlayStoreFinder();
        _showOverlayFirstTime.postValue(false);
    }

    private void changeTitle() {
        _updateHeaderTitle.postValue(getHeaderTitle());
    }

    /**
     * Chosen in order: the delivery address when delivery is selected and the brand allows several
     * delivery venues; otherwise the manual location's name; otherwise the localized
     * "current_location" string.
     */
    public String getHeaderTitle() {
        return isDeliverySelected && isBrandAllowMultipleDeliveryVenues() ? getFormattedAddress() : isManualLocationEnabled() ? getManualLocation().getName() : resources.getString("current_location");
    }

    public boolean isManualLocationEnabled() {
        return getManualLocation() != null;
    }

    /**
     * Filter availability and discount flags are posted first so the UI is set up before any list
     * arrives. Then there are three paths: a discount or preview fetch, a first load when
     * directoryType is still null, or a restore of the filter this ViewModel already had.
     */
    public void initData() {
        _switchFinderMode.postValue(isInMapMode());
        initOrderTypeFilters();
        initDiscountFlow();
        if (isGetVenuesForDiscount() || isPreviewOnly) {
            fetchDiscountVenues();
        } else if (directoryType == null) {
            loadInitialData(0);
        } else {
            restoreData();
        }
    }

    /**
     * Resets the filter to NEAREST and shows the core module's cached directory at the given list
     * position. When that cache is empty nothing is posted, so the list keeps whatever the UI
     * already shows.
     */
    private void loadInitialData(int position) {
        directoryType = DirectoryType.NEAREST;

        if (!CollectionUtils.isEmpty(coreModule.getDirectoryVenues())) {
            listOfVenues.clear();
            listOfDeliveryVenues.clear();
            listOfVenues.addAll(coreModule.getDirectoryVenues());
            _directoryVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>(),position));
        }
    }

    private void restoreData() {
        // For TAKEOUT and DINE_IN the filter is set to NEAREST first, because the filter handlers
        // toggle: calling one while its filter is already active would switch it off rather than
        // reapply it. DELIVERY is left alone and the default case reloads the nearest list.
        switch (directoryType) {
            case TAKEOUT:
                directoryType = DirectoryType.NEAREST;
                onTakeoutFilterSelected(currentPosition);
                _updateListAdapter.postValue(false);
                break;
            case DINE_IN:
                directoryType = DirectoryType.NEAREST;
                onDineInFilterSelected(currentPosition);
                _updateListAdapter.postValue(false);
                break;
            case DELIVERY:
                break;
            default:
                loadInitialData(currentPosition);
                break;
        }
        _hideNotificationLinkView.call();
    }

    /**
     * Builds the flags the UI uses for the discount banner. Any discount marks the discount flow;
     * punch reward is set only when the brand is not on the loyalty program and the discount is a
     * REWARD.
     */
    private void initDiscountFlow() {

        DiscountStoreFinderData discountStoreFinderData = new DiscountStoreFinderData();
        if (discount != null) {
            discountStoreFinderData.setDiscountFlow(true);
        }
        if (!coreModule.isMenuLoyaltyProgram() && discount != null && discount.getType() == DiscountType.REWARD) {
            discountStoreFinderData.setPunchReward(true);
        }
        if (isPreviewOnly) {
            discountStoreFinderData.setPreviewOnly(true);
        }
        _discountFlow.postValue(discountStoreFinderData);
    }

    private void initOrderTypeFilters() {
        // In discount fetch mode, the discount's order types are narrowed to those offered by
        // venues already in listOfVenues; otherwise the brand's order types are used.
        OrderType.Type[] orderTypeArray;

        if (isGetVenuesForDiscount()) {
            orderTypeArray = filterOrderTypesDiscountFlow(DiscountUtils.getAvailableOrderTypes(discount));
        } else {
            orderTypeArray = coreModule.getBrandOrderTypes();
        }

        OrderTypesAvailabilityData orderTypesAvailabilityData = new OrderTypesAvailabilityData();

        // In preview mode, or with no order types, no availability flag is set and the root layout
        // is not made visible.
        if (!isPreviewOnly && orderTypeArray != null && orderTypeArray.length > 0) {

            orderTypesAvailabilityData.setRootLayoutVisible();
            // TAKEOUT and CURBSIDE both enable the takeout filter. FOODSPOT enables foodspot only
            // outside the discount flow; in the discount flow it falls through to the last branch,
            // which enables dine-in for every other type.
            for (OrderType.Type orderTypeType : orderTypeArray) {
                if (orderTypeType == OrderType.Type.TAKEOUT || orderTypeType == OrderType.Type.CURBSIDE) {
                    orderTypesAvailabilityData.setTakeoutAvailable();
                } else if (orderTypeType == OrderType.Type.DELIVERY) {
                    orderTypesAvailabilityData.setDeliveryAvailable();
                } else if (orderTypeType == OrderType.Type.FOODSPOT && !isDiscountFlow()) {
                    orderTypesAvailabilityData.setFoodspotAvailable();
                } else {
                    orderTypesAvailabilityData.setDineInAvailable();
                }
            }
        }

        _updateFiltersAvailability.postValue(orderTypesAvailabilityData);
    }

    /**
     * A type is added once for each matching order type on each venue, so the result can repeat a
     * type: TAKEOUT offered by three venues appears three times. When called from initData before
     * any venues are loaded, listOfVenues is empty and the result is empty, which is why
     * fetchDiscountVenues runs initOrderTypeFilters again after filling the list.
     */
    private OrderType.Type[] filterOrderTypesDiscountFlow(OrderType.Type[] orderTypeArray) {

        List<OrderType.Type> orderTypeList = new ArrayList<>();

        if (!ArrayUtils.isEmpty(orderTypeArray) && !CollectionUtils.isEmpty(listOfVenues)) {
            for (OrderType.Type orderType : orderTypeArray) {
                for (DirectoryVenue directoryVenue : listOfVenues) {
                    for (OrderType type : directoryVenue.getVenue().getOrderTypes()) {
                        if (type.getType() == orderType) {
                            orderTypeList.add(orderType);
                        }
                    }
                }
            }
            return orderTypeList.toArray(new OrderType.Type[0]);
        }

        return new OrderType.Type[0];
    }

    /**
     * Called after the map is moved. Venues around the new center are fetched and appended to the
     * current list instead of replacing it.
     */
    public void fetchAdditionalVenues(LatLng centerMap) {
        _progressLoadingVisible.postValue(true);
        if (isGetVenuesForDiscount()) {
            fetchAdditionalVenuesForDiscount(centerMap);
        } else {
            fetchAdditionalVenuesByLocation(centerMap);
        }
    }

    private void fetchAdditionalVenuesForDiscount(LatLng centerMap) {
        // The discount endpoint takes longitude before latitude. The results are filtered to open
        // venues offering one of the discount's order types before they are merged.
        coreModule.postDiscountVenues(new DiscountVenuesRequestBody(centerMap.getLongitude(), centerMap.getLatitude()), discount.getId(), directoryVenuesResponse -> {
            _progressLoadingVisible.postValue(false);
            handleAdditionalVenues(filterOnlyAvailableVenues(directoryVenuesResponse.getDirectoryVenues()));
        }, volleyError -> {
            _progressLoadingVisible.postValue(false);
            _showErrorMessage.postValue(volleyError);
        });
    }

    private void fetchAdditionalVenuesByLocation(LatLng centerMap) {
        coreModule.postDirectorySearchAsync(centerMap.getLatitude(), centerMap.getLongitude(),
                getDirectorySearchResponse -> {
                    _progressLoadingVisible.postValue(false);
                    // The response array is copied into an ArrayList so the merge step works on a
                    // List.
                    handleAdditionalVenues(new ArrayList<>(Arrays.asList(getDirectorySearchResponse.getDirectoryVenues())));
                }, volleyError -> {
                    _progressLoadingVisible.postValue(false);
                    _showErrorMessage.postValue(volleyError);
                });
    }

    /**
     * A null or empty array gives an empty list. A venue is kept only if it is open or will open,
     * has order types, and offers at least one of the discount's order types.
     */
    private List<DirectoryVenue> filterOnlyAvailableVenues(DirectoryVenue[] directoryVenuesNewArray) {
        List<DirectoryVenue> directoryVenues = new ArrayList<>();
        if (directoryVenuesNewArray != null && !ArrayUtils.isEmpty(directoryVenuesNewArray)) {
            for (DirectoryVenue directoryVenue : directoryVenuesNewArray) {
                if (filterOrderTypes(directoryVenue) && isOrderTypeAvailable(directoryVenue, DiscountUtils.getAvailableOrderTypes(discount))) {
                    directoryVenues.add(directoryVenue);
                }
            }
        }
        return directoryVenues;
    }

    /**
     * mergeVenuesData drops venues already listed or outside the active filter. Only the remaining
     * ones are appended, drawn as markers and sent on venuesUpdate, so the map adds markers
     * instead of redrawing all of them.
     */
    private void handleAdditionalVenues(List<DirectoryVenue> directoryVenues) {

        List<DirectoryVenue> listOfFilteredVenues = mergeVenuesData(directoryVenues);
        listOfVenues.addAll(listOfFilteredVenues);
        prepareDrawMarkers(listOfFilteredVenues);
        _venuesUpdate.postValue(new StoreFinderData(listOfFilteredVenues, directoryType, new ArrayList<>()));
    }

    /**
     * Unfiltered directory search. It replaces both lists, republishes under the current
     * directoryType and fires the first-time overlay event.
     */
    public void fetchVenueWithoutOrderType() {
        _showVenuesProcessing.postValue(true);
        coreModule.postDirectorySearchAsync(directoryVenuesResponse -> {
            listOfVenues.clear();
            listOfDeliveryVenues.clear();
            listOfVenues.addAll(Arrays.asList(directoryVenuesResponse.getDirectoryVenues()));
            _directoryVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>()));
            _showOverlayFirstTime.call();
            _showVenuesProcessing.postValue(false);
        }, volleyError -> {
            _showVenuesProcessing.postValue(false);
            _showErrorMessage.postValue(volleyError);
        });
    }


    /**
     * Public entry point that always opens the result at list position 0.
     */
    public void fetchTakeoutVenues(DirectoryType type) {
        fetchTakeoutVenues(type, 0);
    }

    private void fetchTakeoutVenues(DirectoryType type, int position) {
        _showVenuesProcessing.postValue(true);
        // getOrderTypes maps the filter to the request's order types; TAKEOUT sends TAKEOUT and
        // CURBSIDE. Results replace the working list and go to takeoutVenues with the requested
        // position.
        coreModule.postDirectoryTakeoutSearchAsync(getOrderTypes(type), getDirectorySearchResponse -> {
            listOfVenues.clear();
            listOfDeliveryVenues.clear();
            listOfVenues.addAll(Arrays.asList(getDirectorySearchResponse.getDirectoryVenues()));
            _takeoutVenues.postValue(new StoreFinderData(listOfVenues, type, new ArrayList<>(),position));
            _showVenuesProcessing.postValue(false);
        }, volleyError -> {
            _showVenuesProcessing.postValue(false);
            _showErrorMessage.postValue(volleyError);
        });
    }

    public void fetchDineInVenues(DirectoryType type) {
        fetchDineInVenues(type, 0);
    }

    private void fetchDineInVenues(DirectoryType type, int position) {
        _showVenuesProcessing.postValue(true);
            // Same flow as the takeout search, with DINEIN and DINEIN_QS as the order types and
            // dineInVenues as the output.
            coreModule.postDirectoryDineInSearchAsync(getOrderTypes(type), getDirectorySearchResponse -> {
                listOfVenues.clear();
                listOfDeliveryVenues.clear();
                listOfVenues.addAll(Arrays.asList(getDirectorySearchResponse.getDirectoryVenues()));
                _dineInVenues.postValue(new StoreFinderData(listOfVenues, type, new ArrayList<>(),position));
                _showVenuesProcessing.postValue(false);
            }, volleyError -> {
                _showVenuesProcessing.postValue(false);
                _showErrorMessage.postValue(volleyError);
            });
    }

    /**
     * Each incoming venue gets its distance from the user's location, but only a positive result
     * is stored, so a non-positive one leaves the venue's existing distance in place. A venue is
     * kept only if its id is not already in listOfVenues and it matches the active filter.
     * Example: listed ids 5 and 7, incoming 7 and 9 gives only 9, if 9 passes the filter.
     */
    private List<DirectoryVenue> mergeVenuesData(List<DirectoryVenue> listDirectoryVenues) {
        List<DirectoryVenue> directoryVenues = new ArrayList<>();
        for (DirectoryVenue directoryVenue : listDirectoryVenues) {
            // The distance is written onto every incoming venue object, including those then left
            // out.
            float distance = LatLngUtils.getDistanceBetweenLocations(coreModule.getUserLocation(), directoryVenue.getVenue().getLatitude(), directoryVenue.getVenue().getLongitude());
            if (distance > 0) {
                directoryVenue.setDistance(distance);
            }

            if (listOfVenues.stream().noneMatch((listDirectoreVenues) -> listDirectoreVenues.getVenue().getId() == directoryVenue.getVenue().getId()) && venueContainsFilteredOrderType(directoryVenue.getVenue())) {
                directoryVenues.add(directoryVenue);
            }
        }

        return directoryVenues;
    }

    private boolean venueContainsFilteredOrderType(Venue venue) {
        // With no filter yet, or with NEAREST and any other unlisted filter, every venue passes.
        // The listed filters pass their order types to Venue.contains.
        if (directoryType == null) return true;

        switch (directoryType) {
            case DINE_IN:
                return venue.contains(OrderType.Type.DINEIN, OrderType.Type.DINEIN_QS);
            case TAKEOUT:
                return venue.contains(OrderType.Type.TAKEOUT, OrderType.Type.CURBSIDE);
            case DELIVERY:
                return venue.contains(OrderType.Type.DELIVERY);
            default:
                return true;
        }
    }

    public void updateVenues(boolean isRetry) {

        // Goes to the network when the core module flags the directory for refresh, when retrying,
        // or when the cached directory is empty. Otherwise it republishes the cache without a
        // request. Both paths fire the first-time overlay event.
        if ((coreModule.refreshDirectory() || isRetry) || CollectionUtils.isEmpty(coreModule.getDirectoryVenues())) {
            fetchVenueWithoutOrderType();
        } else {
            listOfVenues.clear();
            listOfDeliveryVenues.clear();
            listOfVenues.addAll(coreModule.getDirectoryVenues());
            _directoryVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>()));
            _showOverlayFirstTime.call();
        }

    }
    /**
     * The directoryType parameter shadows the field. On the cached path the takeout list is
     * published on directoryVenues, while the network path publishes on takeoutVenues.
     */
    public void updateTakeoutVenues(DirectoryType directoryType, boolean isRetry) {
        if ((coreModule.refreshTakeoutDirectory() || isRetry) || CollectionUtils.isEmpty(coreModule.getTakeoutVenues())) {
            fetchTakeoutVenues(directoryType);
        } else {
            listOfVenues.clear();
            listOfDeliveryVenues.clear();
            listOfVenues.addAll(coreModule.getTakeoutVenues());
            _directoryVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>()));
        }
    }
    /**
     * Same cache-or-network choice for dine-in. The cached result is published on directoryVenues
     * and the fetched one on dineInVenues.
     */
    public void updateDineInVenues(DirectoryType directoryType, boolean isRetry) {
        if ((coreModule.refreshDineInDirectory() || isRetry) || CollectionUtils.isEmpty(coreModule.getDineInVenues())) {
            fetchDineInVenues(directoryType);
        } else {
            listOfVenues.clear();
            listOfDeliveryVenues.clear();
            listOfVenues.addAll(coreModule.getDineInVenues());
            _directoryVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>()));
        }
    }

    /**
     * Maps a filter to the request's order types. NEAREST and any unlisted filter give an empty
     * list.
     */
    public List<OrderType.Type> getOrderTypes(DirectoryType directoryType) {
        List<OrderType.Type> orderTypes = new ArrayList<OrderType.Type>();
        switch (directoryType) {
            case DINE_IN:
                orderTypes.add(OrderType.Type.DINEIN);
                orderTypes.add(OrderType.Type.DINEIN_QS);
                break;
            case TAKEOUT:
                orderTypes.add(OrderType.Type.TAKEOUT);
                orderTypes.add(OrderType.Type.CURBSIDE);
                break;
            case DELIVERY:
                orderTypes.add(OrderType.Type.DELIVERY);
                break;
            default:
                return orderTypes;
        }
        return orderTypes;
    }

    public void onLocationUpdate(boolean isLocationManualChanged) {
        // Only a manual location change forces a reload; other updates are ignored here.
        if (isLocationManualChanged) {
            refreshVenuesInterval(true);
        }
    }

    private void refreshVenuesInterval(boolean isRetry) {
        // Delivery is re-fetched only for brands that allow several delivery venues. With a single
        // delivery venue, a DELIVERY filter falls through to the final branch and reloads the
        // nearest list.
        if (directoryType == DirectoryType.DELIVERY && isBrandAllowMultipleDeliveryVenues()) {
            if (! isGetVenuesForDiscount()) {
                // fetchDeliveryVenues toggles: with isDeliverySelected already true it would
                // switch delivery off. Clearing it first makes the call fetch delivery venues
                // again.
                isDeliverySelected = false;
            }
            if (isGetVenuesForDiscount()) {
                fetchAllDeliveryVenuesDiscountFlow();
            } else {
                fetchDeliveryVenues();
                _updateListAdapter.postValue(isDeliveryMode());
            }
        } else if (directoryType == DirectoryType.TAKEOUT) {
            if (isGetVenuesForDiscount()) {
                filterDiscountVenues(DirectoryType.TAKEOUT);
            } else {
                updateTakeoutVenues(directoryType, isRetry);
            }
        } else if (directoryType == DirectoryType.DINE_IN) {
            if (isGetVenuesForDiscount()) {
                filterDiscountVenues(DirectoryType.DINE_IN);
            } else {
                updateDineInVenues(directoryType, isRetry);
            }
        } else {
            // In discount mode the nearest list is re-fetched only on a retry. A plain resume
            // keeps the discount venues already shown.
            if (isGetVenuesForDiscount()) {
                if (isRetry) {
                    fetchDiscountVenues();
                }
            } else {
                updateVenues(isRetry);
            }
        }
    }

    public void changeMode() {
        // The flag is flipped and saved first, so the posted value is the new mode read back from
        // Preferences.
        saveMode(!isInMapMode());
        _switchFinderMode.postValue(isInMapMode());
    }

    public void prepareDrawMarkers() {
        prepareDrawMarkers(listOfVenues);
    }

    /**
     * When nothing is selected yet, the first venue of the list being drawn becomes selected.
     * Markers are matched to the selection by venue id, not by object identity.
     */
    private void prepareDrawMarkers(List<DirectoryVenue> directoryVenuesNewArray) {

        if (selectedVenue == null && !CollectionUtils.isEmpty(directoryVenuesNewArray)) {
            selectedVenue = directoryVenuesNewArray.get(0);
        }

        List<VenueData> venueData = new ArrayList<>();
        for (DirectoryVenue directoryVenue : directoryVenuesNewArray) {

            Venue venue = directoryVenue.getVenue();
            LatLng venueLatLng = getLocationByVenue(venue);
            boolean isSelected = selectedVenue != null && venue.getId() == selectedVenue.getVenue().getId();

            VenueData venueDataItem = new VenueData(directoryVenue, isSelected, venueLatLng);
            venueData.add(venueDataItem);
        }

        _drawMarkerVenue.postValue(venueData);
    }

    public LatLng getCurrentLocation(boolean isCheckCurrentLocation) {
        // Returns null when the caller does not ask for the current location.
        return isCheckCurrentLocation ? getProperLatLng() : null;
    }

    public LatLng getProperLatLng() {
        // Null when the core module has no user location.
        return coreModule.getUserLocation() != null ? MapKit.newLatLng(coreModule.getUserLocation().getLatitude(), coreModule.getUserLocation().getLongitude()) : null;
    }

    public LatLng getLocationSelectedVenue() {
        // Falls back to the first listed venue, and to null when the list is empty.
        return selectedVenue != null && selectedVenue.getVenue() != null ? getLocationByVenue(selectedVenue.getVenue()) : getFirstLocationFromList();
    }

    public LatLng getFirstLocationFromList() {
        return !CollectionUtils.isEmpty(listOfVenues) ? getLocationByVenue(listOfVenues.get(0).getVenue()) : null;
    }


    private LatLng getLocationByVenue(Venue venue) {
        return MapKit.newLatLng(venue.getLatitude(), venue.getLongitude());
    }

    public boolean shouldMoveToVenue(DirectoryVenue selectedVenueToFilter, int position) {
        // position must be a valid index into listOfVenues whenever the venue is non-null and the
        // list is non-empty, since get(position) is reached in that case. Venues are compared by
        // id.
        return selectedVenueToFilter != null && !CollectionUtils.isEmpty(listOfVenues) && selectedVenueToFilter.getVenue().getId() == listOfVenues.get(position).getVenue().getId();
    }


    public boolean shouldAddMargin() {
        // Margin is added in list mode or whenever delivery mode is active, because delivery
        // results are shown as a list.
        return isDeliveryMode() || !isInMapMode();
    }

    public int getPositionByVenue(DirectoryVenue selectedVenue) {
        // Uses indexOf, so it relies on DirectoryVenue equality and returns -1 for a venue not in
        // the working list.
        return listOfVenues.indexOf(selectedVenue);
    }


    /**
     * Any delivery selection and ordering-in-advance choice are cleared before deciding. The venue
     * opens as venue info when shouldOpenVenueInfo holds. It goes to the menu when there is no
     * current venue, it is the same venue, or the cart is empty with no order-level discount.
     * Otherwise a clear-cart dialog names the current venue, and onClearCard continues from there.
     */
    public void onVenueSelected(DirectoryVenue directoryVenue) {
        this.selectedVenue = directoryVenue;
        this.selectedDeliveryVenue = null;
        coreModule.setOrderingInAdvanceSelected(null);
        Venue selectedVenue = selectedVenue(directoryVenue);
        Venue currentVenue = coreModule.getCurrentVenue();
        boolean isCartEmpty = coreModule.isCartEmpty();
        boolean isOrderLevelDiscount = coreModule.isItemOrderLevelDiscount();

        // Venue info also makes this the core module's current venue and clears the order type, so
        // no earlier order type carries over.
        if (shouldOpenVenueInfo(selectedVenue)) {
            coreModule.setCurrentVenue(selectedVenue);
            coreModule.setCurrentOrderType(null);
            _toVenueInfo.postValue(new VenueInfoData(selectedVenue.getId(), discount));
        } else if (currentVenue == null || currentVenue.getId() == selectedVenue.getId() || (isCartEmpty && !isOrderLevelDiscount)) {
            navigateToMenuScreen(selectedVenue);
        } else {
            _showClearCardDialog.postValue(currentVenue.getName());
        }
    }

    private boolean shouldOpenVenueInfo(Venue venue) {
        // Because && binds tighter than ||, preview mode and a venue with no order types always
        // open venue info. Only the delivery-only, foodspot-only or delivery-and-foodspot-only
        // case is skipped while delivery is selected.
        return isPreviewOnly || venue.noOrderTypes() ||  (
                venue.hasOnlyOrderType(OrderType.Type.DELIVERY) || venue.hasOnlyOrderType(OrderType.Type.FOODSPOT) ||
                        venue.hasOnlyOrderTypes(OrderType.Type.DELIVERY, OrderType.Type.FOODSPOT)
        ) && !isDeliverySelected;
    }


    /**
     * Mirror of onVenueSelected for delivery results. It clears the directory selection instead,
     * and on the menu path passes the current delivery address and the venue's delivery promise.
     */
    public void onDeliveryVenueSelected(DeliveryVenue deliveryVenue) {
        this.selectedVenue = null;
        this.selectedDeliveryVenue = deliveryVenue;
        coreModule.setOrderingInAdvanceSelected(null);
        Venue venue = selectedVenue(deliveryVenue);
        Venue currentVenue = coreModule.getCurrentVenue();
        DeliveryAddress deliveryAddress = getCurrentDeliveryAddress();
        boolean isCartEmpty = coreModule.isCartEmpty();
        boolean isOrderLevelDiscount = coreModule.isItemOrderLevelDiscount();

        if (shouldOpenVenueInfo(venue)) {
            coreModule.setCurrentVenue(venue);
            coreModule.setCurrentOrderType(null);
            _toVenueInfo.postValue(new VenueInfoData(venue.getId(), discount));
        } else if (currentVenue == null || currentVenue.getId() == venue.getId() || (isCartEmpty && !isOrderLevelDiscount)) {
            navigateToMenuScreenDelivery(venue, deliveryAddress, deliveryVenue.getDeliveryPromise());
        } else {
            _showClearCardDialog.postValue(currentVenue.getName());
        }
    }


    private Venue selectedVenue(DirectoryVenue directoryVenue) {
        return directoryVenue.getVenue();
    }

    private Venue selectedVenue(DeliveryVenue deliveryVenue) {
        return deliveryVenue.getVenue();
    }

    /**
     * Under the TAKEOUT filter, a non-empty cart at the same venue keeps its current CURBSIDE or
     * TAKEOUT type. Otherwise a venue offering both, open or orderable in advance and not
     * ordering-disabled, gets the takeout-type chooser. Any other venue opens with TAKEOUT if
     * takeout is enabled, else CURBSIDE.
     */
    private void navigateToMenuScreen(Venue venue) {
        OrderType currentOrderType = coreModule.getCurrentOrderType();
        if (directoryType == DirectoryType.TAKEOUT) {
            if (currentOrderType != null
                    && coreModule.getCurrentVenue() != null
                    && coreModule.getCurrentVenue().getId() == venue.getId()
                    && currentOrderType.getType() == OrderType.Type.CURBSIDE
                    && !coreModule.getCart().isEmpty()
            )
            {
                _toMenu.postValue(new VenueOrderingData(venue, DirectoryType.CURBSIDE, discount, null));
                coreModule.setCurrentOrderTypeFromOverlay(OrderType.Type.CURBSIDE);
            }
            else if (currentOrderType != null
                        && coreModule.getCurrentVenue() != null
                        && coreModule.getCurrentVenue().getId() == venue.getId()
                        && currentOrderType.getType() == OrderType.Type.TAKEOUT
                        && !coreModule.getCart().isEmpty())
            {
                _toMenu.postValue(new VenueOrderingData(venue, DirectoryType.TAKEOUT, discount, null));
                coreModule.setCurrentOrderTypeFromOverlay(OrderType.Type.TAKEOUT);
            }
            else if (venue.isCurbsideAndTakeoutEnabled() && (venue.isOpenOrWillBeOpen() || venue.isAvailableOrderingInAdvance()) && !venue.isOrderingDisabled())
            {
                _toSelectTakeoutType.postValue(new VenueOrderingData(venue, null, discount, null));
            } else
            {
                _toMenu.postValue(new VenueOrderingData(venue, venue.isTakeoutEnabled() ? directoryType : DirectoryType.CURBSIDE, discount, null));
            }
        } else if (currentOrderType != null && currentOrderType.getType() == OrderType.Type.DELIVERY) {
            coreModule.clearCart();
            _toMenu.postValue(new VenueOrderingData(venue, directoryType, discount, null));
        } else {
            _toMenu.postValue(new VenueOrderingData(venue, directoryType, discount, null));
        }
    }

    /**
     * Under the current filter, a delivery cart is cleared before opening the menu with the
     * address and promise, so every delivery venue opened this way starts with an empty cart.
     */
    private void navigateToMenuScreenDelivery(Venue venue, DeliveryAddress deliveryAddress, DeliveryPromise deliveryPromise) {
        OrderType currentOrderType = coreModule.getCurrentOrderType();
        if (currentOrderType != null && currentOrderType.getType() == OrderType.Type.DELIVERY) {
            coreModule.clearCart();
        }
        _toMenu.postValue(new VenueOrderingData(venue, directoryType, discount, deliveryAddress, deliveryPromise));
    }


    /**
     * Runs after the user confirms the clear-cart dialog. The venue comes from the delivery
     * selection when the delivery flow is active, otherwise from the directory selection. The
     * delivery promise is not passed on here.
     */
    public void onClearCard() {
        coreModule.setOrderingInAdvanceSelected(null);
        coreModule.clearCart();
        Venue venue;
        DeliveryAddress deliveryAddress = null;
        if (isInDeliveryFlow()) {
            venue = selectedVenue(selectedDeliveryVenue);
            deliveryAddress = getCurrentDeliveryAddress();
        } else {
            venue = selectedVenue(selectedVenue);
        }
        _toMenu.postValue(new VenueOrderingData(venue, directoryType, discount, deliveryAddress));
    }

    public void fetchOrders() {
        // Orders are published on both outcomes, so the status section is refreshed even when the
        // request fails, using the last known array.
        coreModule.getPendingOrders((getPendingOrdersResponse) -> {
            orderArray = getPendingOrdersResponse.getOrders();
            coreModule.setOrders(orderArray);
            publishOrders(getApplication());
        }, (volleyError) -> {
            volleyError.printStackTrace();
            publishOrders(getApplication());
        });
    }

    private void publishOrders(@NonNull Context context) {

        // The status section shows only for a logged-in user with at least one order, outside
        // discount fetch mode and outside preview.
        StoreFinderOrdersData ordersData = new StoreFinderOrdersData(isUserLoggedIn() && shouldShowStatusSection(orderArray) && !isGetVenuesForDiscount() && !isPreviewOnly,
                isProcessOrder(orderArray), getStatusTitle(orderArray, context), orderArray);

        _orders.postValue(ordersData);
    }

    public boolean shouldShowStatusSection(Order[] activeOrders) {
        return hasActiveOrders(activeOrders);
    }

    public boolean hasActiveOrders(Order[] activeOrders) {
        return !ArrayUtils.isEmpty(activeOrders);
    }

    /**
     * Null for no orders. One order uses OrderUtil's card description, which also depends on
     * whether location tracking runs for that order. Several orders use "multiple_active_orders"
     * with the count: three orders give number "3".
     */
    public String getStatusTitle(Order[] activeOrders, @NonNull Context context) {

        if (ArrayUtils.isEmpty(activeOrders)) {
            return null;
        }

        if (activeOrders.length == 1) {
            return OrderUtil.getStatusCardDescriptionString(activeOrders[0], coreModule.isLocationTrackingStarted(activeOrders[0].getId()), context);
        } else {
            StringResourceParameter parameter = new StringResourceParameter("number", String.valueOf(activeOrders.length));
            return resources.getString("multiple_active_orders", parameter);
        }
    }

    private boolean isProcessOrder(Order order) {
        // Equivalent to placed and (not yet arrived or a smart order): a placed order whose
        // customer has arrived counts only if it is a smart order.
        return order.isPlaced() && ((!order.isCustomerArrived()) || (order.isCustomerArrived() && order.isSmartOrder()));
    }

    public boolean isProcessOrder(Order[] activeOrders) {
        // An empty or null array counts as processing. Otherwise every order must be processing,
        // and a single order is checked directly.
        if (ArrayUtils.isEmpty(activeOrders)) {
            return true;
        }

        if (activeOrders.length == 1) {
            return isProcessOrder(activeOrders[0]);
        } else {
            return filterProcessOrder(activeOrders);
        }
    }

    /**
     * Stops at the first order that is not processing.
     */
    private boolean filterProcessOrder(Order[] activeOrders) {
        for (Order order : activeOrders) {
            if (!isProcessOrder(order)) {
                return false;
            }
        }
        return true;
    }


    public boolean isUserLoggedIn() {
        return coreModule.isLoggedIn();
    }


    /**
     * The array must be non-null, since its length is read directly.
     */
    public boolean isMoreActiveOrders(Order[] activeOrders) {
        return activeOrders.length > 1;
    }


    public void onOrderStatusSectionClick() {
        // Relies on orderArray holding at least one order. The status section that triggers this
        // is shown only when orders exist.
        if (isMoreActiveOrders(orderArray)) {
            _openActiveOrders.call();
        } else {
            _openOrderDetails.postValue(orderArray[0]);
        }
    }


    /**
     * Toggles the dine-in filter. Selecting it again returns to NEAREST and reloads the nearest or
     * discount list. Turning it on first leaves delivery, which has to happen before directoryType
     * is overwritten because dismissDelivery checks for DELIVERY.
     */
    public void onDineInFilterSelected(int position) {
        if (directoryType == DirectoryType.DINE_IN) {
            directoryType = DirectoryType.NEAREST;
            _dineInFilterActive.postValue(false);
            if (isGetVenuesForDiscount()) {
                fetchDiscountVenues();
            } else {
                updateVenues(false);
            }
        } else {
            dismissDelivery();
            directoryType = DirectoryType.DINE_IN;
            _dineInFilterActive.postValue(true);
            if (isGetVenuesForDiscount()) {
                filterDiscountVenues(directoryType);
            } else {
                updateDineInVenues(directoryType, false);
            }
        }
    }

    /**
     * Same toggle as dine-in, for the takeout filter and its takeout venue sources.
     */
    public void onTakeoutFilterSelected(int position) {
        if (directoryType == DirectoryType.TAKEOUT) {
            directoryType = DirectoryType.NEAREST;
            _takeoutFilterActive.postValue(false);
            if (isGetVenuesForDiscount()) {
                fetchDiscountVenues();
            } else {
                updateVenues(false);
            }
        } else {
            dismissDelivery();
            directoryType = DirectoryType.TAKEOUT;
            _takeoutFilterActive.postValue(true);
            if (isGetVenuesForDiscount()) {
                filterDiscountVenues(directoryType);
            } else {
                updateTakeoutVenues(directoryType, false);
            }
        }
    }

    /**
     * Only acts when delivery was the active filter. It turns the delivery flow off, resets the
     * list adapter to non-delivery and hides the notification link.
     */
    private void dismissDelivery() {
        if (directoryType == DirectoryType.DELIVERY) {
            switchDeliveryFlowOff();
            _updateListAdapter.postValue(false);
            _hideNotificationLinkView.call();
        }
    }

    /**
     * Brands with several delivery venues toggle delivery inside this screen. Brands using a
     * single delivery venue go straight to the delivery address or menu navigation.
     */
    public void onDeliveryFilterSelected() {
        if (isBrandAllowMultipleDeliveryVenues()) {
            _showVenuesProcessing.postValue(true);
            fetchDeliveryVenues();
            _updateListAdapter.postValue(isDeliveryMode());
            handleDeliveryClick();
        } else {
            onDeliverySelectedSingleVenue();
        }
        _hideNotificationLinkView.call();
    }

    /**
     * The delivery flag and filter chip are turned off and the title reverts, but directoryType is
     * left as it was. The caller sets the next filter.
     */
    private void switchDeliveryFlowOff() {
        isDeliverySelected = false;
        _deliveryFilterActive.postValue(false);
        changeTitle();
        handleDeliveryClick();
    }

    public void dismissDeliverySelected() {
        isDeliverySelected = false;
    }

    /**
     * Outside discount mode, the core module's cached delivery venues are copied and appended to
     * listOfDeliveryVenues without clearing it. Promise requests are started on the copy, and
     * their callbacks fill in promises on those same venue objects. The argument also sets
     * directoryType to DELIVERY before it is read.
     */
    public void handleDeliveryAddressResultSuccess() {
        if (isGetVenuesForDiscount()) {
            fetchAllDeliveryVenuesDiscountFlow();
        } else {
            ArrayList<DeliveryVenue> listOfDeliveryVenuesToAdd = new ArrayList<>(getDeliveryVenues());
            getDeliveryPromise(listOfDeliveryVenuesToAdd, getCurrentDeliveryAddress(), getApplication());
            listOfDeliveryVenues.addAll(listOfDeliveryVenuesToAdd);
            _deliveryVenues.postValue(new StoreFinderData(new ArrayList<>(),directoryType = DirectoryType.DELIVERY, listOfDeliveryVenues));
        }
        selectDeliveryOn();
        changeTitle();
    }

    /**
     * Falls back to the discount delivery fetch and still switches delivery on, so the filter and
     * title reflect delivery.
     */
    public void noDeliveryVenueForAddress() {
        fetchAllDeliveryVenuesDiscountFlow();
        selectDeliveryOn();
        changeTitle();

    }


    /**
     * Core module's cached delivery venues, as last fetched.
     */
    public List<DeliveryVenue> getDeliveryVenues() {
        return coreModule.getDeliveryVenues();
    }

    /**
     * Marks delivery as the active filter in the field, the filter chip and the toggle flag
     * together.
     */
    private void selectDeliveryOn() {
        directoryType = DirectoryType.DELIVERY;
        _deliveryFilterActive.postValue(true);
        isDeliverySelected = true;
    }

    /**
     * Turns delivery off and restores the filter that was active before the address attempt.
     */
    public void handleDeliveryAddressResultError() {
        isDeliverySelected = false;
        _deliveryFilterActive.postValue(false);
        errorHelperForNotValidAddress();
        changeTitle();
    }

    /**
     * Reloads from the network, not the cache, for the filter still in directoryType and re-marks
     * its chip as active. Any other filter, DELIVERY included, is reset to NEAREST with an
     * unfiltered or discount reload.
     */
    private void errorHelperForNotValidAddress() {
        if (directoryType == DirectoryType.TAKEOUT) {
            _takeoutFilterActive.postValue(true);
            if (isGetVenuesForDiscount()) {
                filterDiscountVenues(DirectoryType.TAKEOUT);
            } else {
                fetchTakeoutVenues(DirectoryType.TAKEOUT);
            }
        } else if (directoryType == DirectoryType.DINE_IN) {
            _dineInFilterActive.postValue(true);
            if (isGetVenuesForDiscount()) {
                filterDiscountVenues(DirectoryType.DINE_IN);
            } else {
                fetchDineInVenues(DirectoryType.DINE_IN);
            }
        }
        else {
            directoryType = DirectoryType.NEAREST;
            if (isGetVenuesForDiscount()) {
                fetchDiscountVenues();
            } else {
                fetchVenueWithoutOrderType();
            }
        }
    }

    public DeliveryAddress getCurrentDeliveryAddress() {
        // Logged-in users get the address held by the core module; guests get the last address
        // saved on the device. Either may be null.
        return coreModule.isLoggedIn() ? coreModule.getCustomerDeliveryAddress() : LastDeliveryAddressUtil.getLastAddressFromInternalStorage(getApplication());
    }

    private String getFormattedAddress() {
        // Same fallback chain as getHeaderTitle, with the delivery address first.
        DeliveryAddress address = getCurrentDeliveryAddress();
        return address != null ? address.getFormattedAddress() : isManualLocationEnabled() ? getManualLocation().getName() : resources.getString("current_location");
    }


    public void onFoodspotFilterSelected() {
        // Foodspot is not a list filter here; it only opens the foodspot selection and hides the
        // notification link.
        _toFoodspotSelection.call();
        _hideNotificationLinkView.call();
    }

    public void fetchDiscount(Bundle bundle) {
        // A null bundle, or one without the key, leaves discount null and turns the discount flow
        // off.
        discount = bundle == null ? null : (Discount) bundle.getParcelable("bundle_discount_object");
    }

    private boolean isDiscountFlow() {
        return discount != null;
    }

    private boolean isGetVenuesForDiscount() {
        // True when a discount is present and either the brand runs the loyalty program, or it
        // does not and the discount is not a REWARD. A non-loyalty REWARD discount gives false and
        // is shown through initDiscountFlow's punch-reward flag instead of a filtered venue list.
        if (coreModule.isMenuLoyaltyProgram() && discount != null) {
            return true;
        } else
            return !coreModule.isMenuLoyaltyProgram() && discount != null && discount.getType() != DiscountType.REWARD;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void fetchIsPreviewOnly(Bundle bundle) {
        // Defaults to false when the bundle or key is missing.
        isPreviewOnly = bundle != null && bundle.getBoolean("bundle_discount_venues_list_preview_only", false);
    }

    public void fetchDiscountVenues() {
        // Without a current location, longitude and latitude both fall back to 0.
        double longitude = coreModule.getCurrentLocation() != null ? coreModule.getCurrentLocation().getLongitude() : 0;
        double latitude = coreModule.getCurrentLocation() != null ? coreModule.getCurrentLocation().getLatitude() : 0;

        _showVenuesProcessing.postValue(true);
        coreModule.postDiscountVenues(new DiscountVenuesRequestBody(longitude, latitude), discount.getId(), directoryVenuesResponse -> {
            // An empty or missing response leaves the previous list in place, and it is still
            // republished. Non-empty responses keep only open venues that offer one of the
            // discount's order types.
            if (directoryVenuesResponse != null && !ArrayUtils.isEmpty(directoryVenuesResponse.getDirectoryVenues())) {
                listOfVenues.clear();
                listOfDeliveryVenues.clear();
                for (DirectoryVenue directoryVenue : directoryVenuesResponse.getDirectoryVenues()) {
                    if (filterOrderTypes(directoryVenue) && isOrderTypeAvailable(directoryVenue, DiscountUtils.getAvailableOrderTypes(discount))) {
                        listOfVenues.add(directoryVenue);
                    }
                }
            }

            _discountVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>()));
            _showVenuesProcessing.postValue(false);
            // Filter availability is rebuilt here because, in discount mode, it depends on the
            // venues just loaded into listOfVenues.
            initOrderTypeFilters();
            _showOverlayFirstTime.call();
        }, volleyError -> {
            _showVenuesProcessing.postValue(false);
            _showErrorMessage.postValue(volleyError);
        });
    }

    /**
     * The directoryType parameter shadows the field, which is not changed. A non-empty response
     * replaces the list with venues matching that filter through filterVenues; an empty one
     * republishes the old list.
     */
    public void filterDiscountVenues(DirectoryType directoryType) {
        double longitude = coreModule.getCurrentLocation() != null ? coreModule.getCurrentLocation().getLongitude() : 0;
        double latitude = coreModule.getCurrentLocation() != null ? coreModule.getCurrentLocation().getLatitude() : 0;

        _showVenuesProcessing.postValue(true);
        coreModule.postDiscountVenues(new DiscountVenuesRequestBody(longitude, latitude), discount.getId(), directoryVenuesResponse -> {
            if (directoryVenuesResponse != null && !ArrayUtils.isEmpty(directoryVenuesResponse.getDirectoryVenues())) {
                listOfDeliveryVenues.clear();
                listOfVenues.clear();
                listOfVenues.addAll(filterVenues(Arrays.asList(directoryVenuesResponse.getDirectoryVenues()), directoryType));
            }
            _discountVenues.postValue(new StoreFinderData(listOfVenues, directoryType, new ArrayList<>()));
            _showVenuesProcessing.postValue(false);
        }, volleyError -> {
            _showVenuesProcessing.postValue(false);
            _showErrorMessage.postValue(volleyError);
        });
    }

    /**
     * Runs in parallel with getTempDiscountDirectoryVenues. The latch is counted down on both
     * success and error, so the waiting thread is always released; after an error the list stays
     * empty.
     */
    public void getTempDiscountDeliveryVenues() {
        tempDeliveryDiscountVenues = new ArrayList<>();
        DeliveryAddress address = getCurrentDeliveryAddress();
        coreModule.postDeliveryVenues(address.getLatitude(), address.getLongitude(), getDeliveryVenuesResponse -> {
            tempDeliveryDiscountVenues.clear();
            ArrayList<DeliveryVenue> listOfDeliveryVenuesToAdd = new ArrayList<>(getDeliveryVenuesResponse.getDeliveryVenues());
            tempDeliveryDiscountVenues.addAll(listOfDeliveryVenuesToAdd);
            countDownLatch.countDown();
        }, volleyError -> countDownLatch.countDown());
    }


    /**
     * One promise request is sent per venue that has delivery integration, delivers now or will
     * deliver, and has an absolute time. Each response republishes the whole list, so with three
     * such venues the list is posted three times as promises arrive. When no venue qualifies, the
     * list is published once right away without promises.
     */
    private void getDeliveryPromise(List<DeliveryVenue> deliveryVenues, DeliveryAddress address, Context context) {
        listOfPromises = new ArrayList<>();
        boolean pickupTimesIsValid = false;
        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            if (deliveryVenue.getVenue().isHasDeliveryIntegration() && deliveryVenue.isDeliverNowOrWillDeliver() && deliveryVenue.getAbsoluteTime() != null) {
                Venue venue = deliveryVenue.getVenue();
                List<Integer> venueList = new ArrayList<>();
                venueList.add(venue.getId());
                DeliveryPromiseRequestBody body = new DeliveryPromiseRequestBody(address.getLatitude(), address.getLongitude());
                // The venue's absolute time is shifted to UTC with the venue's timezone offset and
                // formatted as ISO 8601 using the device locale.
                body.expectedDeliveryTime = DateUtils.getISO8601StringForDate(DateUtils.getDateWithUTC(deliveryVenue.getVenue().getTimezone().getOffset(), deliveryVenue.getAbsoluteTime()), getLocale(context));
                body.storeIds = venueList;
                body.timeUnitPrecision = DeliveryPromiseRequestBody.TimeUnitType.MILLISECOND.getUnitType();
                coreModule.postDeliveryPromise(body, deliveryPromiseResponse -> {
                    listOfPromises.addAll(deliveryPromiseResponse.getDeliveryPromise());
                    updateVenuesWithDeliveryPromise(deliveryPromiseResponse.getDeliveryPromise(), deliveryVenues);
                }, volleyError -> {
                    ErrorHelper.handleError(getApplication(), volleyError);
                    updateVenuesWithDeliveryPromise(new ArrayList<>(), deliveryVenues);
                });
                pickupTimesIsValid = true;
            }
        }
        if (!pickupTimesIsValid) {
            _updateListVisibleDelivery.postValue(null);
            _deliveryVenues.postValue(new StoreFinderData(new ArrayList<>(),directoryType, deliveryVenues));
            _showVenuesProcessing.postValue(false);
        }
    }

    /**
     * Promises are matched to venues by venue id against storeId. When several promises share a
     * store id, the last one in the list is kept.
     */
    public void updateVenuesWithDeliveryPromise(List<DeliveryPromise> deliveryPromiseList, List<DeliveryVenue> deliveryVenueList) {
        for (DeliveryVenue venue : deliveryVenueList) {
            for (DeliveryPromise deliveryPromise : deliveryPromiseList) {
                if (venue.getVenue().getId() == deliveryPromise.getStoreId()) {
                    venue.setDeliveryPromise(deliveryPromise);
                }
            }

        }
        _updateListVisibleDelivery.call();
        _deliveryVenues.postValue(new StoreFinderData(new ArrayList<>(),directoryType, deliveryVenueList));
        _showVenuesProcessing.postValue(false);

    }

    /**
     * Keeps only times strictly later than date; a time equal to date is dropped.
     */
    private List<Date> filterPickUpTimes(Date date, List<Date> pickupTimesList) {
        List<Date> pickupTimesListFiltered = new ArrayList<>();
        for (Date pickupTime : pickupTimesList) {
            if (date.getTime() < pickupTime.getTime()) {
                pickupTimesListFiltered.add(pickupTime);
            }
        }
        return pickupTimesListFiltered;
    }

    private static Locale getLocale(Context context) {
        // From Android N the first locale of the configuration's locale list is used; earlier
        // versions read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }


    /**
     * Fetches all discount venues near the current location, or 0,0 without one, to intersect with
     * the delivery venues.
     */
    public void getTempDiscountDirectoryVenues() {
        tempDirectoryDiscountVenues = new ArrayList<>();

        double longitude = coreModule.getCurrentLocation() != null ? coreModule.getCurrentLocation().getLongitude() : 0;
        double latitude = coreModule.getCurrentLocation() != null ? coreModule.getCurrentLocation().getLatitude() : 0;

        coreModule.postDiscountVenues(new DiscountVenuesRequestBody(longitude, latitude), discount.getId(), discountVenuesResponse -> {
            tempDirectoryDiscountVenues.clear();
            tempDirectoryDiscountVenues.addAll(Arrays.asList(discountVenuesResponse.getDirectoryVenues()));
            countDownLatch.countDown();
        }, volleyError -> countDownLatch.countDown());
    }

    /**
     * The latch must be created before either request starts, since both callbacks count it down.
     * The waiting thread then runs the filtering once both requests have finished.
     */
    public void fetchAllDeliveryVenuesDiscountFlow() {
        _showVenuesProcessing.postValue(true);
        countDownLatch = new CountDownLatch(2);
        getTempDiscountDeliveryVenues();
        getTempDiscountDirectoryVenues();
        Thread thread = new Thread(finalizeVenues());
        thread.start();
    }

    /**
     * When the discount directory list is empty, every delivery venue is kept. Otherwise only
     * delivery venues whose id appears in it are kept. Example: delivery ids 1, 2 and 3 with
     * discount ids 2 and 4 give venue 2. The method runs on the waiting thread, so it publishes
     * with postValue and sets directoryType to DELIVERY.
     */
    public void filterDiscountDeliveryVenues() {
        List<DeliveryVenue> listOfDeliveryVenuesFiltered = new ArrayList<>();
        if (CollectionUtils.isEmpty(tempDirectoryDiscountVenues)) {
            listOfDeliveryVenuesFiltered.addAll(tempDeliveryDiscountVenues);
        } else {
            for (DeliveryVenue deliveryVenue : tempDeliveryDiscountVenues) {
                for (DirectoryVenue directoryVenue : tempDirectoryDiscountVenues) {
                    if (deliveryVenue.getVenue().getId() == directoryVenue.getVenue().getId()) {
                        listOfDeliveryVenuesFiltered.add(deliveryVenue);
                    }
                }
            }
        }
        _deliveryVenues.postValue(new StoreFinderData(new ArrayList<>(),directoryType = DirectoryType.DELIVERY, listOfDeliveryVenuesFiltered));
        _showVenuesProcessing.postValue(false);
        getDeliveryPromise(listOfDeliveryVenuesFiltered, getCurrentDeliveryAddress(), getApplication());
    }


    // Waits until both the delivery and the discount venue requests have finished, then filters
    private Runnable finalizeVenues() {
        // Filtering runs only when await returns normally; if the thread is interrupted, the stack
        // trace is printed and nothing is published.
        return () -> {
            try {
                countDownLatch.await();
                filterDiscountDeliveryVenues();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * A venue is kept when it is open or will open, has order types, and has an active order type
     * in the filter's group. In preview mode the rest are kept as well, so the whole list passes.
     */
    private List<DirectoryVenue> filterVenues(List<DirectoryVenue> directoryVenues, DirectoryType directoryTypeFilter) {
        List<DirectoryVenue> listOfDirectoryVenuesFiltered = new ArrayList<>();

        for (DirectoryVenue directoryVenue : directoryVenues) {
            if ((filterOrderTypes(directoryVenue) && venueContainsOrderType(directoryVenue.getVenue(), discountHelper(directoryTypeFilter)))) {
                listOfDirectoryVenuesFiltered.add(directoryVenue);
            } else if (isPreviewOnly) {
                listOfDirectoryVenuesFiltered.add(directoryVenue);
            }
        }
        return listOfDirectoryVenuesFiltered;
    }

    public boolean isInDeliveryFlow() {
        // True only when delivery is selected, an address exists, and the brand allows several
        // delivery venues.
        return isDeliveryMode() && isBrandAllowMultipleDeliveryVenues();
    }


    private boolean filterOrderTypes(DirectoryVenue directoryVenue) {
        // Open now or later, and offering at least one order type.
        return directoryVenue.getVenue().isOpenOrWillBeOpen() && !directoryVenue.getVenue().noOrderTypes();
    }

    private boolean isOrderTypeAvailable(DirectoryVenue directoryVenues, OrderType.Type[] orderTypeArray) {
        // True on the first order type shared by the venue and the array; an empty array gives
        // false.
        for (OrderType.Type orderType : orderTypeArray) {
            for (OrderType type : directoryVenues.getVenue().getOrderTypes()) {
                if (orderType == type.getType()) return true;
            }
        }
        return false;
    }

    private boolean venueContainsOrderType(Venue v, OrderType.Type orderTypeFilter) {
        // Only ACTIVE order types count. Each is reduced to its group before comparing: an active
        // CURBSIDE under a TAKEOUT filter maps to TAKEOUT and matches.
        for (OrderType orderType : v.getOrderTypes()) {
            if (orderType.getState() == State.ACTIVE) {
                if (orderTypeHelper(orderType) != null && orderTypeHelper(orderType) == orderTypeFilter) return true;
            }
        }
        return false;
    }

    private OrderType.Type orderTypeHelper(OrderType orderType) {
        // Groups order types: both dine-in types become DINEIN, CURBSIDE and TAKEOUT become
        // TAKEOUT. FOODSPOT and any other type give null and never match a filter.
        switch (orderType.getType()) {
            case DINEIN:
            case DINEIN_QS:
                return OrderType.Type.DINEIN;
            case DELIVERY:
                return OrderType.Type.DELIVERY;
            case CURBSIDE:
            case TAKEOUT:
                return OrderType.Type.TAKEOUT;
            default:
                return null;
        }
    }

    private OrderType.Type discountHelper(DirectoryType directoryTypeFilter) {
        // NEAREST and any other unlisted filter fall into the default and are treated as DELIVERY.
        switch (directoryTypeFilter) {
            case DINE_IN:
                return OrderType.Type.DINEIN;
            case CURBSIDE:
            case TAKEOUT:
                return OrderType.Type.TAKEOUT;
            default:
                return OrderType.Type.DELIVERY;
        }
    }


    /**
     * Toggles delivery. When off, it turns the flag on at once, then fetches delivery venues for
     * the saved address, or asks the discount flow to configure an address, or asks for an address
     * to be entered. When already on, it reloads the nearest or discount list and resets the
     * filter and flags. The title is refreshed either way.
     */
    protected void fetchDeliveryVenues() {
        if (!isDeliverySelected) {
            isDeliverySelected = true;
            DeliveryAddress deliveryAddress = getCurrentDeliveryAddress();
            if (deliveryAddress != null && !isGetVenuesForDiscount()) {

                double longitude = deliveryAddress.getLongitude();
                double latitude = deliveryAddress.getLatitude();

                _showVenuesProcessing.postValue(true);

                handleSuccessFetchDeliveryVenues(longitude, latitude);

            } else if (isGetVenuesForDiscount()) {
                if (deliveryAddress != null) {
                    _toDeliveryAddressConfigure.postValue(discount);
                } else {
                    _toDeliveryAddressEnter.call();
                }
            } else {
                _toDeliveryAddressEnter.call();
            }
        } else {

            if (isGetVenuesForDiscount()) {
                fetchDiscountVenues();
            } else {
                fetchVenueWithoutOrderType();
            }

            directoryType = DirectoryType.NEAREST;
            isDeliverySelected = false;
            _deliveryFilterActive.postValue(false);
        }
        changeTitle();
    }

    /**
     * Delivery is marked active before the request goes out. A non-empty result replaces both
     * lists and starts the promise requests, which also clear the processing indicator. An empty
     * result turns delivery off and asks for the address to be configured, passing the discount,
     * which may be null.
     */
    private void handleSuccessFetchDeliveryVenues(double longitude, double latitude) {
        selectDeliveryOn();
        coreModule.postDeliveryVenues(latitude, longitude, getDeliveryVenuesResponse -> {
            if (!CollectionUtils.isEmpty(getDeliveryVenuesResponse.getDeliveryVenues())) {
                listOfVenues.clear();
                listOfDeliveryVenues.clear();
                ArrayList<DeliveryVenue> listOfDeliveryVenuesToAdd = new ArrayList<>(getDeliveryVenuesResponse.getDeliveryVenues());
                DeliveryAddress address = getCurrentDeliveryAddress();
                getDeliveryPromise(listOfDeliveryVenuesToAdd, address, getApplication());
                listOfDeliveryVenues.addAll(listOfDeliveryVenuesToAdd);
                changeTitle();
            } else {
                switchDeliveryFlowOff();
                _toDeliveryAddressConfigure.postValue(discount);
            }
        }, volleyError -> {
            _showVenuesProcessing.postValue(false);
            _showErrorMessage.postValue(volleyError);
        });
    }


    public boolean isDeliveryMode() {
        // Delivery counts as active only with a current delivery address; the flag alone is not
        // enough.
        return isDeliverySelected && getCurrentDeliveryAddress() != null;
    }

    public boolean isBrandAllowMultipleDeliveryVenues() {
        return !coreModule.getBrand().isUseFirstDeliveryVenue();
    }

    public List<DeliveryAddress> getDeliveryAddresses() {
        return coreModule.getCustomerDeliveryAddresses();
    }


    public void onDeliverySelectedSingleVenue() {
        // A stored address outside discount mode is set on the core module and opens delivery
        // directly. In discount mode an existing address leads to configuration; with no address
        // the user is asked to enter one.
        DeliveryAddress deliveryAddress = getCurrentDeliveryAddress();
        if (deliveryAddress != null && !isGetVenuesForDiscount()) {
            coreModule.setCustomerDeliveryAddress(deliveryAddress);
            _toDelivery.postValue(deliveryAddress);
        } else if (isGetVenuesForDiscount()) {
            if (deliveryAddress != null) {
                _toDeliveryAddressConfigure.postValue(discount);
            } else {
                _toDeliveryAddressEnter.call();
            }
        } else {
            _toDeliveryAddressEnter.call();
        }
    }

    public void handleDeliveryResult(boolean isDeliveryValid) {
        // Success needs both the valid flag and a non-empty cached delivery venue list. Otherwise
        // delivery is rolled back, the adapter leaves delivery mode, and the map or list mode is
        // re-posted.
        if (!CollectionUtils.isEmpty(getDeliveryVenues()) && isDeliveryValid) {
            handleDeliveryAddressResultSuccess();
            _updateListAdapter.postValue(true);
            _updateListVisibleDelivery.call();
        } else {
            handleDeliveryAddressResultError();
            _updateListAdapter.postValue(false);
            _switchFinderMode.postValue(isInMapMode());
        }
    }


    public void handleTitleClick(@NonNull Context context, @NonNull String sourcePage) {
        // Acts only while Preferences.isDissmisedFirstTimeOverlay returns false. In the delivery
        // flow it opens address entry when there is neither a current nor a saved address, and
        // address configuration otherwise. Elsewhere it opens the manual location screen. Every
        // accepted click is logged as a change-location analytics event with the source page and
        // link location.
        if (!isFirstTimeDissmisedStoreFinderOverlay()) {
            if (isInDeliveryFlow()) {
                if (getCurrentDeliveryAddress() == null && CollectionUtils.isEmpty(getDeliveryAddresses())) {
                    _toDeliveryAddressEnter.call();
                } else {
                    _toDeliveryAddressConfigure.call();
                }
            } else {
                _goToManualLocationScreen.call();
            }

            analyticsCallback.logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.CHANGE_LOCATION)
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), sourcePage)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.CHANGE_LINK.value(context))
                    .build());
        }
    }

    public void handleRotateIcon() {
        if (!isFirstTimeDissmisedStoreFinderOverlay()) {
            // Under the enclosing check the posted value is always true.
            _shouldClickOnIcon.postValue(!isFirstTimeDissmisedStoreFinderOverlay());
        }
    }

    public void hideTooltipView() {
        // Dismissing here persists the overlay dismissal, posts the overlay hide, and then hides
        // the tooltip.
        if (isFirstTimeDissmisedStoreFinderOverlay()) {
            dismissOverlay();
            _hideTooltipView.call();
        }
    }

    public void handleDeliveryClick() {
        // In delivery mode or list mode, the list is brought to the front; otherwise the map is.
        if (isDeliveryMode() || !isInMapMode()) {
            _updateListVisibleDelivery.postValue(null);
        } else {
            _updateMapVisible.postValue(null);
        }
    }

    public void showTooltipView() {
        // Shown only when the same Preferences flag that gates hideTooltipView is set.
        if (isFirstTimeDissmisedStoreFinderOverlay()) {
            _showTooltipView.call();
        }
    }
}
