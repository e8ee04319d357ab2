/*
 * Catalogs payment methods, each with a numeric id, an SDK payment type, a display name, an icon
 * attribute, a brand asset key and optional card-number patterns. The static lookups scan values()
 * in declaration order and compare each id with the given type's getTypeId(). The icon and URL
 * lookups fall back to DEFAULT, while getCardType returns null when nothing matches.
 * isPaymentMethodAllowed checks a constant's SDK type against an allow list.
 */
package com.dorrifen.menuwhite.views.molecules.input.cardvalidation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.io.Serializable;
import java.util.List;

public enum CardType implements Serializable {
    /**
     * The full pattern accepts 16 digits, either 901 plus 13 or 4 plus 15, so 4111111111111111
     * matches. The type pattern is anchored at both ends, so it matches the exact prefix "41" but
     * not "4" or "411".
     */
    VISA(1, PaymentMethod.Type.VISA,
         "VISA", R.attr.iconCardVisa, "card_visa", "^(?:901[0-9]{13}|4[0-9]{15})$", "^(?:901|4[0-9])$"),
    MASTERCARD(2, PaymentMethod.Type.MASTER_CARD,
               "MasterCard", R.attr.iconCardMaster, "card_master", "^(?:903[0-9]{13}|5[1-5][0-9]{14})$",
            "^(?:903|5[1-5])$"),
    AMEX(3, PaymentMethod.Type.AMEX,
         "AMEX", R.attr.iconCardAmex, "card_amex", "^(?:907[0-9]{13}|3[47][0-9]{13})$", "^(?:907|3[47])$"),
    MAESTRO(7, PaymentMethod.Type.MAESTRO,
            "Maestro", R.attr.iconCardMaestro, "card_maestro", "^(?:904\\d|5[0678]\\d\\d|6304|6390|67\\d\\d)\\d{8,15}$",
            "^(?:904|5[0678]|63|67)$"),
    JCB(6, PaymentMethod.Type.JCB,
        "JCB", R.attr.iconCardJCB, "card_jcb", "^(?:2131|1800|35[0-9]{3})[0-9]{3,}$", "^(?:21|18|35)$"),
    CARNET(20, PaymentMethod.Type.CARNET,
           "Carnet", R.attr.iconCardCarnet, "card_carnet", "62[0-9]{14}$", "^(?:62)"),
    /**
     * Null patterns mean no card-number pattern is supplied for this type.
     */
    DISCOVER(31, PaymentMethod.Type.DISCOVER,
            "Discover", R.attr.iconCardDiscover, "card_discover", null, null),
    DINERS(5, PaymentMethod.Type.DINERS,
            "Diners", R.attr.iconCardDiners, "card_diners", null, null),
    /**
     * Reuses the Carnet icon attribute and asset key.
     */
    VERVE(26, PaymentMethod.Type.VERVE,
            "Verve", R.attr.iconCardCarnet, "card_carnet", "^((506(0|1))|(507(8|9))|(6500))[0-9]{12,15}$",
            "^(?:506|507|650)$"),
    /**
     * The display name is fetched from StringResourceManager when the enum class initializes, so
     * that manager must be ready before CardType is first touched, and the name is fixed from then
     * on.
     */
    LUNCH_CHECK(4, PaymentMethod.Type.LUNCH_CHECK, StringResourceManager.get().getString("swiss_lunch_check"),
            R.attr.iconCardLunchcheck,
            "card_lunchcheck", null, null),
    PAY_PAL(14, PaymentMethod.Type.PAY_PAL,
            "PayPal", R.attr.iconPayPal,
            "card_paypal", null, null),
    MERCADO_PAGO(15, PaymentMethod.Type.MERCADO_PAGO,
                 "Mercado Pago", R.attr.iconMercadoPago,
                 "card_mercadopago", null, null),
    IDEAL(16, PaymentMethod.Type.IDEAL,
          "iDEAL", R.attr.iconIDeal,
          "card_ideal", null, null),
    REDCOMPRA(17, PaymentMethod.Type.REDCOMPRA,
            "Redcompra", R.attr.iconCardRedcompra,
            "card_redcompra", null, null),
    /**
     * Fallback whose icon and URL are returned by the two front-resource lookups when no id
     * matches.
     */
    DEFAULT(-1, PaymentMethod.Type.UNKNOWN,
            "Default", R.attr.iconCardDefault,
            "card_default", null, null),

    CASH(19, PaymentMethod.Type.CASH_PAYMENT, StringResourceManager.get().getString("cash_payment_method"), R.attr.iconCash, "cash",
            null, null),

    BANK(22, PaymentMethod.Type.BANK, StringResourceManager.get().getString("paystack_bank"), R.attr.iconPayStackBank,
            "paystack_bank", null, null),

