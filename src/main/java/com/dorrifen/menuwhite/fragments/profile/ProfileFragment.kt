/*
 * Shows the profile tab: a scrollable list of rows (payment methods, receipts, settings, login,
 * account, share and earn, feedback, social, share app, contact and brand-configured links), each
 * given a title, icon and accessibility label, with clicks sent to tabNavigationCoordinator.
 * onCreate builds both view models, and initViews needs them during onCreateView. Some row
 * visibility comes from the profile view model's LiveData, observed in initViews. The referral
 * share row comes from the referrals LiveData observed in onViewCreated. Login-dependent rows are
 * recomputed by initData on every onResume and onUpdateView. Analytics calls go through
 * profileViewModel, labelled with the getScreenName string.
 */
package com.dorrifen.menuwhite.fragments.profile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.data.ShowReferralData
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.modelenums.TabType
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.profile.ProfileFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.profile.ProfileFragmentViewModelFactory
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralsViewModel
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralsViewModelFactory
import com.dorrifen.menuwhite.views.components.PoweredByMenuComponent
import com.dorrifen.menuwhite.views.custom.MenuScrollView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView
import com.dorrifen.menuwhite.views.molecules.tab.TabNavigationView
import com.dorrifen.sdk.brandresources.customsection.CustomSection
import com.dorrifen.sdk.brandresources.customsection.Link
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback
import com.dorrifen.sdk.resources.StringResourceParameter
import java.util.Locale

