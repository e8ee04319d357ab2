/*
 * Shows one permission or setup screen at a time and sends the user on through a permissions
 * coordinator. checkForStyle picks a Style from launch arguments, connectivity, onboarding, GDPR
 * opt-in, location and notification state, checked in priority order. initData caches that Style,
 * fills the shared views from it, and asks the coordinator to move on once the Style changes or
 * none is left. Both action buttons go to handleButtonClick, which acts on the cached Style.
 * Fragment-scoped view models handle legal links, opt-in sending and terms acceptance. Accepting
 * the terms is what completes the flow.
 */
package com.dorrifen.menuwhite.fragments.permissions

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.PermissionsActivity
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.MenuUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.TermsUpdateViewModel
import com.dorrifen.menuwhite.viewmodels.TermsUpdateViewModelFactory
import com.dorrifen.menuwhite.viewmodels.permissions.PermissionsFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.permissions.PermissionsFragmentViewModelFactory
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView
import com.dorrifen.sdk.models.OptinStatus
import com.dorrifen.sdk.models.OptinType
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.resources.StringResourceParameter
import com.dorrifen.sdk.utils.AppStoreResolver
import com.dorrifen.sdk.utils.Preferences

class PermissionsFragment : BaseFragment() {
    /**
     * Set only by selectLocationManually. While true, onResume re-checks the location permission
     * and onConnectivityStateChanged does nothing.
     */
    private var isPermissionRequestDenied = false
    /**
     * Read from the launch arguments; the NOTIFICATION screen is only offered when this is true.
     */
    private var isNotificationStarted = false
    private var isInternetConnectionDissabled = false
    private var isForcedUpdate = false
    /**
     * The screen now shown. It is null until the first initData call, and also once checkForStyle
     * finds nothing left to ask.
     */
    private var style: Style? = null
    private lateinit var permissionFragmentViewModel: PermissionsFragmentViewModel
    private lateinit var termsUpdateViewModel: TermsUpdateViewModel

