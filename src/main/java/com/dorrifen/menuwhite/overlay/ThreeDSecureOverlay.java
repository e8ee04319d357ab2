/*
 * Shows an information overlay about 3-D Secure card verification: an illustration, a heading,
 * three bullet points and a continue button. Building the overlay records in preferences that the
 * information has been seen, before any view is created. The flag is therefore set even if the
 * overlay is never displayed or the button is never tapped. The views are then filled once from
 * string keys and brand assets, and the continue tap hands control to the subclass through
 * onFinished.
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

public abstract class ThreeDSecureOverlay extends LinearLayout {

    private MenuImageView imageThreeDSecure;
    private MenuButton buttonContinue;
    private DefaultHeadingView threDSecureHeading;
    private ParagraphBulletView paragraphIdentificationProcess;
    private ParagraphBulletView paragraphConfirmes;
    private ParagraphBulletView paragraphDontClose;
    private StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    public ThreeDSecureOverlay(@android.support.annotation.NonNull Context context) {
        super(context);
        // Mark the 3-D Secure info as seen.
        Preferences.threeDSecureVisited(getContext(), true);

        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_three_d_secure,this);
        buttonContinue = view.findViewById(R.id.button_continue);
        imageThreeDSecure = view.findViewById(R.id.three_d_secure_image);
        paragraphIdentificationProcess = view.findViewById(R.id.view_heading_title);
        threDSecureHeading = view.findViewById(R.id.three_d_secure_title);
        paragraphIdentificationProcess = view.findViewById(R.id.paragraph_identification_process);
        paragraphConfirmes = view.findViewById(R.id.paragraph_confirms);
        paragraphDontClose = view.findViewById(R.id.paragraph_dont_close);


        // The overlay takes the full parent width, and its height wraps the inflated content.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        threDSecureHeading.setTitle(resources.getString("3d_security_header_title"));
        threDSecureHeading.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSecure3DInfoHeadingTitle());
        threDSecureHeading.setDescription(resources.getString("3d_security_header_description"));
        threDSecureHeading.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSecure3DInfoHeadingDescription());
        imageThreeDSecure.setContentDescription(AccessibilityHandler.get().getCallback().getSecure3DInfoImageCell());

        // Uses the secure brand asset, with the bundled 3-D Secure illustration passed as the
        // second source.
        imageThreeDSecure.setImage(brandResourceManager.getAsset(getContext(), "secure"),
                DrawablesUtil.getIllustration3DSecure(getContext()));

        // Each of the three bullets gets its own string key and the shared bullet brand asset,
        // with the bundled bullet icon as the second source.
        paragraphIdentificationProcess.setTitle(resources.getString("3d_secure_bullet_one"));
        paragraphIdentificationProcess.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        paragraphConfirmes.setTitle(resources.getString("3d_secure_bullet_two"));
        paragraphConfirmes.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        paragraphDontClose.setTitle(resources.getString("3d_secure_bullet_three"));
        paragraphDontClose.setImage(brandResourceManager.getAsset(getContext(), "bullet"),
                DrawablesUtil.getIconBullet(getContext()));

        buttonContinue.setTitle(resources.getString("continue"));
        buttonContinue.setContentDescription(AccessibilityHandler.get().getCallback().getSecure3DInfoButton());
        // Divider style 3 matches the heading in the smart orders overlay.
        threDSecureHeading.setDividerStyle(3);
        // Only the first bullet is given accessibility descriptions for the cell and its title;
        // the other two get none here.
        paragraphIdentificationProcess.setContentDescription(AccessibilityHandler.get().getCallback().getSecure3DBulletCell());
        paragraphIdentificationProcess.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSecure3DBulletCellText());

        // This tap is the only path to onFinished, and the overlay does not remove itself.
        buttonContinue.setOnClickListener(v -> onFinished());

    }

    public abstract void onFinished();

}
