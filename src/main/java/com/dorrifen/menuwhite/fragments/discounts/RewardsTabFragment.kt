/*
 * Shows a two-tab screen (offers and rewards) in a ViewPager2 driven by a TabLayout, with a point
 * bar, an extended floating button and a horizontal row of discount buttons above it. onCreate
 * builds the view model, onCreateView inflates and binds the views, and onViewCreated subscribes
 * to the view model before handing it the arguments and starting it, so the first values it emits
 * reach live observers. Nearly every observer maps one LiveData value onto one view (visibility,
 * text, margin, icon), while a few rebuild the page adapter, the tabs or the button row. Clicks on
 * the floating button and the point bar go to the view model, which answers through event LiveData
 * that this fragment forwards to the current page or the coordinator.
 */
package com.dorrifen.menuwhite.fragments.discounts

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.PopupActivity
import com.dorrifen.menuwhite.adapters.discounts.DiscountButtonsAdapter
import com.dorrifen.menuwhite.adapters.discounts.RewardTabAdapter
import com.dorrifen.menuwhite.callbacks.TabPositionListner
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.loyalty.DiscountButtons
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper
import com.dorrifen.menuwhite.viewmodels.discounts.RewardsTabFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.discounts.RewardsTabFragmentViewModelFactory
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.menuwhite.views.custom.HorizontalRecyclerView
import com.dorrifen.menuwhite.views.custom.RewardTabView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.pointbar.PointBarFullView
import com.dorrifen.sdk.resources.StringResourceManager

