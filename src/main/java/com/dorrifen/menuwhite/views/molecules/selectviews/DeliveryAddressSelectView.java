/*
 * Shows a delivery-address row with a checkbox and a separate edit icon. Every constructor
 * inflates the layout through initViews, which also sets the branded edit image and its spoken
 * description. Row clicks flip the checkbox and report the new state, while clicks on the edit
 * icon go to their own listener. Branded two-state checkbox drawables load on each attach.
 */
package com.dorrifen.menuwhite.views.molecules.selectviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class DeliveryAddressSelectView extends SelectView {

    private CheckBox checkBox;
    private FrameLayout editIconContainer;
    private OnCheckChangedListener listener;

    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    public DeliveryAddressSelectView(Context context) {
        super(context);
        initViews(R.layout.view_delivery_address_select);
    }

    public DeliveryAddressSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_delivery_address_select);
    }

    public DeliveryAddressSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_delivery_address_select);
    }

    @Override
    protected void initViews(int res) {
        super.initViews(res);
        checkBox = root.findViewById(R.id.check_box);
        editIconContainer = root.findViewById(R.id.edit_icon_container);
        MenuImageView imageViewEdit = root.findViewById(R.id.image_view_edit);
        // Uses the branded "edit" asset, with the edit icon from DrawablesUtil as fallback.
        imageViewEdit.setImage(brandResourceManager.getAsset(getContext(), "edit"),DrawablesUtil.getDrawableIconEdit(getContext()));
        imageViewEdit.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationEditButton());
        // The checkbox ignores touches, so only the row's click listener changes its state.
        checkBox.setClickable(false);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AssetsHelper assetsHelper = new AssetsHelper();
        // A new AssetsHelper is made on each attach; it gets the active and passive assets plus a
        // two-state fallback drawable.
        assetsHelper.loadRemoteDrawable(
                checkBox,
                brandResourceManager.getAsset(getContext(), "checkbox_active"),
                brandResourceManager.getAsset(getContext(), "checkbox_passive"),
                ResourceManager.getCheckboxStateDrawable(getContext()));
    }

    public void setEditClickListener(OnClickListener clickListener) {
        editIconContainer.setOnClickListener(clickListener);
    }

    public void alignCheckbox() {
        // The cast requires the checkbox to sit in a RelativeLayout; the top and bottom rules are
        // dropped, the box is aligned to the title's baseline, and setLayoutParams applies the
        // change.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
        params.removeRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.ALIGN_BASELINE, textViewTitle.getId());
        checkBox.setLayoutParams(params);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnCheckChangedListener(final OnCheckChangedListener listener) {
        this.listener = listener;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click changes nothing; with one, the state always
                // toggles, for example checked becomes unchecked and the listener gets false.
                if (DeliveryAddressSelectView.this.listener != null) {
                    setChecked(!isChecked());
                    DeliveryAddressSelectView.this.listener.onCheckChanged(v, isChecked());
                }
            }
        });
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(View view, boolean isChecked);
    }
}
