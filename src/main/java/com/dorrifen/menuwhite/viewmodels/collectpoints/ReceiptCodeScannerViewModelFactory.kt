/*
 * Builds ReceiptCodeScannerViewModel with its three constructor dependencies for
 * ViewModelProvider. modelClass is not consulted: every create call returns a new instance cast to
 * T.
 */
package com.dorrifen.menuwhite.viewmodels.collectpoints

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class ReceiptCodeScannerViewModelFactory(
    private val resources: StringResourceManager,
    val coreModule: MenuCoreModule,
    val application: Application
): ViewModelProvider.Factory  {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ReceiptCodeScannerViewModel(resources, coreModule, application) as T
    }
}
