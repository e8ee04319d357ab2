/*
 * Lets the user pick a country from a list shown in a popup. The starting selection is the Locale
 * passed as "bundle_country_locale", and the list comes from Utils.getAvailableLocales(). Pressing
 * OK sends the adapter's current selection to popupCordinator.onCountrySelected. The popup's
 * action bar colour and divider are set when the view is built, and its title on each resume.
 */
package com.dorrifen.menuwhite.fragments.authfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.paymentmethods.CountriesAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.List;
import java.util.Locale;

public class CountrySelectionFragment extends BaseFragment {

    //----------------------------------------------------------------------------------------------
    // VARIABLES
    //----------------------------------------------------------------------------------------------
    private Locale currentLocale;

    private CountriesAdapter adapter;

    //----------------------------------------------------------------------------------------------
    // UI Components
    //----------------------------------------------------------------------------------------------
    private RecyclerView recyclerView;
    private MenuButton buttonSave;

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null when there are no arguments or the key is missing; the adapter receives this value
        // as the current locale.
        currentLocale = getArguments() != null ? (Locale) getArguments().getSerializable("bundle_country_locale") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is styled before inflation so it matches the screen background and hides its
        // divider.
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setToolbarDividerVisibility(View.INVISIBLE);

        View view = inflater.inflate(R.layout.fragment_language_selecte, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, so the title is restored when this screen returns to the front.
        popupCordinator.setToolbarTitle(getString("select_country"));
    }

    private View initViews(View view) {
        buttonSave = view.findViewById(R.id.button_ok);
        buttonSave.setTitle(getString("ok"));
        buttonSave.setButtonContentDescription(AccessibilityHandler.get().getCallback().getCountryListSaveButton());
        recyclerView = view.findViewById(R.id.language_select_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        buttonSave.setOnClickListener(onButtonOkClickListener);

        // The adapter gets both the full locale list and the starting locale and keeps track of
        // the selection itself.
        List<Locale> locales = Utils.getAvailableLocales();
        adapter = new CountriesAdapter(getContext(), currentLocale, locales);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.language_selection_layout).setBackgroundColor(ResourceManager.getHomeBackground(getContext()));
        // Keep the content below the action bar and status bar
        view.setPadding(0, actionBarSize + statusBarSize, 0, 0);

        return view;
    }

    /**
     * Created with the fragment but reads adapter only on click, so it depends on initViews having
     * already run.
     */
    View.OnClickListener onButtonOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupCordinator.onCountrySelected(adapter.getLocaleSelected());
        }
    };
}
