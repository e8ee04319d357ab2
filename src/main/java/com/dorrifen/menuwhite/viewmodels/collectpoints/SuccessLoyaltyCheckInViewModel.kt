/*
 * Fills the success screen after a loyalty check-in: fixed texts from initData, the earned points
 * from a Bundle, and on continue either a feedback URL or a finish event. fetchPoints is separate
 * from initData, so the points text appears only when the caller passes the amount under its key.
 */
package com.dorrifen.menuwhite.viewmodels.collectpoints

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class SuccessLoyaltyCheckInViewModel(
    private val resources: StringResourceManager,
    private val coreModule: MenuCoreModule
): ViewModel() {

    private val _titleText              = SingleLiveEvent<String>()
    private val _descriptionText        = SingleLiveEvent<String>()
    private val _pointsEarnedText       = SingleLiveEvent<String>()
    private val _points                 = SingleLiveEvent<String>()
    private val _image                  = SingleLiveEvent<Int>()
    private val _buttonText             = SingleLiveEvent<String>()
    private val _feedbackUrl            = SingleLiveEvent<String>()
    private val _onFinish               = SingleLiveEvent<Void>()


    val titleText: LiveData<String>
        get() = _titleText

    val descriptionText: LiveData<String>
        get() = _descriptionText

    val pointsEarnedText: LiveData<String>
        get() = _pointsEarnedText

    val points: LiveData<String>
        get() = _points

    val image: LiveData<Int>
        get() = _image

    val buttonText: LiveData<String>
        get() = _buttonText

    val feedbackUrl: LiveData<String>
        get() = _feedbackUrl

    val onFinish: LiveData<Void>
        get() = _onFinish


    fun initData() {
        _titleText.postValue(resources.getString("congratulations"))
        _descriptionText.postValue(resources.getString("collect_points_update_info"))
        // The points parameter is filled with the points_plural string, as on the other collect
        // points screens.
        _pointsEarnedText.postValue(resources.getString("points_earned",
            StringResourceParameter("points", resources.getString("points_plural"))))
        _image.postValue(R.attr.ilustrationReferral)
        _buttonText.postValue(resources.getString("continue"))
    }

    fun fetchPoints(args: Bundle?) {
        // Missing args or a missing key leaves points without a value; a present key is read as an
        // Int, e.g. 120 becomes the text 120.
        if (args != null && args.containsKey("intent_check_in_success_points_amount")) {
            val amount = args.getInt("intent_check_in_success_points_amount")
            _points.postValue(amount.toString())
        }
    }

    fun onClickContinue() {
        // Feedback is offered only to a logged-in user whose brand allows general feedback;
        // otherwise the screen finishes at once.
        if (coreModule.isLoggedIn && coreModule.brand != null && coreModule.brand.feedbackSettings.isAllowsGeneralFeedback) {
            coreModule.getFeedbackUrl(
                { feedbackResponse ->
                    run {
                        // On success only the URL is posted and onFinish is not fired, so the
                        // feedbackUrl observer decides what follows.
                        _feedbackUrl.postValue(feedbackResponse.getFeedback().feedbackAppUrl)
                    }
                },
                { errorFetchFeedbackUrl ->
                    run {
                        // A failed URL fetch falls back to finishing, as when feedback is not
                        // allowed.
                        _onFinish.call()
                    }
                })
        } else {
            _onFinish.call()
        }
    }
}
