/*
 * Lays out a loyalty card with a rounded background image, a logo, and name and number text. The
 * background's height is the screen width minus two margin_24, divided by 1.93. setPDFcodeImg and
 * setQRcodeImg show the barcode area, size and pad the barcode view, and fill it with a bitmap.
 * encodeAsBitmap produces that bitmap by encoding the string through ZXing and turning the
 * resulting BitMatrix into black and white pixels. An encoding failure is logged, or yields a null
 * bitmap, and the rest of the card is left as it was.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

import java.util.EnumMap;
import java.util.Map;

public class LoyaltyBarcodeCardComponent extends LinearLayout {

    /**
     * Card width divided by this ratio gives the background image height.
     */
    private static final double aspectRatio = 1.93;

    private ShapeableImageView backgroundImage;
    private RelativeLayout backgroundHolder;
    private MenuImageView imageLogo;
    private LinearLayout layoutScanContainer;
    private MenuImageView imageViewBarCode;
    private MenuTextView loyaltyCardName;
    private MenuTextView loyaltyCardNumber;

    public LoyaltyBarcodeCardComponent(Context context) {
        super(context);
        initView();
    }

    public LoyaltyBarcodeCardComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoyaltyBarcodeCardComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.loyalty_barcode_card_component_view, this);
        backgroundImage = root.findViewById(R.id.background_image);
        backgroundHolder = root.findViewById(R.id.background_holder);
        imageLogo = root.findViewById(R.id.image_logo);
        layoutScanContainer = root.findViewById(R.id.layout_barcode_container);
        imageViewBarCode = root.findViewById(R.id.image_bar_code);
        loyaltyCardName = root.findViewById(R.id.loyalty_card_name);
        loyaltyCardNumber = root.findViewById(R.id.loyalty_card_number);

        int borderHorizontal_24 = Utils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.margin_4);

        // For instance, a 1080 px screen with margin_24 at 72 px gives 936 px; 936 / 1.93 is about
        // 484.97, truncated to 484, and margin_4 is added on top. Setting the params height
        // directly works because no layout pass has run yet.
        backgroundHolder.getLayoutParams().height = (int) (borderHorizontal_24 / aspectRatio) + bottomPadding;
        setCustomElevation(getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level));


        AssetsHelper assetsHelper = new AssetsHelper();
        // Hands AssetsHelper the brand's "cardbg" asset together with the local card background
        // drawable from DrawablesUtil.
        assetsHelper.loadRemoteDrawable(
                backgroundImage,
                BrandResourceManager.get().getAsset(getContext(), "cardbg"),
                DrawablesUtil.getCardBg(getContext())
        );

        // Rounds all four corners by margin_8 while keeping the rest of the existing shape model.
        backgroundImage.setShapeAppearanceModel(backgroundImage.getShapeAppearanceModel().toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, getResources().getDimensionPixelSize(R.dimen.margin_8))
                .build());

        root.findViewById(R.id.layout_barcode_sub_container).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        // setPDFcodeImg and setQRcodeImg later replace this background with the one built by
        // getBarcodeBackground.
        imageViewBarCode.setBackground(ResourceManager.getMapLabelBorder(getContext()));
    }

    private void setCustomElevation(float heightInPixels) {
        backgroundHolder.setElevation(heightInPixels);
    }

    public void setImageLogo(int resId) {
        imageLogo.setImageResource(resId);
    }

    public void setLoyaltyCardNameText(String name) {
        loyaltyCardName.setText(name);
    }

    public void setLoyaltyCardNumberText(String number) {
        loyaltyCardNumber.setText(number);
    }

    public void setLoyaltyCardNameTextColor(){
        // Takes no argument and always applies the brand's light font color; the number variant
        // below does the same.
        loyaltyCardName.setTextColor(ResourceManager.getLightFontColor(getContext()));
    }

    public void setLoyaltyCardNumberTextColor(){
        loyaltyCardNumber.setTextColor(ResourceManager.getLightFontColor(getContext()));
    }

    /**
     * Shows a PDF417 code: the view spans the screen width minus two margin_24, is margin_80 plus
     * margin_24 tall, and has margin_12 padding at start and end and margin_3 padding above and
     * below.
     */
    private void setPDFcodeImg(String url, Context context) {
        layoutScanContainer.setVisibility(View.VISIBLE);
        imageViewBarCode.setBackground(getBarcodeBackground(context));

        int borderHorizontal_24 = Utils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        int barcodeHeight = context.getResources().getDimensionPixelSize(R.dimen.margin_80) + context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        int barcodePadding = context.getResources().getDimensionPixelSize(R.dimen.margin_3);

        imageViewBarCode.setVisibility(View.VISIBLE);
        // These are new LinearLayout params, which is why the casts to LayoutParams below succeed.
        imageViewBarCode.setLayoutParams(new LayoutParams(
                borderHorizontal_24,
                barcodeHeight));
        imageViewBarCode.setPaddingRelative(context.getResources().getDimensionPixelSize(R.dimen.margin_12), barcodePadding, context
                .getResources().getDimensionPixelSize(R.dimen.margin_12), barcodePadding);
        ((LayoutParams) imageViewBarCode.getLayoutParams()).setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        ((LayoutParams) imageViewBarCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        try {
            // The bitmap width is the view width minus both margin_12 paddings, so the code fills
            // the padded area; for example, 936 px with 36 px padding on each side gives 864 px.
            Bitmap bitmap = encodeAsBitmap(
                    url,
                    BarcodeFormat.PDF_417,
                    borderHorizontal_24 - context.getResources().getDimensionPixelSize(R.dimen.margin_12) * 2,
                    barcodeHeight
            );
            imageViewBarCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On WriterException the image keeps whatever bitmap it already had.
            e.printStackTrace();
        }
    }

    /**
     * Shows a QR code in a view that is margin_24 taller than the margin_150 square bitmap, with
     * margin_12 padding above and below and menu_divider_height padding at start and end.
     */
    private void setQRcodeImg(String url, Context context) {
        layoutScanContainer.setVisibility(View.VISIBLE);
        imageViewBarCode.setBackground(getBarcodeBackground(context));

        int borderHorizontal_24 = Utils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        int barcodeHeight = context.getResources().getDimensionPixelSize(R.dimen.margin_150) + context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        int barcodePadding = context.getResources().getDimensionPixelSize(R.dimen.menu_divider_height);

        imageViewBarCode.setVisibility(View.VISIBLE);
        imageViewBarCode.setLayoutParams(new LayoutParams(
                borderHorizontal_24,
                barcodeHeight));
        imageViewBarCode.setPaddingRelative(barcodePadding, context.getResources().getDimensionPixelSize(R.dimen.margin_12),
                barcodePadding, context.getResources().getDimensionPixelSize(R.dimen.margin_12));
        ((LayoutParams) imageViewBarCode.getLayoutParams()).setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        ((LayoutParams) imageViewBarCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        try {
            // The bitmap is square, margin_150 on each side, and does not depend on the wider view
            // width.
            Bitmap bitmap = encodeAsBitmap(
                    url,
                    BarcodeFormat.QR_CODE,
                    (context.getResources().getDimensionPixelSize(R.dimen.margin_150)),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_150)
            );
            imageViewBarCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds a new white rectangle on each call, with a stroke of stroke_height in the line color
     * and 8 dp rounded corners.
     */
    private Drawable getBarcodeBackground(Context context) {
        GradientDrawable barcodeGd = new GradientDrawable();
        barcodeGd.setShape(GradientDrawable.RECTANGLE);
        barcodeGd.setColor(Color.WHITE);
        barcodeGd.setStroke(
                context.getResources().getDimensionPixelSize(R.dimen.stroke_height),
                ResourceManager.getLineDefault(getContext()));

        barcodeGd.setCornerRadius(Utils.convertDpToPx(getContext(), 8));

        return barcodeGd;
    }

    private Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        // Null contents yield null, and the callers' setImageBitmap(null) then clears the image.
        if (contents == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        String encoding = guessAppropriateEncoding(contents);
        // Without a charset hint, ZXing's own default encoding applies.
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        // Zero margin removes the quiet zone, so the code reaches the bitmap edges; the padded
        // white background provides the border around it.
        hints.put(EncodeHintType.MARGIN, 0);
        MultiFormatWriter writer = new MultiFormatWriter();

        Bitmap bitmap = null;

        BitMatrix result;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            return bitmap;
        }
        // Width and height are read from the matrix rather than reused from the request, since the
        // writer decides the final size.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row: (x, y) lands at y * width + x, so with width 4 the
            // point (1, 2) is index 9.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any char is above 0xFF, and null otherwise. For example, "café"
     * gives null because é is 0xE9, while "€" at 0x20AC gives "UTF-8".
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
