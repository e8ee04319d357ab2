/*
 * Home screen hero banner: a full-width network image with an optional call-to-action button. The
 * height is fixed at construction from the screen size. setImage loads a URL, setButtonConfig
 * shows or hides the button and styles it, and setCoordinator supplies the handler for in-app
 * links. A button click opens the action's href, either through the coordinator or as an Android
 * VIEW intent.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.models.home.ButtonConfig;
import com.dorrifen.menuwhite.models.home.ButtonConfigStyle;
import com.dorrifen.menuwhite.models.home.MenuAction;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.sdk.brandresources.home.MenuString;

public class HeroView extends LinearLayout implements View.OnClickListener {

    private BaseCoordinator coordinator;

    private MenuNetworkImageView imageView;
    private MenuButton button;

    private ButtonConfig config;
    /**
     * Only the (Context, boolean) constructor sets this, and it does so before initViews because
     * the height is computed there. The attribute constructors leave it false.
     */
    private boolean isCompact;

    public HeroView(Context context, boolean isCompact) {
        super(context);
        this.isCompact = isCompact;
        initViews();
    }

    public HeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.view_hero, this);

        imageView = view.findViewById(R.id.image_hero);

        button = view.findViewById(R.id.button_hero);
        button.setOnClickListener(this);

        // LayoutParams here is LinearLayout's inner class. The height is computed once and is not
        // updated later.
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getHeroImageHeight()));
    }

    /**
     * Example on a 1080 x 2340 screen. Compact: min(0.88*1080 = 950, 0.4*2340 = 936) = 936.
     * Otherwise: min(1.48*1080 = 1598, 0.75*2340 = 1755) = 1598.
     */
    private int getHeroImageHeight() {
        int heightRelativeToScreen;
        if (isCompact) {
            heightRelativeToScreen = (int) ((float) Utils.getScreenHeight() * 0.4);
            return Math.min((int) ((float) Utils.getScreenWidth() * 0.88), heightRelativeToScreen);
        } else {
            heightRelativeToScreen = (int) ((float) Utils.getScreenHeight() * 0.75);
            return Math.min((int) ((float) Utils.getScreenWidth() * 1.48), heightRelativeToScreen);
        }
    }

    public void setImage(MenuString image) {
        // A null or empty image leaves the current image and shape as they are.
        if (image != null && image.getString() != null &&
                !image.getString().isEmpty()) {
            imageView.setImageUrl(image.getString());
            imageView.setRectangleShapeImage();
            imageView.useHeroOverlay();
        }
    }

    public void setButtonConfig(ButtonConfig buttonConfig) {
        config = buttonConfig;

        // The config is stored before this check, so a null config both hides the button and makes
        // onClick do nothing.
        if (buttonConfig == null) {
            button.setVisibility(GONE);
        } else {
            button.setVisibility(VISIBLE);
            button.setTitle(buttonConfig.getTitle());
            // The style is read without a null check, because both helpers dereference it
            // directly.
            button.setButtonBackground(
                    getButtonBackgroundColor(buttonConfig.getStyle()));

            button.setButtonTitleColor(
                    getButtonTitleColor(buttonConfig.getStyle()));

            button.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenHeroComponentButton());
        }
    }

    public void setCoordinator(BaseCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    private ColorStateList getButtonTitleColor(ButtonConfigStyle style) {
        // ColorStateList uses the first spec that matches, so the pressed spec comes first and the
        // empty spec, which matches every state, must stay last.
        int states[][] = {{android.R.attr.state_pressed}, {}};

        int colors[] = {
                style.getTextPressedColor(),
                style.getTextColor()
        };

        return new ColorStateList(states, colors);
    }

    private Drawable getButtonBackgroundColor(ButtonConfigStyle style) {
        int bgColor = style.getBackgroundColor();
        int bgPressedColor = style.getBackgroundPressesColor();

        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        // Each state gets its own GradientDrawable with the corner_radius dimension, so the
        // pressed background keeps the same rounded shape.
        bg.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.corner_radius));

        GradientDrawable bgPressed = new GradientDrawable();
        bgPressed.setColor(bgPressedColor);
        bgPressed.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.corner_radius));

        // StateListDrawable also picks the first match, so the catch-all empty state is added
        // after the pressed one.
        drawable.addState(new int[]{android.R.attr.state_pressed}, bgPressed);
        drawable.addState(new int[]{}, bg);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        if (config != null && config.getAction() != null) {
            // An IN_APP action with no coordinator set falls through to the intent branch.
            if (config.getAction().getActionTarget() == MenuAction.Target.IN_APP && coordinator != null) {
                // The coordinator receives an empty first argument and the action's href.
                coordinator.openExternalLink("", config.getAction().getActionHref());
            } else {
                // Starts a VIEW intent from the view's context. With no activity to handle the
                // href, the click is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(config.getAction().getActionHref()));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can handle this href.
                }
            }
        }
    }
}