    private lateinit var layoutStandard: RelativeLayout
    private lateinit var layoutGDPR: RelativeLayout
    private lateinit var imageview: MenuImageView
    private lateinit var imageViewPrivacy: MenuImageView
    private lateinit var viewTitle: LargeHeadingView
    private lateinit var viewTitlePrivacy: LargeHeadingView
    private lateinit var buttonAction: MenuButton
    private lateinit var buttonActionPrivacy: MenuButton
    private lateinit var tvPrivacyPolicy: MenuTextView
    private lateinit var switchNotifications: SimpleItemView
    private lateinit var switchPrivacyPolicy: SimpleItemView
    private lateinit var gdprCustomOne: MenuTextView
    private lateinit var gdprCustomTwo: MenuTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().run {
            val coreModule = coreModule
            // Both view models are scoped to this fragment, so they last across view re-creation
            // but not beyond the fragment.
            termsUpdateViewModel = ViewModelProvider(this@PermissionsFragment, TermsUpdateViewModelFactory(application, coreModule)).get(TermsUpdateViewModel::class.java)
            permissionFragmentViewModel = ViewModelProvider(this@PermissionsFragment, PermissionsFragmentViewModelFactory(application, coreModule)).get(PermissionsFragmentViewModel::class.java)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The flags must be read before inflating, because initViews ends in initData, which calls
        // checkForStyle and reads these flags.
        arguments?.let {
            isNotificationStarted = it.getBoolean("bundle_permission_notification", false)
            isForcedUpdate = it.getBoolean("force_update", false)
        }
        isInternetConnectionDissabled = !PermissionsActivity.Permissions.INTERNET_CONNECTION.isInternetEnabled(context)
        return inflater.inflate(R.layout.fragment_permissions, container, false).run {
            initViews(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeTermsViewModel()
    }

    private fun observeTermsViewModel() {
        // The termsAccepted LiveData may be null, and then no observer is added. The GDPR branch
        // of handleButtonClick does not move the coordinator on itself; the flow only completes
        // when this emits.
        termsUpdateViewModel.termsAccepted?.observe(viewLifecycleOwner, {
            permissionsCoordinator.onAllPermissionsApproved()
        })
    }

    override fun onResume() {
        super.onResume()
        // After the user chose a manual location and came back, a false result from
        // checkSelfPermission counts as granted, and the flow moves on.
        if (isPermissionRequestDenied && !PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context)) {
            onLocationPermissionGranted()
        }
    }

    override fun onConnectivityStateChanged() {
        if (isPermissionRequestDenied) return
        // Connectivity is re-read here so that checkForStyle sees the current state when initData
        // runs below.
        isInternetConnectionDissabled = !PermissionsActivity.Permissions.INTERNET_CONNECTION.isInternetEnabled(context)
        // Coming back online on the offline screen ends the activity instead of re-rendering. Any
        // other change re-evaluates the Style on the UI thread, which may call
        // approveNewPermission.
        if (style == Style.INTERNET_CONNECTION && !isInternetConnectionDissabled) {
            permissionsCoordinator.finishActivity()
            return
        }
        activity?.runOnUiThread { initData(true) }
    }

    override fun getScreenName(): Int {
        // Only ONBOARD has its own analytics name. Every other Style, and a null Style, reports
        // the empty screen name.
        return style?.run {
            if (this == Style.ONBOARD) R.string.analytics_onboarding else R.string.analytics_empty_screen_name
        } ?: R.string.analytics_empty_screen_name
    }

    fun onLocationPermissionGranted() {
        // checkForStyle is run again here, with its view side effects, to decide whether another
        // screen remains or the flow is finished.
        if (checkForStyle() != null) {
            permissionsCoordinator.approveNewPermission()
        } else {
            permissionsCoordinator.onAllPermissionsApproved()
        }
    }

    fun selectLocationManually() {
        isPermissionRequestDenied = true
        permissionsCoordinator.addLocationManually()
    }

    private fun initViews(rootView: View): View {
        layoutStandard = rootView.findViewById(R.id.layout_standard)
        layoutGDPR = rootView.findViewById(R.id.layout_gdpr)
        imageview = rootView.findViewById(R.id.imageview)
        imageViewPrivacy = rootView.findViewById(R.id.imageviewPrivacy)
        viewTitle = rootView.findViewById(R.id.view_title)
        viewTitlePrivacy = rootView.findViewById(R.id.view_title_privacy)
        buttonActionPrivacy = rootView.findViewById(R.id.button_action_privacy)
        // The privacy button gets a fixed title. The standard button starts empty and gets its
        // Style's text in initData.
        buttonActionPrivacy.setTitle(getString("continue"))
        buttonAction = rootView.findViewById(R.id.button_action)
        tvPrivacyPolicy = rootView.findViewById(R.id.tvPrivacyPolicy)
        // The privacy text always holds the onboarding wording; checkForStyle only toggles whether
        // it is visible.
        tvPrivacyPolicy.text = Style.ONBOARD.getPrivacyPolicyText(requireContext())
        tvPrivacyPolicy.contentDescription = Style.ONBOARD.paragraphContentDescription
        switchNotifications = rootView.findViewById(R.id.switch_notifications)
        switchPrivacyPolicy = rootView.findViewById(R.id.switch_terms_and_conditions)
        gdprCustomOne = rootView.findViewById(R.id.gdpr_custom_paragraph_one)
        gdprCustomTwo = rootView.findViewById(R.id.gdpr_custom_paragraph_two)

        viewTitle.setDividerStyle(2)
        viewTitlePrivacy.contentDescription = AccessibilityHandler.get().callback.gdprOptInHeadingCell
        viewTitlePrivacy.setTitleContentDescription(AccessibilityHandler.get().callback.gdprOptInHeadingTitle)
        viewTitlePrivacy.setDescriptionContentDescription(AccessibilityHandler.get().callback.gdprOptInHeadingMessage)
        viewTitlePrivacy.setTitle(getString("gdpr_title"))
        viewTitlePrivacy.setDescription(getString("gdpr_description"))
        buttonAction.setTitle(PermissionsFragmentViewModel.EMPTY)
        // Both buttons share one handler, which branches on the cached Style and not on which
        // button was tapped.
        buttonAction.setOnClickListener { handleButtonClick() }
        buttonActionPrivacy.setOnClickListener { handleButtonClick() }
        tvPrivacyPolicy.setOnClickListener { permissionFragmentViewModel.startLegal("settings_privacy", requireActivity()) }
        imageViewPrivacy.setImage(brandResourceManager.getAsset(context, "privacy"), DrawablesUtil.getIconPermissionPrivacy(context))
        rootView.findViewById<View>(R.id.permissions_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        setBackground()
        // This must run after every lateinit view above is assigned, because checkForStyle and
        // handleGDPRStyle touch them.
        initData(true)
        return rootView
    }

    private fun setBackground() {
        layoutGDPR.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        switchNotifications.setBackground(ResourceManager.getBackgroundPoopDrawable(context))
        switchPrivacyPolicy.setBackground(ResourceManager.getBackgroundPoopDrawable(context))
    }

    private fun initData(checkStyle: Boolean) {
        if (activity == null) return

        // The old Style is compared against a fresh evaluation. Example: the cached Style is
        // LOCATION_PERMISSION and the connection drops, so checkForStyle returns
        // INTERNET_CONNECTION, the flag is true, and the coordinator is asked to advance instead
        // of redrawing.
        val isStyleChange = style != null && style != checkForStyle()
        style = if (checkStyle) checkForStyle()
        else style

        // A null Style means nothing is left to ask for, so the coordinator is told that
        // everything is approved.
        if (style == null && checkStyle) {
            permissionsCoordinator.onAllPermissionsApproved()
            return
        } else if (isStyleChange && checkStyle) {
            permissionsCoordinator.approveNewPermission()
            return
        }

        if (style != null) {
            style?.run {
                viewTitle.setTitle(getTitle(requireContext()))
                viewTitle.setDescription(getDescription(requireContext()))
                viewTitle.setTitleContentDescription(titleContentDescription)
                viewTitle.setDescriptionContentDescription(descriptionContentDescription)
                // The image URL and fallback drawable come from the Style. The drawable is
                // resolved against the coordinator's activity context.
                imageview.setImage(getImageUrl(requireContext()), getImage(permissionsCoordinator.getActivityContext()))
                buttonAction.setTitle(getButtonText(requireContext()))
                buttonAction.contentDescription = contentDescription
            }
        }
    }

    fun checkForStyle(): Style? {
        // The branches are tried in order and the first match wins: forced update, then offline,
        // then onboarding not yet shown, then GDPR opt-in pending, then location, then
        // notifications. Several branches also change views.
        return when {
            isForcedUpdate -> {
                tvPrivacyPolicy.visibility = View.GONE
                Style.FORCE_UPDATE
            }
            isInternetConnectionDissabled -> {
                // Once laid out, the button shows progress and stays unclickable while offline
                buttonAction.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        buttonAction.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        buttonAction.startProcessing()
                        buttonAction.isClickable = false
                    }
                })
                Style.INTERNET_CONNECTION
            }

            !PermissionsActivity.Permissions.ONBOARD.isOnboardShowed(context) -> {
                tvPrivacyPolicy.visibility = View.VISIBLE
                Style.ONBOARD
            }
            // GDPR is offered only when the brand exists, its opt-in type is GDPR, and the app is
            // not yet opted in.
            PermissionsActivity.Permissions.ONBOARD.isOnboardShowed(context)
                    && coreModule.brand != null
                    && coreModule.brand.optinType == OptinType.GDPR
                    && !PermissionsActivity.Permissions.GDPR.isAppOptedIn(context) -> {
                handleGDPRStyle()
                Style.GDPR
            }

            // A true result from checkSelfPermission here is taken to mean the location permission
            // still has to be requested.
            PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context) -> Style.LOCATION_PERMISSION
            // Notifications are asked for only when they are off and the fragment was started for
            // notifications. The coordinator is told of this Style before it is returned.
            !PermissionsActivity.Permissions.NOTIFICATION.areNotificationsEnabled(context)
                    && isNotificationStarted -> {
                permissionsCoordinator.onStyleInit(Style.NOTIFICATION)
                Style.NOTIFICATION
            }

