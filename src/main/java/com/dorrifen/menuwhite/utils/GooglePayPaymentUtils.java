package com.dorrifen.menuwhite.utils;

import android.content.Context;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayPaymentUtils {
    //----------------------------------------------------------------------------------------------
    // Public constants

    public static final int LOAD_GOOGLE_PAY_PAYMENT_DATA_REQUEST_CODE = 101;
    /**
     * Exposed for callers; it plays no part in the requests this class builds.
     */
    public static final int AURUS_GOOGLE_PAY_WALLET_ID = 11;

    /**
     * Divisor for centsToString: 1999 cents / 100 gives "19.99" and 5 cents gives "0.05".
     */
    private static final BigDecimal CENTS_IN_A_UNIT = new BigDecimal(100d);

    //----------------------------------------------------------------------------------------------
    // Private constants

    private static final String MERCHANT_INFO = "merchantInfo";
    private static final String MERCHANT_NAME = "merchantName";
    private static final String ALLOWED_PAYMENT_METHODS = "allowedPaymentMethods";
    private static final String TOKENIZATION_SPECIFICATION = "tokenizationSpecification";

    private static final String TYPE = "type";
    private static final String ALLOWED_AUTH_METHODS = "allowedAuthMethods";
    private static final String ALLOWED_CARD_NETWORKS = "allowedCardNetworks";
    private static final String BILLING_ADDRESS_REQUIRED = "billingAddressRequired";
    private static final String BILLING_ADDRESS_PARAMETERS = "billingAddressParameters";

    private static final String TRANSACTION_INFO = "transactionInfo";
    private static final String TOTAL_PRICE = "totalPrice";
    private static final String TOTAL_PRICE_STATUS = "totalPriceStatus";
    private static final String CURRENCY_CODE = "currencyCode";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String CHECKOUT_OPTION = "checkoutOption";

    private static final String PARAMETERS = "parameters";
    private static final String GATEWAY = "gateway";
    private static final String GATEWAY_MERCHANT_ID = "gatewayMerchantId";

    private static final String SHIPPING_ADDRESS_REQUIRED = "shippingAddressRequired";
    private static final String PHONE_NUMBER_REQUIRED = "phoneNumberRequired";
    private static final String ALLOWED_COUNTRY_CODES = "allowedCountryCodes";
    private static final String SHIPPING_ADDRESS_PARAMETERS = "shippingAddressParameters";

    private static final String API_VERSION_CONSTANT = "apiVersion";
    private static final String API_MINOR_VERSION_CONSTANT = "apiVersionMinor";

    /**
     * The allowed networks to be requested from the API. If the user has cards from networks not
     * specified here in their account, these will not be offered for them to choose in the popup.
     */
    private enum AllowedPaymentNetworks {VISA, AMEX, MASTERCARD, DISCOVER, INTERAC, JCB}

    /**
     * Sent as the gatewayMerchantId in every PaymentDataRequest; paired with the ENVIRONMENT_TEST
     * client below.
     */
    private static final String AURUS_GATEWAY_MERCHANT_ID_TEST = "12345678910111213141";
    //----------------------------------------------------------------------------------------------
    // Private methods

    /**
     * Create a Google Pay API base request object with properties used in all requests.
     *
     * @return Google Pay API base request object.
     * @throws JSONException
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put(API_VERSION_CONSTANT, 2)
                .put(API_MINOR_VERSION_CONSTANT, 0);
    }

    /**
     * Gateway Integration: Identify the gateway to be used.
     *
     * @return Payment data tokenization for the CARD payment method.
     * @throws JSONException
     */
    private static JSONObject getGatewayTokenizationSpecification() throws JSONException {
        // Anonymous JSONObject subclasses with instance initializers; put() runs in the
        // initializer, so a JSONException escapes from the constructor to the caller.
        return new JSONObject() {{
            put(TYPE, "PAYMENT_GATEWAY");
            put(PARAMETERS, new JSONObject() {{
                put(GATEWAY, "auruspay");
                // Aurus test merchant ID
                put(GATEWAY_MERCHANT_ID, AURUS_GATEWAY_MERCHANT_ID_TEST);
            }});
        }};
    }

    /**
     * Card networks supported by the app and the gateway
     *
     * @return Allowed card networks
     */
    private static JSONArray getAllowedCardNetworks() {
        // The enum constants are put as objects; JSONObject serializes them through toString,
        // which gives their names, such as "VISA".
        return new JSONArray()
                .put(AllowedPaymentNetworks.AMEX)
                .put(AllowedPaymentNetworks.MASTERCARD)
                .put(AllowedPaymentNetworks.VISA)
                .put(AllowedPaymentNetworks.DISCOVER)
                .put(AllowedPaymentNetworks.INTERAC)
                .put(AllowedPaymentNetworks.JCB);
    }

    /**
     * Both methods are requested, so cards without a device token are offered as well as tokenized
     * ones.
     */
    private static JSONArray getAllowedCardAuthMethods() {
        return new JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS");
    }

    /**
     * Describe the app's support for the CARD payment method.
     * <p>
     * The provided properties are applicable to both an IsReadyToPayRequest and a PaymentDataRequest.
     *
     * @return A CARD PaymentMethod object describing accepted cards.
     * @throws JSONException
     */
    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        // Has no tokenizationSpecification, so it fits an IsReadyToPayRequest;
        // getCardPaymentMethod adds the gateway details for a payment request.
        JSONObject cardPaymentMethod = new JSONObject();

        cardPaymentMethod.put(TYPE, "CARD");

        JSONObject parameters = new JSONObject();
        parameters.put(ALLOWED_AUTH_METHODS, getAllowedCardAuthMethods());
        parameters.put(ALLOWED_CARD_NETWORKS, getAllowedCardNetworks());
        // With this set to true, the returned payment data carries the FULL billing address
        // requested below.
        parameters.put(BILLING_ADDRESS_REQUIRED, true);

        JSONObject billingAddressParameters = new JSONObject();

        billingAddressParameters.put("format", "FULL");

        parameters.put(BILLING_ADDRESS_PARAMETERS, billingAddressParameters);

        cardPaymentMethod.put(PARAMETERS, parameters);

        return cardPaymentMethod;
    }

    /**
     * Describe the expected returned payment data for the CARD payment method
     *
     * @return A CARD PaymentMethod object describing accepted cards and optional fields.
     * @throws JSONException
     */
    private static JSONObject getCardPaymentMethod() throws JSONException {
        // Builds a fresh base object on each call, so adding the tokenization does not affect the
        // object used by getIsReadyToPayRequest.
        JSONObject cardPaymentMethod = getBaseCardPaymentMethod();
        cardPaymentMethod.put(TOKENIZATION_SPECIFICATION, getGatewayTokenizationSpecification());

        return cardPaymentMethod;
    }

    //----------------------------------------------------------------------------------------------
    // Public methods

    /**
     * Creates an instance of {@link PaymentsClient} for the test environment.
     *
     * @param context is the caller's context.
     */
    public static PaymentsClient createPaymentsClient(Context context) {
        // Always the test environment, whatever build runs it.
        return Wallet.getPaymentsClient(
                context,
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                        .build());
    }

    /**
     * Determine the viability of displaying a Google Pay payment button.
     *
     * @return JSON request that contains information about the form of payment
     * expected by the mobile app, or empty if it could not be built.
     */
    public static Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            JSONObject isReadyToPayRequest = getBaseRequest();

            isReadyToPayRequest.put(ALLOWED_PAYMENT_METHODS, new JSONArray().put(getBaseCardPaymentMethod()));

            return Optional.of(isReadyToPayRequest);
        } catch (JSONException e) {
            // Callers get an empty Optional rather than an exception and must handle the missing
            // request themselves.
            return Optional.empty();
        }
    }

    private static JSONObject getTransactionInfo(String price, String countryCode, String currencyCode) throws JSONException {
        JSONObject transactionInfo = new JSONObject();

        transactionInfo.put(TOTAL_PRICE, price);
        // FINAL, together with COMPLETE_IMMEDIATE_PURCHASE, marks the price as fixed and final for
        // the buyer.
        transactionInfo.put(TOTAL_PRICE_STATUS, "FINAL");
        transactionInfo.put(COUNTRY_CODE, countryCode);
        transactionInfo.put(CURRENCY_CODE, currencyCode);
        transactionInfo.put(CHECKOUT_OPTION, "COMPLETE_IMMEDIATE_PURCHASE");

        return transactionInfo;
    }

    private static JSONObject getMerchantInfo() throws JSONException {
        return new JSONObject().put(MERCHANT_NAME, "Aurus Pay");
    }

    /**
     * Provide Google Pay API with a payment price, country code and currency code.
     *
     * @param priceInCents price of the order in cents.
     * @param countryCode  country code of the transaction, also the only allowed shipping country.
     * @param currencyCode currency code of the transaction.
     * @return JSON object representing a PaymentDataRequest, or empty if it could not be built.
     */
    public static Optional<JSONObject> getPaymentDataRequest(long priceInCents, String countryCode, String currencyCode) {
        // Formatted before the try block, so a bad price cannot produce an empty result.
        String price = centsToString(priceInCents);

        try {
            JSONObject paymentDataRequest = getBaseRequest();

            paymentDataRequest.put(ALLOWED_PAYMENT_METHODS, new JSONArray().put(getCardPaymentMethod()));

            paymentDataRequest.put(TRANSACTION_INFO, getTransactionInfo(price, countryCode, currencyCode));
            paymentDataRequest.put(MERCHANT_INFO, getMerchantInfo());
            paymentDataRequest.put(SHIPPING_ADDRESS_REQUIRED, true);

            JSONObject shipping = new JSONObject();
            shipping.put(PHONE_NUMBER_REQUIRED, false);
            // Shipping is limited to the transaction country alone; a null countryCode is added to
            // the array as it is.
            shipping.put(ALLOWED_COUNTRY_CODES, new JSONArray().put(countryCode));
            paymentDataRequest.put(SHIPPING_ADDRESS_PARAMETERS, shipping);

            return Optional.of(paymentDataRequest);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /**
     * Converts cents to a string format accepted by the PaymentDataRequest.
     *
     * @param cents value of the price.
     */
    public static String centsToString(long cents) {
        // Dividing at scale 2 is exact for any long, so the rounding never applies; negative cents
        // give "-0.50" and so on.
        return new BigDecimal(cents)
                .divide(CENTS_IN_A_UNIT, 2, RoundingMode.HALF_EVEN)
                .setScale(2, RoundingMode.HALF_EVEN)
                .toString();
    }
}
