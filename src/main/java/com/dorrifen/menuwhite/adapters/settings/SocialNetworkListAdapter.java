/*
 * Shows a list of social networks as rows in a RecyclerView. Each SimpleItemView shows the
 * network's name and an icon built from a brand asset together with a bundled drawable found by
 * name. Binding stores the network's URL as the row tag and sets its accessibility identifier as
 * the content description. It also wires a click that hands the network to the listener set by
 * setSocialNetworkListener, if there is one. No row is ever hidden, so every entry in the list is
 * drawn.
 */
package com.dorrifen.menuwhite.adapters.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;

import java.util.List;

public class SocialNetworkListAdapter extends RecyclerView.Adapter<SocialNetworkListAdapter.SocialNetworkSettingsViewHolder>{

    public interface SocialNetworkSettingsListener {
        void selectSocialNetworkSettings(SocialNetwork socialNetwork);
    }

    private List<SocialNetwork> mSocialNetworks;
    private SocialNetworkSettingsListener mListener;
    private Context mContext;

    public SocialNetworkListAdapter(List<SocialNetwork> mSocialNetwork, Context mContext) {
        this.mSocialNetworks = mSocialNetwork;
        this.mContext = mContext;
    }

    @Override
    public SocialNetworkSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SocialNetworkSettingsViewHolder();
    }

    @Override
    public void onBindViewHolder(SocialNetworkSettingsViewHolder holder, int position) {
        SocialNetwork socialNetwork = mSocialNetworks.get(position);
        handleSocialNetwork(holder, socialNetwork);
    }

    @Override
    public int getItemCount() {
        return mSocialNetworks.size();
    }

    private void handleSocialNetwork(SocialNetworkSettingsViewHolder holder, SocialNetwork socialNetwork) {
        holder.setSocialNetworkName(socialNetwork.getName());
        // The asset is fetched from BrandResourceManager by the network's icon key, while
        // getImageName names a local drawable; both are passed together to
        // SimpleItemView.setImage.
        holder.setSocialNetworkIcon(BrandResourceManager.get().getAsset(mContext, socialNetwork.getUrlIconKey()),
                socialNetwork.getImageName());
        holder.setTag(socialNetwork.getUrl());
        holder.setContentDescription(socialNetwork);
        // Each bind replaces the click listener, so a recycled row always reports the network it
        // currently shows.
        holder.setOnClickListener(view -> safeTriggerListener(socialNetwork));
    }

    class SocialNetworkSettingsViewHolder extends RecyclerView.ViewHolder {
        private SocialNetworkSettingsViewHolder() {
            super(new SimpleItemView(mContext, 4));
            SimpleItemView itemView = (SimpleItemView) this.itemView;
            itemView.setDividerStyle(2);
            this.itemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(mContext));
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }

        public void setTag(Object tag) {
            itemView.setTag(tag);
        }

        public void setContentDescription(SocialNetwork socialNetwork) {
            itemView.setContentDescription(socialNetwork.getAccessibilityIdentifier());
        }

        void setSocialNetworkName(String name) {
            ((SimpleItemView) itemView).setTitle(name);
        }

        void setSocialNetworkIcon(String asset, String name) {
            // getIdentifier resolves the drawable by name at runtime and returns 0 when no
            // drawable has that name; the result goes to DrawablesUtil.getDrawableById as is.
            int resId = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
            ((SimpleItemView) itemView).setImage(asset, DrawablesUtil.getDrawableById(mContext, resId));
        }
    }

    public void setSocialNetworkListener(SocialNetworkSettingsListener listener) {
        mListener = listener;
    }

    /**
     * Clicks that arrive before a listener is set are ignored rather than failing.
     */
    private void safeTriggerListener(SocialNetwork socialNetwork) {
        if (mListener != null) {
            mListener.selectSocialNetworkSettings(socialNetwork);
        }
    }
}
