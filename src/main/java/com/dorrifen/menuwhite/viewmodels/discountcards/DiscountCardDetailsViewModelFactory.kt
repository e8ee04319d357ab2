/*
 * Builds DiscountCardDetailsViewModel around the MenuCoreModule held by the factory. The requested
 * class is not checked, so the unchecked cast only holds when that view model is asked for.
 */
package com.dorrifen.menuwhite.viewmodels.discountcards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.sdk.modules.MenuCoreModule

class DiscountCardDetailsViewModelFactory(
    private val coreModule: MenuCoreModule
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DiscountCardDetailsViewModel(coreModule) as T
    }
}
