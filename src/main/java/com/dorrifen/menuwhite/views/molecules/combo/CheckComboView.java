/*
 * A checkable combo row inflated from a layout, with a checkbox, title, description, image,
 * divider and a customize button that is visible only while checked. A tap anywhere on the row
 * clicks the checkbox; the checked-change handler tags the row with the generic data item,
 * notifies the listener and toggles the customize button. The customize button tags itself with
 * the same data before calling its own listener, so both listeners can recover the item from the
 * view. Checkbox artwork is loaded from brand assets each time the view is attached.
 */
package com.dorrifen.menuwhite.views.molecules.combo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ColorStateDrawableUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;

public class CheckComboView<T> extends LinearLayout {

  private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

  private AppCompatCheckBox checkBox;
  private MenuTextView textviewTitle;
  private MenuTextView textviewDescription;
  private MenuNetworkImageView imageView;
  private MenuTextView textviewCustomize;
  private DividerView dividerView;
  private CheckboxSelectView.OnCheckChangedListener onCheckedChangeListener;
  private OnClickListener onCustomizeClickListener;
  private AssetsHelper assetsHelper;
  private T data;

  public CheckComboView(Context context) {
    super(context);
    initViews();
  }

  public CheckComboView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public CheckComboView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    View view = inflate(getContext(), R.layout.view_combo_check, this);
    checkBox = view.findViewById(R.id.check_box);
    textviewTitle = view.findViewById(R.id.text_view_title);
    textviewDescription = view.findViewById(R.id.text_view_description);
    imageView = view.findViewById(R.id.image_view);
    textviewCustomize = view.findViewById(R.id.text_view_customize);
    dividerView = view.findViewById(R.id.divider_view);

    assetsHelper = new AssetsHelper();
    // The tag is set at click time, so it carries whatever setData stored most recently.
    textviewCustomize.setOnClickListener(v -> {
      v.setTag(data);
      if(onCustomizeClickListener != null)
        onCustomizeClickListener.onClick(v);
    });
    textviewCustomize.setBackground(ColorStateDrawableUtils.getCustomizeButtonDrawable(getContext(),
        ResourceManager.getButtonSecondary(getContext())
        , ResourceManager.getButtonSecondaryPressed(getContext())
    ));
    textviewCustomize.setTextColor(ColorStateDrawableUtils.getCustomizeButtonTextColor(getContext()));
    textviewCustomize.setVisibility(GONE);
    textviewCustomize.setText(StringResourceManager.get().getString("customize"));
    // The row is tagged before the listener runs so the listener can read the item through getTag.
    checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
          setTag(data);

          if (onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckChanged(this, b);

          textviewCustomize.setVisibility(checkBox.isChecked() ? VISIBLE : GONE);
        }
    );
    // Routing row taps through performClick makes the whole row toggle the checkbox and fire its
    // change handler.
    setOnClickListener(v -> checkBox.performClick());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Reloaded on every attach from the active and passive brand assets, passing ResourceManager's
    // checkbox state drawable as the third argument.
    assetsHelper.loadRemoteDrawable(checkBox, brandResourceManager.getAsset(getContext(), "checkbox_active")
        , brandResourceManager.getAsset(getContext(), "checkbox_passive")
    , ResourceManager.getCheckboxStateDrawable(getContext()));
  }

  public void setTitle(String text) {
    // Null or empty text hides the title; setDescription and setImageUrl follow the same rule.
    textviewTitle.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
    textviewTitle.setText(text);
  }

  public void setTitleContentDescription(String contentDescription) {
    textviewTitle.setContentDescription(contentDescription);
  }

  public void setDescription(String text) {
    textviewDescription.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
    textviewDescription.setText(text);
  }

  public void setDescriptionContentDescription(String contentDescription) {
    textviewDescription.setContentDescription(contentDescription);
  }

  public void setImageUrl(String url) {
    imageView.setVisibility(url != null && !url.isEmpty() ? VISIBLE : GONE);
    imageView.setImageUrl(url);
  }

  public void setOnCheckChanged(CheckboxSelectView.OnCheckChangedListener onCheckedChangeListener) {
    this.onCheckedChangeListener = onCheckedChangeListener;
  }

  public void setOnCustomizeClickListener(OnClickListener onCustomizeClickListener) {
    this.onCustomizeClickListener = onCustomizeClickListener;
  }

  public void setCustomizeButtonContentDescription(String contentDescription) {
    textviewCustomize.setContentDescription(contentDescription);
  }

  public void setDividerStyle(int dividerStyle) {
    dividerView.setStyle(dividerStyle);
  }

  /**
   * Passing true changes nothing, so after a false call the handlers stay removed.
   */
  public void setCheckable(boolean isCheckable){
    if (!isCheckable) {
      checkBox.setOnCheckedChangeListener(null);
      setOnClickListener(null);
    }
  }

  /**
   * A checked row is locked: the checkbox and the row are disabled and not clickable, so a tap
   * cannot uncheck it, while setChecked(false) unlocks both. When the state actually changes,
   * checkBox.setChecked also runs the change handler, which notifies the listener.
   */
  public void setChecked(boolean status) {
    checkBox.setChecked(status);
    textviewCustomize.setVisibility(status ? VISIBLE : GONE);
    checkBox.setEnabled(!status);
    checkBox.setClickable(!status);
    setEnabled(!status);
    setClickable(!status);
  }

  /**
   * Set before any click, because both click handlers copy this value into a view tag.
   */
  public void setData(T data) {
    this.data = data;
  }

  public void setCheckBoxContentDescription(String contentDescription) {
    checkBox.setContentDescription(contentDescription);
  }

}
