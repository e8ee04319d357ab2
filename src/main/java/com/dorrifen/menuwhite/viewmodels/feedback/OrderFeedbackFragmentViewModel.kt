/*
 * Drives a WebView that shows an order feedback page. onAttach stores the page URL from the
 * fragment arguments, tryLoadUrl publishes it for loading, and shouldOverrideUrlLoading intercepts
 * two special paths. An exit link logs a close event and asks for the activity to finish, while a
 * rate-in-store link is passed on to the view. onAttach must run before tryLoadUrl, or nothing is
 * loaded.
 */
package com.dorrifen.menuwhite.viewmodels.feedback

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebResourceRequest

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType

class OrderFeedbackFragmentViewModel
constructor(
    application: Application,
    private val analyticsCallback: AnalyticsCallback
) :
    AndroidViewModel(application) {

    companion object {
        const val EMPTY = ""
        /**
         * Both paths are matched as substrings anywhere in the URL, so query text can match too.
         */
        private const val exitEndpoint = "/exit"
        private const val rateToStore = "/rate-in-store"
    }

    private var urlFeedback: String? = null

    private val applicationContext: Context
        get() = getApplication()

    private val _rateStoreLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val _loadUrlLiveData: MutableLiveData<String> = MutableLiveData()
    private val _activityFinishLiveData: MutableLiveData<Boolean> = MutableLiveData()


    val rateStoreLiveData: LiveData<Boolean>
        get() = _rateStoreLiveData

    val loadUrlLiveData: LiveData<String>
        get() = _loadUrlLiveData

    val activityFinishLiveData: LiveData<Boolean>
        get() = _activityFinishLiveData

    // A null bundle, a missing key, or a key holding null all leave urlFeedback null.
    fun onAttach(arguments: Bundle?) {
        urlFeedback =
            if (arguments != null && arguments.containsKey("order_feedback_key"))
                arguments.getString("order_feedback_key")
            else
                null
    }

    // A null request becomes the text "null", which matches neither path, so the method returns
    // false and the WebView loads as usual. Exit is tested first, so a URL containing both paths
    // closes the screen. Returning true stops the WebView from loading that URL.
    fun shouldOverrideUrlLoading(request: WebResourceRequest?, screenName: Int): Boolean {

        if (request?.url.toString().contains(exitEndpoint)) {
            return handleExitEndpoint(screenName)
        } else if (request?.url.toString().contains(rateToStore)) {
            _rateStoreLiveData.postValue(true)
            return true
        }
        return false
    }

    private fun handleExitEndpoint(screenName: Int): Boolean {

        analyticsCallback.logEventData(
            EventData.Builder(OrderType.CLOSE_ORDER_FEEDBACK)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(applicationContext),
                    applicationContext.getString(screenName))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext),
                    LinkLocations.NOT_NOW_ORDER_FEEDBACK.value(applicationContext))
                .build()
        )

        _activityFinishLiveData.postValue(true)

        return true
    }

    fun tryLoadUrl() {
        // TextUtils.isEmpty treats both null and "" as empty, so nothing is posted when no URL was
        // passed.
        if (!TextUtils.isEmpty(urlFeedback)) {
            _loadUrlLiveData.postValue(urlFeedback)
        }
    }
}
