/*
 * Stacks three children in a RelativeLayout: a center-cropped image, a half-height gradient
 * overlay shown on demand, and a full-size all-caps text tag that starts hidden with the "closed"
 * string. Each load call builds a new Coil ImageLoader and ImageRequest aimed at the inner image
 * view, with a rounded-corner transformation whose radius is cornerRadius. cornerRadius is set
 * once in initViews and shared by the tag background, the placeholders and the transformations.
 * url is stored so that setRectangleShapeImage can reload the same image without rounding. The
 * whole view hides itself when there is no url and no placeholder is requested.
 */
package com.dorrifen.menuwhite.views.elements.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.transform.RoundedCornersTransformation;

import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.resources.StringResourceManager;

public class MenuNetworkImageView extends RelativeLayout {

    private MenuImageView imageView;
    private MenuImageView imageviewOverlay;
    private MenuTextView textviewTag;
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Holds 8dp in pixels when rounded image corners are enabled, otherwise 0; the value is cast
     * to int before being stored as a float, so any fractional pixel is dropped.
     */
    private float cornerRadius;
    private String url;

    public MenuNetworkImageView(Context context) {
        super(context);
        initViews();
    }

    public MenuNetworkImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MenuNetworkImageView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        imageView = new MenuImageView(getContext());
        imageviewOverlay = new MenuImageView(getContext());
        textviewTag = new MenuTextView(getContext(), 14);

        cornerRadius = ResourceManager.useImageRoundedCorners(getContext()) ? (int) (Utils.convertDpToPx(getContext(), 8)) : 0;

        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The overlay height depends on the image's measured height, which is known only after the
        // first layout. The listener removes itself so the overlay is sized once, at half that
        // height; for example, a 300px image gives a 150px overlay.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageviewOverlay.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        (int) (imageView.getMeasuredHeight() / 2)
                ));
                imageviewOverlay.setBackground(
                        DrawablesUtil.getImageOverlayDrawable(getContext()));
            }
        });

        imageviewOverlay.setVisibility(GONE);

        textviewTag.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textviewTag.setAllCaps(true);
        textviewTag.setText(resources.getString("closed"));
        textviewTag.setGravity(Gravity.CENTER);
        textviewTag.setVisibility(GONE);
        // This is built after cornerRadius is set, so the tag's corners match the image's corners.
        textviewTag.setBackground(getTagBackground());

        // The order of adding sets the stacking: the image is at the bottom, the overlay is above
        // it, and the tag is on top.
        addView(imageView);
        addView(imageviewOverlay);
        addView(textviewTag);
    }

    private Drawable getTagBackground() {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setColor(ResourceManager.getFontDefaultColor60(getContext()));
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        return backgroundDrawable;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, false);
    }

    public void setImageUrl(String url, boolean defaultPlaceHolder) {
        this.url = url;
        // && binds tighter than ||, so the view stays visible when the url is non-empty or a
        // default placeholder was requested, and is GONE otherwise.
        setVisibility(url != null && !url.isEmpty() || defaultPlaceHolder ? View.VISIBLE : View.GONE);
        if (url != null && !url.isEmpty() && getContext() != null) {
            // A new loader is built on each call; the rounded placeholder stays in imageView until
            // Coil delivers the loaded image.
            ImageLoader imageLoader = new ImageLoader.Builder(getContext()).build();
            ImageRequest imageRequest = new ImageRequest.Builder(getContext())
                    .data(url)
                    .placeholder(getDefaultDrawable(ResourceManager.getBackgroundPoop(getContext())))
                    .transformations(new RoundedCornersTransformation(cornerRadius))
                    .target(imageView)
                    .build();

            imageLoader.enqueue(imageRequest);
        } else if (defaultPlaceHolder) {
            setDefaultPlaceholderColor(ResourceManager.getBackgroundPoop(getContext()));
        } else {
            setDefaultPlaceholderColor(ResourceManager.getBackgroundPoop(getContext()));
        }
    }

    public void setImageUrlCenterFit(String url, boolean defaultPlaceHolder) {
        this.url = url;
        setVisibility(url != null && !url.isEmpty() || defaultPlaceHolder ? View.VISIBLE : View.GONE);
        // The placeholder color is set before any request starts, so it shows at once; the scale
        // type set in initViews is left unchanged here.
        setDefaultPlaceholderColor(ResourceManager.getBackgroundPoop(getContext()));

        if (url != null && !url.isEmpty() && getContext() != null) {
            ImageLoader imageLoader = new ImageLoader.Builder(getContext()).build();
            ImageRequest imageRequest = new ImageRequest.Builder(getContext())
                    .data(url)
                    .placeholder(getDefaultDrawable(ResourceManager.getBackgroundPoop(getContext())))
                    .transformations(new RoundedCornersTransformation(cornerRadius))
                    .target(imageView)
                    .build();

            imageLoader.enqueue(imageRequest);
        } else if (defaultPlaceHolder) {
            setDefaultPlaceholderColor(ResourceManager.getBackgroundPoop(getContext()));
        }
    }

    private Drawable getDefaultDrawable(int color) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(color);
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(cornerRadius);
        return backgroundDrawable;
    }

    public void setOverlayWithText(String overlayTextLabel) {
        // A null or empty label hides the tag, but setText still runs, so getOverlayText then
        // returns an empty string.
        textviewTag.setVisibility(overlayTextLabel != null && !overlayTextLabel.isEmpty() ? View.VISIBLE : View.GONE);
        textviewTag.setText(overlayTextLabel);
    }

    public String getOverlayText() {
        return textviewTag.getText().toString();
    }

    public void setRectangleShapeImage() {
        // Zeroing the radius affects placeholders created afterwards; the reload uses the stored
        // url and leaves out the rounding transformation.
        cornerRadius = 0;
        if (getContext() != null) {
            ImageLoader imageLoader = new ImageLoader.Builder(getContext()).build();
            ImageRequest imageRequest = new ImageRequest.Builder(getContext())
                    .data(url)
                    .placeholder(getDefaultDrawable(ResourceManager.getBackgroundPoop(getContext())))
                    .target(imageView)
                    .build();
            imageLoader.enqueue(imageRequest);
        }
    }
    /**
     * Shows the gradient overlay; its size and background come from the one-time layout listener
     * in initViews.
     */
    public void useHeroOverlay() {
        imageviewOverlay.setVisibility(View.VISIBLE);
    }

    public void removeHeroOverlay() {
        imageviewOverlay.setVisibility(View.GONE);
    }

    /**
     * Replaces the current image content with a solid rectangle that uses the current
     * cornerRadius.
     */
    public void setDefaultPlaceholderColor(int color) {
        imageView.setImageDrawable(getDefaultDrawable(color));
    }

    public void setDefaultPlaceholderResource(int resource) {
        imageView.setImageResource(resource);
    }

    public void setDefaultPlaceholderDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
