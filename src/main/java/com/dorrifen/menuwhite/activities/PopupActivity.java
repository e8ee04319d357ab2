/*
 * Shows one pop-up screen, picked by the PopupFlow value that the launching intent carries, and
 * acts as the coordinator for the fragment it hosts. getFragmentToReplace maps the flow to a
 * fragment and copies intent extras into that fragment's arguments, often under renamed keys. The
 * flow also decides the theme, the enter and exit animations and the action-bar style. Fragment
 * callbacks then either set a result and finish, or start another PopupActivity with a different
 * flow. Results from those child screens come back through onActivityResult, which routes them by
 * request code. The fields set in onCreate (flow, deliveryFlow, isReordering) are read later by
 * initViews, getFragmentToReplace and finish, so they must be set first.
 */
package com.dorrifen.menuwhite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.UpdateViewCallback;
import com.dorrifen.menuwhite.coordinators.PopupCoordinator;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.authfragments.AuthSelectionFragment;
import com.dorrifen.menuwhite.fragments.authfragments.CountrySelectionFragment;
import com.dorrifen.menuwhite.fragments.authfragments.PhoneInputFragment;
import com.dorrifen.menuwhite.fragments.collectingpoints.EnterReceiptCodeFragment;
import com.dorrifen.menuwhite.fragments.collectingpoints.ReceiptCodeScannerFragment;
import com.dorrifen.menuwhite.fragments.collectingpoints.SuccessLoyaltyCheckInFragment;
import com.dorrifen.menuwhite.fragments.demographic.CollectDemographicDataFragment;
import com.dorrifen.menuwhite.fragments.discounts.DiscountDetailsFragment;
import com.dorrifen.menuwhite.fragments.discounts.DiscountPosRedemptionFragment;
import com.dorrifen.menuwhite.fragments.discounts.InstructionsFragment;
import com.dorrifen.menuwhite.fragments.discounts.OffersListFragment;
import com.dorrifen.menuwhite.fragments.discounts.RewardsTabFragment;
import com.dorrifen.menuwhite.fragments.feedback.OrderFeedbackFragment;
import com.dorrifen.menuwhite.fragments.languagefragments.LanguageSelectFragment;
import com.dorrifen.menuwhite.fragments.loyaltyprogramfragments.LoyaltyProgramFragment;
import com.dorrifen.menuwhite.fragments.mapfragments.DeliveryMapFragment;
import com.dorrifen.menuwhite.fragments.menufragments.ComboItemFragment;
import com.dorrifen.menuwhite.fragments.menufragments.DiscountItemFragment;
import com.dorrifen.menuwhite.fragments.menufragments.ItemFragment;
import com.dorrifen.menuwhite.fragments.news.NewsDetailsFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.CommentFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.ConfigureOrderFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.DeliveryOrderFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.FoodspotOrderFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.SmartOrdersLocationFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StatusFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StoreFinderFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.VehicleDetailsFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.VenueInfoFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.CyberSourceRecollectCVVWebFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentFragment;
import com.dorrifen.menuwhite.fragments.profile.ProfileFragment;
import com.dorrifen.menuwhite.fragments.promotions.PromotionsCodeFragment;
import com.dorrifen.menuwhite.fragments.selecttablefragments.TableInputFragment;
import com.dorrifen.menuwhite.overlay.OverlayFragment;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.NotificationDateHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.MenuLanguage;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.pushnotifications.models.Custom;
import com.dorrifen.sdk.pushnotifications.models.PushNotificationShowListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One activity class serves every PopupFlow. The same class is also the target of most of its own
 * outgoing intents: it launches a new instance with a different flow attached instead of swapping
 * fragments in place.
 */
