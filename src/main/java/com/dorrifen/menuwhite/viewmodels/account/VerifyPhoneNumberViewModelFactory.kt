/*
 * Builds VerifyPhoneNumberViewModel through the saved-state factory. Each instance gets a
 * SavedStateHandle tied to the owner, along with the application, core module, analytics callback
 * and string manager given here.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class VerifyPhoneNumberViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val resourceManager: StringResourceManager,
    defaultArgs: Bundle?,
    owner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * Returns this view model whatever modelClass is asked for, cast unchecked to T.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        @Suppress("UNCHECKED_CAST")
        return VerifyPhoneNumberViewModel(application, coreModule, analyticsCallback, resourceManager, handle) as T
    }
}
