/*
 * Builds a MenuViewModel from the injected repository, core module and controller, plus
 * StringResourceManager.get(). The Application is cast to both AnalyticsCallback and
 * CrashlyticsLogCallback, so it must implement both interfaces or create throws
 * ClassCastException.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.repositories.MenuRepository
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.resources.StringResourceManager

class MenuViewModelFactory(
    private val application: Application,
    private val menuRepository: MenuRepository,
    private val coreModule: MenuCoreModule,
    private val menuController: MenuController
) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked, so every request returns a MenuViewModel through an unchecked
     * cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MenuViewModel(
            application,
            menuRepository,
            coreModule,
            StringResourceManager.get(),
            application as AnalyticsCallback,
            application as CrashlyticsLogCallback,
            menuController
        ) as T
    }
}
