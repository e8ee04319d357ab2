/*
 * Shows a venue as a compact card: an image box sized from the screen width, a light overlay over
 * it, and a pill-shaped tag with an optional icon and text. Each constructor runs initViews after
 * the parent class has been set up. The tag's rounded background depends on the tag's laid-out
 * height, so a pre-draw listener rebuilds it before each draw while the view is attached.
 * setTagText decides whether the tag, its lock icon and the overlay are shown.
 */
package com.dorrifen.menuwhite.views.molecules.venueviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.resources.StringResourceManager;

public class CompactVenueView extends VenueView {

    private FrameLayout overlayLight;
    private LinearLayout tagWrapper;
    private MenuImageView tagImage;
    private MenuTextView tagText;
    private FrameLayout imageHolder;
    /**
     * Created in initViews and kept in a field so the same instance can be removed on detach.
     */
    private ViewTreeObserver.OnPreDrawListener tagPreDrawListener;


    public CompactVenueView(Context context) {
        super(context);
        initViews(R.layout.view_compact_venue);
    }

    public CompactVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_compact_venue);
    }

    public CompactVenueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(R.layout.view_compact_venue);
    }


    @Override
    protected void initViews(int layout) {
        // Runs the parent setup first, because the lookups below read from the inherited view
        // field.
        super.initViews(layout);
        overlayLight = view.findViewById(R.id.overlay_color);
        tagWrapper = view.findViewById(R.id.tag_holder);
        imageHolder = view.findViewById(R.id.overlay_holder);
        tagImage = view.findViewById(R.id.tag_image);
        tagText = view.findViewById(R.id.tag_text);
        tagText.setTextColor(ResourceManager.getFontDefaultColor(getContext()));

        // The overlay is raised first and the tag second, so the tag ends up above the overlay.
        overlayLight.bringToFront();
        tagWrapper.bringToFront();

        // The width is half the screen width less 40 dp, and the height is that width divided by
        // 1.5. With a screen width of 1080 and 40 dp at 105, size is 540 − 105 = 435 and the
        // height is 435 / 1.5 = 290.
        int size = (int) (Utils.getScreenWidth() / 2 - Utils.convertDpToPx(getContext(), 40.0f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, (int) (size / 1.5));
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_4);
        params.setMargins(margin, margin, margin, margin);
        imageHolder.setLayoutParams(params);
        // Tag and overlay start hidden until setTagText is given non-empty text.
        showTagholder(false);

        tagPreDrawListener = () -> {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // A radius of half the current height makes the ends fully round. The height is known
            // only after layout, which is why this runs before drawing and not in initViews.
            gradientDrawable.setCornerRadius(tagWrapper.getHeight() / 2.0f);
            gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));
            tagWrapper.setBackground(gradientDrawable);
            // Returning true lets the draw pass continue.
            return true;
        };

        imageHolder.setBackground(getImageHolderBackground());
        overlayLight.setBackground(getOverlayLightBackground());

        setCustomElevation(getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on attach and removed on detach, so the observer stops
        // calling it once the view leaves the window.
        getViewTreeObserver().addOnPreDrawListener(tagPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(tagPreDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTagText(String text) {

        // Null or empty text hides both the tag and the overlay.
        if (!TextUtils.isEmpty(text)) {

            // Compares against the localized "register_to_use" string, ignoring case; a match also
            // shows the lock icon and the overlay.
            if (text.equalsIgnoreCase(StringResourceManager.get().getString("register_to_use"))) {
                setTagImage(DrawablesUtil.getDrawableByAttrs(getContext(), (R.attr.iconLock10)));
                showTagholder(true);
            } else {
                // Any other text shows the tag without its icon and leaves the overlay in its
                // previous state.
                tagWrapper.setVisibility(VISIBLE);
                tagImage.setVisibility(GONE);
            }

            tagText.setText(text);

        } else {
            showTagholder(false);
        }
    }

    private void showTagholder(boolean show) {
        // Uses INVISIBLE rather than GONE, so the hidden tag and overlay keep their space and the
        // card size does not change.
        overlayLight.setVisibility(show ? VISIBLE : View.INVISIBLE);
        tagWrapper.setVisibility(show ? VISIBLE : View.INVISIBLE);
    }

    private Drawable getImageHolderBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));

        return gradientDrawable;
    }

    private Drawable getOverlayLightBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        gradientDrawable.setColor(getContext().getResources().getColor(R.color.image_filter_light));

        return gradientDrawable;
    }

    private void setCustomElevation(float elevation) {

        imageHolder.setElevation(elevation);
        // The outline uses the same margin_8 radius as the image background, so the elevation
        // shadow follows the rounded corners.
        imageHolder.setOutlineProvider(new OutlineProvider(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.margin_8)));

        tagWrapper.setElevation(elevation);
        tagWrapper.setOutlineProvider(new OutlineProvider(getContext()));
    }
    /**
     * Also makes the icon visible, so callers don't need to set its visibility.
     */
    public void setTagImage(Drawable resource) {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImageDrawable(resource);
    }
}
