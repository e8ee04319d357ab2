/*
 * Inflates the network_state_item layout for a paging load-state row and shows its progress bar
 * only while loading.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R

class NetworkStateItemViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.network_state_item, parent, false)
) {
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

    /**
     * Only LoadState.Loading shows the bar; NotLoading and Error hide it with GONE, so it takes no
     * space.
     */
    fun bindTo(loadState: LoadState) {
        progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
    }
}
