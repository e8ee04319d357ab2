/*
 * A simple row that inflates configure_order_type_molecul into itself and sets its image and
 * title; each constructor inflates, so the setters can be called right after creation.
 */
package com.dorrifen.menuwhite.views.molecules.configureordertype;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class ConfigureOrderTypeView extends LinearLayout {

    private MenuImageView configureImage;
    private MenuTextView configureTitle;

    public ConfigureOrderTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ConfigureOrderTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public ConfigureOrderTypeView(Context context) {
        super(context);

        initView();
    }

    /**
     * The image and title views are looked up once in the inflated layout and kept in fields for
     * the setters.
     */
    private void initView() {
        View view = inflate(getContext(), R.layout.configure_order_type_molecul, this);

        configureImage = view.findViewById(R.id.configure_image);
        configureTitle = view.findViewById(R.id.configure_title);

    }

    public void setConfigureImage(Drawable drawable) {
        configureImage.setImageDrawable(drawable);
    }

    /**
     * Passes path and placeholder to MenuImageView.setImage rather than setting a drawable
     * directly.
     */
    public void setConfigureImage(String path, Drawable placeholder){
        configureImage.setImage(path, placeholder);
    }
    public void setConfigureTitle(String title) {
         configureTitle.setText(title);
    }


}
