/*
 * Shows a venue's detail screen: a hero image and title, a static map marker, the address, the
 * phone number, weekly opening hours, an imprint, and an optional order button or notification.
 * onAttach starts an asynchronous venue load by id. The result is rendered by initData once the
 * views exist, and initDataPending bridges the case where the load finishes before onCreateView.
 * The opening-hours rows are built in two steps: getTimesWithDays first fills the shared weekDays
 * map from the venue's serving times, then handleOpeningHoursComponent reads that map into seven
 * rows. The order button, the overlay result and the delivery check all lead into coordinator
 * navigation for delivery or foodspot ordering.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import coil.request.ImageRequest;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.ActivityStackManager;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.ServingTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostDeliveryVenuesResponse;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Expects its arguments bundle to carry the venue id, and optionally a discount and an initial
 * state; newInstance alone supplies an empty bundle, so the venue id falls back to -1.
 */
public class VenueInfoFragment extends BaseFragment {

    private Venue venue;
    /**
     * Optional discount from the arguments; when present it hides the order button for
     * foodspot-only venues, sends two-type venues straight to delivery, and changes the action
     * sent when the venue cannot deliver.
     */
    private Discount discount;

    private NotificationItemView notificationItemView;
    private NotificationLinkView notificationLinkView;

    private int WEEK_DAYS_COUNT = 7;

    /**
     * Opening hours keyed by day: 0 holds Sunday and 1 to 6 hold Monday to Saturday, matching how
     * handleOpeningHoursComponent reads it back. A missing key is shown as closed.
     */
    private Map<Integer, WorkingDay> weekDays = new HashMap<>();
    /**
     * Display names in Monday-first order; row i (1 to 7) takes entry i - 1.
     */
    private String[] NAMES_OF_DAYS_WEEK = new String[]{
            getString("monday"),
            getString("tuesday"),
            getString("wednesday"),
            getString("thursday"),
            getString("friday"),
            getString("saturday"),
            getString("sunday")
    };

    private BaseMapFragment mapFragment;
    private MenuScrollView scrollView;
    private MenuNetworkImageView headingImage;
    private DefaultHeadingView viewHeader;
    private SimpleItemView viewAddress;
    private SimpleItemView viewPhone;
    private SectionView viewOpeningHoursTitle;
    private ViewGroup layoutOpeningHours;
    private LinearLayout viewImprintWrapper;
    private SectionView viewImprintHeader;
    private MenuTextView viewImprintText;

    private MenuButton orderButton;
    private AssetsHelper assetsHelper;
    /**
     * Set when the venue arrives before the views are inflated, so onCreateView can run initData
     * once the views exist.
     */
    private boolean initDataPending;

