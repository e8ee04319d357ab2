/*
 * Shows a payment approval page in a WebView and reports its outcome to the app through a local
 * broadcast. onCreate reads the URL or markup and the HTML flag from the launching intent, and
 * initData builds the view. The Client passes every navigated and finished URL to
 * notifyPaymentProcessor. The first URL containing "success" or "fail" sends one result and closes
 * the screen. Pressing back reports a terminated, unsuccessful payment.
 */
package com.dorrifen.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ApprovalActivity extends Activity {

    public static final String APPROVAL_BROADCAST = "approval_broadcast";
    public static final String COMPUTOP_FLAG = "computop";

    public static final String FAIL = "fail";
    public static final String SUCCESS = "success";
    public static final String INTENT_TERMINATED_PAYMENT = "terminated_payment";

    private boolean shouldUseHTML;
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String paymentUrl = intent.getStringExtra("approval_url");
        shouldUseHTML = intent.getBooleanExtra("should_use_html", false);
        initData(paymentUrl);
    }

    private void initData(String paymentUrl) {
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(paymentUrl);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (paymentUrl != null) {
            // Computop and HTML approvals deliver page markup instead of a URL
            if(paymentUrl.contains(COMPUTOP_FLAG) || shouldUseHTML) {
                // The string is rendered as page content rather than fetched, with text/html and
                // UTF-8 given explicitly.
                webView.loadDataWithBaseURL(null, paymentUrl, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(paymentUrl);
            }
        }
        webView.setWebViewClient(new Client());
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not handle the link itself, so it is loaded
            // here explicitly to keep navigation inside this view while its URL is checked.
            view.loadUrl(url);
            notifyPaymentProcessor(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            notifyPaymentProcessor(url);
        }
    }

    private void notifyPaymentProcessor(String url) {
        // A URL can reach here twice, once from shouldOverrideUrlLoading and again from
        // onPageFinished, so this guard keeps a result from being broadcast more than once.
        if (resultSent) {
            return;
        }
        Intent intent = new Intent(APPROVAL_BROADCAST);

        // Success is tested first, so a URL such as ".../success?retry=fail" counts as success.
        if (url.contains(SUCCESS)) {
            intent.putExtra("intent_isSuccess", true);

            resultSent = true;
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            finish();
            return;
        }
        if (url.contains(FAIL)) {
            intent.putExtra("intent_isSuccess", false);
            intent.putExtra(INTENT_TERMINATED_PAYMENT, true);

            resultSent = true;
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the same extras as a failed page, so listeners cannot tell a user cancel from
        // a failure.
        Intent intent = new Intent(APPROVAL_BROADCAST);
        intent.putExtra("intent_isSuccess", false);
        intent.putExtra(INTENT_TERMINATED_PAYMENT, true);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        finish();
    }
}
