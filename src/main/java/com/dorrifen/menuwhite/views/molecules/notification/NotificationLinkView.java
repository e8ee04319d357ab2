/*
 * Shows notification text beside a tappable link button on a rounded card. initViews inflates the
 * layout into this view, caches the children and colours the text. It also installs an 8dp-radius
 * background in the system-info colour. The public setters only change text, accessibility
 * descriptions and click handling, which callers wire up after construction.
 */
package com.dorrifen.menuwhite.views.molecules.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class NotificationLinkView extends LinearLayout {
    private LinearLayout notificationWrapper;
    private MenuTextView notificationTextBody;
    private MenuTextView notificationLinkButton;
    private LinearLayout notificationItemLayout;

    public NotificationLinkView(Context context) {
        super(context);
        initViews();
    }

    public NotificationLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotificationLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_link_view, this);

        notificationItemLayout = view.findViewById(R.id.layout_notification_item);
        notificationWrapper = view.findViewById(R.id.notification_wraper);
        notificationTextBody = view.findViewById(R.id.notification_text_body);
        notificationLinkButton = view.findViewById(R.id.link_button_notification_link);

        notificationTextBody.setTextColor(ResourceManager.getLightFontColor(getContext()));

        setBackground(getGradientDrawable());
    }

    /**
     * Built fresh on each call; the dp radius is converted to pixels so the corners look the same
     * across screen densities.
     */
    private Drawable getGradientDrawable() {

        GradientDrawable shape = new GradientDrawable();

        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(Utils.convertDpToPx(getContext(), 8f));

        shape.setColor(ResourceManager.getSystemInfo(getContext()));

        return shape;
    }

    public void setNotificationBodyText(String value) {
        notificationTextBody.setText(value);
    }

    public void setTitleContentDescription(String value) {
        notificationTextBody.setContentDescription(value);
    }

    /**
     * Handles taps on the link button only; other taps go to the listener set through
     * setOnClickListener.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        notificationLinkButton.setOnClickListener(listener);
    }

    public void setButtonLinkText(String value) {
        notificationLinkButton.setText(value);
    }

    public void setButtonLinkContentDescription(String value) {
        notificationLinkButton.setContentDescription(value);
    }

    /**
     * Setting a listener makes the inner layout clickable, and a clickable child consumes taps
     * within its bounds. So the same listener is registered on both, and it fires wherever the
     * card is tapped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        notificationItemLayout.setOnClickListener(l);
    }
}
