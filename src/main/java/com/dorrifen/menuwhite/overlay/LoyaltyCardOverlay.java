/*
 * Builds a loyalty card view showing the customer's name, the loyalty code as text, and a
 * scannable barcode or QR image of that code. The constructor stores two mode flags and runs
 * initViews, which binds child views, sets accessibility descriptions and colors, and then calls
 * setValues. setValues gets the code in one of two ways: at once from the account's loyalty data,
 * when cashRegister is set and that data exists, or otherwise from an asynchronous
 * identification-code request. Either way ends in setData, which fills the texts and routes the
 * code to handleKioskCoupon (CODE_128) or setQRcodeImg (QR). Both render through encodeAsBitmap,
 * and subclasses supply onFinished for the kiosk instructions link.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.models.config.Config;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.link.LinkView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetIdentificationCodeResponse;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Abstract so that the host decides what closing or moving on means; all layout and code rendering
 * happen inside this view during construction.
 */
public abstract class LoyaltyCardOverlay extends LinearLayout {

    private static final String BARCODE = "BARCODE";
    private static final String QR_CODE = "QR_CODE";

    private static final double aspectRatio = 1.48;
    /**
     * Passed with CODE_DELIMITER to StringUtils.insertPeriodically when setData writes the visible
     * code number.
     */
    private static final int INSERT_PERIOD = 3;
    private static final String CODE_DELIMITER = " ";
    private static final double marginPoint1 = 2000d;

    private MenuImageView imageQrCode;

    private LinearLayout layoutScanContainer;
    private MenuTextView loyaltyCardName;

    private MenuTextView loyaltyCardNumber;

    private RelativeLayout layoutCardInfo;

    private MenuTextView scanTitleText;

    private MenuTextView scanInstructionsMessage;

    private LinkView viewScanInstructions;

    private MenuImageView imageViewBarCode;

    private RelativeLayout backgroundHolder;
    private ShapeableImageView backgroundImage;

    private MenuImageView imageLogo;

    private AssetsHelper assetsHelper;

    private CardView card;

    /**
     * Written by setValues, either synchronously or later in the identification-code callback. It
     * can still be null when the source returns null, so setData checks it before showing text or
     * drawing a code.
     */
    private String loyaltyCode;

    /**
     * Selects the cash-register texts and the configured code type when true, and the kiosk texts,
     * instructions link and barcode when false.
     */
    private boolean cashRegister;
    /**
     * When true, the title text is hidden and the card gets an extra top margin.
     */
    private boolean isScanCode;

    private Config config;
    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    /**
     * Runs only from the scan-instructions link's click listener, which setData attaches in
     * non-cash-register mode.
     */
    public abstract void onFinished();

