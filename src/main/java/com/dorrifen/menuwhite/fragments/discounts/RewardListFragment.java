/*
 * Shows the user's rewards in a vertical list, optionally topped by a horizontal strip of reward
 * tiers, with all data coming from RewardsViewModel through observers. The call order matters:
 * onCreate builds the view model, onCreateView binds the views, then onViewCreated runs initData
 * to set the layout managers before observeViewModel registers observers and starts the first
 * load. Observers cache isRewardTierEnabled, rewardTierType and isHighlightLastRewardTier, and the
 * rewards observer reads them when it builds the list adapter. When tiers are enabled, tapping a
 * tier scrolls the list to it, and dragging the list moves the tier selection to match.
 */
package com.dorrifen.menuwhite.fragments.discounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.adapters.discounts.RewardFilterAdapter;
import com.dorrifen.menuwhite.adapters.discounts.RewardListAdapter;
import com.dorrifen.menuwhite.callbacks.TabPositionListner;
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.RewardAttributes;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.RewardsViewModel;
import com.dorrifen.menuwhite.viewmodels.RewardsViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.custom.HorizontalRecyclerView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.sdk.models.Loyalty;
import com.dorrifen.sdk.models.Reward;

import java.util.List;
import java.util.Objects;

public class RewardListFragment extends BaseFragment implements TabPositionListner {

