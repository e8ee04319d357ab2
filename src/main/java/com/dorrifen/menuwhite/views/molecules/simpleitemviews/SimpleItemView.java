/*
 * A reusable list-row view that inflates one fixed layout (title, description, optional info and
 * link text, image, two arrow images, a switch and a divider) and then shows, hides and styles
 * those children according to an integer style code. The constructors read the title, icon and
 * divider style from XML attributes into fields, and initViews then inflates the layout, binds the
 * children, applies those fields and runs one style-specific setup method. After construction the
 * public setters change single children, and each text setter hides its child when given null or
 * empty text. Clicks pass through isSingleClick() before reaching the stored listener.
 */
package com.dorrifen.menuwhite.views.molecules.simpleitemviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.SwitchCompat;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every child reference is bound in initViews, which each constructor calls, so all setters assume
 * construction has finished.
 */
public class SimpleItemView extends BaseLinearLayout {

    /**
     * Style codes matched in initViews. XML layouts supply the same integers through the
     * styleSimpleItemView attribute, so changing a value changes which style existing layouts
     * select.
     */
    public static final int INFO_SIMPLE_ITEM_VIEW = 1;
    public static final int ARROW_SIMPLE_ITEM = 3;
    public static final int ICON_SIMPLE_ITEM = 4;
    public static final int NOTIFICATION_SWITCH_VIEW = 8;
    public static final int NOTIFICATION_SETTINGS = 9;
    public static final int REFERRAL_HISTORY_ITEM = 10;
    public static final int SIMPLE_ITEM_DESCRIBED = 12;
    public static final int ARROW_SIMPLE_ITEM_DESCRIBED = 11;

    public static final int DEFAULT_SIMPLE_ITEM_VIEW = 0;
    public static final int LINK_SIMPLE_ITEM = 2;
    public static final int IMAGE_SIMPLE_ITEM = 5;
    public static final int VENUE_INFO_ITEM_VIEW = 7;
    public static final int ICON_LINK = 6;
    /**
     * Fetched once per view and used only to look up the "disclosure" asset for the arrow images.
     */
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    /**
     * Set only by the attribute constructors, with a default of 0. The code-only constructor
     * leaves it at the field default, which is also 0.
     */
    private int dividerStyle;
    private SwitchCompat switchIndicator;
    private MenuImageView imageViewArrow;
    private MenuImageView arrowView;
    /**
     * Kept so the click wrapper installed in setOnClickListener can read the latest listener at
     * click time.
     */
    private View.OnClickListener onClickListener;
    private MenuTextView textViewDescription;
    private MenuTextView textViewOptionalLink;
    private MenuImageView imageView;
    private MenuTextView textViewTitle;
    private MenuTextView textViewOptionalInfo;
    /**
     * icon and title are filled only from XML attributes; with the code-only constructor both stay
     * null, so initViews hides the title and sets a null drawable.
     */
    private Drawable icon;
    private CharSequence title;
    private LinearLayout itemViewHolder;
    private DividerView dividerView;

    /**
     * No attributes are read here, so the row starts with no title, no icon and divider style 0.
     */
    public SimpleItemView(Context context, @Style int simpleItemViewStyle) {
        super(context);
        initViews(simpleItemViewStyle);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each attribute must be read before recycle() below, because the TypedArray must not be
        // used after it is recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleItemView);
        @Style int simpleItemViewStyle = typedArray.getInt(R.styleable.SimpleItemView_styleSimpleItemView, DEFAULT_SIMPLE_ITEM_VIEW);
        this.title = typedArray.getString(R.styleable.SimpleItemView_simpleItemTitle);
        this.icon = typedArray.getDrawable(R.styleable.SimpleItemView_simpleItemIcon);
        dividerStyle = typedArray.getInt(R.styleable.SimpleItemView_simpleItemDividerStyle, 0);
        typedArray.recycle();
        // Must run after the three fields above are assigned, since initViews applies them to the
        // freshly inflated children.
        initViews(simpleItemViewStyle);

    }

