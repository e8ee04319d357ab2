/*
 * Shows a curbside how-it-works explainer: an illustration, a heading, four bullet lines and an
 * add-vehicle button whose tap calls the abstract onFinished. Building an instance writes the
 * curbside how-it-works visited preference as true in the constructor, before any view is shown or
 * tapped. initViews then inflates the layout and fills each child with localized strings,
 * accessibility descriptions and brand images.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphBulletView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.utils.Preferences;

public abstract class CurbsideHowItWorksOverlay extends LinearLayout {

    private final StringResourceManager resources;
    private final BrandResourceManager brandResourceManager;

    public CurbsideHowItWorksOverlay(Context context) {
        super(context);
        this.resources = StringResourceManager.get();
        this.brandResourceManager = BrandResourceManager.get();
        // The visited flag is stored when the overlay is constructed, not when the button is
        // tapped, so creating the overlay is enough to record it even if the user never adds a
        // vehicle.
        Preferences.curbsideHowItWorksVisited(getContext(), true);

        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_curbside_how_it_works, this);

        // Full width with wrap-content height, so the overlay's height follows its inflated
        // content.
        LayoutParams layoutParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // Each setImage call here passes the brand asset looked up by its key together with the
        // matching drawable from DrawablesUtil.
        MenuImageView menuImageView = view.findViewById(R.id.curbside_image);
        menuImageView.setContentDescription(AccessibilityHandler.get().getCallback().getVehicleInfoImageCell());
        menuImageView.setImage(
                brandResourceManager.getAsset(getContext(), "curbside_illustration"),
                DrawablesUtil.getIconCurbsideIllustration(getContext())
        );

        DefaultHeadingView defaultHeadingView = view.findViewById(R.id.curbside_how_it_works_title);
        defaultHeadingView.setTitle(resources.getString("how_it_works"));
        defaultHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVehicleInfoHeadingTitle());
        defaultHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getVehicleInfoHeadingDescription());
        defaultHeadingView.setDividerStyle(3);

        // The first bullet is the only one given content descriptions here; bullets two to four
        // set just their title and the shared bullet image.
        ParagraphBulletView bulletOne = view.findViewById(R.id.curbside_bullet_one);
        bulletOne.setTitle(resources.getString("add_vehicle_details"));
        bulletOne.setContentDescription(AccessibilityHandler.get().getCallback().getVehicleBulletCell());
        bulletOne.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVehicleBulletCellText());
        bulletOne.setImage(
                brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext())
        );

        ParagraphBulletView bulletTwo = view.findViewById(R.id.curbside_bullet_two);
        bulletTwo.setTitle(resources.getString("pull_into_parking_spot"));
        bulletTwo.setImage(
                brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext())
        );

        ParagraphBulletView bulletThree = view.findViewById(R.id.curbside_bullet_three);
        bulletThree.setTitle(resources.getString("tap_iam_here_button"));
        bulletThree.setImage(
                brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext())
        );

        ParagraphBulletView bulletFour = view.findViewById(R.id.curbside_bullet_four);
        bulletFour.setTitle(resources.getString("bring_your_order"));
        bulletFour.setImage(
                brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext())
        );

        // The button is the only control in this overlay that reports back; every tap on it calls
        // onFinished.
        MenuButton buttonAddVehicle = view.findViewById(R.id.button_add_vehicle);
        buttonAddVehicle.setTitle(resources.getString("add_your_vehicle"));
        buttonAddVehicle.setButtonContentDescription(AccessibilityHandler.get().getCallback().getVehicleInfoButton());
        buttonAddVehicle.setOnClickListener(clicked -> {
            onFinished();
        });
    }

    /**
     * Called when the add vehicle button is clicked.
     */
    public abstract void onFinished();

}