class ProfileFragment : BaseFragment(), LogoutCallback, View.OnClickListener,
    TabNavigationView.TabChangeListener {

    /**
     * Log tag used only by the two ActivityNotFoundException handlers below.
     */
    private val TAG = "ProfileFragment"

    /**
     * Outer orders container; logout() hides it.
     */
    private lateinit var layoutOrders: LinearLayout
    private lateinit var layoutContainer: LinearLayout
    private lateinit var viewPaymentMethods: SimpleItemView
    private lateinit var viewReceipts: SimpleItemView
    private lateinit var viewSettings: SimpleItemView
    private lateinit var viewAccount: SimpleItemView
    private lateinit var viewShare: SimpleItemView
    private lateinit var viewMenuOnSocialMedia: SimpleItemView
    private lateinit var viewLoginOrCreateAccount: SimpleItemView
    private lateinit var viewShareMENUApp: SimpleItemView
    private lateinit var viewContactMenuApp: SimpleItemView
    private lateinit var viewFeedback: SimpleItemView
    /**
     * Starts empty of dynamic content; handleAboutSection appends a heading and one row per titled
     * custom-section link at runtime.
     */
    private lateinit var configureSectionLayout: LinearLayout
    private lateinit var viewCommunityConnect: DefaultHeadingView
    private lateinit var settingsTitle: DefaultHeadingView
    private lateinit var poweredByMenuView: PoweredByMenuComponent
    private lateinit var scrollView: MenuScrollView

    /**
     * Both view models are scoped to this fragment through ViewModelProvider(this), so they
     * persist across view recreation while the fragment lives.
     */
    private lateinit var referralsViewModel: ReferralsViewModel
    private lateinit var profileViewModel: ProfileFragmentViewModel

    /**
     * The returned string resource id is resolved with getString(screenName) and passed to every
     * analytics call in this class as the source screen.
     */
    override fun getScreenName(): Int {
        return R.string.analytics_profile_tab
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // initViews needs profileViewModel, which onCreate has already set, because onCreate runs
        // before onCreateView.
        return initViews(inflater.inflate(R.layout.fragment_profile, container, false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both factories receive the Application and coreModule; the profile factory also gets
        // analyticsCallback for event logging.
        val referralViewModelFactory = ReferralsViewModelFactory(requireActivity().application, coreModule)
        referralsViewModel = ViewModelProvider(this, referralViewModelFactory)[ReferralsViewModel::class.java]

        val profileFragmentViewModelFactory = ProfileFragmentViewModelFactory(
            requireActivity().application,
            coreModule,
            analyticsCallback
        )
        profileViewModel =
            ViewModelProvider(this, profileFragmentViewModelFactory)[ProfileFragmentViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabNavigationCoordinator.onFragmentsViewCreated(view)
        tabNavigationCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(context))
        // Referrals are observed here with the view lifecycle, so the observer is removed when the
        // view is destroyed and added again for a new view.
        observeReferrals()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a login or logout made on another screen is reflected when
        // returning here.
        initData()
        // Tab changes are reported through onTabChanged once this registration is made.
        tabNavigationCoordinator.registerOnTabChangedListener(this)
    }

    public override fun onUpdateView() {
        super.onUpdateView()
        // The same login-state refresh as onResume, for updates requested while the fragment stays
        // resumed.
        initData()
    }

    override fun onClick(v: View) {
        // Branches are checked in order and the first matching id wins; some compare against a
        // view's runtime id instead of an R.id constant, which works only after initViews has
        // assigned those lateinit views.
        when (v.id) {
            R.id.view_payment_methods -> handleOnPaymentMethodsClicked()
            R.id.view_receipts -> handleOnReceiptsClicked()
            R.id.view_settings -> handleOnSettingsClicked()
            viewMenuOnSocialMedia.id -> handleOnMenuOnSocialMediaClicked()
            viewShareMENUApp.id -> handleOnShareMenuAppClicked()
            R.id.view_login -> {
                // The overlay event is logged before the auth flow starts, so it is recorded even
                // if the user abandons the flow.
                profileViewModel.logViewCreateAccountOrLoginOverlayEvent(getString(screenName))
                tabNavigationCoordinator.startAuthProcess(this, false)
            }
            viewAccount.id -> handleOnAccountClicked()
            R.id.view_contact_menu -> handleOnContactMenu()
            R.id.view_general_feedback -> handleGeneralFeedback()
            R.id.view_share -> handleShareReferral()
        }
    }

    override fun onTabChanged(previousData: TabType?, currentData: TabType) {
        // Only the new tab is forwarded; previousData is ignored.
        profileViewModel.onTabChanged(currentData, getString(screenName))
    }

    private fun initViews(rootView: View): View {
        // Registered before the views they touch are assigned below, which is allowed because
        // LiveData only dispatches once the owner reaches STARTED, after onCreateView has returned
        // and every lateinit view is set.
        observeProfileData()

        layoutContainer = rootView.findViewById(R.id.layout_container)
        layoutOrders = rootView.findViewById(R.id.layout_outside_orders)
        scrollView = rootView.findViewById(R.id.scroll_view)

        viewPaymentMethods = rootView.findViewById(R.id.view_payment_methods)
        viewPaymentMethods.setTitle(getString("payment_methods"))
        viewPaymentMethods.setContentDescription(
            AccessibilityHandler.get()
                .callback.navigationScreenPaymentMethods
        )
        viewPaymentMethods.setImage(
            brandResourceManager.getAsset(context, "cards_line"),
            DrawablesUtil.iconCardsLine(requireContext())
        )

        viewReceipts = rootView.findViewById(R.id.view_receipts)
        viewReceipts.setTitle(getString("my_orders"))
        viewReceipts.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenReceipts
        )
        viewReceipts.setImage(
            brandResourceManager.getAsset(context, "slip_line"),
            DrawablesUtil.getIconSlipLine(context)
        )

        viewSettings = rootView.findViewById(R.id.view_settings)
        viewSettings.setTitle(getString("settings"))
        viewSettings.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenSettings
        )
        viewSettings.setImage(
            brandResourceManager.getAsset(context, "cog_line"),
            DrawablesUtil.iconCogLine(requireContext())
        )

        viewLoginOrCreateAccount = rootView.findViewById(R.id.view_login)
        viewLoginOrCreateAccount.setTitle(getString("create_account_sign_in"))
        viewLoginOrCreateAccount.setContentDescription(
            AccessibilityHandler.get()
                .callback.navigationScreenLoginAndRegister
        )
        viewLoginOrCreateAccount.setImage(
            brandResourceManager.getAsset(context, "login"),
            DrawablesUtil.getIconLogin(context)
        )

        configureSectionLayout = rootView.findViewById(R.id.config_section_layout)
        viewCommunityConnect = rootView.findViewById(R.id.view_menu_community)
        viewMenuOnSocialMedia = rootView.findViewById(R.id.view_menu_on_social_media)
        viewShareMENUApp = rootView.findViewById(R.id.view_share_menu)
        viewContactMenuApp = rootView.findViewById(R.id.view_contact_menu)
        settingsTitle = rootView.findViewById(R.id.heading_settings_title)
        viewAccount = rootView.findViewById(R.id.view_account)
        viewShare = rootView.findViewById(R.id.view_share)

        poweredByMenuView = rootView.findViewById(R.id.powered_by_menu_logo)
        // Runs after scrollView and settingsTitle are assigned above, because it reads both.
        setupPoweredByMenuView()

        layoutContainer.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        scrollView.setBackgroundColor(ResourceManager.getBackgroundPoop(context))

        viewAccount.setTitle(getString("account"))
        viewAccount.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenAccountCell
        )
        viewAccount.setImage(
            brandResourceManager.getAsset(context, "user_passive"),
            DrawablesUtil.getIconUserPassive(context)
        )

        viewFeedback = rootView.findViewById(R.id.view_general_feedback)
        viewFeedback.setTitle(getString("send_feedback"))
        viewFeedback.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenFeedbackCell
        )
        viewFeedback.setImage(
            brandResourceManager.getAsset(context, "feedback"),
            DrawablesUtil.getIconFeedback(context)
        )

        rootView.findViewById<View>(R.id.scroll_view)
            .setBackgroundColor(ResourceManager.getBackgroundPoop(context))
        rootView.findViewById<View>(R.id.layout_connect_container)
            .setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        rootView.findViewById<View>(R.id.layout_items)
            .setBackgroundColor(ResourceManager.getBackgroundPoop(context))
        rootView.findViewById<View>(R.id.layout_outside_orders)
            .setBackgroundColor(ResourceManager.getBackgroundDefault(context))

        // Must stay after every view it lists is assigned, including viewAccount, viewShare and
        // viewFeedback; moving it earlier would throw UninitializedPropertyAccessException on a
        // lateinit field.
        setBackgroundForLayoutViews()

        viewCommunityConnect.setDividerStyle(2)
        viewCommunityConnect.setTitle(getString("connect"))

        // Runs before the custom links are built; each call appends to configureSectionLayout, but
        // a new view is inflated every time, so links are not duplicated across view recreation.
        setConfigureSectionLayout()

        viewMenuOnSocialMedia.setOnClickListener(this)
        viewShareMENUApp.setOnClickListener(this)
        viewAccount.setOnClickListener(this)
        viewShare.setOnClickListener(this)
        viewShare.setTitle(getString("share_earn"))
        viewShare.setImage(
            brandResourceManager.getAsset(context, "referral"),
            DrawablesUtil.getIconReferral(context)
        )

        // These three calls, plus hasSocialNetwroks below, ask the view model for the values whose
        // LiveData observeProfileData already watches; the observers set the rows' visibility.
        profileViewModel.hasShare()
        profileViewModel.hasCommunityConnect()
        profileViewModel.hasContactUrl()

        viewShareMENUApp.title = getString(
            "share",
            StringResourceParameter("brand_name", getString(R.string.app_name))
        )

        viewShareMENUApp.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenShareCell
        )
        // Unlike the share and contact rows, which insert app_name, the follow title uses the name
        // from the config's profileEnabledFeatures.
        viewMenuOnSocialMedia.title = getString(
            "follow", StringResourceParameter(
                "brand_name",
                ConfigUtils.getConfig(context).enabledFeatures
                    .profileEnabledFeatures
                    .getFollowAndShareName()
            )
        )

        viewMenuOnSocialMedia.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenSocialsCell
        )

        profileViewModel.hasSocialNetwroks()

        viewContactMenuApp.title = getString(
            "contact",
            StringResourceParameter("brand_name", getString(R.string.app_name))
        )
        viewContactMenuApp.setOnClickListener(this)
        viewContactMenuApp.setContentDescription(
            AccessibilityHandler.get().callback.navigationScreenContactCell
        )

        viewPaymentMethods.setOnClickListener(this)
        viewReceipts.setOnClickListener(this)
        viewSettings.setOnClickListener(this)
        viewLoginOrCreateAccount.setOnClickListener(this)
        viewFeedback.setOnClickListener(this)
        // Registers this fragment as the logout callback, so logout() runs when coreModule signals
        // a logout.
        coreModule.setLogoutCallback(this)
        viewPaymentMethods.setDividerStyle(2)
        viewReceipts.setDividerStyle(2)
        viewSettings.setDividerStyle(2)
        viewFeedback.setDividerStyle(2)

        return rootView
    }

    private fun setBackgroundForLayoutViews() {
        // Heading and orders container get the default background color; the rows below get the
        // drawable variant instead.
        val layoutViews = arrayOf(
            settingsTitle, layoutOrders
        )
        for (view in layoutViews) {
            view.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()))
        }

        val itemViews = arrayOf(
            viewAccount,
            viewReceipts,
            viewPaymentMethods,
            viewFeedback,
            viewSettings,
            viewLoginOrCreateAccount,
            configureSectionLayout,
            viewMenuOnSocialMedia,
            viewShareMENUApp,
            viewContactMenuApp,
            viewShare
        )
        for (view in itemViews) {
            // A new drawable is requested for each view, so the views do not share one background
            // instance.
            view.background = ResourceManager.getBackgroundPoopDrawable(requireContext())
        }
    }

    private fun setupPoweredByMenuView() {
        val isPoweredByMenuEnabled = profileViewModel.isPoweredByMenuEnabled()
        // A single flag controls both the logo's visibility and the settings heading's top margin
        // below.
        poweredByMenuView.visibility = if (isPoweredByMenuEnabled) View.VISIBLE else View.GONE

        // With the logo shown the margin is the margin_8 dimension; hidden, it is 0 so the heading
        // sits flush.
        val heightViews = if (profileViewModel.isPoweredByMenuEnabled()) {
            resources.getDimension(R.dimen.margin_8).toInt()
        } else {
            0
        }

        val params = settingsTitle.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = heightViews.toInt()

        // Sets the initial elevation from the current scroll position before any scroll event
        // arrives, then keeps it in sync on each scroll change.
        changeElevation(scrollView.scrollY)

        scrollView.setScrollChangedListener { _, _, _, _, _ ->
            changeElevation(scrollView.scrollY)
        }
    }

    private fun changeElevation(scrollY: Int) {
        // Elevation is only lifted when scrolled: scrollY 0 gives 0f, while scrollY 1 or more
        // gives the elevation_level dimension.
        val elevation = if (scrollY > 0) resources.getDimension(R.dimen.elevation_level) else 0f
        poweredByMenuView.elevation = elevation
    }

    private fun observeReferrals() {
        // showReferralData is nullable; when it is null no observer is attached, and the share
        // row's visibility comes only from initData.
        referralsViewModel.showReferralData?.observe(viewLifecycleOwner) { data ->
            showReferralShare(data)
        }
    }

    private fun observeProfileData() {
        profileViewModel.hasShare.observe(viewLifecycleOwner) {
            // Each observer maps a Boolean straight to VISIBLE or GONE on one row.
            viewShareMENUApp.visibility = if (it) View.VISIBLE else View.GONE
        }
        profileViewModel.hasContactUrl.observe(viewLifecycleOwner) {
            viewContactMenuApp.visibility = if (it) View.VISIBLE else View.GONE
        }
        profileViewModel.hasCommunityConnect.observe(viewLifecycleOwner) {
            viewCommunityConnect.visibility = if (it) View.GONE else View.VISIBLE
        }
        profileViewModel.hasSocialNetworks.observe(viewLifecycleOwner) {
            viewMenuOnSocialMedia.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun showReferralShare(data: ShowReferralData) {
        // This result can override the visibility initData set from the token, because initData
        // asks for it after setting viewShare.
        viewShare.visibility = if (data.isShouldShow) View.VISIBLE else View.GONE
    }

    private fun setConfigureSectionLayout() {
        settingsTitle.title = getString("profile")
        settingsTitle.setDividerStyle(2)
        val customSection = ConfigUtils.getCustomSection(
            requireContext()
        )
        // The section shows only when the config has a custom section and the view model returns a
        // non-empty section title; in every other case it is GONE and no links are built.
        if (customSection != null) {
            if (!TextUtils.isEmpty(profileViewModel.getSectionTitle())) {
                configureSectionLayout.visibility = View.VISIBLE
                handleAboutSection(customSection, profileViewModel.getSectionTitle())
            } else {
                configureSectionLayout.visibility = View.GONE
            }
        } else {
            configureSectionLayout.visibility = View.GONE
        }
    }

    private fun handleAboutSection(customSection: CustomSection, sectionTitle: String) {
        val view = DefaultHeadingView(context)
        view.title = sectionTitle
        view.setTitleContentDescription(
            AccessibilityHandler.get().callback.profileAboutSectionTitle
        )
        view.setDividerStyle(2)
        // The heading is added first, so links appear beneath it in list order.
        configureSectionLayout.addView(view)
        for (link in customSection.links) {
            val itemView = SimpleItemView(context, 3)
            // A link with an empty or null title is skipped: its row is created and set GONE but
            // never added, so it takes no space.
            if (TextUtils.isEmpty(profileViewModel.getAboutSectionTitle(link))) {
                itemView.visibility = View.GONE
                continue
            }

            itemView.title = profileViewModel.getAboutSectionTitle(link)
            itemView.setDividerStyle(2)
            itemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context))
            // The click handler reads the link's title and URL when tapped, not now.
            onLinkAboutItemClick(itemView, link)
            configureSectionLayout.addView(itemView)
        }
    }

    private fun onLinkAboutItemClick(view: View, link: Link) {
        view.setOnClickListener {
            try {
                // Title and URL are looked up by the device's current language at tap time, so a
                // locale change after the rows were built is still honoured.
                val title = link.getTitle(Locale.getDefault().language)
                val url = link.getLink(Locale.getDefault().language)

                // The analytics event is logged before the link is opened, so it is recorded even
                // when no activity can handle the URL.
                logEvent(title, url)

                tabNavigationCoordinator.openExternalLink(
                    title,
                    url
                )
            } catch (e: ActivityNotFoundException) {
                // A missing handler activity is only logged, so the tap does nothing visible
                // instead of crashing.
                Log.e(TAG, e.message ?: "")
            }
        }
    }

    private fun logEvent(title: String, url: String) {
        // Attribute names are resolved from AnalyticsCustomAttributes string resources; the source
        // page is this screen's analytics name.
        profileViewModel.logEvent(
            title,
            url,
            getString(AnalyticsCustomAttributes.SOURCE_PAGE),
            getString(screenName),
            getString(AnalyticsCustomAttributes.LINK_LOCATION),
            getString(AnalyticsCustomAttributes.LINK_NAME),
            getString(AnalyticsCustomAttributes.LINK_ADDRESS)
        )
    }

    private fun handleOnContactMenu() {
        try {
            profileViewModel.logContactEventData(getString(screenName))
            // The row's displayed title, which includes the inserted app name, becomes the link
            // title; the URL comes from the contact_url string.
            tabNavigationCoordinator.openExternalLink(
                viewContactMenuApp.titleText.toString(),
                getString("contact_url")
            )
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, e.message ?: "")
        }
    }

    private fun handleGeneralFeedback() {
        // Logs the feedback event before navigating, as the other logged handlers here do.
        profileViewModel.logGeneralFeedbackEventData(getString(screenName))
        tabNavigationCoordinator.goToGeneralFeedback()
    }

    private fun handleShareReferral() {
        tabNavigationCoordinator.goToShareReferral()
    }

    private fun initData() {
        // Settings is always visible, whatever the login state.
        viewSettings.visibility = View.VISIBLE
        // Payment methods and receipts each need a valid token and their own feature check; for
        // example, when logged in with receipts disabled, payment methods shows and receipts is
        // GONE.
        viewPaymentMethods.visibility = if (profileViewModel.isTokenValid() && profileViewModel.shouldShowPaymentMethods()) View.VISIBLE else View.GONE
        viewReceipts.visibility = if (profileViewModel.isTokenValid() && profileViewModel.shouldShowReceipts()) View.VISIBLE else View.GONE
        // The inverse of the account and share rows: logged out, only this login row shows among
        // the four token-gated rows, and logged in, it hides.
        viewLoginOrCreateAccount.visibility = if (profileViewModel.isTokenValid()) View.GONE else View.VISIBLE
        viewLoginOrCreateAccount.setDividerStyle(2)
        viewAccount.visibility = if (profileViewModel.isTokenValid()) View.VISIBLE else View.GONE
        viewShare.visibility = if (profileViewModel.isTokenValid()) View.VISIBLE else View.GONE
        viewFeedback.visibility = if (profileViewModel.isFeedbackAvailable()) View.VISIBLE else View.GONE

        // Asks the referrals view model to re-evaluate; its answer reaches showReferralShare
        // through the observer registered in onViewCreated.
        referralsViewModel.shouldShowReferralShare()
    }

    private fun handleOnPaymentMethodsClicked() {
        tabNavigationCoordinator.onGoToPaymentMethods()
    }

    private fun handleOnReceiptsClicked() {
        tabNavigationCoordinator.onGoToReceipts()
    }

    private fun handleOnSettingsClicked() {
        tabNavigationCoordinator.onGoToSettings()
    }

    private fun handleOnMenuOnSocialMediaClicked() {
        profileViewModel.logSocialMediaEventData(getString(screenName))
        tabNavigationCoordinator.onGoToMenuOnSocialMedia()
    }

    private fun handleOnAccountClicked() {
        tabNavigationCoordinator.onGoToAccount()
    }

    /**
     * The message is the share_app_message text, a line break, then share_app_url.
     * trimIndent removes the template's leading indentation and its first and last blank lines.
     */
    private fun handleOnShareMenuAppClicked() {
        // The share event is logged before the chooser opens, so it is recorded whether or not the
        // user picks a target.
        profileViewModel.logShareEventData(getString(screenName))
        val sendIntent2 = Intent(Intent.ACTION_SEND)
        sendIntent2.type = "text/plain"

        // The message text and the URL are placed into the template as they are.
        val shareMessage = """
            ${getString("share_app_message")}
            ${getString("share_app_url")}
            """.trimIndent()
        sendIntent2.putExtra(
            Intent.EXTRA_TEXT,
            shareMessage
        )

        // The chooser lets the user pick any app that accepts plain-text ACTION_SEND; its title is
        // empty.
        startActivity(Intent.createChooser(sendIntent2, ""))
    }

    override fun logout() {
        // Only the orders container is hidden here; the login-dependent rows update on the next
        // initData from onResume or onUpdateView.
        layoutOrders.visibility = View.GONE
    }
}
