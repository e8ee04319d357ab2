package com.dorrifen.menuwhite.adapters.menu

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.dorrifen.menuwhite.adapters.menu.holder.NetworkStateItemViewHolder

/**
 * Header and footer of the paged menu list: a spinner while a page is loading.
 */
class MenuV2LoadStateAdapter : LoadStateAdapter<NetworkStateItemViewHolder>() {

    /**
     * LoadStateAdapter adds this row only while the state is Loading or Error, the default of
     * displayLoadStateAsItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): NetworkStateItemViewHolder {
        return NetworkStateItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: NetworkStateItemViewHolder, loadState: LoadState) {
        holder.bindTo(loadState)
    }
}
