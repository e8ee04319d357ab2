/*
 * Shows the configured social networks as a vertical list and, when one is tapped, opens it and
 * records an analytics event. The list is filled once in onCreate and handed to the adapter when
 * the view is built. The adapter then calls back into selectSocialNetworkSettings with the tapped
 * entry. The toolbar title is set again on every resume.
 */
package com.dorrifen.menuwhite.fragments.settingsfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.settings.SocialNetworkListAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.List;

public class FollowMenuFragment extends BaseFragment implements SocialNetworkListAdapter.SocialNetworkSettingsListener {

    /**
     * Starts empty and stays empty when the config reports no social networks. It is built in
     * onCreate, so it exists before initViews passes it to the adapter.
     */
    private List<SocialNetwork> socialNetworkList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialNetworkList = new ArrayList<>();
        if (ConfigUtils.hasSocialNetworks(requireContext())) {
            socialNetworkList.addAll(ConfigUtils.getSocialNetworkList(requireContext()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.fragment_follow, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once in onCreateView sets the title again each time the
        // screen comes back to the front.
        onUpdateView();
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_social_networks;
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // The follow string gets its brand_name parameter from the follow-and-share name in the
        // profile feature config.
        settingsCoordinator.setToolbarTitle(getString("follow",
                new StringResourceParameter("brand_name", ConfigUtils.getConfig(getContext()).getEnabledFeatures().getProfileEnabledFeatures().getFollowAndShareName())));
    }

    private View initViews(View view) {
        SocialNetworkListAdapter socialNetworkListAdapter = new SocialNetworkListAdapter(socialNetworkList, getContext());
        // Registering this fragment as the listener is what routes row taps to
        // selectSocialNetworkSettings.
        socialNetworkListAdapter.setSocialNetworkListener(this);
        RecyclerView rvSocialNetwork = view.findViewById(R.id.rvSocialNetwork);
        rvSocialNetwork.setHasFixedSize(true);
        rvSocialNetwork.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSocialNetwork.setAdapter(socialNetworkListAdapter);
        view.findViewById(R.id.follow_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        rvSocialNetwork.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        return view;
    }

    private void handleSocialItemClick(SocialNetwork socialNetwork) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // The first attempt opens the network's URL scheme. When a launch package is given,
            // the intent is pinned to it so only that app can take it. Any exception thrown while
            // starting this falls through to the plain web URL below.
            intent.setData(Uri.parse(socialNetwork.getUrlScheme()));
            if (socialNetwork.getLaunchPackage() != null) {
                intent.setPackage(socialNetwork.getLaunchPackage());
            }
            startActivity(intent);
        } catch (Exception e) {
            // the app is not installed, open the web page instead
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getUrl())));
        }
    }

    @Override
    public void selectSocialNetworkSettings(SocialNetwork socialNetwork) {
        handleSocialItemClick(socialNetwork);

        // The event is logged after the link is opened. It carries the source page, resolved from
        // getScreenName, and the network's analytics name, and the same event goes to both
        // analytics callback methods.
        EventData eventData = new EventData.Builder(ProfileType.FOLLOW_ON_SOCIAL)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(getString(AnalyticsCustomAttributes.SOCIAL_NETWORK), socialNetwork.getAnalyticsName())
                .build();
        analyticsCallback.logEventData(eventData);
        analyticsCallback.logForterEventData(eventData);
    }
}