    /**
     * Reads the same attributes as the two-argument constructor and ends in the same initViews
     * call.
     */
    public SimpleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleItemView);
        @Style int simpleItemViewStyle = typedArray.getInt(R.styleable.SimpleItemView_styleSimpleItemView, DEFAULT_SIMPLE_ITEM_VIEW);
        this.title = typedArray.getString(R.styleable.SimpleItemView_simpleItemTitle);
        this.icon = typedArray.getDrawable(R.styleable.SimpleItemView_simpleItemIcon);
        dividerStyle = typedArray.getInt(R.styleable.SimpleItemView_simpleItemDividerStyle, 0);
        typedArray.recycle();
        initViews(simpleItemViewStyle);
    }

    private void initViews(@Style int simpleItemViewStyle) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search this view's own hierarchy.
        View view = inflate(getContext(), R.layout.view_simple_item, this);
        imageView = view.findViewById(R.id.imageView);
        imageViewArrow = view.findViewById(R.id.imageViewArrow);
        arrowView = view.findViewById(R.id.imageViewArrowCenter);
        textViewTitle = view.findViewById(R.id.text_view_title);
        textViewDescription = view.findViewById(R.id.text_view_description);
        textViewOptionalInfo = view.findViewById(R.id.text_view_optional_info);
        textViewOptionalLink = view.findViewById(R.id.textViewOptionalLink);
        switchIndicator = view.findViewById(R.id.switch_indicator);
        itemViewHolder = view.findViewById(R.id.item_view_holder);
        dividerView = view.findViewById(R.id.view_divider);

        // The field is a CharSequence, so the CharSequence overload runs; a null title from the
        // code-only constructor makes the title GONE.
        setTitle(title);
        setIconDrawable(icon);
        setDividerStyle(dividerStyle);

        // Codes not listed here fall into default, which leaves the children as inflated apart
        // from the title, icon and divider applied above.
        switch (simpleItemViewStyle) {
            case DEFAULT_SIMPLE_ITEM_VIEW:
                setNoImageSimpleItemView(false, false, false);
                break;
            case INFO_SIMPLE_ITEM_VIEW:
                setNoImageSimpleItemView(false, false, true);
                break;
            case LINK_SIMPLE_ITEM:
                setNoImageSimpleItemView(false, true, false);
                break;
            case ARROW_SIMPLE_ITEM:
                setNoImageSimpleItemView(true, false, false);
                break;
            case ICON_SIMPLE_ITEM:
                setImageSimpleItemView(ICON_SIMPLE_ITEM);
                break;
            case IMAGE_SIMPLE_ITEM:
                setImageSimpleItemView(IMAGE_SIMPLE_ITEM);
                break;
            case ICON_LINK:
                setImageSimpleItemView(ICON_LINK);
                break;
            case VENUE_INFO_ITEM_VIEW:
                setVenueInfoItem();
                break;
            case NOTIFICATION_SWITCH_VIEW:
                setPushNotificationSwitchView();
                break;
            case NOTIFICATION_SETTINGS:
                setNotificationSettingsView();
                break;
            case REFERRAL_HISTORY_ITEM:
                setReferralHistoryItem();
                break;
            // Same as ARROW_SIMPLE_ITEM, with description style 7 added. SIMPLE_ITEM_DESCRIBED
            // below does the same on top of the default row.
            case ARROW_SIMPLE_ITEM_DESCRIBED:
                setNoImageSimpleItemView(true, false, false);
                setDescriptionStyle(7);
                break;
            case SIMPLE_ITEM_DESCRIBED:
                setNoImageSimpleItemView(false, false, false);
                setDescriptionStyle(7);
                break;
            default:
                break;
        }
        if (simpleItemViewStyle == LINK_SIMPLE_ITEM) {
            textViewOptionalLink.setText(textViewOptionalLink.getText());
        }

        // Runs after the switch, so a title style set by a branch (5 for notification settings, 7
        // for the switch row, 4 for image rows) always ends as 8. Call setTitleStyle after
        // construction to change it.
        textViewTitle.setTextViewStyle(8);

    }


    public void setTitleStyle(int titleStyle) {
        textViewTitle.setTextViewStyle(titleStyle);
    }

    /**
     * Shows the centered arrow and hides the regular one. hideArrow later acts only on the regular
     * arrow, so it does not undo this.
     */
    public void setArrowCenter() {
        arrowView.setVisibility(View.VISIBLE);
        imageViewArrow.setVisibility(View.GONE);
        arrowView.setImage(brandResourceManager.getAsset(getContext(), "disclosure"), DrawablesUtil.iconDisclosure(arrowView.getContext()));
    }

    public void setDescriptionStyle(int descriptionStyle) {
        textViewDescription.setTextViewStyle(descriptionStyle);
    }

    /**
     * Shows the description and the arrow beside the title. Visibility of the switch and of the
     * info and link texts is not touched here.
     */
    private void setNotificationSettingsView() {
        imageView.setVisibility(View.GONE);
        textViewTitle.setTextViewStyle(5);
        textViewDescription.setVisibility(VISIBLE);
        textViewDescription.setTextViewStyle(7);
        imageViewArrow.setVisibility(VISIBLE);
    }

    /**
     * The row used with getSwitchStatus, setSwitchStatus and setCheckChangedLister, since this
     * style makes the switch visible.
     */
    private void setPushNotificationSwitchView() {
        imageView.setVisibility(View.GONE);
        textViewDescription.setVisibility(VISIBLE);
        textViewDescription.setTextViewStyle(7);
        textViewTitle.setTextViewStyle(7);
        switchIndicator.setVisibility(VISIBLE);
    }

    /**
     * Replaces any earlier listener. Per CompoundButton, a later setSwitchStatus that changes the
     * state also calls this listener.
     */
    public void setCheckChangedLister(CompoundButton.OnCheckedChangeListener onCheckChangedListener) {
        switchIndicator.setOnCheckedChangeListener(onCheckChangedListener);
    }

    /**
     * The three flags pick which trailing element shows. For example, LINK_SIMPLE_ITEM passes
     * (false, true, false), so the link is visible while the arrow and info are GONE. The arrow
     * image is loaded even when hidden, so hideArrow(false) later shows a ready disclosure icon.
     */
    private void setNoImageSimpleItemView(boolean isArrowVisible, boolean isLinkVisible, boolean isInfoVisible) {
        imageView.setVisibility(View.GONE);
        textViewTitle.setTextViewStyle(8);
        textViewOptionalInfo.setTextViewStyle(9);
        textViewOptionalInfo.setVisibility(isInfoVisible ? VISIBLE : View.GONE);
        textViewOptionalLink.setTextViewStyle(13);
        textViewOptionalLink.setVisibility(isLinkVisible ? VISIBLE : View.GONE);
        imageViewArrow.setImage(brandResourceManager.getAsset(getContext(), "disclosure"), DrawablesUtil.iconDisclosure(getContext()));
        imageViewArrow.setVisibility(isArrowVisible ? VISIBLE : View.GONE);
    }

    /**
     * Shared by ICON_SIMPLE_ITEM, IMAGE_SIMPLE_ITEM and ICON_LINK. In all three the arrow shows
     * and the info text is hidden; only ICON_LINK shows the link text.
     */
    private void setImageSimpleItemView(@Style int simpleItemViewStyle) {
        imageView.setVisibility(View.VISIBLE);

        // Size the image once it has been laid out: icons are 24dp, images 56dp
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs once; the requestLayout below causes another
                // global layout, which would otherwise call this listener again on every pass.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The conditional binds looser than ||, so the two style checks are combined
                // first. ICON_LINK gives 24dp and IMAGE_SIMPLE_ITEM gives 56dp, each converted to
                // pixels and truncated by the int cast.
                imageView.getLayoutParams().width = (int) Utils.convertDpToPx(getContext(), (simpleItemViewStyle == ICON_SIMPLE_ITEM)
                        || simpleItemViewStyle == ICON_LINK ? 24.0F : 56.0F);

                imageView.getLayoutParams().height = (int) Utils.convertDpToPx(getContext(), (simpleItemViewStyle == ICON_SIMPLE_ITEM)
                        || simpleItemViewStyle == ICON_LINK ? 24.0F : 56.0F);

                imageView.requestLayout();
            }
        });


        // ICON_SIMPLE_ITEM gets style 8, and IMAGE_SIMPLE_ITEM and ICON_LINK get 4.
        textViewTitle.setTextViewStyle((simpleItemViewStyle == ICON_SIMPLE_ITEM) ? 8 : 4);
        imageViewArrow.setImage(brandResourceManager.getAsset(getContext(), "disclosure"),
                DrawablesUtil.iconDisclosure(getContext()));
        imageViewArrow.setVisibility(VISIBLE);
        textViewOptionalLink.setVisibility(simpleItemViewStyle == ICON_LINK ? VISIBLE : View.GONE);
        textViewOptionalInfo.setVisibility(View.GONE);
    }

    /**
     * Two-column layout: the title wraps its text, and the info text takes the remaining width and
     * aligns to the end. The top padding is removed and the bottom becomes margin_5, while left
     * and right padding are kept.
     */
    private void setVenueInfoItem() {
        imageView.setVisibility(View.GONE);
        textViewOptionalInfo.setVisibility(VISIBLE);
        textViewTitle.setTextViewStyle(8);
        textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewOptionalInfo.setTextViewStyle(9);
        // A zero width combined with weight 1 makes the info text fill the space left after the
        // title.
        textViewOptionalInfo.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewOptionalInfo.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        ((LinearLayout.LayoutParams) textViewOptionalInfo.getLayoutParams()).weight = 1;
        itemViewHolder.setPadding(itemViewHolder.getPaddingLeft(),
                0,
                itemViewHolder.getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.margin_5));

    }

    /**
     * Public, so it can also restyle a row after construction. The title and description layout
     * params are replaced with wrap_content, and the padding becomes margin_20 on top and margin_2
     * at the bottom.
     */
    public void setReferralHistoryItem() {
        imageView.setVisibility(View.GONE);
        textViewTitle.setVisibility(VISIBLE);
        textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewTitle.setTextViewStyle(8);

        textViewDescription.setVisibility(VISIBLE);
        textViewDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewDescription.setTextViewStyle(11);
        itemViewHolder.setPadding(itemViewHolder.getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.margin_20),
                itemViewHolder.getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.margin_2));
    }


    /**
     * The String and CharSequence overloads give the same result. Null or empty text hides the
     * title, and the text is still passed on, so the title is cleared too.
     */
    public void setTitle(String title) {
        textViewTitle.setVisibility(title != null && !title.isEmpty() ? VISIBLE : View.GONE);
        textViewTitle.setText(title);
    }

    public void setTitle(CharSequence title) {
        textViewTitle.setVisibility(title != null && title.length() > 0 ? VISIBLE : View.GONE);
        textViewTitle.setText(title);
    }

    /**
     * Reads the text view, not the field filled from XML, so it reflects the most recent setTitle
     * call.
     */
    public CharSequence getTitle() {
        return getTitleText();
    }

    public void setTitleContentDescription(String contentDescription) {
        textViewTitle.setContentDescription(contentDescription);
    }

    public CharSequence getTitleText() {
        return textViewTitle.getText();
    }

    public void setDescription(String description) {
        textViewDescription.setVisibility(description != null && !description.isEmpty() ? VISIBLE : View.GONE);
        textViewDescription.setText(description);
    }

    public void setDescription(CharSequence description) {
        textViewDescription.setVisibility(description != null && description.length() > 0 ? VISIBLE : View.GONE);
        textViewDescription.setText(description);
    }


    public void setDescriptionContentDescription(String contentDescription) {
        textViewDescription.setContentDescription(contentDescription);
    }

    /**
     * The argument is a maximum line count for the description.
     */
    public void setDescriptionMaxLines(int description) {
        textViewDescription.setMaxLines(description);
    }

    public void setDescriptionEllipsize(TextUtils.TruncateAt ellipsize) {
        textViewDescription.setEllipsize(ellipsize);
    }


    public CharSequence getDescription() {
        return textViewDescription.getText();
    }

    /**
     * Direct access to the child; changes made through it skip the hide-when-empty rule of
     * setDescription.
     */
    public MenuTextView getDescriptionTextView() {
        return textViewDescription;
    }

    public void setLinkText(String linkText) {
        textViewOptionalLink.setVisibility(linkText != null && !linkText.isEmpty() ? VISIBLE : View.GONE);
        textViewOptionalLink.setText(linkText);
    }

    public void setLinkText(CharSequence linkText) {
        textViewOptionalLink.setVisibility(linkText != null && linkText.length() > 0 ? VISIBLE : View.GONE);
        textViewOptionalLink.setText(linkText);
    }

    public void setLinkTextContentDescription(String contentDescription) {
        textViewOptionalLink.setContentDescription(contentDescription);
    }

    public CharSequence getLinkText() {
        return textViewOptionalLink.getText();
    }

    public void setInfoText(String optionalInfo) {
        textViewOptionalInfo.setVisibility(optionalInfo != null && !optionalInfo.isEmpty() ? VISIBLE : View.GONE);
        textViewOptionalInfo.setText(optionalInfo);
    }

    public void setInfoText(CharSequence optionalInfo) {
        textViewOptionalInfo.setVisibility(optionalInfo != null && optionalInfo.length() > 0 ? VISIBLE : View.GONE);
        textViewOptionalInfo.setText(optionalInfo);
    }

    public void setInfoTextContentDescription(String contentDescription) {
        textViewOptionalInfo.setContentDescription(contentDescription);
    }

    public CharSequence getInfoText() {
        return textViewOptionalInfo.getText();
    }

    /**
     * Neither icon setter changes visibility, so the image shows only in the image styles, which
     * make it visible.
     */
    public void setIconResource(int resID) {
        this.imageView.setImageResource(resID);
    }

    public void setIconDrawable(Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
    }

    public void setDividerStyle(int dividerStyle) {
        dividerView.setDividerStyle(dividerStyle);
    }

    /**
     * Expects one of View.VISIBLE, INVISIBLE or GONE.
     */
    public void setDividerVisibility(int visibilityStyle) {
        dividerView.setVisibility(visibilityStyle);
    }

    /**
     * The switch exists in every style, so this returns its state even when the switch is hidden.
     */
    public boolean getSwitchStatus() {
        return switchIndicator.isChecked();
    }

    public void setSwitchStatus(boolean isControlChecked) {
        switchIndicator.setChecked(isControlChecked);
    }


    public void setSwitchContentDescription(String contentDescription) {
        switchIndicator.setContentDescription(contentDescription);
    }

    public MenuTextView getTitleItem() {
        return textViewTitle;
    }

    /**
     * The platform always receives a non-null wrapper, so the row stays clickable even after a
     * null listener. A click is forwarded only when isSingleClick() returns true and a listener is
     * stored.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        super.setOnClickListener(v -> {
            if (isSingleClick() && this.onClickListener != null) {
                this.onClickListener.onClick(v);
            }
        });
    }

    /**
     * Acts only on the regular arrow, not on the centered arrow shown by setArrowCenter.
     */
    public void hideArrow(boolean isHide) {
        imageViewArrow.setVisibility(isHide ? GONE : VISIBLE);
    }


    /**
     * Loads the named image into the image view with the given placeholder, without changing its
     * visibility.
     */
    public void setImage(String imageName, Drawable placeHolder) {
        this.imageView.setImage(imageName, placeHolder);
    }

    @IntDef({DEFAULT_SIMPLE_ITEM_VIEW, INFO_SIMPLE_ITEM_VIEW, LINK_SIMPLE_ITEM, ARROW_SIMPLE_ITEM,
            ICON_SIMPLE_ITEM, IMAGE_SIMPLE_ITEM, ICON_LINK, VENUE_INFO_ITEM_VIEW, NOTIFICATION_SWITCH_VIEW, NOTIFICATION_SETTINGS, ARROW_SIMPLE_ITEM_DESCRIBED
            , REFERRAL_HISTORY_ITEM,SIMPLE_ITEM_DESCRIBED})
    @Retention(RetentionPolicy.SOURCE)
    @interface Style {

    }

    /**
     * Source-retention IntDef over the three View visibility constants.
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Visibility {

    }


}
