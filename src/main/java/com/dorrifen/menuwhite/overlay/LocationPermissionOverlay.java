/*
 * Shows an explanation screen before location access is requested: a heading, an icon, a
 * description with one emphasised phrase, a privacy note and a button. Tapping the privacy note
 * forwards to the optional Listener, and tapping the button calls the subclass's onFinished.
 * Nothing in this class requests the permission itself.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphBulletView;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public abstract class LocationPermissionOverlay extends LinearLayout {
    private StringResourceManager resources = StringResourceManager.get();
    private Listener listener;

    public LocationPermissionOverlay(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_location_permission, this);
        // Fills the parent's width and is only as tall as its content.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        DefaultHeadingView titleView = view.findViewById(R.id.titleView);
        titleView.setTitle(resources.getString("permission_overlay_heading"));
        titleView.setDividerStyle(3);

        MenuImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageDrawable(ResourceManager.getDrawableResource(getContext(), R.attr.iconLocationPermissionOverlay));

        ParagraphBulletView descriptionView = view.findViewById(R.id.descriptionView);
        // The same localized phrase is both substituted into the template and passed as the text
        // to emphasise, so the two must be identical strings.
        String boldPlaceholder = resources.getString("permission_overlay_condition");
        descriptionView.setTitle(StringUtils.getStringWithBoldPlaceholder(
                resources.getString("permission_overlay_description",
                        new StringResourceParameter("allow_all_the_time", boldPlaceholder)),
                boldPlaceholder));

        ParagraphBulletView privacyView = view.findViewById(R.id.privacyView);
        privacyView.setTitleSize(getResources().getDimension(R.dimen.text_size_xxs));
        // The variable is reused for the privacy-policy phrase, again both substituted and
        // emphasised.
        boldPlaceholder = resources.getString("privacy_policy");
        privacyView.setTitle(StringUtils.getStringWithBoldPlaceholder(
                resources.getString("permission_overlay_privacy",
                        new StringResourceParameter("privacy_policy", boldPlaceholder)),
                boldPlaceholder));
        // The whole privacy paragraph is the tap target; with a null listener a tap does nothing.
        privacyView.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onGoToPrivacyPolicy();
            }
        });

        MenuButton buttonView = view.findViewById(R.id.buttonView);
        buttonView.setTitle(resources.getString("turn_on_location"));
        // The button only reports completion to the subclass; it requests nothing here.
        buttonView.setOnClickListener(view1 -> onFinished());
    }

    public abstract void onFinished();

    /**
     * Optional callback for the privacy note; the constructor accepts null.
     */
    public interface Listener {
        void onGoToPrivacyPolicy();
    }
}
