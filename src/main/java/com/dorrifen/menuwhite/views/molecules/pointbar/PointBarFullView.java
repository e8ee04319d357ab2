package com.dorrifen.menuwhite.views.molecules.pointbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * A horizontal slim long view that display user points, level text, image, and coin image.
 */
public class PointBarFullView extends LinearLayout {

    private MenuTextView numberOfPointsText;
    private MenuImageView coinImage;
    private MenuImageView pointBarImage;
    private MenuTextView pointBarText;

    /**
     * Each constructor inflates the layout and fills the four view fields, and every setter relies
     * on them afterwards.
     */
    public PointBarFullView(Context context) {
        super(context);
        initView();
    }

    public PointBarFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PointBarFullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Initialize view layout and views.
     */
    private void initView() {
        // Inflate layout from xml
        View rootView = inflate(getContext(), R.layout.view_point_bar_full, this);

        // Find views
        numberOfPointsText = rootView.findViewById(R.id.number_of_points);
        pointBarText = rootView.findViewById(R.id.point_bar_text);
        pointBarImage = rootView.findViewById(R.id.point_bar_image);
        coinImage = rootView.findViewById(R.id.coin_image);
    }

    // ---------------------------------- | SETTERS

    // Set number of points text
    public void setNumberOfPointsText(CharSequence text) {
        // Both null and empty text hide the points label completely instead of leaving an empty
        // gap. Non-empty text sets it again and makes it visible.
        if (TextUtils.isEmpty(text)) {
            numberOfPointsText.setVisibility(GONE);
        } else {
            numberOfPointsText.setText(text);
            numberOfPointsText.setVisibility(VISIBLE);
        }
    }

    // Set number of points text style
    public void setNumberOfPointsTextStyle(int style) {
        numberOfPointsText.setTextViewStyle(style);
    }

    // Set number of points content description
    public void setNumberOfPointsContentDescription(String text) {
        numberOfPointsText.setContentDescription(text);
    }

    // Set point bar text
    public void setTitle(String text) {
        pointBarText.setText(text);
    }

    // Set point bar text
    public void setTitle(Spannable text) {
        pointBarText.setText(text);
    }

    // Set title content description
    public void setTitleContentDescription(String text) {
        pointBarText.setContentDescription(text);
    }

    // Set point bar text color
    public void setPointBarTextColor() {
        // Takes no argument. It always applies the default font colour at 80% and has no way to
        // set another colour.
        pointBarText.setTextColor(ResourceManager.getFontDefaultColor80(getContext()));
    }

    // Set point image
    public void setPointBarImage(String imageUrl, Drawable placeHolder) {
        // The url and placeholder are passed to MenuImageView.setImage as given, with no check
        // here.
        pointBarImage.setImage(imageUrl, placeHolder);
    }

    // Set coin image
    public void setCoinImage(String imageUrl, Drawable placeHolder) {
        coinImage.setImage(imageUrl, placeHolder);
    }
}