public class PopupActivity extends BaseActivity
		implements FragmentManager.OnBackStackChangedListener, PopupCoordinator,
		PromotionsCodeFragment.AddPromoCodeClickListener {

	// Other
	private PopupFlow flow;
	/**
	 * Read from the "bundle_delivery_flow" bundle extra. It is passed on as an ordinal (-1 when
	 * null) to DeliveryOrderFragment, and goToDeliveryAddress writes it into the OrderActivity
	 * intent.
	 */
	private BaseFragment.DeliveryFlow deliveryFlow;
	/**
	 * Set to true by ADD_DISCOUNT_FLOW and ADD_DISCOUNT_OFFERS_FLOW and to false by
	 * VIEW_DISCOUNT_FLOW. onActivityResult finishes on INTENT_ADD_DISCOUNT_FINISH only while it is
	 * true, and it clears the flag first, so a second such result does not finish again.
	 */
	private boolean fromAddDiscountFlow = false;
	/**
	 * Forwarded unchanged under "reorder_close_config_key" into the DeliveryOrderFragment
	 * arguments.
	 */
	private boolean isReordering = false;
	/**
	 * Holds the check-in points extra, defaulting to 0 when the extra is absent. The
	 * SUCCESS_LOYALTY_CHECK_IN branch reads the same extra again itself, with -1 as its default.
	 */
	private int checkInPointsAmount;
	/**
	 * Shared registry of named activity stacks. The delivery branch registers this activity under
	 * "discount_stack" or "order_stack", and checkOrderingFlow reads the size of
	 * "discount_venue_info_stack".
	 */
	private ActivityStackManager stackManager;

	// UI
	private AssetsHelper assetsHelper;
	private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

	// region Create & Destroy

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Get flow
		flow = getIntent() != null && getIntent().hasExtra("intent_pop_screen_flow") ? PopupFlow.detachFrom(getIntent()) : null;
		if (getIntent() != null) {
			// getDeliveryFlow receives the bundle extra as it is, which may be absent from the
			// intent.
			deliveryFlow = BaseFragment.DeliveryFlow.getDeliveryFlow(getIntent().getBundleExtra("bundle_delivery_flow"));
		}

		// Reorder flag
		if (getIntent() != null) {
			// Defaults to false, so a normal order configuration is assumed unless the caller
			// marks it as a reorder.
			isReordering = getIntent().getBooleanExtra("reorder_close_config_key", false);
		}

		// Get points amount
		checkInPointsAmount = getIntent().getIntExtra("intent_check_in_success_points_amount", 0);

		// A shared instance, so stacks registered by other activities are visible here.
		stackManager = ActivityStackManager.get();

		// Apply animation
		Animation animation = flow != null ? flow.getAnimation() : Animation.FADE;
		overridePendingTransition(animation.getAnimationEnter(), animation.getAnimationExit());

		super.onCreate(savedInstanceState);

		// The three discount flows switch to a Material light theme without an action bar after
		// the base onCreate has run.
		if (flow == PopupFlow.OFFERS_PROMOTION_REDEEM_FLOW || flow == PopupFlow.ADD_DISCOUNT_FLOW
				|| flow == PopupFlow.VIEW_DISCOUNT_FLOW) {
			setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar);
		}

		// When a push payload ("custom" extra) arrives while other activities sit below this one
		// in the task, the screen closes at once unless the event is I_AM_HERE_NUDGE. The return
		// skips initViews, so no fragment is ever built in that case. As task root, or for the
		// nudge event, start-up continues normally.
		if (getCustom() != null && !isTaskRoot()) {
			if (getCustom().getEvent() != Custom.Event.I_AM_HERE_NUDGE) {
				finish();
				return;
			}
		}

		// Builds the action bar and the first fragment, using the fields assigned above.
		initViews(savedInstanceState);
	}

	// endregion

	// region Lifecycle

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first one. Deep links are handled first, then
		// checkOrderingFlow may close the screen when the user returns from another activity.
		handleDeepLink();
		checkOrderingFlow();
	}

	// endregion

	// region Override

	@Override
	public void finish() {
		// Apply animation
		Animation animation = (flow == PopupFlow.LOGIN_OVERLAY || flow == PopupFlow.REGISTER_OVERLAY
				|| flow == PopupFlow.PHONE_INPUT || flow == PopupFlow.TABLE_NUMBER || flow == PopupFlow.COMBO_OVERLAY)
						? Animation.FADE
						: Animation.POP;
		// The five overlay-style flows (login, register, phone input, table number, combo overlay)
		// close with FADE. POP here only marks "use the flow's own animation": for VENUE_INFO, for
		// example, the closing transition becomes VENUE_INFO's animation.
		if (Animation.POP == animation) {
			animation = flow.getAnimation();
		}
		// DISCOUNT_POS_REDEMPTION_SCREEN always reports RESULT_OK, replacing any result set
		// earlier. The caller, started for REQUEST_COUPON_REDEMPTION, closes itself on receiving
		// it.
		if (flow == PopupFlow.DISCOUNT_POS_REDEMPTION_SCREEN) {
			setResult(RESULT_OK);
		}
		super.finish();
		// Called after super.finish so the flow's pop transitions apply to this closing
		// transition, not to the opening one.
		overridePendingTransition(animation.getAnimationPopEnter(), animation.getAnimationPopExit());
	}

	@Override
	public void onBackPressed() {
		// The fragment on top is found by using the top back-stack entry's name as the fragment
		// tag. This assumes the back stack holds at least one entry.
		final FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
				.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
		boolean isDeliveryOrderFragment = fragment instanceof DeliveryOrderFragment;
		// On the delivery configuration screen, back closes the whole activity with the "address
		// deleted" result when there is no current venue, or when delivery is chosen but no
		// delivery venue exists, instead of popping a fragment.
		if (isDeliveryOrderFragment && coreModule.getCurrentVenue() == null) {
			closeConfigurationScreen();
		} else if (isDeliveryOrderFragment && isDeliveryNotAvailable()) {
			closeConfigurationScreen();
		} else {
			// The fragment decides first: the default back handling runs only when its
			// onBackPressed returns true, or when no fragment matched the tag.
			if (fragment == null || ((BaseFragment) fragment).onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * True only when an order type is set, that type is DELIVERY, and no delivery venue is known.
	 * A null order type gives false.
	 */
	private boolean isDeliveryNotAvailable() {
		return (coreModule.getCurrentOrderType() != null
				&& coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY
				&& coreModule.getDeliveryVenue() == null);
	}

	/**
	 * Returns RESULT_OK with the "extra_current_delivery_address_deleted" flag so the caller can
	 * tell this exit apart from a saved configuration, then closes.
	 */
	private void closeConfigurationScreen() {
		Intent intent = new Intent();
		intent.putExtra("extra_current_delivery_address_deleted", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	// region Interface BackPress

	@Override
	public void onBackPress() {
		// Calls the base back handling directly, bypassing this class's onBackPressed, so neither
		// the top fragment's hook nor the delivery checks run.
		super.onBackPressed();
	}

	// endregion

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The base views must exist before the action bar is styled below.
		super.initViews(savedInstanceState);

		assetsHelper = new AssetsHelper();
		// Setup actionbar
		if (flow != PopupFlow.NAVIGATION && flow != PopupFlow.LANGUAGE_SELECT && flow != PopupFlow.ADD_DISCOUNT_FLOW
				&& flow != PopupFlow.VIEW_DISCOUNT_FLOW) {
			setActionbarStyle(0);
		}

		// Transparent by default; only the five flows listed next get the themed pop-up background
		// colour.
		int actionbarBackgroundColor = getResources().getColor(android.R.color.transparent);

		if (flow == PopupFlow.NAVIGATION || flow == PopupFlow.ORDER_TYPE_SELECTION
				|| flow == PopupFlow.DELIVERY_TIME_AND_ADDRESS_SELECT || flow == PopupFlow.FOODSPOT_TIME_SELECT
				|| flow == PopupFlow.LANGUAGE_SELECT) {
			actionbarBackgroundColor = ResourceManager.getBackgroundPoop(this);
		}
		setActionbarColor(actionbarBackgroundColor);

		// COUNTRY_SELECTION gets a back arrow. The add and view discount flows get a close button,
		// and their default background overrides the colour set above, with the toolbar divider
		// hidden. Every other flow gets a plain close button.
		if (flow == PopupFlow.COUNTRY_SELECTION) {
			setActionbarBack();
		} else if (flow != PopupFlow.ADD_DISCOUNT_FLOW && flow != PopupFlow.VIEW_DISCOUNT_FLOW) {
			setActionbarClose();
		} else {
			setActionbarClose();
			setActionbarColor(ResourceManager.getBackgroundDefault(this));
			setToolbarDividerVisibility(View.GONE);
		}

		// Add fragment
		if (savedInstanceState == null) {
			replaceFragment(getFragmentToReplace());
		} else {
			onBackStackChanged();
		}

		// For these overlay flows the left icon is cleared and the back button is removed from
		// accessibility traversal, so screen readers skip a button the overlay does not show.
		if (flow == PopupFlow.TABLE_NUMBER || flow == PopupFlow.LOGIN_OVERLAY || flow == PopupFlow.REGISTER_OVERLAY
				|| flow == PopupFlow.PHONE_INPUT || flow == PopupFlow.COMBO_OVERLAY) {
			setActionbarIconLeft(false, 0, "", null);
			getActionbarBackButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
	}

	/**
	 * One switch case per flow: each builds a fragment plus a new argument bundle, renaming intent
	 * keys where they differ (for example "intent_venue_id" becomes "bundle_venue_id"). Flows
	 * without a case, NAVIGATION among them, get ProfileFragment. Some cases have side effects:
	 * stack registration, clearing the notification message, hiding the action bar, notifying the
	 * push listener, or setting fromAddDiscountFlow.
	 */
	private BaseFragment getFragmentToReplace() {
		// Get fragment
		BaseFragment fragment;
		switch (flow) {
			case VENUE_INFO:
				fragment = new VenueInfoFragment();
				final Bundle venueInfoBundle = new Bundle();
				// A missing intent or extra gives venue id -1. The initial state and the discount
				// object are passed through as they are, possibly null.
				venueInfoBundle.putInt("bundle_venue_id", getIntent() != null ? getIntent().getIntExtra("intent_venue_id", -1): -1);
				venueInfoBundle.putSerializable("bundle_venue_initial_state", getIntent() != null ? getIntent().getSerializableExtra("intent_venue_initial_state"): null);
				venueInfoBundle.putParcelable("bundle_discount_object", getIntent() != null ? getIntent().getParcelableExtra("bundle_discount_object"): null);
				fragment.setArguments(venueInfoBundle);
				break;
			case STATUS:
				fragment = new StatusFragment();
				final Bundle statusBundle = new Bundle();

				// The order id comes first from "intent_order_data", otherwise from the push
				// payload's order id, otherwise it stays -1.
				long orderId = -1;
				if (getIntent() != null) {
					if (getIntent().hasExtra("intent_order_data")) {
						orderId = getIntent().getLongExtra("intent_order_data", -1);
					} else if (getIntent().hasExtra("custom")) {
						Custom custom = getIntent().getParcelableExtra("custom");
						orderId = custom.getOrderId();
					}
				}

				boolean isOpenFromRecipt = false;

				// True only when the extra is present and set to true.
				if (getIntent() != null && getIntent().hasExtra("intent_order_from_receipt")
						&& getIntent().getBooleanExtra("intent_order_from_receipt", false)) {
					isOpenFromRecipt = true;
				}

				statusBundle.putLong("bundle_order_data", orderId);
				// isTaskRoot() is true when nothing sits below this activity in its task, for
				// example when it was opened straight from a notification. The fragment receives
				// that as "bundle_update_status".
				statusBundle.putBoolean("bundle_update_status", isTaskRoot());
				statusBundle.putBoolean("bundle_status_open_from_receipt", isOpenFromRecipt);

				fragment.setArguments(statusBundle);
				// Clear the pending notification message
				coreModule.setNotificationMessage(null);
				break;
			case ORDER_TYPE_SELECTION:
				fragment = new ConfigureOrderFragment();
				break;
			case DELIVERY_TIME_AND_ADDRESS_SELECT:
				fragment = new DeliveryOrderFragment();
				final Bundle deliveryBundle = new Bundle();
				// The delivery screen gets the reorder flag, the delivery-flow ordinal (-1 when
				// none) and the initial venue id (0 when absent).
				deliveryBundle.putBoolean("reorder_close_config_key", isReordering);

				deliveryBundle.putInt("bundle_delivery_flow",
						null != deliveryFlow ? deliveryFlow.ordinal() : -1);

				deliveryBundle.putInt("bundle_initial_venue_id",
						getIntent() != null ? getIntent().getIntExtra("bundle_initial_venue_id", 0) : 0);
				// Carrying a discount registers this activity under "discount_stack"; otherwise it
				// goes under "order_stack". Either way the activity is added to exactly one of
				// these two stacks.
				if (getIntent() != null && getIntent().hasExtra("bundle_discount_object")) {
					Discount deliveryDiscount = getIntent().getParcelableExtra("bundle_discount_object");
					deliveryBundle.putParcelable("bundle_discount_object", deliveryDiscount);
					stackManager.add("discount_stack", this);
				} else {
					stackManager.add("order_stack", this);
				}
				fragment.setArguments(deliveryBundle);
				break;
			case FOODSPOT_TIME_SELECT:
				fragment = FoodspotOrderFragment.newInstance();
				break;
			case ITEM:
				fragment = getItemFragment();
				break;
			case LOGIN_OVERLAY:
			case REGISTER_OVERLAY:
				fragment = new AuthSelectionFragment();
				final Bundle bundle = new Bundle();
				// The auth fragment tells the two overlays apart by this int: 0 for LOGIN_OVERLAY,
				// 1 for REGISTER_OVERLAY.
				bundle.putInt("bundle_auth_flow",
						(flow == PopupFlow.LOGIN_OVERLAY) ? 0 : 1);
				bundle.putBoolean("bundle_auth_pm_add",
						getIntent().getBooleanExtra("intent_auth_pm_add", false));
				fragment.setArguments(bundle);
				break;
			case PHONE_INPUT:
				fragment = new PhoneInputFragment();
				break;
			case TABLE_NUMBER:
				fragment = new TableInputFragment();
				break;
			case PROMOTION_CODE:
				fragment = new OverlayFragment();
				final Bundle bundlePromoCode = new Bundle();
				bundlePromoCode.putBoolean("bundle_promotions_code", true);
				// True only when the caller set the extra to true, as onEnterPromoCode does;
				// clickPromoCode leaves it false.
				bundlePromoCode.putBoolean("bundle_is_from_create_order", getIntent().hasExtra("bundle_is_from_create_order")
						&& getIntent().getBooleanExtra("bundle_is_from_create_order", false));
				fragment.setArguments(bundlePromoCode);
				break;
			case ADD_DISCOUNT:
				fragment = new OverlayFragment();
				final Bundle bundleAddDiscount = new Bundle();
				bundleAddDiscount.putBoolean("bundle_add_discount", true);
				fragment.setArguments(bundleAddDiscount);
				break;
			case THREE_D_SECURE:
				fragment = new OverlayFragment();
				final Bundle bundle3DSecure = new Bundle();
				// The order total is copied under a renamed key, defaulting to 0 when absent.
				bundle3DSecure.putDouble("bundle_summary_total",
						getIntent().getDoubleExtra("intent_summary_total", 0));
				bundle3DSecure.putBoolean("bundle_three_d_secure", true);
				fragment.setArguments(bundle3DSecure);
				break;
			case DISCOUNT_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleDiscountOverlay = new Bundle();
				// This reads the discount that startDiscountOverlay puts under
				// "bundle_discount_object_pos_redeem".
				bundleDiscountOverlay.putParcelable(
						"bundle_pos_redemption_discount_overlay",
						getIntent().getParcelableExtra("bundle_discount_object_pos_redeem"));
				bundleDiscountOverlay.putBoolean("bundle_pos_redemption_overlay", true);
				fragment.setArguments(bundleDiscountOverlay);
				break;
			case CURBSIDE_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleCurbsideOverlay = new Bundle();
				bundleCurbsideOverlay.putBoolean("bundle_curbside", true);
				bundleCurbsideOverlay.putParcelable(
						"bundle_curbside_overlay_venue",
						getIntent().getParcelableExtra("bundle_curbside_overlay_venue"));
				bundleCurbsideOverlay.putParcelable("bundle_discount_object",
						getIntent().getParcelableExtra("bundle_discount_object"));
				fragment.setArguments(bundleCurbsideOverlay);
				break;
			case DELIVERY_FOODSPOT_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleDeliveryFoodspotOverlay = new Bundle();
				bundleDeliveryFoodspotOverlay.putBoolean("bundle_delivery_foodspot", true);
				fragment.setArguments(bundleDeliveryFoodspotOverlay);
				break;
			case OFFERS_FILTER_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleOffersFilterOverlay = new Bundle();
				bundleOffersFilterOverlay.putBoolean("bundle_offers_filter", true);
				// With no extras the filter overlay opens in filter mode (true) with sort option
				// 0.
				bundleOffersFilterOverlay.putBoolean("filter_mode", getIntent().getBooleanExtra("filter_mode", true));
				bundleOffersFilterOverlay.putInt("sort_option", getIntent().getIntExtra("sort_option", 0));
				fragment.setArguments(bundleOffersFilterOverlay);
				break;
			case OFFERS_PROMOTION_REDEEM_FLOW:
				fragment = new OffersListFragment();
				final Bundle deepLinkBundle = new Bundle();
				// Both deep-link values are forwarded under the same keys; a missing string
				// becomes null.
				deepLinkBundle.putString("redeem_promotion", getIntent().getStringExtra("redeem_promotion"));
				deepLinkBundle.putBoolean("promotion_deep_link", getIntent().getBooleanExtra("promotion_deep_link", false));
				fragment.setArguments(deepLinkBundle);
				break;
			case LANGUAGE_SELECT:
				fragment = new LanguageSelectFragment();
				break;
			case COMBO_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleComboOverlay = new Bundle();
				// The combo item travels under the same "intent_pop_screen_item" key that ITEM
				// uses, but is stored as "bundle_item" for the overlay.
				bundleComboOverlay.putParcelable("bundle_item", getIntent().getParcelableExtra("intent_pop_screen_item"));
				fragment.setArguments(bundleComboOverlay);
				break;
			case COMBO_ITEM:
				fragment = getComboFragment();
				break;
			case DELIVERY_MAP_SCREEN:
				fragment = new DeliveryMapFragment();
				final Bundle deliveryMapArguments = new Bundle();
				// Missing coordinates become 0.0 latitude and longitude, and refinement defaults
				// to off.
				deliveryMapArguments.putDouble("bundle_location_latitude",
						getIntent().getDoubleExtra("bundle_location_latitude", 0));
				deliveryMapArguments.putDouble("bundle_location_longitude",
						getIntent().getDoubleExtra("bundle_location_longitude", 0));
				deliveryMapArguments.putBoolean("bundle_refine_location",
						getIntent().getBooleanExtra("bundle_refine_location", false));
				fragment.setArguments(deliveryMapArguments);
				break;
			case DISCOUNT_COUPON_SCREEN:
				fragment = new DiscountDetailsFragment();
				final Bundle discountCouponBundle = new Bundle();
				discountCouponBundle.putParcelable("bundle_discount_object",
						getIntent().getParcelableExtra("bundle_discount_object"));
				fragment.setArguments(discountCouponBundle);
				break;
			case DEMOGRAPHIC_DATA:
				// The action bar is hidden and its left icon cleared before the fragment exists,
				// so the demographic form shows full screen.
				hideActionBar();
				setActionbarIconLeft(false, 0, "", null);
				fragment = new CollectDemographicDataFragment();
				break;
			case DISCOUNT_POS_REDEMPTION_SCREEN:
				// Both POS redemption flows use DiscountPosRedemptionFragment. This one fills only
				// the discount object; the accrual case below fills only the redeem code string.
				final Discount discount = getIntent() != null ? (Discount) getIntent().getParcelableExtra("intent_discount_to_discount_redeem") : null;
				final Bundle discountPosRedemptionBundle = new Bundle();
				discountPosRedemptionBundle.putParcelable("bundle_discount_object", discount);
				fragment = new DiscountPosRedemptionFragment();
				fragment.setArguments(discountPosRedemptionBundle);
				break;
			case DISCOUNT_POS_REDEMPTION_ACCRUAL_SCREEN:
				final String loyaltyRedeemCode = getIntent() != null ? getIntent().getStringExtra("intent_discount_to_loyalty_redeem") : null;
				final Bundle discountPosAccrualRedemptionBundle = new Bundle();
				discountPosAccrualRedemptionBundle.putString("bundle_discount_to_loyalty_redeem", loyaltyRedeemCode);
				fragment = new DiscountPosRedemptionFragment();
				fragment.setArguments(discountPosAccrualRedemptionBundle);
				break;
			case DISCOUNT_ITEM:
				fragment = new DiscountItemFragment();
				final Bundle discountItemBundle = new Bundle();
				// Each of the three extras is copied only when present, so the fragment can tell
				// an absent key from a default value.
				if (getIntent() != null && getIntent().hasExtra("bundle_discount_object")) {
					discountItemBundle.putParcelable("bundle_discount_object",
							getIntent().getParcelableExtra("bundle_discount_object"));
				}
				if (getIntent() != null && getIntent().hasExtra("bundle_discount_update")) {
					discountItemBundle.putInt("bundle_discount_update",
							getIntent().getIntExtra("bundle_discount_update", -1));
				}
				if (getIntent() != null && getIntent().hasExtra("bundle_discount_preview")) {
					discountItemBundle.putBoolean("bundle_discount_preview",
							getIntent().getBooleanExtra("bundle_discount_preview", false));
				}
				fragment.setArguments(discountItemBundle);
				break;
			case NEWS_DETAILS:
				fragment = new NewsDetailsFragment();
				final Bundle bundleNewsDetails = new Bundle();
				if (getIntent() != null) {
					// Every intent extra is copied as is, including the flow extra itself.
					bundleNewsDetails.putAll(getIntent().getExtras());
				}
				fragment.setArguments(bundleNewsDetails);
				break;
			case INSTRUCTIONS:
				fragment = new InstructionsFragment();
				final Bundle bundle1 = new Bundle();
				// The caller's nested bundle becomes the fragment's arguments directly; an empty
				// bundle is used when it is missing.
				fragment.setArguments(getIntent() == null || !getIntent().hasExtra("intent_instructions_bundle") ? bundle1 : getIntent().getBundleExtra("intent_instructions_bundle"));
				break;
			case COUNTRY_SELECTION:
				fragment = new CountrySelectionFragment();
				final Bundle countrySelectionBundle = new Bundle();
				// The same pattern as INSTRUCTIONS: the nested "intent_country_selection" bundle,
				// or an empty one.
				fragment.setArguments(getIntent() == null
						|| !getIntent().hasExtra("intent_country_selection")
						? countrySelectionBundle
						: getIntent()
						.getBundleExtra("intent_country_selection"));
				break;
			// Up to six optional payment extras are copied only when present. The payment type is
			// stored under the renamed key "bundle_payment_type"; the other keys keep their names.
			case PAYPAL_DIRECT: {
				fragment = new WebPaymentFragment();
				final Bundle bundle2 = new Bundle();
				if (getIntent() != null && getIntent().hasExtra("intent_approval_url")) {
					bundle2.putString("intent_approval_url", getIntent().getStringExtra("intent_approval_url"));
				}
				if (getIntent() != null && getIntent().hasExtra("intent_payment_method_type")) {
					bundle2.putInt("bundle_payment_type",
							getIntent().getIntExtra("intent_payment_method_type", 5));
				}
				if (getIntent() != null && getIntent().hasExtra("intent_payment_processor_type")) {
					bundle2.putInt("intent_payment_processor_type",
							getIntent().getIntExtra("intent_payment_processor_type", 0));
				}
				if (getIntent() != null && getIntent().hasExtra("intent_three_d_secure")) {
					bundle2.putBoolean("intent_three_d_secure",
							getIntent().getBooleanExtra("intent_three_d_secure", false));
				}
				if (getIntent() != null && getIntent().hasExtra("intent_summary_total")) {
					bundle2.putDouble("intent_summary_total",
							getIntent().getDoubleExtra("intent_summary_total", 0.0));
				}
				if (getIntent() != null && getIntent().hasExtra("intent_params")) {
					bundle2.putString("intent_params", getIntent().getStringExtra("intent_params"));
				}
				fragment.setArguments(bundle2);
				break;
			}
			case ORDER_TYPE_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleOrderTypeOverlay = new Bundle();
				bundleOrderTypeOverlay.putParcelable(
						"bundle_discount_object",
						getIntent().getParcelableExtra("bundle_discount_object"));
				fragment.setArguments(bundleOrderTypeOverlay);
				break;
			case CYBERSOURCE_CVV: {
				fragment = new CyberSourceRecollectCVVWebFragment();
				final Bundle bundleCyberSourceCVV = new Bundle();
				bundleCyberSourceCVV.putString("bundle_cybersource_url",
						getIntent().getStringExtra("intent_cybersource_cvv"));
				fragment.setArguments(bundleCyberSourceCVV);
				break;
			}
			case ORDER_FEEDBACK:
				// The URL and timestamp come from the explicit extras when both are present,
				// otherwise from the push payload when it has a feedback URL. If neither applies,
				// the URL stays null and the timestamp stays now.
				final long now = Calendar.getInstance().getTimeInMillis();
				long timestamp = now;
				String feedbackUrl = null;
				if (getIntent() != null && getIntent().hasExtra("custom_feedback_url")
						&& getIntent().hasExtra("custom_order_feedback_timestamp")) {
					feedbackUrl = getIntent().getStringExtra("custom_feedback_url");
					timestamp = getIntent().getLongExtra("custom_order_feedback_timestamp", 0);
				} else if (null != getCustom() && getCustom().getFeedbackAppUrl() != null) {
					feedbackUrl = getCustom().getFeedbackAppUrl();
					timestamp = getCustom().getReceivedTimestamp();
				}
				final Bundle orderFeedBackBundle = new Bundle();
				orderFeedBackBundle.putString("order_feedback_key", feedbackUrl);
				// The timestamp reaches the fragment only when
				// NotificationDateHandler.olderThenThreeDays, with a limit of 3, says it is not
				// too old. With no source, the timestamp equals now and is always included.
				if (!NotificationDateHandler.olderThenThreeDays(timestamp, now, 3)) {
					orderFeedBackBundle.putLong("order_feedback_timestamp_key", timestamp);
				}
				fragment = new OrderFeedbackFragment();
				fragment.setArguments(orderFeedBackBundle);
				// Clear the pending notification message
				coreModule.setNotificationMessage(null);
				// Notify the SDK that the push notification was shown
				final PushNotificationShowListener pushListener = coreModule.getPushNotificationShownListener();
				// The SDK is told the push was shown only when a listener is registered.
				if (null != pushListener) {
					pushListener.onPushNotificationShown();
				}
				break;
			case ADD_DISCOUNT_FLOW:
				// ADD_DISCOUNT_FLOW and VIEW_DISCOUNT_FLOW both open the rewards tabs. The view
				// flow also sets "is_referral_push_flow" and clears fromAddDiscountFlow, so an
				// INTENT_ADD_DISCOUNT_FINISH result will not close it.
				fragment = new RewardsTabFragment();
				final Bundle rewardTypeBundle = new Bundle();
				rewardTypeBundle.putBoolean("rewards_tab_select",
						getIntent().getBooleanExtra("rewards_tab_select", false));
				fragment.setArguments(rewardTypeBundle);
				fromAddDiscountFlow = true;
				break;
			case VIEW_DISCOUNT_FLOW:
				fragment = new RewardsTabFragment();
				final Bundle viewDiscountsBundle = new Bundle();
				viewDiscountsBundle.putBoolean("rewards_tab_select",
						getIntent().getBooleanExtra("rewards_tab_select", false));
				viewDiscountsBundle.putBoolean("is_referral_push_flow", true);
				fragment.setArguments(viewDiscountsBundle);
				fromAddDiscountFlow = false;
				break;
			case ADD_DISCOUNT_OFFERS_FLOW:
				fragment = new RewardsTabFragment();
				fromAddDiscountFlow = true;
				final Bundle offersActiveBundle = new Bundle();
				// The rewards tab is preselected when the current deep link is of type OFFERS, and
				// not otherwise.
				offersActiveBundle.putBoolean("rewards_tab_select",
						DeepLinkUtils.getInstance().getDeepLink().getType() == DeepLinkUtils.Type.OFFERS);
				fragment.setArguments(offersActiveBundle);
				break;
			case CURBSIDE_HOW_IT_WORKS:
				fragment = new OverlayFragment();
				final Bundle bundleCurbsideHowItWorksOverlay = new Bundle();
				bundleCurbsideHowItWorksOverlay.putBoolean(
						"bundle_curbside_how_it_works", true);
				fragment.setArguments(bundleCurbsideHowItWorksOverlay);
				break;
			case SMART_ORDERS_HOW_IT_WORKS:
				fragment = new OverlayFragment();
				final Bundle bundleSmartOrdersHowItWorksOverlay = new Bundle();
				bundleSmartOrdersHowItWorksOverlay.putBoolean(
                        "bundle_smart_orders_how_it_works", true);
				fragment.setArguments(bundleSmartOrdersHowItWorksOverlay);
				break;
			case SMART_ORDERS_TURN_LOCATION:
				fragment = new SmartOrdersLocationFragment();
				break;
			case TRAVEL_TYPE_SELECTION:
				fragment = new OverlayFragment();
				final Bundle bundleTravelingTypeOverlay = new Bundle();
				bundleTravelingTypeOverlay.putBoolean(
                        "bundle_traveling_type_triptracking", true);
				// The traveling type is passed as a Serializable, possibly null.
				bundleTravelingTypeOverlay.putSerializable(
                        "bundle_traveling_type",
						getIntent().getSerializableExtra("bundle_traveling_type"));
				fragment.setArguments(bundleTravelingTypeOverlay);
				break;
			case VEHICLE_DETAILS:
				fragment = new VehicleDetailsFragment();
				break;
			case LOCATION_PERMISSION:
				fragment = new OverlayFragment();
				final Bundle bundleLocationPermissionOverlay = new Bundle();
				bundleLocationPermissionOverlay.putBoolean(
                        "bundle_location_permission", true);
				fragment.setArguments(bundleLocationPermissionOverlay);
				break;
			case CASH_AMOUNT:
				fragment = new OverlayFragment();
				final Bundle bundleCashAmount = new Bundle();
				bundleCashAmount.putBoolean(
                        "bundle_enter_cash_amount", true);
				// The same renaming as THREE_D_SECURE: "intent_summary_total" becomes
				// "bundle_summary_total", defaulting to 0.
				bundleCashAmount.putDouble("bundle_summary_total",
						getIntent().getDoubleExtra("intent_summary_total", 0));
				fragment.setArguments(bundleCashAmount);
				break;
			case LOYALTY_PROGRAM:
				fragment = new LoyaltyProgramFragment();
				break;
			case LOYALTY_CARD:
				fragment = new OverlayFragment();
				final Bundle bundleLoyaltyCard = new Bundle();
				bundleLoyaltyCard.putBoolean(
                        "bundle_loyalty_card_overlay", true);
				fragment.setArguments(bundleLoyaltyCard);
				break;
			case LOYALTY_CARD_KIOSK:
				fragment = new OverlayFragment();
				final Bundle bundleLoyaltyCardKiosk = new Bundle();
				bundleLoyaltyCardKiosk.putBoolean(
                        "bundle_loyalty_card_kiosk_overlay", true);
				// The kiosk and cash-register loyalty overlays both forward "bundle_is_scan_code",
				// defaulting to false, beside their own mode flag.
				bundleLoyaltyCardKiosk.putBoolean(
                        "bundle_is_scan_code",
						getIntent().getBooleanExtra("bundle_is_scan_code", false));
				fragment.setArguments(bundleLoyaltyCardKiosk);
				break;
			case LOYALTY_CARD_CASH_REGISTER:
				fragment = new OverlayFragment();
				final Bundle bundleLoyaltyCardOnPos = new Bundle();
				bundleLoyaltyCardOnPos.putBoolean(
                        "bundle_loyalty_card_cashz_register_overlay", true);
				bundleLoyaltyCardOnPos.putBoolean(
                        "bundle_is_scan_code",
						getIntent().getBooleanExtra("bundle_is_scan_code", false));
				fragment.setArguments(bundleLoyaltyCardOnPos);
				break;
			case RECEIPT_CODE_SCANNER:
				fragment = new ReceiptCodeScannerFragment();
				break;
			case STORE_FINDER_DISCOUNT:
				// The action bar is hidden before the store finder is built. Preview-only mode
				// defaults to false.
				hideActionBar();
				fragment = new StoreFinderFragment();
				final Bundle storeFinderDiscountBundle = new Bundle();
				storeFinderDiscountBundle.putParcelable("bundle_discount_object", getIntent().getParcelableExtra("bundle_discount_object"));
				storeFinderDiscountBundle.putBoolean("bundle_discount_venues_list_preview_only", getIntent().getBooleanExtra("bundle_discount_venues_list_preview_only", false));
				fragment.setArguments(storeFinderDiscountBundle);
				break;
			case DEMOGRAPHIC_DATA_OVERLAY:
				fragment = new OverlayFragment();
				final Bundle bundleDemographicDataOverlay = new Bundle();
				bundleDemographicDataOverlay.putBoolean("bundle_demographic_data_overlay", true);
				// A missing id is passed as -1.
				bundleDemographicDataOverlay.putLong("demographic_data_id",
						getIntent().getLongExtra("demographic_data_id", -1));
				fragment.setArguments(bundleDemographicDataOverlay);
				break;
			case REFERRAL_CODE:
				fragment = new OverlayFragment();
				final Bundle bundleReferralCodeOverlay = new Bundle();
				bundleReferralCodeOverlay.putBoolean("bundle_referral_code", true);
				fragment.setArguments(bundleReferralCodeOverlay);
				break;
			case ENTER_PROMO_CODE_MANUALLY:
				fragment = new EnterReceiptCodeFragment();
				break;
			case USE_CREDIT:
				fragment = new OverlayFragment();
				final Bundle useCreditOverlayBundle = new Bundle();
				useCreditOverlayBundle.putBoolean("bundle_use_credit", true);
				fragment.setArguments(useCreditOverlayBundle);
				break;
			case USE_CREDIT_ORDER_FLOW:
				fragment = new OverlayFragment();
				final Bundle useCreditOverlayOrderFlowBundle = new Bundle();
				// Identical to USE_CREDIT except that "bundle_is_from_create_order" is forced to
				// true.
				useCreditOverlayOrderFlowBundle.putBoolean("bundle_use_credit", true);
				useCreditOverlayOrderFlowBundle.putBoolean("bundle_is_from_create_order", true);
				fragment.setArguments(useCreditOverlayOrderFlowBundle);
				break;
			case CREDIT_AMOUNT:
				fragment = new OverlayFragment();
				final Bundle creditAmountOverlayBundle = new Bundle();
				creditAmountOverlayBundle.putBoolean("bundle_credit_amount", true);
				fragment.setArguments(creditAmountOverlayBundle);
				break;
			case USE_CREDIT_ON_CASH_REGISTER:
				fragment = new OverlayFragment();
				final Bundle useCreditCashRegisterBundle = new Bundle();
				useCreditCashRegisterBundle.putBoolean("bundle_credit_on_cash_register", true);
				fragment.setArguments(useCreditCashRegisterBundle);
				break;
			case CREDIT_AMOUNT_CASH_REGISTER:
				fragment = new OverlayFragment();
				final Bundle creditAmountCashRegisterBundle = new Bundle();
				creditAmountCashRegisterBundle.putBoolean("bundle_change_credit_on_cash_register", true);
				fragment.setArguments(creditAmountCashRegisterBundle);
				break;
			case SUCCESS_LOYALTY_CHECK_IN:
				fragment = new SuccessLoyaltyCheckInFragment();
				final Bundle successLoyaltyCheckInBundle = new Bundle();
				// Unlike the field set in onCreate, a missing points amount defaults to -1 here.
				successLoyaltyCheckInBundle.putInt("intent_check_in_success_points_amount",
						getIntent() != null ? getIntent().getIntExtra("intent_check_in_success_points_amount", -1) : -1);
				fragment.setArguments(successLoyaltyCheckInBundle);
				break;
			case LOYALTY_CARD_OVERVIEW:
				fragment = new OverlayFragment();
				final Bundle bundleLoyaltyCardOverview = new Bundle();
				bundleLoyaltyCardOverview.putBoolean(
                        "bundle_scan_loyalty_card_overlay", true);
				fragment.setArguments(bundleLoyaltyCardOverview);
				break;
			default:
				// Any flow without its own case lands on ProfileFragment.
				fragment = new ProfileFragment();
				break;
		}
		return fragment;
	}

	/**
	 * Returns the push payload stored under "custom", or null when there is no intent or no such
	 * extra. onCreate and the ORDER_FEEDBACK branch use it.
	 */
	private Custom getCustom(){
		if (getIntent() == null) {
			return null;
		}
		if (!getIntent().hasExtra("custom")) {
			return null;
		}
		return getIntent().getParcelableExtra("custom");
	}

	@Override
	protected void replaceFragment(BaseFragment fragment, Animation animation) {
		super.replaceFragment(fragment, animation);
	}

	@Override
	protected void replaceFragment(final BaseFragment fragment) {
		super.replaceFragment(fragment);
	}

	@Override
	protected void addFragment(final BaseFragment fragment, final Animation animation) {
		super.addFragment(fragment, animation);
	}

	/**
	 * The arguments are gathered from three optional sources: the item extra, the update index (-1
	 * when missing), and the nested "bundle_item" bundle that onCustomizeItem builds for combo
	 * components.
	 */
	private BaseFragment getItemFragment() {
		// Get fragment
		final BaseFragment fragment = new ItemFragment();
		final Bundle bundle = new Bundle();
		if (getIntent() != null && getIntent().hasExtra("intent_pop_screen_item")) {
			bundle.putParcelable("bundle_item", getIntent().getParcelableExtra("intent_pop_screen_item"));
		}
		if (getIntent() != null && getIntent().hasExtra("intent_pop_screen_item_update")) {
			bundle.putInt("bundle_item_update", getIntent().getIntExtra("intent_pop_screen_item_update",
					-1));
		}
		if (getIntent() != null && getIntent().hasExtra("bundle_item")) {
			final Bundle itemBundle = getIntent().getBundleExtra("bundle_item");
			// The nested bundle carries combo keys only when onCustomizeItem received an Item; the
			// validation flag is copied together with the item.
			if (itemBundle.containsKey("bundle_combo_item")) {
				bundle.putParcelable("bundle_combo_item",
						itemBundle.getParcelable("bundle_combo_item"));
				bundle.putBoolean("bundle_combo_validation",
						itemBundle.getBoolean("bundle_combo_validation"));
			}
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Mirrors getItemFragment for combo meals. Because the nested bundle is read second, its
	 * "bundle_combo_meal" replaces the direct extra when both are present.
	 */
	private BaseFragment getComboFragment() {
		// Get fragment
		final BaseFragment fragment = new ComboItemFragment();
		final Bundle bundle = new Bundle();
		if (getIntent() != null && getIntent().hasExtra("bundle_combo_meal")) {
			bundle.putParcelable("bundle_combo_meal",
					getIntent().getParcelableExtra("bundle_combo_meal"));
		}
		if (getIntent() != null && getIntent().hasExtra("bundle_combo_meal_update")) {
			bundle.putInt("bundle_combo_meal_update", getIntent()
					.getIntExtra("bundle_combo_meal_update", -1));
		}
		if (getIntent() != null && getIntent().hasExtra("bundle_item")) {
			final Bundle comboItemBundle = getIntent().getBundleExtra("bundle_item");
			if (comboItemBundle.containsKey("bundle_combo_meal")) {
				bundle.putParcelable("bundle_combo_meal",
						comboItemBundle.getParcelable("bundle_combo_meal"));
				bundle.putBoolean("bundle_discount_validation",
						comboItemBundle.getBoolean("bundle_discount_validation"));
			}
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Restyles the action bar for whichever fragment is now on top, then asks it to refresh.
	 * initViews also calls this after recreation.
	 */
	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();
		final FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
				.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
		boolean isStatusFragment = true;

		// Input and overlay fragments get no left or right icons, CommentFragment and
		// CountrySelectionFragment get a back arrow, and every other fragment gets a close button.
		if (fragment instanceof AuthSelectionFragment
				|| fragment instanceof PhoneInputFragment
				|| fragment instanceof TableInputFragment
				|| fragment instanceof OverlayFragment
				|| fragment instanceof CollectDemographicDataFragment) {
			setActionbarIconLeft(false, 0, "", null);
			setActionbarIconRight(0, "", null);
		} else if (fragment instanceof CommentFragment
				|| fragment instanceof CountrySelectionFragment) {
			setActionbarBack();
		} else {
			if (fragment instanceof StatusFragment){
				isStatusFragment = true;
			} else {
				isStatusFragment = false;
			}

			// setActionbarClose receives true only for StatusFragment.
			setActionbarClose(isStatusFragment);
		}

		// Any top fragment implementing UpdateViewCallback redraws after each back-stack change,
		// including a pop back onto it.
		if (fragment instanceof UpdateViewCallback) {
			((UpdateViewCallback) fragment).onUpdateView();
		}
	}

	/**
	 * Results are dispatched by request code, and the first matching branch wins. Several branches
	 * also require a particular result code, so a non-matching result code falls through to the
	 * later tests.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Social registration: success closes the pop-up. Any other result resets the auth
		// fragment's processing state and restores the "continue_with_facebook" text, but only
		// when that fragment is on top.
		if (requestCode == REQUEST_CODE_DATA_ADD_TO_SOCIAL_REGISTER) {
			if (resultCode == RESULT_OK) {
				finish();
			} else {
				final FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
						.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
				final Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
				if (fragment instanceof AuthSelectionFragment) {
					((AuthSelectionFragment) fragment).setProcessingBackground(false, getString(
                            "continue_with_facebook"), true);
				}
			}
		} else if (requestCode == BaseFragment.REQUEST_RECEIPT_DETAILS_SHOW) {
			// The screen closes only when data is present and it carries the receipt auth-error
			// flag set to true.
			final boolean isReceiptScanError =
					null != data
					&& data.hasExtra("intent_receipt_auth_error_happen")
					&& data.getBooleanExtra("intent_receipt_auth_error_happen", false);
			if (isReceiptScanError) {
				finish();
			}
		} else if (requestCode == BaseFragment.REQUEST_COUPON_REDEMPTION) {
			// The redemption screen started by startCouponPosRedemptionFragment always finishes
			// with RESULT_OK. Whatever comes back, this hidden host then reports OK and closes
			// too.
			setResult(RESULT_OK);
			finishActivity(RESULT_OK, null);
		} else if (requestCode == BaseFragment.REQUEST_COUPON_REDEMPTION_OVERLAY && resultCode == RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		} else if (resultCode == RESULT_OK
				&& requestCode == INTENT_ADD_DISCOUNT_FINISH) {
			if (fromAddDiscountFlow) {
				fromAddDiscountFlow = false;
				finish();
			}
		} else if (resultCode == RESULT_OK && requestCode == BaseFragment.REQUEST_ORDER_PLACED) {
			// After a store-finder order, the "no venue for address" action, or any data without a
			// special action, is passed up and closes this screen. The discount variant keeps it
			// open and lets the StoreFinderFragment on top react instead.
			if (null != data && null != data.getAction() && data.getAction().equals("no_venue_for_current_delivery_address")) {
				setResult(RESULT_OK, data);
				finishActivity();
			} else if (null != data && null != data.getAction() && data.getAction().equals("no_venue_for_current_delivery_address_discount")) {
				Fragment activeFragment = getActiveFragment();
				if (activeFragment instanceof StoreFinderFragment) {
					((StoreFinderFragment)activeFragment).noDeliveryVenueForAddress();
				}
			} else {
				setResult(RESULT_OK, data);
				finishActivity();
			}
		} else if (requestCode == BaseFragment.REQUEST_ORDER_TYPE_SELECTION
				|| requestCode == BaseFragment.REQUEST_FILTER_DISCOUNTS
				|| requestCode == BaseFragment.REQUEST_PROMO_CODE
				|| requestCode == BaseFragment.REQUEST_ORDER_AUTH) {
			// For these four request codes every fragment in the manager receives the result,
			// whatever the result code, so the fragment that started the request can handle it.
			final List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (final Fragment fragment : fragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	//region Interface ItemCoordinator

	@Override
	public void onAddCommentClicked(final Item item) {
		// CommentFragment replaces the item screen and is added to the back stack; onCommentDone
		// later pops back to the item screen.
		final BaseFragment fragment = new CommentFragment();
		final Bundle bundle = new Bundle();
		bundle.putParcelable("bundle_item", item);
		fragment.setArguments(bundle);
		replaceFragment(fragment, Animation.SLIDE_FASTER);
	}

	//endregion

	// region Interface ItemFragment.ItemCoordinator

	@Override
	public void onCommentDone(final String comment) {
		// The keyboard is hidden and the comment screen popped synchronously, so the top
		// back-stack entry is the item screen again before the lookup. The cast relies on
		// onAddCommentClicked having placed CommentFragment over an ItemFragment.
		Utils.hideKeyboard(this);
		getSupportFragmentManager().popBackStackImmediate();
		final FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
				.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
		((ItemFragment) fragment).setComment(comment);
	}

	// endregion

	// region Interface ItemFragment.ItemUpdateCoordinator

	@Override
	public void onItemUpdated() {
		// Update and add both return a bare RESULT_OK, so the caller cannot tell them apart by the
		// result alone.
		setResult(RESULT_OK);
		finish();
	}

	// endregion

	// region Interface ItemFragment.ItemAddCoordinator

	@Override
	public void onItemAdded() {
		setResult(RESULT_OK);
		finish();
	}

	// endregion

	// region Interface ConfigureOrderCoordinator

	@Override
	public void onSaveConfiguration(final int result) {
		// The result code is whatever the configuration fragment supplies, not fixed here.
		setResult(result);
		finish();
	}

	@Override
	public void onOrderTypeChangedAndItemsNotAvailableForTakeout() {
		// RESULT_CANCELED plus a flag telling the caller that the new order type left items
		// unavailable for takeout.
		final Intent intent = new Intent();
		intent.putExtra("bundle_item_not_allowed_for_takeout", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onOrderTypeChangedAndItemsNotAvailableForDineIn() {
		// The same pattern as the takeout case, flagging items unavailable for dine-in.
		final Intent intent = new Intent();
		intent.putExtra("bundle_item_not_allowed_for_dine_in", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	// endregion

	// region Interface TableInputFragment.TableInputFragmentCoordinator

	@Override
	public void onTableEntered() {
		setResult(RESULT_OK);
		finish();
	}

	// endregion

	// region Interface ComboMealFragmentCoordinator

	@Override
	public void onComboMealOrItemSelected(final ItemInterface itemInterface) {
		// A MainComboItem opens COMBO_ITEM under "bundle_combo_meal", which getComboFragment
		// reads. Anything else opens ITEM under "intent_pop_screen_item", which getItemFragment
		// reads. This screen then finishes, so the new one replaces it rather than stacking above
		// it.
		final Intent intent = new Intent(this, PopupActivity.class);
		if (itemInterface instanceof MainComboItem) {
			intent.putExtra("bundle_combo_meal", itemInterface);
			PopupFlow.COMBO_ITEM.attachTo(intent);
		} else {
			intent.putExtra("intent_pop_screen_item", itemInterface);
			PopupFlow.ITEM.attachTo(intent);
		}
		startActivity(intent);
		finish();
	}

	// endregion

	// region Interface ComboItemFragmentCoordinator

	@Override
	public void onCustomizeItem(final ItemInterface itemInterface, final boolean validation,
								final ActivityResultLauncher launcher
	) {
		// An Item travels with the combo-item keys and its validation flag; any other
		// ItemInterface travels with the combo-meal keys and the discount validation flag.
		// getItemFragment and getComboFragment unpack these from the nested "bundle_item".
		final Bundle bundle = new Bundle();
		if (itemInterface instanceof Item) {
			bundle.putParcelable("bundle_combo_item", itemInterface);
			bundle.putBoolean("bundle_combo_validation", validation);
		} else {
			bundle.putParcelable("bundle_combo_meal", itemInterface);
			bundle.putBoolean("bundle_discount_validation", validation);
		}
		final Intent intent = new Intent(this, PopupActivity.class);
		// A flow is attached only for Item or MainComboItem.
		if (itemInterface instanceof Item) {
			PopupFlow.ITEM.attachTo(intent);
		} else if (itemInterface instanceof MainComboItem) {
			PopupFlow.COMBO_ITEM.attachTo(intent);
		}
		intent.putExtra("bundle_item", bundle);
		// The caller's launcher starts the child, so the child's onItemCustomized result goes back
		// to the fragment that registered it, not through onActivityResult.
		launcher.launch(intent);
	}

	// endregion

	// region Interface ItemFragmentCoordinator

	@Override
	public void onItemCustomized(final ItemInterface itemInterface) {
		// The customised item is returned under "bundle_updated_item" to the launcher used in
		// onCustomizeItem.
		final Intent intent = new Intent();
		intent.putExtra("bundle_updated_item", itemInterface);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	// region CouponVenuesForDeliveryCoordinator

	@Override
	public void setLeftActionbarButtonColorOverlay(int color) {
		super.setLeftActionbarButtonColorOverlay(color);
	}

	// endregion

	// region CouponVenuesForDeliveryCoordinator

	@Override
	public void startCouponPosRedemptionFragment(Discount discount) {
		// The redemption screen is started for REQUEST_COUPON_REDEMPTION and this window is
		// hidden. When the child returns, onActivityResult closes this activity as well.
		Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra("intent_discount_to_discount_redeem", discount);
		PopupFlow.DISCOUNT_POS_REDEMPTION_SCREEN.attachTo(intent);
		startActivityForResult(intent, BaseFragment.REQUEST_COUPON_REDEMPTION);
		getWindow().getDecorView().setVisibility(View.GONE);
	}

	@Override
	public void onGoToCouponListOfVenuesFragment(Discount discount, boolean isPreview) {
		// REQUEST_ORDER_PLACED routes the store finder's outcome through the no-venue handling in
		// onActivityResult.
		Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra("bundle_discount_object", discount);
		intent.putExtra("bundle_discount_venues_list_preview_only", isPreview);
		PopupFlow.STORE_FINDER_DISCOUNT.attachTo(intent);
		startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
	}

	// endregion

	// region Interface CountrySelectionCoordinator

	@Override
	public void onCountrySelected(final Locale locale) {
		final Intent intent = new Intent();
		// The selected Locale is returned as a Serializable extra.
		intent.putExtra("bundle_country_locale_selected", locale);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	// region Interface DiscountCouponDetailsCoordinator

	@Override
	public void onGoToOrderTypeSelection(Discount discount) {
		final Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra("bundle_discount_object", discount);
		// A discount valid only for delivery goes straight to address entry in OrderActivity,
		// without waiting for a result. Every other mix opens the discount store finder for
		// REQUEST_ORDER_PLACED.
		if (hasOnlyDelivery(discount)) {
			goToDeliveryAddress();
		} else {
			PopupFlow.STORE_FINDER_DISCOUNT.attachTo(intent);
			startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
		}
	}

	/**
	 * True only when delivery is available and dine-in, takeout and curbside are all unavailable.
	 * For example, delivery plus takeout gives false.
	 */
	private boolean hasOnlyDelivery(final Discount discount) {
		return DiscountUtils.isDeliveryAvailable(discount)
				&& !DiscountUtils.isDineInAvailable(discount)
				&& !DiscountUtils.isTakeoutAvailable(discount)
				&& !DiscountUtils.isCurbsideAvailable(discount);
	}

	private void goToDeliveryAddress() {
		final Intent intent = new Intent(this, OrderActivity.class);
		OrderFlow.DELIVERY_ADDRESS_ENTER.attachTo(intent);
		// deliveryFlow, read in onCreate, writes its own data into the intent.
		deliveryFlow.putInBundle(intent, null);
		startActivity(intent);
	}

	// endregion

	// region Interface ConfigureOrderFragmentCoordinator

	@Override
	public void onOrderTypeSelected(final OrderType.Type orderType) {
		final Intent intent = new Intent();
		// The order type travels as its enum ordinal, so the receiver must map it back with the
		// same enum order.
		intent.putExtra("intent_order_type_selected", orderType.ordinal());
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	// region Interface WebPaymentView.WebPaymentCoordinator

	@Override
	public void onWebPaymentFinished(final Map<String, String> params, final String idealToken,
			final boolean threeDSecure) {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		// The cast lets the map go in as a Serializable extra; the caller must pass a HashMap.
		intent.putExtra("bundle_web_payment_method_params", (HashMap<String, String>) params);
		intent.putExtra("bundle_ideal_token", idealToken);
		intent.putExtra("three_d_secure", threeDSecure);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onWebPaymentCanceled() {
		final Intent intent = new Intent();
		// A cancellation still reports RESULT_OK, so callers must check "paypal_canceled" rather
		// than the result code.
		intent.putExtra("paypal_canceled", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	// region Interface PromotionsCodeFragment.AddPromoCodeClickListener

	@Override
	public void onPromoCodeEntered(long promotionId) {
		final Intent intent = new Intent();
		// finishActivity from the base class delivers the promotion id with RESULT_OK.
		intent.putExtra("redeem_promotion", promotionId);
		finishActivity(RESULT_OK, intent);
	}

	@Override
	public void onPromoCodeEnteredWithErrorOrderCountCondition() {
		final Intent intent = new Intent();
		// An order-count failure is still RESULT_OK; only this flag tells it apart from a success.
		intent.putExtra("redeem_promotion_error_order_count", true);
		finishActivity(RESULT_OK, intent);
	}

	@Override
	public void onDiscountTypeClick(DiscountType discountType) {
		// A new add-discount pop-up with the chosen type as an int replaces this one, because
		// finishActivity follows startActivity.
		final Intent intent = new Intent(this, PopupActivity.class);
		PopupFlow.ADD_DISCOUNT_FLOW.attachTo(intent);
		intent.putExtra("add_discount_type", discountType.toInt());
		startActivity(intent);
		finishActivity();
	}

	@Override
	public void onDemographicFinished() {
		// The launching intent itself is returned as the result data.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onMenuLanguageSelected(final MenuLanguage language) {
		Intent intent = new Intent();
		// Only the language code string is returned, not the MenuLanguage object.
		intent.putExtra("language_result", language.getCode());
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	//region Interface ProfileFragment

	@Override
	public void onGotoWebPayment(String approvalUrl, String idealToken) {
		// The iDEAL web payment is stacked inside this activity with the POP animation; no new
		// activity is started. The payment type is passed as the IDEAL ordinal.
		final Bundle bundle = new Bundle();
		bundle.putInt("bundle_payment_type", PaymentMethod.Type.IDEAL.ordinal());
		bundle.putString("intent_approval_url", approvalUrl);
		bundle.putString("bundle_ideal_token", idealToken);
		final BaseFragment fragment = new WebPaymentFragment();
		fragment.setArguments(bundle);
		addFragment(fragment, Animation.POP);
	}

	//endregion

	// region Interface VenueInfoFragment.ConfigurationCoordinator

	@Override
	public void onTakeoutTypeSelected(OrderType.Type takeoutType, Venue venue, Discount discount) {

		final Intent intent = new Intent();
		// The type, venue and discount are returned together so the caller can continue ordering
		// with all three.
		intent.putExtra("selected_takeout_type", takeoutType);
		intent.putExtra("selected_takeout_type_venue", venue);
		intent.putExtra("selected_takeout_type_discount", discount);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	//region Interface DiscountDetailsFragment

	@Override
	public void startDiscountOverlay(Discount discount) {
		// The overlay is started for REQUEST_COUPON_REDEMPTION_OVERLAY, and only its cancellation
		// is acted on in onActivityResult.
		Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra("bundle_discount_object_pos_redeem", discount);
		PopupFlow.DISCOUNT_OVERLAY.attachTo(intent);
		startActivityForResult(intent, BaseFragment.REQUEST_COUPON_REDEMPTION_OVERLAY);
	}

	// endregion

	@Override
	public void onTravelTypeSelected(TravelTypeModel travelTypeModel) {
		final Intent intent = new Intent();
		// The chosen travel model is returned under "bundle_traveling_model".
		intent.putExtra("bundle_traveling_model", travelTypeModel);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onOffersListFiltered(boolean isCancelled, boolean closedFilterOverlay, int sortOption) {
		final Intent intent = new Intent();
		intent.putExtra("closed_filter_overlay", closedFilterOverlay);
		intent.putExtra("sort_option", sortOption);
		// The extras are sent on both paths. For example, isCancelled true with sortOption 2
		// yields RESULT_CANCELED that still carries sort option 2.
		setResult(!isCancelled
				? RESULT_OK
				: RESULT_CANCELED, intent);
		finish();
	}

	// region AddPromoCodeCoordinator

	@Override
	public void clickPromoCode() {
		// The promo screen's result returns through REQUEST_PROMO_CODE, which onActivityResult
		// forwards to every fragment.
		final Intent intent = new Intent(this, PopupActivity.class);
		PopupFlow.PROMOTION_CODE.attachTo(intent);
		startActivityForResult(intent, BaseFragment.REQUEST_PROMO_CODE);
	}

	// endregion

	// region Interface CyberSourceRecollectCVVCoordinator

	@Override
	public void cvvRecollectionSuccess(String cvvTransientToken) {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		// The transient token is the only payload on success.
		intent.putExtra("cvv_transient_token", cvvTransientToken);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void cvvFailed(boolean cvvFail) {
		final Intent intent = new Intent();
		// A CVV failure also reports RESULT_OK; the "cvv_fail" extra carries the outcome.
		intent.putExtra("cvv_fail", cvvFail);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	// region PaymentFragmentKotlinCoordinator

	@Override
	public void onCashAmountEntered(final Double amount) {
		final Intent intent = new Intent();
		// The boxed Double is stored as a Serializable extra and may be null.
		intent.putExtra("entered_cash_amount", amount);
		setResult(RESULT_OK, intent);
		finish();
	}

	//endregion

	// region PromotionFragmentKotlinCoordinator

	@Override
	public void onEnterPromoCode() {
		final Intent intent = new Intent(this, PopupActivity.class);
		PopupFlow.PROMOTION_CODE.attachTo(intent);
		// Like clickPromoCode, but the flag makes the PROMOTION_CODE branch pass
		// "bundle_is_from_create_order" as true.
		intent.putExtra("bundle_is_from_create_order", true);
		startActivityForResult(intent, BaseFragment.REQUEST_PROMO_CODE);
	}

	// endregion

	// region EnterReceiptCodeCoordinator

	@Override
	public void onEnterPromoCodeManually() {
		final Intent intent = new Intent(this, PopupActivity.class);
		PopupFlow.ENTER_PROMO_CODE_MANUALLY.attachTo(intent);
		// This screen closes before the manual-entry screen starts, so the new one takes its place
		// rather than sitting above it.
		finishActivity();
		startActivity(intent);
	}

	// endregion

	// region SuccessLoyaltyCheckInCoordinator

	@Override
	public void onGoToSuccessLoyaltyCheckIn(int pointsAmount) {
		final Intent intent = new Intent(this, PopupActivity.class);
		// The points amount is forwarded under the same key, which the SUCCESS_LOYALTY_CHECK_IN
		// branch reads with a -1 default.
		intent.putExtra("intent_check_in_success_points_amount", pointsAmount);
		PopupFlow.SUCCESS_LOYALTY_CHECK_IN.attachTo(intent);
		finishActivity();
		startActivity(intent);
	}

	// endregion

	//region RewardsFragment

	@Override
	public void goToOffersFilter(int sortOption, boolean filterMode) {
		// The filter overlay answers through onOffersListFiltered, and the result reaches the
		// fragments through REQUEST_FILTER_DISCOUNTS forwarding.
		final Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra("filter_mode", filterMode);
		intent.putExtra("sort_option", sortOption);
		PopupFlow.OFFERS_FILTER_OVERLAY.attachTo(intent);
		startActivityForResult(intent, BaseFragment.REQUEST_FILTER_DISCOUNTS);
	}

	@Override
	public void onGoToRewards() {
		// Unlike onDiscountTypeClick, this screen stays open beneath the rewards screen.
		final Intent intent = new Intent(this, PopupActivity.class);
		PopupFlow.ADD_DISCOUNT_FLOW.attachTo(intent);
		intent.putExtra("add_discount_type", DiscountType.REWARD.toInt());
		startActivity(intent);
	}

	@Override
	public void onSelectUsePoints() {
		// RESULT_OK without data signals that points will be used.
		setResult(RESULT_OK);
		finishActivity();
	}

	// endregion

	// region  DiscountCouponDetailsCoordinator

	@Override
	public void onGoToBarcode(String code) {
		final Intent intent = new Intent(this, PopupActivity.class);
		// The code string is read back by the DISCOUNT_POS_REDEMPTION_ACCRUAL_SCREEN branch as
		// "intent_discount_to_loyalty_redeem".
		intent.putExtra("intent_discount_to_loyalty_redeem", code);
		PopupFlow.DISCOUNT_POS_REDEMPTION_ACCRUAL_SCREEN.attachTo(intent);
		startActivity(intent);
	}

	// endregion

	// region DiscountCouponDetailsCoordinator

	@Override
	public void goToDeliveryFoodspotOverlay(ActivityResultLauncher<Intent> launcher) {
		final Intent intent = new Intent(this, PopupActivity.class);
		PopupFlow.DELIVERY_FOODSPOT_OVERLAY.attachTo(intent);
		// Launched through the caller's launcher, so the overlay's result returns to that caller
		// directly.
		launcher.launch(intent);
	}

	// endregion

	// region Interface ReferralCodeBottomSheetDialogCoordinator

	@Override
	public void onReferralCodeEntered(long discountId, boolean isSwitchDialogShown) {
		final Intent intent = new Intent();
		// Only the switch-dialog flag is returned; discountId is not added to the result.
		intent.putExtra("intent_show_switch_dialog", isSwitchDialogShown);
		setResult(RESULT_OK, intent);
		finish();
	}

	// endregion

	//region checkOrderingFlow

	private void checkOrderingFlow() {
		// Runs on each resume. When the top fragment is VenueInfoFragment and
		// "discount_venue_info_stack" holds exactly two entries, the screen closes with RESULT_OK.
		// With sizes 1 or 3, or an empty stack, it stays open.
		final FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
				.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());

		if (fragment instanceof VenueInfoFragment) {
			if (!CollectionUtils.isEmpty(stackManager.getStack("discount_venue_info_stack"))) {
				if (stackManager.getStack("discount_venue_info_stack").size() == 2) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	//endregion
}
