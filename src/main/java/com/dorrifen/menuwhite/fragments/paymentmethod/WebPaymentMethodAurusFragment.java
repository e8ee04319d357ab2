/*
 * Loads an Aurus card-entry page in a WebView and, once that page finishes on a success URL, asks
 * the view model to store the payment method. On view creation the view model is built, its
 * LiveData outputs are observed, and it is asked for the URL; the emitted URL is loaded into the
 * WebView, whose client is set up in initData. The client shows the progress overlay while each
 * page loads and, on the first success URL, hides the page and passes that URL to the view model.
 * The store result comes back through LiveData and clears isProcessing before moving on or showing
 * the error.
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
import com.dorrifen.menuwhite.viewmodels.payment.AurusPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.AurusPaymentMethodViewModelFactory;

public class WebPaymentMethodAurusFragment extends BaseFragment {

    private WebView webView;

    private AurusPaymentMethodViewModel aurusPaymentMethodViewModel;

    /**
     * Set when a success URL starts a store request and cleared by either store outcome; it stops
     * a second start and drives the back-press answer.
     */
    private boolean isProcessing;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_payment_tokenization_direct,
                container,
                false);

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
        // Observers are registered before the URL is requested. LiveData only delivers once the
        // view lifecycle is started, so the client attached in initData is in place before the
        // first loadUrl.
        aurusPaymentMethodViewModel = new ViewModelProvider(this,
                new AurusPaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule))
                .get(AurusPaymentMethodViewModel.class);
        observeChanges();
        aurusPaymentMethodViewModel.getUrlAndToken();
    }

    private void observeChanges(){
        aurusPaymentMethodViewModel.getUrl.observe(getViewLifecycleOwner(), url -> webView.loadUrl(url));
        aurusPaymentMethodViewModel.storePaymentMethodSuccess.observe(getViewLifecycleOwner(), message -> handleOnSuccess());
        aurusPaymentMethodViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), this::handleOnError);
        // Only an HTTP 401 response gets a callback, which finishes the activity through
        // authCoordinator. A null error, a missing network response or any other status passes a
        // null callback.
        aurusPaymentMethodViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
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


                // onPageFinished can fire more than once for the same URL, so a firing while a
                // store request is in flight is ignored.
                if (!isProcessing && validateSuccessUrl(webViewUrl)) {

                    isProcessing = true;

                    // The gateway page stays hidden for the rest of the store request; nothing in
                    // this class makes it visible again.
                    webView.setVisibility(View.INVISIBLE);
                    getActiveCoordinator().showProgressOverlay(true);

                    // The finished page's URL is the input the view model stores from.
                    aurusPaymentMethodViewModel.initiateStoreAurusPaymentMethod(webViewUrl);
                }
            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
    }

    private void handleOnSuccess(){
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        authCoordinator.onPaymentMethodAdded();
    }

    private void handleOnError(VolleyError error){
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // The error dialog's callback pops this fragment off the back stack after a failed store.
        ErrorHelper.handleError(getContext(), error, view -> getFragmentManager().popBackStack());
    }

    private boolean validateSuccessUrl(String webViewUrl) {

        // A URL counts only when it contains "success" and not "fail". For example,
        // ".../success?id=1" gives true, ".../success?fail=1" gives false, and null or a URL
        // without "success" gives false.
        if (webViewUrl != null && webViewUrl.contains("success")) {
            return !webViewUrl.contains("success") || !webViewUrl.contains("fail");
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while a store request is in flight.
        return !isProcessing;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the overlay shown by initViews or onPageStarted so it does not stay up after the
        // fragment leaves the foreground.
        getActiveCoordinator().showProgressOverlay(false);
    }

}
