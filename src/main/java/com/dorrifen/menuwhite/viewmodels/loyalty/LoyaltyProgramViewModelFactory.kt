/*
 * Hands six app dependencies to LoyaltyProgramViewModel when ViewModelProvider asks for a view
 * model.
 */
package com.dorrifen.menuwhite.viewmodels.loyalty

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class LoyaltyProgramViewModelFactory
constructor(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val stringResourceManager: StringResourceManager,
    private val analyticsCallback: AnalyticsCallback,
    private val optInCallback: OptInCallback,
    private val accessibilityHandler: AccessibilityHandler
)
    : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are passed in the order the LoyaltyProgramViewModel constructor takes them.
        // modelClass is not checked and the cast is unchecked, so this factory is only correct for
        // LoyaltyProgramViewModel requests.
        return LoyaltyProgramViewModel(application, coreModule, stringResourceManager, analyticsCallback, optInCallback, accessibilityHandler) as T
    }
}
