/*
 * Shows a static explainer overlay for smart orders: an illustration, a heading with a
 * description, four bullet steps and a close button. All content is filled once from the
 * constructor using string keys and brand asset names. A bundled drawable is passed alongside each
 * remote asset. The close button's tap is the only point where control returns to the subclass,
 * through onFinished.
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

public abstract class SmartOrdersHowItWorksOverlay extends LinearLayout {

    /**
     * Static, so this one string manager reference is fetched when the class is initialised and
     * shared by every instance.
     */
    private final static StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    public SmartOrdersHowItWorksOverlay(@android.support.annotation.NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_smart_orders_how_it_works, this);

        MenuImageView imageView = view.findViewById(R.id.smart_orders_image);
        imageView.setContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersInfoImageCell());
        // Uses the location_tracking brand asset, with the bundled location-tracking icon passed
        // as the second source.
        imageView.setImage(brandResourceManager.getAsset(getContext(), "location_tracking"),
                DrawablesUtil.getIconLocationTracking(getContext()));

        DefaultHeadingView heading = view.findViewById(R.id.smart_orders_how_it_works_title);
        heading.setTitle(resources.getString("how_it_works"));
        heading.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersInfoHeadingTitle());
        heading.setDescription(resources.getString("smart_orders_description"));
        heading.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersInfoHeadingDescription());
        // Uses the same divider style, 3, as the 3-D Secure overlay's heading.
        heading.setDividerStyle(3);

        // Only this first bullet gets accessibility descriptions for the cell and its title; the
        // other three are given none here.
        ParagraphBulletView paragraphBulletOne = view.findViewById(R.id.smart_orders_bullet_one);
        paragraphBulletOne.setContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersBulletCell());
        paragraphBulletOne.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersBulletCellText());
        paragraphBulletOne.setTitle(resources.getString("turn_on_smart_orders"));
        paragraphBulletOne.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        ParagraphBulletView paragraphBulletTwo = view.findViewById(R.id.smart_orders_bullet_two);
        paragraphBulletTwo.setTitle(resources.getString("place_your_order"));
        paragraphBulletTwo.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        ParagraphBulletView paragraphBulletThree = view.findViewById(R.id.smart_orders_bullet_three);
        paragraphBulletThree.setTitle(resources.getString("tap_on_my_way"));
        paragraphBulletThree.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        ParagraphBulletView paragraphBulletFour = view.findViewById(R.id.smart_orders_bullet_four);
        paragraphBulletFour.setTitle(resources.getString("go_to_restaurant"));
        paragraphBulletFour.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        MenuButton closeButton = view.findViewById(R.id.button_smart_orders_close);
        closeButton.setTitle(resources.getString("got_it_button"));
        closeButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersInfoButton());
        // The overlay does not remove itself; the subclass's onFinished decides what happens after
        // the tap.
        closeButton.setOnClickListener(v -> onFinished());
    }

    public abstract void onFinished();
}
