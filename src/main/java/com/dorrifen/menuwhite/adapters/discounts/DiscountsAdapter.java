/*
 * Builds a RecyclerView list of discounts from a flat list of typed rows: an optional heading and
 * loading indicator at the top, one row per discount, and an "empty" paragraph when a vertical
 * list receives an empty list. The constructor seeds the heading and progress rows, and
 * setDiscountList replaces the discount rows and swaps progress for content. The view-type integer
 * carried by each row chooses which view onCreateViewHolder builds. Binding fills each discount
 * row from its concrete subtype, and a click listener routes the user to a future-date dialog,
 * sign-in, the cart, an adding screen or a details screen, logging analytics on the way.
 */
package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.venueviews.CompactVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.VenueView;
import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The <code>RecyclerView.Adapter</code> that lists discounts, with an optional header, progress and empty paragraph.
 */
public class DiscountsAdapter extends RecyclerView.Adapter<DiscountsAdapter.ViewHolder> {

    /**
     * Used to build every row view and to resolve analytics attribute strings.
     */
    protected Context context;
    /**
     * Only a RecyclerView.VERTICAL list gets the heading, progress and empty-paragraph rows, and
     * vertical rows allow two title lines instead of one.
     */
    private int orientation;
    private int windowsWidth;

    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private BaseFragment baseFragment;
    private BaseCoordinator coordinator;

    /**
     * Chooses the empty-paragraph text and its accessibility label; it is read when the paragraph
     * view is created, not when it is bound, so set it before setDiscountList adds that row.
     */
    private DiscountType discountType = DiscountType.COUPON;

    /**
     * Rows in display order: HEADER, then PROGRESS, then ITEM rows, then PARAGRAPH, any of them
     * absent. Because Data.equals compares only the view type, contains, indexOf and remove here
     * match the first row of that type, ignoring its discount.
     */
    protected List<Data> data;
    /**
     * The last list passed to setDiscountList, kept as given and possibly null, for getItems and
     * getPositionInList.
     */
    private List<? extends Discount> items;

    /**
     * Passed through to the details screen when a click navigates there.
     */
    private boolean startedOutTabNavigation;
    /**
     * True sends every allowed click to the details screen and tags analytics with the
     * discount-list link location; false runs the ordering flow that can add a discount to the
     * cart.
     */
    private boolean startedFromTab;

    private long lastTimeClicked = 0;

