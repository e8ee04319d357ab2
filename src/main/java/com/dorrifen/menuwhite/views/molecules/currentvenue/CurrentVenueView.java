/*
 * Composite row showing a venue title, a caption and an optional network image, inflated from a
 * layout into this LinearLayout. Each constructor resolves a style, either passed in or read from
 * the styleCurrentVenueView attribute, and hands it to initView. initView inflates the children,
 * keeps references to them and then applies the style. The public setters use those references, so
 * they only work once construction has finished.
 */
package com.dorrifen.menuwhite.views.molecules.currentvenue;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class CurrentVenueView extends LinearLayout {

    public static final int DEFAULT = 0;
    public static final int IMAGE = 1;

    private MenuTextView currentTitle;
    private MenuTextView currentCaption;
    private MenuNetworkImageView currentImage;

    public CurrentVenueView(Context context, @Style int style) {
        super(context);
        initView(style);
    }

    public CurrentVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurrentVenueView);
        // A missing attribute yields 0, which is DEFAULT, so the image starts hidden.
        int style = typedArray.getInt(R.styleable.CurrentVenueView_styleCurrentVenueView, 0);
        typedArray.recycle();
        initView(style);
    }

    public CurrentVenueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurrentVenueView);
        int style = typedArray.getInt(R.styleable.CurrentVenueView_styleCurrentVenueView, 0);
        typedArray.recycle();
        initView(style);
    }

    /**
     * Only DEFAULT and IMAGE change anything; any other int leaves the image's visibility as the
     * layout defines it.
     */
    private void setStyle(@Style int style) {
        switch (style) {
            case DEFAULT:
                setDefault();
                break;
            case IMAGE:
                setImage();
        }
    }

    private void initView(@Style int style) {
        View root = inflate(getContext(), R.layout.current_venue, this);
        currentCaption = root.findViewById(R.id.current_text_caption);
        currentTitle = root.findViewById(R.id.current_text_title);
        currentImage = root.findViewById(R.id.current_image);
        setStyle(style);
    }

    public void setCurrentTitleText(String title) {
        currentTitle.setText(title);
    }

    public void setCurrentCaptionText(String address) {
        currentCaption.setText(address);
    }

    @IntDef(value = {DEFAULT, IMAGE})
    @interface Style {
    }

    private void setDefault() {
        currentImage.setVisibility(GONE);
    }

    private void setImage() {
        currentImage.setVisibility(VISIBLE);
    }

    /**
     * Null or empty URLs are ignored, so whatever image was set before stays shown.
     */
    public void setImageUrl(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            currentImage.setImageUrl(imageUrl);
        }
    }

    /**
     * Searches from the top of the view hierarchy that holds this view, not just its own children,
     * and passes the int straight to DividerView.setStyle as a style value.
     */
    public void setDividerVisibility(int visibility) {
        final View view = getRootView();
        DividerView dividerView = view.findViewById(R.id.divider_view);
        dividerView.setStyle(visibility);
    }
}
