/*
 * A minus/plus stepper that keeps an integer quantity and shows it through the "quantity" string.
 * The count starts at 1 and stays between counterMin (1, or 0 after setItemUpdate(true)) and
 * counterMax (99) when it changes through the buttons. Both click handlers go through setCounter,
 * which refreshes the label and notifies the listener. The minus button is disabled at 0.4 alpha
 * when the count reaches the minimum, and the plus handler enables it again. Calling setCounter
 * directly neither clamps the value nor updates the button states.
 */
package com.dorrifen.menuwhite.views.molecules.counterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class QuantityView extends LinearLayout {

    private StringResourceManager resources;
    private final BrandResourceManager brandResourceManager;

    private MenuTextView counterTitle;

    private MenuImageView minusButton;
    private MenuImageView plusButton;

    private DividerView divider;

    /**
     * Lower and upper bounds for button-driven changes.
     */
    private int counterMin;
    private int counterMax;
    private int counter;

    /**
     * The label size measured after inflation, and a value 10% larger (e.g. 40px gives 44px).
     */
    private float textSize;
    private float textScaleUp;

    private QuantityCounterListener quantityCounterListener;

    private AssetsHelper assetsHelper;

    private boolean isItemUpdate;

    public QuantityView(Context context) {
        super(context);

        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();

        // All constructors start at 1 within the range 1..99.
        counter = 1;
        counterMin = 1;
        counterMax = 99;

        initView();
    }

    public QuantityView(Context context,
            AttributeSet attrs) {
        super(context, attrs);

        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();

        counter = 1;
        counterMin = 1;
        counterMax = 99;

        initView();
    }

    public QuantityView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();

        counter = 1;
        counterMin = 1;
        counterMax = 99;

        initView();
    }

    public void setQuantityCounterListner(QuantityCounterListener quantityCounterListner) {
        this.quantityCounterListener = quantityCounterListner;
    }

    /**
     * Editing an existing item lowers the minimum to 0 so the quantity can be reduced to zero. The
     * minus button is disabled here only if the count already equals the new minimum; it is never
     * enabled again here.
     */
    public void setItemUpdate(boolean itemUpdate) {
        isItemUpdate = itemUpdate;
        counterMin = isItemUpdate ? 0 : 1;

        if (counter == counterMin) {
            minusButton.setEnabled(false);
            minusButton.setAlpha(0.4f);
        }
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.counter_view, this);

        counterTitle = view.findViewById(R.id.counter_title);

        minusButton = view.findViewById(R.id.minus_button);
        plusButton = view.findViewById(R.id.plus_button);
        divider = view.findViewById(R.id.view_divider);

        assetsHelper = new AssetsHelper();
        // Each button gets its brand asset along with the theme drawable from the iconPlus or
        // iconMinus attribute.
        assetsHelper.loadRemoteDrawable(plusButton, brandResourceManager.getAsset(getContext(), "plus_button"), ResourceManager.getQuantityButtonDrawable(getContext(), R.attr.iconPlus));
        assetsHelper.loadRemoteDrawable(minusButton, brandResourceManager.getAsset(getContext(), "minus_button"), ResourceManager.getQuantityButtonDrawable(getContext(), R.attr.iconMinus));

        // Fills the "quantity" parameter with the starting count.
        counterTitle.setText(resources.getString("quantity", new StringResourceParameter("quantity", String.valueOf(counter))));

        setOnClickListeners();

        textSize = counterTitle.getTextSize();
        textScaleUp = textSize * 1.1f;
    }

    private void setOnClickListeners() {
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Decrements only above the minimum, then disables minus on reaching it; e.g. min
                // 1 and count 2 gives 1 and a disabled button. Before setItemUpdate, minus starts
                // enabled at the minimum, so a first press there only disables it.
                if (counter != counterMin){
                    counter--;
                    setCounter(counter);
                }

                if (counter == counterMin){
                    view.setEnabled(false);
                    view.setAlpha(0.4f);
                }

            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Minus is enabled again before the increment if the count was at the minimum. At
                // 99 nothing changes, but plus itself is never disabled.
                if (counter == counterMin){
                    minusButton.setEnabled(true);
                    minusButton.setAlpha(1f);
                }

                if (counter < counterMax) {
                    counter++;
                    setCounter(counter);
                }

            }
        });
    }

    /**
     * Each call, including outside calls, updates the label and notifies the listener.
     */
    public void setCounter(int counter) {
        this.counter = counter;
        this.counterTitle.setText(resources.getString("quantity", new StringResourceParameter("quantity", String.valueOf(counter))));
        if (quantityCounterListener != null) {
            quantityCounterListener.quantityChangeListener(counter);
        }
    }

    public void setDividerStyle(int style) {
        divider.setStyle(style);
    }

    public void setCounterTitleContentDescription(String contentDescription) {
        counterTitle.setContentDescription(contentDescription);
    }

    public void setPlusButtonContentDescription(String contentDescription) {
        plusButton.setContentDescription(contentDescription);
    }

    public void setMinusButtonContentDescription(String contentDescription) {
        minusButton.setContentDescription(contentDescription);
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Receives the new quantity after each setCounter call.
     */
    public interface QuantityCounterListener{
        void quantityChangeListener(int quantity);
    }

}
