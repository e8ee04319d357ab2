/*
 * Shows the active languages of a MenuLanguage list as checkbox rows and tracks the chosen one,
 * read back through getSelectedMenuLanguage. getData builds one row record per ACTIVE language.
 * Until the user taps a row, binding checks the row that matches getLanguageToSelect; after a tap,
 * selectionMade makes binding compare against selectedMenuLanguage instead. Every bound checkbox
 * is recorded in checkboxSelectViewList so that a tap can uncheck them all through
 * invalidateSelection before checking the tapped one.
 */
package com.dorrifen.menuwhite.adapters.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.sdk.models.MenuLanguage;
import com.dorrifen.sdk.models.State;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectAdapter extends RecyclerView.Adapter<LanguageSelectAdapter.ViewHolder> {

    private Context context;
    private List<MenuLanguage> languageList;
    private List<LanguageListAdapterData> languageAdapterDataList;
    private MenuCoreModule menuCoreModule = MenuCoreModule.get();
    private MenuLanguage selectedMenuLanguage;
    /**
     * False until the first tap; after that, binding uses the user's choice instead of the
     * computed language.
     */
    private boolean selectionMade;
    /**
     * Grows by one on every bind, including rebinds of recycled views.
     */
    private List<CheckboxSelectView> checkboxSelectViewList;
    private static final int LANGUAGE_ITEM = 2;

    public LanguageSelectAdapter(Context context, List<MenuLanguage> languageList) {
        this.context = context;
        this.languageList = languageList;
        languageAdapterDataList = getData();
        checkboxSelectViewList = new ArrayList<>();
        // Throws IndexOutOfBoundsException on an empty list; this starting value is replaced when
        // a bind matches getLanguageToSelect or when the user taps a row.
        selectedMenuLanguage=languageList.get(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LANGUAGE_ITEM) {
            return new ViewHolder(new CheckboxSelectView(context));
        } else {
            return new ViewHolder(new CheckboxSelectView(context));
        }
    }

    public MenuLanguage getSelectedMenuLanguage() {
        return selectedMenuLanguage;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            // getData only produces LANGUAGE_ITEM records, so every row reaches
            // handleLanguageView.
            if (holder.getItemViewType() == LANGUAGE_ITEM) {
                handleLanguageView(holder, position);
        }
    }

    private void handleLanguageView(ViewHolder holder, int position) {
        LanguageListAdapterData languageListAdapterData = languageAdapterDataList.get(position);
        CheckboxSelectView itemView = (CheckboxSelectView) holder.itemView;
        itemView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.small_checkbox_select_view_min_height));
        itemView.setTitle(languageListAdapterData.getMenuLanguage().getName());
        itemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        itemView.setDividerStyle(2);

        // Until the user picks a row, the selection comes from getLanguageToSelect, not from
        // isSelected, so each bind re-checks against the core module or app language.
        if (selectionMade) {
            // Compares by reference, so it matches only the same MenuLanguage object that is
            // stored in this row's record.
            itemView.setChecked(selectedMenuLanguage == languageListAdapterData.getMenuLanguage());
        } else if (getLanguageToSelect() != null && getLanguageToSelect().getCode().equalsIgnoreCase(languageListAdapterData.getMenuLanguage().getCode())) {
            // Binding also moves the selection, so getSelectedMenuLanguage returns the matching
            // language once its row has been bound.
            selectedMenuLanguage = languageListAdapterData.getMenuLanguage();
            itemView.setChecked(true);
        } else {
            itemView.setChecked(false);
        }
        checkboxSelectViewList.add(itemView);
        itemView.setOnCheckChangedListener(new CheckboxSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(View view, boolean isChecked) {
                // The listener captures this bind's record, so a tap selects the language the row
                // showed when it was last bound.
                selectedMenuLanguage = languageListAdapterData.getMenuLanguage();
                selectionMade = true;
                invalidateSelection((CheckboxSelectView) view, languageListAdapterData);
            }
        });
        // Read after setChecked above, so it reflects the checked state at bind time; the check
        // listener does not update it.
        itemView.setContentDescription(context.getResources().getString(itemView.isChecked() ? R.string.content_desription_checked :
                R.string.content_desription_not_checked));
    }

    // Prefers the language already selected in the core module, otherwise the app language, otherwise the default one.
    private MenuLanguage getLanguageToSelect() {
        MenuLanguage language = null;
        for (MenuLanguage menuLanguage : languageList) {
            // Example: with no core selection, app_lang "fr" and the list [en (default), fr], en
            // is first remembered as the default, then fr matches and breaks the loop, so fr is
            // returned; if a core selection exists but no code matches, null is returned.
            if (menuCoreModule.getSelectedMenulanguage() != null && menuCoreModule.getSelectedMenulanguage().getCode().equalsIgnoreCase(menuLanguage.getCode())
                    || menuCoreModule.getSelectedMenulanguage() == null && context.getString(R.string.app_lang).equalsIgnoreCase(menuLanguage.getCode())) {
                language = menuLanguage;
                break;
            } else {
                // A default only fills the gap while the loop continues, so a later app_lang match
                // still wins; with several defaults and no match, the last one is kept.
                if (menuLanguage.isDefault() && menuCoreModule.getSelectedMenulanguage() == null) {
                    language = menuLanguage;
                }
            }
        }
        return language;
    }


    /**
     * Clears every recorded view and every record's isSelected before marking the tapped one, so
     * the tapped row ends up as the checked row.
     */
    private void invalidateSelection(CheckboxSelectView checkboxSelectView, LanguageListAdapterData languageListAdapterData) {

        for (CheckboxSelectView selectView : checkboxSelectViewList) {
            selectView.setChecked(false);
        }

        for (LanguageListAdapterData adapterData : languageAdapterDataList) {
            adapterData.setIsSelected(false);
        }
        languageListAdapterData.setIsSelected(true);
        checkboxSelectView.setChecked(true);
    }

    @Override
    public int getItemViewType(int position) {
        LanguageListAdapterData languageListAdapterData = languageAdapterDataList.get(position);

        if (languageListAdapterData.isLanguageItem) {
            return LANGUAGE_ITEM;
        }
        // A record that is not a language item gets -1, and onBindViewHolder leaves such rows
        // unbound.
        return -1;
    }

    @Override
    public int getItemCount() {
        return languageAdapterDataList != null ? languageAdapterDataList.size() : 0;
    }

    /**
     * Skips languages whose state is not ACTIVE, so adapter positions can differ from indices in
     * languageList.
     */
    public List<LanguageListAdapterData> getData() {
        List<LanguageListAdapterData> data = new ArrayList<>();

        for (MenuLanguage menuLanguage : languageList) {
            if (menuLanguage.getState() == State.ACTIVE) {
                data.add(new LanguageListAdapterData.Builder(LanguageListAdapterData.Builder.LANGUAGE_ITEM)
                        .setMenuLanguage(menuLanguage).build());
            }
        }
        return data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
