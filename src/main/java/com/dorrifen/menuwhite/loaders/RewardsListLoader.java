/*
 * Process-wide cache of reward discounts exposed as LiveData. getRewards fetches on first use or
 * when the core module asks for a refresh, and it replaces the LiveData object each time, so old
 * observers stop getting values. updateAsync re-fetches into the current object, and update posts
 * a list supplied by the caller.
 */
package com.dorrifen.menuwhite.loaders;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.List;

public class RewardsListLoader {

    private static RewardsListLoader instance;

    private MutableLiveData<List<Reward>> rewards;

    private Context context;

    private MenuCoreModule coreModule = MenuCoreModule.get();

    private RewardsListLoader(Context context) {
        this.context = context;
    }

    public static RewardsListLoader get(Context context) {
        if (instance == null) {
            instance = new RewardsListLoader(context);
        }
        return instance;
    }

    public LiveData<List<Reward>> getRewards() {
        if (rewards == null || coreModule.refreshRewardDiscountsList()) {
            rewards = new MutableLiveData<>();
            callRewardsAPI();
        }
        return rewards;
    }

    /**
     * Reuses the current LiveData, so existing observers receive the result.
     */
    public void updateAsync() {
        callRewardsAPI();
    }

    public void update(List<Reward> rewards) {
        if (this.rewards == null) {
            this.rewards = new MutableLiveData<>();
        }
        this.rewards.postValue(rewards);
    }

    private void callRewardsAPI() {
        // A failed request posts null, which observers have to handle apart from an empty list.
        coreModule.postRewardDiscounts(discountsResponse ->
                rewards.postValue(discountsResponse.getDiscounts()), error -> rewards.postValue(null));
    }
}