    TRANSFER(23, PaymentMethod.Type.TRANSFER, StringResourceManager.get().getString("paystack_transfer"), R.attr.iconPayStackTransfer,
            "paystack_transfer",
            null, null),

    USSD(24, PaymentMethod.Type.USSD, StringResourceManager.get().getString("paystack_ussd"), R.attr.iconPayStackUSSD, "paystack_ussd",
            null, null),

    VISAQR(25, PaymentMethod.Type.VISAQR, StringResourceManager.get().getString("paystack_visa_qr"),
            R.attr.iconPayStackVisaQR,
            "paystack_qr_code", null, null),

    /**
     * Shares PaymentMethod.Type.UNKNOWN with DEFAULT, so isPaymentMethodAllowed gives both the
     * same answer.
     */
    ERROR(-2, PaymentMethod.Type.UNKNOWN,
            "Error", R.attr.iconCardBroken,
            "card_broken", null, null),

    PAYMAYA(21, PaymentMethod.Type.PAYMAYA, "PayMaya", R.attr.iconPayMaya,
            "card_paymaya", null, null),

    GCASH(28, PaymentMethod.Type.GCASH, "GCash", R.attr.iconGCash,
            "gcash", null, null),


    GOOGLE_PAY(29, PaymentMethod.Type.GOOGLE_PAY, "Google Pay", R.attr.iconGooglePlay,
            "googlepay", null, null),

    CREDIT_CARD(30, PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD, "Credit card", R.attr.iconCardDefault,
            "card_default",
            null, null),
    GIFT_CARD(32, PaymentMethod.Type.GIFT_CARD, "Gift card", R.attr.iconGiftCard,
            "gift_card",
            null, null);

    /**
     * Compared with PaymentMethod.Type.getTypeId() by every static lookup; the first constant in
     * declaration order with an equal id wins.
     */
    public int id;
    public PaymentMethod.Type type;
    public final String name;
    /**
     * Attribute id resolved through ResourceManager.getDrawableResource, not a direct drawable id.
     */
    private final int frontResource;
    /**
     * Asset key handed to BrandResourceManager.getAsset.
     */
    private final String frontResourceUrl;
    /**
     * Null on every constant without number patterns.
     */
    public final String fullRegex;
    public final String typeRegex;

    CardType(int id, PaymentMethod.Type type, String name, int frontResource, String frontResourceUrl, String fullRegex, String typeRegex) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.frontResource = frontResource;
        this.frontResourceUrl = frontResourceUrl;
        this.fullRegex = fullRegex;
        this.typeRegex = typeRegex;
    }


    /**
     * A null list means no restriction and yields true, while an empty list yields false. Matching
     * is by SDK type, so a list containing UNKNOWN allows both DEFAULT and ERROR.
     */
    public boolean isPaymentMethodAllowed(List<AllowedPaymentMethod> allowedPaymentMethods) {
        if (allowedPaymentMethods == null) {
            return true;
        } else {
            for (AllowedPaymentMethod allowedPaymentMethod : allowedPaymentMethods) {
                if (this.type == allowedPaymentMethod.getPaymentMethodType()) {
                    return true;
                }
            }
        }

        return false;
    }

    public Drawable getFrontResourceDrawable(Context context) {
        return ResourceManager.getDrawableResource(context, frontResource);
    }

    public String getFrontResourceUrl(Context context) {
        return BrandResourceManager.get().getAsset(context, frontResourceUrl);
    }

    /**
     * String conversion shows the display name rather than the constant name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * For example, a type whose getTypeId() returns 3 yields AMEX's drawable, and an unmatched id
     * yields DEFAULT's. A null type throws NullPointerException on the getTypeId() call.
     */
    public static Drawable getFrontResourceFromPMId(Context context, PaymentMethod.Type id) {
        for (CardType type : CardType.values()) {
            if (type.id == id.getTypeId()) {
                return type.getFrontResourceDrawable(context);
            }
        }

        return CardType.DEFAULT.getFrontResourceDrawable(context);
    }

    /**
     * Same scan and DEFAULT fallback as the drawable lookup, but it returns the brand asset for
     * the matched key.
     */
    public static String getFrontResourceUrlFromPMId(Context context, PaymentMethod.Type id) {
        for (CardType type : CardType.values()) {
            if (type.id == id.getTypeId()) {
                return type.getFrontResourceUrl(context);
            }
        }

        return CardType.DEFAULT.getFrontResourceUrl(context);
    }

    /**
     * Unlike the front-resource lookups, this returns null on no match, so callers must handle
     * null.
     */
    public static CardType getCardType(PaymentMethod.Type id) {
        for (CardType type : CardType.values()) {
            if (type.id == id.getTypeId()) {
                return type;
            }
        }
        return null;
    }

}
