/*
 * Shows the user's offers (promotions and, under the Menu loyalty program, coupons) in a vertical
 * list, with a horizontal sort-and-filter bar above it and a sign-in panel for guests. onAttach
 * resets the selected filters in coreModule and reads the launch arguments. onViewCreated calls
 * setData, which builds the list adapter and starts loading, and then setupFilter. Loading asks
 * for tag groups, then the order count, then the discounts. The result is filtered for the current
 * flow, shown, and stored in coreModule. Tag removals, tag toggles and results from the filter or
 * promo-code screens read that stored list back from coreModule, narrow it by the selected filters
 * there, and pass it through sortBy into the adapter.
 */
package com.dorrifen.menuwhite.fragments.discounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.menuwhite.adapters.discounts.DiscountTagAdapter;
import com.dorrifen.menuwhite.adapters.discounts.OffersAdapter;
import com.dorrifen.menuwhite.adapters.discounts.OffersFilterAdapter;
import com.dorrifen.menuwhite.callbacks.TabPositionListner;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.modelenums.TabType;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.NavigationType;
import com.dorrifen.menuwhite.models.analytics.type.OffersType;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.custom.HorizontalRecyclerView;
import com.dorrifen.menuwhite.views.elements.buttons.ButtonRounded;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.tab.TabNavigationView;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountTag;
import com.dorrifen.sdk.models.DiscountTagGroup;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountTagGroupsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Logs an analytics event on tab changes and reacts to the floating button through the two
 * listener interfaces; most data lives in coreModule, which this fragment reads and mutates.
 */
public class OffersListFragment extends BaseFragment implements TabNavigationView.TabChangeListener, TabPositionListner {

    private static final String TAG = "OffersListFragment";
    private static final float ALPHA_DELAY = 0.7f;
    private final Boolean builtIn = true;
    /**
     * Receives top/down scroll notifications from the list; while null, nothing is forwarded.
     */
    private OnScrollListener onScrollListener;
    private ParagraphView emptyListparagraph;
    private RecyclerView offersRecyclerView;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt on every load; filterListOfDiscounts replaces it with a new list, so any earlier
     * reference to it goes stale.
     */
    private List<Discount> listOfDiscounts;
    /**
     * Each successful load appends its filtered discounts to this list.
     */
    private List<Discount> initialListOfDiscounts = new ArrayList();
    private MenuProgressBar progressBar;
    private OffersAdapter offersAdapter;
    /**
     * Id of a promotion just redeemed through the promo-code screen; 0 means none. handlePromotion
     * consumes it on the next load and resets it.
     */
    private long promoId = 0;
    private ButtonRounded btnSingIn;
    /**
     * Code to redeem on a deep-link launch; it is set to an empty string when there are no
     * arguments.
     */
    private String redeemCode;
    private HorizontalRecyclerView offersFilterRecyclerView;
    private OffersFilterAdapter offersFilterAdapter;
    private MenuTextView showAllOffersText, noOffersText;
    /**
     * Visible tags from visible tag groups, rebuilt each time tag groups load and handed to the
     * filter adapter for its quick-toggle tags.
     */
    private ArrayList<DiscountTag> listofAccessibleDiscountTags;
    /**
     * Running sum of vertical scroll deltas, used to decide whether the divider under the filter
     * bar shows.
     */
    private int offersRecyclerScrollOffset = 0;
    private View dividerView;
    private MenuTextView tvNoLoginTitle;
    private MenuTextView tvNoLoginDescription;
    private ConstraintLayout nonLoggedInView;
    /**
     * isOrderingFlow is worked out in onAttach and decides which filter rules apply to loaded
     * discounts and which promo-code dialogs appear.
     */
    private boolean isDeepLinkRedeem, isOrderingFlow, isReferralPushFlow;

    /**
     * Resolved with getString(getScreenName()) as the source-page value in every analytics event
     * this fragment logs.
     */
    @Override
    public int getScreenName() {
        return R.string.analytics_offers_tab;
    }

