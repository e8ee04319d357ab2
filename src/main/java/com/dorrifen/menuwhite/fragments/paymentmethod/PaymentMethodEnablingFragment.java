/*
 * Shows the screen for turning on one non-card payment method and adds that method when the user
 * taps the button. onAttach turns the integer argument into a PaymentMethod.Type. initView binds
 * the views and sets the toolbar title from the type's name. onViewCreated then calls setData,
 * which picks the illustration, heading text and button accessibility label for that type. Tapping
 * the button adds the method through coreModule, logs an analytics event and notifies
 * authCoordinator. getImage and getExternalImage map each type to a bundled drawable and to a
 * brand asset name.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.permissions.Style;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.sdk.models.PaymentMethod;

public class PaymentMethodEnablingFragment extends BaseFragment {

    private LargeHeadingView viewTitle;
    private MenuImageView imageview;
    private MenuButton buttonAction;
    private PaymentMethod.Type paymentMethodType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PaymentMethod.Type defaultType = PaymentMethod.Type.PAY_PAL;
        // The argument is an ordinal into PaymentMethod.Type.values(). If the key is missing,
        // getInt returns 0, which selects the first constant, so PAY_PAL is the fallback only when
        // there are no arguments at all. An int outside the range of values() throws
        // ArrayIndexOutOfBoundsException.
        paymentMethodType = getArguments() != null ? PaymentMethod.Type.values()[getArguments().getInt("bundle_payment_type", 0)] : defaultType;
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_add_payment_method;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return initView(inflater.inflate(R.layout.fragment_enable_paypal, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    private View initView(View view) {
        imageview = view.findViewById(R.id.imageview);
        viewTitle = view.findViewById(R.id.view_title);
        MenuTextView tvPrivacyPolicy = view.findViewById(R.id.tvPrivacyPolicy);
        // The privacy policy text is built from Style.ONBOARD, whatever the payment type.
        tvPrivacyPolicy.setText(Style.ONBOARD.getPrivacyPolicyText(getContext()));
        buttonAction = view.findViewById(R.id.button_action);
        // The button title is set again in setData after the view exists.
        buttonAction.setTitle(getString("use"));
        if (paymentMethodType != null) {
            getActiveCoordinator().setToolbarTitle(paymentMethodType.getTypeName());
        }
        // Backgrounds the whole layout with the default brand colour.
        view.findViewById(R.id.enable_payment_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        return view;
    }

    private void setData() {
        // Passes both the brand asset name and the bundled drawable; both are chosen from
        // paymentMethodType by the helpers below.
        imageview.setImage(getExternalImage(), getImage());

        // Each case sets the heading title, description and the action button's accessibility
        // label. A type without a case falls to default and keeps whatever the layout shows. BANK,
        // TRANSFER, USSD and VISAQR share one title key and one button label and differ only in
        // their description string.
        switch(paymentMethodType) {
            case PAY_PAL:
                viewTitle.setTitle(getString("use_pay_pal"));
                viewTitle.setDescription(getString("paypal_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnablePayPalButton());
                break;

            case MERCADO_PAGO:
                viewTitle.setTitle(getString("use_mercado_pago"));
                viewTitle.setDescription(getString("mercado_pago_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnableMercadoPagoButton());
                break;

            case IDEAL:
                viewTitle.setTitle(getString("use_ideal"));
                viewTitle.setDescription(getString("ideal_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnableIdealButton());
                break;

            case BANK:
                viewTitle.setTitle(getString("paystack_use"));
                viewTitle.setDescription(getString("paystack_bank_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnablePayStackButton());
                break;

            case TRANSFER:
                viewTitle.setTitle(getString("paystack_use"));
                viewTitle.setDescription(getString("paystack_transfer_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnablePayStackButton());
                break;

            case USSD:
                viewTitle.setTitle(getString("paystack_use"));
                viewTitle.setDescription(getString("paystack_ussd_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnablePayStackButton());
                break;

            case VISAQR:
                viewTitle.setTitle(getString("paystack_use"));
                viewTitle.setDescription(getString("paystack_visa_qr_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnablePayStackButton());
                break;

            case PAYMAYA:
                viewTitle.setTitle(getString("use_paymaya"));
                viewTitle.setDescription(getString("paymaya_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnablePayMayaButton());
                break;

            case GCASH:
                viewTitle.setTitle(getString("gcash_title"));
                viewTitle.setDescription(getString("gcash_account_info"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnableGcashButton());
                break;

            case GOOGLE_PAY:
                viewTitle.setTitle(getString("use_google_pay"));
                viewTitle.setDescription(getString("google_pay_description"));
                setContentDescription(AccessibilityHandler.get().getCallback().getEnableGooglePayButton());
                break;

            default:
                break;
        }
        viewTitle.setDividerStyle(3);
        buttonAction.setTitle(getString("use"));

        // On tap, the steps run in order: add, log, notify. When authCoordinator is null, the
        // method is still added and logged but no screen is told about it.
        buttonAction.setOnClickListener(view -> {
            coreModule.addPaymentMethod(paymentMethodType);
            // The event records this screen's analytics name as the source page, the enable button
            // as the link location, and the type's name as the payment method type.
            analyticsCallback.logEventData(new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS)
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.ENABLE_BUTTON.value(getApplicationContext()))
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), paymentMethodType.getTypeName()).build()
            );
            if (authCoordinator != null)
                authCoordinator.onPaymentMethodAdded();
        });
    }

    private void setContentDescription(String contentDescription) {
        buttonAction.setButtonContentDescription(contentDescription);
    }

    /**
     * This if-chain mirrors the switch in getExternalImage, except that GOOGLE_PAY also gets a
     * drawable here. Any type not listed returns null.
     */
    private Drawable getImage(){
        if(paymentMethodType == PaymentMethod.Type.MERCADO_PAGO) {
            return DrawablesUtil.ilustrationMercadoPago(getContext());
        } else if(paymentMethodType == PaymentMethod.Type.PAY_PAL) {
            return DrawablesUtil.ilustrationPayPal(getContext());
        } else if(paymentMethodType == PaymentMethod.Type.IDEAL) {
            return DrawablesUtil.ilustrationIDeal(getContext());
        } else if (paymentMethodType == PaymentMethod.Type.BANK
                || paymentMethodType == PaymentMethod.Type.TRANSFER
                || paymentMethodType == PaymentMethod.Type.USSD
                || paymentMethodType == PaymentMethod.Type.VISAQR) {
            return DrawablesUtil.ilustrationPayStack(getContext());
        } else if (paymentMethodType == PaymentMethod.Type.PAYMAYA) {
            return DrawablesUtil.ilustrationPayMaya(getContext());
        } else if (paymentMethodType == PaymentMethod.Type.GCASH){
            return DrawablesUtil.ilustrationGcash(getContext());
        } else if (paymentMethodType == PaymentMethod.Type.GOOGLE_PAY){
            return DrawablesUtil.ilustrationGooglePay(getContext());
        } else {
            return null;
        }
    }

    /**
     * GOOGLE_PAY has no case here, so it falls to default and gets an empty string, as does any
     * other unlisted type. The four types from BANK to VISAQR share one asset name.
     */
    private String getExternalImage(){
        switch(paymentMethodType) {
            case MERCADO_PAGO:
                return brandResourceManager.getAsset(getContext(), "mercadopago");
            case PAY_PAL:
                return brandResourceManager.getAsset(getContext(), "paypal");
            case IDEAL:
                return brandResourceManager.getAsset(getContext(), "ideal");
            case BANK:
            case TRANSFER:
            case USSD:
            case VISAQR:
                return brandResourceManager.getAsset(getContext(), "paystack");
            case PAYMAYA:
                return brandResourceManager.getAsset(getContext(), "paymaya");
            case GCASH:
                return brandResourceManager.getAsset(getContext(), "gcash");

            default:
                return "";
        }
    }
}
