/*
 * Styles an AppCompat text view from a single integer style code. Each constructor, and
 * setTextViewStyle, stores the code and passes it to initViews. The switch in initViews picks a
 * TextSizes of pixel dimensions, a colour from ResourceManager and a Font, then hands them to
 * setTextStyle, which applies size, auto-sizing, colour and typeface. A few codes also set extra
 * view properties inside the switch, such as single-line ellipsizing, centring or the rounded tag
 * background built by getTagBackground. The XML constructors read the code from the
 * styleMenuTextView attribute, and the programmatic one takes it directly.
 */
package com.dorrifen.menuwhite.views.elements.textviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.Font;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Text view whose look is fixed by one of the style codes declared below rather than by text
 * appearance attributes; setTextViewStyle can later reapply a different code on the same instance.
 */
public class MenuTextView extends AppCompatTextView {

    //Base Styles
    public static final int DEFAULT_STYLE = -1;
    /**
     * Style codes are not ordered by group and only need to be distinct, because initViews uses
     * each one as a case label and two equal values would not compile there; the integer read from
     * the layout attribute is matched against these values.
     */
    public static final int BODY_BOLD_VIEW = 3;
    public static final int BODY_SEMI_VIEW = 4;
    public static final int BODY_REGULAR_VIEW = 16;

    //Header Styles
    public static final int HEADER_STATUS_VIEW = 0;
    public static final int HEADER_INTRO_VIEW = 1;
    public static final int HEADER_ITEM_VIEW = 2;
    /**
     * Header style that also shrinks text to fit one line, auto-sizing down to text_size_s, and
     * ellipsizes at the end.
     */
    public static final int HEADER_STATUS_SINGLE_LINE_VIEW = 22;
    public static final int HEADER_MAX = 23;

    //Paragraph Styles
    public static final int PARAGRAPH_BOLD_VIEW = 5;
    public static final int PARAGRAPH_SEMI_VIEW = 6;
    public static final int PARAGRAPH_REGULAR_VIEW = 7;

    //Special Styles
    public static final int BUTTON_TITLE = 17;
    public static final int BUTTON_INFO = 18;
    public static final int BUTTON_LINK = 20;
    public static final int TITLE_VIEW = 8;
    public static final int INFO_VIEW = 9;
    public static final int CAPTION_VIEW = 10;
    public static final int DESCRIPTION_VIEW = 11;
    public static final int HINT_VIEW = 12;
    public static final int LINK_VIEW = 13;
    public static final int TAG_VIEW = 14;
    public static final int TAG_VIEW_REGULAR = 27;
    public static final int COUNT_BUBBLE = 15;
    public static final int HERO_VIEW = 19;
    public static final int PARAGRAPH_SMALL_REGULAR = 21;
    public static final int SMALL_SUBTITLE_REGULAR = 24;
    public static final int LOYALTY_POINTS_BOLD_BIG = 25;
    public static final int POINTS = 29;
    public static final int WARNING_VIEW = 28;
    public static final int SUBTOTAL_REGULAR_VIEW = 26;

