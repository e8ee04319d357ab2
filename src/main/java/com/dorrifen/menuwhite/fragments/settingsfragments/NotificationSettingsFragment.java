/*
 * Shows whether the system allows notifications and lets the user toggle promotional push and
 * email opt-in, then saves the choices when the fragment detaches. The switches are filled in
 * onViewCreated, from the account when logged in or from stored preferences otherwise. onResume
 * refreshes the toolbar and reflects whether the system allows notifications. On detach the switch
 * states go, in that order, to local preferences, to the account when logged in, and to the opt-in
 * callback.
 */
package com.dorrifen.menuwhite.fragments.settingsfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

public class NotificationSettingsFragment extends BaseFragment {

    private SimpleItemView notificationSettingsView;
    private SimpleItemView switchViewPushNotifications;
    private SimpleItemView switchViewEmails;
    /**
     * Taken from the inflated view in initViews and later used to ask the system whether
     * notifications are enabled.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.fragment_notifications_settings, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwitchButtonState();
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdateView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reading the switches here relies on the views kept in fields since initViews. Saving
        // happens each time the fragment leaves its activity.
        saveUserChoiceToSharedPrefs();
        sendNotificationsStatus();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        settingsCoordinator.setToolbarTitle(getString("notifications"));
        settingsCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        settingsCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        settingsCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        // This runs on every resume, so the notification description and the push switch
        // visibility follow changes made in the system settings while the screen was away.
        showIfNotificationsAreOn();
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_settings;
    }

    private View initViews(View view) {
        context = view.getContext();
        notificationSettingsView = view.findViewById(R.id.section_view_notification_settings);
        notificationSettingsView.setTitle(getString("notification_settings"));
        switchViewPushNotifications = view.findViewById(R.id.switch_view_promo_push_notifications);
        switchViewEmails = view.findViewById(R.id.switch_view_promo_emails);
        switchViewPushNotifications.setTitle(getString("notification_promo_push_title"));
        switchViewPushNotifications.setDescription(getString("notification_promo_push_description"));
        switchViewEmails.setTitle(getString("notification_promo_email_title"));
        switchViewEmails.setDescription(getString("notification_promo_email_description"));
        view.findViewById(R.id.notification_settings_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        setBackground();

        // Email opt-in is hidden for users who are not logged in. Its switch is still read and
        // saved on detach, keeping whatever state setSwitchButtonState gave it from preferences.
        if (!coreModule.isLoggedIn()) {
            switchViewEmails.setVisibility(View.GONE);
        }

        // Tapping the section logs the manage-notifications event before asking the coordinator,
        // when present, to open the notification screen.
        notificationSettingsView.setOnClickListener(v -> {
            logEventData();
            if (settingsCoordinator != null) {
                settingsCoordinator.onGoToNotification();
            }
        });
        // consume touches so they don't reach views underneath
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void setBackground() {
        notificationSettingsView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        switchViewPushNotifications.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        switchViewEmails.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    private void logEventData() {
        final EventData eventData = new EventData.Builder(ProfileType.MANAGE_NOTIFICATIONS)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.NOTIFICATIONS_SECTION.value(getApplicationContext()))
                .build();
        analyticsCallback.logEventData(eventData);
    }

    private void saveUserChoiceToSharedPrefs() {
        // A switch that is on is stored as CONFIRMED and one that is off as DISABLED; no other
        // status is written from here.
        Preferences.savePushNotificationsOptInStatus(getActivity(), switchViewPushNotifications.getSwitchStatus() ? OptinStatus.CONFIRMED : OptinStatus.DISABLED);
        Preferences.saveEmailOptInStatus(getActivity(), switchViewEmails.getSwitchStatus() ? OptinStatus.CONFIRMED : OptinStatus.DISABLED);
    }

    private void sendNotificationsStatus() {
        boolean isPushNotificationsEnabled = switchViewPushNotifications.getSwitchStatus();
        boolean isEmailNotificationsEnabled = switchViewEmails.getSwitchStatus();
        final UpdateAccountRequestBody updateAccountRequestBody;
        // Only a logged-in user's choices are sent to the account, keyed by the stored user id.
        // Both the response lambda and the error lambda are empty.
        if (coreModule.isLoggedIn()) {
            updateAccountRequestBody = new UpdateAccountRequestBody.Builder()
                    .setOptinStatusEmail(isEmailNotificationsEnabled ? OptinStatus.CONFIRMED : OptinStatus.DISABLED)
                    .setOptinStatusPn(isPushNotificationsEnabled ? OptinStatus.CONFIRMED : OptinStatus.DISABLED)
                    .build();
            coreModule.updateAccount(Preferences.getUserId(getContext()), updateAccountRequestBody,
                    updateAccountResponse -> {
                    }, error -> {
                    });
        }

        // The callback is told in every case, logged in or not, using the same CONFIRMED or
        // DISABLED mapping.
        optInCallback.onEmailOptIn(isEmailNotificationsEnabled ? OptinStatus.CONFIRMED : OptinStatus.DISABLED);
        optInCallback.onPushNotificationOptIn(isPushNotificationsEnabled ? OptinStatus.CONFIRMED : OptinStatus.DISABLED);
    }

    private void showIfNotificationsAreOn() {
        // When the system blocks notifications, the section shows the off text and the push switch
        // is hidden. The hidden switch keeps its state, so it is still saved on detach.
        boolean isNotificationsOn = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (isNotificationsOn) {
            // Both texts come from a template whose parameters are themselves localized strings;
            // for example, notifications_on is filled with the notifications and on strings.
            String notificationDescription = getString("notifications_on",
                    new StringResourceParameter("notifications", getString("notifications")),
                    new StringResourceParameter("on", getString("on")));
            notificationSettingsView.setDescription(notificationDescription);
            switchViewPushNotifications.setVisibility(View.VISIBLE);
        } else {
            String notificationDescription = getString("notifications_off",
                    new StringResourceParameter("notifications", getString("notifications")),
                    new StringResourceParameter("off", getString("off")));
            notificationSettingsView.setDescription(notificationDescription);
            switchViewPushNotifications.setVisibility(View.GONE);
        }
    }

    private void setSwitchButtonState() {
        final OptinStatus pushNotificationOptInStatusBefore =
                Preferences.getPushNotificationOptInStatus(getActivity());
        final OptinStatus emailOptInStatusBefore =
                Preferences.getEmailOptInStatus(getActivity());

        // Any stored status other than CONFIRMED, such as DISABLED, counts as off.
        final boolean isPushNotificationsEnabled = pushNotificationOptInStatusBefore == OptinStatus.CONFIRMED;
        final boolean isEmailNotificationsEnabled = emailOptInStatusBefore == OptinStatus.CONFIRMED;

        // For a logged-in user the account's statuses win, and the stored preferences read above
        // are used only when no one is logged in.
        if (coreModule.isLoggedIn()) {
            switchViewPushNotifications.setSwitchStatus(coreModule.getAccount().getOptinStatusPushNotifications() == OptinStatus.CONFIRMED);
            switchViewEmails.setSwitchStatus(coreModule.getAccount().getOptinStatusEmail() == OptinStatus.CONFIRMED);
        } else {
            switchViewPushNotifications.setSwitchStatus(isPushNotificationsEnabled);
            switchViewEmails.setSwitchStatus(isEmailNotificationsEnabled);
        }
    }
}
