/*
 * Shows a selectable row whose non-clickable checkbox mirrors a state driven entirely by clicks on
 * the row. Each constructor inflates the checkbox layout through initViews, then resets the
 * unchecking flag, the checking-disabled flag and the saved description. A click either toggles or
 * only sets the checkbox, depending on those two flags. It then refreshes the accessibility state
 * description from the saved text and reports the new state to the registered listener. Branded
 * checkbox drawables are loaded each time the view attaches to a window.
 */
package com.dorrifen.menuwhite.views.molecules.selectviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityUtilKt;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class CheckboxSelectView extends SelectView {

    private CheckBox checkBox;
    private LinearLayout layoutWrapper, textWrapper;
    protected DividerView dividerView;
    private MenuNetworkImageView imageView;
    private OnCheckChangedListener listener;
    private AssetsHelper assetsHelper;

    /**
     * When true, a click toggles the box; when false, a click can only check an unchecked box and
     * never uncheck it.
     */
    private boolean isUncheckingEnabled;
    /**
     * Only read when unchecking is enabled: then it blocks checking an unchecked box, so clicks
     * can only uncheck.
     */
    private boolean isCheckingDisabled;

    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    /**
     * Text set through setViewContentDescription, kept so setChecked can pass it on with each new
     * checked state; null until that setter runs.
     */
    private String originContentDescription;

    public CheckboxSelectView(Context context) {
        super(context);
        initViews(R.layout.view_checkbox_select);
        isUncheckingEnabled = false;
        isCheckingDisabled = false;
        originContentDescription = null;
    }

    public CheckboxSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_checkbox_select);
        isUncheckingEnabled = false;
        isCheckingDisabled = false;
        originContentDescription = null;
    }

    public CheckboxSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_checkbox_select);
        isUncheckingEnabled = false;
        isCheckingDisabled = false;
        originContentDescription = null;
    }

    @Override
    protected void initViews(int res) {
        super.initViews(res);
        checkBox = root.findViewById(R.id.checkBox);
        layoutWrapper = root.findViewById(R.id.layout_wrapper);
        textWrapper = root.findViewById(R.id.text_wrapper_layout);
        dividerView = root.findViewById(R.id.view_divider);
        imageView = root.findViewById(R.id.image_view);
        assetsHelper = new AssetsHelper();
        // The checkbox takes no clicks and is hidden from accessibility, so touches and focus go
        // to the whole row and its click listener is the only path that changes the state.
        checkBox.setClickable(false);
        checkBox.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, loading three branded checkbox assets by name, with a full-state
        // drawable from ResourceManager as the last argument.
        assetsHelper.loadRemoteDrawable(
                checkBox,
                brandResourceManager.getAsset(getContext(), "checkbox_active"),
                brandResourceManager.getAsset(getContext(), "checkbox_expired"),
                brandResourceManager.getAsset(getContext(), "checkbox_passive"),
                ResourceManager.getCheckboxFullStateDrawable(getContext())
        );
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // Passes the new state together with the saved description to the accessibility helper, so
        // the row's description follows each change while the checkbox itself stays out of
        // accessibility.
        AccessibilityUtilKt.setSelectedStateDescription(this, checked, originContentDescription);
    }

    public void setViewContentDescription(String desc) {
        originContentDescription = desc;
        this.setContentDescription(originContentDescription);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
        // Registering a click listener also makes the view clickable, as View.setOnClickListener
        // does; the guard below still lets an already checked row respond after
        // setClickable(false).
        this.setOnClickListener(v -> {
            if (isClickable() || isChecked()) {
                // Toggle mode changes the state even without a listener: an unchecked box with
                // checking disabled ignores the click, while a checked box becomes unchecked and
                // the listener gets false.
                if (isUncheckingEnabled) {
                    // Check if is checking disabled
                    if (isCheckingDisabled && !isChecked()) return;

                    // Update checked state
                    setChecked(!isChecked());

                    // Notify listener
                    if (CheckboxSelectView.this.listener != null) {
                        CheckboxSelectView.this.listener.onCheckChanged(v, isChecked());
                    }
                } else {
                    // Notifies only when checkbox is not selected before
                    if (CheckboxSelectView.this.listener != null && !isChecked()) {
                        // Update checked state
                        setChecked(!isChecked());

                        // Here the state only moves from unchecked to checked, and only when a
                        // listener is set; clicking a checked box does nothing, so the row behaves
                        // like a radio option.
                        CheckboxSelectView.this.listener.onCheckChanged(v, isChecked());
                    }
                }
            }
        });
    }

    public void hideCheckbox() {
        checkBox.setVisibility(View.GONE);
    }


    public void setDividerVisibility(@Visibility int visibility) {
        super.setDividerVisibility(visibility);
    }

    public void setDescriptionText(String text) {
        super.setDescriptionText(text);
    }

    @Override
    public void setDividerStyle(@DividerView.DividerStyle int style) {
        dividerView.setDividerStyle(style);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding goes to the inner wrapper, not this view; any negative side keeps that side's
        // current wrapper padding, so setPadding(-1, 16, -1, -1) changes only the top.
        layoutWrapper.setPadding(left < 0 ? layoutWrapper.getPaddingLeft() : left, top < 0 ? layoutWrapper.getPaddingTop() : top, right < 0 ? layoutWrapper.getPaddingRight() : right, bottom < 0 ? layoutWrapper.getPaddingBottom() : bottom);
    }

    public void setUncheckingEnabled(boolean uncheckingEnabled) {
        isUncheckingEnabled = uncheckingEnabled;
    }

    public void setCheckingDisabled(boolean isCheckingDisabled) {
        this.isCheckingDisabled = isCheckingDisabled;
    }

    public void setImageUrl(String imageUrl) {
        // A null or empty URL hides the image, but the URL is still passed on to the image view.
        imageView.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        imageView.setImageUrl(imageUrl);
    }

    public void removeChecking(){
        // Makes the row non-clickable and hides the box; the click guard above still lets a
        // checked row respond.
        this.setClickable(false);
        this.checkBox.setVisibility(View.GONE);
    }

    public void setMargin() {
        // Dimensions are cast to int, dropping any fraction, and the margins are written into the
        // text wrapper's existing layout params object.
        int bottomMargin = (int) getContext().getResources().getDimension(R.dimen.margin_7);
        int topMargin = (int) getContext().getResources().getDimension(R.dimen.margin_6);
        ViewGroup.MarginLayoutParams textWrapperLayoutParams = ((ViewGroup.MarginLayoutParams) textWrapper.getLayoutParams());
        textWrapperLayoutParams.bottomMargin = bottomMargin;
        textWrapperLayoutParams.topMargin = topMargin;
    }

    public void setMinHeight(int height) {
        layoutWrapper.setMinimumHeight(height);
    }

    public void setCheckBoxButtonContentDescription(String desc){
        checkBox.setContentDescription(desc);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(View view, boolean isChecked);
    }
}
