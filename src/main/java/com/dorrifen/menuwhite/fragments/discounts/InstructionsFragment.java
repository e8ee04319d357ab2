/*
 * Shows a scrollable instruction screen whose title, description, optional image and heading style
 * all come from the fragment arguments. onAttach reads and caches those arguments. onCreateView
 * styles the action bar and status bar through popupCordinator, inflates the layout, and hands it
 * to initViews, which fills whichever heading matches the cached style. onViewCreated then applies
 * the system brightness setting to the host window. The cached fields must be filled in onAttach
 * before onCreateView reads them.
 */
package com.dorrifen.menuwhite.fragments.discounts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class InstructionsFragment extends BaseFragment {

    /**
     * Values compared against headingStyle in initViews; any stored value other than LARGE, not
     * just DEFAULT, selects the default heading.
     */
    public static final int DEFAULT = 0;
    public static final int LARGE = 1;

    /**
     * Both strings stay null when their argument key is absent, and null is passed unchanged to
     * the heading view.
     */
    private String title;
    private String description;
    private Drawable drawable;

    /**
     * Set only in onAttach and read once in initViews to choose between the two heading views.
     */
    private int headingStyle;

    /**
     * Kept as a field but only used inside initViews to link the heading animation to the action
     * bar.
     */
    private MenuScrollView scrollView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        title = getArguments() != null && getArguments().containsKey("bundle_instructions_title") ? getArguments().getString("bundle_instructions_title") : null;
        description = getArguments() != null && getArguments().containsKey("bundle_instructions_description") ? getArguments().getString("bundle_instructions_description") : null;

        // -1 marks the absence of an image; it turns into a null drawable, which later hides the
        // icon view.
        int resourceId = getArguments() != null && getArguments().containsKey("bundle_image_attr_value") ? getArguments().getInt("bundle_image_attr_value") : -1;
        drawable = resourceId != -1 ? ResourceManager.getDrawableResource(context, resourceId) : null;

        // With no key the large heading is used, so DEFAULT has to be passed explicitly to get the
        // smaller heading.
        headingStyle = getArguments() != null && getArguments().containsKey("bundle_instructions_large_style") ? getArguments().getInt("bundle_instructions_large_style") : InstructionsFragment.LARGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        popupCordinator.setActionbarStyle(1);
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setToolbarDividerVisibility(View.INVISIBLE);

        // attachToRoot is false because the returned view is attached to the container by the
        // fragment machinery, not here.
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        popupCordinator.setLeftActionbarButtonColorOverlay(Color.TRANSPARENT);


        // The system brightness setting is read and applied as a fraction, for example a setting
        // of 255 gives 1.0f; without a SCREEN_BRIGHTNESS entry the exception is only logged and the
        // window keeps its brightness.
        if (getActivity() != null) {
            try {
                int brightness = android.provider.Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                // The float cast avoids integer division: a setting of 128 gives about 0.502f
                // rather than 0.
                layoutParams.screenBrightness = brightness / (float) 255;
                getActivity().getWindow().setAttributes(layoutParams);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    private View initViews(View view) {
        // Initialize UI references.
        MenuImageView imageViewIcon = view.findViewById(R.id.image_view_icon);
        scrollView = view.findViewById(R.id.scroll_view);

        // Only one of the two heading views in the layout is made visible and filled; the other
        // keeps its layout state.
        if (headingStyle == LARGE) {
            setLargeHeadingData(view);
        } else {
            setDefaultHeadingData(view);
        }

        // The branded asset and the argument drawable are both handed over; the view decides how
        // to combine them.
        imageViewIcon.setImage(BrandResourceManager.get().getAsset(getContext(), "scan_instructions"), drawable);
        // Hidden entirely (GONE, not INVISIBLE) when no image id was passed, so it takes no space.
        imageViewIcon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.instructions_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        imageViewIcon.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        // Requires the host activity to be a BaseActivity, or the cast throws ClassCastException.
        scrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), popupCordinator);

        return view;
    }

    private void setLargeHeadingData(View view) {
        LargeHeadingView largeHeadingView = view.findViewById(R.id.view_large_heading_title);
        largeHeadingView.setVisibility(View.VISIBLE);

        // Accessibility labels come from the shared AccessibilityHandler callback, so they are the
        // same whichever heading style is shown.
        largeHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getScanInstructionsTitleLabel());
        largeHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getScanInstructionsDescriptionLabel());

        largeHeadingView.setTitle(title);
        largeHeadingView.setDescription(description);
        largeHeadingView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private void setDefaultHeadingData(View view) {
        DefaultHeadingView defaultHeadingView = view.findViewById(R.id.view_default_heading_title);
        defaultHeadingView.setVisibility(View.VISIBLE);

        defaultHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getScanInstructionsTitleLabel());
        defaultHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getScanInstructionsDescriptionLabel());

        defaultHeadingView.setTitle(title);
        defaultHeadingView.setDescription(description);
        defaultHeadingView.setDividerStyle(2);
        defaultHeadingView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    @Override
    public int getScreenName() {
        // Returns a string resource id, not the text itself.
        return R.string.analytics_rewards_how_it_works;
    }

    public @interface Style { }
}
