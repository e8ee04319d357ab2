/*
 * Shows one of many small content panels over a dimmed, full-screen container, choosing which one
 * from the keys present in the fragment's arguments. onAttach turns those keys into flags and
 * reads the discount, venue and total values. onCreateView then builds the frame, and
 * getContentView picks the matching panel and wires its callbacks to analytics events and
 * popupCordinator calls. Almost every exit goes through finish, which starts the fade-out and runs
 * the exit action 300 ms later. The location-permission panel also drives a permission flow that
 * spans onResume and the two public permission callbacks.
 */
package com.dorrifen.menuwhite.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity.Permissions;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.activities.SettingsActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.DiscountAttributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralsViewModel;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralsViewModelFactory;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.PunchLoyaltyModule;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.Map;

/**
 * Hosts exactly one overlay panel per instance. The kind of panel is fixed at attach time by the
 * argument keys and does not change afterwards.
 */
public class OverlayFragment extends BaseFragment {

    /**
     * One flag per overlay kind, each set in onAttach from the presence of an argument key. The
     * flags are independent, so several can be true at once. getContentView and getScreenName each
     * test them in their own fixed order, and the first match wins in each.
     */
    private boolean isComboMealOverlay = false;
    private boolean isOrderTypeOverlay = false;
    private boolean isPromoCodeOverlay = false;
    private boolean isDiscountTypeOverlay = false;
    private boolean isCurbsideOverlay = false;
    private boolean isDeliveryFoodspotOverlay = false;
    private boolean isThreeDSecureOverlay = false;
    private boolean isCurbsideHowItWorksOverlay = false;
    private boolean isPosRedemptionOverlay = false;
    private boolean isSmartOrdersHowItWorksOverlay = false;
    private boolean isTravelingTypeOverlay = false;
    private boolean isEnterCashAmountOverlay = false;
    private boolean isLocationPermissionOverlay = false;
    private boolean isOffersFilterOverlay = false;
    private boolean isCollectPointsOverlay = false;
    private boolean isReferralCodeOverlay = false;
    private boolean isDemographicDataOverlay = false;
    private boolean isLoyaltyCardKiosk = false;
    private boolean isLoyaltyCardCashRegister = false;
    private boolean isUseCredit = false;
    private boolean isCreditAmount = false;
    private boolean isUseCreditOnCashRegister = false;
    private boolean isChangeCreditCashRegister = false;
    private boolean isLoyaltyCardOverlay = false;

    private LinearLayout layoutContentContainer;
    private View viewGlobalContainer;
    /**
     * Starts true. The combo meal panel overwrites it from getShouldLog before it logs, and
     * getScreenName only reports the combo upsell screen while it is true.
     */
    private boolean shouldLogScreenView = true;
    /**
     * Set in checkPermissionBeforeAndroidQ just before the permission request.
     * onLocationPermissionDenied reads it to decide whether to send the user to settings, then
     * clears it.
     */
    private boolean shouldGoToSettings = false;
    /**
     * Read from "bundle_discount_object" only for the order-type and curbside overlays, and null
     * for every other kind. It feeds the order-type analytics attributes and is passed on when a
     * takeout type is selected.
     */
    private Discount discount;
    /**
     * Read from "bundle_summary_total", defaulting to 0. It is used as the starting amount of the
     * cash-amount panel and, divided by 100, as the TOTAL analytics attribute for 3-D Secure.
     */
    private double total;
    /**
     * Read from "bundle_curbside_overlay_venue" for every overlay kind. Only the curbside panel
     * and its analytics use it.
     */
    private Venue venue;
    /**
     * Read from "bundle_pos_redemption_discount_overlay". It is handed to the POS redemption panel
     * and decides whether that panel raises the window brightness.
     */
    private Discount posRedemptionDiscount;

    /**
     * Largest share of the dimmed container's height that the combo meal panel may take before
     * setMaxHeightIfNeeded caps it.
     */
    private static final float MAX_RATIO_OVERLAY = 0.75f;
    /**
     * Created in onViewCreated and first used when the referral panel reports a code.
     */
    private ReferralsViewModel referralsViewModel;

