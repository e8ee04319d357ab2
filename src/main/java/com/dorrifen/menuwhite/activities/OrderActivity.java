/*
 * Hosts the ordering screens as fragments and implements the coordinator that those fragments call
 * to move between screens. On first creation it reads the flow from the launching intent, picks
 * the starting fragment and copies the intent's bundles into that fragment's arguments. On
 * recreation it relies on the restored back stack instead. Most navigation calls either push a
 * fragment or start PopupActivity, AuthActivity or PermissionsActivity with a flow attached. Their
 * results come back through launchers, fragments' own startActivityForResult, or onActivityResult,
 * which forwards them to the attached fragments. The top back stack entry's name is used as a
 * fragment tag to find the current screen, and that screen drives back handling, footer and action
 * bar state.
 */
package com.dorrifen.menuwhite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.callbacks.ApplicationInfoCallback;
import com.dorrifen.menuwhite.callbacks.ThreeDRedirectCallback;
import com.dorrifen.menuwhite.callbacks.UpdateViewCallback;
import com.dorrifen.menuwhite.coordinators.OrderCoordinator;
import com.dorrifen.menuwhite.extensions.FragmentExtensionsKt;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.menufragments.MenuFragment;
import com.dorrifen.menuwhite.fragments.menufragments.MenuSubcategoryFragment;
import com.dorrifen.menuwhite.fragments.news.NewsFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.ActiveOrdersStatusFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.DeliveryAddressEnterFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.FoodspotSelectionFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.OrderSummaryFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StoreFinderFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.Subcategory;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;

import java.util.List;

/**
 * Activity that hosts the order flow, including transitions between menu, order summary,
 * delivery address entry, news, foodspot selection and active order status.
 */
