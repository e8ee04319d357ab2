/*
 * Hero-style heading that adds a description under the title and chooses its alignment from one of
 * three styles. The style is stored before initViews runs, because the overridden initViews reads
 * it to set gravity for this layout, the description and the title. The layout's own background is
 * painted with the theme's default background.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.IntDef;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class HeroHeading extends HeadingView {

    @IntDef(value = {DEFAULT, CENTER, LEFT})
    @interface Style {
    }

    public static final int DEFAULT = 0;
    public static final int CENTER = 1;
    public static final int LEFT = 2;

    private MenuTextView textViewDescription;

    /**
     * Set in every constructor before initViews; the attribute form falls back to 0, which is
     * DEFAULT.
     */
    private int style;

    public HeroHeading(Context context, @Style int style) {
        super(context);
        this.style = style;

        // Must follow the style assignment, since initViews reads the field.
        initViews(R.layout.view_hero_heading);
    }

    public HeroHeading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeroHeadingView);

        style = typedArray.getInt(R.styleable.HeroHeadingView_styleHeroHeadingView, 0);

        typedArray.recycle();

        initViews(R.layout.view_hero_heading);
    }

    public HeroHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeroHeadingView);

        style = typedArray.getInt(R.styleable.HeroHeadingView_styleHeroHeadingView, 0);

        typedArray.recycle();

        initViews(R.layout.view_hero_heading);
    }

    public void setDescription(String description) {
        // Non-empty text shows the description, but empty text never hides it again; a null
        // argument throws a NullPointerException.
        if (!description.isEmpty()) {
            textViewDescription.setVisibility(VISIBLE);
        }
        textViewDescription.setText(description);
    }

    public void setDescriptionContentDescription(String text) {
        textViewDescription.setContentDescription(text);
    }

    @Override
    protected void initViews(int layoutId) {
        super.initViews(layoutId);

        textViewDescription =  root.findViewById(R.id.text_view_description);

        // Resulting gravities as container, description, title: DEFAULT gives start, centre,
        // start; CENTER gives centre, centre, centre; LEFT gives start, start, start.
        setGravity(style == CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);

        textViewDescription.setTextColor(ResourceManager.getFontDefaultColor80(getContext()));
        textViewDescription.setGravity(style == LEFT ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        textViewTitle.setGravity(style == DEFAULT || style == LEFT ? Gravity.START : Gravity.CENTER_HORIZONTAL);

        // the heading draws its own background
        View heroHeadingLayout = root.findViewById(R.id.hero_heading_layout);
        heroHeadingLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }
}