    @Override
    public int getScreenName() {
        // The checks run top to bottom and the first match wins. An order-type overlay whose
        // discount is null therefore falls through the later checks and ends on the empty screen
        // name.
        if (isOrderTypeOverlay && discount != null) {
            return R.string.analytics_discount_order_type_overlay;
        } else if (isComboMealOverlay && shouldLogScreenView) {
            return R.string.analytics_combo_upsell_overlay;
        } else if (isDiscountTypeOverlay) {
            return R.string.analytics_discount_selection_overlay_screen;
        } else if (isThreeDSecureOverlay) {
            return R.string.analytics_threeds_overlay_screen;
        } else if (isCurbsideHowItWorksOverlay) {
            return R.string.analytics_curbside_how_it_works;
        } else if (isCurbsideOverlay) {
            return R.string.analytics_takeout_pickup_type_overlay_screen;
        }
        else if (isPosRedemptionOverlay) {
            return R.string.analytics_pos_redemption_overlay_screen;
        } else if (isLocationPermissionOverlay) {
            return R.string.analytics_background_location_overlay;
        } else if (isOffersFilterOverlay && getArguments() != null) {
            // The filter_mode argument picks between the two names. true gives the
            // sort-and-filters name, and false or a missing key gives the sort-only name.
            return getArguments().getBoolean("filter_mode") ? R.string.analytics_offers_sort_filters : R.string.analytics_offers_sort;
        } else if (isCollectPointsOverlay) {
            // The collect-points overlay returns the same empty name as the fallback below.
            return R.string.analytics_empty_screen_name;
        }

        return R.string.analytics_empty_screen_name;
    }


    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        Map<String, String> map;
        // Only four overlay kinds get their own attributes, and all others defer to the base
        // implementation. The order matches getScreenName for the order-type case, where a null
        // discount also falls through.
        if (isOrderTypeOverlay && discount != null){
            map = Utils.getAnalyticsAttributesForDiscount(getApplicationContext(), discount);
        }
        else if (isThreeDSecureOverlay){
            map = Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue());
            // The total is divided by 100 as a double before being turned into text. For example,
            // a total of 1250 is sent as "12.5".
            map.put(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(total / 100));
        }
        else if (isDiscountTypeOverlay) {
            map = Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue());        }
        else if (isCurbsideOverlay) {
            // Uses the venue passed in the arguments rather than the current venue from
            // coreModule, unlike the two branches above.
            map = Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue);
        }
        else{
            map = super.getAnalyticsCustomAttributes();
        }
        return map;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Every flag is computed before super.onAttach, so they already hold their values while
        // the base attach runs. Each check guards against missing arguments, so an empty or null
        // bundle leaves every flag false.
        isComboMealOverlay = getArguments() != null && getArguments().containsKey("bundle_item");
        isCurbsideOverlay = getArguments() != null && getArguments().containsKey("bundle_curbside");
        // A curbside bundle can also carry a discount object. Excluding curbside here keeps such a
        // bundle from also counting as an order-type overlay.
        isOrderTypeOverlay = getArguments() != null && getArguments().containsKey("bundle_discount_object") && !isCurbsideOverlay;
        isPromoCodeOverlay = getArguments() != null && getArguments().containsKey("bundle_promotions_code");
        isDiscountTypeOverlay = getArguments() != null && getArguments().containsKey("bundle_add_discount");
        isThreeDSecureOverlay = getArguments() != null && getArguments().containsKey("bundle_three_d_secure");
        isCurbsideHowItWorksOverlay = getArguments() != null && getArguments().containsKey("bundle_curbside_how_it_works");
        isDeliveryFoodspotOverlay = getArguments() != null && getArguments().containsKey("bundle_delivery_foodspot");
        isEnterCashAmountOverlay = getArguments() != null && getArguments().containsKey("bundle_enter_cash_amount");
        isPosRedemptionOverlay = getArguments() != null && getArguments().containsKey("bundle_pos_redemption_overlay");
        isSmartOrdersHowItWorksOverlay = getArguments() != null && getArguments().containsKey("bundle_smart_orders_how_it_works");
        isTravelingTypeOverlay = getArguments() != null && getArguments().containsKey("bundle_traveling_type_triptracking");
        isLocationPermissionOverlay = getArguments() != null && getArguments().containsKey("bundle_location_permission");
        isOffersFilterOverlay = getArguments() != null && getArguments().containsKey("bundle_offers_filter");
        isCollectPointsOverlay = getArguments() != null && getArguments().containsKey("bundle_loyalty_card_overlay");
        isLoyaltyCardKiosk = getArguments() != null && getArguments().containsKey("bundle_loyalty_card_kiosk_overlay");
        isLoyaltyCardCashRegister = getArguments() != null && getArguments().containsKey("bundle_loyalty_card_cashz_register_overlay");
        isReferralCodeOverlay = getArguments() != null && getArguments().containsKey("bundle_referral_code");
        // Unlike the other flags, this one reads a boolean value rather than testing whether the
        // key exists. A key present with the value false therefore does not select the demographic
        // panel.
        isDemographicDataOverlay = getArguments() != null &&
                getArguments().getBoolean("bundle_demographic_data_overlay", false);

        // getArguments() cannot be null here, because both flags on the left are only true when
        // the arguments exist.
        discount = isOrderTypeOverlay || isCurbsideOverlay ? getArguments().getParcelable("bundle_discount_object") : null;
        total = getArguments() != null ? getArguments().getDouble("bundle_summary_total", 0) : 0D;
        venue = getArguments() != null ? getArguments().getParcelable("bundle_curbside_overlay_venue") : null;
        posRedemptionDiscount = getArguments() != null ? getArguments().getParcelable("bundle_pos_redemption_discount_overlay") : null;

        isUseCredit = getArguments() != null && getArguments().containsKey("bundle_use_credit");
        isCreditAmount = getArguments() != null && getArguments().containsKey("bundle_credit_amount");
        isUseCreditOnCashRegister = getArguments() != null && getArguments().containsKey("bundle_credit_on_cash_register");
        isChangeCreditCashRegister = getArguments() != null && getArguments().containsKey("bundle_change_credit_on_cash_register");
        isLoyaltyCardOverlay = getArguments() != null && getArguments().containsKey("bundle_scan_loyalty_card_overlay");

        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the status bar transparent before inflating, so the dimmed container can cover the
        // area behind it.
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);
        View view = inflater.inflate(R.layout.fragment_overlay, container, false);
        return initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume. If background location was granted while the fragment
        // was paused, for example through the settings screens that goToSettings opens, the
        // overlay closes through onLocationPermissionGranted.
        if (isLocationPermissionOverlay && PermissionsActivity.Permissions.BG_LOCATION_PERMISSION.checkSelfPermission(getContext())){
            onLocationPermissionGranted();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The factory receives the application and coreModule. getContentView has already run
        // during onCreateView, but the referral panel only reads this field from its onFinished
        // callback, which fires after user input, when the field is set.
        referralsViewModel = new ViewModelProvider(this, new ReferralsViewModelFactory(requireActivity().getApplication(), coreModule))
                .get(ReferralsViewModel.class);
    }

    private View initViews(View view) {
        viewGlobalContainer = view.findViewById(R.id.scroll_view_fragment);
        layoutContentContainer = view.findViewById(R.id.layout_container);

        layoutContentContainer.setBackground(getContentContainerBackground());
        // The listener unregisters itself on its first call, so the entry setup runs only once. It
        // runs after the panel added below has been measured, so getHeight() is the panel's real
        // height.
        layoutContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            layoutContentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Shifting the panel down by its own height places it just below its laid-out
            // position. This is the starting point for animateFade.
            layoutContentContainer.setTranslationY(layoutContentContainer.getHeight());
            layoutContentContainer.setPadding(0, 0, 0, 0);

            animateFade(viewGlobalContainer, layoutContentContainer, true);
            }});
        // Background touches cancel the overlay. finish removes this listener again, so a tap
        // during the fade-out cannot start a second exit.
        viewGlobalContainer.setOnTouchListener(onBackgroundTouchListener);
        viewGlobalContainer.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.image_filter_dark, null));
        // getContentView runs here, synchronously during onCreateView, so every flag and argument
        // field from onAttach must already be set.
        layoutContentContainer.addView(getContentView());
        return view;
    }

    private View getContentView() {
        // extras is only null-checked in the traveling-type branch. The other branches read the
        // arguments directly, relying on their flag, which can only be true when arguments exist.
        Bundle extras = getArguments();

        if (isComboMealOverlay) {
            return new ComboMealOverlayView(getContext(), extras.getParcelable("bundle_item")) {

                @Override
                public void onFinished(@Nullable ItemInterface item) {
                    // shouldLogScreenView is refreshed before getScreenName is called in the event
                    // below. A panel that switched logging off therefore logs nothing, and the
                    // screen name stays consistent with that choice.
                    shouldLogScreenView = getShouldLog();
                    if (shouldLogScreenView) {
                        // An Item is logged as SELECT_ITEM and anything else as SELECT_COMBO. The
                        // link location starts as the meal list item and is refined below by the
                        // item's actual type.
                        EventData.Builder eventDataBuilder =
                                new EventData.Builder(item instanceof Item ? OrderType.SELECT_ITEM :
                                        com.dorrifen.menuwhite.models.analytics.type.OrderType.SELECT_COMBO)
                                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.MENU_ITEM_MEAL_LIST_ITEM.value(getApplicationContext()))
                                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), OverlayFragment.this.getString(getScreenName()));
                        // Only plain items get a position in the list.
                        if (item instanceof Item) {
                            eventDataBuilder.addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplicationContext(), item))
                                    .addCustomAttribute(Attributes.POSITION_IN_LIST.value(getApplicationContext()), String.valueOf(getPositionInList()));
                        }
                        // A combo gets a second LINK_LOCATION entry, the combo meal list item,
                        // added after the default one set in the builder above.
                        if (item instanceof MainComboItem) {
                            eventDataBuilder.addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplicationContext(), item))
                                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.MENU_COMBO_MEAL_LIST_ITEM.value(getApplicationContext()));
                        }
                        analyticsCallback.logEventData(eventDataBuilder.build());
                    }
                    // Turns logging back on after every selection, so the next selection from this
                    // panel is logged unless the panel switches it off again.
                    setShouldLog(true);
                    finish(() -> {
                        // A null item means nothing was chosen, so the popup activity just closes.
                        // Otherwise the item is handed to the coordinator once the fade has
                        // finished.
                        if (item == null) {
                            popupCordinator.finishActivity();
                        } else {
                            popupCordinator.onComboMealOrItemSelected(item);
                        }
                    });
                }

                @Override
                public void onMaxHeightUpdate() {
                    // Passes the current heights of the dimmed container and the panel, so the cap
                    // in setMaxHeightIfNeeded is based on the real layout at that moment.
                    setMaxHeightIfNeeded(viewGlobalContainer.getHeight(), layoutContentContainer.getHeight());
                }
            };
        }
        else if (isThreeDSecureOverlay){
            return new ThreeDSecureOverlay(getContext()){
                    @Override
                    public void onFinished() {
                        analyticsCallback.logEventData(
                                new EventData.Builder(OrderType.CONTINUE_3DS)
                                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
                                                LinkLocations.CONTINUE_ORDER_BUTTON_3DS.value(getApplicationContext()))
                                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), OverlayFragment.this.getString(getScreenName()))
                                        .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()))
                                        .addCustomAttribute(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(total / 100))
                                        .build()
                        );
                        // Closes with RESULT_OK straight away, without going through finish, so no
                        // fade-out delay is applied.
                        popupCordinator.finishActivity(Activity.RESULT_OK, null);
                    }
                };
        } else if (isOrderTypeOverlay) {
            return new OrderTypeOverlay(getContext(), discount) {
                    @Override
                    public void onFinished(com.dorrifen.sdk.models.OrderType.Type type) {
                        // The SDK order type is mapped through OrderTypeEnum to get the name
                        // stored in the ORDER_TYPE attribute.
                        analyticsCallback.logEventData(
                                new EventData.Builder(OrderType.SELECT_DISCOUNT_ORDER_TYPE)
                                        .addCustomAttribute(Attributes.ORDER_TYPE.value(getApplicationContext()), OrderTypeEnum.getTypeByEnum(type).getName())
                                        .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(getApplicationContext(), discount))
                                        .build());
                        finish(() -> popupCordinator.onOrderTypeSelected(type));
                    }

                };

        } else if (isPromoCodeOverlay) {
            // The containsKey test is redundant with getBoolean's false default, so a missing key
            // and a false value behave the same.
            boolean isFromCreateOrder = getArguments().containsKey("bundle_is_from_create_order") && getArguments().getBoolean("bundle_is_from_create_order");
            return new PromoCodeOverlay(getContext(), isFromCreateOrder) {
                @Override
                public void onFinished(long promoId) {
                    finish(() -> popupCordinator.onPromoCodeEntered(promoId));
                }

                @Override
                public void logEventData(EventData.Builder eventDataBuilder) {
                    analyticsCallback.logEventData(eventDataBuilder.build());
                }

                @Override
                public void onFinishedWithErrorOrderCountCondition() {
                    // A promo code that fails the order-count condition still closes the overlay,
                    // but it reports through its own coordinator call instead of
                    // onPromoCodeEntered.
                    finish(() -> popupCordinator.onPromoCodeEnteredWithErrorOrderCountCondition());
                }

                @Override
                public void onDirectPromoCodeEntered(String promoCode) {
                    // A directly entered code is sent back as the "promo_code" extra of a
                    // RESULT_OK intent, not through the coordinator.
                    Intent intent = new Intent();
                    intent.putExtra("promo_code", promoCode);
                    finish(() -> popupCordinator.finishActivity(Activity.RESULT_OK, intent));
                }
            };
        } else if (isCurbsideOverlay) {
            return new CurbsideOverlay(getContext(), venue) {
                @Override
                public void onFinished(com.dorrifen.sdk.models.OrderType.Type type) {
                    analyticsCallback.logEventData(
                            new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.SElECT_TAKEOUT_PICKUP_TYPE)
                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.SOURCE_PAGE), OverlayFragment.this.getString(getScreenName()))
                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.TAKEOUT_PICKUP_TYPE), type == com.dorrifen.sdk.models.OrderType.Type.CURBSIDE ?
                                            OverlayFragment.this.getString(AnalyticsCustomAttributes.TAKEOUT_PICKUP_TYPE_SELECTED_CURBSIDE) :
                                            OverlayFragment.this.getString(AnalyticsCustomAttributes.TAKEOUT_PICKUP_TYPE_SELECTED_IN_RESTAURANT))
                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                                            LinkLocations.PICKUP_TYPE_BUTTON.value(getApplicationContext()))
                                    .build());
                    // The order type is stored on coreModule right away. The coordinator hears
                    // about it only after the 300 ms fade, together with the venue and discount
                    // from the arguments.
                    coreModule.setCurrentOrderTypeFromOverlay(type);
                    finish(() -> popupCordinator.onTakeoutTypeSelected(type, venue, discount));
                }
            };
        } else if (isDeliveryFoodspotOverlay) {
            return new DeliveryFoodspotOverlay(getContext()) {
                @Override
                public void onFinished(@NonNull com.dorrifen.sdk.models.OrderType.Type type) {
                    finish(() -> {
                                // The selected type is returned to the caller as the
                                // "ORDER_TYPE_SELECTED" extra of a RESULT_OK intent.
                                Intent intent = new Intent();
                                intent.putExtra("ORDER_TYPE_SELECTED", type);
                                popupCordinator.finishActivity(Activity.RESULT_OK, intent);
                            }
                    );
                }
            };
        } else if (isDiscountTypeOverlay) {
            return new AddDiscountOverlay(getContext()) {
                @Override
                public void onFinished(@Nullable DiscountType discountType) {
                    // Promotion, coupon and reward each log their own view event. A null or any
                    // other type logs nothing, but it is still passed to onDiscountTypeClick
                    // below.
                    if (discountType == DiscountType.PROMOTION){
                        analyticsCallback.logEventData(
                                new EventData.Builder(PromotionsType.VIEW_PROMOTIONS)
                                        .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.SOURCE_PAGE), OverlayFragment.this.getString(getScreenName()))
                                        .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                                                LinkLocations.DISCOUNT_ORDERING_CLICK_ON_PROMOTIONS.value(getApplicationContext()))
                                        .build()
                        );
                    } else if (discountType == DiscountType.COUPON){
                        analyticsCallback.logEventData(
                                new EventData.Builder(CouponsType.VIEW_COUPONS)
                                        .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.SOURCE_PAGE), OverlayFragment.this.getString(getScreenName()))
                                        .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                                                LinkLocations.DISCOUNT_ORDERING_CLICK_ON_COUPONS.value(getApplicationContext()))
                                        .build()
                        );
                    } else if (discountType == DiscountType.REWARD){
                        analyticsCallback.logEventData(
                                new EventData.Builder(RewardsType.VIEW_REWARDS)
                                        .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.SOURCE_PAGE), OverlayFragment.this.getString(getScreenName()))
                                        .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                                                LinkLocations.DISCOUNT_ORDERING_CLICK_ON_REWARDS.value(getApplicationContext()))
                                        .build()
                        );
                    }
                    finish(() -> popupCordinator.onDiscountTypeClick(discountType));
                }
            };
        } else if (isCurbsideHowItWorksOverlay) {
            return new CurbsideHowItWorksOverlay(getContext()) {
                @Override
                public void onFinished() {
                    analyticsCallback.logEventData(
                            new EventData.Builder(OrderType.CONTINUE_VEHICLE_DETAILS)
                                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
                                            LinkLocations.CONTINUE_TO_VEHICLE_DETAILS_BUTTON.value(getApplicationContext()))
                                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), OverlayFragment.this.getString(getScreenName()))
                                    .build()
                    );

                    // Inside the delayed action, the vehicle-details call runs before the popup
                    // activity is closed.
                    finish(() -> {
                        popupCordinator.onGoToVehicleDetails();
                        popupCordinator.finishActivity();
                    });
                }
            };
        } else if (isLocationPermissionOverlay) {
            // The panel gets a callback that opens the privacy policy screen through
            // onGoToPrivacyPolicy.
            return new LocationPermissionOverlay(getContext(), () -> onGoToPrivacyPolicy()) {
                @Override
                public void onFinished() {
                    // This panel does not fade out here. It closes later, through
                    // requestLocationPermission, onResume or onLocationPermissionGranted.
                    requestLocationPermission();
                }
            };
        } else if (isPosRedemptionOverlay) {
            // Brightness is raised to full (1, the top of the screenBrightness range) only when
            // there is both a window and a discount to show.
            if (getActivity() != null && posRedemptionDiscount != null) {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.screenBrightness = 1;
                getActivity().getWindow().setAttributes(layoutParams);
            }
            return new PosRedemptionOverlay(getContext(), posRedemptionDiscount) {
                @Override
                public void onFinished(Discount discount) {
                    // A kiosk redemption opens the scan instructions screen. The description
                    // mentions points only when the customer's loyalty record has a loyalty code.
                    if(discount.isKioskRedemptionClicked()) {
                        String title = OverlayFragment.this.getString("scan_instructions");

                        // Stays empty when the account has no loyalty, so the points placeholder
                        // is filled with an empty string.
                        String rewardPointsString = "";
                        if (coreModule.hasLoyalty()){
                            rewardPointsString = OverlayFragment.this.getString("points_plural");
                        }

                        String description;

                        if(coreModule.getCustomerAccountLoyalty() != null && coreModule.getCustomerAccountLoyalty().getLoyaltyCode() != null) {
                            description = OverlayFragment.this.getString("collect_points_instructions_description",
                                    new StringResourceParameter[]{new StringResourceParameter("points", rewardPointsString)});
                        } else {
                            description = OverlayFragment.this.getString("kiosk_scan_instructions_description_new");
                        }


                        analyticsCallback.logEventData(
                                new EventData.Builder(CouponsType.VIEW_SCAN_INSTRUCTIONS)
                                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplicationContext().getString(getScreenName()))
                                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.SCAN_INSTRUCTIONS_SECTION.value(getApplicationContext()))
                                        .build());

                        popupCordinator.goToInstructionsScreen(title, description, R.attr.iconScanInstructions, 1);
                    }
                    else {
                        // Rewards get the reward title and a message with the points word filled
                        // in. Every other type gets the manual-use title and the expiry message.
                        String title = OverlayFragment.this.getString(discount.getType() == DiscountType.REWARD ? "use_reward_dialog_title" : "use_manually_dialog_title");
                        String rewardPointsString = "";
                        if (coreModule.hasLoyalty()){
                            rewardPointsString = OverlayFragment.this.getString("points_plural");
                        }
                        String message = discount.getType() == DiscountType.REWARD ? OverlayFragment.this.getString("use_reward_dialog_message", new StringResourceParameter[]{new StringResourceParameter("points", rewardPointsString)}) : OverlayFragment.this.getString("discount_will_expire_message");
                        // The discount is marked as redeemed at the cash register rather than
                        // through POS integration before the dialog opens. These flags are set on
                        // the returned object even if the user then cancels.
                        discount.setPosIntegratedClicked(false);
                        discount.setCashRegisterClicked(true);
                        // The negative button text is null, and each button logs its own confirm
                        // or cancel event. Only confirming goes on to
                        // startCouponPosRedemptionFragment.
                        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), title, message, OverlayFragment.this.getString("use"), null, view -> {
                                    // The event type is chosen from the discount type: coupon,
                                    // reward or promotion each map to their own
                                    // CONFIRM_CASH_REGISTER type.
                                    IType discountType = null;
                                    if (discount.getType() == DiscountType.COUPON) {
                                        discountType = CouponsType.CONFIRM_CASH_REGISTER;
                                    }
                                    else if (discount.getType() == DiscountType.REWARD) {
                                        discountType = RewardsType.CONFIRM_CASH_REGISTER;
                                    }
                                    else if(discount.getType() == DiscountType.PROMOTION) {
                                        discountType = PromotionsType.CONFIRM_CASH_REGISTER;
                                    }
                                    analyticsCallback.logEventData(
                                            new EventData.Builder(discountType)
                                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.SOURCE_PAGE), OverlayFragment.this.getString(getScreenName()))
                                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                                                            DiscountAttributes.DISCOUNT_CASH_REGISTER_USE_BUTTON.value(getApplicationContext()))
                                                    .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(getContext(), discount))
                                                    .build()
                                    );
                                    popupCordinator.startCouponPosRedemptionFragment(discount);
                                },
                                view -> {
                                    // Mirrors the confirm branch with the CANCEL_CASH_REGISTER
                                    // types. After logging, no further action is taken and the
                                    // overlay stays open.
                                    IType discountType = null;
                                    if (discount.getType() == DiscountType.COUPON) {
                                        discountType = CouponsType.CANCEL_CASH_REGISTER;
                                    }
                                    else if (discount.getType() == DiscountType.REWARD) {
                                        discountType = RewardsType.CANCEL_CASH_REGISTER;
                                    }
                                    else if(discount.getType() == DiscountType.PROMOTION) {
                                        discountType = PromotionsType.CANCEL_CASH_REGISTER;
                                    }
                                    analyticsCallback.logEventData(
                                            new EventData.Builder(discountType)
                                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.SOURCE_PAGE), OverlayFragment.this.getString(getScreenName()))
                                                    .addCustomAttribute(OverlayFragment.this.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                                                            DiscountAttributes.DISCOUNT_CASH_REGISTER_CANCEL_BUTTON.value(getApplicationContext()))
                                                    .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(getContext(), discount))
                                                    .build()
                                    );
                                }
                        );
                    }
                }
            };
        } else if (isSmartOrdersHowItWorksOverlay) {
            return new SmartOrdersHowItWorksOverlay(getContext()) {
                @Override
                public void onFinished() {
                    finish(() -> popupCordinator.finishActivity());
                }
            };
        } else if (isTravelingTypeOverlay) {
            // Stays null when there are no arguments, and the panel then receives no preselected
            // travel type.
            TravelTypeModel.TravelType travelingType = null;

            if (extras != null) {
                travelingType = (TravelTypeModel.TravelType) extras.getSerializable("bundle_traveling_type");
            }

            return new TravelingTypeOverlay(getContext(), travelingType) {
                @Override
                public void onFinished(TravelTypeModel travelTypeModel) {
                    finish(() -> popupCordinator.onTravelTypeSelected(travelTypeModel));
                }
            };

        } else if (isEnterCashAmountOverlay) {
            // The panel is seeded with the total read from the arguments. That total is 0 when the
            // key is absent.
            return new EnterCashAmountOverlay(getContext(), total) {
                @Override
                public void onFinished(@Nullable Double cashAmount) {
                    finish(() -> popupCordinator.onCashAmountEntered(cashAmount));
                }
            };
        } else if (isOffersFilterOverlay) {
            // The cast assumes the host activity is a PopupActivity. The toolbar is hidden for
            // this panel only.
            PopupActivity popupActivity = (PopupActivity) getActivity();
            if (popupActivity != null) {
                popupActivity.getToolbar().setVisibility(View.GONE);
            }
            // getInt and getBoolean fall back to 0 and false when sort_option or filter_mode is
            // missing.
            return new OffersFilterOverlay(getContext(), getArguments().getInt("sort_option"), getArguments().getBoolean("filter_mode")) {
                @Override
                public void onFinished(boolean zeroFiltersSelected, boolean sortModeChanged, int sortOption) {
                    // The panel reports whether zero filters were chosen, and the coordinator
                    // receives the inverse: true means at least one filter is active.
                    finish(() -> popupCordinator.onOffersListFiltered(!zeroFiltersSelected, sortModeChanged, sortOption));
                }
            };
        } else if (isCollectPointsOverlay) {
            // Like the POS redemption panel, this raises the window to full brightness, but
            // without needing a discount.
            if (getActivity() != null) {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.screenBrightness = 1;
                getActivity().getWindow().setAttributes(layoutParams);
            }

            // Each choice is forwarded to the active coordinator. Both loyalty card entries pass
            // false here, while the scan-loyalty-card panel passes true.
            return new CollectPointsOverlay(requireContext()) {
                @Override
                public void onStartReceiptCodeScanner() {
                    getActiveCoordinator().onStartReceiptCodeScanner();
                }

                @Override
                public void onStartLoyaltyCardKiosk() {
                    getActiveCoordinator().onStartLoyaltyCardKioskOverlay(false);
                }

                @Override
                public void onStartLoyaltyCardCashRegister() {
                    getActiveCoordinator().onStartLoyaltyCardCashRegisterOverlay(false);
                }
            };
        } else if (isLoyaltyCardKiosk) {
            // The second constructor argument tells the kiosk variant (false) apart from the
            // cash-register variant below (true). bundle_is_scan_code defaults to false.
            return new LoyaltyCardOverlay(getContext(), false, getArguments().getBoolean("bundle_is_scan_code", false)) {
                @Override
                public void onFinished() {
                    // Builds the same instructions screen as the kiosk path of the POS redemption
                    // panel. The description with points is used only when the loyalty record has
                    // a loyalty code.
                    String title = getString("kiosk_scan_instructions");
                    String description;

                    if(coreModule.getCustomerAccountLoyalty() != null && coreModule.getCustomerAccountLoyalty().getLoyaltyCode() != null) {
                        description = getString("collect_points_instructions_description",
                                new StringResourceParameter("points", getString("points_plural")));
                    } else {
                        description = getString("kiosk_scan_instructions_description_new");
                    }

                    popupCordinator.goToInstructionsScreen(title, description, R.attr.iconScanInstructions, 1);
                }
            };
        } else if (isLoyaltyCardCashRegister) {
            // Same flow as the kiosk branch above, differing only in the true passed to the panel.
            return new LoyaltyCardOverlay(getContext(), true, getArguments().getBoolean("bundle_is_scan_code", false)) {
                @Override
                public void onFinished() {
                    String title = getString("kiosk_scan_instructions");
                    String description;

                    if(coreModule.getCustomerAccountLoyalty() != null && coreModule.getCustomerAccountLoyalty().getLoyaltyCode() != null) {
                        description = getString("collect_points_instructions_description",
                                new StringResourceParameter("points", getString("points_plural")));
                    } else {
                        description = getString("kiosk_scan_instructions_description_new");
                    }

                    popupCordinator.goToInstructionsScreen(title, description, R.attr.iconScanInstructions, 1);
                }
            };
        } else if (isDemographicDataOverlay) {
            // getLong returns 0 when demographic_data_id is missing.
            long demographicId = getArguments().getLong("demographic_data_id");
            return new DemographicDataOverlay(getContext(), demographicId) {
                @Override
                public void onFinished() {
                    finish(() -> popupCordinator.finishActivity());
                }
            };
        } else if (isReferralCodeOverlay){
            return new ReferralCodeOverlay(getContext()) {
                @Override
                public void onFinished(long referralId) {
                    // The observer is registered before the request is started, so the result of
                    // handleReferralsViewInfo reaches it. The overlay fades out only once
                    // obtainedPromotion emits, and the referral id and the emitted value are then
                    // passed on.
                    referralsViewModel.obtainedPromotion.observe(getViewLifecycleOwner(), obtained -> finish(() -> popupCordinator.onReferralCodeEntered(referralId, obtained)));
                    referralsViewModel.handleReferralsViewInfo(false, true);
                }

                @Override
                public void logEventData(EventData.Builder eventDataBuilder) {
                    analyticsCallback.logEventData(eventDataBuilder.build());
                }
            };
        } else if (isDemographicDataOverlay) {
            long demographicId = getArguments().getLong("demographic_data_id");
            return new DemographicDataOverlay(getContext(), demographicId) {
                @Override
                public void onFinished() {
                    finish(() -> popupCordinator.finishActivity());
                }
            };
        } else if (isUseCredit) {
            // Each credit option is handled in place: the no-credit and empty-cart cases show a
            // one-button dialog and keep the overlay open, and the other options hand off to the
            // coordinator or close.
            return new UseCreditOverlay(requireContext()) {
                @Override
                public void onStartNoCreditPopup() {
                    AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                            OverlayFragment.this.getString("dialog_no_credit_available_title"),
                            OverlayFragment.this.getString("dialog_no_credit_available_desc"));
                }

                @Override
                public void onStartUseAtCashRegister() {
                    getActiveCoordinator().goToUseCreditOnCashRegister();
                }

                @Override
                public void onStartUseOnKiosk() {
                    getActiveCoordinator().onStartLoyaltyCardKioskOverlay(false);
                }

                @Override
                public void onStartEmptyCartPopup() {
                    AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                            OverlayFragment.this.getString("dialog_add_items_order_title"),
                            OverlayFragment.this.getString("dialog_add_items_order_desc"));
                }

                @Override
                public void onStartUseInMobileApp() {
                    // Using credit in the app marks the credit amount on coreModule, then closes
                    // with RESULT_OK and no fade.
                    coreModule.setUseCreditAmount();
                    popupCordinator.finishActivity(Activity.RESULT_OK, null);
                }
            };
        } else if(isCreditAmount && coreModule.getLoyaltyModule() instanceof PunchLoyaltyModule) {
            // true selects the credit-amount variant. The cash-register change variant below
            // passes false.
            return new UseCreditsChangeAmountOverlay(requireContext(), true) {
                @Override
                public void onFinished() {
                    popupCordinator.finishActivity(Activity.RESULT_OK, null);
                }
            };
        } else if(isUseCreditOnCashRegister) {
            // This panel gets no callbacks, so only a background tap or back press closes it from
            // this fragment.
            return new UseCreditOnCashRegisterOverlay(getContext());
        } else if(isChangeCreditCashRegister) {
            return new UseCreditsChangeAmountOverlay(requireContext(), false) {
                @Override
                public void onFinished() {
                    popupCordinator.finishActivity(Activity.RESULT_OK, null);
                }
            };
        } else if (isLoyaltyCardOverlay) {
            // The loyalty card choices pass true to the coordinator, whereas the collect-points
            // panel passes false for the same calls.
            return new ScanLoyaltyCodeOverlay(requireContext()) {
                @Override
                public void onStartScanReceipt() {
                    getActiveCoordinator().onStartReceiptCodeScanner();
                }

                @Override
                public void onStartUseOnKiosk() {
                    getActiveCoordinator().onStartLoyaltyCardKioskOverlay(true);
                }

                @Override
                public void onStartUseAtCashRegister() {
                    getActiveCoordinator().onStartLoyaltyCardCashRegisterOverlay(true);
                }
            };
        } else {
            return null;
        }
    }

    private Drawable getContentContainerBackground() {
        GradientDrawable gradientDrawable =  new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));
        float radius = Utils.convertDpToPx(getApplicationContext(), 8);
        // The radii are pairs in the order top-left, top-right, bottom-right, bottom-left. Only
        // the two top corners are rounded to 8 dp, and the bottom corners stay square.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
        return gradientDrawable;
    }

    /**
     * Only ACTION_UP is handled. It hides the keyboard and cancels with RESULT_CANCELED after the
     * fade, and every other action returns false.
     */
    private final View.OnTouchListener onBackgroundTouchListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Utils.hideKeyboard(getActivity());
                finish(() -> popupCordinator.finishActivity(Activity.RESULT_CANCELED, null));
                return true;
        }
        return false;
    };

    // Fades the overlay out and runs the given action once the fade is over
    private void finish (Runnable finishActivity) {
        animateFade(viewGlobalContainer, layoutContentContainer, false);
        // The action is posted to the main looper 300 ms after the fade starts. Clearing the touch
        // listener stops further background taps from queuing a second exit.
        new Handler(Looper.getMainLooper()).postDelayed(finishActivity, 300L);
        viewGlobalContainer.setOnTouchListener(null);
    }


    @Override
    public boolean onBackPressed() {
        // The offers filter panel is told about the back press first, then the usual fade and
        // coordinator back handling follow.
        if (isOffersFilterOverlay) {
            View view = layoutContentContainer.getChildAt(0);
            if (view != null && view instanceof OffersFilterOverlay) {
                ((OffersFilterOverlay) view).onBackPressed();
            }
        }
        Utils.hideKeyboard(getActivity());
        finish(() -> popupCordinator.onBackPress());
        // Returns false after scheduling its own exit.
        return false;
    }

    private void onGoToPrivacyPolicy() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // Opens the settings screen on the privacy policy page by passing "settings_privacy" under
        // "settings_legal_pages".
        intent.putExtra("settings_legal_pages", "settings_privacy");
        startActivity(intent);
    }

    private void requestLocationPermission() {
        // The device-wide location setting is checked first. If it is off, only the resolution
        // dialog is shown, and the permission is not requested on this tap.
        if (!Permissions.LOCATION.isLocationEnabled(getContext())) {
            showDeviceLocationDialog();
            return;
        }

        if (!Permissions.BG_LOCATION_PERMISSION.checkSelfPermission(getContext())) {
            // API levels up to and including Q take the pre-Q path. Later levels can only request
            // the permission again when a rationale is due, and otherwise they go to settings.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
                checkPermissionBeforeAndroidQ();
            } else {
                checkPermissionAfterAndroidQ();
            }
        } else {
            // When the permission is already granted, the popup activity closes directly, without
            // the fade-out.
            popupCordinator.finishActivity();
        }
    }

    private void checkPermissionBeforeAndroidQ() {
        // Records, before the request, whether the system would not show a rationale.
        // onLocationPermissionDenied later combines this with the rationale state after the
        // request to decide whether to open settings.
        shouldGoToSettings = !Permissions.BG_LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity());
        Permissions.BG_LOCATION_PERMISSION.requestPermission(getActivity());
    }

    private void checkPermissionAfterAndroidQ() {
        // From R onward, the request is only made when a rationale is due. In every other case the
        // user is sent to the settings dialog instead.
        if (Permissions.BG_LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity())) {
            Permissions.BG_LOCATION_PERMISSION.requestPermission(getActivity());
        } else {
            goToSettings();
        }
    }

    private void finishLocationPermissionOverlay() {
        finish(() -> popupCordinator.finishActivity());
    }

    public void onLocationPermissionGranted() {
        // The grant is always logged. The overlay only fades out while the fragment is still
        // attached to a context.
        analyticsCallback.logEventData(new EventData.Builder(OrderType.ANDROID_BACKGROUND_LOCATION_GRANTED).build());
        if (getContext() != null) {
            finishLocationPermissionOverlay();
        }
    }

    public void onLocationPermissionDenied() {
        // Nothing happens once detached, or when the permission turns out to be granted after all.
        if (getContext() == null || Permissions.BG_LOCATION_PERMISSION.checkSelfPermission(getContext())) {
            return;
        }
        // Only API Q and below act on a denial. Example: no rationale before the request sets
        // shouldGoToSettings to true; if there is still no rationale after the denial, the
        // settings dialog opens. If a rationale is now due, the method returns early and the flag
        // is kept.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
            if (Permissions.BG_LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity())) {
                return;
            }
            if (shouldGoToSettings) {
                goToSettings();
            }
        }
        // Later API levels only clear the flag, because checkPermissionAfterAndroidQ already chose
        // between requesting and opening settings.
        shouldGoToSettings = false;
    }

    private void goToSettings() {
        // The "allow all the time" phrase is substituted into the description and then shown bold
        // in the dialog text.
        String boldedStringResource = getString("permission_overlay_condition");
        String dialogFullText = getString("permission_overlay_dialog_description",
                new StringResourceParameter[]{new StringResourceParameter("allow_all_the_time", boldedStringResource)});
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                getString("turn_on_location"),
                StringUtils.getStringWithBoldPlaceholder(dialogFullText, boldedStringResource),
                getString("go_to_settings"), getString("cancel"),
                v -> {
                    // If the app permission is already granted, the device location settings open.
                    // Otherwise the app's info page opens so the permission can be changed.
                    if (Permissions.BG_LOCATION_PERMISSION.checkSelfPermission(getContext())) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } else {
                        MenuUtils.openAppInfo(getContext(), getContext().getPackageName());
                    }
                },
                v -> {});
    }

    private void showDeviceLocationDialog() {
        // If the location settings check calls back, its resolution is started for a result from
        // the activity. A failure to send the intent is only printed, and no other action follows.
        coreModule.checkLocationSettings(locationSettingsResponse -> {
            try {
                ActivityCompat.startIntentSenderForResult(getActivity(), locationSettingsResponse.getIntentSender(),
                        199, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException sendEx) {
                sendEx.printStackTrace();
            }
        });
    }

    private void setMaxHeightIfNeeded(int globalContainerHeight, int contentHeight) {

        if (isComboMealOverlay) {
            // Only the combo panel is capped. Example: a 2000 px container and 1600 px of content
            // give a ratio of 0.8, which is above 0.75, so the panel is set to 1500 px.
            float ratio = (float) contentHeight / globalContainerHeight;
            View view = layoutContentContainer.getChildAt(0);
            if (ratio > MAX_RATIO_OVERLAY && view != null && view instanceof ComboMealOverlayView) {
                ((ComboMealOverlayView) view).setHeight((int) (globalContainerHeight * MAX_RATIO_OVERLAY));
            }
        }
    }

}
