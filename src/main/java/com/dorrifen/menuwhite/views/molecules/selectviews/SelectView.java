/*
 * Base row layout for the selection views. Subclasses inflate their own layout through initViews,
 * and the title, info and description text views it finds are then shared by all setters. The
 * constructors inflate nothing, so each subclass constructor must call initViews before any setter
 * runs. Divider and wrapper views are looked up by id on each call, so layouts used with those
 * methods must contain them.
 */
package com.dorrifen.menuwhite.views.molecules.selectviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

class SelectView extends LinearLayout {

    protected MenuTextView textViewTitle, textViewOptionalInfo, textViewOptionalDescription;
    protected View root;

    public SelectView(Context context) {
        super(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initViews(int res) {
        // Inflating with this view as parent attaches the layout and returns this view, so root is
        // the SelectView itself.
        root = inflate(getContext(), res, this);
        textViewTitle = root.findViewById(R.id.text_view_title);
        textViewOptionalInfo = root.findViewById(R.id.text_view_optional_info);
        textViewOptionalDescription= root.findViewById(R.id.text_view_optional_description);
    }

    public void setTitle(String text) {
        textViewTitle.setText(text);
    }

    public void setTitle(CharSequence text){
        textViewTitle.setText(text);
    }
    public CharSequence getTitleText() {
        return textViewTitle.getText();
    }

    public void setTitleMaxLines(int lines) {
        textViewTitle.setMaxLines(lines);
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTitleContentDescription(String text) {
        textViewTitle.setContentDescription(text);
    }

    public void setDescriptionText(String text) {
        textViewOptionalDescription.setText(text);
        // Null or empty text hides the description; the CharSequence overload below always shows
        // it, even for empty text.
        textViewOptionalDescription.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
    }

    public void setDescriptionText(CharSequence text){
        textViewOptionalDescription.setText(text);
        textViewOptionalDescription.setVisibility(VISIBLE);
    }

    public CharSequence getDescriptionText() {
        return textViewOptionalDescription.getText();
    }

    public void setDescriptionMaxLines(int lines) {
        textViewOptionalDescription.setMaxLines(lines);
        textViewOptionalDescription.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDescriptionContentDescription(String text) {
        textViewOptionalDescription.setContentDescription(text);
    }

    public void fsetInfoText(String text) {
        textViewOptionalInfo.setText(text);
        // Hides the info view for null or empty text.
        textViewOptionalInfo.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
    }

    public void setInfoText(CharSequence text){
        textViewOptionalInfo.setText(text);
        // Same rule for any CharSequence, checked through its string form.
        textViewOptionalInfo.setVisibility(text != null && !text.toString().isEmpty() ? VISIBLE : GONE);
    }

    public CharSequence getInfoText() {
        return textViewOptionalInfo.getText();
    }

    public void setInfoMaxLines(int lines) {
        textViewOptionalInfo.setMaxLines(lines);
        textViewOptionalInfo.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setInfoContentDescription(String text) {
        textViewOptionalInfo.setContentDescription(text);
    }

    @IntDef({VISIBLE, INVISIBLE, GONE})
    @interface Visibility {
    }

    public void setDividerVisibility(@Visibility int visibility) {
        root.findViewById(R.id.view_divider).setVisibility(visibility);
    }

    public void setDividerStyle(@DividerView.DividerStyle int style) {
        ((DividerView) root.findViewById(R.id.view_divider)).setStyle(style);
    }

    public void setEnabled(boolean isEnabled, boolean controlSubViews) {
        // The view's enabled state comes from controlSubViews, while isEnabled only sets the
        // wrapper's opacity: setEnabled(false, true) leaves the row enabled but at 40%.
        super.setEnabled(controlSubViews);
        root.findViewById(R.id.layout_wrapper).setAlpha(isEnabled ? 1 : 0.4f);
    }

    @Override
    public void setEnabled(boolean controlSubViews) {
        // The one-argument form always keeps full opacity, so setEnabled(false) disables the row
        // without dimming it.
        setEnabled(true, controlSubViews);
    }

    public void setTitleViewStyle(@MenuTextView.TextViewStyle int style) {
        textViewTitle.setTextViewStyle(style);
    }

    public void setDescriptionViewStyle(@MenuTextView.TextViewStyle int style) {
        textViewOptionalDescription.setTextViewStyle(style);
    }
}
