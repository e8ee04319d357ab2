/*
 * Shows the redemption code of one discount as a CODE_128 barcode and as grouped text, after
 * telling the server that the discount is being redeemed. The constructor inflates the layout and
 * at once sends the request, using the discount-redeem call for the loyalty program and the
 * punch-promotion call otherwise. Both calls end in handleResponse on success. It picks a kiosk,
 * cash-register-only or cash-register-or-manual layout, reveals the barcode holder, then formats
 * the code and draws the barcode bitmap. Subclasses supply onFinished, which runs when the "use
 * manually" link is tapped.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.BidiFormatter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.CouponAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.DiscountAttributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.models.ChannelType;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRedeemRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostRedemptionPunchPromotionBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountRedeemResponse;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Subclasses decide what finishing means through onFinished, and can change the analytics source
 * page by overriding getScreenName.
 */
public abstract class PosRedemptionOverlay extends LinearLayout {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Passed with CODE_DELIMITER to StringUtils.insertPeriodically to format the redemption code
     * for display.
     */
    private static final int INSERT_PERIOD = 3;
    private static final String CODE_DELIMITER = " ";

    private MenuTextView textBarcodeTitle;
    private MenuTextView textBarcodeNumber;
    private MenuTextView textKioskBarcodeNumber;
    private MenuTextView textDisclaimer;
    private View viewGlobalContainer;
    private MenuTextView useManuallyLink;
    private MenuProgressBar progressBar;
    private LinearLayout barcodeImageHolder;
    private Discount discount;
    private MenuImageView imageViewBarcode;
    private Context context;
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Taken from the application context, so the Application class must implement
     * AnalyticsCallback or the constructor throws ClassCastException.
     */
    protected AnalyticsCallback analyticsCallback;

    public PosRedemptionOverlay(Context context, Discount discount) {
        super(context);
        this.discount = discount;
        this.context = context;
        // The fields must be set before initViews, because initViews calls setData, which reads
        // discount and context and starts the network request inside the constructor.
        analyticsCallback = (AnalyticsCallback) context.getApplicationContext();
        initViews();
    }

    public abstract void onFinished(Discount discount);



