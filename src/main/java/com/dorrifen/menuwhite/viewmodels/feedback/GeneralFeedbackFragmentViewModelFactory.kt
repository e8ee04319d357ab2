/*
 * Gives GeneralFeedbackFragmentViewModel its application, core module and analytics callback when
 * ViewModelProvider asks for it.
 */
package com.dorrifen.menuwhite.viewmodels.feedback

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class GeneralFeedbackFragmentViewModelFactory
constructor(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked, so this factory is only correct for
        // GeneralFeedbackFragmentViewModel requests.
        return GeneralFeedbackFragmentViewModel(application, coreModule, analyticsCallback) as T
    }
}
