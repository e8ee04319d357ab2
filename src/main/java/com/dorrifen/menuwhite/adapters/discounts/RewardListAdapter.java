/*
 * Builds the rows of a rewards list from a list of point tiers and a list of rewards, and binds
 * each row to a view made in code. setRewardTiersList must be called first: it stores both lists,
 * rebuilds listOfData in one of three layouts (flat rewards; tier headers each followed by their
 * reward rows; tier headers each followed by one horizontal carousel), and refreshes the list.
 * Each row's ViewType picks both the view created in onCreateViewHolder and the bind step in
 * onBindViewHolder. At bind time the current points balance and login state decide lock icons,
 * texts and where a tap on a reward leads.
 */
package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.carousel.RewardCarouselView;
import com.dorrifen.menuwhite.views.molecules.item.ItemOffer;
import com.dorrifen.menuwhite.views.molecules.tiresprogressbar.HighlightTiersProgressBar;
import com.dorrifen.menuwhite.views.molecules.tiresprogressbar.TiersProgressBar;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.ViewHolder> {

    private static final StringResourceManager resources = StringResourceManager.get();
    /**
     * Stays null until setRewardTiersList runs, so getItemCount reports 0 and nothing is bound
     * before then.
     */
    private List<Data> listOfData;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private Context context;
    private List<Reward> listOfReward;
    /**
     * Used for carousel rows and for every navigation after a logged-in tap, while coordinator
     * below is used only to start sign-in.
     */
    private BaseCoordinator baseCoordinator;
    private BaseFragment baseFragment;
    private boolean isRewardTierEnabled;
    private boolean startedOutTabNavigation;
    private BaseCoordinator coordinator;
    /**
     * Tier thresholds in points, walked in list order when rows are built; starts empty and is
     * replaced by setRewardTiersList.
     */
    private List<Integer> rewardTiersList;
    private boolean isCarouselView;
    private boolean isHighlightLastRewardTier;

    public RewardListAdapter(Context context,
                             List<Reward> listOfReward,
                             BaseCoordinator baseCoordinator,
                             BaseFragment baseFragment,
                             boolean isRewardTierEnabled,
                             boolean startedOutTabNavigation,
                             BaseCoordinator coordinator,
                             boolean isCarouselView,
                             boolean isHighlightLastRewardTier) {
        this.context = context;
        this.listOfReward = listOfReward;
        this.baseCoordinator = baseCoordinator;
        this.baseFragment = baseFragment;
        this.isRewardTierEnabled = isRewardTierEnabled;
        this.startedOutTabNavigation = startedOutTabNavigation;
        this.coordinator = coordinator;
        this.isCarouselView = isCarouselView;
        this.isHighlightLastRewardTier = isHighlightLastRewardTier;
        this.rewardTiersList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns the enum ordinal, so indexing values() with it recovers the same
        // ViewType that the row was built with.
        ViewType viewType1 = ViewType.values()[viewType];
        switch (viewType1) {
            case PROGRESS:
                return new ViewHolder(new TiersProgressBar(context));
            case CAROUSEL:
                // Carousel views get the coordinator, fragment and tab-navigation flag so they can
                // navigate on their own.
                return new ViewHolder(new RewardCarouselView(context, baseCoordinator, baseFragment, startedOutTabNavigation));
            case HIGHLIGHT_PROGRESS:
                return new ViewHolder(new HighlightTiersProgressBar(context));
            case REWARD:
            default:
                return new ViewHolder(new ItemOffer(context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RewardListAdapter.ViewHolder holder, int position) {
        // Binding goes by the row's own type, which matches the view made for that type in
        // onCreateViewHolder.
        ViewType viewType = listOfData.get(position).viewType;
        switch (viewType) {
            case PROGRESS:
                getProgressBarComponent(position, holder);
                break;
            case REWARD:
                getItemOfferComponent(position, holder);
                break;
            case CAROUSEL:
                getCarouselComponent(position, holder);
                break;
            case HIGHLIGHT_PROGRESS:
                getProgressHighlightBarComponent(position, holder);
                break;
            default:
                break;
        }
    }

    /**
     * Both lists are replaced together, because the rows are built from the tiers and the rewards
     * at the same moment.
     */
    public void setRewardTiersList(List<Integer> rewardTiersList, List<Reward> listOfReward) {
        this.rewardTiersList = rewardTiersList;
        this.listOfReward = listOfReward;
        // With tiers off the flat layout is used whatever isCarouselView says; with tiers on,
        // isCarouselView chooses carousel rows over one row per reward.
        listOfData = isRewardTierEnabled ? isCarouselView ? getDataForCarousel() : getDataForProgress() : getDataForNoProgress();
        notifyDataSetChanged();
    }

    /**
     * Positions follow the rows built by the last setRewardTiersList call.
     */
    public Data getItemAtPosition(int pos) {
        return listOfData.get(pos);
    }

    private TiersProgressBar getProgressBarComponent(int position, @NonNull final RewardListAdapter.ViewHolder holder) {
        TiersProgressBar itemView = (TiersProgressBar) holder.itemView;
        // The tag is set to position and read back on the next line, so the tier comes from this
        // position's row.
        itemView.setTag(position);

        Integer tiers = listOfData.get((Integer) itemView.getTag()).getTier();
        int userPointsBalance = coreModule.getPointsBalance();

        setContentDescription(itemView);
        // For a tier of 500 the title is "500" followed by a space and the plural points string.
        itemView.setProgressBarTitle(String.valueOf(tiers + " " + resources.getString("points_plural")));

        // A tier counts as reached when the balance is at least the tier, so a balance equal to
        // the tier unlocks it.
        if (!(userPointsBalance >= tiers)) {
            // Progress bar is locked.
            itemView.setProgressBarIcon(brandResourceManager.getAsset(context, "lock"), DrawablesUtil.getIconLock(context));

            if (!coreModule.isLoggedIn()) {
                // Register to use.
                itemView.setProgressBarDescription(resources.getString("register_to_use"));
            } else {
                // Display the user how many more points they need in order to unlock the progress bar.
                int pointsAway = tiers - userPointsBalance;
                // For a tier of 500 and a balance of 320, pointsAway is 180 and fills the "number"
                // parameter.
                itemView.setProgressBarDescription(resources.getString(
                        "points_away",
                        new StringResourceParameter("number", String.valueOf(pointsAway)),
                        new StringResourceParameter("points", resources.getString("points_plural"))
                ));
            }
        } else {
            // Progress bar is unlocked.
            itemView.setProgressBarDescription(resources.getString("unlocked"));
            itemView.setProgressBarIcon(brandResourceManager.getAsset(context, "unlock"), DrawablesUtil.getIconUnlock(context));
        }
        // Receives the tier and the balance, so a locked tier can show partial progress.
        itemView.setProgressBarValue(tiers, userPointsBalance);

        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return itemView;
    }

    private HighlightTiersProgressBar getProgressHighlightBarComponent(int position, @NonNull final RewardListAdapter.ViewHolder holder) {
        // Runs the full progress-bar binding first; the view is a HighlightTiersProgressBar
        // because onCreateViewHolder builds that class for HIGHLIGHT_PROGRESS rows.
        HighlightTiersProgressBar itemView = (HighlightTiersProgressBar) getProgressBarComponent(position, holder);
        // Replaces the lock or unlock icon set by the shared binding, so the last tier always
        // shows the final-tier icon whether it is reached or not.
        itemView.setProgressBarIcon(brandResourceManager.getAsset(context, "final_tier"), DrawablesUtil.iconFinalTier(context));
        return itemView;
    }

    private void setContentDescription(TiersProgressBar itemView) {
        itemView.setContentDescription(AccessibilityHandler.get().getCallback().getCircularProgressBarViewCell());
        itemView.setProgressBarTitleContentDescription(AccessibilityHandler.get().getCallback().getCircularProgressBarViewTitleLabel());
        itemView.setProgressBarDescriptionContentDescription(AccessibilityHandler.get().getCallback().getCircularProgressBarViewParagraphLabel());
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is decoded again in onCreateViewHolder, so row types and view types stay in
        // step.
        return listOfData.get(position).viewType.ordinal();
    }

    private ItemOffer getItemOfferComponent(int position, @NonNull final RewardListAdapter.ViewHolder holder) {
        ItemOffer itemView = (ItemOffer) holder.itemView;
        itemView.setTitleMaxLines(2);
        itemView.setTag(position);

        // Reads the reward from this position's row; only REWARD rows carry one.
        Reward reward = listOfData.get((Integer) itemView.getTag()).getDiscountTag();
        int userPointsBalance = coreModule.getPointsBalance();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The same horizontal margin is set on both sides and no vertical margin.
        layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.margin_19), 0,
                context.getResources().getDimensionPixelSize(R.dimen.margin_19), 0);

        itemView.setLayoutParams(layoutParams);

        itemView.setHeadingTitle(reward.getName());
        itemView.setContentDescription(AccessibilityHandler.get().getCallback().getRewardsItemCell());
        itemView.setHeadingTitleContentDescription(AccessibilityHandler.get().getCallback().getRewardsItemNameLabel());
        itemView.setOfferParagraphContentDescription(AccessibilityHandler.get().getCallback().getRewardsItemDescriptionLabel());
        // With tiers on, the reward's own description is shown; otherwise a points-cost text, with
        // "point" for a cost of exactly 1 and "points_plural" for any other cost such as 0 or 250.
        itemView.setOfferParagraph(isRewardTierEnabled ? reward.getDescription() :
                resources.getString(
                        "number_of_points",
                        new StringResourceParameter("number", Integer.toString(reward.getPointCost())),
                        new StringResourceParameter("points", resources.getString(reward.getPointCost() == 1 ? "point" : "points_plural"))
                ));
        itemView.setOfferImage(reward.getImage().getThumbnailMedium());

        // A reward with no primary discount tag gets an empty tag text.
        itemView.setTagText(reward.getPrimaryDiscountTag() != null ? reward.getPrimaryDiscountTag().getName() : "");

        // Signed-out users always see a lock, and a tap starts sign-in instead of opening the
        // reward.
        if (!coreModule.isLoggedIn()) {
            // The item is locked.
            itemView.setTagImageBottomRightCorner(brandResourceManager.getAsset(context, "lock"), DrawablesUtil.getIconLock(context));
            itemView.setOnClickListener(v -> coordinator.startAuthProcess(baseFragment, false));
        } else {
            // The item might be unlocked.
            if (!(userPointsBalance >= reward.getPointCost())) {
                // The item is locked.
                itemView.setTagImageBottomRightCorner(brandResourceManager.getAsset(context,
                        "lock"), DrawablesUtil.getIconLock(context));
            } else {
                // Reaching the cost removes the corner icon, so a recycled view does not keep the
                // lock from an earlier row.
                itemView.setTagImageBottomRightCorner("", null);
            }
            // The listener replaces any set on a recycled view, and it compares against the
            // balance read when this row was bound, not at tap time.
            itemView.setOnClickListener(v -> {
                if (startedOutTabNavigation) {
                    baseFragment.getAnalyticsCallback().logEventData(
                            new EventData.Builder(RewardsType.SELECT_REWARD)
                                    .addCustomAttribute(
                                            Attributes.SOURCE_PAGE.value(context),
                                            context.getString(baseFragment.getScreenName())
                                    )
                                    .addCustomAttribute(
                                            Attributes.LINK_LOCATION.value(context),
                                            LinkLocations.ORDERING_FLOW_DISCOUNT_LIST_ITEM.value(context)
                                    )
                                    .addCustomAttributes(
                                            Utils.getAnalyticsAttributesForDiscount(context,
                                                    reward)
                                    )
                                    .build()
                    );

                    // A balance at or above the cost lets the reward be used at once; below the
                    // cost only its details open.
                    boolean isDiscountApplied = userPointsBalance >= reward.getPointCost();
                    if (!isDiscountApplied) {
                        baseCoordinator.onGoToDiscountDetailsFragment(reward, baseFragment, startedOutTabNavigation);
                    } else {
                        // A whole-order reward goes into the cart as a discount item and the
                        // activity closes; any other reward opens a screen to pick where it
                        // applies.
                        if (reward.isAppliedToWholeOrder()) {
                            coreModule.addToCart(new DiscountItem().initiateDiscountItem(reward));
                            baseCoordinator.finishActivity();
                        } else {
                            baseCoordinator.onGoToDiscountAddingScreen(reward);
                        }
                    }
                } else {
                    // Outside tab navigation every tap logs the plain list-item location and opens
                    // details, whatever the balance.
                    baseFragment.getAnalyticsCallback().logEventData(
                            new EventData.Builder(RewardsType.SELECT_REWARD)
                                    .addCustomAttribute(
                                            Attributes.SOURCE_PAGE.value(context),
                                            context.getString(baseFragment.getScreenName())
                                    )
                                    .addCustomAttribute(
                                            Attributes.LINK_LOCATION.value(context),
                                            LinkLocations.DISCOUNT_LIST_ITEM.value(context)
                                    )
                                    .addCustomAttributes(
                                            Utils.getAnalyticsAttributesForDiscount(context,
                                                    reward)
                                    )
                                    .build()
                    );
                    baseCoordinator.onGoToDiscountDetailsFragment(reward, baseFragment, false);
                }
            });
        }
        return itemView;
    }

    private void getCarouselComponent(int position, @NonNull final RewardListAdapter.ViewHolder holder) {
        // Keeps this holder out of the recycling pool, so a carousel view stays with a single row.
        holder.setIsRecyclable(false);

        RewardCarouselView itemCarouselOffer = (RewardCarouselView) holder.itemView;
        itemCarouselOffer.setMenuHeading(null);
        // The row's RewardCarousel object is handed over, so the view and the row see the same
        // list.
        itemCarouselOffer.setRewardsList(listOfData.get(position).rewardCarousel);

        itemCarouselOffer.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // On each scroll the layout manager's saved state goes into the row's
                // RewardCarousel, keeping the latest scroll position with the data; with no layout
                // manager, null is stored.
                listOfData.get(position).rewardCarousel.state = itemCarouselOffer.getRecyclerView().getLayoutManager() != null ?
                        itemCarouselOffer.getRecyclerView().getLayoutManager().onSaveInstanceState() : null;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 before the first setRewardTiersList call.
        return listOfData != null ? listOfData.size() : 0;
    }

    // TABS WITH ONLY REWARDS AND TIER PROGRESS
    private List<Data> getDataForCarousel() {
        List<Data> data = new ArrayList<>();
        List<Reward> data2;

        // Starting below zero lets the first tier take every reward costing from 0 up to that
        // tier.
        Integer rewardTiersBackup = -1;

        // Tiers [100, 250, 500] with rewards costing 50, 200 and 220 give: header 100 with [50],
        // header 250 with [200, 220]; tier 500 has none and gets no header. Rewards costing more
        // than the last tier land in no row.
        for (int i = 0; i < rewardTiersList.size(); i++) {
            data2 = getRewardsForCarousel(rewardTiersBackup, rewardTiersList.get(i));
            if (!data2.isEmpty()) {
                // add tiers
                if (isHighlightLastRewardTier) {
                    // Only the tier at the last list index is highlighted, so if that tier is
                    // empty no highlighted header is added.
                    data.add(new Data(rewardTiersList.size() - 1 == i ? ViewType.HIGHLIGHT_PROGRESS : ViewType.PROGRESS, rewardTiersList.get(i)));
                } else {
                    data.add(new Data(ViewType.PROGRESS, rewardTiersList.get(i)));
                }

                // add rewards inside those tiers
                data.add(new Data(ViewType.CAROUSEL, data2));
                // The lower bound moves only after a tier that has rewards, so an empty tier's
                // range is folded into the next tier.
                rewardTiersBackup = rewardTiersList.get(i);
            }
        }
        return data;
    }

    // TABS WITH ONLY REWARDS AND TIER PROGRESS
    private List<Data> getDataForProgress() {
        List<Data> data = new ArrayList<>();
        List<Data> data2;

        Integer rewardTiersBackup = -1;

        for (int i = 0; i < rewardTiersList.size(); i++) {
            // Same ranges as the carousel layout, but each reward gets its own row after its tier
            // header.
            data2 = getRewardsForTier(rewardTiersBackup, rewardTiersList.get(i));
            if (!data2.isEmpty()) {
                // add tiers
                if (isHighlightLastRewardTier) {
                    data.add(new Data(rewardTiersList.size() - 1 == i ? ViewType.HIGHLIGHT_PROGRESS : ViewType.PROGRESS, rewardTiersList.get(i)));
                } else {
                    data.add(new Data(ViewType.PROGRESS, rewardTiersList.get(i)));
                }

                // add rewards inside those tiers
                data.addAll(data2);
                // As in the carousel layout, the bound advances only past tiers that produced
                // rows.
                rewardTiersBackup = rewardTiersList.get(i);
            }
        }
        return data;
    }

    // TABS WITH ONLY REWARDS AND TIER PROGRESS
    private List<Data> getRewardsForTier(@NonNull Integer rewardTiersBackup, int currentTier) {
        List<Data> data = new ArrayList<>();
        // A reward falls in this tier when lowerBound < cost <= currentTier, for example 100 < 200
        // <= 250.
        for (int i = 0; i < getFilteredList(startedOutTabNavigation).size(); i++) {
            if (getFilteredList(startedOutTabNavigation).get(i).getPointCost() <= currentTier) {
                if (getFilteredList(startedOutTabNavigation).get(i).getPointCost() > rewardTiersBackup) {
                    // Each reward row records the tier it was grouped under.
                    data.add(new Data(ViewType.REWARD, getFilteredList(startedOutTabNavigation).get(i), currentTier));
                }
            }
        }
        return data;
    }

    private List<Reward> getRewardsForCarousel(@NonNull Integer rewardTiersBackup, int currentTier) {
        List<Reward> data = new ArrayList<>();
        // Same range test as getRewardsForTier, but the rewards are returned as they are for one
        // carousel row.
        for (int i = 0; i < getFilteredList(startedOutTabNavigation).size(); i++) {
            if (getFilteredList(startedOutTabNavigation).get(i).getPointCost() <= currentTier) {
                if (getFilteredList(startedOutTabNavigation).get(i).getPointCost() > rewardTiersBackup) {
                    data.add(getFilteredList(startedOutTabNavigation).get(i));
                }
            }
        }
        return data;
    }

    // TABS WITH ONLY REWARDS
    private List<Data> getDataForNoProgress() {
        List<Data> data = new ArrayList<>();

        for (Reward reward : getFilteredList(startedOutTabNavigation)) {
            // The flat layout has no tier headers, so every reward row gets tier 0.
            data.add(new Data(ViewType.REWARD, reward, 0));
        }
        return data;
    }

    // filtering rewards
    private List<Reward> getFilteredList(boolean flow) {
        List<Reward> filteredList = new ArrayList<>();
        // An empty or null reward list gives an empty result, so every layout ends up with no
        // rows.
        if (!CollectionUtils.isEmpty(listOfReward)) {
            for (Reward reward : listOfReward) {
                // In tab navigation every reward is kept; otherwise rewards marked to show only in
                // the ordering flow are dropped.
                if (flow) {
                    filteredList.add(reward);
                } else {
                    if (!reward.shouldShowOnlyInOrderingFlow()) {
                        filteredList.add(reward);
                    }
                }
            }
        }
        return filteredList;
    }

    public int getIndexOfProgressBarItem(int tiersBalance) {
        int count = 0;
        // The result is the number of rows before the first tier header whose tier equals
        // tiersBalance; rows [P100, R, R, P250] with 250 give 3.
        if (!CollectionUtils.isEmpty(listOfData)) {
            for (Data data : listOfData) {
                // Both plain and highlighted headers match, and only header rows are checked for a
                // tier, since only they have one set.
                if ((data.viewType == ViewType.PROGRESS || data.viewType == ViewType.HIGHLIGHT_PROGRESS) && data.getTier() == tiersBalance) {
                    break;
                } else {
                    count++;
                }
            }
        }
        // If no header matches, the count equals the number of rows, and it is 0 when no rows
        // exist.
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Item views are created in code, so the holder only wraps the view it is given.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public enum ViewType {
        /**
         * Declaration order sets the ordinals used as RecyclerView view types.
         */
        REWARD, PROGRESS, CAROUSEL, HIGHLIGHT_PROGRESS
    }

    /**
     * Each row fills only the fields its type uses: tier for header rows, reward and rewardTier
     * for reward rows, rewardCarousel for carousel rows; the others stay null.
     */
    public class Data {
        public ViewType viewType;
        public Reward reward;
        public RewardCarousel rewardCarousel;
        public Integer tier;
        public Integer rewardTier;

        public Data(ViewType viewType) {
            this.viewType = viewType;
        }

        public Data(ViewType viewType, Reward discountTag, Integer rewardTier) {
            this.viewType = viewType;
            this.reward = discountTag;
            this.rewardTier = rewardTier;
        }

        public Data(ViewType viewType, Integer tier) {
            this.viewType = viewType;
            this.tier = tier;
        }

        public Data(ViewType viewType, List<Reward> discountTags) {
            this.viewType = viewType;
            // A carousel row wraps its reward list in a RewardCarousel so scroll state can be
            // stored next to it.
            this.rewardCarousel = new RewardCarousel(discountTags);
        }

        public Reward getDiscountTag() {
            return reward;
        }

        public Integer getTier() {
            return tier;
        }

        public Data setDiscountTag(Reward reward) {
            this.reward = reward;
            return this;
        }

        public Data setTier(Integer tier) {
            this.tier = tier;
            return this;
        }
    }

    public class RewardCarousel {
        public List<Reward> rewardList;
        /**
         * The last scroll state saved by the carousel's scroll listener, or null before any
         * scroll.
         */
        public Parcelable state;

        public RewardCarousel(List<Reward> discountTags) {
            this.rewardList = discountTags;
        }
    }
}
