/*
 * Shows a web page inside a tab. On attach it resolves a localized toolbar title and a URL chosen
 * by device language, then inflates a WebView sized between the status bar and the bottom tab bar.
 * Once the view exists it enables DOM storage and JavaScript, loads the URL and sets the title.
 */
package com.dorrifen.menuwhite.fragments.customtab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.Locale;

public class CustomTabFragment extends BaseFragment {

    private WebView webView;
    private String title;
    private String url;
    private MenuProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        // The title comes from the delivery_tab string, with its delivery parameter filled from
        // the delivery string; both are looked up before super.onAttach runs.
        title = getString(
                "delivery_tab",
                new StringResourceParameter("delivery", getString("delivery")));
        // Only the language part of the default locale is passed, so en-US and en-GB yield the
        // same URL; a null result means no page is loaded.
        url = ConfigUtils.getCustomTab(Locale.getDefault().getLanguage());
        super.onAttach(context);
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_custom_tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.fragment_webview, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    private View initViews(View view) {
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progress_bar);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is the inherited status bar size and the bottom margin is the tab bar
        // height, keeping the page clear of both bars.
        layoutParams.topMargin = this.statusBarSize;
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.navigation_tab_height);
        webView.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.GONE);
        return view;
    }

    private void initData() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        if (url != null) {
            webView.loadUrl(this.url);
        }
        if (title != null) {
            tabNavigationCoordinator.setToolbarTitle(title);
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
    }

}
