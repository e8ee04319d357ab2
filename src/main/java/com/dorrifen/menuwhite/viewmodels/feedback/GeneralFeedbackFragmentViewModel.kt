/*
 * Sends free-text general feedback through MenuCoreModule and reports the outcome to the view
 * through four LiveData streams, each exposed read-only over a private mutable field. Empty input
 * only raises a flag. Otherwise the in-progress flag is set and the request goes out. Success logs
 * an analytics event and then publishes the response, while failure clears the in-progress flag
 * and passes the VolleyError to handleError. Every update uses postValue, so it can come from any
 * thread, and posts made before the main thread runs may reach observers as only the last value.
 */
package com.dorrifen.menuwhite.viewmodels.feedback

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.models.feedback.FeedbackError
import com.dorrifen.sdk.models.FeedbackType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GeneralFeedbackRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest

class GeneralFeedbackFragmentViewModel
constructor(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) :
    AndroidViewModel(application) {

    companion object{
        const val ERROR_CODE_1009 = 1009
        const val ZERO_VALUE = 0
    }

    private val _feedbackSentLiveData: MutableLiveData<BaseResponse<*>> = MutableLiveData()
    private val _processSendFeedback: MutableLiveData<Boolean> = MutableLiveData()
    private val _errorTextWithMessage: MutableLiveData<Boolean> = MutableLiveData()
    private val _errorFeedback: MutableLiveData<FeedbackError> = MutableLiveData()

    val feedbackSentLiveData: LiveData<BaseResponse<*>>
        get() = _feedbackSentLiveData

    val processSendFeedback: LiveData<Boolean>
        get() = _processSendFeedback

    val errorTextWithMessage: LiveData<Boolean>
        get() = _errorTextWithMessage

    val errorFeedback: LiveData<FeedbackError>
        get() = _errorFeedback

    // Only a zero-length string is rejected, so text made only of spaces is still sent. screenName
    // must be a string resource id, because it is resolved with getString when the event is
    // tracked.
    fun sendFeedback(inputText: String, screenName: Int) {

        if (inputText.isNotEmpty()) {
            _processSendFeedback.postValue(true)
            // The request body pairs the GENERAL_FEEDBACK type code with the raw text. The event
            // is tracked before the response is posted, so analytics is logged whether or not
            // anything observes feedbackSentLiveData.
            coreModule.postGeneralFeedback(GeneralFeedbackRequestBody(FeedbackType.GENERAL_FEEDBACK.toInt() , inputText),
                { response ->
                    trackSendGeneralFeedback(screenName)
                    _feedbackSentLiveData.postValue(response)
                }, { error ->
                    _processSendFeedback.postValue(false)
                    handleError(error)
                })
        } else {
            _errorTextWithMessage.postValue(true)
        }
    }


    // Builds a SEND_GENERAL_FEEDBACK event whose source page is the text of the screenName string
    // resource and whose link location is the success location. An id that is not a string
    // resource makes getString throw.
    private fun trackSendGeneralFeedback(screenName: Int) {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.SEND_GENERAL_FEEDBACK)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication<Application>().applicationContext),
                    getApplication<Application>().applicationContext.getString(screenName))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication<Application>().applicationContext),
                    LinkLocations.VIEW_SUCCESS_SEND_GENERAL_FEEDBACK.value(getApplication<Application>().applicationContext))
                .build()
        )
    }

    // The server's error body is parsed only when a network response exists. For a null error, or
    // a failure with no response, FeedbackError gets a null errorMessage and still carries the
    // original error.
    fun handleError(error: VolleyError?) {
        var errorResponse: ErrorResponse? = null

        if(error!=null && error.networkResponse != null) {

            errorResponse = GsonRequest.buildErrorResponse(error.networkResponse)
        }

        val modelError = FeedbackError(volleyError = error, errorMessage = errorResponse)

        _errorFeedback.postValue(modelError)
    }

}
