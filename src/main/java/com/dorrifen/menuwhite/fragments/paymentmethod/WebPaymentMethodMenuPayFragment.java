/*
 * Shows the MenuPay card page in a WebView and treats a finished URL containing "success" as the
 * end of the flow. It then reloads the user's payment methods through coreModule instead of
 * calling a store step on the view model. The view model supplies the page URL and a token, and
 * the token is kept in a field. The WebView client shows the progress overlay during each page
 * load. isProcessing is held from the success URL until the fetch calls handleOnSuccess or
 * handeOnError.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.payment.MenuPayPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.MenuPayPaymentMethodViewModelFactory;
import com.dorrifen.sdk.utils.Preferences;

public class WebPaymentMethodMenuPayFragment extends BaseFragment {

    private WebView webView;

    private MenuPayPaymentMethodViewModel menuPayViewModel;

    /**
     * Overwritten each time the view model's getToken LiveData emits.
     */
    private String token;

    private boolean isProcessing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment_tokenization_direct, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        getActiveCoordinator().showProgressOverlay(true);

        webView = view.findViewById(R.id.web_view);

        getActiveCoordinator().setToolbarTitle(getString("add_payment_method"));

        view.findViewById(R.id.parent).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewModel();
        initData();
    }

    private void setupViewModel(){
        menuPayViewModel = new ViewModelProvider(this,
                new MenuPayPaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule))
                .get(MenuPayPaymentMethodViewModel.class);
        observeChanges();
        // Requested after the observers are attached; LiveData delivers URL and token only once
        // the view lifecycle is started, after initData has attached the client.
        menuPayViewModel.getUrlAndToken();
    }

    private void observeChanges(){
        menuPayViewModel.getUrl.observe(getViewLifecycleOwner(), url -> webView.loadUrl(url));
        menuPayViewModel.getToken.observe(getViewLifecycleOwner(), token -> this.token = token);
        // Only an HTTP 401 response gets a callback that finishes the activity through
        // authCoordinator; other statuses, a missing response or a null error pass null.
        menuPayViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
            ErrorHelper.handleError(getContext(),
                    error,
                    (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) ? (view) -> authCoordinator.finishActivity() : null);
        });
    }

    private void initData(){
        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                getActiveCoordinator().showProgressOverlay(true);
            }

            @Override
            public void onPageFinished(WebView webView, String webViewUrl) {
                super.onPageFinished(webView, webViewUrl);
                getActiveCoordinator().showProgressOverlay(false);

                // The gateway page has stored the card when it goes on to a success URL; the page
                // is hidden while the stored methods are fetched again for the lists.
                if (!isProcessing && validateSuccessUrl(webViewUrl)) {
                    isProcessing = true;
                    webView.setVisibility(View.INVISIBLE);
                    getActiveCoordinator().showProgressOverlay(true);
                    // The user id is read from Preferences for the fetch. The response content is
                    // ignored, and either callback clears isProcessing and removes the overlay.
                    coreModule.getPaymentMethodsAsync(Preferences.getUserId(getApplicationContext()), response -> handleOnSuccess(), error -> handeOnError(error));
                }

            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
    }

    private void handeOnError(VolleyError error){
        // Clears the flag so a later success URL can start another fetch and back presses are
        // allowed again.
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // The error dialog's callback pops this fragment off the back stack.
        ErrorHelper.handleError(getContext(), error, view -> getFragmentManager().popBackStack());
    }

    private void handleOnSuccess(){
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // authCoordinator decides where the flow goes after the methods are reloaded.
        authCoordinator.onPaymentMethodAdded();
    }

    private boolean validateSuccessUrl(String webViewUrl) {
        // Null gives false. Any URL containing "success" gives true, for example
        // ".../success?id=7" and ".../unsuccessful".
        return (webViewUrl != null && webViewUrl.contains("success"));
    }

    @Override
    public boolean onBackPressed() {
        // Back is blocked while the stored methods are fetched after the success URL.
        return !isProcessing;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the overlay shown by initViews or onPageStarted when the fragment leaves the
        // foreground.
        getActiveCoordinator().showProgressOverlay(false);
    }

}
