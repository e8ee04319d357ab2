/*
 * Shows the user's receipts as a paged list that loads more pages as the user scrolls down.
 * onViewCreated resets the paging state, and getData fetches page one, builds the layout manager
 * and adapter, and records the last page number. The scroll listener calls handleScrollingUpdate,
 * which asks performPagination for the next page once the list nears its end, and each reply is
 * appended to the same adapter. The callbacks share pageNumber, pageNumberResponse, isLoading and
 * previousTotal, and these keep a new page from being requested while one is still unanswered.
 */
package com.dorrifen.menuwhite.fragments.receiptfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.ReceiptListAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;

public class ReceiptListFragment extends BaseFragment {
    private RecyclerView receiptList;
    private ParagraphView noReceiptsText;
    private MenuProgressBar progressBar;

    private ReceiptListAdapter receiptListAdapter;

    /**
     * pageNumber is the page last requested and pageNumberResponse is the page the server last
     * reported as current, so a mismatch means a request is pending.
     */
    private int pageNumber = 1;
    private int pageNumberResponse = 1;

    private LinearLayoutManager lm;

    /**
     * isLoading starts true, so no page is requested until the adapter's count grows past
     * previousTotal, the count recorded when the flag was last cleared. lastPage comes from the
     * first response.
     */
    private boolean isLoading = true;
    private int previousTotal = 0;
    private int lastPage = 0;

    public static ReceiptListFragment newInstance() {
        Bundle args = new Bundle();

        ReceiptListFragment fragment = new ReceiptListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_receipts_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_receipt_list, container, false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields outlive the view, so a recreated view starts paging from page one again.
        pageNumber = 1;
        pageNumberResponse = 1;
        isLoading = true;
        previousTotal = 0;
        getData(pageNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdateView();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        receiptCoordinator.setToolbarTitle(getString("my_orders"));
        receiptCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        receiptCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        receiptCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private View initView(View view) {
        receiptList = view.findViewById(R.id.receipts_list);
        noReceiptsText = view.findViewById(R.id.no_receipts_text);
        noReceiptsText.setTitle(getString("no_receipts"));
        progressBar = view.findViewById(R.id.progress_bar);

        view.findViewById(R.id.receipt_list_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        noReceiptsText.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        receiptList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrollingUpdate(dy);
            }
        });

        return view;
    }

    /**
     * lm is assigned in getData's success callback, so these reads depend on the first page having
     * arrived.
     */
    private void handleScrollingUpdate(int dy) {
            int visibleItemCount = lm.getChildCount();
            int totalItemCount = lm.getItemCount();
            int firstVisibleItem = lm.findFirstCompletelyVisibleItemPosition();

            if (dy > 0) //check for scroll down
            {
                // Once the adapter holds more items than previousTotal, the previous page has
                // landed: clear the flag and store the new count, e.g. 20 items after page one
                // against a previousTotal of 0.
                if (isLoading) {
                    if (totalItemCount > previousTotal) {
                        isLoading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires when the first fully visible position reaches the number of items not on
                // screen, e.g. with 20 items and 8 visible it fires at position 12. The last two
                // checks bound pageNumber by lastPage and wait for the previous reply.
                if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem) && pageNumber <= lastPage && pageNumberResponse == pageNumber) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Pre-increment so the field already holds the requested page, which keeps it
                    // different from pageNumberResponse until the reply comes.
                    performPagination(++pageNumber);
                    isLoading = true;
                }
            }
    }

    private void performPagination(int pageNumber) {
        coreModule.getOrdersReceiptsAsync(pageNumber, getOrdersReceiptsResponse -> {
            // Syncing pageNumberResponse with pageNumber re-enables the pagination guard in
            // handleScrollingUpdate. On failure pageNumber is set back to it so the page can be
            // requested again.
            pageNumberResponse = getOrdersReceiptsResponse.getCurrentPageNumber();

            receiptListAdapter.addItems(getOrdersReceiptsResponse.getReceipts());
            progressBar.setVisibility(View.GONE);
        }, error -> {
            // Rolling back realigns pageNumber with pageNumberResponse, and clearing isLoading
            // lets the next downward scroll retry the same page.
            ReceiptListFragment.this.pageNumber = pageNumberResponse;
            isLoading = false;
            if(getContext() == null) return;

            // A 401 status counts as an expired session, so the error handler gets a callback that
            // finishes the activity. Other errors pass null.
            boolean expiredSession = error != null && error.networkResponse != null && error.networkResponse.statusCode == 401;
            ErrorHelper.handleError(getContext(), error, expiredSession ? v -> receiptCoordinator.finishActivity() : null);
            progressBar.setVisibility(View.GONE);
        });
    }

    private void showTextIfListIsEmpty() {
        // Called only for the first page's result, so appended pages do not change this text.
        if(receiptListAdapter.getSize() < 1) noReceiptsText.setVisibility(View.VISIBLE);
    }

    private void getData(int pageNumber) {
        coreModule.getOrdersReceiptsAsync(pageNumber, getOrdersReceiptsResponse -> {
            if(getContext() == null) return;

            progressBar.setVisibility(View.GONE);
            lastPage = getOrdersReceiptsResponse.getLastPageNumber();
            pageNumberResponse = getOrdersReceiptsResponse.getCurrentPageNumber();

            // The layout manager and adapter are built only after the first page arrives and
            // replace any earlier ones, so lm and receiptListAdapter stay null until then.
            lm = new LinearLayoutManager(getContext());
            receiptList.setLayoutManager(lm);
            receiptListAdapter = new ReceiptListAdapter(getContext(), receiptCoordinator);
            receiptList.setItemAnimator(null);
            receiptList.setAdapter(receiptListAdapter);
            receiptListAdapter.addItems(getOrdersReceiptsResponse.getReceipts());
            showTextIfListIsEmpty();
        }, error -> {
            if(getContext() == null) return;

            boolean expiredSession = error != null && error.networkResponse != null && error.networkResponse.statusCode == 401;
            ErrorHelper.handleError(getContext(), error, expiredSession ? v -> receiptCoordinator.finishActivity() : null);
            progressBar.setVisibility(View.GONE);
        });
    }
}
