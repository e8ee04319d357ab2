/*
 * Shows the user's payment methods in a list, either read-only or selectable, depending on a flag
 * read from the fragment arguments on attach. Each onUpdateView sets the toolbar title and loads
 * data: it uses the methods already held by coreModule, or fetches them asynchronously when there
 * are none. Once data is ready, handlePaymentMethodsData hides the spinner, sets the empty-state
 * message and the save button, moves cash to the end of the list and attaches an adapter that
 * matches the flag. The views must be inflated in onCreateView before onUpdateView runs, because
 * the loading path writes to them.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.paymentmethods.PaymentMethodListAdapter;
import com.dorrifen.menuwhite.adapters.paymentmethods.PaymentMethodSelectionAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsFragment extends BaseFragment {

    /**
     * Stays false unless the arguments carry "bundle_is_selectable" set to true; the bundle from
     * newInstance is empty, so callers must add that key themselves to get the selection mode.
     */
    private boolean isSelectable = Boolean.FALSE;

    private RecyclerView recyclerView;
    private MenuButton buttonOk;
    private ParagraphView viewInactivePaymentMethod;
    private List<PaymentMethod> paymentMethods;

    private PaymentMethodListAdapter paymentMethodListAdapter;
    private PaymentMethodSelectionAdapter paymentMethodSelectionAdapter;
    private ProgressBar progressBar;


    public static PaymentMethodsFragment newInstance() {
        Bundle bundle = new Bundle();
        PaymentMethodsFragment fragment = new PaymentMethodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The containsKey check and the getBoolean default both fall back to false, so missing
        // arguments leave the list read-only.
        isSelectable = getArguments() != null && getArguments().containsKey("bundle_is_selectable") && getArguments().getBoolean("bundle_is_selectable", Boolean.FALSE);
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_payment_methods;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.fragment_payment_methods, container, false));
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        authCoordinator.setToolbarTitle(getString("payment_methods"));
        // Runs on every view update, so the list and adapter are rebuilt each time the screen
        // refreshes.
        initData();
    }

    private View initViews(View view) {
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext());

        viewInactivePaymentMethod = view.findViewById(R.id.view_inactive_payment_methods);
        recyclerView = view.findViewById(R.id.recycler_view);
        buttonOk = view.findViewById(R.id.button_ok);
        buttonOk.setTitle(getString("save"));
        buttonOk.setButtonContentDescription(AccessibilityHandler.get().getCallback().getSelectPaymentMethodSaveButton());
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(myLayoutManager);

        // Saving hands control to the coordinator; the chosen method is not read here, so the
        // selection adapter, which also gets authCoordinator, is what records it.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authCoordinator.onPaymentMethodSelected();
            }
        });
        authCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        authCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        authCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        view.findViewById(R.id.payment_methods_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));

        setBackground();
        return view;
    }

    private void setBackground(){
        viewInactivePaymentMethod.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private void initData() {
        // The spinner stays visible until handlePaymentMethodsData hides it, whether the data is
        // cached or fetched.
        progressBar.setVisibility(View.VISIBLE);
        List<PaymentMethod> paymentMethods = coreModule.getPaymentMethods();
        // Only an empty or missing cache triggers a network request; a non-empty cache is used
        // without refreshing it.
        if (paymentMethods == null || paymentMethods.isEmpty()) {
            // perform request if is empty
            coreModule.getPaymentMethodsAsync(Preferences.getUserId(getApplicationContext()),
                    (GetPaymentMethodResponse getPaymentMethodResponse) -> {
                        // The callback can arrive after the fragment has been detached, and with
                        // no context the views and resources can no longer be used, so the result
                        // is dropped.
                        if (getContext() == null) return;

                        // The response object is ignored; handlePaymentMethodsData reads
                        // coreModule.getPaymentMethods() again.
                        handlePaymentMethodsData();
                    }, (VolleyError volleyError) -> {
                        if (getContext() != null)
                            ErrorHelper.handleError(getContext(), volleyError);
                    });
        } else {
            handlePaymentMethodsData();
        }
    }

    private void handlePaymentMethodsData(){
        progressBar.setVisibility(View.GONE);
        setInactiveViewVisibility(coreModule.getPaymentMethods());

        paymentMethods = coreModule.getPaymentMethods();
        paymentMethods = putCashLast(paymentMethods);

        // The flag chooses which adapter is built; both get the same cash-last list and the
        // coordinator.
        if (isSelectable) {
            paymentMethodSelectionAdapter = new PaymentMethodSelectionAdapter(getActivity(), paymentMethods, authCoordinator);
            recyclerView.setAdapter(paymentMethodSelectionAdapter);
        } else {
            paymentMethodListAdapter = new PaymentMethodListAdapter(getActivity(), paymentMethods, authCoordinator);
            recyclerView.setAdapter(paymentMethodListAdapter);
        }
    }

    private void setInactiveViewVisibility(List<PaymentMethod> list) {
        viewInactivePaymentMethod.setTitle(getString("no_payment_methods_message"));
        // A missing or empty list shows the message. The loop below hides it as soon as one method
        // is not expired, so a list with only expired methods keeps it showing: for example, two
        // expired cards leave it visible.
        viewInactivePaymentMethod.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);

        if (list != null) {
            for (PaymentMethod paymentMethod : list) {
                if (!paymentMethod.isExpired()) {
                    viewInactivePaymentMethod.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // The save button appears only in selection mode and only when at least one method exists,
        // even if all of them are expired.
        buttonOk.setVisibility(list == null || list.isEmpty() || !isSelectable ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new list in which non-cash methods keep their order and a cash method goes to the
     * end, e.g. [CASH, A, B] becomes [A, B, CASH]; the list from coreModule is not reordered.
     */
    private List<PaymentMethod> putCashLast(List<PaymentMethod> paymentMethods) {
        List<PaymentMethod> sortedPaymentMethods = new ArrayList<PaymentMethod>();
        PaymentMethod paymentMethod = null;
        for(int i = 0 ; i < paymentMethods.size(); i++) {
            if(paymentMethods.get(i).getPaymentMethodType() != PaymentMethod.Type.CASH_PAYMENT)
                sortedPaymentMethods.add(paymentMethods.get(i));
            else
                paymentMethod = paymentMethods.get(i);
        }

        if(paymentMethod != null)
            sortedPaymentMethods.add(paymentMethod);

        return sortedPaymentMethods;
    }
}