class RewardsTabFragment : BaseFragment() {
    private var rewardTabFragmentAdapter: RewardTabAdapter? = null
    /**
     * Index of the tab that gets the rewards view; the offers index comes from the view model, and
     * if both are equal the offers view replaces the rewards view on that tab.
     */
    var REWARD_TAB_POSITION = 0
    private lateinit var assetsHelper: AssetsHelper
    private lateinit var viewModel: RewardsTabFragmentViewModel
    private lateinit var rewardTabLayout: TabLayout
    private lateinit var rewardViewPager: ViewPager2
    private lateinit var pointBarFullView: PointBarFullView
    private lateinit var rewardFloatingButton: ExtendedFloatingActionButton
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var dividerView: View
    private lateinit var rvButtons: HorizontalRecyclerView
    private lateinit var headerView: MenuTextView
    private lateinit var flHeader: FrameLayout
    private var openedFromPopup: Boolean = false
    private var discountButtonsAdapter: DiscountButtonsAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        assetsHelper = AssetsHelper()
        // The view model is told whether the host activity is a PopupActivity, so it can vary its
        // output for the popup case.
        val factory = RewardsTabFragmentViewModelFactory(
            requireActivity().application,
            coreModule,
            StringResourceManager.get(),
            (activity is PopupActivity),
            analyticsCallback
        )
        viewModel =
            ViewModelProvider(this, factory).get(RewardsTabFragmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_reward_tab,
            container,
            false
        )
        // initView binds every lateinit view field, so nothing may touch those fields before this
        // returns.
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before getArguments and onCreate so that values emitted during
        // start-up are delivered instead of only being held as the latest value.
        observeViewModel()
        viewModel.getArguments(arguments)
        viewModel.onCreate()
    }

    override fun onResume() {
        super.onResume()
        // Looks up the fragment for the page now shown; the view model gets whether it is the
        // offers list plus the current child fragment count.
        val loyaltyFrag =
            rewardTabFragmentAdapter?.getFragmentByPosition(rewardViewPager.currentItem)
        viewModel.onResume(loyaltyFrag is OffersListFragment, childFragmentManager.fragments.size)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes each child fragment when the view goes away; commitAllowingStateLoss lets these
        // removals commit even after the instance state has been saved.
        if (childFragmentManager.fragments.isNotEmpty()) {
            childFragmentManager.fragments.forEach { fragment ->
                childFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun observeViewModel() {
        viewModel.pointBarFullViewCoinImage.observe(viewLifecycleOwner) { assetAndFallback ->
            assetAndFallback?.let {
                pointBarFullView.setCoinImage(
                    brandResourceManager.getAsset(
                        context, it.assetsResKey
                    ), ResourceManager.getDrawableResource(context, it.attrId)
                )
            }
        }

        viewModel.rewardFloatingButtonVisibility.observe(viewLifecycleOwner) {
            rewardFloatingButton.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.pointBarPoints.observe(viewLifecycleOwner) {
            pointBarFullView.setNumberOfPointsText(it)
        }

        viewModel.pointBarForPCC.observe(viewLifecycleOwner) {
            // A null text ends this observer call early, so only non-null strings reach the span
            // styling below.
            getPointsForProgramTypeConvertToCurrency(it ?: return@observe)
        }

        // Both title streams write to the same setter, so whichever emits last decides the title
        // shown.
        viewModel.pointBarTitle.observe(viewLifecycleOwner) {
            pointBarFullView.setTitle(it)
        }

        viewModel.pointBarTitleNonLoggedIn.observe(viewLifecycleOwner) {
            pointBarFullView.setTitle(it)
        }

        viewModel.pointBarFullViewStyle.observe(viewLifecycleOwner) {
            pointBarFullView.setNumberOfPointsTextStyle(it)
        }

        viewModel.rewardTabLayoutVisibility.observe(viewLifecycleOwner) {
            rewardTabLayout.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.headerViewVisibility.observe(viewLifecycleOwner) {
            headerView.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.pointBarFullViewVisibility.observe(viewLifecycleOwner) {
            pointBarFullView.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Each emission builds a fresh RewardTabAdapter, replacing the pages shown.
        viewModel.isOrderingFlow.observe(
            viewLifecycleOwner
        ) { isOrderingFlow: Boolean ->
            setRewardsAdapter(
                isOrderingFlow
            )
        }
        viewModel.rewardFloatingButtonIcon.observe(viewLifecycleOwner) {
            val asset =
                brandResourceManager.getAsset(context, it!!.assetsResKey)
            val drawable =
                ResourceManager.getDrawableResource(context, it.attrId)
            assetsHelper.loadRemoteDrawable(rewardFloatingButton, asset, drawable)
        }

        viewModel.rewardFloatingButtonText.observe(
            viewLifecycleOwner
        ) { rewardFloatingButtonText: String? -> rewardFloatingButton.text = rewardFloatingButtonText }
        viewModel.headerViewText.observe(
            viewLifecycleOwner
        ) { headerViewText: String? -> headerView.text = headerViewText }
        // Despite its name this stream carries the whole DiscountButtons value, and each emission
        // rebuilds the button row.
        viewModel.rvButtonsVisibility.observe(viewLifecycleOwner) { discountButtons: DiscountButtons ->
            setupRvButtons(
                discountButtons
            )
        }

        // The emitted position says where the offers tab goes, and selected says whether it starts
        // selected.
        viewModel.offersTabPosition.observe(viewLifecycleOwner) {
            setRewardTabLayout(
                it.position, it.selected
            )
        }
        viewModel.rewardFloatingButtonMarginBottom.observe(viewLifecycleOwner) {
            // The cast needs the floating button's parent to be a RelativeLayout; the margin is
            // written into the existing params object.
            val layoutParams = rewardFloatingButton.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = it
        }
        viewModel.dividerViewVisibility.observe(viewLifecycleOwner) {
            dividerView.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.headerViewTopMargin.observe(viewLifecycleOwner) {
            // As above, this cast needs the header's parent to be a LinearLayout.
            val layoutParams = headerView.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = it
        }
        // The page fragment under the selected tab must implement TabPositionListner, because the
        // floating button action belongs to that page.
        viewModel.onFloatingButtonClick.observe(viewLifecycleOwner) {
            (rewardTabFragmentAdapter?.getFragmentByPosition(rewardTabLayout.selectedTabPosition) as TabPositionListner).onFloatingButtonClick()
        }
        // The active coordinator must be a TabNavigationCoordinator for the point bar click to
        // navigate.
        viewModel.onPointBarFullViewClicked.observe(viewLifecycleOwner) {
            (activeCoordinator as TabNavigationCoordinator).goToLoyaltyProgramFragment()
        }
    }

    private fun initView(rootView: View): View {
        rewardTabLayout = rootView.findViewById(R.id.rewards_tab_layout)
        rewardTabLayout.tabRippleColor = null
        rewardTabLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()))
        rewardViewPager = rootView.findViewById(R.id.rewards_view_pager)
        // Swiping is off, so pages change only through tab selection or code.
        rewardViewPager.isUserInputEnabled = false
        pointBarFullView = rootView.findViewById(R.id.point_bar)
        rewardFloatingButton = rootView.findViewById(R.id.reward_floating_button)
        appBarLayout = rootView.findViewById(R.id.appbar)
        dividerView = rootView.findViewById(R.id.divider_view)
        headerView = rootView.findViewById(R.id.headerView)
        flHeader = rootView.findViewById(R.id.flHeader)
        rvButtons = rootView.findViewById(R.id.rvButtons)
        setBackground(rootView)
        setRewardFloatingButton()
        setupPointBarFullView()
        return rootView
    }

    private fun setBackground(rootView: View) {
        rewardFloatingButton.background.setTint(ResourceManager.getButtonDefault(context))
        rewardTabLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        flHeader.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()))
        rootView.findViewById<View>(R.id.reward_tab_whole_layout)
            .setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()))
        rootView.findViewById<View>(R.id.header_reward_tab_layout)
            .setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()))

    }

    /**
     * The scroll callbacks from the pages shrink the floating button on downward scroll and extend
     * it again once a page is back at the top.
     */
    private fun setRewardsAdapter(isOrderingFlow: Boolean) {
        rewardTabFragmentAdapter = RewardTabAdapter(
            childFragmentManager, lifecycle, isOrderingFlow,
            object : OnScrollListener {
                override fun onScrollToTop() {
                    rewardFloatingButton.extend()
                }

                override fun onScrollDown() {
                    rewardFloatingButton.shrink()
                }
            }
        )
        rewardViewPager.adapter = rewardTabFragmentAdapter
        // With state saving off the pager does not restore its page state, and every page comes
        // from the adapter built just above.
        rewardViewPager.isSaveEnabled = false
    }

    /**
     * Appends two tabs on each call. Example: with offersTabPosiont = 1, tab 0 gets the rewards
     * view and tab 1 the offers view.
     */
    private fun setRewardTabLayout(offersTabPosiont: Int, isOfferTab: Boolean) {
        rewardTabLayout.addTab(rewardTabLayout.newTab())
        rewardTabLayout.addTab(rewardTabLayout.newTab())
        rewardTabLayout.isTabIndicatorFullWidth = false
        rewardTabLayout.setTabTextColors(
            ResourceManager.getFontDefaultColor60(context),
            ResourceManager.getAccentDefault(context)
        )
        rewardTabLayout.setSelectedTabIndicatorColor(ResourceManager.getAccentDefault(context))
        val tabOffersView = RewardTabView(context)
        val tabRewardsView = RewardTabView(context)

        tabOffersView.setTabTitleText(getString("offers"))
        tabOffersView.setTabTitleColor(ResourceManager.getFontDefaultColor60(context))
        tabOffersView.contentDescription =
            AccessibilityHandler.get().callback.tabSwitcherViewFirstButton

        tabRewardsView.setTabTitleText(getString("rewards"))
        tabRewardsView.setTabTitleColor(ResourceManager.getFontDefaultColor60(context))
        tabRewardsView.contentDescription =
            AccessibilityHandler.get().callback.tabSwitcherViewSecondButton

        rewardTabLayout.getTabAt(REWARD_TAB_POSITION)?.customView = tabRewardsView

        rewardTabLayout.getTabAt(offersTabPosiont)?.customView = tabOffersView

        // TabLayout selects the first tab added when none was selected, so this is tab 0 and it is
        // highlighted before the listener exists.
        val tabView =
            rewardTabLayout.getTabAt(rewardTabLayout.selectedTabPosition)?.customView as RewardTabView?
        tabView?.setTabTitleColor(ResourceManager.getAccentDefault(context))

        // Icon, text and visibility of the floating button are computed for that first tab,
        // because the listener added next only runs on later selections.
        viewModel.getTabIcon(rewardTabLayout.selectedTabPosition)
        viewModel.getRewardFloatingButtonText(rewardTabLayout.selectedTabPosition)
        viewModel.showAndHideFloatingButton(rewardTabLayout.selectedTabPosition)

        // The listener is attached before the initial selectTab so that choosing the offers tab
        // runs onTabSelected; choosing the already-selected tab 0 only calls the empty
        // onTabReselected, which is fine because tab 0 was set up above.
        rewardTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moving the pager fires onPageSelected, which selects the same tab again; that
                // lands in onTabReselected and does nothing, so the two listeners do not loop.
                rewardViewPager.currentItem = tab.position
                (tab.customView as RewardTabView?)?.setTabTitleColor(
                    ResourceManager.getAccentDefault(context)
                )
                viewModel.getTabIcon(rewardTabLayout.selectedTabPosition)
                viewModel.showAndHideFloatingButton(rewardTabLayout.selectedTabPosition)
                viewModel.getRewardFloatingButtonText(rewardTabLayout.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as RewardTabView?)?.setTabTitleColor(
                    ResourceManager.getFontDefaultColor60(context)
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (isOfferTab) {
            rewardTabLayout.selectTab(rewardTabLayout.getTabAt(offersTabPosiont))
        } else {
            rewardTabLayout.selectTab(rewardTabLayout.getTabAt(REWARD_TAB_POSITION))
        }
        // Keeps the tab strip in step when the pager's page is changed from code, since swiping is
        // disabled.
        rewardViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                rewardTabLayout.selectTab(rewardTabLayout.getTabAt(position))
            }
        })
    }

    private fun setRewardFloatingButton() {
        rewardFloatingButton.typeface =
            TypefaceProvider.getTypeFace(context, Font.BODY_SEMIBOLD)
        // The text uses the background colour so it contrasts with the button tinted in the button
        // colour in setBackground.
        rewardFloatingButton.setTextColor(ResourceManager.getBackgroundDefault(context))
        // The click only notifies the view model; the action arrives back through
        // onFloatingButtonClick.
        rewardFloatingButton.setOnClickListener { viewModel.onCLickOnRewardFloatingButton() }
        rewardFloatingButton.contentDescription =
            AccessibilityHandler.get().callback
                .rewardsEnterPromoCodeButton
    }

    private fun setupPointBarFullView() {
        pointBarFullView.setOnClickListener { viewModel.onClickPointBarFullView() }
        pointBarFullView.setTitleContentDescription(AccessibilityHandler.get().callback.loyaltyFloatingHeaderTitleLabel)
        pointBarFullView.setNumberOfPointsContentDescription(AccessibilityHandler.get().callback.loyaltyFloatingHeaderPointsLabel)
        // The disclosure asset is loaded remotely, with the bundled disclosure icon as fallback.
        pointBarFullView.setPointBarImage(
            brandResourceManager.getAsset(
                context,
                "disclosure_16"
            ), DrawablesUtil.iconDisclosure16(context)
        )
    }

    private fun setupRvButtons(discountButtonsResponse: DiscountButtons) {
        // The row is laid out and filled even when hidden, so it is ready if shown later.
        rvButtons.visibility = if (discountButtonsResponse.visible) View.VISIBLE else View.GONE
        rvButtons.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        discountButtonsAdapter =
            DiscountButtonsAdapter(discountButtonsResponse.buttons, activeCoordinator, openedFromPopup)
        // Each call adds one more decoration to the same RecyclerView.
        rvButtons.addItemDecoration(getItemEndDividerDecoration())
        rvButtons.adapter = discountButtonsAdapter

        // Jumps to the last button, slides the row in, then after 500 ms scrolls smoothly back to
        // the first one, so the user sees the row sweep across. The fallback 1 applies only if the
        // adapter is null, which cannot happen right after it is assigned.
        rvButtons.scrollToPosition(discountButtonsAdapter?.let { it.itemCount - 1 } ?: 1)
        val handler = Handler(Looper.getMainLooper())
        val slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in)
        rvButtons.startAnimation(slideInAnimation)
        handler.postDelayed({ rvButtons.smoothScrollToPosition(0) }, 500)
    }

    private fun getItemEndDividerDecoration(): DividerItemDecoration {
        val dividerItemDecoration =
            object : DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL) {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every item, the last one included, gets the margin_8 gap on its right.
                    outRect.right = resources.getDimensionPixelSize(R.dimen.margin_8)
                }
            }
        // A transparent drawable means the decoration only adds space and draws nothing visible.
        val dividerDrawable = ColorDrawable(Color.TRANSPARENT)
        dividerItemDecoration.setDrawable(dividerDrawable)

        return dividerItemDecoration
    }

    // Colours the value before "|" and the part after it, with the separator dimmed
    private fun getPointsForProgramTypeConvertToCurrency(pointsText: String) {
        val content: Spannable = SpannableString(pointsText)
        // Worked example: for "120 | $5.00" the value is "120" with length 3; the first span
        // covers indices 0..2, the second covers index 4 (the "|"), and the third starts at index
        // 6. This relies on exactly one space on each side of "|".
        val value = pointsText.split("|")[0].trim()
        content.setSpan(
            ForegroundColorSpan(ResourceManager.getFontDefaultColor(context)),
            0,
            value.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(ResourceManager.getFontDefaultColor40(context)),
            value.length + 1,
            value.length + 2,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(ResourceManager.getFontDefaultColor(context)),
            value.length + 3,
            content.length - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The styled text replaces whatever plain points text pointBarPoints set before.
        pointBarFullView.setNumberOfPointsText(content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the fragment on the current page so that page can handle results
        // it started.
        rewardTabFragmentAdapter?.getFragmentByPosition(rewardViewPager.currentItem)
            ?.onActivityResult(requestCode, resultCode, data)
    }
}
