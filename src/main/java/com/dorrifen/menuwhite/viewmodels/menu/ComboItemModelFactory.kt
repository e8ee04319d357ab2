/*
 * Builds a ComboItemViewModel for a ViewModelProvider from the Application, menu controller and
 * core module it holds, and passes the same Application again as the analytics callback.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.sdk.modules.MenuCoreModule

class ComboItemModelFactory(
    private val application: Application,
    private val menuController: MenuController,
    private val coreModule: MenuCoreModule
) : ViewModelProvider.Factory {

    /**
     * Whatever modelClass is asked for, this returns a ComboItemViewModel. The Application must
     * implement AnalyticsCallback, or the cast throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ComboItemViewModel(
            application,
            menuController,
            coreModule,
            application as AnalyticsCallback
        ) as T
    }
}
