/*
 * Lets the user pick which kind of payment method to add, from a screen of fourteen tappable rows,
 * one per payment type. onCreateView reads whether the screen was opened from order creation, then
 * initViews wires each row's title, accessibility text, background and icon. It makes rows visible
 * from one of two sources: the whole app's allowed methods or the selected venue's available
 * methods. Taps are routed through onClick. Depending on the type, a tap opens the add-method flow
 * with a Bundle, asks the coordinator to enable the method, or adds the method at once.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.AvailablePaymentMethod;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;

import java.util.Arrays;

/**
 * A single click listener serves every row. onClick tells rows apart by comparing view ids, so
 * each row field must be assigned before a click can arrive.
 */
public class PaymentMethodSelectTypeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fetched once when the fragment is constructed and reused by setIcons for every row's brand
     * asset lookup.
     */
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private SimpleItemView creditCardItem;
    private SimpleItemView swissLunchCheckItem;
    private SimpleItemView paypalItem;
    private SimpleItemView mercadopagoItem;
    private SimpleItemView bankPaymentItem;
    private SimpleItemView transferPaymentItem;
    private SimpleItemView ussdPaymentItem;
    private SimpleItemView visaQrPaymentItem;
    private SimpleItemView iDealItem;
    private SimpleItemView payMayaItem;
    private SimpleItemView cashPaymentItem;
    private SimpleItemView gCashItem;
    private SimpleItemView googlePayItem;
    private SimpleItemView giftCardItem;
    /**
     * True only when the arguments carry "bundle_is_from_create_order" set to true. It picks the
     * visibility source in initViews and changes the Paystack rule in shouldAddViewForPaystack, so
     * it must be set before initViews runs.
     */
    private boolean isOrderingFlow;

    /**
     * String resource id for this screen. onClick also resolves it to fill the source page
     * attribute of the cash analytics event.
     */
    @Override
    public int getScreenName() {
        return R.string.analytics_payment_method_types;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments, a missing key or a false value all yield false, so the fragment
        // defaults to the non-ordering behaviour.
        isOrderingFlow = getArguments() != null && getArguments().containsKey("bundle_is_from_create_order")
                && getArguments().getBoolean("bundle_is_from_create_order");
        View view = inflater.inflate(R.layout.fragment_payment_method_select_type, container, false);
        // Must follow the isOrderingFlow assignment, because initViews branches on it.
        initViews(view);
        return view;
    }

    /**
     * The toolbar title is set again on every resume, so returning to this screen from a later one
     * restores it. With no coordinator, nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (authCoordinator != null) {
            authCoordinator.setToolbarTitle(getString("add_payment_method"));
        }
    }

    /**
     * Applies the same toolbar title as onResume whenever the base fragment asks for a view
     * update.
     */
    @Override
    public void onUpdateView() {
        super.onUpdateView();
        if (authCoordinator != null) {
            authCoordinator.setToolbarTitle(getString("add_payment_method"));
        }
    }

    /**
     * Steps run in a fixed order: find and label every row, set visibility, then backgrounds and
     * icons, then click listeners. setBackgroundForViews and setIcons dereference every row field,
     * so all fourteen findViewById calls must come first. The view is returned unchanged.
     */
    private View initViews(View view) {

        // Only the credit card, lunch check, cash and the four Paystack-style rows get a title
        // here. The rest keep whatever title their layout gives them.
        creditCardItem = view.findViewById(R.id.credit_card_item);
        creditCardItem.setTitle(getString("credit_card"));
        creditCardItem.setContentDescription(AccessibilityHandler.get().getCallback().getCreditCardPaymentMethodCell());

        swissLunchCheckItem = view.findViewById(R.id.swiss_lunch_check_item);
        swissLunchCheckItem.setTitle(getString("swiss_lunch_check"));
        swissLunchCheckItem.setContentDescription(AccessibilityHandler.get().getCallback().getSwissLunchCheckPaymentMethodCell());

        paypalItem = view.findViewById(R.id.paypal_item);
        paypalItem.setContentDescription(AccessibilityHandler.get().getCallback().getPayPalPaymentMethodCell());

        mercadopagoItem = view.findViewById(R.id.mercado_pago_item);
        mercadopagoItem.setContentDescription(AccessibilityHandler.get().getCallback().getMercadoPagoPaymentMethodCell());

        iDealItem = view.findViewById(R.id.iDeal_item);
        iDealItem.setContentDescription(AccessibilityHandler.get().getCallback().getIdealPaymentMethodCell());

        cashPaymentItem = view.findViewById(R.id.cash_payment_item);
        cashPaymentItem.setContentDescription(AccessibilityHandler.get().getCallback().getCashPaymentMethodCell());
        cashPaymentItem.setTitle(getString("cash_payment_method"));

        bankPaymentItem = view.findViewById(R.id.bank_payment_item);
        bankPaymentItem.setTitle(getString("paystack_bank"));
        bankPaymentItem.setContentDescription(AccessibilityHandler.get().getCallback().getPaystackBankPaymentMethodCell());

        transferPaymentItem = view.findViewById(R.id.transfer_payment_item);
        transferPaymentItem.setTitle(getString("paystack_transfer"));
        transferPaymentItem.setContentDescription(AccessibilityHandler.get().getCallback().getPaystackTransferPaymentMethodCell());

        ussdPaymentItem = view.findViewById(R.id.ussd_payment_item);
        ussdPaymentItem.setTitle(getString("paystack_ussd"));
        ussdPaymentItem.setContentDescription(AccessibilityHandler.get().getCallback().getPaystackUssdPaymentMethodCell());

        visaQrPaymentItem = view.findViewById(R.id.visa_qr_payment_item);
        visaQrPaymentItem.setTitle(getString("paystack_visa_qr"));
        visaQrPaymentItem.setContentDescription(AccessibilityHandler.get().getCallback().getPaystackVisaQrPaymentMethodCell());

        payMayaItem = view.findViewById(R.id.pay_maya_item);
        payMayaItem.setContentDescription(AccessibilityHandler.get().getCallback().getPayMayaPaymentMethodCell());

        gCashItem = view.findViewById(R.id.gcash_item);
        gCashItem.setContentDescription(AccessibilityHandler.get().getCallback().getGcashPaymentMethodCell());

        googlePayItem = view.findViewById(R.id.google_pay_item);
        googlePayItem.setContentDescription(AccessibilityHandler.get().getCallback().getGooglePayPaymentMethodCell());

        giftCardItem = view.findViewById(R.id.gift_card_item);
        giftCardItem.setContentDescription(AccessibilityHandler.get().getCallback().getGiftCardPaymentMethodCell());

        // Inside the ordering flow, visibility follows the venue's available methods. Otherwise it
        // follows the app-wide allowed methods.
        if (isOrderingFlow) {
            hidePaymentMethodsForSelectedVenue();
        } else {
            hidePaymentMethods();
        }

        setBackgroundForViews(view);
        setIcons();

        // Listeners are attached whatever the visibility outcome, so a row's layout visibility
        // alone decides whether it can be tapped.
        creditCardItem.setOnClickListener(this);
        swissLunchCheckItem.setOnClickListener(this);
        paypalItem.setOnClickListener(this);
        mercadopagoItem.setOnClickListener(this);
        iDealItem.setOnClickListener(this);
        cashPaymentItem.setOnClickListener(this);
        bankPaymentItem.setOnClickListener(this);
        transferPaymentItem.setOnClickListener(this);
        ussdPaymentItem.setOnClickListener(this);
        visaQrPaymentItem.setOnClickListener(this);
        payMayaItem.setOnClickListener(this);
        gCashItem.setOnClickListener(this);
        googlePayItem.setOnClickListener(this);
        giftCardItem.setOnClickListener(this);

        return view;
    }

    /**
     * Paints the container and each row with the background colour and drawable from
     * ResourceManager. A fresh drawable is requested per row rather than one shared instance.
     */
    private void setBackgroundForViews(final View parent) {
        parent.findViewById(R.id.select_payment_type_layout)
                .setBackgroundColor(
                        ResourceManager.getBackgroundPoop(getContext())
                );

        // payMayaItem is listed twice, so it gets its background set twice. The second call
        // replaces the first.
        Arrays.stream(
                new SimpleItemView[]{
                        creditCardItem,
                        swissLunchCheckItem,
                        paypalItem,
                        mercadopagoItem,
                        iDealItem,
                        payMayaItem,
                        cashPaymentItem,
                        bankPaymentItem,
                        transferPaymentItem,
                        ussdPaymentItem,
                        visaQrPaymentItem,
                        payMayaItem,
                        gCashItem,
                        googlePayItem,
                        giftCardItem
                })
                .forEach(i -> i.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext())));
    }

    /**
     * Each row gets two arguments: the brand asset found by its key through brandResourceManager,
     * and an icon from DrawablesUtil. How the two are combined is left to SimpleItemView.setImage.
     */
    private void setIcons() {
        creditCardItem.setImage(brandResourceManager.getAsset(getContext(), "card_default"), DrawablesUtil.getIconCardDefault(getContext()));
        swissLunchCheckItem.setImage(brandResourceManager.getAsset(getContext(), "card_lunchcheck"), DrawablesUtil.getIconCardLunchCheck(getContext()));
        paypalItem.setImage(brandResourceManager.getAsset(getContext(), "card_paypal"), DrawablesUtil.getIconCardPayPal(getContext()));
        mercadopagoItem.setImage(brandResourceManager.getAsset(getContext(), "card_mercadopago"), DrawablesUtil.getIconCardMercadoPago(getContext()));
        iDealItem.setImage(brandResourceManager.getAsset(getContext(), "card_ideal"), DrawablesUtil.getIconCardIdeal(getContext()));
        payMayaItem.setImage(brandResourceManager.getAsset(getContext(), "card_paymaya"), DrawablesUtil.getIconCardPayMaya(getContext()));
        cashPaymentItem.setImage(brandResourceManager.getAsset(getContext(), "cash"), DrawablesUtil.getIconCash(getContext()));
        bankPaymentItem.setImage(brandResourceManager.getAsset(getContext(), "paystack_bank"), DrawablesUtil.getIconBankPayment(getContext()));
        transferPaymentItem.setImage(brandResourceManager.getAsset(getContext(), "paystack_transfer"), DrawablesUtil.getIconTransferPayment(getContext()));
        ussdPaymentItem.setImage(brandResourceManager.getAsset(getContext(), "paystack_ussd"), DrawablesUtil.getIconUSSDPayment(getContext()));
        visaQrPaymentItem.setImage(brandResourceManager.getAsset(getContext(), "paystack_qr_code"), DrawablesUtil.getIconVisaQRPayment(getContext()));
        gCashItem.setImage(brandResourceManager.getAsset(getContext(), "gcash"), DrawablesUtil.getIconGCash(getContext()));
        googlePayItem.setImage(brandResourceManager.getAsset(getContext(), "googlepay"), DrawablesUtil.getIconGooglePay(getContext()));
        giftCardItem.setImage(brandResourceManager.getAsset(getContext(), "gift_card"), DrawablesUtil.getIconGiftCard(getContext()));
    }

    /**
     * Walks the app-wide allowed methods and makes the matching row VISIBLE for each entry. It
     * only ever turns rows on, never off. Duplicate entries just repeat the same call, and types
     * with no branch are skipped. Example: [PAY_PAL, VISA, GIFT_CARD] shows the PayPal and gift
     * card rows, and the card row too unless a Paystack processor is configured.
     */
    private void hidePaymentMethods() {
        AllowedPaymentMethod[] paymentMethods = coreModule.getAllAllowedPaymentMethods();
        // A null list leaves every row at its layout visibility.
        if (paymentMethods == null) {
            return;
        }

        // VISA, MASTER_CARD, AMEX and CARNET all map onto the single creditCardItem. Several card
        // brands in the list still produce one row.
        for (AllowedPaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.LUNCH_CHECK) {
                swissLunchCheckItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAY_PAL) {
                paypalItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO) {
                mercadopagoItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.BANK) {
                bankPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.TRANSFER) {
                transferPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.USSD) {
                ussdPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISAQR) {
                visaQrPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISA
                    || paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MASTER_CARD
                    || paymentMethod.getPaymentMethodType() == PaymentMethod.Type.AMEX
                    || paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CARNET) {
                // Here isOrderingFlow is false, so any PAYSTACK processor keeps the card row from
                // being shown.
                if (shouldAddViewForPaystack()) {
                    creditCardItem.setVisibility(View.VISIBLE);
                }
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL) {
                iDealItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT) {
                cashPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAYMAYA) {
                payMayaItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GCASH) {
                gCashItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
                googlePayItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GIFT_CARD) {
                giftCardItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same type-to-row mapping as hidePaymentMethods, but the source is the selected venue's
     * available methods, used when the screen was opened during order creation.
     */
    private void hidePaymentMethodsForSelectedVenue() {
        AvailablePaymentMethod[] paymentMethods = null;
        // The getter is called twice: once for the null test and once for the value. A null result
        // leaves paymentMethods null and triggers the early return below.
        if (coreModule.getAvailablePaymentMethodsForVenue() != null) {
            paymentMethods = coreModule.getAvailablePaymentMethodsForVenue();
        }

        if (paymentMethods == null) {
            return;
        }

        // Rows only ever switch to VISIBLE, so an empty array changes nothing.
        for (AvailablePaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.LUNCH_CHECK) {
                swissLunchCheckItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAY_PAL) {
                paypalItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO) {
                mercadopagoItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.BANK) {
                bankPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.TRANSFER) {
                transferPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.USSD) {
                ussdPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISAQR) {
                visaQrPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISA
                    || paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MASTER_CARD
                    || paymentMethod.getPaymentMethodType() == PaymentMethod.Type.AMEX
                    || paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CARNET) {
                // Here isOrderingFlow is true, so shouldAddViewForPaystack returns true and any
                // card type in the venue list shows the card row.
                if (shouldAddViewForPaystack()) {
                    creditCardItem.setVisibility(View.VISIBLE);
                }
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL) {
                iDealItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT) {
                cashPaymentItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAYMAYA) {
                payMayaItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GCASH) {
                gCashItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
                googlePayItem.setVisibility(View.VISIBLE);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GIFT_CARD) {
                giftCardItem.setVisibility(View.VISIBLE);
            }
        }
    }

    // Outside the ordering flow, the card item is hidden when Paystack is a payment processor.
    private boolean shouldAddViewForPaystack() {
        // Starts true, so an empty processor list shows the card row. The loop does not stop at
        // the first match, but any single Paystack match is enough to return false.
        boolean shouldShow = true;
        for (PaymentProcessor paymentProcessor : coreModule.getPaymentProcessorTypes()) {
            if (paymentProcessor.getType() == PaymentProcessorType.PAYSTACK && !isOrderingFlow) {
                shouldShow = false;
            }
        }
        return shouldShow;
    }

    /**
     * Exactly one branch runs per click, chosen by matching v's id against each row's id in order.
     * A view whose id matches no row does nothing.
     */
    @Override
    public void onClick(View v) {
        // A new Bundle is built per click. Only the branches that call onPaymentMethodSelcted put
        // anything in it.
        Bundle arguments = new Bundle();
        if (v.getId() == creditCardItem.getId()) {
            // When card tokenization is supported, the add flow opens with bundle_payment_type
            // true. Otherwise an untokenized card method is added at once without opening any
            // form.
            if (coreModule.isCardTokenizationSupported()) {
                arguments.putBoolean("bundle_payment_type", true);
                onPaymentMethodSelcted(arguments);
            } else {
                // The method is added even with no coordinator. Only the added notification
                // depends on authCoordinator.
                coreModule.addPaymentMethod(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD);
                if (authCoordinator != null) {
                    authCoordinator.onPaymentMethodAdded();
                }

            }
        } else if (v.getId() == swissLunchCheckItem.getId()) {
            // Lunch check reuses the same add flow as cards, with bundle_payment_type false.
            arguments.putBoolean("bundle_payment_type", false);
            onPaymentMethodSelcted(arguments);
        } else if (v.getId() == paypalItem.getId()) {
            // These rows hand their PaymentMethod.Type straight to the coordinator's enabling flow
            // instead of opening the add flow.
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.PAY_PAL);
        } else if (v.getId() == mercadopagoItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.MERCADO_PAGO);
        } else if (v.getId() == bankPaymentItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.BANK);
        } else if (v.getId() == transferPaymentItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.TRANSFER);
        } else if (v.getId() == ussdPaymentItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.USSD);
        } else if (v.getId() == visaQrPaymentItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.VISAQR);
        } else if (v.getId() == iDealItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.IDEAL);
        } else if (v.getId() == payMayaItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.PAYMAYA);
        } else if (v.getId() == gCashItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.GCASH);
        } else if (v.getId() == googlePayItem.getId()) {
            authCoordinator.onPaymentMethodEnabling(PaymentMethod.Type.GOOGLE_PAY);
        } else if (v.getId() == giftCardItem.getId()) {
            // The gift card flow is marked by bundle_gift_card alone, with no bundle_payment_type
            // entry.
            arguments.putBoolean("bundle_gift_card", true);
            onPaymentMethodSelcted(arguments);
        } else if (v.getId() == cashPaymentItem.getId()) {
            // Cash needs no further input, so it is added directly. The analytics event and the
            // added notification follow only when a coordinator is present.
            coreModule.addPaymentMethod(PaymentMethod.Type.CASH_PAYMENT);
            if (authCoordinator != null) {
                // The success event carries three attributes: this screen's name as the source
                // page, the add button as the link location, and the cash type name.
                analyticsCallback.logEventData(new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS)
                        .addCustomAttribute(
                                getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                                getString(getScreenName())
                        )
                        .addCustomAttribute(
                                Attributes.LINK_LOCATION.value(getApplicationContext()),
                                LinkLocations.ADD_BUTTON.value(getApplicationContext())
                        )
                        .addCustomAttribute(
                                getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE),
                                PaymentMethod.Type.CASH_PAYMENT.getTypeName()
                        ).build());
                // Runs after the analytics event is logged, so the event is recorded before the
                // coordinator reacts to the addition.
                authCoordinator.onPaymentMethodAdded();
            }
        }
    }

    /**
     * Passes the caller's arguments to the coordinator's type-selected callback, which receives
     * the same Bundle the click handler filled.
     */
    private void onPaymentMethodSelcted(Bundle arguments) {
        // The PaymentMethodAddFragment gets the arguments attached, but only the Bundle is passed
        // on below.
        PaymentMethodAddFragment fragment = new PaymentMethodAddFragment();
        fragment.setArguments(arguments);
        // Without a coordinator, the selection has no effect beyond building the fragment.
        if (authCoordinator != null) {
            authCoordinator.onPaymentMethodTypeSelected(arguments);
        }
    }
}