    private RecyclerView rewardRecycler;
    private HorizontalRecyclerView rewardsFilterRecycler;
    /**
     * Running sum of every dy reported to onScrolled. It is positive whenever the list has moved
     * down from where it started, so scrolling down 40 px and back up 40 px returns it to 0 and
     * hides the divider.
     */
    private int rewardsScrollOffset = 0;
    private View dividerView;
    private ParagraphView noRewardsText;
    private MenuProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    private RewardFilterAdapter rewardFilterAdapter;
    private boolean isRewardTierEnabled;
    private RewardListAdapter rewardListAdapter;
    private RewardsViewModel rewardsViewModel;
    private boolean isOrderingFlow;
    /**
     * Last rewards list received, kept so updateRewards can pair it with the tier list that
     * arrives later.
     */
    private List<Reward> rewardsList;
    private Loyalty.LoyaltyRewardTierType rewardTierType;
    /**
     * Null until setOnScrollListener is called; the scroll handler skips the callbacks while it is
     * null.
     */
    private OnScrollListener onScrollListener;
    private boolean isHighlightLastRewardTier;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rewardsViewModel = new ViewModelProvider(
                this, new RewardsViewModelFactory(requireActivity().getApplication(), coreModule)
        ).get(RewardsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_list, container, false);
        return initView(view);
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_rewards_tab;
    }

    private View initView(View view) {
        rewardRecycler = view.findViewById(R.id.reward_list_recycler);
        rewardsFilterRecycler = view.findViewById(R.id.filter_rewards_component);

        dividerView = view.findViewById(R.id.divider_view);
        dividerView.setBackgroundColor(ResourceManager.getLineDefault(getContext()));

        noRewardsText = view.findViewById(R.id.no_rewards_text);
        noRewardsText.setDividerStyle(3);
        noRewardsText.setTitle(getString("no_rewards_available"));

        progressBar = view.findViewById(R.id.progress_bar);

        // True when hosted in PopupActivity; this flag is passed to every view model call that
        // loads rewards.
        isOrderingFlow = getActivity() instanceof PopupActivity;
        // Must run before the adapter exists: the touch listener works on the RecyclerView itself,
        // not on its items.
        setOnItemTouchListener(rewardRecycler);
        checkIfOpenInPopup();

        view.findViewById(R.id.reward_list_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        return view;
    }

    private void checkIfOpenInPopup() {
        if (getActivity() instanceof PopupActivity) {
            // The layout params object is changed in place before the first layout pass, so the 24
            // margins apply without another layout request.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rewardRecycler.getLayoutParams();
            layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.margin_24)
                    , 0
                    , getResources().getDimensionPixelOffset(R.dimen.margin_24)
                    , 0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData has to run first, because the isHighlightLastRewardTier observer passes
        // linearLayoutManager on to handleEnabledRewardTiers.
        initData();
        observeViewModel();
    }

    private void observeViewModel() {
        rewardsViewModel.showEmptyList.observe(getViewLifecycleOwner(), aVoid -> noRewardsText.setVisibility(View.VISIBLE));
        rewardsViewModel.hideProgressBar.observe(getViewLifecycleOwner(), aVoid -> progressBar.setVisibility(View.GONE));
        rewardsViewModel.refreshRewards.observe(getViewLifecycleOwner(), aVoid -> rewardsViewModel.getRewards(isOrderingFlow));
        // Each emission adds one more item decoration to the reward list, with the tier flag
        // captured at that moment.
        rewardsViewModel.isRewardTierEnabled.observe(getViewLifecycleOwner(), isRewardTierEnabled -> {
            this.isRewardTierEnabled = isRewardTierEnabled;
            rewardsViewModel.updateHighlightLastRewardTier();
            rewardRecycler.addItemDecoration(getItemDividerDecoration(isRewardTierEnabled));
        });
        rewardsViewModel.rewardTierType.observe(getViewLifecycleOwner(), rewardTierType -> this.rewardTierType = rewardTierType);
        // The tier filter strip is built only if isRewardTierEnabled was already true when this
        // value arrives.
        rewardsViewModel.isHighlightLastRewardTier.observe(getViewLifecycleOwner(), isHighlightLastRewardTier -> {
            this.isHighlightLastRewardTier = isHighlightLastRewardTier;
            if (isRewardTierEnabled) {
                handleEnabledRewardTiers(linearLayoutManager, isHighlightLastRewardTier);
            }
        });
        rewardsViewModel.rewards.observe(getViewLifecycleOwner(), rewardList -> {
            // A new adapter is built on every rewards emission from the cached tier flags. If
            // those flags change later, the list reflects them only on the next rewards emission.
            // A null tier type counts as not CAROUSEL.
            rewardListAdapter = new RewardListAdapter(getContext(), rewardList, getActiveCoordinator(), this, isRewardTierEnabled, getActivity() instanceof PopupActivity, getActiveCoordinator(), rewardTierType == Loyalty.LoyaltyRewardTierType.CAROUSEL, isHighlightLastRewardTier);
            rewardRecycler.setAdapter(rewardListAdapter);

            rewardsList = rewardList;
            // Requests the tier list for this exact rewards list; the result reaches updateRewards
            // through the rewardTierList observer.
            rewardsViewModel.getRewardTierList(rewardList, isOrderingFlow);
        });
        rewardsViewModel.rewardTierList.observe(getViewLifecycleOwner(), rewardTierList -> updateRewards(isRewardTierEnabled, rewardsList, rewardTierList));
        rewardsViewModel.goToLoyaltyProgramFragment.observe(getViewLifecycleOwner(), aVoid -> {
            ((TabNavigationCoordinator)getActiveCoordinator()).goToLoyaltyProgramFragment();
        });
        rewardsViewModel.onStartLoyaltyCardOverlay.observe(getViewLifecycleOwner(), aVoid -> getActiveCoordinator().onStartLoyaltyCardOverlay());
        rewardsViewModel.handleLoggedInUser.observe(getViewLifecycleOwner(), aVoid -> handleLoggedInUser());

        // Starts the first load once all observers are registered, so none of the results are
        // missed here.
        rewardsViewModel.refreshRewardDiscountsList();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // Reloads the list whenever the base fragment asks for a view update.
        rewardsViewModel.refreshRewardDiscountsList();

    }

    private void initData() {
        // Kept as a field because the tier tap handler and the scroll listener both query and move
        // this manager.
        linearLayoutManager = new LinearLayoutManager(getContext());

        LinearLayoutManager horizontalLayout = new LinearLayoutManager(getContext());
        horizontalLayout.setOrientation(RecyclerView.HORIZONTAL);

        rewardRecycler.setLayoutManager(linearLayoutManager);
        rewardsFilterRecycler.setLayoutManager(horizontalLayout);
        rewardsFilterRecycler.addItemDecoration(getItemFilterDividerDecoration());

        // These two requests feed the isRewardTierEnabled and rewardTierType observers, whose
        // values the rewards observer reads later.
        rewardsViewModel.getIsRewardTierEnabled();
        rewardsViewModel.getRewardTiersType();
    }

    /**
     * Each call creates a fresh filter adapter and adds another scroll listener to the reward
     * list, so earlier listeners stay attached.
     */
    private void handleEnabledRewardTiers(LinearLayoutManager linearLayoutManager, boolean isHighlightLastRewardTier) {
        rewardsFilterRecycler.setVisibility(View.VISIBLE);

        rewardFilterAdapter = new RewardFilterAdapter(getContext(), isHighlightLastRewardTier);
        rewardsFilterRecycler.setAdapter(rewardFilterAdapter);

        // On a tier tap, logs the selection with the screen name and tier position, then puts that
        // tier's progress header at the top of the list (offset 0). This needs rewardListAdapter
        // to exist already.
        rewardFilterAdapter.setSelectScrollListener(tierPosition -> {

            analyticsCallback.logEventData(new EventData.Builder(RewardsType.SELECT_TIER)
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getApplicationContext().getString(getScreenName()))
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.SELECT_TIER.value(getApplicationContext()))
                    .addCustomAttribute(RewardAttributes.REWARD_TIER.value(getApplicationContext()), String.valueOf(tierPosition))
                    .build()
            );

            linearLayoutManager.scrollToPositionWithOffset(rewardListAdapter.getIndexOfProgressBarItem(tierPosition), 0);
        });

        rewardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private RecyclerView.ViewHolder holder;
            RewardListAdapter.Data data;
            RewardListAdapter.Data dataLast;
            int itemPosition;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (onScrollListener != null) {
                    // Counts as the top only while item 0 is completely visible; any partial
                    // scroll reports onScrollDown.
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        onScrollListener.onScrollToTop();
                    } else {
                        onScrollListener.onScrollDown();
                    }
                }

                rewardsScrollOffset += dy;
                dividerView.setVisibility(rewardsScrollOffset > 0 ? View.VISIBLE : View.GONE);

                // Before the first rewards emission there is nothing to match against the tier
                // strip.
                if (rewardListAdapter == null) {
                    return;
                }

                itemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Falls back to the first completely visible item when no item is reported as
                // visible.
                if (itemPosition == RecyclerView.NO_POSITION) {
                    itemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                }

                // Limited to user drags and flings. The jump done by scrollToPositionWithOffset
                // happens while the list is idle, so a tier tap does not trigger a second
                // selection from here.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    data = rewardListAdapter.getItemAtPosition(itemPosition);
                    // Only tier progress headers carry a tier to match, so ordinary reward rows at
                    // the top leave the selection unchanged.
                    if (data.viewType == RewardListAdapter.ViewType.PROGRESS || data.viewType == RewardListAdapter.ViewType.HIGHLIGHT_PROGRESS) {
                        rewardsFilterRecycler.smoothScrollToPosition(rewardFilterAdapter.getListOfTiers().indexOf(data.tier));
                        // The holder can be null if that chip is not laid out yet; it is passed on
                        // as is.
                        holder = rewardsFilterRecycler.findViewHolderForAdapterPosition(rewardFilterAdapter.getListOfTiers().indexOf(data.tier));
                        rewardFilterAdapter.setFirstVisibleItemSelected(rewardFilterAdapter.getListOfTiers().indexOf(data.tier), holder);
                        dataLast = rewardListAdapter.getItemAtPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
                        // Near the end of the list the last tier's header may never reach the top.
                        // If the bottom visible item belongs to the last tier, that tier is
                        // selected instead. With tiers [100, 200, 300], header 200 at the top and
                        // a tier-300 item at the bottom, 300 ends up selected.
                        if (dataLast != null && dataLast.tier != null
                                && dataLast.tier.equals(rewardFilterAdapter.getListOfTiers().get(rewardFilterAdapter.getItemCount() - 1))) {
                            rewardsFilterRecycler.smoothScrollToPosition(rewardFilterAdapter.getListOfTiers().indexOf(dataLast.tier));
                            rewardFilterAdapter.setFirstVisibleItemSelected(rewardFilterAdapter.getListOfTiers().indexOf(dataLast.tier), holder);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    private DividerItemDecoration getItemFilterDividerDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Overriding the offsets replaces the drawable-based spacing, so every chip gets a
                // fixed margin_8 gap on its right, including the last one.
                outRect.right = getResources().getDimensionPixelSize(R.dimen.margin_8);
            }
        };
        itemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));

        return itemDecoration;
    }

    private void handleLoggedInUser() {
        // Makes the list visible again before reloading it, so the reloaded rewards are shown.
        rewardRecycler.setVisibility(View.VISIBLE);
        rewardsViewModel.refreshRewardDiscountsList();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An auth result reloads loyalty whatever the result code. A coupon redemption or order
        // placement refreshes only on RESULT_OK, and a return from the loyalty reward screen
        // always refreshes.
        if (requestCode == REQUEST_ORDER_AUTH) {
            rewardsViewModel.getCustomerAccountLoyalty(isOrderingFlow);
        } else if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_COUPON_REDEMPTION || requestCode == REQUEST_ORDER_PLACED)) {
            rewardsViewModel.refreshRewardDiscountsList();
        }

        if (requestCode == REQUEST_REWARD_SCREEN_FROM_LOYALTY) {
            rewardsViewModel.refreshRewardDiscountsList();
        }
    }

    private DividerItemDecoration getItemDividerDecoration(boolean isRewardTierEnabled) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), RecyclerView.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing rules: the first item gets a top margin of margin_22, or margin_12 when
                // tiers are enabled. Later PROGRESS headers (not HIGHLIGHT_PROGRESS) get a
                // margin_8 top only when tiers are enabled. Every item gets a margin_8 bottom.
                int position = parent.getChildAdapterPosition(view);

                if (position == 0 && !isRewardTierEnabled) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.margin_22);
                } else if (position == 0 && isRewardTierEnabled) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.margin_12);
                } else if (isRewardTierEnabled && (RewardListAdapter.ViewType.values()[Objects.requireNonNull(parent.getAdapter()).getItemViewType(position)] == RewardListAdapter.ViewType.PROGRESS)) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.margin_8);
                }

                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_8);
            }
        };
        itemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));

        return itemDecoration;
    }

    private void updateRewards(boolean isRewardTierEnabled, List<Reward> rewardsList, List<Integer> rewardTierList) {
        if (isRewardTierEnabled) {
            // When tiers are enabled, this assumes handleEnabledRewardTiers has already created
            // rewardFilterAdapter.
            rewardFilterAdapter.notifyDataSetChanged();
        }

        // An empty tier list with tiers enabled triggers another request instead of being handed
        // to the list adapter. The list adapter keeps its old tiers until a non-empty list
        // arrives.
        if (rewardTierList.isEmpty() && isRewardTierEnabled) {
            rewardsViewModel.getRewardTierList(rewardsList, isOrderingFlow);
        } else {
            rewardListAdapter.setRewardTiersList(rewardTierList, rewardsList);
        }

        if (rewardFilterAdapter != null) {
            // The filter strip receives the tier list even when it is empty.
            rewardFilterAdapter.setListOfTiers(rewardTierList);
        }
    }

    @Override
    public void onFloatingButtonClick() {
        rewardsViewModel.onFloatingButtonClick();
    }

    private void setOnItemTouchListener(RecyclerView view) {
        view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A tap during a fling stops the scroll first. Returning false then leaves the
                // touch to the RecyclerView, which, now idle, lets the tapped item receive it
                // instead of only halting the list.
                if (e.getAction() == MotionEvent.ACTION_DOWN && rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    rv.stopScroll();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }
}
