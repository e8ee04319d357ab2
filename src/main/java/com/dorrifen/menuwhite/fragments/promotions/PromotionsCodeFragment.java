/*
 * Shows the signed-in user's promotions in a list and lets them redeem a promo code, either one
 * passed in through the fragment arguments or one entered through the host activity. Each onResume
 * clears the list, shows the progress bar and then takes one of two paths: redeem the pending code
 * and then reload, or just reload. A reload posts to coreModule, expands promotions with several
 * issuances into one entry each, and hands the result to the adapter through setPromotionPadding,
 * which also hides the progress bar. Redeem results are reported through analytics events and
 * one-button alert dialogs.
 */
package com.dorrifen.menuwhite.fragments.promotions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.menuwhite.adapters.discounts.DiscountsAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.PromotionListLoader;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.IssuePromotion;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionsCodeFragment extends BaseFragment {

    /**
     * The host activity, cast in onAttach; tapping the enter-promo-code row calls it so the host
     * can open code entry.
     */
    private AddPromoCodeClickListener listener;

    /**
     * Rebuilt on every onResume and filled by the reload callback; both the item decoration and
     * setPromotionPadding read it, so it must be non-null before either runs.
     */
    private List<Promotion> discounts;
    private MenuScrollView promotionScrollView;
    private DiscountsAdapter discountsAdapter;
    private RecyclerView promotionsRecycler;
    private MenuProgressBar progressBar;
    /**
     * A code waiting to be redeemed on the next onResume; cleared to "" once a reload is posted so
     * it is redeemed only once.
     */
    private String promoCode;
    private DefaultHeadingView promotionsTitle;
    private SimpleItemView enterPromoCode;

    /**
     * Set in onAttach, which runs before onCreate, so the adapter built in onCreate gets the value
     * based on the host activity.
     */
    private boolean calledFromTabNavigation = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement AddPromoCodeClickListener makes this cast throw
        // ClassCastException.
        listener = (AddPromoCodeClickListener) context;
        calledFromTabNavigation = getActivity() instanceof TabNavigationActivity;
        // A code passed under "redeem_promotion" is kept here and redeemed in onResume; without
        // that key the code is "" and onResume only reloads the list.
        promoCode = (getArguments() != null && getArguments().containsKey("redeem_promotion")) ? String.valueOf(getArguments().getString("redeem_promotion")) : "";
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_promotions;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        discountsAdapter = new DiscountsAdapter(getContext(), false, 1, getActiveCoordinator(), this, false, calledFromTabNavigation);
        discountsAdapter.setDiscountType(DiscountType.PROMOTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return initViews(inflater.inflate(R.layout.fragment_promotions, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts from an empty list so a reload does not add entries on top of those from an
        // earlier resume.
        discounts = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);
        promotionsRecycler.setVisibility(View.GONE);

        if (!promoCode.isEmpty()) {
            handleAddingPromoCode();
        } else {
            updatePromotionList(true);
        }
    }

    private View initViews(View view) {

        DividerItemDecoration itemDecoration = getDividerItemDecoration();
        promotionsTitle = view.findViewById(R.id.promotions_title);
        enterPromoCode = view.findViewById(R.id.enterPromoCode);
        enterPromoCode.setTitle(getString("enter_promo_code"));
        promotionScrollView = view.findViewById(R.id.promotionScrollView);
        promotionsRecycler = view.findViewById(R.id.rvPromotions);
        promotionsRecycler.setHasFixedSize(true);
        promotionsRecycler.removeItemDecoration(itemDecoration);
        promotionsRecycler.addItemDecoration(itemDecoration);

        // On the first creation discounts is still null because onResume has not run yet, so the
        // list starts with a linear layout; the reload callback later switches to the two-column
        // grid when there are results.
        promotionsRecycler.setLayoutManager((discounts != null && !discounts.isEmpty()) ? getGridLayoutManager() : new LinearLayoutManager(getApplicationContext()));

        promotionsRecycler.setAdapter(discountsAdapter);

        progressBar = view.findViewById(R.id.progress_bar);

        setBackground();

        // This cast requires the host activity to be a BaseActivity.
        this.promotionScrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), getActiveCoordinator());

        this.promotionsTitle.setTitle(getString("promotions"));

        this.promotionsTitle.setDividerStyle(2);

        this.promotionsTitle.setContentDescription(AccessibilityHandler.get().getCallback().getPromotionsHeadingCell());

        this.promotionsTitle.setTitleContentDescription(AccessibilityHandler.get().getCallback().getPromotionsHeadingTitle());

        this.enterPromoCode.setDividerStyle(2);

        this.enterPromoCode.setOnClickListener(view1 -> this.clickedPromoCode());

        this.enterPromoCode.setContentDescription(AccessibilityHandler.get().getCallback().getPromotionsEnterPromoCodeCell());

        this.enterPromoCode.setTitleContentDescription(AccessibilityHandler.get().getCallback().getPromotionsEnterPromoCodeTitle());

        this.enterPromoCode.setImage(brandResourceManager.getAsset(getContext(), "promo_code"), DrawablesUtil.getIconPromoCode(getContext()));

        return view;

    }

    private void setBackground(){
        this.promotionScrollView.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        this.promotionsTitle.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        this.enterPromoCode.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        this.promotionsRecycler.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private DividerItemDecoration getDividerItemDecoration() {
        // Adds only spacing, because the drawable is set to transparent below. Each side comes
        // from the item's column parity in the two-column grid, and RTL swaps them because column
        // 0 is then on the right.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL) {
            private int getRightOffset(int p) {
                if (isRTL()) {
                    // Returns a dimension resource id, not pixels; getItemOffsets resolves it. For
                    // example, in LTR, position 3 is odd and gets margin_24 on the right, the
                    // outer edge of the right column.
                    return (p % 2 == 1) ? (R.dimen.margin_6) : (R.dimen.margin_24);
                }
                return (p % 2 == 1) ? (R.dimen.margin_24) : (R.dimen.margin_6);
            }

            private int getLeftOffset(int p) {
                if (isRTL()) {
                    return (p % 2 == 0) ? (R.dimen.margin_6) : (R.dimen.margin_24);
                }
                // Even positions form the left column in LTR and get the wider margin_24 on their
                // outer left edge. A position of -1 gives -1 % 2 == -1 in Java, so it gets
                // margin_6 on both sides.
                return (p % 2 == 0) ? (R.dimen.margin_24) : (R.dimen.margin_6);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                outRect.setEmpty();
                // With no discounts the rect stays empty, so the linear layout used for an empty
                // list has no gaps.
                if (discounts == null || discounts.isEmpty()) {
                    return;
                }
                outRect.left = getResources().getDimensionPixelSize(getLeftOffset(pos));
                outRect.right = getResources().getDimensionPixelSize(getRightOffset(pos));
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_19);
            }
        };
        itemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        return itemDecoration;
    }

    private GridLayoutManager getGridLayoutManager() {
        // Two columns, matching the parity rule in the item decoration.
        return new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
    }

    private void updatePromotionList(boolean refreshDiscountList) {

        // The network call is skipped only when coreModule reports no refresh is needed and the
        // caller passes false. In that case the current list is shown as it is.
        if (!this.coreModule.refreshPromotionsDiscountList() && !refreshDiscountList) {
            this.setPromotionPadding();
        } else {
            this.coreModule.postPromotionDiscounts((response) -> {
                // The layout is chosen from the response, before the list is filled: linear when
                // there are no promotions, the two-column grid otherwise.
                this.promotionsRecycler.setLayoutManager(response.getDiscounts().isEmpty() ? new LinearLayoutManager(getApplicationContext()) : getGridLayoutManager());
                for (Promotion promotion : response.getDiscounts()) {
                    if (promotion.getIssuances().size() > 1) {
                        // one copy of the promotion per issuance, each with its own expiry date
                        for (IssuePromotion issuePromotion : promotion.getIssuances()) {
                            // Writing the promotion to a Parcel and reading it back gives a
                            // separate Promotion object, so setting the expiry on one copy does
                            // not change the others or the original.
                            Parcel parcel = Parcel.obtain();
                            parcel.writeValue(promotion);
                            parcel.setDataPosition(0);
                            Promotion copiedPromotion = (Promotion) parcel.readValue(Promotion.class.getClassLoader());
                            parcel.recycle();
                            if (isPromoExpiryExists(promotion, issuePromotion)) {
                                // A multi-issuance expiry is converted using the brand's timezone
                                // offset; the single-issuance path below uses getExpireAt as it
                                // stands.
                                copiedPromotion.setExpireDate(DateUtils.getDateWithUTC(this.coreModule.getBrand().getTimezone().getOffset(), issuePromotion.getExpireAt()));
                            }
                            this.discounts.add(copiedPromotion);
                        }
                    } else {
                        // This branch also covers an issuance list of size zero, where the
                        // promotion keeps its own expiry date.
                        if (promotion.getIssuances() != null && !promotion.getIssuances().isEmpty() && promotion.getIssuances().get(0) != null) {
                            promotion.setExpireDate(promotion.getIssuances().get(0).getExpireAt());
                        }
                        discounts.add(promotion);
                    }
                }
                // Hands the full expanded list to the loader before it is shown.
                PromotionListLoader.get(getApplicationContext()).update(this.discounts);
                this.setPromotionPadding();
            }, (e) -> this.setPromotionPadding());
        }
        // Runs right after the request is posted, not when it completes, so a pending code is
        // cleared even while the reload is still in progress.
        this.promoCode = "";
    }

    private boolean isPromoExpiryExists(Promotion promotion, IssuePromotion issuePromotion) {
        return promotion != null && issuePromotion != null && issuePromotion.getExpireAt() != null;
    }

    private void setPromotionPadding() {
        // A non-empty list gets a top gap of margin_19 above the first row; an empty list gets no
        // padding.
        if (!this.discounts.isEmpty()) {
            this.promotionsRecycler.setPadding(0, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_19), 0, 0);
        } else {
            this.promotionsRecycler.setPadding(0, 0, 0, 0);
        }
        // This is where every reload ends, including failures, so it also swaps the progress bar
        // for the list.
        this.discountsAdapter.setDiscountList(this.discounts);
        this.progressBar.setVisibility(View.GONE);
        this.promotionsRecycler.setVisibility(View.VISIBLE);
    }

    private void clickedPromoCode() {

        // Code entry needs both a host listener and a signed-in user; otherwise the user is asked
        // to create an account instead.
        if (this.listener != null && this.coreModule.isLoggedIn()) {
            analyticsCallback.logEventData(new EventData.Builder(PromotionsType.ENTER_PROMO_CODE)
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.ENTER_PROMO_CODE_SECTION.value(getApplicationContext()))
                    .build());
            this.listener.clickPromoCode();
        } else {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(), getString("create_account_to_proceed"), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the same success dialog as handleSuccess when code entry returns RESULT_OK, and
        // hides the keyboard left open by that entry.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PROMO_CODE) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                    getString("hooray", new StringResourceParameter("emoji", getString(R.string.hooray_symbol))),
                    getString("promotion_added_dialog_message"));
            Utils.hideKeyboard(getActivity());
        }
    }

    private void handleAddingPromoCode() {

        if (coreModule.isLoggedIn()) {
            // The code is sent in upper case. Both callbacks end in a reload, so the list reflects
            // the outcome either way.
            this.coreModule.applyCoupon(this.promoCode.toUpperCase(), this::handleSuccess, this::handleError);
        } else {
            // A signed-out user cannot redeem, so the pending code is dropped and the normal list
            // is loaded instead.
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(), getString("create_account_to_proceed"), null);
            this.progressBar.setVisibility(View.GONE);
            this.promoCode = "";
            this.updatePromotionList(true);
        }
    }

    private void handleSuccess(AddPromotionResponse response) {
        // Logs a confirm-promo-code event with the success attribute set to true; parseErrorCode
        // logs the same event with false.
        EventData.Builder builder = new EventData.Builder(PromotionsType.CONFIRM_PROMO_CODE);
        builder.addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.CONFIRM_BUTTON.value(getApplicationContext()))
                .addCustomAttribute(Attributes.SUCCESS.value(getApplicationContext()), Attributes.SUCCESS_TRUE.value(getApplicationContext()));
        analyticsCallback.logEventData(builder.build());
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                getString("hooray", new StringResourceParameter("emoji", getString(R.string.hooray_symbol))),
                getString("promotion_added_dialog_message"));

        this.updatePromotionList(true);
    }

    private void handleError(VolleyError error) {
        // The failure is reported before the reload, and the list is reloaded even though nothing
        // was added.
        this.parseErrorCode(error);
        this.updatePromotionList(true);
    }

    private void parseErrorCode(VolleyError error) {
        EventData.Builder builder = new EventData.Builder(PromotionsType.CONFIRM_PROMO_CODE);
        builder.addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.CONFIRM_BUTTON.value(getApplicationContext()))
                .addCustomAttribute(Attributes.SUCCESS.value(getApplicationContext()), Attributes.SUCCESS_FALSE.value(getApplicationContext()));
        analyticsCallback.logEventData(builder.build());
        // Without a response body there is nothing to parse, so a generic error title and message
        // are shown.
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(), getString("generic_error_title"), getString("generic_error_message"));
            return;
        }
        ErrorResponse errorResponse = GsonRequest.buildErrorResponse(error.networkResponse);
        // Shows the server's info-message title under a generic error title; if the body does not
        // parse into a title, no dialog is shown.
        if (errorResponse != null && errorResponse.getInfoMessage() != null && errorResponse.getInfoMessage().getTitle() != null) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(), getString("generic_error_title"), errorResponse.getInfoMessage().getTitle());
        }
    }


    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface AddPromoCodeClickListener {
        void clickPromoCode();
    }
}
