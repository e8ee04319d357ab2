/*
 * Runs a web-based payment step inside a WebView and turns what the page reaches into a result for
 * the popup coordinator. Setup reads the fragment arguments, then either loads the approval URL
 * directly or builds an HTML form from encoded parameters. A WebViewClient watches each finished
 * page: a failure URL cancels the payment, and a success URL is parsed into a parameter map by
 * saveParameters. The nested WebPayment enum supplies, per payment method type, which query names
 * to expect and which keys to store them under. The same saveParameters path also runs for a
 * pending deep link in onResume and for some method types on back press.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.utils.Preferences;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPaymentFragment extends BaseFragment implements BaseActivity.OnCloseLeftIconPressed {
    private static final String CALLBACK_URL = "https://google.com";
    /**
     * Compared with the whole URL string, so only an exact match closes the activity.
     */
    private static final String CLOSE = "https://standard.paystack.co/close";
    private static final String TEL = "tel";
    public static final String PAYMENT = "payment";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    /**
     * Matched as a substring anywhere in the finished page URL.
     */
    private static final String PROCESSOR_SUCCESS = "menu.app/api/payment-processors/success";
    private static final String COMPUTOP_FLAG = "computop";
    private static final String GCASH_FLAG = "gcash";
    /**
     * Kept percent-encoded because it is matched against the raw URL text; a URL containing it is
     * never treated as a failure.
     */
    private static final String GCASH_INSUFFICIENT_FUND_FLAG = "insufficient%20GCash%20balance";

    /**
     * Approval URL from the arguments; stays null when the argument is missing or empty, and then
     * nothing is loaded.
     */
    private String url;
    /**
     * Token read from the arguments; it is always passed on with the result, and for IDEAL it is
     * also added to the parameter map.
     */
    private String token;
    private WebView webView;
    private int paymentProcessorTypeId;
    private PaymentMethod.Type paymentMethodType;
    private boolean is3DSecure;
    /**
     * Base64 text of a JSON request; prepareHtml reads it only on the COMPUTOP_FLAG path.
     */
    private String params;
    /**
     * Used in analytics divided by 100, so a total of 1250 is reported as "12.5".
     */
    private double total;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The argument holds an enum ordinal. A missing key reads as 0, which gives the first
        // constant, and an index outside values() throws. PAY_PAL is used only when there are no
        // arguments at all.
        paymentMethodType = getArguments() != null ? PaymentMethod.Type.values()[getArguments().getInt("bundle_payment_type")] : PaymentMethod.Type.PAY_PAL;
        paymentProcessorTypeId = getArguments() != null ? getArguments().getInt("intent_payment_processor_type") : 0;
        total = getArguments() != null ? getArguments().getDouble("intent_summary_total", 0.0) : 0.0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending deep link is handled as a finished payment, then cleared so a later resume
        // does not report it again.
        if(DeepLinkUtils.getInstance().getDeepLink() != null) {
            saveParameters(DeepLinkUtils.getInstance().getDeepLink().getUrl());
            DeepLinkUtils.getInstance().clearDeepLink();
        }
    }

    @Override
    public int getScreenName() {
        if (is3DSecure) {
            return R.string.analytics_threeds_web_screen;
        }
        return super.getScreenName();
    }

    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        if (is3DSecure) {
            Map<String, String> map = Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue());
            map.put(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(total/100.0));
            return map;
        }
        return super.getAnalyticsCustomAttributes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_pay_pal_direct, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popupCordinator.setActionbarStyle(2);
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        initData();

    }

    @Override
    public void onDestroy() {
        getActiveCoordinator().setToolbarDividerVisibility(View.GONE);
        super.onDestroy();
    }

    private View initView(View view) {
        // The overlay stays up until onPageFinished hides it, so it covers the first page load.
        popupCordinator.showProgressOverlay(Boolean.TRUE);
        webView = view.findViewById(R.id.web_view);
        view.findViewById(R.id.parent).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        return view;
    }

    private void initData() {
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).setOnCloseLeftIconPressed(this);
        }

        // An empty string counts the same as a missing argument, because of the "" default and the
        // isEmpty check.
        if (getArguments() != null && !getArguments().getString("intent_approval_url", "").isEmpty()) {
            url = getArguments().getString("intent_approval_url");
        }

        if (url != null && !url.isEmpty()) {
            // params must be set before prepareHtml runs, because prepareHtml decodes it.
            if (url.contains(COMPUTOP_FLAG)) {
                params = getArguments() != null && !getArguments().getString("intent_params", "").isEmpty() ? getArguments().getString("intent_params") : "";
                // The form HTML is loaded with a null base URL; the approval URL goes into the
                // form markup instead.
                webView.loadDataWithBaseURL(null, prepareHtml(), "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(url);
            }
        }

        if (getArguments() != null && !getArguments().getString("bundle_ideal_token", "").isEmpty()) {
            token = getArguments().getString("bundle_ideal_token");
        }

        if (getArguments() != null) {
            // This flag steers the success check, the screen name, the analytics attributes and
            // the result handed to the coordinator.
            is3DSecure = getArguments().getBoolean("intent_three_d_secure", false);
        }

        if (is3DSecure) {
            popupCordinator.setToolbarTitle(getString("3d_security_title"));
        }

        WebSettings optionsWeb = webView.getSettings();
        optionsWeb.setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // tel: links open the dialer, and returning true keeps the WebView from trying to
                // load them.
                if(TEL.equalsIgnoreCase(uri.getScheme())) {
                    dialPhoneNumber(uri);
                    return true;
                }

                if (CALLBACK_URL.equals(uri.getHost())) {
                    return true;
                }

                // Returning false after finish() still lets the WebView load the close page.
                if (uri.toString().equals(CLOSE)) {
                    if (getActivity() != null) {
                        WebPaymentFragment.this.getActivity().finish();
                    }
                    return false;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for every finished page, redirects included, so the overlay is cleared even
                // when neither check below matches.
                popupCordinator.showProgressOverlay(Boolean.FALSE);

                // The failure check comes first, so a URL containing both "fail" and a success
                // marker cancels the payment.
                if (validateFailUrl(url)) {
                    popupCordinator.onWebPaymentCanceled();
                } else if (validateSuccessUrl(url)) {
                    saveParameters(url);
                }
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    /**
     * A URL counts as success in one of three ways: it contains PROCESSOR_SUCCESS; it contains
     * both GCASH_FLAG and "success"; or it contains "payment", the flow is not 3DS, the type
     * passes isRightPaymentMethodType, and every web-side parameter name appears in it. For
     * PAY_PAL, a URL containing "payment", "PayerID" and "paymentId" passes the third test.
     */
    private boolean validateSuccessUrl(String url) {
        return url != null && (url.contains(PROCESSOR_SUCCESS) ||
                isGcashSuccess(url) ||
                (url.contains(PAYMENT)
                        && !is3DSecure
                        && isRightPaymentMethodType()
                        && (is3DSecure || containsParameters(url, WebPayment.getWebPaymentFromPaymentMethodType(paymentMethodType).getWebParams()))));
    }

    /**
     * Checks for substrings, not parsed query keys. An empty list always passes, which is what
     * every type except PAY_PAL and MERCADO_PAGO gets.
     */
    private boolean containsParameters(String url, List<Pair<String, String>> webParams) {
        for (Pair<String, String> webParam : webParams) {
            if (!url.contains(webParam.first)) {
                return false;
            }
        }
        return true;
    }

    private boolean validateFailUrl(String url) {
        return url != null && url.contains(FAIL) && !url.contains(GCASH_INSUFFICIENT_FUND_FLAG);
    }

    /**
     * Shared by onPageFinished, the deep link in onResume and onBackPressed, so all three report
     * the result in the same way.
     */
    private void saveParameters(String url) {
        Uri uri = Uri.parse(url);
        popupCordinator.onWebPaymentFinished(exportParameters(uri), token, is3DSecure);
    }

    /**
     * Maps each web-side query name to its stored key. A name missing from the query is stored
     * with a null value, because Uri.getQueryParameter returns null. For PAY_PAL,
     * "?PayerID=A&paymentId=B" gives {payer_id=A, payment_id=B}.
     */
    private Map<String, String> exportParameters(Uri uri) {
        Map<String, String> parameters = new HashMap<>();
        if (WebPayment.getWebPaymentFromPaymentMethodType(paymentMethodType) == null) {
            return parameters;
        }
        for (Pair<String, String> webParam : WebPayment.getWebPaymentFromPaymentMethodType(paymentMethodType).getWebParams()) {
            parameters.put(webParam.second, uri.getQueryParameter(webParam.first));
        }

        // For IDEAL the token is added under IDEAL_API_REFERENCE, even when it is null.
        if(paymentMethodType == PaymentMethod.Type.IDEAL){
            parameters.put(WebPayment.IDEAL_API_REFERENCE, token);
        }
        return parameters;
    }

    @Override
    public void onClosePressed() {
        // Only logs analytics when the close icon is pressed; nothing else happens here.
        if (is3DSecure) {
            analyticsCallback.logEventData(new EventData.Builder(OrderType.CLOSE_3DS_VIEW)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.CLOSE_3DS_VIEW.value(getApplicationContext()))
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                    .addCustomAttribute(Attributes.TIME.value(getApplicationContext()), Long.toString(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Preferences.getThreeDSecureFlowStartedTime(getApplicationContext()))))
                    .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()))
                    .addCustomAttribute(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(total/100.0))
                    .build());
        }
    }

    @Override
    public boolean onBackPressed() {
        // For these types, leaving with back counts as a finished payment and is parsed from the
        // approval URL. Every other type cancels. The return value comes from the superclass
        // either way.
        if (shouldProceedWithOrderCreation()) {
            saveParameters(url);
        } else {
            popupCordinator.onWebPaymentCanceled();
        }
        return super.onBackPressed();
    }

    private void dialPhoneNumber(Uri url) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(url);
        startActivity(dialIntent);
    }

    /**
     * Links a payment method type to the query names its result page carries. Only PAY_PAL and
     * MERCADO_PAGO define names.
     */
    private enum WebPayment {

        PAY_PAL, MERCADO_PAGO, IDEAL, BANK, TRANSFER, USSD, VISAQR, PAYMAYA, GCASH;

        public static final String IDEAL_API_REFERENCE = "reference";
        private static final String PAY_PAL_API_PAYER_ID = "payer_id";
        private static final String PAY_PAL_API_PAYMENT_ID = "payment_id";
        private static final String PAY_PAL_WEB_PAYER_ID = "PayerID";
        private static final String PAY_PAL_WEB_PAYMENT_ID = "paymentId";
        private static final String MERCADO_PAGO_COLLECTION_ID = "collection_id";
        private static final String MERCADO_PAGO_PREFERENCE_ID = "preference_id";
        private static final String IDEAL_WEB_REFERENCE = "mt_payment_processor_id";


        /**
         * Returns null for any type not listed, and exportParameters then returns an empty map.
         */
        public static WebPayment getWebPaymentFromPaymentMethodType(PaymentMethod.Type paymentMethodType) {
            if (paymentMethodType == PaymentMethod.Type.PAY_PAL) return PAY_PAL;
            if (paymentMethodType == PaymentMethod.Type.MERCADO_PAGO) return MERCADO_PAGO;
            if (paymentMethodType == PaymentMethod.Type.IDEAL) return IDEAL;
            if (paymentMethodType == PaymentMethod.Type.BANK) return BANK;
            if (paymentMethodType == PaymentMethod.Type.TRANSFER) return TRANSFER;
            if (paymentMethodType == PaymentMethod.Type.USSD) return USSD;
            if (paymentMethodType == PaymentMethod.Type.VISAQR) return VISAQR;
            if (paymentMethodType == PaymentMethod.Type.PAYMAYA) return PAYMAYA;
            if (paymentMethodType == PaymentMethod.Type.GCASH) return GCASH;
            return null;
        }

        /**
         * In each pair, first is the name in the web URL and second is the key in the exported
         * map. A new list is built on each call.
         */
        public List<Pair<String, String>> getWebParams() {
            List<Pair<String, String>> webParams = new ArrayList<>();
            if (this == PAY_PAL) {
                webParams.add(new Pair<>(PAY_PAL_WEB_PAYER_ID, PAY_PAL_API_PAYER_ID));
                webParams.add(new Pair<>(PAY_PAL_WEB_PAYMENT_ID, PAY_PAL_API_PAYMENT_ID));
            } else if (this == MERCADO_PAGO) {
                webParams.add(new Pair<>(MERCADO_PAGO_COLLECTION_ID, MERCADO_PAGO_COLLECTION_ID));
                webParams.add(new Pair<>(MERCADO_PAGO_PREFERENCE_ID, MERCADO_PAGO_PREFERENCE_ID));
            }
            return webParams;
        }
    }

    private boolean shouldProceedWithOrderCreation() {
        // True for the PAYMAYA or GCASH method types, or whenever the processor id matches
        // PAYMAYA, whatever the method type.
        return paymentMethodType == PaymentMethod.Type.PAYMAYA ||
                paymentMethodType == PaymentMethod.Type.GCASH ||
                paymentProcessorTypeId == PaymentProcessorType.PAYMAYA.getTypeId();
    }

    /**
     * Decodes params into a JSON object with MerchantID, Data, card and Len, where card is itself
     * Base64 JSON holding number, brand and expiryDate. A parse failure is only printed, so the
     * fields read before it are kept and the rest stay empty strings.
     */
    private String prepareHtml() {

        String encodedRequest = new String(Base64.decode(params, Base64.DEFAULT), StandardCharsets.UTF_8);

        String card = "";
        String number = "";
        String brand = "";
        String merchantID = "";
        String data = "";
        String len = "";
        String expdate = "";
        try {
            JSONObject jObject = new JSONObject(encodedRequest);
            merchantID = jObject.getString("MerchantID");
            data = jObject.getString("Data");
            card = jObject.getString("card");
            // Len is read as an int and turned into text for the form.
            len = String.valueOf(jObject.getInt("Len"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String decodedCard = new String(Base64.decode(card, Base64.DEFAULT), StandardCharsets.UTF_8);
        try {
            JSONObject jObject = new JSONObject(decodedCard);
            number = jObject.getString("number");
            brand = jObject.getString("brand");
            expdate = jObject.getString("expiryDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The arguments fill the resource's format slots by position, so their order must match
        // the resource; the seventh slot is always empty. getActivity() must be non-null here.
        return getActivity().getString(R.string.html_computop_form, url, merchantID, len, data, number, expdate, "", brand);
    }

    private boolean isRightPaymentMethodType() {
        // The types excluded here are not matched by the generic "payment" rule: GCASH has its own
        // isGcashSuccess check, and PAYMAYA and GCASH also complete on back press.
        return paymentMethodType != PaymentMethod.Type.PAYMAYA && paymentMethodType != PaymentMethod.Type.GCASH && paymentMethodType != PaymentMethod.Type.IDEAL;
    }

    private boolean isGcashSuccess(String url) {
        // Both markers may appear anywhere in the URL, in either order.
        return url.contains(GCASH_FLAG) && url.contains(SUCCESS);
    }
}
