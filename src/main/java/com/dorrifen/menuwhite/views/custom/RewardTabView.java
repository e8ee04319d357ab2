/*
 * A LinearLayout that inflates reward_tab_view into itself and exposes setters for the color and
 * text of its tab_title view.
 */
package com.dorrifen.menuwhite.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class RewardTabView extends LinearLayout {
    private MenuTextView tabTitle;

    public RewardTabView(Context context) {
        super(context);
        initView();
    }

    public RewardTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public RewardTabView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout. The layout must contain
        // tab_title, or the setters below fail.
        this.tabTitle = inflate(getContext(), R.layout.reward_tab_view, this).findViewById(R.id.tab_title);
        // A negative spacing, in ems, tightens the title slightly.
        this.tabTitle.setLetterSpacing(-0.02f);
    }

    public void setTabTitleColor(int color) {
        this.tabTitle.setTextColor(color);
    }

    public void setTabTitleText(String title) {
        this.tabTitle.setText(title);
    }
}
