/*
 * Shows a web page, whose address comes from the fragment arguments, where the user re-enters a
 * card's CVV, and reports the result to popupCordinator. The address is read in onAttach and the
 * view is built in onCreateView, which also shows a progress overlay. onViewCreated styles the
 * toolbar and then calls initData, which loads the page and attaches a WebViewClient. Each time a
 * page finishes loading, the client hides the overlay and checks the page's URL. A URL containing
 * "success" passes its transient_token query value on, and a URL containing "fail" reports a
 * failure.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;

public class CyberSourceRecollectCVVWebFragment extends BaseFragment {

    private WebView webView;
    private String url;

    private static final String TRANSIENT_TOKEN = "transient_token";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read once at attach time; null when the fragment has no arguments, in which case
        // initData loads nothing.
        url = getArguments() != null ? getArguments().getString("bundle_cybersource_url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout must contain the web_view and parent ids that initView looks up.
        return initView(inflater.inflate(R.layout.fragment_pay_pal_direct, container, false));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popupCordinator.setActionbarStyle(2);
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setToolbarTitle(getString("validate_cvv"));
        initData();
    }


    @Override
    public void onDestroy() {
        getActiveCoordinator().setToolbarDividerVisibility(View.GONE);
        super.onDestroy();
    }

    private View initView(View view) {
        // The overlay is hidden only in onPageFinished.
        popupCordinator.showProgressOverlay(true);
        webView = view.findViewById(R.id.web_view);
        view.findViewById(R.id.parent).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        getActiveCoordinator().setToolbarTitle(getString("validate_cvv"));

        return view;
    }


    private void initData() {

        // Only a non-null, non-empty URL is loaded.
        if((url != null) && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        // The loaded page's URL reports whether the CVV check passed or failed.
        WebViewClient webViewClient = new WebViewClient() {
            // This runs for every page that finishes loading, not just the first. The success test
            // comes first, so a URL containing both "success" and "fail" counts as a success.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                popupCordinator.showProgressOverlay(false);

                if (validateSuccess(url)) {
                    // For a URL whose query includes transient_token=abc this yields "abc";
                    // Uri.getQueryParameter gives null when the parameter is absent.
                    String transientToken = getTokenFromUrl(url);
                    popupCordinator.cvvRecollectionSuccess(transientToken);
                }
                else if(url.contains("fail")) {
                    popupCordinator.cvvFailed(true);
                }
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    private String getTokenFromUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(TRANSIENT_TOKEN);
    }

    /**
     * This is a substring test on the whole URL, not on a specific query parameter.
     */
    private boolean validateSuccess(String url) {
        return url.contains("success");
    }
}
