/*
 * Builds VerifyEnterEmailViewModel through AbstractSavedStateViewModelFactory, which hands create
 * a SavedStateHandle tied to the given owner's saved state registry and seeded from defaultArgs.
 * This lets the view model's saved email survive recreation of its owner. The result is cast to
 * the requested class without checking modelClass.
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

class VerifyEnterEmailViewModelFactory(
    private val application: Application, private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    defaultArgs: Bundle?,
    owner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(
    owner, defaultArgs
) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        return VerifyEnterEmailViewModel(application, coreModule, analyticsCallback, handle) as T
    }
}
