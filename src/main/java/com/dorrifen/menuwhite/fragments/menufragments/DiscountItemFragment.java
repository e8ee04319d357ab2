/*
 * Lets the user configure a coupon, reward or promotion as a cart entry, or preview and remove one
 * already applied. The Discount comes from the fragment arguments. initData either builds a fresh
 * DiscountItem from it or copies the cart entry at updateCartIndex, then hands that working item
 * to a DiscountItemAdapter. In add mode, fetchDiscountItemData fills the adapter from the server
 * response. The done button adds or updates the cart, opens customization for an incomplete group,
 * or, in preview mode, asks to remove the discount. Customization results come back through
 * customizeItemLauncher, and scroll position drives the action bar between transparent-over-image
 * and opaque styles.
 */
package com.dorrifen.menuwhite.fragments.menufragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.menu.DiscountItemAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.repositories.mapping.MenuController;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.models.Currency;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountGroupType;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.items.ReductionType;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DiscountItemFragment extends BaseFragment {

    private MenuButton buttonDone;
    /**
     * Working item that the adapter and both button handlers read and mutate; it is null until
     * initData runs, and in update mode it is a copy() of the cart entry, written back only
     * through updateCart.
     */
    private DiscountItem discountItem;
    private DiscountItemAdapter adapter;
    private Discount discount;
    private MenuButton buttonRemove;
    /**
     * Both flags are set in onAttach purely from the presence of argument keys, so their values
     * never change for the fragment's lifetime.
     */
    private boolean isUpdate = false;
    private boolean isPreview = false;
    private int updateCartIndex;
    /**
     * Set at the start of initData so that onResume does not run initData a second time after
     * onViewCreated already did.
     */
    private boolean isInitialized = false;
    private RecyclerView recyclerView;
    /**
     * Running sum of every vertical scroll delta since the listener was added, used as the list's
     * distance from its top.
     */
    private int scrollOffset = 0;
    private MenuController menuController;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires. Results are ignored unless the code is RESULT_OK and an
     * Intent is present. Otherwise the updated item replaces the item of the first DiscountObject
     * whose group id and id match. MENU_ITEM groups match an Item on its id. COMBO_MEAL groups
     * match a MainComboItem on its core combo item id, and only when its menu item is set. The
     * button is refreshed whether or not a match was found.
     */
    ActivityResultLauncher<Intent> customizeItemLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            ItemInterface updatedItem = result.getData().getParcelableExtra("bundle_updated_item");
                            boolean isItemFound = false;
                            for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
                                for (DiscountObject discountObject : discountGroup.getItems()) {
                                    if (discountGroup.getType() == DiscountGroupType.MENU_ITEM
                                            && updatedItem instanceof Item
                                            && discountObject.getDiscountGroupId() == ((Item) updatedItem).getDiscountGroupId()
                                            && discountObject.getId() == updatedItem.getId()) {
                                        isItemFound = true;
                                        discountObject.setItem(updatedItem);
                                        break;
                                    } else if (discountGroup.getType() == DiscountGroupType.COMBO_MEAL
                                            && updatedItem instanceof MainComboItem
                                            && discountObject.getDiscountGroupId() == ((MainComboItem) updatedItem).getDiscountGroupId()
                                            && ((MainComboItem) updatedItem).getMenuItem() != null
                                            && discountObject.getId() == ((MainComboItem) updatedItem).getCoreComboItemId()) {
                                        isItemFound = true;
                                        discountObject.setItem(updatedItem);
                                        break;
                                    }
                                }
                                // The inner break only leaves the object loop, so this flag is
                                // what stops the outer group loop after the first replacement.
                                if (isItemFound) {
                                    break;
                                }
                            }
                            handleButtonUI();
                        }
                    });

    @Override
    public int getScreenName() {
        // Any discount type other than the three handled below, as well as a null discount, falls
        // back to the empty screen name.
        if (discount == null) return R.string.analytics_empty_screen_name;

        switch (discount.getType()) {

            case COUPON:
                return R.string.analytics_coupon_configuration;

            case REWARD:
                return R.string.analytics_reward_configuration;

            case PROMOTION:
                return R.string.analytics_promotion_configuration;
        }

        return R.string.analytics_empty_screen_name;
    }

    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        if (discount == null) return super.getAnalyticsCustomAttributes();

        return Utils.getAnalyticsAttributesForDiscount(getApplicationContext(), discount);
    }

    @Override
    public void onAttach(@NonNull Context context) {

        // Assigned before super.onAttach, so getScreenName and getAnalyticsCustomAttributes
        // already see the discount if the superclass consults them during attach.
        discount = (getArguments() != null && getArguments().containsKey("bundle_discount_object")) ? getArguments().getParcelable("bundle_discount_object") : null;

        super.onAttach(context);

        // Update mode is keyed on the presence of the key, while the index is its int value. A
        // missing key gives isUpdate false and index -1; a key holding 2 gives true and 2.
        isUpdate = getArguments() != null && getArguments().containsKey("bundle_discount_update");
        updateCartIndex = getArguments() != null ? getArguments().getInt("bundle_discount_update", -1) : -1;
        isPreview = getArguments() != null && getArguments().containsKey("bundle_discount_preview");
        // Built here because coreModule is only available once the base fragment has attached.
        menuController = new MenuController(coreModule);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On a first creation, discountItem is still null here because initData runs later, so the
        // bars start in the opaque default style.
        final boolean imageIsNull =
                discountItem == null || discountItem.getImages() == null || discountItem.getImages().getThumbnailMedium() == null || discountItem.getImages().getThumbnailMedium().isEmpty();

        // Without an image the bars use the default background, no button overlay and style 1.
        // With an image they are transparent (0), the left button gets the background colour as an
        // overlay, and style 0 is used.
        popupCordinator.setStatusbarColor(imageIsNull ? ResourceManager.getBackgroundDefault(getContext()) : 0);
        popupCordinator.setStatusbarStyle(!imageIsNull);
        popupCordinator.setLeftActionbarButtonColorOverlay(imageIsNull ? 0 : ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setActionbarColor(imageIsNull ? ResourceManager.getBackgroundDefault(getContext()) : 0);
        popupCordinator.setActionbarStyle(imageIsNull ? 1 : 0);

        return initViews(inflater.inflate(R.layout.fragment_discount_item, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the restored-state path, where onViewCreated skips initData; it also waits until
        // a brand is loaded before initialising.
        if (!isInitialized && coreModule.getBrand() != null) initData();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();

        if (isFragmentVisible() || isResumed()) {

            if (coreModule.getBrand() != null) {

                // Re-applies the button text and the bar style, since theme or brand data may have
                // changed since the view was built.
                handleButtonUI();

                // Same image test as imageIsNull: style 0 when a medium thumbnail exists, 1
                // otherwise.
                popupCordinator.setActionbarStyle((discountItem != null && discountItem.getImages() != null && discountItem.getImages().getThumbnailMedium() != null && !discountItem.getImages().getThumbnailMedium().isEmpty()) ? 0 : 1);
                updateActionBar(scrollOffset);
            }
        }
    }

    private void handleButtonUI() {
        // The plain centered title is shown only when the item is not SET_PRICE, nothing is
        // selected in any group, and this is not a preview; every other case goes through
        // setButtonInfoPrice, which also handles the preview label.
        if (isValidToShowPrice() && !isPreview)
            buttonDone.setTitleCentered(isUpdate ? getString("update") : getString("add"));
        else setButtonInfoPrice();
    }

    private View initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(onScrolled());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        buttonDone = view.findViewById(R.id.button_confirm);
        buttonDone.setOnClickListener(onButtonDoneClicked());
        // Kept hidden until data is ready; initData, in update mode, or fetchDiscountItemData
        // makes it visible.
        buttonDone.setVisibility(View.GONE);
        buttonDone.setButtonContentDescription(AccessibilityHandler.get().getCallback().getCouponAddToButton());
        buttonRemove = view.findViewById(R.id.button_remove);
        buttonRemove.setTitleCentered(getString("remove"));
        buttonRemove.setButtonSecondary();
        view.findViewById(R.id.combo_item_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));

        if (isPreview) {
            buttonDone.setButtonSecondary();
            buttonDone.setButtonTitleCenterTextColor(ResourceManager.getFontDefaultColor(requireContext()));
        } else {
            buttonDone.setStyle(1);
        }

        // The remove button exists only when editing an existing cart entry.
        if (isUpdate) {
            buttonRemove.setVisibility(View.VISIBLE);
            buttonRemove.setButtonTitleCenterTextColor(ResourceManager.getFontDefaultColor(requireContext()));
            buttonRemove.setOnClickListener(onClickRemove());
        }

        return view;
    }

    private View.OnClickListener onClickRemove() {
        // Rewards and other discounts differ only in the dialog message; confirming either one
        // runs removeDiscount.
        return v -> {
            if (discountItem.getType() == DiscountType.REWARD) {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                        getString("remove_reward"),
                        null,
                        getString("remove"),
                        getString("cancel"),
                        view -> removeDiscount());
            } else {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                        getString("remove_offer"),
                        null,
                        getString("remove"),
                        getString("cancel"),
                        view -> removeDiscount());
            }
        };
    }

    private View.OnClickListener onButtonDoneClicked() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In preview the done button acts as a remove button. An active direct promo code
                // takes precedence, so the promo code is removed instead of the discount.
                if (isPreview) {

                    if (coreModule.hasDirectPromo()) {

                        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                                getString("remove_promocode_title"),
                                getString("remove_promocode_desc"),
                                getString("remove"),
                                getString("cancel"),
                                view1 -> removeDirectPromoCode());

                    } else if (discount.getType() == DiscountType.REWARD) {
                        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                                getString("remove_reward"),
                                null,
                                getString("remove"),
                                getString("cancel"),
                                view1 -> removeDiscount());
                    } else {
                        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                                getString("remove_offer"),
                                null,
                                getString("remove"),
                                getString("cancel"),
                                view1 -> removeDiscount());
                    }

                } else if (discountItem.isValidToAddToCart()) {
                    // The event is logged before the cart changes because logUpdateCartItem reads
                    // the current entry at updateCartIndex to compare it with the edited copy.
                    logUpdateCartItem();
                    if (isUpdate) {
                        coreModule.updateCart(updateCartIndex, discountItem);
                    } else {
                        coreModule.addToCart(discountItem);
                    }
                    popupCordinator.onItemAdded();
                } else {

                    // Groups with nothing selected are collected as errors. Among groups that have
                    // a selection, the first one missing mandatory choices supplies the object to
                    // customize. Errors win: customization opens only when every group has a
                    // selection. For example, if groups 3 and 7 are empty, the adapter receives
                    // [7, 3] and no customization screen opens.
                    List<Long> comboItemErrorPositions = new ArrayList<>();
                    DiscountObject discountObjectToCustomize = null;
                    for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
                        if (!discountGroup.isAtLeastOneItemSelectedInGroup()) {
                            comboItemErrorPositions.add(discountGroup.getId());
                        } else if (!discountGroup.areMandatoryItemsSelected() && discountObjectToCustomize == null) {
                            discountObjectToCustomize = discountGroup.getDiscountObjectSelected();
                        }
                    }

                    if (comboItemErrorPositions.size() > 0) {
                        Collections.sort(comboItemErrorPositions, (groupId1, groupId2) -> Long.compare(groupId2, groupId1)); // Sorts the group ids in descending order.
                        adapter.comboItemSelectionError(true, comboItemErrorPositions);
                    } else if (discountObjectToCustomize != null) {
                        popupCordinator.onCustomizeItem(discountObjectToCustomize.getItem(), false, customizeItemLauncher);
                    }

                }
            }

            // In add mode there is no current entry, so one ADD event is logged. In update mode an
            // unchanged item (equals) logs nothing, while a changed one logs REMOVE for the old
            // entry and then ADD for the new one.
            private void logUpdateCartItem() {
                DiscountItem currentCartItem = null;
                if (isUpdate)
                    currentCartItem = (DiscountItem) coreModule.getCartItem(updateCartIndex);

                Venue currentVenue = coreModule.getCurrentVenue();

                Currency currency = null;
                if (currentVenue != null)
                    currency = currentVenue.getCurrency();

                if (currentCartItem == null) {
                    logCartItemChange(discountItem, OrderType.ADD_DISCOUNT_TO_CART, currentVenue, currency);
                } else if (!discountItem.equals(currentCartItem)) {
                    logCartItemChange(currentCartItem, OrderType.REMOVE_DISCOUNT_FROM_CART, currentVenue, currency);
                    logCartItemChange(discountItem, OrderType.ADD_DISCOUNT_TO_CART, currentVenue, currency);
                }
            }

            // The link location reflects the button the user pressed, update or add. The currency
            // code falls back to an empty string when there is no venue or currency.
            private void logCartItemChange(DiscountItem discountItem, IType type, Venue venue, Currency currency) {
                LinkLocations linkLocations;

                if (isUpdate) {
                    linkLocations = LinkLocations.UPDATE_BUTTON;
                } else {
                    linkLocations = LinkLocations.ADD_BUTTON;
                }
                String linkLocation = linkLocations.value(getApplicationContext());

                analyticsCallback.logEventData(new EventData.Builder(type)
                        .addCartItem(discountItem, currency != null ? currency.getCode() : "")
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), linkLocation)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue))
                        .build());
            }
        };

    }

    private void removeDiscount() {
        // When getDiscountInCart yields an entry, it is logged and then removed from the list
        // returned by getCart; the activity finishes in either case.
        final DiscountItem discountItem = getDiscountInCart();

        if (discountItem != null) {
            final List<?> cart = coreModule.getCart();
            logDiscountRemoving(discountItem);
            cart.remove(discountItem);
        }

        popupCordinator.finishActivity();
    }

    private void removeDirectPromoCode() {
        coreModule.removeDirectPromo();
        popupCordinator.finishActivity();
    }

    private RecyclerView.OnScrollListener onScrolled() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, scrolling down 120 px and then up 40 px leaves an offset of 80.
                scrollOffset += dy;

                updateActionBar(scrollOffset);
            }
        };
    }

    private void setButtonInfoPrice() {
        // A price of 0 shows the free label, a negative price shows its absolute value formatted
        // and wrapped by getDiscountOffValue, and a positive price shows the formatted amount. For
        // example, -2.5 becomes the off-value text built from the formatted 2.5.
        float price = discountItem.getSubtotalPrice();
        String priceText = price == 0 ? getString("price_free") : CurrencyUtils.getFormattedLocalizedCurrency(Math.abs(price));
        // In preview mode no price is shown; the button only offers removal.
        if (isPreview) {
            buttonDone.setTitleCentered(getString("remove"));
        } else {
            buttonDone.setInfo(price == 0 ? StringResourceManager.get().getString("price_free") : price < 0 ? DiscountUtils.getDiscountOffValue(priceText) : priceText);
            buttonDone.setTitle(isUpdate ? getString("update") : getString("add"));
        }
    }

    // Bars stay transparent while the header image is still in view at the top of the list.
    private void updateActionBar(int scrollOffset) {
        // The header counts as covered once scrollOffset plus the bar height reaches the height of
        // the view at position 0. For example, with a toolbar height of 80 and a 300 px header,
        // the bars stay transparent until the offset reaches 220. Position 0 must be first visible
        // and an image must exist.
        int toolbarHeight = actionBarSize + statusBarSize;
        final boolean imageIsNull = discountItem == null || discountItem.getImages() == null || discountItem.getImages().getThumbnailMedium() == null || discountItem.getImages().getThumbnailMedium().isEmpty();
        int firstVisibleItem = recyclerView.getLayoutManager() != null ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : -1;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(firstVisibleItem);
        popupCordinator.setStatusbarColor(firstVisibleItem == 0 && !(scrollOffset + toolbarHeight >= (itemView != null ? itemView.getHeight() : 0)) && !imageIsNull ? 0 : ResourceManager.getBackgroundDefault(getContext()));
        // The style flag is the negation of the transparency condition used by the neighbouring
        // calls, so it is true whenever the bars are opaque.
        popupCordinator.setStatusbarStyle(firstVisibleItem != 0 || (scrollOffset + toolbarHeight >= (itemView != null ? itemView.getHeight() : 0) || imageIsNull));
        popupCordinator.setToolbarDividerVisibility(firstVisibleItem == 0 && !(scrollOffset + toolbarHeight >= (itemView != null ? itemView.getHeight() : 0)) && !imageIsNull ? View.GONE : View.VISIBLE);
        popupCordinator.setActionbarColor(firstVisibleItem == 0 && !(scrollOffset + toolbarHeight >= (itemView != null ? itemView.getHeight() : 0)) && !imageIsNull ? 0 : ResourceManager.getBackgroundDefault(getContext()));
        // The overlay is the inverse of the bar colour: the default background while transparent,
        // 0 once opaque.
        popupCordinator.setLeftActionbarButtonColorOverlay(firstVisibleItem == 0 && !(scrollOffset + toolbarHeight >= (itemView != null ? itemView.getHeight() : 0)) && !imageIsNull ? ResourceManager.getBackgroundDefault(getContext()) : 0);
        // The item name appears in the toolbar only once the header row at position 0 is no longer
        // the first visible item.
        popupCordinator.setToolbarTitle(firstVisibleItem >= 1 ? discountItem.getName(false) : "");
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh creation initialises here; on restore this is skipped and onResume initialises
        // instead, since isInitialized starts false.
        if (savedInstanceState == null) initData();

    }

    /**
     * Add mode builds a new item from the discount with no groups, while update mode copies the
     * cart entry at updateCartIndex. The adapter must be created before the duplicate check,
     * because fetchDiscountItemData and handleError rely on it and on the views already existing.
     */
    private void initData() {
        isInitialized = true;

        if (!isUpdate) {
            prepareDiscountItem(null);
        } else {
            discountItem = ((DiscountItem) coreModule.getCartItem(updateCartIndex)).copy();
        }

        setAdapter();

        List<?> discountsInCart = coreModule.getCart();
        // In add mode outside preview, an equal item already in the cart is treated as an error
        // and the screen closes. Preview and update skip this check because their item is expected
        // to be in the cart.
        if (!isUpdate && !isPreview && discountsInCart.contains(discountItem)) {
            handleError();
        } else {
            if (!isUpdate) {
                fetchDiscountItemData();
            }

            // Update mode already has its groups from the copied cart entry, so the button is
            // shown without fetching.
            if (isUpdate) buttonDone.setVisibility(View.VISIBLE);
        }
    }

    private boolean isValidToShowPrice() {
        // True only when an item exists, its reduction type is not SET_PRICE, and no group has a
        // selection.
        return discountItem != null && discountItem.getReductionType() != ReductionType.SET_PRICE && !discountItem.isSomethingSelectedInGroup();
    }

    private void fetchDiscountItemData() {
        // Discount objects are fetched only for menu loyalty programs, or punch programs whose
        // discount supports the automatic flow. This branch needs a current venue, since its id is
        // read directly. Every other case shows an empty list and the button immediately.
        if (coreModule.isMenuLoyaltyProgram() || (coreModule.isPunchLoyaltyProgram() && discount.isHasAutomaticFlowSupport())) {
            coreModule.getDiscountObjects(discount.getId(), coreModule.getCurrentVenue().getId(), coreModule.getMenuId(), false,
                    (GetDiscountObjectsResponse response) -> {
                        // A response that MenuController cannot prepare closes the screen before
                        // the adapter or button are touched.
                        if (!menuController.prepareDiscount(response.getDiscountObjects())) {
                            handleError();
                            return;
                        }
                        adapter.updateItems(response.getDiscountObjects());
                        handleButtonUI();
                        buttonDone.setVisibility(View.VISIBLE);
                    },
                    error -> handleError()
            );
        } else {
            adapter.updateItems(new ArrayList<>());
            handleButtonUI();
            buttonDone.setVisibility(View.VISIBLE);
        }

    }

    private void handleError() {
        // An empty VolleyError is passed so that local failures, such as a duplicate discount or a
        // failed preparation, reuse the shared error handling, whose callback finishes the
        // activity.
        VolleyError error = new VolleyError();
        ErrorHelper.handleError(getContext(), error, v -> popupCordinator.finishActivity());
    }

    /**
     * Overwrites the field as well as returning it; initData relies only on the field.
     */
    private DiscountItem prepareDiscountItem(List<DiscountGroup> comboItems) {
        discountItem = new DiscountItem().initiateDiscountItem(discount, comboItems);
        return discountItem;
    }

    private void setAdapter() {
        // The adapter receives the same DiscountItem instance, so its selections mutate the item
        // the done button later validates and adds.
        adapter = new DiscountItemAdapter(getContext(), discountItem, getInteractionCallback(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private DiscountItemAdapter.Interaction getInteractionCallback() {
        return new DiscountItemAdapter.Interaction() {
            @Override
            public void onCustomizeItem(DiscountObject discountObject) {
                // The customize event is logged before the customization screen opens; its result
                // returns through customizeItemLauncher.
                Context context = getApplicationContext();
                analyticsCallback.logEventData(new EventData.Builder(OrderType.CUSTOMIZE_ITEM)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), getString(getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.CUSTOMIZE_BUTTON.value(context))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplicationContext(), discountObject.getItem()))
                        .build());

                popupCordinator.onCustomizeItem(discountObject.getItem(), true, customizeItemLauncher);
            }

            @Override
            public void onItemCheckChanged() {
                if (discountItem != null) {
                    // Set-price items, and items with any group selection, show the price; the
                    // others show only the add or update title.
                    if (discountItem.getReductionType() == ReductionType.SET_PRICE || discountItem.isSomethingSelectedInGroup()) {
                        setButtonInfoPrice();
                    } else {
                        buttonDone.setTitleCentered(isUpdate ? getString("update") : getString("add"));
                    }
                }
            }

            @Override
            public void onSlideToErrorPosition(int groupPosition) {
                // Brings the group to the top of the list with a 70 dp offset.
                if (recyclerView.getLayoutManager() != null) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(groupPosition, (int) Utils.convertDpToPx(getContext(), 70f));
                }
            }
        };

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the opaque bar style and clears the button overlay, so whatever screen follows
        // does not inherit the transparent header look.
        popupCordinator.setActionbarStyle(1);
        popupCordinator.setLeftActionbarButtonColorOverlay(0);
    }

    /**
     * Mirrors logCartItemChange but always uses the remove-button location. It reads the context
     * through requireContext, so it expects the fragment to still be attached when the dialog
     * confirms.
     */
    private void logDiscountRemoving(DiscountItem discountItem) {
        Venue currentVenue = coreModule.getCurrentVenue();
        Currency currency = null;
        if (currentVenue != null)
            currency = currentVenue.getCurrency();

        analyticsCallback.logEventData(new EventData.Builder(OrderType.REMOVE_DISCOUNT_FROM_CART)
                .addCartItem(discountItem, currency != null ? currency.getCode() : "")
                .addCustomAttribute(Attributes.LINK_LOCATION.value(requireContext()), LinkLocations.REMOVE_BUTTON.value(requireContext()))
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(requireContext()), requireContext().getString(getScreenName()))
                .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(requireContext(), currentVenue))
                .build());
    }

}
