/*
 * Shows discounts as ItemOffer cards, each filled in onBindViewHolder with remaining redemptions,
 * days to expiry, image, name and a tag, then given a click handler. The list comes only from
 * setListOfDiscounts, which redraws everything; a null or empty list shows no cards. Clicks on
 * registered-only coupons or promotions by a logged-out user start sign-in. Other clicks log an
 * analytics event, and startedFromTab picks between the details screen and the ordering flow,
 * which adds whole-order discounts to the cart or opens the adding screen.
 */
package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.item.ItemOffer;
import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The <code>RecyclerView.Adapter</code> that lists offers as {@link ItemOffer} views.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    /**
     * Held as given and may be null, which getItemCount treats as empty.
     */
    private List<Discount> listOfDiscounts;
    private Context context;
    private BaseFragment baseFragment;
    private BaseCoordinator coordinator;
    /**
     * True routes clicks to the details screen; false runs the ordering flow.
     */
    private boolean startedFromTab;

    public OffersAdapter(Context context, BaseCoordinator coordinator, BaseFragment fragment, boolean startedFromTab) {
        this.context = context;
        this.coordinator = coordinator;
        this.baseFragment = fragment;
        this.startedFromTab = startedFromTab;
    }

    /**
     * Stores the list itself, without copying, and redraws all rows.
     */
    public void setListOfDiscounts(List<Discount> list) {
        listOfDiscounts = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row is an ItemOffer, whatever the view type.
        return new ViewHolder(new ItemOffer(context));
    }

    /**
     * True only for a registered-only coupon while no user is logged in.
     */
    private boolean shouldCouponShowTag(Discount discount) {
        return discount instanceof Coupon &&
                ((Coupon) discount).isRegisteredOnly() && !coreModule.isLoggedIn();
    }

    /**
     * The same rule as shouldCouponShowTag, applied to promotions.
     */
    private boolean shouldPromotionShowTag(Discount discount) {
        return discount instanceof Promotion &&
                ((Promotion) discount).isRegisteredOnly() && !coreModule.isLoggedIn();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemOffer itemOffer = (ItemOffer) holder.itemView;

        itemOffer.setTitleMaxLines(2);

        // The position is stored as the view tag and read straight back, so the discount below is
        // the one at position.
        itemOffer.setTag(position);
        itemOffer.setContentDescription(AccessibilityHandler.get().getCallback().getOffersItemCell());
        itemOffer.setHeadingTitleContentDescription(AccessibilityHandler.get().getCallback().getOffersItemNameLabel());

        final Discount discount = listOfDiscounts.get((int) itemOffer.getTag());

        // A null redemption availability means no limit; otherwise the count is shown, so 3 fills
        // the coupons-left string with number 3.
        itemOffer.setOfferInfo(discount.getRedemptionAvailability() == null ? resources.getString("unlimited") : resources.getString("number_of_coupons_left", new StringResourceParameter("number", String.valueOf(discount.getRedemptionAvailability()))));
        itemOffer.setOfferInfoContentDescription(AccessibilityHandler.get().getCallback().getOffersItemInfoLabel());
        itemOffer.setOfferParagraphContentDescription(AccessibilityHandler.get().getCallback().getOffersItemDescriptionLabel());

        // A promotion's expiry date, when set, replaces the generic end date.
        Date dateTo = discount.getDateTo();
        if (discount instanceof Promotion && ((Promotion) discount).getExpireDate() != null) {
            dateTo = ((Promotion) discount).getExpireDate();
        }

        if (dateTo != null) {
            // Both the end date and now are shifted by the brand's timezone offset before
            // subtracting, so the difference is taken in one zone.
            Date dateFrom = DateUtils.getDateWithTimezone(coreModule.getBrand().getTimezone().getOffset(), dateTo);
            Date dateNow = DateUtils.getDateWithTimezone(coreModule.getBrand().getTimezone().getOffset(), new Date());

            // Milliseconds until the end date, negative once it has passed.
            long diff = dateFrom.getTime() - dateNow.getTime();

            // Whole days left, counting the current day
            diff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
            // DAYS.convert truncates toward zero, so 36 hours left shows 2, 5 hours left shows 1,
            // 5 hours past also shows 1, and 30 hours past shows 0.
            itemOffer.setOfferParagraph(resources.getString("offer_expires_days", new StringResourceParameter("number", String.format("%d", diff))));
        } else {
            itemOffer.setOfferParagraph(resources.getString("no_expiry_date"));
        }

        itemOffer.setOfferImage(discount.getImage().getThumbnailMedium());

        itemOffer.setHeadingTitle(discount.getName());

        // This text stays in the register branch below; the other branch sets it again, with null
        // instead of an empty string when there is no primary tag.
        itemOffer.setTagText(discount.getPrimaryDiscountTag() != null ? discount.getPrimaryDiscountTag().getName() : "");

        // Logged-out users see the register prompt with a lock icon and its accessibility label;
        // otherwise the prompt is cleared with an empty string.
        if (shouldCouponShowTag(discount) || shouldPromotionShowTag(discount)) {
            itemOffer.setTag(resources.getString("register_to_use"));
            itemOffer.setTagImage(DrawablesUtil.getDrawableByAttrs(context, R.attr.iconLock10));
            itemOffer.setTagContentDescription(AccessibilityHandler.get().getCallback().getOffersItemRegisterToUseLabel());
        } else {
            itemOffer.setTag("");
            itemOffer.setTagText(discount.getPrimaryDiscountTag() != null ? discount.getPrimaryDiscountTag().getName() : null);
        }

        // The listener uses the discount captured at this bind.
        itemOffer.setOnClickListener(view -> {

            DiscountType discountRowType = discount.getType();

            // Stays null for a type other than reward, coupon or promotion.
            IType analyticsType = null;
            if (discountRowType == DiscountType.REWARD) {
                analyticsType = RewardsType.SELECT_REWARD;
            } else if (discountRowType == DiscountType.COUPON) {
                analyticsType = CouponsType.SELECT_COUPON;
            } else if (discountRowType == DiscountType.PROMOTION) {
                analyticsType = PromotionsType.SELECT_PROMOTION;
            }

            // Sign-in is checked before analytics, so a click blocked here logs no event.
            if (shouldStartAuthProcess(discount)) {
                coordinator.startAuthProcess(baseFragment, false);
                return;
            }

            // Ordering flow: whole-order discounts go straight to the cart and close the activity;
            // others open the adding screen.
            if (!startedFromTab) {
                baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(analyticsType)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.ORDERING_FLOW_DISCOUNT_LIST_ITEM.value(context))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, discount))
                        .build());

                if (discount.isAppliedToWholeOrder()) {
                    coreModule.addToCart(new DiscountItem().initiateDiscountItem(discount));
                    coordinator.finishActivity();
                } else {
                    coordinator.onGoToDiscountAddingScreen(discount);
                }
            } else {
                // From a tab, every click logs the discount-list link location and opens details
                // with false for the tab-navigation flag.
                baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(analyticsType)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.DISCOUNT_LIST_ITEM.value(context))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, discount))
                        .build());

                coordinator.onGoToDiscountDetailsFragment(discount, baseFragment, false);
            }
        });

    }

    /**
     * Gives the same result as shouldCouponShowTag or shouldPromotionShowTag: true only for a
     * registered-only coupon or promotion while no user is logged in, false for any other discount
     * type.
     */
    private boolean shouldStartAuthProcess(Discount discount) {
        boolean shouldStart = false;

        if (discount instanceof Coupon) {
            shouldStart = ((Coupon) discount).isRegisteredOnly() && !coreModule.isLoggedIn();
        } else if (discount instanceof Promotion) {
            shouldStart = ((Promotion) discount).isRegisteredOnly() && !coreModule.isLoggedIn();
        }

        return shouldStart;
    }

    @Override
    public int getItemCount() {
        // CollectionUtils.isEmpty treats null as empty, so a list never set gives zero rows.
        return CollectionUtils.isEmpty(listOfDiscounts) ? 0 : listOfDiscounts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
