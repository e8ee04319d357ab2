/*
 * Holds one news item taken from fragment arguments and exposes it as LiveData. It derives
 * analytics attributes from that item, reports how many discounts the core module holds, and logs
 * a close-announcement event before finishing the activity through the popup coordinator.
 * getNewsData must run first, because until then newsData has no value and
 * getAnalyticsCustomAttributes returns null.
 */
package com.dorrifen.menuwhite.viewmodels.news

import android.app.Application
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.coordinators.PopupCoordinator
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.HomeType
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.News
import com.dorrifen.sdk.modules.MenuCoreModule

class NewsDetailsFragmentViewModel(
    private val application: Application,
    private val coreModule: MenuCoreModule
) : AndroidViewModel(application) {

    private val _newsData = MutableLiveData<News>()
    val newsData: LiveData<News> = _newsData

    /**
     * Reads the parcelable stored under "bundle_news". A null bundle or a missing key sets the
     * value to null. Because this uses setValue, it must be called on the main thread.
     */
    fun getNewsData(arguments: Bundle?) {
        _newsData.value = arguments?.getParcelable<News>("bundle_news")
    }

    fun getAnalyticsCustomAttributes(): Map<String, String>? {
        return if (newsData.value == null){
            null
        }else {
            Utils.getAnalyticsAttributesForNews(application, newsData.value)
        }
    }

    /**
     * A null discount list counts as 0.
     */
    fun getDiscountsListSize(): Int {
        return coreModule.listOfDiscounts?.size ?: 0
    }

    /**
     * The event is logged before the activity finishes. Its source page is the caller's screenName
     * string resource, and its link location is always the navigation back button.
     */
    fun handleCloseScreen(
        fragment: Fragment,
        screenName: Int,
        popupCordinator: PopupCoordinator,
        analyticsCallback: AnalyticsCallback
    ){
        analyticsCallback.logEventData(
            EventData.Builder(HomeType.CLOSE_ANNOUNCEMENT)
                .addCustomAttribute(fragment.getString(AnalyticsCustomAttributes.SOURCE_PAGE), fragment.getString(screenName))
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(application),
                    LinkLocations.NAVIGATION_BACK_BUTTON.value(application)
                )
                .build()
        )
        popupCordinator.finishActivity()
    }
}
