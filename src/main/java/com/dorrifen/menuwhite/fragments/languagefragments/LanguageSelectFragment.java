/*
 * Builds a single-screen menu-language picker. initViews styles the popup coordinator's toolbar,
 * fills a vertical list with the current venue's menu languages and wires the OK button. Tapping
 * OK reads the adapter's selection, logs a change-menu-language analytics event, stores the
 * language in the core module and then hands it to the popup coordinator. onResume restores the
 * toolbar title each time the screen comes back.
 */
package com.dorrifen.menuwhite.fragments.languagefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.language.LanguageSelectAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.models.MenuLanguage;

import java.util.Arrays;

/**
 * Lets the user pick one of the current venue's menu languages and applies the choice when OK is
 * pressed.
 */
public class LanguageSelectFragment extends BaseFragment {

    /**
     * The list, button and adapter are created only in initViews, so the OK listener relies on
     * onCreateView having run before any click.
     */
    private RecyclerView languageSelectRecycler;
    private MenuButton menuButtonOk;
    private LanguageSelectAdapter languageSelectAdapter;

    @Override
    public int getScreenName() {
        // This resource id also fills the source-page attribute of the OK event, resolved there
        // with getString.
        return R.string.analytics_language_selection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_language_selecte, container, false);
        return initViews(view);
    }

    private View initViews(View view) {
        // Both the action bar colour and the hidden divider are set through the popup coordinator,
        // not through this fragment's own views.
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setToolbarDividerVisibility(View.INVISIBLE);
        menuButtonOk = view.findViewById(R.id.button_ok);
        languageSelectRecycler = view.findViewById(R.id.language_select_recycler);
        // A LinearLayoutManager with default settings lays the languages out as one vertical list.
        languageSelectRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The button text is looked up by the key "ok" rather than by an Android resource id.
        menuButtonOk.setTitle(getString("ok"));
        menuButtonOk.setOnClickListener(onButtonOkClickListener);
        // The adapter lists exactly the languages the current venue reports, in the order they are
        // given.
        languageSelectAdapter = new LanguageSelectAdapter(getContext(), Arrays.asList(coreModule.getCurrentVenue().getMenuLanguages()));
        languageSelectRecycler.setAdapter(languageSelectAdapter);

        // The root layout gets the home background colour, which is separate from the action bar
        // colour set above.
        view.findViewById(R.id.language_selection_layout).setBackgroundColor(ResourceManager.getHomeBackground(getContext()));
        return view;
    }

    /**
     * This is kept in a field so that initViews can attach it. The listener uses the selected
     * language's name for the analytics attribute, so OK expects the adapter to return a language.
     */
    View.OnClickListener onButtonOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen language is read only when OK is pressed, so tapping rows alone changes
            // nothing.
            MenuLanguage menuLanguage = languageSelectAdapter.getSelectedMenuLanguage();
            // The event is logged before the language is stored, and its language attribute holds
            // the language's name.
            analyticsCallback.logEventData(new EventData.Builder(OrderType.CHANGE_MENU_LANGUAGE).addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.OK_BUTTON.value(getApplicationContext())).addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName())).addCustomAttribute(Attributes.LANGUAGE.value(getApplicationContext()), menuLanguage.getName()).build());
            // The choice is stored in the core module before the popup coordinator is told, so
            // anything the coordinator triggers reads the new language.
            coreModule.setSelectedMenulanguage(menuLanguage);
            popupCordinator.onMenuLanguageSelected(menuLanguage);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is shown again after returning from another
        // screen.
        popupCordinator.setToolbarTitle(getString("select_language"));
    }
}
