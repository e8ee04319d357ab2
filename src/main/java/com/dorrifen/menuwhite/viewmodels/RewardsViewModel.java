package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.sdk.models.Loyalty;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Loads and filters reward discounts, reports the reward tier display settings and sends
 * navigation events for the rewards tab.
 */
public class RewardsViewModel extends AndroidViewModel {

    private MenuCoreModule coreModule;
    private AnalyticsCallback analyticsCallback;

    private final MutableLiveData<List<Reward>> _rewards = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _isRewardTierEnabled = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> _rewardTierList = new MutableLiveData<>();
    private final MutableLiveData<Loyalty.LoyaltyRewardTierType> _rewardTierType = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _isHighlightLastRewardTier = new MutableLiveData<>();
    private final SingleLiveEvent _showEmptyList = new SingleLiveEvent();
    private final SingleLiveEvent _hideProgressBar = new SingleLiveEvent();
    private final SingleLiveEvent _refreshRewards = new SingleLiveEvent<>();
    private final SingleLiveEvent _onStartLoyaltyCardOverlay = new SingleLiveEvent();
    private final SingleLiveEvent _goToLoyaltyProgramFragment = new SingleLiveEvent();
    private final SingleLiveEvent _handleLoggedInUser = new SingleLiveEvent();

    public LiveData<List<Reward>> rewards = _rewards;
    public LiveData<Boolean> isRewardTierEnabled = _isRewardTierEnabled;
    public LiveData<List<Integer>> rewardTierList = _rewardTierList;
    public LiveData<Loyalty.LoyaltyRewardTierType> rewardTierType = _rewardTierType;
    public LiveData<Boolean> isHighlightLastRewardTier = _isHighlightLastRewardTier;
    public LiveData<Boolean> refreshRewards = _refreshRewards;
    public LiveData<Boolean> onStartLoyaltyCardOverlay = _onStartLoyaltyCardOverlay;
    public LiveData<Boolean> goToLoyaltyProgramFragment = _goToLoyaltyProgramFragment;
    public LiveData<Boolean> handleLoggedInUser = _handleLoggedInUser;
    public LiveData showEmptyList = _showEmptyList;
    public LiveData hideProgressBar = _hideProgressBar;

    private long timeListOfRewardDiscountsReceived = 0;

    public RewardsViewModel(Application application, MenuCoreModule coreModule, AnalyticsCallback analyticsCallback) {
        super(application);
        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;
    }

    /**
     * Gets the user's order count from the backend API and then loads the rewards
     * with it (0 when the order count request fails).
     * After the list is received a filtering is done and the clean list is saved
     * into {@link #_rewards}
     */
    public void getRewards(boolean isOrderingFlow) {
        // A failed order-count request still loads rewards, using a count of 0. Rewards that need
        // a minimum number of orders are then filtered out, not shown wrongly.
        coreModule.getOrderCount(orderCountResponse -> {
            callRewardsAPI(orderCountResponse.getOrderCount(), isOrderingFlow);
        }, error -> {
            callRewardsAPI(0, isOrderingFlow);
        });
    }

    /**
     * Filters the given list base on:
     * - Order count condition of the reward.
     * - For the Menu loyalty program in ordering flow, the reward must be allowed for ordering flow.
     * - Check if the reward is allowed for the current venue.
     *
     * @param rewards      - List to filter
     * @param orderCount   - Number of orders of the user.
     * @param orderingFlow - If it's ordering flow.
     * @return clean list
     */
    private List<Reward> filterList(List<Reward> rewards, int orderCount, boolean orderingFlow) {

        // All three filters must pass. The ordering-flow filter applies only to the Menu loyalty
        // program while in ordering flow; in every other case it lets the reward through.
        return rewards.stream()
                .filter(reward -> DiscountUtils.isOrderCountConditionFulfilled(reward, orderCount))
                .filter(reward -> !coreModule.isMenuLoyaltyProgram() || !orderingFlow || DiscountUtils.isAllowedForOrderingFlow(reward))
                .filter(reward -> DiscountUtils.isAllowedForCurrentVenue(reward, orderingFlow))
                .collect(Collectors.toList());
    }

    /**
     * Gets from {@link com.dorrifen.sdk.modules.MenuCoreModule} if rewards tiers are enable.
     * For the Menu loyalty program the user must also have loyalty.
     */
    public void getIsRewardTierEnabled() {
        // For any other program type nothing is posted, so observers keep the previous value, or
        // none at all.
        if (coreModule.isMenuLoyaltyProgram()) {
            _isRewardTierEnabled.postValue(coreModule.hasLoyalty() && coreModule.showRewardTiers());
        } else if (coreModule.getProgramType() == ProgramType.POINTS_UNLOCK_REDEEMABLE) {
            _isRewardTierEnabled.postValue(coreModule.showRewardTiers());
        }
    }

