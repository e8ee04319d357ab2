/*
 * Builds an ItemViewModel for a ViewModelProvider from the stored Application, core module, menu
 * controller and string resources, and passes the Application again as the analytics callback.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class ItemModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val menuController: MenuController,
    private val resources: StringResourceManager
) : ViewModelProvider.Factory {

    /**
     * The requested modelClass is ignored. The cast throws unless the Application implements
     * AnalyticsCallback.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ItemViewModel(application, coreModule, menuController, resources, application as AnalyticsCallback) as T
    }
}