    /**
     * Source-retention annotation, so it only helps lint check parameters annotated with it;
     * setTextViewStyle's parameter is not annotated, so any int reaches initViews and nothing is
     * checked at run time.
     */
    @IntDef({DEFAULT_STYLE, HEADER_STATUS_VIEW, HEADER_INTRO_VIEW, HEADER_ITEM_VIEW, HEADER_STATUS_SINGLE_LINE_VIEW, HEADER_MAX, PARAGRAPH_BOLD_VIEW, PARAGRAPH_SEMI_VIEW,
            PARAGRAPH_REGULAR_VIEW, BODY_BOLD_VIEW, BODY_SEMI_VIEW, BODY_REGULAR_VIEW, BUTTON_TITLE, BUTTON_INFO,  BUTTON_LINK, TITLE_VIEW, INFO_VIEW, CAPTION_VIEW,
            DESCRIPTION_VIEW, HINT_VIEW, LINK_VIEW, TAG_VIEW, TAG_VIEW_REGULAR, COUNT_BUBBLE, HERO_VIEW, PARAGRAPH_SMALL_REGULAR, SMALL_SUBTITLE_REGULAR,
            LOYALTY_POINTS_BOLD_BIG, SUBTOTAL_REGULAR_VIEW, WARNING_VIEW, POINTS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextViewStyle {
    }

    /**
     * Colours the view had right after the superclass constructor applied the layout attributes;
     * only the XML constructors set it, and they do so before initViews overwrites the colour.
     */
    private ColorStateList textColor;

    /**
     * Code of the style last requested; every constructor and setTextViewStyle assign it before
     * initViews runs.
     */
    private int style;

    private long mLastClickOnTravelTypeOverlay = 0;

    /**
     * Auto-size step of one unit; setTextStyle passes pixels as the unit, so auto-size tries every
     * whole pixel between the minimum and maximum.
     */
    private static final int DEFAULT_AUTO_SIZE_GRANULARITY = 1;

    /**
     * Sizes of the last matched style; an unmatched code leaves the previous value in place, or
     * null if no code has matched yet.
     */
    private TextSizes textSizes;

    /**
     * Programmatic constructor with no attribute set, so the view starts from platform defaults
     * and textColor stays null.
     */
    public MenuTextView(Context context, int style) {
        super(context);
        this.style = style;
        initViews(style);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only the style code from the attribute set; an absent attribute yields
        // DEFAULT_STYLE, which initViews treats like HEADER_STATUS_VIEW.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuTextView);
        style = a.getInt(R.styleable.MenuTextView_styleMenuTextView, DEFAULT_STYLE);
        // The TypedArray is recycled as soon as its one value is read and must not be touched
        // after this.
        a.recycle();
        this.textColor = getTextColors();

        // Runs after the superclass has applied the layout attributes, so the style's size, colour
        // and typeface override any the layout set.
        initViews(style);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same sequence as the two-argument constructor; defStyleAttr goes only to the superclass,
        // not to this styled-attribute lookup.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuTextView);
        style = a.getInt(R.styleable.MenuTextView_styleMenuTextView, DEFAULT_STYLE);
        a.recycle();
        this.textColor = getTextColors();

        initViews(style);
    }

    /**
     * Reapplies a style on an existing view. Properties that only some cases set (max lines,
     * ellipsize, tag background, padding, all caps, centred alignment) are not cleared by other
     * cases, so going from TAG_VIEW to BODY_REGULAR_VIEW keeps the tag background and caps. Any
     * matched case always resets size, auto-size, colour and typeface.
     */
    public void setTextViewStyle(int style) {
        this.style = style;
        initViews(style);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Replaces the background with a 2 dp rounded rectangle of the given ARGB colour; passing 0
     * selects the system info colour instead, so fully transparent black cannot be chosen this
     * way.
     */
    public void setTagBackgroundColor(int color) {
        setBackground(getTagBackground(color));
    }

    /**
     * Font padding is turned off first, so even an unmatched code that falls through to the empty
     * default branch gets it.
     */
    private void initViews(int style) {
        setIncludeFontPadding(false);
        switch (style) {
            // An absent code shares the status header look: xl size and line height, default font
            // colour and the HEADING font.
            case DEFAULT_STYLE:
            case HEADER_STATUS_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xl), getResources().getDimension(R.dimen.text_line_size_xl));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.HEADING);
                break;
            case HEADER_MAX:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xxl), getResources().getDimension(R.dimen.text_line_size_xxl));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.HEADING_DEFAULT);
                break;
            case HEADER_INTRO_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_l), getResources().getDimension(R.dimen.text_line_size_l));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.HEADING);
                break;
            case HEADER_ITEM_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_m), getResources().getDimension(R.dimen.text_line_size_m));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.HEADING_DEFAULT);
                break;
            case HEADER_STATUS_SINGLE_LINE_VIEW:
                // Three-argument TextSizes with xl as the largest size and s as the smallest,
                // which turns auto-size on whenever the two dimensions differ; with xl at 24 px
                // and s at 14 px the text shrinks one pixel at a time from 24 to 14 before the
                // single-line ellipsis takes over.
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xl), getResources().getDimension(R.dimen.text_size_s), getResources().getDimension(R.dimen.text_line_size_xl));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.HEADING);
                setMaxLines(1);
                setEllipsize(TextUtils.TruncateAt.END);
                break;
            case PARAGRAPH_BOLD_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor80(getContext()), Font.BODY_BOLD);
                break;
            case PARAGRAPH_SEMI_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor80(getContext()), Font.BODY_SEMIBOLD);
                break;
            case PARAGRAPH_REGULAR_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor80(getContext()), Font.BODY_REGULAR);
                break;
            case BODY_BOLD_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_s), getResources().getDimension(R.dimen.text_line_size_s));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_BOLD);
                break;
            case BODY_SEMI_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_s), getResources().getDimension(R.dimen.text_line_size_s));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_SEMIBOLD);
                break;
            case BODY_REGULAR_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_s), getResources().getDimension(R.dimen.text_line_size_s));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_REGULAR);
                break;
            case TITLE_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_BOLD);
                break;
            case INFO_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_REGULAR);
                break;
            case CAPTION_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_SEMIBOLD);
                break;
            case DESCRIPTION_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor60(getContext()), Font.BODY_REGULAR);
                break;
            case HINT_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xxs), getResources().getDimension(R.dimen.text_line_size_xxs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor60(getContext()), Font.BODY_REGULAR);
                break;
            case LINK_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getAccentDefault(getContext()), Font.BODY_SEMIBOLD);
                break;
            case TAG_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xxs), getResources().getDimension(R.dimen.text_line_size_xxs));
                setTextStyle(textSizes, ResourceManager.getLightFontColor(getContext()), Font.BODY_SEMIBOLD);
                // Passing 0 asks getTagBackground for the default system info fill.
                setBackground(getTagBackground(0));
                // Horizontal padding of 4 dp, with the converted value truncated to whole pixels
                // by the cast; vertical padding is zero.
                setPadding((int) Utils.convertDpToPx(getContext(), 4), 0, (int) Utils.convertDpToPx(getContext(), 4), 0);
                setAllCaps(true);
                break;
            case TAG_VIEW_REGULAR:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xxs), getResources().getDimension(R.dimen.text_line_size_xxs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_REGULAR);
                break;
            case COUNT_BUBBLE:
                // Centres the count inside its bubble; nothing in the other cases undoes this if
                // the style later changes.
                setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getLightFontColor(getContext()), Font.BODY_BOLD);
                break;
            case BUTTON_TITLE:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_m), getResources().getDimension(R.dimen.text_line_size_m));
                setTextStyle(textSizes, ResourceManager.getLightFontColor(getContext()), Font.BUTTON_BOLD);
                break;
            case BUTTON_INFO:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_m), getResources().getDimension(R.dimen.text_line_size_m));
                setTextStyle(textSizes, ResourceManager.getLightFontColor(getContext()), Font.BUTTON_REGULAR);
                break;
            case BUTTON_LINK:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getLightFontColor(getContext()), Font.BODY_SEMIBOLD);
                break;
            case HERO_VIEW:
                // Hero text uses its own size but borrows the l line height.
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_hero), getResources().getDimension(R.dimen.text_line_size_l));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.HEADING);
                break;
            case PARAGRAPH_SMALL_REGULAR:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xxs), getResources().getDimension(R.dimen.text_line_size_xxs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor80(getContext()), Font.BODY_REGULAR);
                break;
            case SMALL_SUBTITLE_REGULAR:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xxxs), getResources().getDimension(R.dimen.text_line_size_xxxs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_REGULAR);
                break;
            case LOYALTY_POINTS_BOLD_BIG:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.tet_loyalty_card_points), getResources().getDimension(R.dimen.text_line_size_loyalty_card));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_BOLD);
                break;
            case WARNING_VIEW:
                // Pairs xs text with the smaller xxs line height.
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xxs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor60(getContext()), Font.BODY_SEMIBOLD);
                break;
            case SUBTOTAL_REGULAR_VIEW:
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_xs), getResources().getDimension(R.dimen.text_line_size_xs));
                setTextStyle(textSizes, ResourceManager.getFontDefaultColor(getContext()), Font.BODY_REGULAR);
                break;
            case POINTS:
                // Uses the same dimension for both text size and line height.
                textSizes = new TextSizes(getResources().getDimension(R.dimen.text_size_points), getResources().getDimension(R.dimen.text_size_points));
                setTextStyle(textSizes, ResourceManager.getSecondaryColor(getContext()), Font.BODY_BOLD);
                break;
            // Unknown codes change nothing here, leaving textSizes, colour and typeface from the
            // previous style or from the superclass.
            default:
                break;

        }
    }

    /**
     * Builds a new drawable on each call, so tags never share one mutable instance.
     */
    private Drawable getTagBackground(int backgroundColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Any nonzero int is used as an ARGB value as it stands; for example, 0xFF2196F3 gives an
        // opaque blue fill.
        shape.setColor(backgroundColor == 0 ? ResourceManager.getSystemInfo(getContext()) : backgroundColor);
        // Corner radius of 2 dp converted to pixels.
        shape.setCornerRadius(Utils.convertDpToPx(getContext(), 2));

        return shape;
    }

    /**
     * Applies the text part of a style. Size is set in pixels because Resources.getDimension
     * already returns pixels for the current density.
     */
    private void setTextStyle(TextSizes textSizes, @ColorInt int textColor, Font font) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes.getTextSize());

        // Two-argument TextSizes set the minimum equal to the size, so this is true only for a
        // three-argument TextSizes with differing sizes, which in initViews happens only in the
        // single-line header case.
        if (textSizes.autoSizeOn) {
            // The float pixel sizes are truncated to int, so a 23.6 px maximum becomes 23 and the
            // largest auto-sized text can come out slightly smaller than the setTextSize value
            // above.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, // TextView.
                    (int) textSizes.minTextSize, // min size
                    (int) textSizes.getTextSize(),  // max size
                    DEFAULT_AUTO_SIZE_GRANULARITY, // step size
                    TypedValue.COMPLEX_UNIT_PX);        // unit
        } else {
            // Turns auto-size off explicitly so that a view restyled away from the single-line
            // header does not keep shrinking its text.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // Sets a single colour, replacing any state list from the layout; the XML constructors
        // saved that list in textColor beforehand.
        setTextColor(textColor);
        setTypeface(TypefaceProvider.getTypeFace(getContext(), font));
        setIncludeFontPadding(false);
    }

    /**
     * Pixel dimensions for one style; as a non-static inner class, each instance keeps a reference
     * to its view.
     */
    private class TextSizes {
        private float minTextSize;
        private float textSize;
        private float textLineHeight;
        /**
         * Derived in the constructor from the two sizes and never changed afterwards.
         */
        private boolean autoSizeOn;

        public TextSizes(float textSize, float textLineHeight) {
            // Using textSize as the minimum makes the range empty, which switches auto-size off.
            this(textSize, textSize, textLineHeight);
        }

        public TextSizes(float textSize, float minTextSize, float textLineHeight) {
            this.minTextSize = minTextSize;
            this.textSize = textSize;
            // Exact float comparison, so two dimension resources that resolve to the same pixel
            // value also leave auto-size off.
            this.autoSizeOn = textSize != minTextSize;
            this.textLineHeight = textLineHeight;
        }

        /**
         * Returns text size in Px.
         */
        public float getTextSize() {
            return textSize;
        }

        /**
         * Returns line height in Px.
         */
        public float getTextLineHeight() {
            return textLineHeight;
        }
    }
}
