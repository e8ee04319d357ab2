/*
 * Returns a new PermissionsFragmentViewModel from the stored application and core module for any
 * requested modelClass. The cast to T is unchecked, so a wrong request fails at the caller.
 */
package com.dorrifen.menuwhite.viewmodels.permissions

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.sdk.modules.MenuCoreModule

class PermissionsFragmentViewModelFactory(private val application: Application, private val coreModule: MenuCoreModule):
ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PermissionsFragmentViewModel(application, coreModule) as T
    }
}
