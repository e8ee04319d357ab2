/*
 * Builds the settings screen: location, notifications and delete-account rows plus a list of legal
 * entries, with each tap routed to settingsCoordinator and logged to analytics. onCreate loads the
 * legal entries from ConfigUtils and creates the SettingsViewModel before onCreateView runs,
 * because initViews hands that list to the adapter and asks the view model whether the user is
 * logged in. onClick tells rows apart by comparing ids against the row fields that initViews
 * assigns. onResume goes through onUpdateView to reapply the toolbar title and colors. Each
 * analytics event carries this screen's name as the source page and a link location.
 */
package com.dorrifen.menuwhite.fragments.settingsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.settings.SettingsLegalListAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.SettingsViewModel;
import com.dorrifen.menuwhite.viewmodels.SettingsViewModelFactory;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.models.OptinType;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, SettingsLegalListAdapter.LegalSettingsListener {

    private SimpleItemView viewLocation;
    private SimpleItemView viewNotifications;
    private SimpleItemView viewDeleteAccount;
    private SettingsViewModel viewModel;
    /**
     * Replaced in onCreate by the configured legal entries; the empty list only holds until then,
     * and initViews gives whichever list is current to the adapter.
     */
    private List<LegalSettings> legalSettingsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since initViews builds the legal adapter from this list.
        legalSettingsList = ConfigUtils.getLegalSettings(requireContext());
        // Scoped to this fragment; the factory supplies the application and coreModule to the view
        // model.
        viewModel = new ViewModelProvider(
                this,
                new SettingsViewModelFactory(requireActivity().getApplication(), coreModule)
        ).get(SettingsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.fragment_settings, container, false));
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_settings;
    }

    @Override
    public void onClick(View view) {
        // Matches on the ids of the rows set in initViews; a click from any other view does
        // nothing. The delete-account row only has this listener when the user was logged in at
        // view creation.
        if (view.getId() == viewLocation.getId()) {
            handleOnLocationClicked();
        } else if (view.getId() == viewNotifications.getId()) {
            handleOnNotificationClicked();
        } else if(view.getId() == viewDeleteAccount.getId()) {
            handleDeleteAccountClicked();
        }
    }

    private void handleDeleteAccountClicked() {
        // Navigation is skipped when no coordinator is attached.
        if (settingsCoordinator != null) {
            settingsCoordinator.onGoToDeleteAccountScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar state each time the screen comes back to the foreground.
        onUpdateView();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // Sets the title and gives the action bar and status bar the default background color,
        // with the toolbar divider hidden.
        settingsCoordinator.setToolbarTitle(getString("settings"));
        settingsCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        settingsCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        settingsCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
    }

    private View initViews(View view) {
        SettingsLegalListAdapter adapter = new SettingsLegalListAdapter(legalSettingsList, getContext());
        // Taps on legal list entries come back through selectLegalSettings.
        adapter.setLegalListListener(this);

        viewLocation = view.findViewById(R.id.view_location);
        viewLocation.setTitle(getString("location"));
        viewLocation.setContentDescription(AccessibilityHandler.get().getCallback().getSettingsLocationPermission());

        viewNotifications = view.findViewById(R.id.view_notification);
        viewNotifications.setTitle(getString("notifications"));

        viewDeleteAccount = view.findViewById(R.id.view_delete_account);

        // Reads viewModel, so it relies on onCreate having created it first.
        handleDeleteAccountView();

        SectionView viewManage = view.findViewById(R.id.view_manage);
        viewManage.setTitle(getString("manage"));

        SectionView viewLegal = view.findViewById(R.id.view_menu_legal);
        viewLegal.setTitle(getString("legal"));

        RecyclerView rvOptions = view.findViewById(R.id.rvLegalOptions);
        // The list's size does not change with its content, so the RecyclerView can skip relayout
        // on item changes.
        rvOptions.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvOptions.setLayoutManager(linearLayoutManager);
        rvOptions.setAdapter(adapter);

        viewLocation.setOnClickListener(this);
        viewNotifications.setOnClickListener(this);
        viewNotifications.setContentDescription(AccessibilityHandler.get().getCallback().getSettingsNotificationPermission());

        // The scroll view gets the getBackgroundPoop color while the two section containers get
        // the default background.
        view.findViewById(R.id.settings_scroll_view).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        view.findViewById(R.id.layout_manage_container).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        view.findViewById(R.id.layout_legal_container).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        // Must come after the three rows are looked up above, since it sets their drawables.
        setBackground();
        return view;
    }

    private void setBackground() {
        viewLocation.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewNotifications.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewDeleteAccount.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    private void handleDeleteAccountView() {
        // Login state is read only when the view is built; onUpdateView does not recheck it, so a
        // change shows only once the view is recreated.
        if (viewModel.isLoggedIn()) {
            viewDeleteAccount.setTitle(getString("delete_account"));
            viewDeleteAccount.setVisibility(View.VISIBLE);
            viewDeleteAccount.setContentDescription(AccessibilityHandler.get().getCallback().getSettingsDeleteAccountCell());
            viewDeleteAccount.setOnClickListener(this);
        } else {
            // A gone row takes no layout space and has no click listener, so onClick never sees
            // its id.
            viewDeleteAccount.setVisibility(View.GONE);
        }
    }

    private void handleOnLocationClicked() {
        if (settingsCoordinator != null) {
            // Logged only when a coordinator is present, unlike the notifications tap, which logs
            // before checking.
            logEventData(
                    ProfileType.MANAGE_LOCATION,
                    LinkLocations.LOCATION_SECTION.value(getApplicationContext())
            );
            settingsCoordinator.onGoToLocation();
        }
    }

    private void handleOnNotificationClicked() {
        // Logged before the coordinator check, so the event is recorded even when no navigation
        // follows.
        logEventData(
                ProfileType.MANAGE_NOTIFICATIONS,
                LinkLocations.NOTIFICATIONS_SECTION.value(getApplicationContext())
        );
        if (settingsCoordinator != null) {
            // Brands with GDPR opt-in open the notification settings screen; every other opt-in
            // type goes to onGoToNotification.
            if (coreModule.getBrand().getOptinType() == OptinType.GDPR) {
                settingsCoordinator.onGoToNotificationSettings();
            } else {
                settingsCoordinator.onGoToNotification();
            }
        }
    }

    private void logEventData(ProfileType profileType, String location) {
        // Each event gets two attributes: the source page, which is the string for getScreenName
        // (analytics_settings), and the link location passed in.
        analyticsCallback.logEventData(new EventData.Builder(profileType)
                .addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplicationContext()),
                        getString(getScreenName())
                )
                .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplicationContext()),
                        location)
                .build());
    }

    @Override
    public void selectLegalSettings(LegalSettings settings) {
        if (settingsCoordinator != null) {
            settingsCoordinator.onGoToLegalScreen(settings);
        }
        // Logged whether or not a coordinator is attached, with the entry's default title as the
        // legal link and the legal section as its location.
        analyticsCallback.logEventData(new EventData.Builder(ProfileType.VIEW_LEGAL_LINK)
                .addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplicationContext()),
                        getString(getScreenName())
                )
                .addCustomAttribute(
                        Attributes.LEGAL_LINK.value(getApplicationContext()),
                        settings.getDefaultTitle()
                )
                .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplicationContext()),
                        LinkLocations.LEGAL_SECTION.value(getApplicationContext())
                )
                .build());
    }
}
