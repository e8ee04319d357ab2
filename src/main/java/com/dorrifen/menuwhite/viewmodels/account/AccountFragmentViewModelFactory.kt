/*
 * Creates AccountFragmentViewModel from the stored application and core module whenever
 * ViewModelProvider asks, and casts it to the requested class without checking modelClass.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.sdk.modules.MenuCoreModule

class AccountFragmentViewModelFactory(private val application: Application, private val menuCoreModule: MenuCoreModule) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AccountFragmentViewModel(application,menuCoreModule) as T
    }
}
