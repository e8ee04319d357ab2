package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.item.ItemCarouselOffer;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

/**
 Rewards carousel adapter to create a recycler view to hold all rewards within a list. These rewards
 will be visualized by using item offers that display the carousel.
 **/
public class RewardCarouselAdapter extends RecyclerView.Adapter<RewardCarouselAdapter.ViewHolder> {
    // coreModule to obtain current points indication to decide what will be done with the offer
    // or reward
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private Context context;
    private List<Reward> listOfReward;
    private boolean startedOutTabNavigation;
    private BaseCoordinator baseCoordinator;
    private BaseFragment baseFragment;

    public RewardCarouselAdapter(Context context, BaseCoordinator baseCoordinator, BaseFragment baseFragment, boolean startedOutTabNavigation) {
        this.context = context;
        this.listOfReward = new ArrayList<>();
        this.baseCoordinator = baseCoordinator;
        this.baseFragment = baseFragment;
        this.startedOutTabNavigation = startedOutTabNavigation;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemCarouselOffer(context));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        getItemOfferComponent(position, holder);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(listOfReward) ? 0 : listOfReward.size();
    }

    /**
     Creates an item carousel that contains the necessary listeners to guide the user in the
     appropriate path for an order discount
     @param position reward list item to be obtained
     @param holder view holder for the new view to be created
     @return a created carousel offer populated with information from the reward list item
     */
    private ItemCarouselOffer getItemOfferComponent(int position, ViewHolder holder) {
        ItemCarouselOffer itemCarouselOffer = (ItemCarouselOffer) holder.itemView;
        itemCarouselOffer.setTitleMaxLines(1);
        itemCarouselOffer.setParagraphMaxLines(2);
        // The view tag holds the bound position for code outside this method.
        itemCarouselOffer.setTag(position);
        Reward reward = listOfReward.get(position);
        int pointsBalance = coreModule.getPointsBalance();
        itemCarouselOffer.setHeadingTitle(reward.getName());
        itemCarouselOffer.setContentDescription(AccessibilityHandler.get().getCallback().getRewardsItemCell());
        itemCarouselOffer.setHeadingTitleContentDescription(AccessibilityHandler.get().getCallback().getRewardsItemNameLabel());
        itemCarouselOffer.setOfferParagraphContentDescription(AccessibilityHandler.get().getCallback().getRewardsItemDescriptionLabel());
        itemCarouselOffer.setOfferParagraph(reward.getDescription());
        // Every reward must carry an image, because it is dereferenced without a null check.
        itemCarouselOffer.setOfferImage(reward.getImage().getThumbnailMedium());
        // A reward with no primary tag gets an empty tag text rather than stale text from a
        // recycled view.
        itemCarouselOffer.setTagText(reward.getPrimaryDiscountTag() != null ? reward.getPrimaryDiscountTag().getName() : "");
        // if the user is not logged in add a lock image that leads to the log in and sign up screen
        if (!coreModule.isLoggedIn()) {
            itemCarouselOffer.setTagImageBottomRightCorner(brandResourceManager.getAsset(context, "lock"), DrawablesUtil.getIconLock(context));
            itemCarouselOffer.setOnClickListener(view -> baseCoordinator.startAuthProcess(baseFragment, false));
        }
        else {
            // pointsBalance is read once at bind time, so the lock and the click path both reflect
            // the balance from the last bind, not the balance at the moment of the tap.
            if (pointsBalance < reward.getPointCost()) { // if the user can't obtain the reward set the lock image on the carousel
                itemCarouselOffer.setTagImageBottomRightCorner(brandResourceManager.getAsset(context, "lock"), DrawablesUtil.getIconLock(context));
            } else {
                // else set the image to be ignored
                itemCarouselOffer.setTagImageBottomRightCorner("", null);
            }
            itemCarouselOffer.setOnClickListener(view -> {
                // within the ordering flow this allows the user to choose between adding an order
                // specific discount to their order or a discount that applies to the entire order.
                // If the user doesn't have enough points to redeem this the user will be taken
                // to offer detail screen
                if (startedOutTabNavigation) {
                    baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(RewardsType.SELECT_REWARD)
                     .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.ORDERING_FLOW_DISCOUNT_LIST_ITEM.value(context))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, reward)).build());
                    // Inside the ordering flow, a reward the user cannot afford opens its details.
                    // An affordable whole order reward goes straight into the cart and closes the
                    // activity. Any other reward opens the screen for adding it to a specific
                    // item.
                    if (pointsBalance < reward.getPointCost()) {
                        baseCoordinator.onGoToDiscountDetailsFragment(reward, baseFragment, startedOutTabNavigation);
                    } else {
                        if (reward.isAppliedToWholeOrder()) {
                            coreModule.addToCart(new DiscountItem().initiateDiscountItem(reward));
                            baseCoordinator.finishActivity();
                        } else {
                            baseCoordinator.onGoToDiscountAddingScreen(reward);
                        }
                    }
                } else {
                    baseFragment.getAnalyticsCallback().logEventData(new EventData.Builder(RewardsType.SELECT_REWARD)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(baseFragment.getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.DISCOUNT_LIST_ITEM.value(context))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, reward)).build());
                    // Outside the ordering flow a tap always opens the details, with
                    // startedOutTabNavigation passed as false.
                    baseCoordinator.onGoToDiscountDetailsFragment(reward, baseFragment, false);
                }
            });
        }
        return itemCarouselOffer;
    }

    /**
     Sets the reward list to be used to create the new item views to populate the carousel
     @param rewards the prepared list of rewards to add
     **/
    public void setRewardsList(List<Reward> rewards) {
        // The list is copied into the adapter's own instance, so later changes to the caller's
        // list do not affect it. rewards must not be null.
        this.listOfReward.clear();
        this.listOfReward.addAll(rewards);
        notifyDataSetChanged();
    }
}
