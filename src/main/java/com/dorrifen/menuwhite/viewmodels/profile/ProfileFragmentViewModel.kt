/*
 * Backs the profile screen. It answers whether sections such as receipts, payment methods,
 * feedback and the powered-by badge should show, and publishes share, contact, community and
 * social-network availability through LiveData. It also sends analytics events for taps. The
 * has... methods only compute and set a value, so the view must call each one, on the main thread
 * since they use setValue, before its LiveData holds anything. Every log method builds an
 * EventData from a ProfileType or a tab's navigation type plus source-page and link-location
 * attributes, then hands it to the injected AnalyticsCallback.
 */
package com.dorrifen.menuwhite.viewmodels.profile

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.modelenums.TabType
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.sdk.brandresources.customsection.Link
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.utils.Preferences

import java.util.Locale

class ProfileFragmentViewModel(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : AndroidViewModel(application) {

    val hasShare: LiveData<Boolean>
        get() = _hasShare
    private val _hasShare = MutableLiveData<Boolean>()

    val hasContactUrl: LiveData<Boolean>
        get() =_hasContactUrl
    private val _hasContactUrl = MutableLiveData<Boolean>()

    val hasCommunityConnect: LiveData<Boolean>
        get() =_hasCommunityConnect
    private val _hasCommunityConnect = MutableLiveData<Boolean>()

    val hasSocialNetworks: LiveData<Boolean>
        get() =_hasSocialNetworks
    private val _hasSocialNetworks = MutableLiveData<Boolean>()

    fun isTokenValid(): Boolean {
        // A token counts as valid only when it exists and is non-empty: a null value falls back to
        // length 0, so the comparison gives false.
        return Preferences.getToken(application).value?.length ?: 0 > 0
    }

    fun shouldShowReceipts(): Boolean = ConfigUtils.areReceiptsEnabled(application)

    fun shouldShowPaymentMethods(): Boolean = ConfigUtils.arePaymentMethodsEnabled(application)

    fun isFeedbackAvailable(): Boolean {
        val brand = coreModule
        // Short-circuit order matters here: a logged-out user gets false without touching brand,
        // and brand is checked for null before its feedback settings are read.
        return brand.isLoggedIn
                && brand.brand != null
                && brand.brand.feedbackSettings.isAllowsGeneralFeedback
    }

    fun isPoweredByMenuEnabled(): Boolean {
        return ResourceManager.isPoweredByMenuEnabled(application)
    }

    /**
     * Sets hasShare to whether a share_app_url string resource exists; like the other setters
     * below, it uses setValue and so must run on the main thread.
     */
    fun hasShare() {
        val stringResourceManager = StringResourceManager.get()
        _hasShare.value = stringResourceManager.hasString("share_app_url")
    }

    fun hasSocialNetwroks() {
        _hasSocialNetworks.value = ConfigUtils.hasSocialNetworks(application)
    }

    /**
     * The second argument to getAboutName is true whenever a brand config is stored in
     * preferences; the language passed is the device's current one.
     */
    fun getSectionTitle() =
        ConfigUtils.getCustomSection(application)
            .getAboutName(
                Locale.getDefault().language,
                Preferences.getBrandConfig(application) != null
            )

    fun getAboutSectionTitle(link: Link): String = link.getTitle(Locale.getDefault().language)

    fun hasContactUrl() {
        _hasContactUrl.value = StringResourceManager.get().hasString("contact_url")
    }

    /**
     * Community connect is shown only when nothing else is available. For example, social networks
     * off, no contact_url and a share_app_url present gives false; only all three absent gives
     * true.
     */
    fun hasCommunityConnect() {
        val stringResourceManager = StringResourceManager.get()
        _hasCommunityConnect.value = ConfigUtils.hasSocialNetworks(application).not() &&
                stringResourceManager.hasString("contact_url").not() &&
                stringResourceManager.hasString("share_app_url").not()
    }

    /**
     * The tab's navigation type is both the event type and the source of the link-location value,
     * so each tab switch is logged under that tab's own event.
     */
    fun onTabChanged(
        currentData: TabType,
        screenName: String
    ) {
        val eventData = EventData.Builder(currentData.navigationType)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(application), screenName)
            .addCustomAttribute(
                Attributes.LINK_LOCATION.value(application),
                currentData.navigationType.getLinkLocation(application)
            )
            .build()
        analyticsCallback.logEventData(eventData)
    }

    /**
     * sourcePage, linkLocation, linkName and linkAddress are attribute keys, not values. title
     * fills both the link-location and link-name values, and url fills the link address.
     */
    fun logEvent(
        title: String,
        url: String,
        sourcePage: String,
        screenName: String,
        linkLocation: String,
        linkName: String,
        linkAddress: String
    ) {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.ADDITIONAL_ABOUT_FIELD)
                .addCustomAttribute(sourcePage, screenName)
                .addCustomAttribute(linkLocation, title)
                .addCustomAttribute(linkName, title)
                .addCustomAttribute(linkAddress, url)
                .build()
        )
    }

    fun logViewCreateAccountOrLoginOverlayEvent(screenName: String) {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.VIEW_CREATE_ACCOUNT_OR_LOGIN_OVERLAY)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(application), screenName)
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(application),
                    LinkLocations.CREATE_ACCOUNT_SIGN_IN_SECTION.value(application)
                )
                .build()
        )
    }

    fun logContactEventData(screenName: String) {
        val eventData = EventData.Builder(ProfileType.CONTACT)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(application), screenName)
            .addCustomAttribute(
                Attributes.LINK_LOCATION.value(application),
                LinkLocations.CONTACT_SECTION.value(application)
            )
            .build()

        // The same event goes to the callback's general logger and then to its second logger;
        // logShareEventData sends share events the same way.
        analyticsCallback.logEventData(eventData)
        analyticsCallback.logForterEventData(eventData)
    }

    fun logGeneralFeedbackEventData(screenName: String) {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.VIEW_GENERAL_FEEDBACK)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(application), screenName)
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(application),
                    LinkLocations.VIEW_GENERAL_FEEDBACK.value(application)
                )
                .build()
        )
    }

    fun logShareEventData(screenName: String) {
        val eventData = EventData.Builder(ProfileType.SHARE)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(application), screenName)
            .addCustomAttribute(
                Attributes.LINK_LOCATION.value(application),
                LinkLocations.SHARE_APP_SECTION.value(application)
            )
            .build()

        analyticsCallback.logEventData(eventData)
        analyticsCallback.logForterEventData(eventData)
    }

    fun logSocialMediaEventData(screenName: String) {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.VIEW_SOCIAL_NETWORKS)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(application), screenName)
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(application),
                    LinkLocations.FOLLOW_SECTION.value(application)
                )
                .build()
        )
    }
}
