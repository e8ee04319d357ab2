/*
 * Shows one bullet entry made of an image and a text. Each constructor runs initViews, which
 * inflates view_paragraph_bullet into this layout, keeps references to the text and image children
 * and gives the text style 7. Every public setter then forwards its argument straight to one of
 * those two children, so all of them rely on initViews having already run.
 */
package com.dorrifen.menuwhite.views.molecules.paragraphview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * A view to show Menu default bullet paragraph.
 */
public class ParagraphBulletView extends LinearLayout {

    private MenuTextView textviewTitle;
    private MenuImageView menuImageView;

    public ParagraphBulletView(Context context) {
        super(context);
        initViews();
    }

    public ParagraphBulletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ParagraphBulletView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    // --------------------------------------------------------------------------------| INIT VIEW

    /**
     * Template initialization method.
     */
    private void initViews() {
        // Inflate view from xml
        View rootView = inflate(getContext(), R.layout.view_paragraph_bullet, this);

        // Find views
        textviewTitle = rootView.findViewById(R.id.paragraph_bullet_text);
        menuImageView = rootView.findViewById(R.id.paragraph_bullet_image);

        // Set title style
        textviewTitle.setTextViewStyle(7);
    }

    // -------------------------------------------------------------------------------| SETTERS

    // Set title
    public void setTitle(String title) {
        textviewTitle.setText(title);
    }

    // Set image from resource
    public void setImage(int drawable) {
        // Takes a drawable resource id, not a Drawable; the id is handed unchanged to
        // MenuImageView.setImageResource.
        menuImageView.setImageResource(drawable);
    }

    public void setImage(String url, Drawable placeholder) {
        // Both url and placeholder are passed through unchanged; any loading is left to
        // MenuImageView.
        menuImageView.setImage(url, placeholder);
    }

    // Set title
    public void setTitle(CharSequence title) {
        textviewTitle.setText(title);
    }

    // Set title
    public void setTitle(int title) {
        // TextView.setText(int) looks the id up as a string resource, so an id that does not
        // exist, such as 0, throws Resources.NotFoundException.
        textviewTitle.setText(title);
    }

    // Set title content description
    public void setTitleContentDescription(String title) {
        textviewTitle.setContentDescription(title);
    }

    // Set title size
    public void setTitleSize(float titleSize) {
        // The size is read as raw pixels, not sp: a 16sp size on a screen with scaledDensity 2
        // must be passed as 32f.
        this.textviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }
}
