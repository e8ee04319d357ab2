/*
 * Displays one title on a dark, strongly rounded banner that can fade itself out. Construction
 * inflates the layout and colours the title with the default background colour. It then sets a
 * 40dp-radius background filled with the dark system-info colour. Callers set the text through
 * setNotificationTitle and call fadeoutNotification when the banner should disappear.
 */
package com.dorrifen.menuwhite.views.molecules.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class NotificationSnackbarDefault extends LinearLayout {
    private MenuTextView notificationTitle;
    private LinearLayout notificationHolder;

    public NotificationSnackbarDefault(Context context) {
        super(context);
        initViews();
    }

    public NotificationSnackbarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotificationSnackbarDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotificationSnackbarDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_default_view, this);

        notificationTitle = view.findViewById(R.id.notification_title);
        notificationHolder = view.findViewById(R.id.notification_holder);

        notificationTitle.setTextColor(ResourceManager.getBackgroundDefault(getContext()));

        setBackground(getGradientDrawable());
    }

    private Drawable getGradientDrawable() {

        GradientDrawable shape = new GradientDrawable();

        shape.setShape(GradientDrawable.RECTANGLE);
        // The 40dp radius is converted to pixels for the screen density and gives the banner
        // strongly rounded ends.
        shape.setCornerRadius(Utils.convertDpToPx(getContext(), 40f));

        shape.setColor(ResourceManager.getSystemInfoDarkColor(getContext()));

        return shape;
    }

    public void setNotificationTitle(String value) {
        notificationTitle.setText(value);
    }

    /**
     * Animates alpha from its current value to 0 over 2000 ms, starting slowly and speeding up.
     * Afterwards the view stays in the layout at alpha 0. Nothing here resets alpha or visibility,
     * so a reused banner needs its alpha set back to 1.
     */
    public void fadeoutNotification() {
        animate()
                .alpha(0f)
                .setDuration(2000)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }
}
