/*
 * Gives OrderFeedbackFragmentViewModel its application and analytics callback when
 * ViewModelProvider asks for it.
 */
package com.dorrifen.menuwhite.viewmodels.feedback

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback

class OrderFeedbackFragmentViewModelFactory
constructor(
    private val application: Application,
    private val analyticsCallback: AnalyticsCallback)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked, so only OrderFeedbackFragmentViewModel
        // requests work.
        return OrderFeedbackFragmentViewModel(application, analyticsCallback) as T
    }
}
