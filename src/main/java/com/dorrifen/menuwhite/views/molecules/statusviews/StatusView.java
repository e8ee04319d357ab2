/*
 * Shows a status row made of a title, a description, a left and a right image and a divider, all
 * inflated from one layout. Each constructor reads or receives a style number and hands it to
 * initView, which looks up the child views and then lets setStatusStyle choose which of them show.
 * After construction, callers fill the texts and set the divider style through the public setters.
 */
package com.dorrifen.menuwhite.views.molecules.statusviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class StatusView extends LinearLayout {

    /**
     * Style numbers matched by setStatusStyle; the XML attribute defaults to 0, which is
     * ACTION_DESCRIPTION.
     */
    public static final int ACTION_DESCRIPTION = 0;
    public static final int ACTION = 1;
    public static final int INTRO = 2;

    @IntDef({ACTION_DESCRIPTION, ACTION, INTRO})
    @interface Status {}

    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @interface Visibility {
    }

    private int style;

    private MenuImageView viewStatusLeftImage;
    private MenuImageView viewStatusRightImage;

    private MenuTextView statusTitle;
    private MenuTextView statusDescription;

    private DividerView viewDivider;

    public StatusView(Context context, int style) {
        super(context);

        this.initView(style);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the one style value is needed from the attributes, so the TypedArray is recycled
        // right after reading it and before inflating.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusView);
        style = a.getInt(R.styleable.StatusView_styleStatusView, 0);
        a.recycle();

        this.initView(style);

    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.StatusView);

        style = a.getInt(R.styleable.StatusView_styleStatusView, 0);

        a.recycle();

        this.initView(style);
    }

    private void initView(@Status int style) {
        // Inflates with this view as parent, so the layout's children are attached here and the
        // lookups below find them; setStatusStyle must come after the lookups because it changes
        // the visibility of these fields.
        View root = inflate(getContext(), R.layout.view_status, this);

        viewStatusLeftImage = root.findViewById(R.id.view_status_left_image);
        viewStatusRightImage = root.findViewById(R.id.view_status_right_image);
        statusTitle = root.findViewById(R.id.title_text);
        statusDescription = root.findViewById(R.id.description_text);

        viewDivider = root.findViewById(R.id.divider_view);

        setStatusStyle(style);
    }

    private void setStatusStyle(@Status int style) {
        // A style outside 0 to 2 matches no case, so the children keep the visibility set in the
        // layout. Example: ACTION shows the right image and the title only, while INTRO swaps the
        // right image for the left one and shows both texts.
        switch (style) {
            case ACTION_DESCRIPTION:
                setActionDescriptionStyle();
                break;

            case INTRO:
                setIntroStyle();
                break;

            case ACTION:
                setActionStyle();
                break;

        }
    }

    private void setActionDescriptionStyle() {
        viewStatusLeftImage.setVisibility(View.GONE);
        viewStatusRightImage.setVisibility(View.VISIBLE);

        statusTitle.setVisibility(View.VISIBLE);
        statusDescription.setVisibility(View.VISIBLE);

    }

    private void setActionStyle(){
        viewStatusLeftImage.setVisibility(View.GONE);
        viewStatusRightImage.setVisibility(View.VISIBLE);

        statusTitle.setVisibility(View.VISIBLE);
        statusDescription.setVisibility(View.GONE);
    }

    private void setIntroStyle(){
        viewStatusRightImage.setVisibility(View.GONE);
        viewStatusLeftImage.setVisibility(View.VISIBLE);

        statusTitle.setVisibility(View.VISIBLE);
        statusDescription.setVisibility(View.VISIBLE);
    }

    public void setTitleText(@NonNull String title) {
       this.statusTitle.setText(title);
    }

    public void setDescriptionText(@NonNull String description) {
        this.statusDescription.setText(description);
    }


    /**
     * Passes the style straight to the divider found in initView, so it works any time after
     * construction.
     */
    public void setDividerStyle(@DividerView.DividerStyle int style) {
        this.viewDivider.setStyle(style);
    }
}
