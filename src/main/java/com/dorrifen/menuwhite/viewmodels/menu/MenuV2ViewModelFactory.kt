/*
 * Builds MenuV2ViewModel with a SavedStateHandle, passing through the menu controller and
 * repository unchanged. The base AbstractSavedStateViewModelFactory makes that handle from the
 * owner's saved state registry, seeded with defaultArgs, so values put in it come back when the
 * owner's state is restored.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.dorrifen.menuwhite.repositories.MenuRepository
import com.dorrifen.menuwhite.repositories.mapping.MenuController

class MenuV2ViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val menuController: MenuController,
    private val repository: MenuRepository
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * The base class calls this with a handle it has already made for the key; modelClass is not
     * checked.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        @Suppress("UNCHECKED_CAST")
        return MenuV2ViewModel(menuController, repository, handle) as T
    }
}
