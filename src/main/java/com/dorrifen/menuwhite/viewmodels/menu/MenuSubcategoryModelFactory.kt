/*
 * Builds a MenuSubcategoryViewModel for a ViewModelProvider and passes the Application both as the
 * Application and as the analytics callback.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.sdk.modules.MenuCoreModule

class MenuSubcategoryModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val menuController: MenuController
) : ViewModelProvider.Factory {

    /**
     * This always returns a MenuSubcategoryViewModel. The Application must implement
     * AnalyticsCallback, or the cast fails.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MenuSubcategoryViewModel(
            application,
            coreModule,
            application as AnalyticsCallback,
            menuController) as T
    }
}