    /**
     * The flags are stored before initViews because its layout choices and the code lookup read
     * them.
     */
    public LoyaltyCardOverlay(Context context, boolean cashRegister, boolean isScanCode) {
        super(context);
        this.cashRegister = cashRegister;
        this.isScanCode = isScanCode;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout directly to the overlay, so every
        // later findViewById searches the overlay's own children.
        View view = inflate(getContext(), R.layout.overlay_loyalty_card, this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backgroundImage = view.findViewById(R.id.background_image);
        backgroundHolder = view.findViewById(R.id.background_holder);
        imageLogo = view.findViewById(R.id.image_logo);
        layoutScanContainer = view.findViewById(R.id.layout_barcode_container);
        imageViewBarCode = view.findViewById(R.id.image_bar_code);
        loyaltyCardName = view.findViewById(R.id.loyalty_card_name);
        loyaltyCardNumber = view.findViewById(R.id.loyalty_card_number);
        scanTitleText = view.findViewById(R.id.scan_title_text);

        scanInstructionsMessage = view.findViewById(R.id.scan_instructions_message);
        viewScanInstructions = view.findViewById(R.id.view_scan_instructions);
        imageQrCode = view.findViewById(R.id.image_qr_code);

        layoutCardInfo = view.findViewById(R.id.layout_card_info);
        card = view.findViewById(R.id.card);

        scanTitleText.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardOverlayTitleCell());
        scanTitleText.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardOverlayTitleLabel());
        scanInstructionsMessage.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardOverlayInstructionCell());
        scanInstructionsMessage.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardOverlayInstructionLabel());
        viewScanInstructions.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardOverlayLinkCell());
        viewScanInstructions.setTitleContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardOverlayLinkLabel());
        layoutCardInfo.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardCell());
        imageQrCode.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardQRCodeImage());
        imageViewBarCode.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardBarCodeImage());
        imageLogo.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardLogoImage());
        loyaltyCardName.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardCustomerFullName());
        loyaltyCardName.setTextColor(ResourceManager.getFontLoyaltyCard(getContext()));
        loyaltyCardNumber.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyCardLoyaltyCode());
        loyaltyCardNumber.setTextColor(ResourceManager.getFontLoyaltyCard(getContext()));

        assetsHelper = new AssetsHelper();

        // The cast to this class's LayoutParams assumes the card's parent in the layout is a
        // LinearLayout.
        if (isScanCode) {
            ((LayoutParams) card.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.margin_24);
        }

        scanTitleText.setVisibility(isScanCode ? GONE : VISIBLE);

        // Border backgrounds set here are defaults; whichever image gets a code later has its
        // background replaced by getBarcodeBackground.
        setOverlayBackground();
        setValues();
    }

    private void setOverlayBackground() {
        imageQrCode.setBackground(ResourceManager.getMapLabelBorder(getContext()));
        imageViewBarCode.setBackground(ResourceManager.getMapLabelBorder(getContext()));
    }

    private void setValues() {
        config = ConfigUtils.getConfig(getContext());

        // The synchronous path needs both a loyalty object and cash-register mode; kiosk mode
        // always asks the server for an identification code.
        if (coreModule.getCustomerAccountLoyalty() != null && cashRegister) {
            if (coreModule.isMenuLoyaltyProgram()) {
                loyaltyCode = coreModule.getCustomerAccountLoyalty().getLoyaltyCode();
            } else {
                // A non-menu program picks the barcode or QR value by the configured code type,
                // compared case-insensitively, so "barcode" also matches.
                if (coreModule.getCardCodeType().equalsIgnoreCase(BARCODE)) {
                    loyaltyCode = coreModule.getCustomerAccountLoyalty().getUserAsBarcode();
                } else {
                    loyaltyCode = coreModule.getCustomerAccountLoyalty().getUserAsQrCode();
                }
            }
            setData();
        } else {
            // The request is asynchronous, so setData runs only when the response arrives. On
            // error it never runs, and the card keeps its layout defaults with no code image.
            coreModule.getIdentificationCode(response -> {
                GetIdentificationCodeResponse identificationCode = response;
                loyaltyCode = identificationCode.getIdentificationCode().getCode();
                setData();
            }, error -> {
                ErrorHelper.handleError(getContext(), error);
            });
        }
    }

    private void setData() {
        assetsHelper.loadRemoteDrawable(
                backgroundHolder,
                brandResourceManager.getAsset(getContext(), "cardbg"),
                DrawablesUtil.getCardBg(getContext()));

        imageLogo.setImage(brandResourceManager.getAsset(getContext(), "loyalty_card_logo"),
                DrawablesUtil.iconLoyaltyCardLogo(getContext()));

        // Without loyalty the points word is an empty string, so the title keeps its template with
        // an empty points slot.
        String pointsLabel = coreModule.hasLoyalty() ? getString("points_plural") : "";
        scanTitleText.setText(getString("scan_to_collect_points", new StringResourceParameter("points", pointsLabel)));
        scanTitleText.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));

        String fullName = "";
        // With no account the name view is set to an empty string.
        if (coreModule.getAccount() != null) {
            fullName = coreModule.getAccount().getFirstname() + " " + coreModule.getAccount().getLastName();
        }

        loyaltyCardName.setText(fullName);

        if (loyaltyCode != null) {
            // The code is shown as text for menu programs, for barcode type, or on kiosks.
            // Example: a non-menu program at a cash register with type "QR_CODE" fails all three
            // tests, so no number text is set and only the QR image shows.
            if (coreModule.isMenuLoyaltyProgram() || coreModule.getCardCodeType().equalsIgnoreCase(BARCODE) || !cashRegister) {
                loyaltyCardNumber.setText(StringUtils.insertPeriodically(loyaltyCode, CODE_DELIMITER, INSERT_PERIOD));
            }
        }

        if (cashRegister) {
            scanInstructionsMessage.setText(getString("collect_instructions_pos_new"));
        } else {
            scanInstructionsMessage.setText(getString("scan_code_kiosk"));
        }

        // Cash-register mode hides the link and gives the message a bottom margin in its place;
        // the margin cast again expects a LinearLayout parent.
        if (cashRegister) {
            viewScanInstructions.setVisibility(GONE);
            ((LayoutParams) scanInstructionsMessage.getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_24);
        } else {
            viewScanInstructions.setTitle(getString("kiosk_scan_instructions"));
            viewScanInstructions.setOnClickListener(view -> onFinished());
        }

        // Route summary: kiosk with a code draws a barcode. A menu program at a cash register
        // draws a QR only when the code type is non-empty and not BARCODE, and draws nothing when
        // the code is null. A non-menu cash register draws a barcode for BARCODE and a QR
        // otherwise.
        if (coreModule.isMenuLoyaltyProgram()) {
            //Kiosk
            if (!cashRegister && loyaltyCode != null) {
                handleKioskCoupon(loyaltyCode, false);
                // Returning here skips the cash-register branch below, which would otherwise run
                // its own type checks on the same code.
                return;
            }

            //Cash register
            if (cashRegister && loyaltyCode != null) {
                if (!coreModule.getCardCodeType().isEmpty()) {
                    if (coreModule.getCardCodeType().equalsIgnoreCase(BARCODE)) {
                        handleKioskCoupon(loyaltyCode, false);
                    } else {
                        setQRcodeImg(loyaltyCode);
                    }
                } else {
                    handleKioskCoupon(loyaltyCode, false);
                }
            }
        } else {
            //Default handling for MenuWhite
            if (!cashRegister && loyaltyCode != null) {
                handleKioskCoupon(loyaltyCode, false);
                return;
            }

            if (cashRegister && coreModule.getCardCodeType().equalsIgnoreCase(BARCODE)) {
                handleKioskCoupon(loyaltyCode, false);
            } else {
                // This branch also takes a non-menu kiosk whose code is null; encodeAsBitmap then
                // returns null for it.
                setQRcodeImg(loyaltyCode);
            }
        }
    }

    /**
     * Subclasses can use this too; lookup and parameter substitution are left to
     * StringResourceManager.
     */
    protected String getString(String key, StringResourceParameter... parameters) {
        return resources.getString(key, parameters);
    }

    /**
     * Draws the code as a full-width CODE_128 barcode inside the scan container. isCoupon does not
     * affect the output.
     */
    private void handleKioskCoupon(String couponNumber, boolean isCoupon) {
        imageViewBarCode.setBackground(getBarcodeBackground());

        // The view width is the screen width less margin_48 on each side; for example, a 1080 px
        // screen with a 96 px margin gives 888 px.
        int width = Utils.getScreenWidth() - 2 * getContext().getResources().getDimensionPixelSize(R.dimen.margin_48);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.margin_90);
        int dm8 = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);

        // A fresh LayoutParams drops any earlier gravity, so centering has to be set afterwards on
        // the new params object.
        imageViewBarCode.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        imageViewBarCode.setPaddingRelative(getContext().getResources().getDimensionPixelSize(R.dimen.margin_12)
                , dm8
                , getContext().getResources().getDimensionPixelSize(R.dimen.margin_12)
                , dm8);

        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        String contentsToEncode = couponNumber;

        try {
            // The bitmap is requested smaller than the view, by twice margin_24 across and twice
            // margin_20 down, so it sits inside the padded white background.
            Bitmap bitmap = encodeAsBitmap(contentsToEncode, BarcodeFormat.CODE_128, width - (2 * getContext().getResources().getDimensionPixelSize(R.dimen.margin_24)), height - (2 * getContext().getResources().getDimensionPixelSize(R.dimen.margin_20)));
            imageViewBarCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // A failed encode is only logged; the container is still made visible, showing an
            // empty bordered box.
            e.printStackTrace();
        }

        layoutScanContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the card to QR layout: it hides the barcode container, moves the card info below
     * the heading, and shows a square margin_150 QR image aligned to the parent's end edge.
     */
    private void setQRcodeImg(String couponNumber) {
        imageQrCode.setBackground(getBarcodeBackground());

        String contentsToEncode = couponNumber;

        layoutScanContainer.setVisibility(GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutCardInfo.getLayoutParams();
        // Anchoring to layout_heading assumes that id is a sibling within the same RelativeLayout.
        params.addRule(RelativeLayout.BELOW, R.id.layout_heading);
        layoutCardInfo.setLayoutParams(params);

        int width = getContext().getResources().getDimensionPixelSize(R.dimen.margin_150);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.margin_150);
        int dm8 = getContext().getResources().getDimensionPixelSize(R.dimen.menu_divider_height);

        imageQrCode.setVisibility(VISIBLE);

        // Replacing the params clears earlier rules, so the end-alignment rule is added to the new
        // params afterwards.
        imageQrCode.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        RelativeLayout.LayoutParams paramsQRCode = (RelativeLayout.LayoutParams) imageQrCode.getLayoutParams();
        paramsQRCode.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageQrCode.setLayoutParams(paramsQRCode);


        imageQrCode.setPaddingRelative(dm8
                , getContext().getResources().getDimensionPixelSize(R.dimen.margin_12)
                , dm8
                , getContext().getResources().getDimensionPixelSize(R.dimen.margin_12));

        try {
            // The requested size matches the view's margin_150 square, and the zero margin hint
            // lets the modules fill it edge to edge inside the padding.
            Bitmap bitmap = encodeAsBitmap(contentsToEncode, BarcodeFormat.QR_CODE, getContext().getResources().getDimensionPixelSize(R.dimen.margin_150), getContext().getResources().getDimensionPixelSize(R.dimen.margin_150));
            imageQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an exception, for null contents or a format that MultiFormatWriter rejects
     * with IllegalArgumentException; callers pass the null to setImageBitmap.
     */
    private Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // The character set hint is added only when guessAppropriateEncoding finds a character
        // above 0xFF.
        String encoding = guessAppropriateEncoding(contentsToEncode);

        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        if (hints == null) {
            hints = new EnumMap<>(EncodeHintType.class);
        }

        // A margin of zero drops ZXing's default quiet zone, leaving the white background padding
        // as the only border around the modules.
        hints.put(EncodeHintType.MARGIN, 0);

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // The bitmap uses the matrix's own size rather than the requested one.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row-major, so in a 300-wide matrix the module at x=5, y=2 lands at
            // index 2·300+5 = 605.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" when any character is beyond Latin-1, and otherwise null, which leaves the
     * writer's default character set in place. For example, "é" (0xE9) gives null while "€"
     * (0x20AC) gives UTF-8, and an empty string gives null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Builds a new white rounded rectangle on every call, so each code image gets its own
     * drawable, stroked in the default line color.
     */
    private Drawable getBarcodeBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        shape.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(getContext()));
        // The dimension is already in pixels, so it is used as the corner radius as it is.
        shape.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.margin_8));

        return shape;
    }

    /**
     * Not called within this class; it is kept protected for subclasses that need the view's
     * layout direction.
     */
    protected boolean isRTL() {
        return
                getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

}