    /**
     * Gets from {@link com.dorrifen.sdk.modules.MenuCoreModule} reward tier type,
     * or {@link Loyalty.LoyaltyRewardTierType#LIST} when there is no loyalty.
     */
    public void getRewardTiersType() {
        _rewardTierType.postValue(coreModule.hasLoyalty() ? coreModule.getRewardTiersTypes() : Loyalty.LoyaltyRewardTierType.LIST);
    }

    /**
     * Gets from {@link com.dorrifen.sdk.modules.MenuCoreModule} a boolean that says
     * whether the last tier should be highlighted or not.
     * It is always false when there is no loyalty.
     */
    public void updateHighlightLastRewardTier() {
        _isHighlightLastRewardTier.postValue(coreModule.hasLoyalty() && coreModule.isHighlightLastRewardTier());
    }

    private void callRewardsAPI(int orderCount, boolean shouldAppliedForCurrentUser) {
        coreModule.postRewardDiscounts(rewardDiscountsResponse -> {
            // This is recorded on every successful response, even when the filtered list turns out
            // empty.
            timeListOfRewardDiscountsReceived = System.currentTimeMillis();
            // The list is posted after filtering. The empty-list check below looks at the
            // filtered list, so a response filtered down to nothing triggers showEmptyList.
            List<Reward> filteredRewards = filterList(rewardDiscountsResponse.getDiscounts(), orderCount, shouldAppliedForCurrentUser);
            _rewards.postValue(filteredRewards);
            _hideProgressBar.call();
            if (CollectionUtils.isEmpty(filteredRewards))
                _showEmptyList.call();
        }, error -> {
            // On failure the progress bar is hidden, the list is cleared to null and the empty
            // state is shown, so the screen never keeps spinning.
            _hideProgressBar.call();
            _rewards.postValue(null);
            _showEmptyList.call();
        });

    }

    /**
     * Gets a customer account loyalty by calling backend API.
     * If the returned loyalty is <code>null</code>, the rewards are loaded;
     * otherwise the logged in user is handled.
     *
     * @param orderingFlow - If it's ordering flow.
     */
    public void getCustomerAccountLoyalty(boolean orderingFlow) {
        // No error callback is passed here, so a failed request leaves the screen with no reward
        // load and no logged-in handling.
        coreModule.getCustomerAccountLoyalty(Preferences.getUserId(getApplication()), response -> {
            // A null loyalty record loads the rewards list. Any existing record hands control to
            // the logged-in user flow.
            if (response.getCustomerAccountLoyalty() == null) {
                getRewards(orderingFlow);
            } else {
                _handleLoggedInUser.call();
            }
        }, null);
    }

    /**
     * Notify fragment to refresh reward discounts list
     */
    public void refreshRewardDiscountsList() {
        _refreshRewards.call();
    }

    /**
     * Calls {@link com.dorrifen.sdk.modules.MenuCoreModule#getRewardTierList(List, boolean)}
     * and posts the resulting reward tier list.
     *
     * @param rewards      - List that will be used for calculation.
     * @param orderingFlow - Boolean that indicates whether it of ordering flow or not.
     */
    public void getRewardTierList(List<Reward> rewards, boolean orderingFlow) {
        _rewardTierList.postValue(coreModule.getRewardTierList(rewards, orderingFlow));
    }

    /**
     * Logs an analytics event with
     * EventName: SCAN_TO_COLLECT
     * EventAttributes:
     * <ul>
     * <li> SOURCE_PAGE, Rewards Tab </li>
     * <li> LINK_LOCATION, Collect Points Section </li>
     * </ul>
     * Then opens the loyalty card overlay for a logged in user, or the loyalty program screen otherwise.
     */
    public void onFloatingButtonClick() {
        // The analytics event is logged before navigation, whatever the login state.
        analyticsCallback.logEventData(new EventData.Builder(RewardsType.SCAN_TO_COLLECT)
                .addCustomAttribute(getApplication().getString(AnalyticsCustomAttributes.SOURCE_PAGE), getApplication().getString(R.string.analytics_rewards_tab))
                .addCustomAttribute(getApplication().getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.COLLECT_POINTS_SECTION.value(getApplication())).build());
        if (coreModule.isLoggedIn()) {
            _onStartLoyaltyCardOverlay.call();
        } else {
            _goToLoyaltyProgramFragment.call();
        }
    }
}