    /**
     * The inflated view is cached in rootView, so later calls return the same view hierarchy with
     * its current state instead of inflating again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = rootView;
        if (result == null) {
            View v = inflater.inflate(com.dorrifen.menuwhite.R.layout.fragment_offers_list, container, false);
            result = rootView = initView(v);
        }
        return result;
    }

    /**
     * Binds the views and styles them, including the sign-in button shown to guests. It must run
     * before setData and setupFilter, which use the views bound here.
     */
    private View initView(View rootView) {
        offersRecyclerView = rootView.findViewById(R.id.offers_list_recycler);
        offersFilterRecyclerView = rootView.findViewById(R.id.filterComponent);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyListparagraph = rootView.findViewById(R.id.empty_list_text);
        showAllOffersText = rootView.findViewById(R.id.show_all_offers_text);
        noOffersText = rootView.findViewById(R.id.no_offers_text);
        dividerView =  rootView.findViewById(R.id.divider_view);
        dividerView.setBackgroundColor(ResourceManager.getLineDefault(getContext()));
        nonLoggedInView = rootView.findViewById(R.id.nonLoggedInView);
        tvNoLoginTitle = rootView.findViewById(R.id.tvNoLoginTitle);
        tvNoLoginDescription = rootView.findViewById(R.id.tvNoLoginDescription);
        btnSingIn = rootView.findViewById(R.id.btnSingIn);
        btnSingIn.setButtonBackgroundColor(Color.TRANSPARENT, ResourceManager.getButtonSecondaryPressed(requireContext()));
        btnSingIn.setButtonText(getString("sign_in_or_register"));
        btnSingIn.setButtonTextColor(ResourceManager.getFontDefaultColor(requireContext()));
        btnSingIn.setOnClickListener(e -> startAuthProcess());
        btnSingIn.setButtonTextStyle(6);
        // Status bar and action bar take the same default background colour as the list layout, so
        // the screen looks seamless.
        getActiveCoordinator().setStatusbarColor(com.dorrifen.menuwhite.utils.ResourceManager.getBackgroundDefault(getContext()));
        getActiveCoordinator().setActionbarColor(com.dorrifen.menuwhite.utils.ResourceManager.getBackgroundDefault(getContext()));
        // Reads offersRecyclerView's layout params, so it must stay after that view is bound
        // above.
        checkIfOpenInPopup();
        emptyListparagraph.setTitle(getString("offers_empty_state_desc"));
        emptyListparagraph.setDividerStyle(3);
        rootView.findViewById(R.id.offers_list_layout)
                .setBackgroundColor(com.dorrifen.menuwhite.utils.ResourceManager.getBackgroundDefault(getContext()));
        setBackground();
        // Outside the Menu loyalty program the list gets 20dp side padding and 72dp bottom
        // padding. With clipToPadding off, items still scroll through the padding area, and the
        // last item can scroll clear of the bottom edge.
        if (!coreModule.isMenuLoyaltyProgram()) {
            offersRecyclerView.setClipToPadding(false);
            offersRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_20), 0,
                    getResources().getDimensionPixelSize(R.dimen.margin_20), getResources().getDimensionPixelSize(R.dimen.margin_72));
        }
        return rootView;
    }


    private void setBackground() {
        offersRecyclerView.setBackgroundColor(com.dorrifen.menuwhite.utils.ResourceManager.getBackgroundDefault(getContext()));
    }

    public OffersListFragment() {
    }

    /**
     * Runs before the view exists, so the flags it reads are ready when setData decides between
     * the deep-link redeem path and a plain load.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh empty selection on each attach, so filters chosen in an earlier visit do not
        // carry over.
        coreModule.setListOfSelectedFilters(new ArrayList());
        // With no arguments, all three flags end up false and redeemCode is an empty string.
        isDeepLinkRedeem = getArguments() != null && getArguments().getBoolean("promotion_deep_link");
        isReferralPushFlow = getArguments() != null && getArguments().getBoolean("is_referral_push_flow");
        redeemCode = getArguments() != null ? getArguments().getString("redeem_promotion", "") : "";
        // Anything that is not a deep link and is not hosted in TabNavigationActivity counts as
        // the ordering flow. For example, a PopupActivity launch without the deep-link flag gives
        // isOrderingFlow true.
        isOrderingFlow = !isDeepLinkRedeem && !(getActivity() instanceof TabNavigationActivity);
    }

    /**
     * Deep-link redeem path. A guest gets a dialog whose button starts sign-in. A signed-in user
     * has the code applied, and the list reloads whether that succeeds or fails, so the new offer
     * or the unchanged list shows either way.
     */
    private void callPromotionRedeem() {

        if (!coreModule.isLoggedIn()) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(), getString("create_account_to_proceed"), null, view -> {
                getActiveCoordinator().startAuthProcess(this, false);
            });
            // The list loads at once for guests, without waiting for the dialog to be dismissed.
            callCouponsAndPromotionsApi();
        } else {
            if (redeemCode != null) {
                coreModule.applyCoupon(redeemCode,
                        response -> {
                            showDialogSuccessAddedPromoCode();
                            callCouponsAndPromotionsApi();
                        },
                        e -> {
                            ErrorHelper.handleError(getContext(), e);
                            callCouponsAndPromotionsApi();
                        });
            }

        }
    }

    /**
     * setData runs before setupFilter, so offersFilterAdapter can still be null when load
     * callbacks begin; callCouponsAndPromotionsApi checks for that.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
        setupFilter();
    }

    /**
     * Each request code triggers a different refresh. Promo codes reload and later show a dialog.
     * An accepted filter shows the filtered list. A filter cancelled without closing the overlay
     * shows the full list with the chosen sort. Coupon redemption, whatever its result, clears the
     * filters and rebuilds everything. Order auth rebuilds after sign-in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PROMO_CODE) {
            // Saved before the reload so handlePromotion can find this promotion in the new list.
            // No intent means 0, so no dialog follows.
            promoId = intent != null ? intent.getLongExtra("redeem_promotion", 0) : 0;
            Utils.hideKeyboard(getActivity());
            callCouponsAndPromotionsApi();
            if (intent != null && intent.hasExtra("redeem_promotion_error_order_count") &&
                    intent.getBooleanExtra("redeem_promotion_error_order_count", false))
                showDialogErrorOrderConditionPromoCode();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILTER_DISCOUNTS) {
            // Nothing changes if coreModule holds no filtered list.
            if (coreModule.getListOfFilteredPromotionsAndCoupons() != null)
                updateOffers(intent, true);
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_FILTER_DISCOUNTS) {
            if (intent != null && !intent.getBooleanExtra("closed_filter_overlay", false))
                updateOffers(intent, false);
        } else if (requestCode == REQUEST_COUPON_REDEMPTION) {
            // Clearing the filters and chips before setData keeps the bar consistent with the full
            // list that the reload will bring.
            coreModule.clearListOfSelectedFilters();
            offersFilterAdapter.setListOfDiscountTags(Collections.emptyList(), 0);
            updateOffers(null, false);
            setData();
        } else if (requestCode == REQUEST_ORDER_AUTH) {
            setData();
        }
    }

    /**
     * Shows the full or filtered list from coreModule with the filter chips and sort from the
     * filter screen's result. A null intent means sort option 0. The adapter gets the list, then
     * the chips update, and then sortBy replaces the adapter's list with a sorted copy.
     */
    private void updateOffers(Intent intent, boolean useFiltered) {
        List<Discount> listOfDiscounts;
        int sortOption = 0;
        if (intent != null)
            sortOption = intent.getIntExtra("sort_option", 0);
        if (useFiltered) {
            listOfDiscounts = coreModule.getListOfFilteredPromotionsAndCoupons();
        } else {
            listOfDiscounts = coreModule.getListOfPromotionsAndCoupons();
        }
        offersAdapter.setListOfDiscounts(listOfDiscounts);
        offersFilterAdapter.setListOfDiscountTags(coreModule.getListOfSelectedFilters(), sortOption);
        sortBy(sortOption, listOfDiscounts);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds a new adapter and layout manager and starts loading. It runs again after coupon
     * redemption and order auth. The guest panel is only hidden here; initNonLoggedInView is what
     * shows it.
     */
    private void setData() {
        if (coreModule.isLoggedIn())
            nonLoggedInView.setVisibility(View.GONE);
        listOfDiscounts = new ArrayList<>();
        // The last argument is true unless the host is a PopupActivity without a deep-link redeem.
        offersAdapter = new OffersAdapter(getContext(),
                getActiveCoordinator(),
                this,
                !(getActivity() instanceof PopupActivity) || isDeepLinkRedeem);

        layoutManager = new LinearLayoutManager(getContext());
        offersRecyclerView.setLayoutManager(layoutManager);
        // The RecyclerView outlives repeated setData calls, so this check keeps the 8dp bottom gap
        // from being added more than once.
        if (offersRecyclerView.getItemDecorationCount() == 0) {
            offersRecyclerView.addItemDecoration(getItemBottomDividerDecoration());
        }
        offersRecyclerView.setAdapter(offersAdapter);


        if (isDeepLinkRedeem) callPromotionRedeem();
        else callCouponsAndPromotionsApi();

        // The listener reads the layoutManager field, so it uses whichever manager the latest
        // setData call installed.
        offersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (onScrollListener != null) {

                    // Counts as "top" only when item 0 is fully visible; a partly scrolled first
                    // item reports a scroll down.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                        onScrollListener.onScrollToTop();
                    else
                        onScrollListener.onScrollDown();
                }

                // The divider appears once the list has moved down from its start. For example, dy
                // +30 then -30 gives an offset of 0, and the divider hides again.
                offersRecyclerScrollOffset += dy;
                dividerView.setVisibility(offersRecyclerScrollOffset > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The drawable is transparent, so the decoration draws nothing. It only adds an 8dp gap below
     * each item through getItemOffsets.
     */
    @Override
    protected DividerItemDecoration getItemBottomDividerDecoration() {
        DividerItemDecoration bottomDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_8);
            }
        };
        Drawable divideDrawable = new ColorDrawable(Color.TRANSPARENT);
        bottomDivider.setDrawable(divideDrawable);

        return bottomDivider;
    }

    /**
     * Each listener callback first logs an analytics event, then either opens the filter screen or
     * recomputes the list from coreModule's selected filters while keeping the current sort
     * option. The bar starts with no chips and sort option 0.
     */
    private void setupFilter() {
        offersFilterAdapter = new OffersFilterAdapter(getContext(), new OffersFilterAdapter.Listener() {
            @Override
            public void onFilterClick(int sortOptionIndex) {
                analyticsCallback.logEventData(new EventData.Builder(OffersType.VIEW_OFFERS_SORT_AND_FILTERS)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.VIEW_SORT_AND_FILTERS.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName())).build());
                goToFilterScreen(sortOptionIndex, true);
            }

            @Override
            public void onSortFilterClick(int sortOptionIndex) {
                analyticsCallback.logEventData(new EventData.Builder(OffersType.VIEW_OFFERS_SORT)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.VIEW_SORT.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName())).build());
                goToFilterScreen(sortOptionIndex, false);
            }

            @Override
            public void onRemoveTagClick(DiscountTag discountTag) {
                analyticsCallback.logEventData(new EventData.Builder(OffersType.OFFERS_REMOVE_FILTER)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.REMOVE_FILTER.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttribute(Attributes.OFFERS_FILTER.value(getApplicationContext()), discountTag.getName()).build());
                // Removes the tag by id. If no filters remain, the full stored list comes back;
                // otherwise coreModule filters the stored list by the remaining tags.
                coreModule.removeFromListOfSelectedFilters(discountTag.getId());
                int sortOption = offersFilterAdapter.getSortOption();
                List listofDiscounts;
                if (CollectionUtils.isEmpty(coreModule.getListOfSelectedFilters()))
                    listofDiscounts = coreModule.getListOfPromotionsAndCoupons();
                else
                    listofDiscounts = coreModule.filterListOfPromotionsAndCoupons(coreModule.getListOfSelectedFilters());
                offersAdapter.setListOfDiscounts(listofDiscounts);
                offersFilterAdapter.setListOfDiscountTags(coreModule.getListOfSelectedFilters(), sortOption);
                sortBy(sortOption, listofDiscounts);
            }

            // Toggles the tag in the list that coreModule returns, changing coreModule's selection
            // directly; contains and remove depend on DiscountTag equality.
            @Override
            public void onAccessibleTagClicked(DiscountTag discountTag) {
                if (!coreModule.getListOfSelectedFilters().contains(discountTag))
                    coreModule.getListOfSelectedFilters().add(discountTag);
                else
                    coreModule.getListOfSelectedFilters().remove(discountTag);
                int sortOption = offersFilterAdapter.getSortOption();
                List listofDiscounts;
                if (CollectionUtils.isEmpty(coreModule.getListOfSelectedFilters()))
                    listofDiscounts = coreModule.getListOfPromotionsAndCoupons();
                else
                    listofDiscounts = coreModule.filterListOfPromotionsAndCoupons(coreModule.getListOfSelectedFilters());
                offersAdapter.setListOfDiscounts(listofDiscounts);
                offersFilterAdapter.setListOfDiscountTags(coreModule.getListOfSelectedFilters(), sortOption);
                sortBy(sortOption, listofDiscounts);
            }
        });

        // A horizontal manager lays the chips out in one scrolling row.
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getContext());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        offersFilterRecyclerView.setLayoutManager(filterLayoutManager);
        offersFilterRecyclerView.addItemDecoration(getItemEndDividerDecoration());
        offersFilterRecyclerView.setAdapter(offersFilterAdapter);
        offersFilterAdapter.setListOfDiscountTags(Collections.emptyList(), 0);
    }

    /**
     * Same idea as the bottom divider but horizontal: a transparent drawable with an 8dp right gap
     * between chips.
     */
    private DividerItemDecoration getItemEndDividerDecoration() {
        DividerItemDecoration bottomDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = getResources().getDimensionPixelSize(R.dimen.margin_8);
            }
        };
        Drawable divideDrawable = new ColorDrawable(Color.TRANSPARENT);
        bottomDivider.setDrawable(divideDrawable);

        return bottomDivider;
    }

    /**
     * Uses the coordinator that matches the host activity. useFilter is true from the filter
     * button and false from the sort-only button.
     */
    private void goToFilterScreen(int sortOptionIndex, boolean useFilter) {
        if (getActivity() instanceof PopupActivity)
            popupCordinator.goToOffersFilter(sortOptionIndex, useFilter);
        else
            tabNavigationCoordinator.goToOffersFilter(sortOptionIndex, useFilter);
    }

    /**
     * Hides the filter bar as well as the list, so an empty load shows only the empty-state
     * paragraph.
     */
    private void showEmptyList() {
        emptyListparagraph.setVisibility(View.VISIBLE);
        offersFilterRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        offersRecyclerView.setVisibility(View.GONE);
    }

    private void callCouponsAndPromotionsApi() {
        // Loading happens in three steps: tag groups first, then the order count, then the
        // discounts. If the order count fails, 0 is used, so discounts with an order-count
        // condition are judged against zero orders. If the tag groups fail, the chain stops,
        // the progress bar is hidden and the error is shown.
        coreModule.getDiscountsTagGroups((GetDiscountTagGroupsResponse tagGroupsResponse) -> {
            // Groups are stored in coreModule before anything else, and the visible tags are then
            // taken from the same response.
            coreModule.setListOfDiscountTagGroup(tagGroupsResponse.getDiscountTagGroupList());
            listofAccessibleDiscountTags = initAccessibleDiscountTagsList(tagGroupsResponse.getDiscountTagGroupList());
            // setupFilter may not have run yet; the tags stay in listofAccessibleDiscountTags
            // either way.
            if (offersFilterAdapter != null)
                offersFilterAdapter.setListOfAccessibleTags(listofAccessibleDiscountTags);
            coreModule.getOrderCount((GetOrderCountResponse response) -> {
                getPromotionDiscounts(response.getOrderCount());
            }, e -> getPromotionDiscounts(0));
        }, e -> {
            progressBar.setVisibility(View.GONE);
            ErrorHelper.handleError(getContext(), e);
        });
    }

    /**
     * Three branches. Under the Menu loyalty program, promotions are fetched and then coupons,
     * whether or not the user is signed in. Other programs fetch promotions only for signed-in
     * users. Guests outside the Menu program get the sign-in panel. Either fetch path shows the
     * list, calls handlePromotion on the unfiltered list, filters, updates the adapter and stores
     * the result in coreModule.
     */
    private void getPromotionDiscounts(long orderCount) {
        if (coreModule.isMenuLoyaltyProgram())
            coreModule.postPromotionDiscounts((PromotionResponse promotionResponse) -> {
                coreModule.postCouponDiscounts(couponResponse -> {
                    // When the program has no coupons, the coupon list is emptied, so only
                    // promotions are merged and the empty check sees empty coupons.
                    if (!coreModule.hasCoupons() && couponResponse.getDiscounts() != null)
                        couponResponse.getDiscounts().clear();
                    offersRecyclerView.setVisibility(View.VISIBLE);
                    offersFilterRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    listOfDiscounts.clear();
                    listOfDiscounts.addAll(promotionResponse.getDiscounts());
                    if (couponResponse.getDiscounts() != null)
                        listOfDiscounts.addAll(couponResponse.getDiscounts());
                    // Runs before filtering, so a redeemed promotion is found even when the
                    // current venue or order type would filter it out, and the dialog can explain
                    // why.
                    handlePromotion();
                    // Must come before the adapter update and the store in coreModule, because it
                    // swaps listOfDiscounts for a new filtered list.
                    filterListOfDiscounts(orderCount, isOrderingFlow);
                    initialListOfDiscounts.addAll(listOfDiscounts);
                    offersAdapter.setListOfDiscounts(listOfDiscounts);
                    if (CollectionUtils.isEmpty(promotionResponse.getDiscounts()) &&
                            CollectionUtils.isEmpty(couponResponse.getDiscounts())) {
                        showEmptyList();
                    } else {
                        emptyListparagraph.setVisibility(View.GONE);
                    }
                    // Later sort and filter actions read this stored list back, so it has to be
                    // the filtered one.
                    coreModule.setListOfPromotionsAndCoupons(listOfDiscounts);
                }, e -> {
                    progressBar.setVisibility(View.GONE);
                    ErrorHelper.handleError(getContext(), e);
                });
            }, e -> {
                progressBar.setVisibility(View.GONE);
                ErrorHelper.handleError(getContext(), e);
            });
        else if (coreModule.isLoggedIn())
            coreModule.postPromotionDiscounts((PromotionResponse promotionResponse) -> {
                offersRecyclerView.setVisibility(View.VISIBLE);
                offersFilterRecyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                listOfDiscounts.clear();
                listOfDiscounts.addAll(promotionResponse.getDiscounts());
                handlePromotion();
                filterListOfDiscounts(orderCount, isOrderingFlow);
                initialListOfDiscounts.addAll(listOfDiscounts);
                offersAdapter.setListOfDiscounts(listOfDiscounts);
                if (CollectionUtils.isEmpty(promotionResponse.getDiscounts())) {
                    showEmptyList();
                } else {
                    emptyListparagraph.setVisibility(View.GONE);
                }
                coreModule.setListOfPromotionsAndCoupons(listOfDiscounts);
            }, e -> {
                progressBar.setVisibility(View.GONE);
                ErrorHelper.handleError(getContext(), e);
            });
        else {
            progressBar.setVisibility(View.GONE);
            initNonLoggedInView();
        }
    }

    /**
     * The ordering flow keeps a discount only if it passes all four checks: available at the
     * current venue, available for the current order type, meeting the order-count condition, and
     * allowed in ordering. Other flows drop ordering-only discounts and apply the order-count
     * check. For example, when the order count fetch failed, orderCount is 0.
     */
    private void filterListOfDiscounts(long orderCount, boolean isOrderingFlow) {
        if (isOrderingFlow) {
            listOfDiscounts = listOfDiscounts.stream()
                    .filter(discount -> DiscountUtils.isDiscountAvailableForVenue(discount,
                            coreModule.getCurrentVenue().getId()))
                    .filter(discount -> DiscountUtils.isOrderTypeAvailable(discount,
                            coreModule.getCurrentOrderType().getType()))
                    .filter(discount -> DiscountUtils.isOrderCountConditionFulfilled(discount,
                            orderCount))
                    .filter(DiscountUtils::isAllowedForOrderingFlow)
                    .collect(Collectors.toList());
        } else {
            listOfDiscounts = listOfDiscounts.stream()
                    .filter(discount -> !discount.shouldShowOnlyInOrderingFlow())
                    .filter(discount -> DiscountUtils.isOrderCountConditionFulfilled(discount,
                            orderCount))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Looks up the redeemed promotion by id and picks the dialog. In the ordering flow under the
     * Menu loyalty program, a wrong venue is checked first, then a wrong order type, which lists
     * the types that are allowed. Outside the ordering flow, an ordering-only offer gets the
     * use-ordering dialog. A promotion not found, or any other program, shows the success dialog.
     */
    private void handlePromotion() {
        if (promoId != 0) {
            // check promo code
            Discount discount = listOfDiscounts.stream()
                    .filter(e ->
                            e.getId() == promoId)
                    .findFirst().orElse(null);

            if (discount != null && MenuCoreModule.get().isMenuLoyaltyProgram()) {
                if (isOrderingFlow) {
                    if (!DiscountUtils.isDiscountAvailableForVenue(discount, coreModule.getCurrentVenue().getId()))
                        showDialogWrongVenueForPromoCode();
                    else if (!DiscountUtils.isOrderTypeAvailable(discount, coreModule.getCurrentOrderType().getType()))
                        showDialogWrongOrderTypeForPromoCode(DiscountUtils.getAvailableOrderTypes(getContext(), discount));
                    else
                        showDialogSuccessAddedPromoCode();
                } else {
                    if (discount.shouldShowOnlyInOrderingFlow())
                        showDialogUseOrderingFlowForPromoCode();
                    else showDialogSuccessAddedPromoCode();
                }
            } else {
                showDialogSuccessAddedPromoCode();
            }
        }
        // Reset even when nothing matched, so later reloads do not show the dialog again.
        promoId = 0;
    }

    private void showDialogSuccessAddedPromoCode() {
        // The heading string takes an emoji parameter filled from a separate resource.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                getString("hooray", new StringResourceParameter("emoji", getString(R.string.hooray_symbol))),
                getString("promotion_added_dialog_message"));
    }

    private void showDialogErrorOrderConditionPromoCode() {
        // Uses the context rather than the activity and passes an explicit ok button label.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("not_eligible_offer_dialogue_heading"),
                getString("not_eligible_offer_dialogue_paragraph"),
                getString("ok"));
    }

    private void showDialogUseOrderingFlowForPromoCode() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                getString("offer_not_available"),
                getString("offer_not_available_ordering_flow"));
    }

    private void showDialogWrongVenueForPromoCode() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                getString("offer_not_available"),
                getString("offer_not_available_restaurant"));
    }

    private void showDialogWrongOrderTypeForPromoCode(String availableOrderTypes) {
        // The list of available order types is put into the message string before the dialog is
        // built.
        String orderTypes = getString("offer_not_available_order_types", new StringResourceParameter("order_types", availableOrderTypes));
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                getString("offer_not_available"),
                orderTypes);
    }

    /**
     * Sorts a copy, so the passed list, which may be the one stored in coreModule, keeps its
     * order; null becomes an empty list. selectedOption is an index into the ViewType values. The
     * sorted copy replaces the adapter's list, and the no-results message shows when it is empty.
     */
    private void sortBy(int selectedOption, List<Discount> promotions) {
        List<Discount> sortedList;
        if (promotions != null)
            sortedList = new ArrayList(promotions);
        else
            sortedList = new ArrayList();

        DiscountTagAdapter.ViewType viewType = DiscountTagAdapter.ViewType.values()[selectedOption];

        switch (viewType) {
            // Sorts by start date with the comparator for the active program, then reverses the
            // result. Under neither program, this just reverses the incoming order.
            case SORT_BY_OPTION_RECENTLY_ADDED:
                if (coreModule.isMenuLoyaltyProgram())
                    Collections.sort(sortedList, Discount.CompareByDateFrom);
                else if (coreModule.isPunchLoyaltyProgram())
                    Collections.sort(sortedList, Discount.ComparePunchPromotionByDateFrom);

                Collections.reverse(sortedList);
                break;
            case SORT_BY_PRICE_LOW_TO_HIGH:
                Collections.sort(sortedList, Discount.CompareByPrice);
                break;
            // Reverses the CompareByPrice order. For example, if that comparator puts prices 2, 5,
            // 9 in that order, the list shows 9, 5, 2.
            case SORT_BY_PRICE_HIGH_TO_LOW:
                Collections.sort(sortedList, Discount.CompareByPrice);
                Collections.reverse(sortedList);
                break;
            case SORT_BY_OPTION_EXPIRY_DATE:
                // Earliest expiry first, and discounts with no date go last (see CompareByDateTo).
                Collections.sort(sortedList, CompareByDateTo);
                break;
        }
        // Uses the sorted copy, so an empty filter result hides the list and offers a "show all"
        // link instead.
        if (sortedList.isEmpty()) {
            showNoOffersMessage();
        } else {
            hideNoOffersMessage();
        }
        offersAdapter.setListOfDiscounts(sortedList);
    }


    /**
     * Only in PopupActivity. A deep-link redeem gets a 48dp top margin on the list; otherwise the
     * top margin is set to 0. The cast assumes the list sits in a RelativeLayout.
     */
    private void checkIfOpenInPopup() {
        if (getActivity() instanceof PopupActivity) {
            RelativeLayout.LayoutParams offersRecyclerViewLayoutParams = (RelativeLayout.LayoutParams) offersRecyclerView.getLayoutParams();
            offersRecyclerViewLayoutParams.setMargins(0, isDeepLinkRedeem ? getResources().getDimensionPixelSize(R.dimen.margin_48) : 0, 0, 0);
        }
    }

    /**
     * Only logs analytics for the new tab, with this screen as the source page and the tab's own
     * link location; it does not switch tabs.
     */
    @Override
    public void onTabChanged(TabType oldTabType, TabType newTabType) {
        NavigationType tabBarNavigationType = newTabType.getNavigationType();
        EventData.Builder eventDataBuilder = new EventData.Builder(tabBarNavigationType)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()));
        eventDataBuilder.addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), newTabType.getNavigationType().getLinkLocation(getApplicationContext()));
        analyticsCallback.logEventData(eventDataBuilder.build());

    }

    /**
     * Signed-in users get an analytics event and the promo-code entry through the coordinator that
     * matches the host activity. Guests are sent to sign in instead.
     */
    @Override
    public void onFloatingButtonClick() {
        if (coreModule.isLoggedIn()) {
            analyticsCallback.logEventData(new EventData.Builder(PromotionsType.ENTER_PROMO_CODE)
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.ENTER_PROMO_CODE_SECTION.value(getApplicationContext()))
                    .build());
            if (getActivity() instanceof PopupActivity) {
                popupCordinator.onEnterPromoCode();
            } else {
                tabNavigationCoordinator.onEnterPromoCode();
            }
        } else {
            startAuthProcess();
        }
    }

    /**
     * Keeps only visible tags inside visible groups, in their original order. For example, a
     * hidden group holding two visible tags adds nothing.
     */
    private ArrayList<DiscountTag> initAccessibleDiscountTagsList(List<DiscountTagGroup> discountTagGroupList) {
        ArrayList<DiscountTag> res = new ArrayList();
        for (DiscountTagGroup tagGroup : discountTagGroupList) {
            if (tagGroup.isVisible())
                for (DiscountTag tag : tagGroup.getDiscountTagList()) {
                    if (tag.isVisible())
                        res.add(tag);
                }
        }
        return res;
    }

    /**
     * Shows the no-results text and the "show all offers" link in place of the list. Clicking the
     * link clears all filters, resets the chips with sort option 0, and shows the full stored list
     * again.
     */
    private void showNoOffersMessage() {
        noOffersText.setVisibility(View.VISIBLE);
        showAllOffersText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.GONE);
        noOffersText.setText(getString("no_results_for_filters"));
        noOffersText.setTextColor(getResources().getColor(R.color.image_filter_dark));
        noOffersText.setContentDescription(AccessibilityHandler.get().getCallback().getEmptyFilteredOffersCell());
        noOffersText.setContentDescription(AccessibilityHandler.get().getCallback().getEmptyFilteredOffersTitleLabel());
        showAllOffersText.setText(getString("show_all_offers"));
        showAllOffersText.setTextColor(ResourceManager.getAccentDefault(getContext()));
        showAllOffersText.setContentDescription(AccessibilityHandler.get().getCallback().getEmptyFilteredOffersButton());
        showAllOffersText.setOnClickListener(e -> {
            coreModule.clearListOfSelectedFilters();
            offersFilterAdapter.setListOfDiscountTags(Collections.emptyList(), 0);
            updateOffers(null, false);
            hideNoOffersMessage();
        });
        offersRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Brings the list back and hides both message views; it does not change the divider.
     */
    private void hideNoOffersMessage() {
        noOffersText.setVisibility(View.GONE);
        showAllOffersText.setVisibility(View.GONE);
        offersRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Compares by end date, but a Promotion's expire date wins when it is not null. Missing dates
     * sort after present ones. For example, comparing a null date with a set date returns 1, so
     * the null-dated discount goes later.
     */
    public static Comparator<Discount> CompareByDateTo = (discount1, discount2) -> {
        Date date1 = discount1.getDateTo();
        Date date2 = discount2.getDateTo();
        if (discount1 instanceof Promotion && ((Promotion) discount1).getExpireDate() != null) {
            date1 = ((Promotion) discount1).getExpireDate();
        }
        if (discount2 instanceof Promotion && ((Promotion) discount2).getExpireDate() != null) {
            date2 = ((Promotion) discount2).getExpireDate();
        }

        // Two missing dates count as equal, so the stable sort keeps their relative order.
        if (date1 == null && date2 == null) return 0;
        if (date1 == null) return 1;
        if (date2 == null) return -1;

        return date1.compareTo(date2);
    };

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Reached at the end of the load path for guests; the isAdded check skips the view updates if
     * the fragment has been detached by then.
     */
    private void initNonLoggedInView() {
        if (isAdded()) {
            nonLoggedInView.setVisibility(View.VISIBLE);
            tvNoLoginTitle.setText(getString("offers_empty_state_guest_title"));
            tvNoLoginDescription.setText(getString("offers_empty_state_guest_desc"));
        }
    }

    /**
     * Shared by the sign-in button and the guest branch of the floating button; this fragment is
     * passed to the active coordinator's auth flow.
     */
    private void startAuthProcess() {
        getActiveCoordinator().startAuthProcess(this, false);
    }
}