            else -> null
        }
    }

    private fun handleGDPRStyle() {
        // GDPR replaces the standard layout entirely, so its own title, image and button are used.
        layoutGDPR.visibility = View.VISIBLE
        layoutStandard.visibility = View.GONE
        switchNotifications.setDescription(getString("gdpr_opt_in_switch_description"))
        switchNotifications.contentDescription = AccessibilityHandler.get().callback.gdprOptInDealsAndPromotionsCell
        switchNotifications.setTitleContentDescription(AccessibilityHandler.get().callback.gdprOptInDealsAndPromotionsLabel)
        switchNotifications.setSwitchContentDescription(AccessibilityHandler.get().callback.gdprOptInDealsAndPromotionsSwitch)
        val termsOfService = getString("terms_of_service")
        val privacyPolicy = getString("privacy_policy")
        // The two link labels are put into the template as named parameters. The view model then
        // turns the result into the text for the switch description.
        val template: String = getString("terms_of_service_and_privacy_policy", StringResourceParameter("terms_of_service", termsOfService), StringResourceParameter("privacy_policy", privacyPolicy))
        val termsOfServiceText = permissionFragmentViewModel.getTermsAndPrivacyPolicy(requireActivity(), termsOfService, privacyPolicy, template)
        switchPrivacyPolicy.setDescription(termsOfServiceText)
        switchPrivacyPolicy.contentDescription = AccessibilityHandler.get().callback.gdprOptInTermsAndPrivacyCell
        switchPrivacyPolicy.setTitleContentDescription(AccessibilityHandler.get().callback.gdprOptInTermsAndPrivacyLabel)
        switchPrivacyPolicy.setSwitchContentDescription(AccessibilityHandler.get().callback.gdprOptInTermsAndPrivacySwitch)
        // LinkMovementMethod makes the links in the description clickable. The transparent
        // highlight stops the tapped span from being tinted.
        switchPrivacyPolicy.getDescriptionTextView().movementMethod = LinkMovementMethod.getInstance()
        switchPrivacyPolicy.getDescriptionTextView().highlightColor = Color.TRANSPARENT
        val customParagraphOne = getString("gdpr_addinfo_one")
        // Each optional paragraph is hidden when the view model judges it empty and shown
        // otherwise.
        gdprCustomOne.visibility = if (permissionFragmentViewModel.isParagraphEmpty(customParagraphOne)) View.GONE else View.VISIBLE
        gdprCustomOne.contentDescription = AccessibilityHandler.get().callback.gdprOptInAddInfoOneLabel
        gdprCustomOne.text = customParagraphOne
        val customParagraphTwo = getString("gdpr_addinfo_two")
        gdprCustomTwo.visibility = if (permissionFragmentViewModel.isParagraphEmpty(customParagraphTwo)) View.GONE else View.VISIBLE
        gdprCustomTwo.contentDescription = AccessibilityHandler.get().callback.gdprOptInAddInfoTwoLabel
        gdprCustomTwo.text = customParagraphTwo
        // The continue button starts in the privacy switch's current state and then follows every
        // change, so GDPR can only be confirmed with that switch on.
        buttonActionPrivacy.isEnabled = switchPrivacyPolicy.getSwitchStatus()
        switchPrivacyPolicy.setCheckChangedLister(CompoundButton.OnCheckedChangeListener { _, isChecked -> buttonActionPrivacy.isEnabled = isChecked })
    }

    private fun handleButtonClick() {
        when (style) {
            Style.ONBOARD -> {
                // Marking onboarding as shown makes the next checkForStyle skip ONBOARD, so
                // approveNewPermission moves on to the next Style.
                Preferences.setOnboardShown(context, true)
                analyticsCallback.logEventData(EventData.Builder(ProfileType.CONTINUE_ONBOARDING).addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.CONTINUE_BUTTON.value(applicationContext)).build())
                permissionsCoordinator.approveNewPermission()
            }
            Style.FORCE_UPDATE -> AppStoreResolver.openAppInStore(context)
            Style.LOCATION_PERMISSION -> PermissionsActivity.Permissions.LOCATION_PERMISSION.requestPermission(activity)
            Style.GDPR -> {
                // One switch sets both the email and the push opt-in: on becomes CONFIRMED, off
                // becomes DISABLED, and the same status is sent through the view model.
                val emailPushNotificationsEnabled = switchNotifications.getSwitchStatus()
                Preferences.saveEmailOptInStatus(applicationContext, if (emailPushNotificationsEnabled) OptinStatus.CONFIRMED else OptinStatus.DISABLED)
                Preferences.savePushNotificationsOptInStatus(applicationContext, if (emailPushNotificationsEnabled) OptinStatus.CONFIRMED else OptinStatus.DISABLED)
                permissionFragmentViewModel.sendOptInStatus(if (emailPushNotificationsEnabled) OptinStatus.CONFIRMED else OptinStatus.DISABLED, requireActivity(), optInCallback)
                analyticsCallback.logEventData(EventData.Builder(ProfileType.CONTINUE_OPT_IN).addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.CONTINUE_BUTTON.value(applicationContext)).addCustomAttribute(getString(AnalyticsCustomAttributes.SELECTED_OPT_IN_OPTION), if (emailPushNotificationsEnabled) getString(AnalyticsCustomAttributes.SELECTED_OPT_IN_OPTION_YES) else getString(AnalyticsCustomAttributes.SELECTED_OPT_IN_OPTION_NO)).build())
                // The request body reads the statuses back from Preferences after they were saved
                // above, so it carries the values just chosen.
                val requestBody = UpdateAccountRequestBody.Builder().setOptinStatusEmail(Preferences.getEmailOptInStatus(applicationContext)).setOptinStatusPn(Preferences.getPushNotificationOptInStatus(applicationContext)).build()
                // The remote account is updated only for a logged-in user. The local preferences
                // and the opt-in send happen either way.
                if (coreModule.isLoggedIn) {
                    coreModule.updateAccount(Preferences.getUserId(applicationContext), requestBody, null, null)
                }
                termsUpdateViewModel.acceptTermsUpdate()
            }
            // The NOTIFICATION screen only opens the system app info page. onResume does no
            // notification re-check, so the user is not moved on automatically.
            Style.NOTIFICATION -> MenuUtils.openAppInfo(requireContext(), requireContext().packageName)
            else -> {
            }
        }
    }
}
