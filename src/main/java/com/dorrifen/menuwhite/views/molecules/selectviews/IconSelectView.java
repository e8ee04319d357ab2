/*
 * Shows a row with a leading icon, a small checkmark image, an info text that can act as a link or
 * arrow, and a container for extra content with a warning notification. Constructors inflate the
 * layout through initViews and then call setStyle, which picks one of five looks and afterwards
 * applies the stored divider style. The attribute-based constructors read the look and divider
 * style from XML; the style-only constructor leaves the divider style at its default 0. Warning
 * and divider visibility are switched together, acting on the notification created by
 * setAdditionalInfo.
 */
package com.dorrifen.menuwhite.views.molecules.selectviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class IconSelectView extends SelectView {
    protected MenuImageView imageView;
    protected MenuImageView imageCheckView;
    private DividerView viewDivider;
    private ViewGroup textViewAdditionalInfo;
    private NotificationItemView notificationView;

    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    /**
     * Read from XML in the attribute constructors, default 0 otherwise; setStyle applies it last.
     */
    private int dividerStyle;

    public IconSelectView(Context context, @Style int style) {
        super(context);
        initViews(R.layout.view_icon_select);
        setStyle(style);
    }

    public IconSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_icon_select);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconSelectView);
        // A missing attribute falls back to ICON.
        @Style final int style = a.getInt(R.styleable.IconSelectView_styleIcon, ICON);
        dividerStyle = a.getInt(R.styleable.IconSelectView_iconSelectDividerStyle, 0);
        a.recycle();
        setStyle(style);
    }

    public IconSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_icon_select);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconSelectView);
        @Style final int style = a.getInt(R.styleable.IconSelectView_styleIcon, ICON);
        dividerStyle = a.getInt(R.styleable.IconSelectView_iconSelectDividerStyle, 0);
        a.recycle();
        setStyle(style);
    }


    @Override
    protected void initViews(int res) {
        super.initViews(res);
        imageView = root.findViewById(R.id.imageView);
        imageCheckView = root.findViewById(R.id.imageCheckView);
        textViewAdditionalInfo = root.findViewById(R.id.text_view_additional_info);
        // Looked up on this view rather than root; both are the same view, since the base class
        // inflates with this view as the parent.
        viewDivider = findViewById(R.id.view_divider);

        // The checkmark uses the branded "checkmark" asset with a small checkmark drawable as
        // fallback.
        imageCheckView.setImage(brandResourceManager.getAsset(getContext(), "checkmark"),DrawablesUtil.iconCheckmarkSmall(getContext()));
    }

    public void setIconResource(int resource) {
        imageView.setImageResource(resource);
    }

    public void setIconDrawable(String url, Drawable fallbackDrawable) {
        imageView.setImage(url, fallbackDrawable);
    }

    public void setStyle(@Style int style) {
        switch (style) {
            case ICON:
            case ICON_ARROW:
            case ICON_LINK:
            case CLEAR:
                // The four simple looks share one path, each passing only its own flag as true;
                // for example ICON_LINK gives (false, false, true, false).
                setIconStyle(style == ICON, style == ICON_ARROW, style == ICON_LINK, style == CLEAR);
                break;
            case LARGE_ICON_LINK:
                setLargeIcon();
                break;
            default:
                // Unknown values get the ICON look.
                setIconStyle(true, false, false, false);
                break;
        }
        // Runs after the look is set, so the stored divider style replaces the style 0 set by
        // setLargeIcon.
        setDividerStyle(dividerStyle);
    }

    private void setIconStyle(boolean isIcon, boolean isArrow, boolean isLink, boolean isClear) {
        // Only CLEAR hides the icon.
        imageView.setVisibility(isClear ? View.GONE : View.VISIBLE);
        textViewOptionalInfo.setTextViewStyle(isLink ? 13 : 9);
        // The arrow look clears the info text and shows the disclosure icon at its start; the
        // other looks keep the text and drop any compound drawable.
        textViewOptionalInfo.setText(isArrow ? "" : textViewOptionalInfo.getText().toString());
        textViewOptionalInfo.setCompoundDrawablesWithIntrinsicBounds(isArrow ? DrawablesUtil.iconDisclosure(getContext()) : null, null, null, null);
    }

    public void setNumberOfLines(int numberOfLine) {
        textViewTitle.setMaxLines(numberOfLine);
    }

    public void setEllipsize() {
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void setLargeIcon() {
        imageView.setVisibility(View.VISIBLE);
        // Layout params are changed just before the first draw; each listener removes itself so it
        // runs once, and returning true lets that draw go ahead.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The cast requires the image's parent to be a LinearLayout; the image becomes a
                // vertically centred square sized by the 48x48 dimension.
                LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                imageViewLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.item_view_image_48x48);
                imageViewLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.item_view_image_48x48);
                imageView.requestLayout();
                return true;
            }
        });
        textViewOptionalInfo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textViewOptionalInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                // Only the gravity changes here, centring the info text vertically.
                LinearLayout.LayoutParams optionalInfoLayoutParams = (LinearLayout.LayoutParams) textViewOptionalInfo.getLayoutParams();
                optionalInfoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                textViewOptionalInfo.requestLayout();
                return true;
            }
        });

        textViewOptionalInfo.setTextViewStyle(13);
        viewDivider.setStyle(0);
    }

    @Override
    public void setDividerStyle(@DividerView.DividerStyle int style) {
        viewDivider.setStyle(style);
    }

    public void setOnLinkClickListener(OnClickListener clickListener) {
        textViewOptionalInfo.setOnClickListener(clickListener);
    }

    public void setDisabledLook(boolean isDisabled) {
        // Dims title and icon to 40% opacity when disabled; the rest of the row keeps full
        // opacity.
        textViewTitle.setAlpha(isDisabled ? 0.4f : 1.0f);
        imageView.setAlpha(isDisabled ? 0.4f : 1.0f);
    }

    public void updateImageCheckView(int visibility) {
        imageCheckView.setVisibility(visibility);
    }

    /**
     * Clears the container, adds the given view and then a new notification after it; each call
     * replaces the notificationView field, which the show and hide methods act on.
     */
    public void setAdditionalInfo(View view, String warningMessage) {
        textViewAdditionalInfo.removeAllViews();
        textViewAdditionalInfo.addView(view);
        notificationView = new NotificationItemView(getContext());
        notificationView.setNotificationBodyText(warningMessage);
        notificationView.setSideMargins(0, 0);
        notificationView.setWrapperStartMargin((int) getResources().getDimension(R.dimen.margin_24));
        notificationView.setBottomMargin(0);
        notificationView.setBackgroundRectangle();
        textViewAdditionalInfo.addView(notificationView);
        textViewAdditionalInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the overload above, but with the notification alone in the container.
     */
    public void setAdditionalInfo(String warningMessage) {
        textViewAdditionalInfo.removeAllViews();
        notificationView = new NotificationItemView(getContext());
        notificationView.setNotificationBodyText(warningMessage);
        notificationView.setSideMargins(0, 0);
        notificationView.setWrapperStartMargin((int) getResources().getDimension(R.dimen.margin_24));
        notificationView.setBottomMargin(0);
        notificationView.setBackgroundRectangle();
        textViewAdditionalInfo.addView(notificationView);
        textViewAdditionalInfo.setVisibility(View.VISIBLE);
    }

    public void setAdditionalInfoContentDescription(String contentDescription) {
        textViewAdditionalInfo.setContentDescription(contentDescription);
    }

    public void removeAdditionalInfo() {
        // The notificationView field still refers to the removed notification, so the show and
        // hide methods keep changing the divider after this.
        textViewAdditionalInfo.removeAllViews();
        textViewAdditionalInfo.setVisibility(View.GONE);
        viewDivider.setVisibility(View.INVISIBLE);
    }

    public void showWarningMessage() {
        // Does nothing until setAdditionalInfo has run; showing the warning removes the divider
        // entirely (GONE), while hiding it leaves the divider taking space but unseen (INVISIBLE).
        if (notificationView != null) {
            notificationView.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.GONE);
        }
    }

    public void hideWarningMessage() {
        if (notificationView != null) {
            notificationView.setVisibility(View.GONE);
            viewDivider.setVisibility(View.INVISIBLE);
        }
    }

    @IntDef({ICON, ICON_ARROW, ICON_LINK, LARGE_ICON_LINK, CLEAR})
    @interface Style {
    }

    /**
     * Values for the Style annotation; setStyle maps any other int to the ICON look.
     */
    public static final int ICON = 0, ICON_ARROW = 1, ICON_LINK = 2, LARGE_ICON_LINK = 3, CLEAR = 4;
}