    /**
     * Used as the SOURCE_PAGE attribute of the analytics event, so a subclass that overrides it
     * changes what gets logged.
     */
    public int getScreenName(){
        return R.string.analytics_pos_redemption_overlay_screen;
    }
    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_pos_redemption, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        imageViewBarcode = view.findViewById(R.id.overlay_image_bar_code);
        textBarcodeTitle = view.findViewById(R.id.barcode_title);
        useManuallyLink = view.findViewById(R.id.use_manually);
        textDisclaimer = view.findViewById(R.id.pos_redemption_overlay_disclaimer);
        textKioskBarcodeNumber = view.findViewById(R.id.kiosk_barcode_number);
        barcodeImageHolder = view.findViewById(R.id.barcode_image_holder);
        textBarcodeNumber = view.findViewById(R.id.barcode_number);
        progressBar = view.findViewById(R.id.progress_bar);
        // The link is shown only for the kiosk and cash-register-or-manual layouts. A tap always
        // calls onFinished, but the cash-register coupon-method event is logged only when the
        // discount was not opened through the kiosk.
        useManuallyLink.setOnClickListener(v -> {

            if(!discount.isKioskRedemptionClicked()){
                analyticsCallback.logEventData(new EventData.Builder(CouponsType.SELECT_COUPON_METHOD)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.USE_MANUALLY_BUTTON.value(context))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(context),context.getString(getScreenName()))
                        .addCustomAttribute(CouponAttributes.COUPON_METHOD.value(context), DiscountAttributes.DISCOUNT_METHOD_CASH_REGISTER.value(context))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, discount))
                        .build());
            }

            onFinished(discount);
        });
        setData();
    }

    private void setData() {
        // With a null discount no request is sent, so the spinner stays and nothing else in the
        // overlay is filled in.
        if (discount != null) {

            if (MenuCoreModule.get().isMenuLoyaltyProgram()) {
                // The channel follows the discount's flags in a fixed priority: POS integration
                // first, then kiosk, and the plain POS channel when neither flag is set.
                MenuCoreModule.get().postDiscountRedeem(new DiscountRedeemRequestBody(discount.isPosIntegratedClicked() ?
                            ChannelType.POS_INTEGRATION.toInt() :
                            discount.isKioskRedemptionClicked() ? ChannelType.KIOSK_DISCOUNT.toInt() : ChannelType.POSCHANEL_DISCOUNT.toInt()),
                        discount.getId(), this::handleResponse, volleyError -> {
                            // On failure the spinner is swapped for the empty barcode holder and
                            // the error is shown; title, code text and image stay unset.
                            progressBar.setVisibility(GONE);
                            barcodeImageHolder.setVisibility(VISIBLE);
                            ErrorHelper.handleError(context, volleyError);
                        });
            } else {
                // Outside the loyalty program the venue id is parsed into an Integer, or sent as
                // null when no venue is selected, together with the discount type and id.
                MenuCoreModule.get().postRedeemPunchPromotion(new PostRedemptionPunchPromotionBody(MenuCoreModule.get().getCurrentVenue() != null ? Integer.valueOf(MenuCoreModule.get().getCurrentVenue().getId()) : null, null, discount.getType().toInt(), discount.getId()),
                        this::handleResponse, volleyError -> {
                            progressBar.setVisibility(GONE);
                            barcodeImageHolder.setVisibility(VISIBLE);
                            ErrorHelper.handleError(context, volleyError);
                        });
            }
        }
    }

    private void handleResponse(DiscountRedeemResponse discountRedeemResponse) {
        // The kiosk layout takes priority. Otherwise discounts that are POS-integrated only, and
        // every redemption outside the loyalty program, get the cash-register-only layout. Loyalty
        // discounts that can also be used manually get both options.
        if (discount.isKioskRedemptionClicked()) {
            handleKiosk();
        } else {
            if (discount.isPosIntegratedOnly() || !MenuCoreModule.get().isMenuLoyaltyProgram()) {
                handleOnlyPosIntegrated();
            } else {
                handlePosIntegratedAndNonIntegrated();
            }
        }

        progressBar.setVisibility(GONE);
        barcodeImageHolder.setVisibility(VISIBLE);
        textBarcodeTitle.setVisibility(VISIBLE);

        // An empty or null redemption code leaves an empty string for both text views. The raw
        // code, which may be null, is still passed to setPDFcodeImg, and encodeAsBitmap then
        // returns null for null input.
        String code = "";

        if (!TextUtils.isEmpty(discountRedeemResponse.getRedemptionCode())) {
            code = StringUtils.insertPeriodically(discountRedeemResponse.getRedemptionCode(), CODE_DELIMITER, INSERT_PERIOD);
        }
        // The code is wrapped with BidiFormatter so that its digit groups keep their order when
        // the surrounding text is right-to-left.
        textBarcodeNumber.setText(BidiFormatter.getInstance().unicodeWrap(code));
        textKioskBarcodeNumber.setText(getLoyaltyCodeBold(code));
        setPDFcodeImg(discountRedeemResponse.getRedemptionCode());
    }

    /**
     * Formats the localized instruction around the bidi-wrapped code and bolds the code inside it.
     * The bold span starts where the wrapped code is found in the formatted text and covers as
     * many characters as the unwrapped code has.
     */
    private CharSequence getLoyaltyCodeBold(String redemcode) {
        String fullCode = resources.getString("enter_redemption_code_manually", new StringResourceParameter("redemption_code", BidiFormatter.getInstance().unicodeWrap(redemcode)));
        int start = fullCode.indexOf(BidiFormatter.getInstance().unicodeWrap(redemcode));
        // This is a length, not an end index; the span ends at start plus this value.
        int end = redemcode.length();

        SpannableStringBuilder spannableString = new SpannableStringBuilder(resources.getString("enter_redemption_code_manually", new StringResourceParameter("redemption_code", BidiFormatter.getInstance().unicodeWrap(redemcode))));
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return androidx.core.text.BidiFormatter.getInstance().unicodeWrap(spannableString);

    }

    /**
     * Kiosk layout: the kiosk code text and the link are shown, the disclaimer is cleared, and the
     * link shows the scan instructions instead of "use manually".
     */
    private void handleKiosk() {
        textKioskBarcodeNumber.setVisibility(VISIBLE);
        textDisclaimer.setText("");
        textBarcodeTitle.setText(resources.getString("scan_barcode_on_kiosk"));
        useManuallyLink.setVisibility(View.VISIBLE);
        useManuallyLink.setText(resources.getString("scan_instructions"));

    }

    /**
     * Cash-register-only layout: the manual link is hidden because no manual option applies.
     */
    private void handleOnlyPosIntegrated() {
        useManuallyLink.setVisibility(View.GONE);
        textDisclaimer.setText("");
        textBarcodeNumber.setVisibility(VISIBLE);
        textBarcodeTitle.setText(resources.getString("show_barcode_at_cash_register"));
    }

    /**
     * Both options: the barcode number, a disclaimer about manual use and the "use manually" link
     * are all shown.
     */
    private void handlePosIntegratedAndNonIntegrated() {
        textBarcodeNumber.setVisibility(VISIBLE);
        textDisclaimer.setVisibility(VISIBLE);
        textDisclaimer.setText(resources.getString("use_manually_description"));
        textBarcodeTitle.setText(resources.getString("show_barcode_at_cash_register_or_use_it_manually"));
        useManuallyLink.setVisibility(VISIBLE);
        useManuallyLink.setText(resources.getString("use_manually"));
    }

    /**
     * The image view is as wide as the screen minus twice margin_24. The bitmap is narrower by
     * twice margin_12, leaving side space inside the bordered holder. For example, a 1080 px
     * screen with margin_24 = 72 px and margin_12 = 36 px gives a 936 px view and an 864 px
     * barcode.
     */
    private void setPDFcodeImg(String redeemCode) {
        barcodeImageHolder.setBackground(getBarcodeBackground());

        int imageWidth = Utils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.margin_60);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_3);

        imageViewBarcode.setVisibility(VISIBLE);
        imageViewBarcode.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,
                imageHeight));
        imageViewBarcode.setPadding(0, margin, 0, margin);
        // A WriterException is only printed, so the image view stays visible with no barcode in
        // it.
        try {
            imageViewBarcode.setImageBitmap(encodeAsBitmap(redeemCode,
                    BarcodeFormat.CODE_128, imageWidth - (context.getResources().getDimensionPixelSize(R.dimen.margin_12) * 2), imageHeight));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * White rounded rectangle with an 8 dp corner radius and a stroke in the default line colour,
     * framing the barcode.
     */
    private Drawable getBarcodeBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(getContext()));
        gradientDrawable.setCornerRadius(Utils.convertDpToPx(getContext(), 8));
        return gradientDrawable;
    }

    /**
     * Renders the code with ZXing at the requested size with a zero quiet zone, because the
     * holder's padding gives the spacing. It returns null for null contents or when the writer
     * rejects the format.
     */
    private Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        String encoding = guessAppropriateEncoding(contents);

        // With no hint, ZXing uses its default character set, which covers only characters up to
        // 0xFF.
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        hints.put(EncodeHintType.MARGIN, 0);
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();

        int[] pixels = new int[width * height];
        // The BitMatrix is copied row by row into a flat ARGB array. Module (x, y) goes to index
        // y*width + x, so in a matrix 4 wide, (1, 2) lands at index 9.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = (result.get(x, y)) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any character is above 0xFF. Otherwise it returns null, so for
     * example "ABC123" gets no character-set hint.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
