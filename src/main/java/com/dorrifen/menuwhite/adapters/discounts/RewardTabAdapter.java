/*
 * Supplies the pages of a ViewPager2 tab layout: a rewards list page, and an offers page that is
 * always present and always last. The constructor fills a list of template fragments.
 * createFragment then builds a new fragment of the same kind for each position and writes it back
 * into that list. The rewards page is added only when the core module reports rewards and the
 * program type is neither CONVERT_TO_CURRENCY nor SURPRISE_AND_DELIGHT, so there are one or two
 * pages.
 */
package com.dorrifen.menuwhite.adapters.discounts;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.discounts.OffersListFragment;
import com.dorrifen.menuwhite.fragments.discounts.OnScrollListener;
import com.dorrifen.menuwhite.fragments.discounts.RewardListFragment;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

public class RewardTabAdapter extends FragmentStateAdapter {

    private List<BaseFragment> listOfFragments;
    private OnScrollListener onScrollListener;

    public RewardTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, boolean isReferralPushFlow, OnScrollListener onScrollListener) {
        super(fragmentManager, lifecycle);
        // The listener must be stored before getFragments runs, since each template fragment is
        // given it.
        this.onScrollListener = onScrollListener;
        listOfFragments = getFragments(isReferralPushFlow);
    }

    private List<BaseFragment> getFragments(boolean isReferralPushFlow) {
        List<BaseFragment> listOfFragments = new ArrayList<>();

        if (MenuCoreModule.get().hasRewards() && MenuCoreModule.get().getProgramType() != ProgramType.CONVERT_TO_CURRENCY && MenuCoreModule.get().getProgramType() != ProgramType.SURPRISE_AND_DELIGHT) {
            RewardListFragment fragmentRewards = new RewardListFragment();
            fragmentRewards.setOnScrollListener(onScrollListener);
            listOfFragments.add(fragmentRewards);
        }

        OffersListFragment fragmentOffers = new OffersListFragment();
        fragmentOffers.setOnScrollListener(onScrollListener);
        Bundle bundle = new Bundle();
        // Only the offers page gets arguments, carrying the referral-push flag.
        bundle.putBoolean("is_referral_push_flow", isReferralPushFlow);
        fragmentOffers.setArguments(bundle);
        listOfFragments.add(fragmentOffers);

        return listOfFragments;
    }

    public BaseFragment getFragmentByPosition(int fragmentPosition) {
        // Returns the template until the pager has created that page, and the created fragment
        // after that.
        return listOfFragments.get(fragmentPosition);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Builds a new fragment of the same kind as the page at this position and keeps it in the
        // list, so that getFragmentByPosition returns the fragment handed to the pager.
        BaseFragment fragment;
        if (getFragmentByPosition(position) instanceof OffersListFragment) {
            OffersListFragment fragmentOffers = new OffersListFragment();
            fragmentOffers.setOnScrollListener(onScrollListener);
            Bundle arguments = getFragmentByPosition(position).getArguments();
            // The bundle is copied, so the new fragment does not share an arguments object with
            // the template.
            fragmentOffers.setArguments(arguments != null ? new Bundle(arguments) : null);
            fragment = fragmentOffers;
        } else {
            // Any page that is not the offers list is the rewards list, the only other kind the
            // list holds.
            RewardListFragment fragmentRewards = new RewardListFragment();
            fragmentRewards.setOnScrollListener(onScrollListener);
            fragment = fragmentRewards;
        }
        listOfFragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The page count is fixed when the adapter is constructed, because createFragment replaces
        // entries but never adds or removes them.
        return listOfFragments.size();
    }
}
