/*
 * Shows a discount's redemption code, or a loyalty code to scan for points, as text and as a
 * barcode, optionally with a countdown. onAttach reads the discount and loyalty code from the
 * arguments, initView binds and styles the views, and setData builds the countdown before it does
 * anything else. For a discount, setData posts a redeem request, and its response decides between
 * a CODE_128 kiosk barcode (handleKioskCoupon) and the timed cash-register view
 * (handleCheckRegisterCoupon), which may add a QR or PDF417 code. A loyalty code skips the request
 * and goes straight to handleKioskCoupon. When the countdown ends it closes the activity, and
 * onDestroyView cancels it.
 */
package com.dorrifen.menuwhite.fragments.discounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.loaders.RewardsListLoader;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.HeroHeading;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.menuwhite.views.molecules.link.LinkView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.sdk.models.ChannelProperties;
import com.dorrifen.sdk.models.ChannelType;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRedeemRequestBody;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DiscountPosRedemptionFragment extends BaseFragment {
    /**
     * Opaque ARGB colours that encodeAsBitmap writes for set and unset barcode modules.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * The delimiter and period are passed together to StringUtils.insertPeriodically to format
     * each code shown in redemeeCode.
     */
    private static final String CODE_DELIMITER = " ";
    private static final int INSERT_PERIOD = 3;

    /**
     * Filled once in onAttach from the arguments. It may be null when the screen only shows a
     * loyalty code.
     */
    private Discount discount;
    /**
     * A non-empty value makes this a points-collection screen: getScreenName, setData and
     * handleKioskCoupon all check it before the discount.
     */
    private String loyaltyCode;
    private SeekBar couponSeekBar;
    private ProgressBar progressBar;
    private LinearLayout contentHolder;

    /**
     * Created in setData and started only by handleCheckRegisterCoupon. onDestroyView cancels it
     * so a pending onFinish cannot close the activity after the views are gone.
     */
    private CountDownTimer countDownTimer;

    private MenuNetworkImageView networkImageView;
    private DefaultHeadingView couponName;
    private MenuImageView imageViewBarCode;
    private HeroHeading redemeeCode;
    private LargeHeadingView timerDescription;
    private LinearLayout layoutProgressContainer;
    private LinearLayout layoutScanContainer;
    private MenuScrollView scrollView;
    private LinkView viewScanInstructions;
    private ParagraphView viewScanningType;

    @Override
    public void onAttach(Context context) {
        // Both arguments are read here, before super.onAttach, so discount and loyaltyCode are
        // already set when the base class asks for analytics data.
        discount = getArguments() != null ? (Discount) getArguments().getParcelable("bundle_discount_object") : null;

        loyaltyCode = getArguments() != null ? getArguments().getString("bundle_discount_to_loyalty_redeem") : null;
        super.onAttach(context);
    }

    @Override
    public int getScreenName() {
        int screenName = R.string.analytics_empty_screen_name;

        // A loyalty code wins over any discount. With no discount the empty analytics name is
        // returned, and a discount type not in the switch also keeps it.
        if (loyaltyCode != null) {
            screenName = R.string.analytics_collect_points_scan;
        } else {
            if (discount == null) {
                return screenName;
            }

            switch (discount.getType()) {
                case COUPON:
                    screenName = getCouponScreenName();
                    break;
                case REWARD:
                    screenName = getRewardScreenName();
                    break;
                case PROMOTION:
                    screenName = getPromoScreenName();
                    break;
            }
        }

        return screenName;
    }

    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        // Returns null when there is no context or no discount, so a loyalty-only screen sends no
        // discount attributes.
        return getContext() != null && discount != null
                ? Utils.getAnalyticsAttributesForDiscount(getContext(), discount)
                : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status bar starts transparent so the hero image can sit under it. onViewCreated
        // repaints it when there is no image.
        popupCordinator.setStatusbarStyle(false);
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);
        popupCordinator.setLeftActionbarButtonColorOverlay(ResourceManager.getBackgroundDefault(getContext()));

        View view = inflater.inflate(R.layout.fragment_coupon_posredemption, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setData runs only after initView has bound every view it touches, including the seek bar
        // and the timer heading.
        setData();

        //for discount without image
        if (discount == null || discount.getImage().getThumbnailMedium().isEmpty()) {
            // With no image there is nothing to show behind the transparent bars. The content is
            // pushed down by the action bar plus status bar height, and both bars get the default
            // background.
            view.setPaddingRelative(0, actionBarSize + statusBarSize, 0, 0);

            popupCordinator.setStatusbarColor(ResourceManager.getColorResource(getContext(), R.attr.backgroundDefault));
            popupCordinator.setActionbarColor(ResourceManager.getColorResource(getContext(), R.attr.backgroundDefault));

        }
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // Skips the heading sync while the fragment is hidden, so only the visible screen updates
        // the action bar.
        if (!isFragmentVisible())
            return;

        if (scrollView != null) {
            scrollView.updateHeadingViewToActionbar();
        }
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private View initView(View view) {
        couponSeekBar = view.findViewById(R.id.seek_bar_coupon);

        // The seek bar max comes from the same five-minute span that setData gives the
        // CountDownTimer, so each tick's remaining milliseconds place the bar directly.
        couponSeekBar.setMax((int) Utils.minutesToMils(5.0));
        //we need to run getMeasuredWidth.that's why we post it using global listener
        couponSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                couponSeekBar.setProgressDrawable(getProgressDrawable());
                // The listener removes itself after the first layout, so the progress drawable is
                // built once with the measured width.
                couponSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        scrollView = view.findViewById(R.id.scroll_view);
        progressBar = view.findViewById(R.id.progress_bar_posredemption);
        contentHolder = view.findViewById(R.id.content_holder);
        networkImageView = view.findViewById(R.id.coupon_img);
        couponName = view.findViewById(R.id.heading_view_image_description);
        timerDescription = view.findViewById(R.id.timer_description);
        redemeeCode = view.findViewById(R.id.heading_view_coupon_number);
        layoutProgressContainer = view.findViewById(R.id.progress_bar_holder);
        layoutScanContainer = view.findViewById(R.id.layout_barcode_container);
        imageViewBarCode = view.findViewById(R.id.image_bar_code);
        viewScanningType = view.findViewById(R.id.view_scanning_type);
        // These titles are defaults; handleKioskCoupon, setQRcodeImg and setPDFcodeImg replace the
        // scanning-type title later.
        viewScanningType.setTitle(getString("scan_barcode_on_kiosk"));
        viewScanInstructions = view.findViewById(R.id.view_scan_instructions);
        viewScanInstructions.setTitle(getString("scan_instructions"));

        //Accessibility
        timerDescription.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCouponCodeTimeLabel());
        timerDescription.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getCouponCodeTimeDescriptionLabel());
        timerDescription.setDividerStyle(2);
        couponName.setContentDescription(AccessibilityHandler.get().getCallback().getCouponCodeNameLabel());
        couponName.setDividerStyle(2);
        redemeeCode.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCouponCodeLabel());
        redemeeCode.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getCouponCodeDescriptionLabel());
        redemeeCode.setDividerStyle(2);

        // Brightness goes to full whenever a code is meant to be scanned: a loyalty code, or a
        // discount opened for kiosk, POS-integrated or cash-register-with-barcode redemption.
        // Otherwise the window setting is left as it is.
        if (getActivity() != null) {
            if (loyaltyCode != null && !loyaltyCode.isEmpty()) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.screenBrightness = 1;
                getActivity().getWindow().setAttributes(params);

            } else if (discount != null && discount.isKioskRedemptionClicked()) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.screenBrightness = 1;
                getActivity().getWindow().setAttributes(params);

            } else if (discount != null && discount.isPosIntegratedClicked()) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.screenBrightness = 1;
                getActivity().getWindow().setAttributes(params);
            } else if (discount != null && discount.isCashRegisterClicked() && discount.showBarcode()) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.screenBrightness = 1;
                getActivity().getWindow().setAttributes(params);
            } else if (discount != null && discount.isCashRegisterClicked() && discount.showBarcode()) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.screenBrightness = 1;
                getActivity().getWindow().setAttributes(params);
            }
        }

        // The cast assumes the host activity is a BaseActivity.
        scrollView.animateHeadingViewToActionbarFullscreen(((BaseActivity) getActivity()), popupCordinator);

        view.findViewById(R.id.layout_barcode_sub_container).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        setBackground();
        return view;
    }

    private void setBackground() {
        scrollView.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        couponName.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        imageViewBarCode.setBackground(ResourceManager.getMapLabelBorder(getContext()));
        viewScanInstructions.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        layoutProgressContainer.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        timerDescription.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        redemeeCode.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private String formateSeconds(long millisUntilFinished) {
        // Keeps only the seconds part of the minute and zero-pads it to two digits. For example,
        // 125000 ms is 125 s, and 125 % 60 = 5, which becomes "05".
        String time = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
        if (time.length() == 1) {
            return "0" + time;
        }
        return time;
    }

    private void setData() {
        // The spinner shows until handleKioskCoupon or handleCheckRegisterCoupon reveals the
        // content, or the redeem request fails.
        progressBar.setVisibility(View.VISIBLE);

        // Built first because handleCheckRegisterCoupon calls start() on it; it ticks every 10 ms
        // over five minutes.
        countDownTimer = new CountDownTimer(Utils.minutesToMils(5), 10) {

            public void onTick(long millisUntilFinished) {

                // Progress is remaining time, so the bar shrinks toward empty as the offer
                // expires.
                couponSeekBar.setProgress((int) millisUntilFinished);

                // Minutes come from whole seconds divided by 60, so 125000 ms is shown as "2:05".
                timerDescription.setTitle(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) / 60 + ":" + formateSeconds(millisUntilFinished));
            }

            public void onFinish() {
                // When time runs out the whole activity is closed, not just this fragment.
                popupCordinator.finishActivity();
            }
        };

        if (discount != null) {
            networkImageView.setImageUrl(discount.getImage().getThumbnailMedium(), false);
            networkImageView.useHeroOverlay();
            networkImageView.setRectangleShapeImage();

            if (networkImageView.getLayoutParams() != null) {
                // The image height is two thirds of the screen width, for example 720 px on a 1080
                // px wide screen.
                networkImageView.getLayoutParams().height = (int) (Utils.getScreenWidth() / 1.5);
            } else {
                networkImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utils.getScreenWidth() / 1.5)));
            }
            couponName.setTitle(discount.getName());
        }

        if (discount != null) {
            ChannelType channelType;

            // POS integration is checked before kiosk, so a discount flagged both ways is redeemed
            // on the POS_INTEGRATION channel. Any other discount uses POSCHANEL_DISCOUNT.
            if (discount.isPosIntegratedClicked()) {
                channelType = ChannelType.POS_INTEGRATION;
            } else if (discount.isKioskRedemptionClicked()) {
                channelType = ChannelType.KIOSK_DISCOUNT;
            } else {
                channelType = ChannelType.POSCHANEL_DISCOUNT;
            }

            // The callbacks below choose the view with the same flag order as the channel choice,
            // except that REWARD is checked only after both kiosk flags.
            coreModule.postDiscountRedeem(new DiscountRedeemRequestBody(channelType.toInt()), discount.getId(), response -> {
                String redemptionCode = response.getRedemptionCode();
                // Rewards redeemed at the cash register refresh the rewards list before showing the code
                if (discount.isKioskRedemptionClicked()) {
                    handleKioskCoupon(redemptionCode, false);
                } else if (discount.isPosIntegratedClicked()) {
                    handleKioskCoupon(redemptionCode, true);
                } else if (discount.getType() == DiscountType.REWARD) {
                    updateRewardsListAndLoyaltyPointsInfo();
                } else {
                    // Order matters: handleCheckRegisterCoupon hides the scan container, and
                    // handleShowQRPDF then shows it again only when the discount has a QR or PDF
                    // barcode.
                    handleCheckRegisterCoupon();
                    handleShowQRPDF(redemptionCode);
                }
                // An empty or null redemption code shows as an empty title rather than being
                // passed to insertPeriodically.
                String code = TextUtils.isEmpty(redemptionCode) ? "" : StringUtils.insertPeriodically(redemptionCode, CODE_DELIMITER, INSERT_PERIOD);
                redemeeCode.setTitle(code);

            }, error -> progressBar.setVisibility(View.GONE));
        }

        if (!TextUtils.isEmpty(loyaltyCode)) {
            // The empty URL leaves the image view with no picture for a loyalty scan.
            networkImageView.setImageUrl("", false);
            // The points word is filled in only when loyalty is enabled; otherwise the parameter
            // is an empty string.
            String points = coreModule.hasLoyalty() ? getString("points_plural") : "";
            couponName.setTitle(getString("scan_to_collect_points", new StringResourceParameter("points", points)));
            redemeeCode.setTitle(StringUtils.insertPeriodically(loyaltyCode, CODE_DELIMITER, INSERT_PERIOD));
            // The loyalty code is encoded directly as a kiosk barcode with no network request and
            // no countdown.
            handleKioskCoupon(loyaltyCode, false);
        }
    }

    private void handleShowQRPDF(String redemptionCode) {
        // A barcode type other than QR or PDF leaves the scan container as
        // handleCheckRegisterCoupon set it, which is hidden.
        if (discount.showBarcode()) {
            if (discount.getBarcodeType() == ChannelProperties.BarcodeType.QRcodeType) {
                setQRcodeImg(redemptionCode);
            } else if (discount.getBarcodeType() == ChannelProperties.BarcodeType.PDFType) {
                setPDFcodeImg(redemptionCode);
            }
        } else {
            layoutScanContainer.setVisibility(View.GONE);
        }
    }

    /*
        Refreshes the rewards list and, when rewards are enabled, the customer's loyalty account,
        then shows the cash register code whether or not the requests succeed.
     */
    private void updateRewardsListAndLoyaltyPointsInfo() {
        // Every branch, including both error callbacks, ends in handleCheckRegisterCoupon, so the
        // code and timer appear even if the refresh fails.
        coreModule.postRewardDiscounts(rewardResponse -> {
            // The loader's rewards list is replaced with the response before the loyalty account
            // is fetched.
            RewardsListLoader.get(getApplicationContext()).update(rewardResponse.getDiscounts());

            if (coreModule.hasRewards()) {
                coreModule.getCustomerAccountLoyalty(Preferences.getUserId(getApplicationContext()), response -> {
                    handleCheckRegisterCoupon();
                }, error -> {
                    handleCheckRegisterCoupon();
                });
            } else {
                handleCheckRegisterCoupon();
            }
        }, error -> {
            handleCheckRegisterCoupon();
        });
    }

    /**
     * POS integration is checked before kiosk, the same order used for the redemption channel. The
     * same order holds in the reward and promotion variants below.
     */
    private int getCouponScreenName() {
        if (discount.isPosIntegratedClicked()) {
            return R.string.analytics_coupon_kiosk_pos_integrated;
        } else if (discount.isKioskRedemptionClicked()) {
            return R.string.analytics_coupon_kiosk;
        } else {
            return R.string.analytics_coupon_pos;
        }
    }

    private int getRewardScreenName() {
        if (discount.isPosIntegratedClicked()) {
            return R.string.analytics_reward_kiosk_pos_integrated;
        } else if (discount.isKioskRedemptionClicked()) {
            return R.string.analytics_reward_kiosk;
        } else {
            return R.string.analytics_reward_pos;
        }
    }

    private int getPromoScreenName() {
        if (discount.isPosIntegratedClicked()) {
            return R.string.analytics_promotion_kiosk_pos_integrated;
        } else if (discount.isKioskRedemptionClicked()) {
            return R.string.analytics_promotion_kiosk;
        } else {
            return R.string.analytics_promotion_pos;
        }
    }

    private void handleCheckRegisterCoupon() {
        // Switches from spinner to the timed view: the progress bar container shows, and the scan
        // container is hidden until a QR or PDF image is set.
        contentHolder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        layoutProgressContainer.setVisibility(View.VISIBLE);
        layoutScanContainer.setVisibility(View.GONE);
        String offerTimerLabel = getString("offer_will_disappear_description");
        timerDescription.setDescription(offerTimerLabel);
        // Rewards get the cashier wording; coupons, promotions and a null discount get the
        // cash-register offer wording.
        String showCashierLabel = getString(discount != null && discount.getType() == DiscountType.REWARD ? "show_code_to_cashier" : "show_at_cash_register_for_offer");
        redemeeCode.setDescription(showCashierLabel);

        // Starting the timer here means only the cash-register path ever counts down and closes
        // the activity.
        countDownTimer.start();
    }

    private void setPDFcodeImg(String contents) {
        layoutScanContainer.setVisibility(View.VISIBLE);
        viewScanInstructions.setVisibility(View.GONE);

        // Replaces the border set in setBackground with a white rounded shape so the dark modules
        // contrast on any theme.
        imageViewBarCode.setBackground(getBarcodeBackground());

        viewScanningType.setTitle(getString("show_barcode_at_cash_register"));
        // The view spans the screen width minus a margin_24 on each side. If the screen is 1080 px
        // and margin_24 is 72 px, that gives 936 px.
        int screenWidth = Utils.getScreenWidth() - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        int screenHeight = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_80) + getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24);
        int padding = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_3);
        imageViewBarCode.setVisibility(View.VISIBLE);
        imageViewBarCode.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
        imageViewBarCode.setPaddingRelative(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12), padding, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12), padding);
        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).setMarginStart(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24));
        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        try {
            // The bitmap is two margin_12 narrower than the view, matching the horizontal padding
            // set above, and as tall as the view.
            Bitmap bitmap = encodeAsBitmap(contents, BarcodeFormat.PDF_417, screenWidth - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12) * 2, screenHeight);
            imageViewBarCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // On an encoding error the image view keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    private void setQRcodeImg(String contents) {
        layoutScanContainer.setVisibility(View.VISIBLE);
        viewScanInstructions.setVisibility(View.GONE);
        imageViewBarCode.setBackground(getBarcodeBackground());

        viewScanningType.setTitle(getString("show_barcode_at_cash_register"));
        int screenWidth = Utils.getScreenWidth() - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        // The height leaves room around the square QR bitmap: margin_150 for the code plus
        // margin_24 for the padding.
        int screenHeight = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_150) + getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24);
        int padding = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.menu_divider_height);
        imageViewBarCode.setVisibility(View.VISIBLE);
        imageViewBarCode.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
        imageViewBarCode.setPaddingRelative(padding, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12), padding, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12));
        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).setMarginStart(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24));
        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        try {
            // The QR bitmap is square at margin_150 on each side, independent of the view's width.
            Bitmap qrBitmap = encodeAsBitmap(contents, BarcodeFormat.QR_CODE,
                    getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_150),
                    getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_150));
            imageViewBarCode.setImageBitmap(qrBitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    private void handleKioskCoupon(final String kioskCoupon, final boolean isPosIntegrated) {
        imageViewBarCode.setBackground(getBarcodeBackground());

        int screenWidth = Utils.getScreenWidth() - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        // The kiosk barcode view is half as tall as it is wide, for example 936 px wide gives 468
        // px tall.
        int screenHeight = (int) (screenWidth / 2.0);
        imageViewBarCode.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
        imageViewBarCode.setPaddingRelative(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.menu_divider_height), 0, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.menu_divider_height), 0);
        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).setMarginStart(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24));
        ((LinearLayout.LayoutParams) imageViewBarCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        try {
            // CODE_128 is drawn two margin_24 narrower and two margin_40 shorter than the view, so
            // it sits inside the rounded border.
            Bitmap bitmap = encodeAsBitmap(kioskCoupon, BarcodeFormat.CODE_128,
                    screenWidth - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24) * 2,
                    screenHeight - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_40) * 2);
            imageViewBarCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        contentHolder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Kiosk and POS loyalty each need loyalty enabled plus the matching channel flag; they
        // decide both the title and the description below.
        boolean hasKioskLoyalty = coreModule.hasLoyalty() && coreModule.allowForKiosk();
        boolean hasPOSLoyalty = coreModule.hasLoyalty() && coreModule.allowForPos();

        //This check is needed because we open up POS redeem fragment from different places and show different strings
        String scanOnKioskTitle;
        // POS-integrated discounts come first; loyalty scans pick wording from the enabled
        // channels; any other discount is a kiosk scan.
        if (discount != null && discount.isPosIntegratedClicked()) {
            scanOnKioskTitle = getString("show_at_cash_register_for_reward");
        } else if (loyaltyCode != null) {
            if (hasKioskLoyalty && hasPOSLoyalty) {
                scanOnKioskTitle = getString("scan_barcode_on_kiosk_or_cash_register");
            } else if (hasPOSLoyalty) {
                scanOnKioskTitle = getString("show_barcode_at_cash_register");
            } else {
                scanOnKioskTitle = getString("scan_barcode_on_kiosk");
            }
        } else {
            scanOnKioskTitle = getString("scan_barcode_on_kiosk");
        }
        viewScanningType.setTitle(scanOnKioskTitle);

        // When neither loyalty channel is on, or only POS is, the label is empty. It is used only
        // for loyalty scans.
        String enterOnKioskLabel = hasKioskLoyalty && hasPOSLoyalty ?
                getString("enter_code_on_kiosk_or_cash_register") : hasKioskLoyalty ? getString("enter_code_on_kiosk") : "";
        redemeeCode.setDescription(discount != null && discount.isPosIntegratedClicked() ? "" :
                loyaltyCode != null ? enterOnKioskLabel : getString("enter_code_on_kiosk"));
        // Instructions are hidden for POS-integrated redemptions and for loyalty scans when kiosk
        // loyalty is off. Kiosk discounts always show them.
        viewScanInstructions.setVisibility(((!hasKioskLoyalty && discount == null) || isPosIntegrated) ? View.GONE : View.VISIBLE);
        layoutScanContainer.setVisibility(View.VISIBLE);
        layoutProgressContainer.setVisibility(View.GONE);
        // The listener reads loyaltyCode at click time to pick the collect-points or kiosk
        // instructions text, and logs the click with this screen's analytics name as source.
        viewScanInstructions.setOnClickListener(view -> {
            String title = getString("scan_instructions");
            String points = coreModule.hasLoyalty() ? getString("points_plural") : "";
            String body = loyaltyCode != null ? getString("collect_points_instructions_description", new StringResourceParameter("points", points))
                    : getString("kiosk_scan_instructions_description_new");
            analyticsCallback.logEventData(new EventData.Builder(CouponsType.VIEW_SCAN_INSTRUCTIONS)
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplicationContext().getString(getScreenName()))
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.SCAN_INSTRUCTIONS_SECTION.value(getApplicationContext()))
                    .build());
            popupCordinator.goToInstructionsScreen(title, body, R.attr.iconScanInstructions, 1);
        });
    }

    /**
     * Builds a two-layer drawable whose ids tell the SeekBar which layer is the track and which is
     * the clipped progress.
     */
    private Drawable getProgressDrawable() {
        //Progress Background part
        GradientDrawable shapeBgrd = new GradientDrawable();  // init the GradientDrawable
        shapeBgrd.setShape(GradientDrawable.RECTANGLE);      // set the shape - rectangle
        shapeBgrd.setCornerRadius(20f);   // round the corners
        shapeBgrd.setColor(ResourceManager.getColorResource(getContext(), R.attr.backgroundPoop));  // background color of the shape
        //Set the size of the shape - the width of the SeekBar and 8dp thick
        shapeBgrd.setSize(couponSeekBar.getMeasuredWidth(), (int) Utils.convertDpToPx(getContext(), 8));

        //border for the shape only up to API 21
        shapeBgrd.setStroke(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP ? 10 : 0, ResourceManager.getColorResource(getContext(), R.attr.backgroundDefault));

        //Now for the progress part
        GradientDrawable shapeProgress = new GradientDrawable();  // init the GradientDrawable
        shapeProgress.setShape(GradientDrawable.RECTANGLE);      // set the shape - rectangle
        shapeProgress.setCornerRadius(20f);   // round the corners
        shapeProgress.setColor(ResourceManager.getColorResource(getContext(), R.attr.accentDefault));  // color of the progress
        //Set the size of the shape - the width of the SeekBar and 8dp thick
        shapeProgress.setSize(couponSeekBar.getMeasuredWidth(), (int) Utils.convertDpToPx(getContext(), 8));
        //make the progress mask from above shape
        ClipDrawable progress = new ClipDrawable(shapeProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        //border for the progress only up to API 21
        shapeProgress.setStroke(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? 0 : 10, ResourceManager.getColorResource(getContext(), R.attr.backgroundDefault));
        //Progress end

        //Create the final drawable array which will now contain your above custom drawables
        LayerDrawable finalDrawable = new LayerDrawable(new Drawable[]{
                shapeBgrd,
                progress
        });
        //Normal first long background
        finalDrawable.setId(0, android.R.id.background);
        //Progress which will act like a mask for the above background
        finalDrawable.setId(1, android.R.id.progress);
        return finalDrawable;
    }

    private Drawable getBarcodeBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        // The stroke uses the default line colour around a white fill with 8 dp corners; a new
        // shape is made on each call.
        shape.setStroke(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(getContext()));
        shape.setCornerRadius(Utils.convertDpToPx(getContext(), 8));
        return shape;
    }

    private Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        // Null contents, for example a redemption response without a code, return null instead of
        // throwing.
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        if (hints == null)
            hints = new EnumMap<>(EncodeHintType.class);

        // MARGIN 0 removes the writer's quiet zone, so the symbol fills the bitmap and the
        // surrounding padding comes from the view.
        hints.put(EncodeHintType.MARGIN, 0);

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // ZXing may return a matrix larger than the requested size when the symbol needs more
            // modules; the bitmap follows the matrix size.
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // Fills the pixel array row by row, offset y * width, so setPixels can copy it with a
        // stride equal to width.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        // UTF-8 only when a character lies outside Latin-1
        for (int i = 0; i < contents.length(); i++) {
            // For example, "ABC123" returns null and gets no charset hint, while a code containing
            // U+20AC returns UTF-8.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
