/*
 * Shows a single-choice list of countries as checkbox rows, one per Locale, and tracks the chosen
 * Locale. Selection is held in localeSelected rather than in the views. A check change stores the
 * row's locale and rebinds every row, and each bind marks a row checked when its display country
 * matches the stored one. Callers read the result through getLocaleSelected.
 */
package com.dorrifen.menuwhite.adapters.paymentmethods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;

import java.util.List;
import java.util.Locale;

public class CountriesAdapter extends RecyclerView.Adapter {

    private List<Locale> locales;

    private Context context;

    /**
     * Must be non-null before any row binds, since each bind reads its display country.
     */
    private Locale localeSelected;

    public CountriesAdapter(Context context, Locale localeSelected, List<Locale> locales) {

        this.context = context;
        this.locales = locales;
        this.localeSelected = localeSelected;
    }

    public Locale getLocaleSelected() {
        return localeSelected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Locale locale = locales.get(position);
        CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
        countryViewHolder.setTitle(locale.getDisplayCountry());
        countryViewHolder.setContentDescription(AccessibilityHandler.get().getCallback().getCountryListCountryCell());
        countryViewHolder.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCountryListCountryLabel());
        // Matches by display country name, ignoring case, rather than by Locale equality. With
        // en_US selected, an es_US row shows the same country name and is checked too.
        countryViewHolder.setChecked(locales.get(position).getDisplayCountry().equalsIgnoreCase(localeSelected.getDisplayCountry()));
        countryViewHolder.setTag(locale);
        countryViewHolder.setOnCheckChangedListener(new CheckboxSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(View view, boolean isChecked) {
                // isChecked is ignored, so any change stores this row's locale. The rebind then
                // works out every row's checked state from it.
                localeSelected = (Locale) view.getTag();
                notifyDataSetChanged();
            }
        });

        // Runs after setChecked so the checked or unchecked string matches the state just bound;
        // the country name is formatted into it. Because it runs last, it is the row's final
        // content description.
        countryViewHolder.setContentDescription(String.format(context.getString(countryViewHolder.isChecked() ? R.string.content_description_country_checked : R.string.content_description_country_not_checked), locale.getDisplayCountry()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return locales == null ? 0 : locales.size();
    }

    private class CountryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder builds its own CheckboxSelectView with the default background, a divider
         * style and the small minimum height. The helpers below cast itemView back to that view.
         */
        public CountryViewHolder() {
            super(new CheckboxSelectView(context));
            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            ((CheckboxSelectView) itemView).setDividerStyle(2);
            ((CheckboxSelectView) itemView).setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.small_checkbox_select_view_min_height));
        }

        public void setTitle(String title) {
            ((CheckboxSelectView) itemView).setTitle(title);
        }

        public void setTitleContentDescription(String description) {
            ((CheckboxSelectView) itemView).setTitleContentDescription(description);
        }

        public void setOnCheckChangedListener(CheckboxSelectView.OnCheckChangedListener listener) {
            ((CheckboxSelectView) itemView).setOnCheckChangedListener(listener);
        }

        public void setChecked(boolean isChecked) {
            ((CheckboxSelectView) itemView).setChecked(isChecked);
        }

        public boolean isChecked() {
            return ((CheckboxSelectView) itemView).isChecked();
        }

        public void setTag(Object tag) {
            ((CheckboxSelectView) itemView).setTag(tag);
        }

        public void setContentDescription(String description) {
            ((CheckboxSelectView) itemView).setContentDescription(description);
        }
    }
}
