/*
 * Lists referral history as rows that show who used the referral and the date it was last updated.
 * Callers supply data through addItems, which either appends to or replaces the list and then
 * redraws every row. Each bound row gets its title and date through the holder's setters.
 */
package com.dorrifen.menuwhite.adapters.referrals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.Referral;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReferralsHistoryAdapter extends RecyclerView.Adapter<ReferralsHistoryAdapter.ViewHolder> {

    private Context context;
    private StringResourceManager resources = StringResourceManager.get();
    private List<Referral> referralHistoryItemsList;

    public ReferralsHistoryAdapter(Context context) {
        this.context = context;
        referralHistoryItemsList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_referrals_invite_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Referral referral = referralHistoryItemsList.get(position);
        holder.setTitle(referral.getRefereeName());
        holder.setDate(referral.getUpdatedAt());
    }

    /**
     * With clear true the new referrals replace the current ones; with false they are appended, so
     * 5 shown plus 3 added gives 8 rows.
     */
    public void addItems(List<Referral> referrals, boolean clear) {
        if (clear)
            referralHistoryItemsList.clear();

        referralHistoryItemsList.addAll(referrals);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return referralHistoryItemsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            // The row view is a new SimpleItemView built here, and setTitle and setDate cast
            // itemView to that type.
            super(new SimpleItemView(context, 10));
        }

        /**
         * The referee name fills the user_name parameter of the "used_by" string.
         */
        public void setTitle(String titleArg) {
            ((SimpleItemView) itemView).setTitle(resources.getString("used_by", new StringResourceParameter("user_name", titleArg)));
        }

        /**
         * Only the date part is shown; the time of day is dropped.
         */
        public void setDate(Date date) {
            ((SimpleItemView) itemView).setDescription(DateUtils.dateToDateWithNoTimeString(date));
        }
    }
}
