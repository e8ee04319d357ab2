/*
 * Base holder for the status list; every row holder must implement updateUI(Object).
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class ViewHolder extends RecyclerView.ViewHolder {
    ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void updateUI(Object data);
}