public class OrderActivity
        extends BaseActivity
        implements OrderCoordinator {

    /**
     * Assigned only from outside through setThreeDRedirectCallback; onNewIntent hands app-scheme
     * redirect intents to it when the Adyen processor is available.
     */
    private ThreeDRedirectCallback threeDRedirectCallback;

    /**
     * Starting screen read from the launching intent in onCreate; null when there is no intent, in
     * which case prepareFragment returns null instead of a fragment.
     */
    private OrderFlow flow;
    /**
     * Shared stack registry; this activity registers itself under a named stack in
     * prepareFragmentArgs and, conditionally, in onOrderPlaced.
     */
    private ActivityStackManager stackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before any view setup because initViews, called near the end of
        // onCreate, builds the first fragment from flow and may register with stackManager.
        flow = getIntent()  != null ? OrderFlow.detachFrom(getIntent()) : null;
        stackManager = ActivityStackManager.get();
        // Same slide pair that finish applies on the way out, so entering and leaving use one
        // animation.
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());

        super.onCreate(savedInstanceState);

        FragmentExtensionsKt.setupForAccessibility(getSupportFragmentManager());
        initViews(savedInstanceState);

        setActionbarBack();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // A null state means a fresh start, so the first fragment is built from the intent. On
        // recreation the fragment manager restores the back stack itself, and onBackStackChanged
        // only resyncs footer, action bar and onUpdateView for the restored top fragment.
        if (savedInstanceState == null) {
            BaseFragment fragment = prepareFragment();
            replaceFragment(fragment);
        } else {
            onBackStackChanged();
        }
    }

    /**
     * Maps the intent's flow to the first screen; any flow value not listed in the switch falls to
     * MenuFragment, and the chosen fragment always gets its arguments from prepareFragmentArgs.
     */
    private BaseFragment prepareFragment() {
        if (flow == null) return null;

        BaseFragment fragment;
        switch (flow) {
            case ORDER_SUMMARY:
                fragment = new OrderSummaryFragment();
                break;
            case DELIVERY_ADDRESS_ENTER:
                fragment = new DeliveryAddressEnterFragment();
                break;
            case NEWS:
                fragment = new NewsFragment();
                break;
            case FOODSPOT_SELECTION:
                fragment = new FoodspotSelectionFragment();
                break;
            case ACTIVE_ORDERS:
                fragment = new ActiveOrdersStatusFragment();
                break;
            default:
                fragment = new MenuFragment();
        }
        return prepareFragmentArgs(fragment);
    }

    /**
     * Merges up to three optional intent inputs into one argument bundle: the order flow bundle
     * first, then the delivery flow bundle, then the foodspot flag. A key present in both bundles
     * ends with the delivery bundle's value, since it is copied second. Example: if both contain
     * the same key with 1 and 2, the fragment sees 2.
     */
    private BaseFragment prepareFragmentArgs(BaseFragment fragment) {
        Bundle arguments = new Bundle();
        if (getIntent() != null) {
            if (getIntent().hasExtra("intent_order_flow_bundle")) {
                Bundle orderBundle = getIntent().getBundleExtra("intent_order_flow_bundle");
                for (String key : orderBundle.keySet()) {
                    Object value = orderBundle.get(key);
                    putInBundle(arguments, key, value);
                }
            }
            if (getIntent().hasExtra("bundle_delivery_flow")) {
                Bundle deliveryFlowBundle = getIntent().getBundleExtra("bundle_delivery_flow");
                BaseFragment.DeliveryFlow deliveryFlow = BaseFragment.DeliveryFlow.getDeliveryFlow(deliveryFlowBundle);
                // Registers this activity under "discount_stack" when the delivery flow is
                // FROM_DISCOUNT and under "order_stack" for every other delivery flow; nothing is
                // registered when the delivery bundle is absent.
                stackManager.add(deliveryFlow == BaseFragment.DeliveryFlow.FROM_DISCOUNT ?
                        "discount_stack" : "order_stack", this);
                for (String key : deliveryFlowBundle.keySet()) {
                    Object value = deliveryFlowBundle.get(key);
                    putInBundle(arguments, key, value);
                }
            }
            if(getIntent().hasExtra("bundle_foodspot_only")) {
                // Copied only when the extra exists, so a fragment can tell a missing flag apart
                // from an explicit false.
                arguments.putBoolean("bundle_foodspot_only", getIntent().getBooleanExtra("bundle_foodspot_only", false));
            }
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Copies a value by its runtime type into the matching typed put. A null value or any type not
     * checked here (arrays, lists, a Serializable that is not Parcelable) is dropped without
     * error, so such entries never reach the fragment's arguments.
     */
    private void putInBundle(Bundle bundle, String key, Object value) {
        if (value instanceof Integer) {
            bundle.putInt(key, (int) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (double)value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (boolean) value);
        } else if (value instanceof Parcelable){
            bundle.putParcelable(key, (Parcelable) value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Location updates run only between onResume and onPause, which stops them in onPause.
        coreModule.startLocationUpdates();

        // The top back stack entry, or null when the stack is empty. Its name is then used as the
        // fragment tag, so fragments must be added with their back stack name equal to their tag
        // for this lookup to find them.
        FragmentManager.BackStackEntry currentEntry = getSupportFragmentManager().getBackStackEntryCount() > 0 ?
                getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                : null;
        Fragment fragment = currentEntry != null ?
                getSupportFragmentManager().findFragmentByTag(currentEntry.getName())
                : null;
        if (fragment instanceof UpdateViewCallback) {
            ((UpdateViewCallback) fragment).onUpdateView();
        }

        // Retrieves any URI from a deep link.
        handleDeepLink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The cast requires the application object to implement ApplicationInfoCallback; any other
        // application class makes this throw ClassCastException.
        String schemeApp = ((ApplicationInfoCallback) getApplicationContext()).getApplicationScheme();
        // Only intents whose data starts with the app scheme count as payment redirects. The Adyen
        // check and the CCV check below are independent, so one intent can trigger both.
        if (intent.getData() != null && intent.getData().toString().startsWith(schemeApp)
                && coreModule.isPaymentProcessorAvailable(PaymentProcessorType.ADYEN)) {
            threeDRedirectCallback.notifyRedirectComponent(intent);
        }

        // Only the first configured processor is checked for CCV. An empty processor list is
        // skipped.
        if (intent.getData() != null && intent.getData().toString().startsWith(schemeApp)
                && !CollectionUtils.isEmpty(coreModule.getPaymentProcessorTypes())
                && coreModule.getPaymentProcessorTypes().get(0).getType() == PaymentProcessorType.CCV) {
            // Only the summary screen gets the loader flag; if any other fragment is active, the
            // CCV redirect has no visible effect here.
            Fragment fragment = getActiveFragment();
            if (fragment instanceof OrderSummaryFragment) {
                ((OrderSummaryFragment) fragment).setShouldShowLoader(true);
            }
        }
    }

    /**
     * Replaces any earlier callback, so onNewIntent always notifies the one set last.
     */
    public void setThreeDRedirectCallback(ThreeDRedirectCallback threeDRedirectCallback) {
        this.threeDRedirectCallback = threeDRedirectCallback;
    }

    @Override
    protected void onPause() {
        super.onPause();

        coreModule.stopLocationUpdates();
    }

    /**
     * Chooses back behavior from the top fragment and the one beneath it, in a fixed order. A
     * summary on top always pops normally, even above the address entry screen. Otherwise, an
     * address entry screen directly beneath closes the whole activity. Example: with the stack
     * [DeliveryAddressEnter, Menu], the second branch wins and the menu's reordering checks are
     * never reached.
     */
    @Override
    public void onBackPressed() {
        FragmentManager.BackStackEntry currentEntry = getSupportFragmentManager().getBackStackEntryCount() > 0 ?
                getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                : null;
        FragmentManager.BackStackEntry previousEntry = getSupportFragmentManager().getBackStackEntryCount() > 1 ?
                getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2)
                : null;
        Fragment currentFragment = currentEntry != null ?
                getSupportFragmentManager().findFragmentByTag(currentEntry.getName())
                : null;
        Fragment previousFragment = previousEntry != null ?
                getSupportFragmentManager().findFragmentByTag(previousEntry.getName())
                : null;

        if (currentFragment instanceof OrderSummaryFragment) {
            ((OrderSummaryFragment) currentFragment).resetActionBar();
            super.onBackPressed();
        }else if(previousFragment instanceof DeliveryAddressEnterFragment){
            finishActivity();
        }else if (currentFragment instanceof MenuFragment) {
            MenuFragment menuFragment = (MenuFragment) currentFragment;
            // In the reordering flow the cart is cleared before leaving the menu. When the cart
            // was modified, the user must confirm first; choosing cancel keeps both the cart and
            // the screen.
            if (menuFragment.isInReorderingFlow() && menuFragment.isCartModified()) {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(this,
                        getString("discard_order_modifications_dialog_title"),
                        getString("discard_order_modifications_dialog_description"),
                        getString("discard_order_modifications_dialog_cta"),
                        getString("cancel"),
                        view -> {
                            coreModule.clearCart();
                            super.onBackPressed();
                        });
            } else if (menuFragment.isInReorderingFlow()) {
                coreModule.clearCart();
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resyncs activity chrome after every stack change, including pops done through the system
     * back button.
     */
    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        FragmentManager.BackStackEntry currentEntry = getSupportFragmentManager().getBackStackEntryCount() > 0 ?
                getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                : null;
        Fragment fragment = currentEntry != null ?
                getSupportFragmentManager().findFragmentByTag(currentEntry.getName())
                : null;

        if (fragment instanceof OrderSummaryFragment) {
            // The footer is hidden while the summary is on top; nothing in this method shows it
            // again for other fragments.
            setFooterButtonVisibility(View.GONE);
        }

        if (!(fragment instanceof MenuFragment)) {
            // Clears the right action bar icon for every top fragment except the menu, including
            // an empty stack where the fragment is null.
            setActionbarIconRight(0, "", null);
        }

        if (fragment instanceof UpdateViewCallback) {
            ((UpdateViewCallback) fragment).onUpdateView();
        }
    }

    @Override
    public void replaceFragment(BaseFragment fragment, Animation animation) {
        super.replaceFragment(fragment,animation);
    }

    @Override
    protected void addFragment(BaseFragment fragment, Animation animation) {
        super.addFragment(fragment, animation);
    }

    @Override
    public void returnToHome() {
        // Pops everything above the entry named after StoreFinderFragment; flag 0 keeps that entry
        // itself. If no entry has that name, nothing is popped.
        getSupportFragmentManager().popBackStack(StoreFinderFragment.class.getName(), 0);
    }

    @Override
    public void setLeftActionbarButtonColorOverlay(int color) {
        super.setLeftActionbarButtonColorOverlay(color);
    }

    @Override
    public void onGoToWebPaymentMethod(
            int requestCode, PaymentMethod paymentMethod, String approvalUrl, BaseFragment source,
            boolean threeDSecure, double summaryTotal, String params, int paymentProcessorType) {
        // Opens the PayPal direct popup. Its result goes to the source fragment under requestCode
        // rather than to this activity's launchers.
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("intent_approval_url", approvalUrl);
        // The payment method type is sent as its enum ordinal, so the receiving side must map it
        // back using the same enum order.
        intent.putExtra("intent_payment_method_type", paymentMethod.getPaymentMethodType().ordinal());
        intent.putExtra("intent_payment_processor_type", paymentProcessorType);
        intent.putExtra("intent_three_d_secure", threeDSecure);
        intent.putExtra("intent_summary_total", summaryTotal);
        intent.putExtra("intent_params", params);
        PopupFlow.PAYPAL_DIRECT.attachTo(intent);
        source.startActivityForResult(intent, requestCode);
    }

    @Override
    public void addLocationManually(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PermissionsActivity.class);
        // Opens the permissions screen in manual-location mode; the result comes back through the
        // caller's launcher.
        intent.putExtra("MANUAL_LOCATION_FLAG", true);
        launcher.launch(intent);
    }

    @Override
    public void onGoToMenuForCouponAddingScreen(Discount discount, Venue venue) {
        MenuFragment menuFragment = new MenuFragment();
        // The venue is cleared and then replaced before the menu is pushed, so the new
        // MenuFragment works with this venue and the NEAREST directory type.
        coreModule.clearCurrentVenue();
        coreModule.setCurrentVenue(venue);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_directory_type", DirectoryType.NEAREST.name());
        bundle.putParcelable("bundle_discount_object", discount);
        menuFragment.setArguments(bundle);
        addFragment(menuFragment, Animation.SLIDE_FASTER);
    }

    @Override
    public void onGoToDeliveryMenuScreen(Discount discount, Venue venue) {
        // Removes the store finder entry and everything above it, then opens the menu in delivery
        // mode for this venue, passing 0 as the second argument.
        getSupportFragmentManager().popBackStack(StoreFinderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        onGoToMenuScreen(discount, 0 , venue, DirectoryType.DELIVERY);
    }

    @Override
    public void onGoBackToMenu() {
        // Returns to the existing menu entry and keeps it on the stack; it does nothing if no menu
        // entry is on the stack.
        getSupportFragmentManager().popBackStack(MenuFragment.class.getName(), 0);
    }

    @Override
    public void onSubcategorySelected(Subcategory subcategory, boolean isReorderingSubcategoryFlow) {
        // Pushes the subcategory screen above the menu, so back returns to the menu. The
        // reordering flag tells the subcategory screen which flow it belongs to.
        MenuSubcategoryFragment menuSubcategoryFragment = new MenuSubcategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_subcategory", subcategory);
        bundle.putBoolean("bundle_is_reordering_subcategory_flow", isReorderingSubcategoryFlow);
        bundle.putBoolean("bundle_is_reordering_subcategory_flow", isReorderingSubcategoryFlow);
        menuSubcategoryFragment.setArguments(bundle);
        addFragment(menuSubcategoryFragment, Animation.SLIDE_FASTER);
    }

    @Override
    public void onMenuItemSelected(ItemInterface itemInterface, ActivityResultLauncher<Intent> launcher) {
        Intent popupIntent = new Intent(this, PopupActivity.class);
        // Items with and without a combo meal send the same extra and differ only in the popup
        // flow attached, ITEM or COMBO_OVERLAY.
        popupIntent.putExtra("intent_pop_screen_item", itemInterface);
        PopupFlow.ITEM.attachTo(popupIntent);
        launcher.launch(popupIntent);
    }

    @Override
    public void onMenuItemWithComboMealSelected(ItemInterface itemInterface, ActivityResultLauncher<Intent> launcher) {
        Intent popupIntent = new Intent(this, PopupActivity.class);
        popupIntent.putExtra("intent_pop_screen_item", itemInterface);
        PopupFlow.COMBO_OVERLAY.attachTo(popupIntent);
        launcher.launch(popupIntent);
    }

    @Override
    public void onGoToOrderSummary(boolean isReorderingFlow) {
        // The footer is hidden 150 ms later on the main thread rather than at once;
        // onBackStackChanged also hides it once the summary becomes the top entry.
        new Handler(Looper.getMainLooper()).postDelayed(() -> setFooterButtonVisibility(View.GONE), 150);
        BaseFragment fragment = new OrderSummaryFragment();
        Bundle arguments = new Bundle();
        // The summary reads this flag, and on back the menu uses its own reordering state to
        // decide whether to clear the cart.
        arguments.putBoolean("bundle_is_reordering_flow", isReorderingFlow);
        fragment.setArguments(arguments);
        addFragment(fragment, Animation.SLIDE_FASTER);
    }

    @Override
    public void onGoToOrderTypeSelection(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.ORDER_TYPE_SELECTION.attachTo(intent);
        launcher.launch(intent);
    }

    @Override
    public void onGoToDeliveryConfigureSelection(ActivityResultLauncher<Intent> launcher,
                                                 BaseFragment.DeliveryFlow deliveryFlow,
                                                 boolean isMap) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DELIVERY_TIME_AND_ADDRESS_SELECT.attachTo(intent);
        // The delivery flow writes itself into the intent so the popup knows which delivery path
        // opened it.
        deliveryFlow.putInBundle(intent, null);
        launcher.launch(intent);
    }

    @Override
    public void onGoToDeliveryConfigureSelection(ActivityResultLauncher<Intent> launcher,
                                                 BaseFragment fragment,
                                                 int initialVenueId,
                                                 Discount discount,
                                                 BaseFragment.DeliveryFlow deliveryFlow) {
        Intent intent = new Intent(this, PopupActivity.class);
        // Unlike the other overload, this one also passes the initial venue id and the discount to
        // the popup.
        intent.putExtra("bundle_initial_venue_id", initialVenueId);
        intent.putExtra("bundle_discount_object", discount);
        PopupFlow.DELIVERY_TIME_AND_ADDRESS_SELECT.attachTo(intent);
        deliveryFlow.putInBundle(intent, null);
        launcher.launch(intent);
    }

    @Override
    public void onGoToFoodspotConfigureSelection(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.FOODSPOT_TIME_SELECT.attachTo(intent);
        launcher.launch(intent);
    }

    @Override
    public void onUpdateItem(BaseFragment fragment, ItemInterface itemInterface, int itemPosition) {
        Intent intent = new Intent(this, PopupActivity.class);
        // Picks the extra key from the item's type, and the key carries the item's cart position.
        // Example: a DiscountItem at position 2 sends "bundle_discount_update" = 2 with the
        // DISCOUNT_ITEM flow, while a plain Item uses "intent_pop_screen_item_update" with the
        // ITEM flow.
        String updateBundle = itemInterface instanceof MainComboItem ?
                "bundle_combo_meal_update" :
                itemInterface instanceof DiscountItem ? "bundle_discount_update" : "intent_pop_screen_item_update";
        intent.putExtra(updateBundle, itemPosition);
        if (itemInterface instanceof Item) {
            PopupFlow.ITEM.attachTo(intent);
        } else if (itemInterface instanceof MainComboItem) {
            PopupFlow.COMBO_ITEM.attachTo(intent);
        } else if (itemInterface instanceof DiscountItem) {
            PopupFlow.DISCOUNT_ITEM.attachTo(intent);
        }
        // The edited item comes back to the fragment under REQUEST_ITEM_UPDATE, not to this
        // activity's launchers.
        fragment.startActivityForResult(intent, BaseFragment.REQUEST_ITEM_UPDATE);
    }

    @Override
    public void onGoToLanguage(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.LANGUAGE_SELECT.attachTo(intent);
        launcher.launch(intent);
    }

    @Override
    public void onGoToPhoneInput(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.PHONE_INPUT.attachTo(intent);
        launcher.launch(intent);
    }

    @Override
    public void onOrderPlaced(Order order) {
        // Opens the status popup for the placed order. A RESULT_OK for REQUEST_ORDER_PLACED is
        // handled in onActivityResult, which closes this activity with RESULT_OK.
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.STATUS.attachTo(intent);
        intent.putExtra("intent_order_data", order.getId());

        startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
        // This activity joins "discount_venue_info_stack" only when that stack already holds
        // entries; an empty or missing stack is left untouched.
        if (!CollectionUtils.isEmpty(stackManager.getStack("discount_venue_info_stack"))) {
            stackManager.add("discount_venue_info_stack", this);
        }
    }

    @Override
    public void onPaymentMethodChange(BaseFragment fragment) {
        // Payment method selection runs in AuthActivity, marked as coming from order creation, and
        // reports back to the fragment under REQUEST_PAYMENT_METHOD_CHANGE.
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra("bundle_is_from_create_order", true);
        BaseActivity.AuthFlow.PAYMENT_METHOD_SELECTION.attachTo(intent);
        fragment.startActivityForResult(intent, BaseFragment.REQUEST_PAYMENT_METHOD_CHANGE);
    }

    @Override
    public void onCvvRecollection(BaseFragment fragment) {
        // Same route as a payment change but with the CVV recollection flow and its own request
        // code, so the fragment can tell the two results apart.
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra("bundle_is_from_create_order", true);
        BaseActivity.AuthFlow.CVV_RECOLLECTION.attachTo(intent);
        fragment.startActivityForResult(intent, BaseFragment.REQUEST_CVV_RECOLLECTION);
    }

    @Override
    public void onCartEmpty() {
        // Back navigation is posted to the main looper, so it runs after the current call returns
        // rather than inside the fragment's own callback.
        new Handler(Looper.getMainLooper()).post(this::onBackPressed);
    }

    @Override
    public void onNotificationsDisabled() {
        Intent intent = new Intent(this, PermissionsActivity.class);
        intent.putExtra("intent_permissions_notification", true);
        startActivity(intent);
    }

    @Override
    public void onAreaOrMenuNotAssigned() {
        // With more than one entry, only the top entry is popped. Otherwise a new OrderActivity is
        // started in a cleared task with no extras, and this instance finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack(null, 0);
        } else {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onGoToDeliveryMap(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DELIVERY_MAP_SCREEN.attachTo(intent);
        launcher.launch(intent);
    }

    @Override
    public void onGoToDeliveryMap(ActivityResultLauncher<Intent> launcher, double latitude, double longitude, boolean isEditing) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DELIVERY_MAP_SCREEN.attachTo(intent);
        intent.putExtra("bundle_location_latitude", latitude);
        intent.putExtra("bundle_location_longitude", longitude);
        intent.putExtra("bundle_refine_location", isEditing);
        launcher.launch(intent);
    }

    @Override
    public void onGoToDeliverAddressEnter() {
        // The address entry screen is found by its class-name tag. If it is already on the stack,
        // everything above it is popped; if not, a new one is pushed.
        Fragment activeFragment = getSupportFragmentManager().findFragmentByTag(DeliveryAddressEnterFragment.class.getName());
        if (activeFragment instanceof DeliveryAddressEnterFragment) {
            getSupportFragmentManager().popBackStack(activeFragment.getClass().getName(), 0);
        } else {
            addFragment(new DeliveryAddressEnterFragment(), Animation.SLIDE_FASTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful order placement ends this activity with RESULT_OK and no exit animation.
        // The result is still forwarded to the fragments below, because it carries no
        // address-deletion extra.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_ORDER_PLACED){
            setResult(Activity.RESULT_OK);
            finishActivity();
            // Called after finishing so the zero animation takes the place of the slide set in
            // finish.
            overridePendingTransition(0, 0);
        }

        // A result carrying the address-deletion extra is never forwarded to the fragments. It
        // closes this activity when the value is true and is ignored when it is false.
        if (data != null && data.hasExtra("extra_current_delivery_address_deleted")) {
            if (data.getBooleanExtra("extra_current_delivery_address_deleted", false)) {
                finish();
            }
        } else {
            // Forwarding the result to all attached fragments
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every exit through finish hides the keyboard and resets the order type chosen in an overlay
     * to null before the activity closes.
     */
    @Override
    public void finish() {
        Utils.hideKeyboard(this);
        coreModule.setCurrentOrderTypeFromOverlay(null);
        super.finish();
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
    }

    @Override
    public void startThreeDSecureOverlay(double summaryTotal) {
        // The 3D Secure, CyberSource CVV and cash amount overlays all report back to this activity
        // under their own request codes. onActivityResult then forwards those results to every
        // attached fragment.
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("intent_summary_total", summaryTotal);
        PopupFlow.THREE_D_SECURE.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_THREE_D_SECURE);
    }

    @Override
    public void startCyberSourceCVVOverlay(String paRequest) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("intent_cybersource_cvv", paRequest);
        PopupFlow.CYBERSOURCE_CVV.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_CYBERSOURCE_CVV);
    }

    @Override
    public void openEnterCashAmount(double summaryTotal) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("intent_summary_total", summaryTotal);
        PopupFlow.CASH_AMOUNT.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_CASH_AMOUNT_OVERLAY);
    }

    @Override
    public void onDeliveryAddressDeleted(boolean isDeleted) {
        // Reports the deletion as RESULT_CANCELED carrying the flag. An OrderActivity that
        // receives this result also finishes when the flag is true, as its onActivityResult shows.
        Intent data = new Intent();
        data.putExtra("extra_current_delivery_address_deleted", isDeleted);
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void updateOrderConfiguration() {
        // Refreshes the order type card only when the summary is the active fragment; otherwise
        // the call does nothing.
        if (getActiveFragment() instanceof OrderSummaryFragment) {
            ((OrderSummaryFragment)getActiveFragment()).updateOrderTypeConfigurationCard();
        }
    }

    @Override
    public void isCustomTabsClosed(boolean isChromeTabClosed) {
        // Stores the flag in the inherited field.
        this.isChromeTabClosed = isChromeTabClosed;
    }
}
