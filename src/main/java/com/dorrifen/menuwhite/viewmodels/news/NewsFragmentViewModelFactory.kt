/*
 * Builds a NewsFragmentViewModel from the stored application and core module. modelClass is
 * ignored, so each call returns a new instance of that type, cast to T.
 */
package com.dorrifen.menuwhite.viewmodels.news

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.sdk.modules.MenuCoreModule

class NewsFragmentViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return NewsFragmentViewModel(application, coreModule) as T
    }
}