    public DiscountsAdapter(Context context, boolean showHeader, int orientation, BaseCoordinator coordinator, BaseFragment baseFragment, boolean startedOutTabNavigation, boolean startedFromTab) {
        this.context = context;
        this.orientation = orientation;
        this.windowsWidth = Utils.getScreenWidth();
        this.baseFragment = baseFragment;
        this.coordinator = coordinator;
        this.startedOutTabNavigation = startedOutTabNavigation;
        this.startedFromTab = startedFromTab;

        data = new ArrayList<>();

        // The heading needs both a vertical list and showHeader.
        if (orientation == RecyclerView.VERTICAL && showHeader) {
            data.add(new Data(ViewType.HEADER));
        }

        // Matches by type only, so this is true exactly when the heading was added above; a list
        // without a heading never shows the progress row.
        if (data.contains(new Data(ViewType.HEADER))) {
            data.add(new Data(ViewType.PROGRESS));
        }

        notifyDataSetChanged();
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    /**
     * A null list means still loading: no rows are added and progress stays. A non-null list
     * removes progress, and an empty one in a vertical list adds the paragraph. Example: rows
     * [HEADER, PROGRESS] and two coupons give [HEADER, ITEM, ITEM]; an empty list afterwards gives
     * [HEADER, PARAGRAPH].
     */
    public void setDiscountList(List<? extends Discount> discountList) {
        this.items = discountList;

        // Drops the old discount rows, and anything after them, before the new ones are appended.
        clearItemsFromData();
        // Clears a paragraph left by an earlier empty list even when there were no discount rows
        // to clear.
        data.remove(new Data(ViewType.PARAGRAPH));

        // A null list is iterated as empty, so no rows are added.
        for (Discount discount : discountList != null ? discountList : Arrays.<Discount>asList()) {
            data.add(new Data(ViewType.ITEM).setDiscount(discount));
        }

        // The contains check keeps at most one paragraph row.
        if (orientation == RecyclerView.VERTICAL
                && discountList != null
                && discountList.isEmpty()
                && !data.contains(new Data(ViewType.PARAGRAPH))) {
            data.add(new Data(ViewType.PARAGRAPH));
        }

        // Any non-null answer, even an empty one, ends the loading state.
        if (discountList != null) {
            data.remove(new Data(ViewType.PROGRESS));
        }

        if (discountList != null && !discountList.isEmpty()) {
            data.remove(new Data(ViewType.PARAGRAPH));
        }

        notifyDataSetChanged();
    }

    public List<? extends Discount> getItems() {
        return items;
    }

    /**
     * Removes every row from the first ITEM row to the end and returns that start index; with no
     * ITEM rows nothing is removed and the index of HEADER is returned, or -1 without a heading.
     * Example: [HEADER, ITEM, ITEM, PARAGRAPH] becomes [HEADER] and 1 is returned.
     */
    private int clearItemsFromData() {
        Data target = new Data(ViewType.ITEM);
        int position = data.indexOf(data.contains(target) ? target : new Data(ViewType.HEADER));

        if (data.contains(target)) {
            List<Data> forRemove = new ArrayList<>();
            for (int i = position; i < data.size(); i++) {
                forRemove.add(data.get(i));
            }
            // removeAll matches through Data.equals, so it drops every row of each type found in
            // forRemove, wherever that row sits.
            data.removeAll(forRemove);
        }
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // fromInt reverses getItemViewType; the last branch builds a discount row for ITEM and for
        // any value fromInt does not recognise.
        ViewType viewType = ViewType.fromInt(i);
        View view = viewType == ViewType.HEADER ? getHeaderView() : viewType == ViewType.PARAGRAPH ? getParagraphView() : viewType == ViewType.PROGRESS ? getProgressView() : getItemView(context);

        return new ViewHolder(view);
    }

    /**
     * Overridable factory for discount rows; handleItem casts the result to VenueView.
     */
    protected VenueView getItemView(Context context) {
        return new CompactVenueView(context);
    }

    /**
     * Built once per view holder; its title is bound in onBindViewHolder.
     */
    private LargeHeadingView getHeaderView() {
        LargeHeadingView headingView = new LargeHeadingView(context, 0);
        headingView.setDividerStyle(2);
        headingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return headingView;
    }

    /**
     * The paragraph's texts are fixed here at creation, which is why onBindViewHolder binds
     * nothing for it; non-promotion types get an empty content description.
     */
    private View getParagraphView() {
        ParagraphView paragraphView = new ParagraphView(context, 0);
        paragraphView.setTitle(resources.getString(discountType == DiscountType.PROMOTION ? "no_promotions_info_message" : "no_coupons_info_message"));

        String promotionLabel = AccessibilityHandler.get().getCallback().getPromotionsParagraphText();
        paragraphView.setTitleContentDescription(discountType == DiscountType.PROMOTION ? promotionLabel : "");

        paragraphView.setDividerStyle(3);
        paragraphView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return paragraphView;

    }

    /**
     * Wraps the progress bar in a full-width LinearLayout so that its CENTER gravity applies
     * within the row.
     */
    public View getProgressView() {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MenuProgressBar progressBar = new MenuProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER;

        linearLayout.addView(progressBar);

        return linearLayout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Position indexes data, the same list that getItemCount and getItemViewType read.
        ViewType type = data.get(position).viewType;

        switch (type) {

            case HEADER:
                LargeHeadingView headingView = (LargeHeadingView) holder.itemView;
                // The heading always shows the coupons string, whatever discountType is.
                headingView.setTitle(resources.getString("coupons"));

                String couponHeaderTitle = AccessibilityHandler.get().getCallback().getCouponListHeaderTitle();
                headingView.setTitleContentDescription(couponHeaderTitle);
                break;

            // Paragraph and progress rows are complete from onCreateViewHolder.
            case PARAGRAPH:
                break;

            case PROGRESS:
                break;

            case ITEM:
                handleItem(holder, position);
                break;
        }

    }

    /**
     * Fills a recycled VenueView from the discount at position and installs its click handling.
     * The content descriptions set first are general list labels, which the Promotion branch
     * replaces.
     */
    protected void handleItem(ViewHolder holder, int position) {
        VenueView venueItemView = (VenueView) holder.itemView;
        venueItemView.setContentDescription(AccessibilityHandler.get().getCallback().getCouponListCell());

        Discount discount = data.get(position).discount;

        venueItemView.setTitleMaxLines(orientation == RecyclerView.VERTICAL ? 2 : 1);

        // When the resource flag is off the title is set to null, hiding the name.
        boolean showTitle = ResourceManager.useTitleInCouponsList(context);
        venueItemView.setTitle(showTitle ? discount.getName() : null);
        venueItemView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCouponListNameLabel());

        venueItemView.setImageUrl(discount.getImage().getThumbnailMedium(), true);

        if (discount instanceof Coupon) {
            // Null clears a register tag left on a recycled row.
            venueItemView.setTagText(((Coupon) discount).isRegisteredOnly() && !coreModule.isLoggedIn() ? resources.getString("register_to_use") : null);
        }

        if (discount instanceof Reward) {
            String pointsPlural = resources.getString("points_plural");
            int price = ((Reward) discount).getPointCost();

            // Example: a point cost of 150 gives "150 " followed by the plural points string.
            venueItemView.setDescription(String.format("%s %s", price, pointsPlural));

            // Logged-out users see the register prompt on every reward; logged-in users see the
            // primary tag name, or no tag when there is none.
            String tag = null;

            if (!coreModule.isLoggedIn()) {
                tag = resources.getString("register_to_use");
            } else if (discount.getPrimaryDiscountTag() != null) {
                tag = discount.getPrimaryDiscountTag().getName();
            }

            venueItemView.setTagText(tag);
        }

        if (discount instanceof Promotion) {
            Promotion promotion = ((Promotion) discount);
            // Without an expiry date the row states that there is none.
            if (promotion.getExpireDate() != null) {
                String date = DateUtils.dateToDateWithNoTimeString(promotion.getExpireDate());
                venueItemView.setDescription(resources.getString("discount_expires", new StringResourceParameter("date", date)));
            } else {
                venueItemView.setDescription(resources.getString("no_expiry_date"));
            }
            venueItemView.setContentDescription(AccessibilityHandler.get().getCallback().getPromotionCell());
            venueItemView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getPromotionName());
            venueItemView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getPromotionExpiration());
        }

        // The click handler reads the clicked discount back from this tag.
        venueItemView.setTag(discount);

        venueItemView.setOnClickListener(view -> {
            // Only clicks the view reports as single ones are handled.
            if ((((VenueView) view).isSingleClick())) {

                Discount discountClicked = (Discount) view.getTag();

                DiscountType discountRowType = discountClicked.getType();

                // Stays null for a type other than reward, coupon or promotion.
                IType analyticsType = null;
                if (discountRowType == DiscountType.REWARD) {
                    analyticsType = RewardsType.SELECT_REWARD;
                } else if (discountRowType == DiscountType.COUPON) {
                    analyticsType = CouponsType.SELECT_COUPON;
                } else if (discountRowType == DiscountType.PROMOTION) {
                    analyticsType = PromotionsType.SELECT_PROMOTION;
                }

                // A discount whose start lies ahead only shows a dialog with its start date,
                // before any analytics event or navigation.
                if (discountClicked.isInFuture()) {

                    // The start date is shifted by the current venue's timezone offset, or by an
                    // empty offset when no venue is selected.
                    String date = DateUtils.dateToDateWithNoTimeString(DateUtils.getDateWithTimezone(coreModule.getCurrentVenue() != null ? coreModule.getCurrentVenue().getTimezone().getOffset() : "", discountClicked.getDateFrom()));
                    AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(context,
                            resources.getString("dialog_offer_not_available_news_heading"),
                            resources.getString("dialog_offer_not_available_news_paragraph", new StringResourceParameter("date", date)));

                    return;
                }
                // The two events differ only in link location: the ordering flow versus the
                // discount list opened from a tab.
                if (!startedFromTab) {
                    baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(analyticsType)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.ORDERING_FLOW_DISCOUNT_LIST_ITEM.value(context))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, discountClicked))
                            .build());
                } else {
                    baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(analyticsType)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.DISCOUNT_LIST_ITEM.value(context))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, discountClicked))
                            .build());
                }

                // Registered-only coupons need sign-in: the overlay view is logged with the same
                // link-location rule, then the auth flow starts instead of any navigation. Rewards
                // and promotions skip this check here.
                if (discountClicked instanceof Coupon && ((Coupon) discountClicked).isRegisteredOnly() && !coreModule.isLoggedIn()) {
                    if (startedFromTab) {
                        baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(ProfileType.VIEW_CREATE_ACCOUNT_OR_LOGIN_OVERLAY)
                                .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                                .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.DISCOUNT_LIST_ITEM.value(context))
                                .build());
                    } else {
                        baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(ProfileType.VIEW_CREATE_ACCOUNT_OR_LOGIN_OVERLAY)
                                .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                                .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.ORDERING_FLOW_DISCOUNT_LIST_ITEM.value(context))
                                .build());
                    }
                    coordinator.startAuthProcess(baseFragment, false);
                    return;
                }

                // Ordering flow. With a loyalty module, a reward the user cannot afford (a balance
                // of 100 against a cost of 150) opens its details. An affordable reward, like any
                // other discount, goes straight to the cart when it applies to the whole order,
                // closing the activity, and otherwise opens the adding screen.
                if (!startedFromTab) {
                    if (discountClicked instanceof Reward && coreModule.getLoyaltyModule() != null) {
                        if (coreModule.getPointsBalance() < ((Reward) discountClicked).getPointCost()) {
                            coordinator.onGoToDiscountDetailsFragment(discountClicked, baseFragment, startedOutTabNavigation);
                        } else if (discount.isAppliedToWholeOrder()) {
                            coreModule.addToCart(new DiscountItem().initiateDiscountItem(discount));
                            coordinator.finishActivity();
                        } else {
                            coordinator.onGoToDiscountAddingScreen(discount);
                        }
                    } else if (discount.isAppliedToWholeOrder()) {
                        coreModule.addToCart(new DiscountItem().initiateDiscountItem(discount));
                        coordinator.finishActivity();
                    } else {
                        coordinator.onGoToDiscountAddingScreen(discount);
                    }
                } else {
                    // From a tab, every discount that passed the checks above opens its details.
                    coordinator.onGoToDiscountDetailsFragment(discountClicked, baseFragment, startedOutTabNavigation);
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's ViewType integer, decoded by fromInt in onCreateViewHolder.
        return data.get(position).viewType.toInt();
    }

    @Override
    public int getItemCount() {
        return data == null || data.isEmpty() ? 0 : data.size();
    }

    /**
     * Returns, as a string, the index of the first item whose id equals the discount's, e.g. "1"
     * for ids [7, 9] and id 9; returns "-1" when items is null, empty or has no match.
     */
    private String getPositionInList(Discount discount) {
        if (items != null && !items.isEmpty()) {
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getId() == discount.getId()) {
                    return String.valueOf(j);
                }
            }
        }
        return "-1";
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The integer codes are the RecyclerView view types; fromInt returns null for any other value.
     */
    public enum ViewType {

        HEADER(0),
        ITEM(1),
        PARAGRAPH(2),
        PROGRESS(3);

        int type;

        ViewType(int type) {
            this.type = type;
        }

        public int toInt() {
            return type;
        }

        public static ViewType fromInt(int value) {
            for (ViewType viewType : values()) {
                if (viewType.type == value) {
                    return viewType;
                }
            }
            return null;
        }
    }

    /**
     * One row of the list: its view type and, for ITEM rows only, the discount.
     */
    public class Data {
        private ViewType viewType;

        public Discount discount;

        public Data(ViewType viewType) {
            this.viewType = viewType;
        }

        public Data setDiscount(Discount discount) {
            this.discount = discount;
            return this;
        }

        /**
         * Equality by view type alone lets the adapter find and remove rows with a fresh
         * Data(type) probe; two ITEM rows with different discounts are equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Data && ((Data) obj).viewType == this.viewType;
        }
    }
}
