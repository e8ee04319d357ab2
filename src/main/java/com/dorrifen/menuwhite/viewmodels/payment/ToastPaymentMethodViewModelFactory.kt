/*
 * Supplies ToastPaymentMethodViewModel instances built from the given application and core module.
 */
package com.dorrifen.menuwhite.viewmodels.payment

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.sdk.modules.MenuCoreModule

class ToastPaymentMethodViewModelFactory(
    val application: Application,
    val coreModule: MenuCoreModule
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so asking for any other ViewModel type fails where the caller
        // uses the result.
        return ToastPaymentMethodViewModel(application, coreModule) as T
    }
}
