/*
 * Creates DeliveryOrderViewModel through the saved-state factory, so each instance gets a
 * SavedStateHandle tied to the given owner. The default arguments seed that handle, and they also
 * supply the delivery flow and the discount.
 */
package com.dorrifen.menuwhite.viewmodels.order

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.modules.MenuCoreModule

class DeliveryOrderViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val defaultArgs: Bundle?,
    owner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {

        // With no defaultArgs, both deliveryFlow and discount are null. The discount is the
        // "bundle_discount_object" parcelable, and the flow comes from
        // BaseFragment.DeliveryFlow.getDeliveryFlow. modelClass and key are ignored.
        @Suppress("UNCHECKED_CAST")
        return DeliveryOrderViewModel(
            application,
            coreModule,
            analyticsCallback,
            handle,
            defaultArgs?.let { BaseFragment.DeliveryFlow.getDeliveryFlow(it) },
            defaultArgs?.getParcelable<Discount>("bundle_discount_object")
        ) as T
    }
}
