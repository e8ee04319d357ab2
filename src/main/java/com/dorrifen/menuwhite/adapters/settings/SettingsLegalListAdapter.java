/*
 * Shows a list of legal entries as tappable rows in a RecyclerView, one SimpleItemView per entry,
 * with each title and link chosen by the device's current default language. Binding hides any row
 * whose title for that language is empty. Otherwise it fills in the title, stores the link as the
 * view tag, and wires a click that reports the entry to the listener registered through
 * setLegalListListener. The listener may be set at any time or never; while it is null, clicks are
 * dropped.
 */
package com.dorrifen.menuwhite.adapters.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;

import java.util.List;
import java.util.Locale;

public class SettingsLegalListAdapter extends RecyclerView.Adapter<SettingsLegalListAdapter.LegalSettingsViewHolder>{

    public interface LegalSettingsListener {
        void selectLegalSettings(LegalSettings legalSettings);
    }

    /**
     * Stored by reference as passed in, and getItemCount reads its size on every call, so changes
     * to the caller's list show up only after the adapter is notified.
     */
    private List<LegalSettings> mLegalSettings;
    private LegalSettingsListener mListener;
    private Context mContext;

    public SettingsLegalListAdapter(List<LegalSettings> mLegalSettings, Context mContext) {
        this.mLegalSettings = mLegalSettings;
        this.mContext = mContext;
    }

    @Override
    public LegalSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LegalSettingsViewHolder();
    }

    @Override
    public void onBindViewHolder(LegalSettingsViewHolder holder, int position) {
        LegalSettings legalSettings = mLegalSettings.get(position);
        handleLegalSettings(holder, legalSettings);

    }

    @Override
    public int getItemCount() {
        return mLegalSettings.size();
    }

    private void handleLegalSettings(LegalSettingsViewHolder holder, LegalSettings legalSettings) {
        // The content description is set before the empty-title check, so even a hidden row
        // carries the entry's type name.
        holder.setContentDescription(legalSettings.getType().name());
        // The item view is recycled, so a row hidden here is set back to VISIBLE when it is later
        // bound to an entry that has a title.
        if(TextUtils.isEmpty(getLegalName(legalSettings))) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.setLegalName(getLegalName(legalSettings));
        holder.setTag(getLink(legalSettings));
        // The lambda captures the entry for this binding, and each bind replaces the listener, so
        // a recycled row reports the entry it was last bound to.
        holder.setOnClickListener(view -> safeTriggerListener(legalSettings));
    }

    private String getLegalName(LegalSettings legalSettings) {
        // Locale.getDefault().getLanguage() gives only the language code, such as "en" and not
        // "en-US", so the region never takes part in choosing the title or the link.
        return legalSettings.getTitle(Locale.getDefault().getLanguage());
    }

    private String getLink(LegalSettings legalSettings) {
        return legalSettings.getLink(Locale.getDefault().getLanguage());
    }

    class LegalSettingsViewHolder extends RecyclerView.ViewHolder {
        private LegalSettingsViewHolder() {
            super(new SimpleItemView(mContext, 3));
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

        public void setContentDescription(String type) {
            itemView.setContentDescription(type);
        }

        void setLegalName(String secondTitle) {
            ((SimpleItemView) itemView).setTitle(secondTitle);
        }
    }

    public void setLegalListListener(LegalSettingsListener listener) {
        mListener = listener;
    }

    /**
     * Covers clicks that arrive before setLegalListListener has been called, or when it never is.
     */
    private void safeTriggerListener(LegalSettings legalSettings) {
        if (mListener != null) {
            mListener.selectLegalSettings(legalSettings);
        }
    }
}
