/*
 * Shows receipts. On a fresh start it adds either the receipt list or, when an order id extra is
 * given, the detail screen for that order, and it moves from the list to a detail screen as
 * ReceiptCoordinator events arrive. Reorder taps go to ReorderingViewModel, whose LiveData either
 * starts the reordering flow for the venue and order type stored at tap time, or hides the
 * progress overlay and shows the error. Back stack changes refresh the top fragment when it
 * implements UpdateViewCallback, and an auth error ends the activity with a result flag.
 */
package com.dorrifen.menuwhite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.UpdateViewCallback;
import com.dorrifen.menuwhite.coordinators.ReceiptCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.receiptfragments.ReceiptListFragment;
import com.dorrifen.menuwhite.fragments.receiptfragments.ReceiptsInfoFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.viewmodels.reordering.ReorderingViewModel;
import com.dorrifen.menuwhite.viewmodels.reordering.ReorderingViewModelFactory;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback;

public class ReceiptActivity extends BaseActivity implements ReceiptCoordinator, LogoutCallback, FragmentManager.OnBackStackChangedListener {

    private ReorderingViewModel viewModelReordering;

    /**
     * idVenue and currentOrderType are set when a reorder is requested and read when the view
     * model reports that reordering is possible.
     */
    private int idVenue;
    private OrderType.Type currentOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
        super.onCreate(savedInstanceState);
        // Obtained through ViewModelProvider, so it survives configuration changes; it must exist
        // before observeViewModelChanges runs.
        viewModelReordering = new ViewModelProvider(this, new ReorderingViewModelFactory(getApplication(), coreModule)).get(ReorderingViewModel.class);
        initViews(savedInstanceState);
        observeViewModelChanges();
        setActionbarBack();
    }

    private void observeViewModelChanges() {
        viewModelReordering.getUpdateReordering().observe(this, reordering -> {
            // Logs the click with the order type stored at tap time, then starts the flow for the
            // stored venue.
            viewModelReordering.logClickedReorderingLink(currentOrderType, this, getScreenName());
            startReorderingFlow(idVenue, reordering);
        });
        viewModelReordering.getReorderingNotPossible().observe(this, error -> {
            showProgressOverlay(false);
            // The error is cast to VolleyError, as ErrorHelper expects.
            ErrorHelper.handleError(this, (VolleyError) error, null);
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // -1 means no specific order; it is also the default for the extra, so a missing extra
        // shows the list.
        long idOrderErrorSelected = -1;

        if (getIntent() != null) {
            idOrderErrorSelected = getIntent().getLongExtra("intent_receipt_order_id", -1);
        }

        if (savedInstanceState == null) {

            if (idOrderErrorSelected == -1) {
                addFragment(new ReceiptListFragment(), null);
            } else {
                BaseFragment receiptInfoFragment = new ReceiptsInfoFragment();

                Bundle bundle = new Bundle();
                bundle.putLong("bundle_receipt_order_id", idOrderErrorSelected);
                bundle.putBoolean("bundle_source_is_list", false);
                receiptInfoFragment.setArguments(bundle);

                addFragment(receiptInfoFragment, null);
            }
        } else {
            // On recreation the fragments are restored rather than re-added, so only the top
            // fragment is refreshed.
            onBackStackChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        coreModule.setLogoutCallback(this);
        // The logout callback is registered again on every resume, before any pending deep link is
        // handled.
        handleDeepLink();
    }

    @Override
    public void logout() {

    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Takes the top back stack entry and finds its fragment by using the entry name as the
        // tag.
        FragmentManager.BackStackEntry poppedBackStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(poppedBackStackEntry.getName());
        if (fragment instanceof UpdateViewCallback) ((UpdateViewCallback) fragment).onUpdateView();
    }

    @Override
    protected void replaceFragment(BaseFragment fragment, Animation animation){ super.replaceFragment(fragment, animation);}

    @Override
    protected void addFragment(BaseFragment fragment, Animation animation){ super.addFragment(fragment, animation); }

    @Override
    public void onReceiptSelected(long orderId) {
        // Publishing an event when Receipt List Item is clicked
        Fragment fragment = this.getActiveFragment();
        // Falls back to the empty screen name when the active fragment is not a BaseFragment.
        int intSourcePageResId = (fragment instanceof BaseFragment)?((BaseFragment) fragment).getScreenName():R.string.analytics_empty_screen_name;
        ((AnalyticsCallback)getApplicationContext()).logEventData(new EventData.Builder(ProfileType.SELECT_RECEIPT)
                .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(intSourcePageResId))
                .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.RECEIPT_LIST_ITEM.value(getApplicationContext()))
                .build());

        Bundle bundle = new Bundle();
        // This path uses the key "bundle_receipt", unlike "bundle_receipt_order_id" in initViews,
        // and sets the source flag to true to mark that the detail was opened from the list.
        bundle.putLong("bundle_receipt", orderId);
        bundle.putBoolean("bundle_source_is_list", true);

        BaseFragment receiptInfoFragment = new ReceiptsInfoFragment();
        receiptInfoFragment.setArguments(bundle);

        addFragment(receiptInfoFragment, Animation.SLIDE_FASTER);
    }

    @Override
    public void onReceiptAuthError() {
        Intent intent = new Intent();
        intent.putExtra("intent_receipt_auth_error_happen", true);
        // The auth error flag is returned with RESULT_OK, so the caller receives it as a normal
        // result.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onReceiptCanceled() {
        // With more than one entry, the top screen is popped back to the one below; with one entry
        // or none, the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
    }

    @Override
    public void onOrderAgainClickFromReceipts(int idOrder, int idVenue, OrderType.Type orderType) {
        // Venue and order type are stored right after the request is sent, and the LiveData
        // observer reads them when the answer arrives.
        showProgressOverlay(true);
        viewModelReordering.reordering(idOrder, orderType.getId());
        this.idVenue = idVenue;
        this.currentOrderType = orderType;
    }
}