    /**
     * Registered as a field so that registration happens when the fragment is constructed, which
     * the Activity Result API requires before the fragment starts. It receives the order type
     * picked in the delivery/foodspot overlay that goToDeliveryFoodspotOverlay launches.
     */
    private ActivityResultLauncher<Intent> overlayLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Cancelled or data-less results are ignored, so the user simply stays on this
                // screen.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        OrderType.Type orderType = (OrderType.Type) data.getSerializableExtra("ORDER_TYPE_SELECTED");
                        switch (orderType) {
                            case DELIVERY:
                                goToDelivery();
                                break;
                            case FOODSPOT:
                                // false is passed here, while the order button's foodspot-only
                                // path passes true.
                                goToFoodspot(false);
                                break;
                        }
                    }
                }
            }
    );

    /**
     * Returns an instance with an empty arguments bundle; callers add bundle_venue_id and the
     * other keys onAttach reads.
     */
    public static VenueInfoFragment newInstance() {
        Bundle args = new Bundle();
        VenueInfoFragment fragment = new VenueInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getScreenName() {
        // Also used as the source-page attribute in the directions and call analytics events.
        return R.string.analytics_venue_info;
    }

    /**
     * Here it is only read back from the arguments and attached to the crash log when the venue
     * cannot be loaded.
     */
    public enum InitialState {
        MAP,
        ORDER_SUMMARY,
        VENUES_LIST,
        ORDER_MENU
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // -1 is the fallback when no arguments or no id are present; it is still sent to the load,
        // and an empty result ends in logEmptyVenue.
        int chosenVenueId = getArguments() != null ? getArguments().getInt("bundle_venue_id", -1) : -1;
        discount = getArguments() != null ? getArguments().getParcelable("bundle_discount_object") : null;
        loadVenueByVenueId(chosenVenueId);
    }

    private void loadVenueByVenueId(int searchedVenueId) {
        // The callback can run before or after onCreateView, and after the fragment is detached.
        // The getContext check covers detachment, and the scrollView check chooses between
        // rendering now and deferring to onCreateView.
        coreModule.getVenueInfoAsync(searchedVenueId, getVenueResponse -> {
            if (getContext() == null) {
                return;
            }
            venue = getVenueResponse.getVenue();
            if (venue == null) {
                logEmptyVenue(searchedVenueId);
            } else if (scrollView != null) {
                initData();
            } else {
                initDataPending = true;
            }

            // Runs even when the venue is null; the empty-media branch then gives an opaque bar,
            // provided the views exist.
            handleStatusAndActionBar();
        }, error -> {
            if (getContext() == null) {
                return;
            }
            ErrorHelper.handleError(getContext(), error);
        });
    }

    /**
     * Attaches the initial state to the crash log and shows a one-button error dialog. Only when
     * that button is pressed is the exception recorded and the screen closed through back
     * navigation.
     */
    private void logEmptyVenue(int searchedVenueId) {
        InitialState initialState = null;
        if (getArguments() != null) {
            initialState = (InitialState) getArguments().getSerializable("bundle_venue_initial_state");
        }
        crashlyticsLogCallback.logCrashlyticsAdditionalData("initialVenueInfoState", initialState);
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(), getString("generic_error_title"),
                getString("generic_error_message"), view -> {
                    crashlyticsLogCallback.recordException(new NullPointerException("Venue is NULL on VenueInfo screen for id: " + searchedVenueId) );
                    getActivity().onBackPressed();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Transparent from the start so the hero image can sit under the status bar;
        // handleStatusAndActionBar may later replace this with the default background.
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);

        View view = inflater.inflate(R.layout.fargment_venue_info, container, false);

        View root = initViews(view);
        if (initDataPending) {
            initDataPending = false;
            // Deferred render for a venue that loaded before the views existed. The flag is
            // cleared first, so later view recreations do not render again unless a new load sets
            // it.
            initData();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        handleStatusAndActionBar();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        handleStatusAndActionBar();
    }

    /**
     * Looks up every view, adds seven empty opening-hours rows to be filled later, and sets
     * accessibility descriptions. Nothing here depends on the venue, so it can run before the load
     * completes.
     */
    private View initViews(View view) {
        scrollView = view.findViewById(R.id.scroll_view);
        headingImage = view.findViewById(R.id.heading_image);
        viewHeader = view.findViewById(R.id.view_heading_title);
        mapFragment = (BaseMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);
        viewAddress = view.findViewById(R.id.view_address);
        viewPhone = view.findViewById(R.id.view_phone);
        viewOpeningHoursTitle = view.findViewById(R.id.view_opening_hours_title);
        layoutOpeningHours = view.findViewById(R.id.layout_opening_hours);
        layoutOpeningHours.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        // Seven rows are appended after any children the layout already has.
        // handleOpeningHoursComponent reads indices 1 to 7, so the row at index 0 is never given a
        // day.
        for (int i = 0; i < WEEK_DAYS_COUNT; i++) {
            layoutOpeningHours.addView(new SimpleItemView(getContext(), 7));
        }
        viewImprintWrapper = view.findViewById(R.id.view_imprint_wrapper);
        viewImprintHeader = view.findViewById(R.id.view_imprint_title);
        viewImprintText = view.findViewById(R.id.view_imprint_body);
        notificationItemView = view.findViewById(R.id.notification_view_venue_info);
        notificationLinkView = view.findViewById(R.id.notification_link_venue_info);
        orderButton = view.findViewById(R.id.order_button);

        assetsHelper = new AssetsHelper();

        viewHeader.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoVenueName());
        viewHeader.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoVenueDescription());

        // The map child fragment may not have its view yet; if it does not, its description and
        // background are skipped.
        if (mapFragment.getView() != null) {
            mapFragment.getView().setContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoMapCell());
            mapFragment.getView().setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        }
        viewAddress.setContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoAddressCell());
        viewPhone.setContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoPhoneCell());
        viewOpeningHoursTitle.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoOpeningHoursHeader());
        viewImprintHeader.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoImprintHeader());
        viewImprintWrapper.setContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoImprintParagraphCell());
        viewImprintText.setContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoImprintParagraphText());

        return view;
    }

    /**
     * Returns whatever the notification view reports about being shown. initData uses that answer
     * to decide whether the link notice and order button are set up at all.
     */
    private boolean showNotificationView() {
        DeliveryVenue deliveryVenue = coreModule.getDeliveryVenue();
        // Stays null unless the current order type is delivery and a delivery venue exists, so the
        // notification view can tell "not applicable" apart from true or false.
        Boolean isDeliverNowOrDeliverLater = null;
        if (deliveryVenue != null && coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY) {
            isDeliverNowOrDeliverLater = deliveryVenue.isDeliverNowOrWillDeliver();
        }

        // True only for a delivery order whose delivery venue has a delivery integration and no
        // delivery promise yet.
        boolean isDeliveryToMyMenuVenue = coreModule.getCurrentOrderType() != null &&
                                          coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY &&
                                          deliveryVenue != null &&
                                          deliveryVenue.getVenue().isHasDeliveryIntegration() &&
                                          deliveryVenue.getDeliveryPromise() == null;
        boolean shouldShowNotificationView =  notificationItemView.showNotification(
                venue, coreModule.isCurrentVenueClosingSoon(),
                isDeliverNowOrDeliverLater,
                coreModule.getCurrentOrderType(),
                deliveryVenue != null && deliveryVenue.isDeliverLater(),
                coreModule.isFoodspotOpen(),
                isDeliveryToMyMenuVenue,
                false);

        // A one-shot layout listener: after the next layout pass it removes itself and sets the
        // scroll view's bottom padding to the notification's height, so the last content can
        // scroll clear of the overlay.
        final ViewTreeObserver observer = notificationItemView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                    scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), notificationItemView.getHeight());
                }
            }
        });

        return shouldShowNotificationView;
    }


    /**
     * Shows a dismissible notice only when no order type is chosen and the venue offers no order
     * types; otherwise the notice is hidden.
     */
    private void showNotificationLinkView() {
        if (coreModule.getCurrentOrderType() == null && venue.noOrderTypes()) {
            //If "OrderType" is null and this venue does not have the concept of delivery or foodspot, then give user an info message
            notificationLinkView.setVisibility(View.VISIBLE);
            notificationLinkView.setNotificationBodyText(getString("snack_mobile_ordering_not_available"));
            notificationLinkView.setButtonLinkText(getString("ok"));
            notificationLinkView.setOnButtonClickListener(v -> notificationLinkView.setVisibility(View.GONE));
        } else {
            notificationLinkView.setVisibility(View.GONE);
        }
        // Registered in both branches. When the notice is gone its height is 0, so the padding
        // becomes just margin_24. This listener and the order button's listener both overwrite the
        // bottom padding, so whichever layout callback runs last decides it.
        final ViewTreeObserver observer = notificationLinkView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                    scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), notificationLinkView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.margin_24));
                }
            }
        });
    }

    /**
     * Renders every section from the loaded venue. It needs both the views and the venue, which
     * the two call sites in the load callback and onCreateView guarantee.
     */
    private void initData() {
        scrollView.animateHeadingViewToActionbarFullscreen((BaseActivity) getActivity(), popupCordinator);
        scrollView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        handleHeader();
        handleMapData();
        handleAddress();
        handlePhonenumber();
        // Must come before handleOpeningHoursComponent, because it is what fills weekDays.
        handleOpeningHoursTitle();
        handleOpeningHoursComponent();
        handleImprintComponent();
        // When the item notification is shown, neither the link notice nor the order button is
        // configured. Both then keep their layout state, and the padding comes from the
        // notification alone.
        if (!showNotificationView()) {
            showNotificationLinkView();
            handleOrderButton();
        }
    }

    /**
     * The button is shown in three cases, and only if ordering is not disabled: the venue has only
     * delivery, or only foodspot with no discount, or exactly delivery and foodspot.
     * onOrderButtonClicked repeats these same branches to pick the target.
     */
    private void handleOrderButton() {
        if ((venue.hasOnlyOrderType(OrderType.Type.DELIVERY) ||
                (venue.hasOnlyOrderType(OrderType.Type.FOODSPOT) && discount == null) ||
                venue.hasOnlyOrderTypes(OrderType.Type.DELIVERY, OrderType.Type.FOODSPOT)) && !venue.isOrderingDisabled()) {
            orderButton.setVisibility(View.VISIBLE);
            orderButton.setTitle(getString("restaurant_info_button"));
            orderButton.setOnClickListener(view -> onOrderButtonClicked());

            // Same one-shot padding step as the notifications: the bottom padding matches the
            // button's height so the button does not cover the content.
            final ViewTreeObserver orderButtonObserver = orderButton.getViewTreeObserver();
            orderButtonObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (orderButtonObserver.isAlive()) {
                        orderButtonObserver.removeOnGlobalLayoutListener(this);
                        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), orderButton.getHeight());
                    }
                }
            });
        } else {
            orderButton.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between two looks for the bars. Without a medium thumbnail, the status bar and
     * action bar are opaque in the default background. With a thumbnail, they are transparent over
     * the hero image and the back button gets the default-background overlay. Before the views
     * exist it does nothing.
     */
    private void handleStatusAndActionBar() {
        if (scrollView != null) {
            // A null venue counts as having no media, so a failed load still gets readable, opaque
            // bars.
            boolean hasNoMedia = venue == null
                    || venue.getImages() == null
                    || venue.getImages().getThumbnailMedium() == null
                    || venue.getImages().getThumbnailMedium().isEmpty();
            popupCordinator.setStatusbarColor(
                    hasNoMedia ? ResourceManager.getBackgroundDefault(getContext()) : Color.TRANSPARENT);
            popupCordinator.setStatusbarStyle(!hasNoMedia);
            popupCordinator.setLeftActionbarButtonColorOverlay(hasNoMedia ? 0 : ResourceManager.getBackgroundDefault(getContext()));
            popupCordinator.setActionbarColor(hasNoMedia ? ResourceManager.getBackgroundDefault(getContext()) : Color.TRANSPARENT);
            // 1 is passed with no media and 0 with media, in step with setStatusbarStyle's flag.
            popupCordinator.setActionbarStyle(hasNoMedia ? 1 : 0);
            popupCordinator.setToolbarDividerVisibility(View.INVISIBLE);
            scrollView.updateHeadingViewToActionbar();
        }
    }

    @Override
    public void onPause() {
        scrollView.clearOverlayColor(getActivity());
        super.onPause();
    }

    private void handleHeader() {
        // A missing images object passes a null URL; what the image view shows then depends on
        // MenuNetworkImageView.
        headingImage.setImageUrl(venue.getImages() != null ? venue.getImages().getThumbnailMedium() : null, false);
        headingImage.setRectangleShapeImage();
        headingImage.useHeroOverlay();
        viewHeader.setTitle(venue.getName());
        viewHeader.setDescription(venue.getDescription());
        viewHeader.setDividerStyle(2);
    }

    /**
     * Focus is turned off so keyboard or accessibility traversal skips the map. Markers are added
     * only once the map client is delivered asynchronously.
     */
    private void handleMapData() {
        mapFragment.getView().setFocusable(false);
        // Tries the brand's remote location icon first; the bundled vector resource id is kept as
        // the fallback for setMarkers.
        mapFragment.getMapAsync(client -> setMarkers(client, brandResourceManager.getAsset(getContext(), "venue_location_open"), DrawablesUtil.iconVenueLocationOpenResId(requireContext())));
    }

    /**
     * Applies the default map style, then loads the marker icon with Coil. A failed load falls
     * back to the vector resource, and a successful load is converted to a bitmap descriptor.
     * Either way exactly one setMarker call follows the request.
     */
    private void setMarkers(MapClient gmap, String logoDrawableUrl, int defaultResourceId) {
        gmap.setMapStyle(MapKit.defaultMapStyleOptions(requireContext()));

        assetsHelper.getCoilImageLoader(requireContext()).enqueue(new ImageRequest.Builder(requireContext())
                .data(logoDrawableUrl)
                .allowConversionToBitmap(true)
                .target(
                        placeholder -> null,
                        error -> {
                            setMarker(gmap, ResourceManager.bitmapDescriptorFromVector(getContext(), defaultResourceId));
                            return null;
                        },
                        success -> {
                            // allowConversionToBitmap(true) is set on the request, and the success
                            // result is expected to be a BitmapDrawable for this cast.
                            BitmapDrawable drawable = (BitmapDrawable) success;
                            setMarker(gmap, MapKit.getBitmapDescriptorFactory().fromBitmap(drawable.getBitmap()));
                            return null;
                        }
                ).build()
        );
    }

    /**
     * Places one marker at the venue and zooms to level 17. All gestures and zoom controls are
     * turned off, so the map stays a static preview, and any tap opens external directions
     * instead.
     */
    private void setMarker(MapClient map, BitmapDescriptor logo) {
        LatLng venueLatLng = MapKit.newLatLng(venue.getLatitude(), venue.getLongitude());

        map.addMarker(MapKit.newMarkerOptions()
                .icon(logo)
                .title(venue.getName())
                .position(venueLatLng));

        map.animateCamera(MapKit.getCameraUpdateFactory().newLatLngZoom(venueLatLng, 17.0F));
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapClickListener(latLng -> handleDirectionsIntent());
    }

    private void handleAddress() {
        // Builds two lines from four parts: street, zip, then city, country. For example, "Main St
        // 1", "10115", "Berlin", "Germany" gives "Main St 1, 10115\nBerlin, Germany".
        viewAddress.setTitle(String.format("%s, %s\n%s, %s", venue.getAddress(), venue.getZip(), venue.getCity(), venue.getCountry().getName()));
        viewAddress.setLinkText(getString("directions"));
        // Full divider if phone number not provided
        viewAddress.setDividerStyle(venueHasPhone() ? 1 : 2);
        // The whole address row opens directions, not just the link text.
        viewAddress.setOnClickListener(v -> handleDirectionsIntent());
    }

    /**
     * Logs a store-directions analytics event tagged with this screen and the directions link,
     * then opens a maps URL with the venue as destination. For example, latitude 52.52 and
     * longitude 13.405 give daddr=52.52,13.405. Any app that handles ACTION_VIEW for that URL may
     * open it.
     */
    private void handleDirectionsIntent() {
        analyticsCallback.logEventData(
                new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.STORE_DIRECTIONS).addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplicationContext()),
                        getString(getScreenName())).addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplicationContext()),
                        LinkLocations.DIRECTIONS_LINK.value(getApplicationContext())).addCustomAttributes(
                        Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue)).build());

        //Set up directions app intent
        Intent directionsIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?&daddr=" + venue.getLatitude() + "," + venue.getLongitude()));
        startActivity(directionsIntent);
    }

    /**
     * Builds the display and dial string from the country calling code and the phone number. A row
     * without a phone is hidden, but it still gets its text and click handler.
     */
    private void handlePhonenumber() {
        BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        // The BidiFormatter wrap keeps the number in left-to-right order inside right-to-left
        // text. For example, "+49" and "301234" become "+49 301234" wrapped in directional marks,
        // and the same wrapped string later goes into the tel: URI.
        String phoneNumber = bidiFormatter.unicodeWrap(venue.getCountry().getCallingCode() + " " + venue.getPhone());
        viewPhone.setVisibility(venueHasPhone() ? View.VISIBLE : View.GONE);
        viewPhone.setTitle(phoneNumber);
        viewPhone.setDividerStyle(2);
        viewPhone.setLinkText(getString("call"));
        viewPhone.setOnClickListener(v -> {
            // When this check reports true, the click never dials. If a rationale should be shown
            // it requests the permission again, otherwise it offers a dialog leading to the app's
            // system settings page.
            if (PermissionsActivity.Permissions.PHONE.checkSelfPermission(getContext())) {
                if (PermissionsActivity.Permissions.PHONE.shouldShowRequestPermissionRationale(getActivity())) {
                    PermissionsActivity.Permissions.PHONE.requestPermission(getActivity());
                } else {
                    AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), getString("permissions_phone_title"), getString("permissions_phone_message"), getString("go_to_settings"), view -> {
                        MenuUtils.openAppInfo(getContext(), getContext().getPackageName());
                    });
                }
            } else {
                // Only this branch logs the call-store event and opens the dialer. ACTION_DIAL
                // pre-fills the number but does not place the call.
                analyticsCallback.logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.CALL_STORE)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.CALL_LINK.value(getApplicationContext()))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue)).build());

                //Set up phone app intent
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }
        });
    }

    private boolean venueHasPhone() {
        // Null and empty numbers both count as no phone, which hides the phone row and gives the
        // address row the full divider.
        return venue.getPhone() != null && !venue.getPhone().isEmpty();
    }

    /**
     * Fills weekDays first, then styles the section header. The header's bottom padding grows by
     * margin_15 each time this runs.
     */
    private void handleOpeningHoursTitle() {
        // First get all WorkingDays and special days with appropriate hours, keyed in the weekDays map by day of week from 0 to 6
        getTimesWithDays();

        viewOpeningHoursTitle.setTitle(getString("opening_hours").toUpperCase());
        viewOpeningHoursTitle.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        viewOpeningHoursTitle.setDividerStyle(1);
        viewOpeningHoursTitle.setPadding(viewOpeningHoursTitle.getPaddingLeft(), viewOpeningHoursTitle.getPaddingTop(),
                viewOpeningHoursTitle.getPaddingRight(), viewOpeningHoursTitle.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.margin_15));
    }

    /**
     * Reads rows 1 to 7 against the Monday-first name array. The last row, Sunday, reads map key
     * 0. A day with no entry shows "closed", and only the last row keeps a divider, set invisible
     * so it still takes space.
     */
    private void handleOpeningHoursComponent() {
        for (int i = 1; i <= WEEK_DAYS_COUNT; i++) {
            SimpleItemView itemView = (SimpleItemView) layoutOpeningHours.getChildAt(i);
            boolean isLastItem = i == WEEK_DAYS_COUNT;

            if (itemView != null) {
                itemView.setTitle(NAMES_OF_DAYS_WEEK[i - 1]);
                itemView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoDayLabel());

                // the last row (Sunday) is stored under key 0, the other days under 1 to 6
                int hashMapIndex = isLastItem ? 0 : i;

                WorkingDay workingDay = weekDays.get(hashMapIndex);
                // Several entries for one day are joined, so two ranges render as "09:00 - 12:00 •
                // 14:00 - 18:00".
                itemView.setInfoText(workingDay == null ? getString("closed") : createWorkingTimesString(workingDay.workingHours));
                itemView.setInfoTextContentDescription(AccessibilityHandler.get().getCallback().getVenueInfoTimeLabel());
                itemView.setDividerVisibility(isLastItem ? View.INVISIBLE : View.GONE);
            }
        }
    }

    private void handleImprintComponent() {
        // With an empty imprint the whole wrapper is hidden, including its header, rather than
        // leaving a blank titled section.
        if (!venue.getImprint().isEmpty()) {
            viewImprintHeader.setTitle(getString("imprint").toUpperCase());
            viewImprintHeader.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
            viewImprintText.setText(venue.getImprint());
            viewImprintText.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        } else {
            viewImprintWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Builds weekDays in three passes. With no serving times at all, every day becomes non-stop.
     * Otherwise special-date entries are collected first along with the weekdays they fall on this
     * week, then regular entries are applied, then special entries override their days. Serving
     * times that are neither special nor carry a days array are ignored.
     */
    private void getTimesWithDays() {
        if (ArrayUtils.isEmpty(venue.getServingTimes())) {
            setFullDayWholeWeek();
            return;
        }
        // Workflow for getting opening hours
        Set<Integer> specialIntegers = new HashSet<>();
        List<ServingTime> specialServingTimes = new ArrayList<>();
        // The first pass only gathers special dates. specialIntegers marks which weekdays the
        // regular pass must leave alone.
        for (ServingTime servingTime : venue.getServingTimes()) {
            if (servingTime.isSpecialDate()) {
                List<Date> datesForCurrentWeek = servingTime.getDatesForCurrentWeek();
                specialServingTimes.add(servingTime);
                for (Date date : datesForCurrentWeek) {
                    int dayOfWeek = DateUtils.getNumberDayOfWeek(date);
                    specialIntegers.add(dayOfWeek);
                }
            }
        }
        for (ServingTime servingTime : venue.getServingTimes()) {
            if (servingTime.getDays() != null) {
                // An empty days array means every day. With a usable from/to pair that range is
                // added to all seven days, otherwise all seven are marked non-stop.
                if (ArrayUtils.isEmpty(servingTime.getDays())) {
                    if (shouldUseServingTime(servingTime)) {
                        setWorkingHoursWholeWeek(servingTime);
                    } else {
                        setFullDayWholeWeek();
                    }
                } else {
                    for (int day : servingTime.getDays()) {
                        // A day taken by a special date this week is skipped, so its regular hours
                        // never appear. A whole-week entry above does not check this set, though;
                        // the special pass then swaps in its own list for that day.
                        if (!specialIntegers.contains(day)) {
                            setWorkingHoursForDay(day, servingTime);
                        }
                    }
                }
            }
        }

        // The special pass runs last so its hours win. Each one goes through
        // setWorkingAndSpecialHours, which makes the day's workingHours point at its specialHours
        // list.
        for (ServingTime servingTime : specialServingTimes) {
            List<Date> datesForCurrentWeek = servingTime.getDatesForCurrentWeek();

            for (Date date : datesForCurrentWeek) {
                int dayOfWeek = DateUtils.getNumberDayOfWeek(date);
                setWorkingHoursForDay(dayOfWeek, servingTime);
            }
        }
        // When every serving time is a special date, nothing regular was applied. Every day not
        // covered by a special date this week is then marked non-stop instead of falling back to
        // "closed". For example, a single special entry on a Wednesday leaves the other six days
        // non-stop.
        if (specialServingTimes.size() == venue.getServingTimes().length) {
            setFullDayWholeWeek(specialIntegers);
        }
    }

    /**
     * Usable means both display times are present and they differ, ignoring case. For example,
     * "09:00" and "09:00" is not usable and ends up as a non-stop or closed day.
     */
    private boolean shouldUseServingTime(ServingTime servingTime) {
        return !(TextUtils.isEmpty(servingTime.getTimeFromShow()) || TextUtils.isEmpty(servingTime.getTimeToShow())) &&
                !servingTime.getTimeFromShow().equalsIgnoreCase(servingTime.getTimeToShow());
    }

    private void setFullDayWholeWeek() {
        setFullDayWholeWeek(Collections.emptySet());
    }

    /**
     * Appends the non-stop text to each day from 0 to 6 that is not in specialDates. Because it
     * appends, a day that already holds ranges keeps them and gains a non-stop entry.
     */
    private void setFullDayWholeWeek(Set<Integer> specialDates) {
        String workingDay = getString("non_stop_working_hours");

        for (int i = 0; i < WEEK_DAYS_COUNT; i++) {
            if (!specialDates.contains(i)) {
                WorkingDay workingDaysList = getWorkingDay(i);
                workingDaysList.workingHours.add(workingDay);
                weekDays.put(i, workingDaysList);
            }
        }
    }

    // in case that "fromShow" and toShow are filled but days aren't - e.g. open from 9:00 to 20:00 every day
    private void setWorkingHoursWholeWeek(ServingTime servingTime) {
        for (int i = 0; i < WEEK_DAYS_COUNT; i++) {
            setWorkingHoursForDay(i, servingTime);
        }
    }

    /**
     * A usable from/to pair is appended as a "from - to" range through setWorkingAndSpecialHours.
     * Otherwise the day's list is cleared and replaced by a single non-stop or closed entry,
     * depending on isWorking. The workingDays instance looked up first is only stored in that
     * second branch.
     */
    private void setWorkingHoursForDay(int numberOfDay, ServingTime servingTime) {
        WorkingDay workingDays = getWorkingDay(numberOfDay);

        if (shouldUseServingTime(servingTime)) {
            // Always gets two different times here, because shouldUseServingTime already rejected
            // equal pairs.
            String workingHoursString = createFromToString(servingTime.getTimeFromShow(), servingTime.getTimeToShow());
            setWorkingAndSpecialHours(servingTime, workingHoursString, numberOfDay);
        } else {
            workingDays.workingHours.clear();
            workingDays.workingHours.add(servingTime.isWorking() ? getString("non_stop_working_hours") : getString("closed"));
            weekDays.put(numberOfDay, workingDays);
        }
    }

    /**
     * A special-date range is appended to specialHours, and workingHours is then made to refer to
     * that same list. This drops any regular ranges the day held; for example, a whole-week "09:00
     * - 20:00" followed by a special "10:00 - 14:00" shows only "10:00 - 14:00". Both branches
     * store the instance in the map, because getWorkingDay may have created it fresh.
     */
    private void setWorkingAndSpecialHours(ServingTime servingTime, String workingHoursString, int numberOfDay) {
        WorkingDay workingDaysList = getWorkingDay(numberOfDay);
        if (servingTime.isSpecialDate()) {
            workingDaysList.specialHours.add(workingHoursString);
            workingDaysList.workingHours = workingDaysList.specialHours;
            weekDays.put(numberOfDay, workingDaysList);
        } else {
            workingDaysList.workingHours.add(workingHoursString);
            weekDays.put(numberOfDay, workingDaysList);
        }
    }

    /**
     * Returns the day's stored entry, or a new one that is not yet in the map, so every caller
     * must put it back to keep its changes.
     */
    private VenueInfoFragment.WorkingDay getWorkingDay(int numberOfDay) {
        WorkingDay workingDaysList = weekDays.get(numberOfDay);
        if (workingDaysList == null) {
            workingDaysList = new VenueInfoFragment.WorkingDay();
        }
        return workingDaysList;
    }

    /**
     * workingHours is what gets displayed. specialHours collects special-date ranges, and once a
     * special date is applied both fields refer to the same list.
     */
    private class WorkingDay {
        public List<String> workingHours = new ArrayList<>();
        public List<String> specialHours = new ArrayList<>();
    }

    /**
     * Joins the entries with " • " between them and none at the ends. One entry is returned
     * unchanged, and an empty list gives an empty string.
     */
    private String createWorkingTimesString(List<String> workingDay) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<String> it = workingDay.iterator(); it.hasNext(); ) {
            String time = it.next();
            builder.append(time);
            if (it.hasNext()) {
                builder.append(" • ");
            }
        }
        return builder.toString();
    }

    private String createFromToString(String fromTime, String toTime) {
        // Equal times, compared ignoring case, are shown as non-stop rather than as a zero-length
        // range.
        if (fromTime.equalsIgnoreCase(toTime)) {
            return getString("non_stop_working_hours");
        }
        return fromTime + " - " + toTime;
    }

    /**
     * Repeats the visibility rules of handleOrderButton. A delivery-only venue goes to delivery. A
     * foodspot-only venue without a discount goes to foodspot selection with true. A
     * delivery-and-foodspot venue opens the choice overlay when there is no discount, and goes
     * straight to delivery when there is one.
     */
    private void onOrderButtonClicked() {
        if (venue.hasOnlyOrderType(OrderType.Type.DELIVERY)) {
            goToDelivery();
        } else if (venue.hasOnlyOrderType(OrderType.Type.FOODSPOT) && discount == null) {
                goToFoodspot(true);
        } else if (venue.hasOnlyOrderTypes(OrderType.Type.DELIVERY, OrderType.Type.FOODSPOT)) {
            if (discount == null) {
                goToDeliveryFoodspotOverlay(); //The user can choose whether he wants to go for delivery or foodspot.
            } else {
                goToDelivery();
            }
        }
    }

    /**
     * Picks the address from the account when logged in, otherwise from the last address saved on
     * the device. With no address the user is sent to address entry. Otherwise the address is made
     * current and, unless the brand always uses the first delivery venue, the server is asked
     * whether this venue delivers there before the flow continues.
     */
    public void goToDelivery() {
        DeliveryAddress lastSelectedAddress;
        if (coreModule.isLoggedIn()) {
            lastSelectedAddress = coreModule.getCustomerDeliveryAddress();
        } else {
            lastSelectedAddress = LastDeliveryAddressUtil.getLastAddressFromInternalStorage(getApplicationContext());
        }

        if (lastSelectedAddress != null) {
            coreModule.setCustomerDeliveryAddress(lastSelectedAddress);

            if (!coreModule.getBrand().isUseFirstDeliveryVenue()) {
                // Copied into a local so the lambda below can capture it.
                DeliveryAddress deliveryAddress = lastSelectedAddress;
                coreModule.postDeliveryVenues(lastSelectedAddress.getLatitude(), lastSelectedAddress.getLongitude(),
                        (PostDeliveryVenuesResponse postDeliveryVenuesResponse) -> {
                            for (DeliveryVenue deliveryVenue : postDeliveryVenuesResponse.getDeliveryVenues()) {
                                // Venues are matched by id, and the first match starts the
                                // delivery flow.
                                if (deliveryVenue.getVenue().getId() == venue.getId()) {
                                    goToDeliveryFlow(deliveryAddress);
                                    return;
                                }
                            }
                            // this venue does not deliver to the current address
                            Intent result = new Intent();
                            if (discount == null) {
                                result.setAction("no_venue_for_current_delivery_address");
                            } else {
                                result.setAction("no_venue_for_current_delivery_address_discount");
                            }
                            // Finishes with code -1, which equals Activity.RESULT_OK. The action
                            // tells the caller that this venue does not deliver to the address,
                            // with a separate action when a discount is involved.
                            getActiveCoordinator().finishActivity(-1, result);
                        },
                        error -> ErrorHelper.handleError(getContext(), error));
            } else {
                goToDeliveryFlow(lastSelectedAddress);
            }
        } else {
            getActiveCoordinator().onGoToDeliveryAddressEnter(BaseFragment.DeliveryFlow.FROM_VENUE_INFO);
        }
    }

    public void goToFoodspot(boolean navigateToVenue) {
        // navigateToVenue is true from the foodspot-only order button and false after the overlay
        // choice.
        getActiveCoordinator().onGoToFoodspotSelection(navigateToVenue);
    }

    /**
     * The overlay's result comes back through overlayLauncher.
     */
    public void goToDeliveryFoodspotOverlay() {
        popupCordinator.goToDeliveryFoodspotOverlay(overlayLauncher);
    }

    /**
     * Starts delivery ordering for this venue with the address and any discount. With a discount,
     * the current activity is also added to the "discount_venue_info_stack" group held by
     * ActivityStackManager.
     */
    private void goToDeliveryFlow(DeliveryAddress deliveryAddress) {
        getActiveCoordinator().onGoToDelivery(deliveryAddress, venue.getId(), discount);
        if (discount != null) {
            ActivityStackManager.get().add("discount_venue_info_stack", getActivity());
        }
    }
}
