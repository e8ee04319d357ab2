/*
 * Shows a web page and reports analytics attributes, both taken from the fragment's arguments.
 * onCreateView inflates the layout and hands it to initViews, which caches the web view and
 * progress bar in fields. onViewCreated then calls initData, which needs those fields to be set
 * already. initData turns on DOM storage and JavaScript, installs a client that hides the progress
 * bar when a page finishes, and loads the address. Without an address it hides the progress bar at
 * once.
 */
package com.dorrifen.menuwhite.fragments.settingsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.WebViewActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.views.MenuProgressBar;

import java.util.Map;

/**
 * Loads the address from its arguments (e.g. the driver tracking page) in a WebView; the screen
 * attributes from its arguments are its analytics attributes.
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Set in initViews during onCreateView; initData dereferences it, so it must not run before
     * onCreateView.
     */
    private WebView webView;
    private MenuProgressBar progressBar;

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        // Returns null when the fragment has no arguments or the bundle has no value under the
        // attributes key.
        return getArguments() != null ? (Map<String, String>) getArguments().getSerializable(WebViewActivity.BUNDLE_WEB_SCREEN_ATTRIBUTES) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container (false), as onCreateView
        // requires; the fragment manager attaches the returned view.
        return initViews(inflater.inflate(R.layout.fragment_webview, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so webView and progressBar are already bound here.
        initData();
    }

    private View initViews(View view) {
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    private void initData() {
        // DOM storage and JavaScript are both off by default in a WebView; pages that rely on them
        // would not work without these two calls.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this web view; the progress bar shows until the first page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire again for later pages or redirects; setting GONE again
                // has no further effect.
                progressBar.setVisibility(View.GONE);
            }
        });
        // A missing bundle or a missing key both give null, which the else branch handles.
        String url = getArguments() != null ? getArguments().getString(WebViewActivity.BUNDLE_WEB_ADDRESS) : null;
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // No page will load, so onPageFinished never fires; without this line the progress bar
            // would stay visible.
            progressBar.setVisibility(View.GONE);
        }
    }
}
