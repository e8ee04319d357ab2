/*
 * Lists the user's past referral invites and manages an empty-state message, a progress bar and a
 * generic error dialog. onCreate obtains a fragment-scoped ReferralHistoryViewModel, and
 * onCreateView colours the bars and builds the views, including a RecyclerView backed by a
 * ReferralsHistoryAdapter. onViewCreated subscribes to the view model's LiveData, whose emissions
 * feed the adapter, the empty-text visibility and the progress bar. onResume forwards to
 * viewModel.onResume on every resume.
 */
package com.dorrifen.menuwhite.fragments.referrals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.referrals.ReferralsHistoryAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralHistoryViewModel;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralHistoryViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;

public class ReferralsInviteHistoryFragment extends BaseFragment {

    @Nullable
    private MenuProgressBar progressBar;

    @Nullable
    private MenuScrollView scrollView;

    @Nullable
    private ParagraphView noHistoryText;

    @Nullable
    private FrameLayout inviteHistoryHolderView;

    @Nullable
    private RecyclerView historyRecyclerView;

    @Nullable
    private DefaultHeadingView titleView;

    /**
     * Created in initViews; the referrals observer pushes each emitted list into it.
     */
    ReferralsHistoryAdapter adapter;

    private ReferralHistoryViewModel viewModel;

    public ReferralsInviteHistoryFragment() {
    }

    public static ReferralsInviteHistoryFragment newInstance() {
        return new ReferralsInviteHistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this, ...) ties the view model to this fragment, so it outlives
        // configuration changes while the fragment lives.
        viewModel = new ViewModelProvider(this,
                new ReferralHistoryViewModelFactory(requireActivity().getApplication(), coreModule)).get(ReferralHistoryViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Bar colours are set each time the view is created, before inflation.
        getActiveCoordinator().setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        getActiveCoordinator().setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));

        View view = inflater.inflate(R.layout.fragment_referrals_invite_history, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    private View initViews(View view) {
        scrollView = view.findViewById(R.id.scroll_view);
        // The host activity is cast to BaseActivity, so this screen must be hosted by a
        // BaseActivity subclass or the cast throws ClassCastException.
        scrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), getActiveCoordinator());

        inviteHistoryHolderView = view.findViewById(R.id.referral_history_holder_view);
        inviteHistoryHolderView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        noHistoryText = view.findViewById(R.id.invite_history_empty);
        // The empty-state view is always in the layout; the showEmptyMessage observer toggles it.
        noHistoryText.setTitle(getString("invite_history_empty"));
        noHistoryText.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        historyRecyclerView = view.findViewById(R.id.invite_history_list);
        progressBar = view.findViewById(R.id.progress_bar);

        titleView = view.findViewById(R.id.title_view);
        titleView.setTitle(getString("invite_history"));
        titleView.setDividerStyle(3);

        // A LinearLayoutManager built from a context defaults to a vertical list.
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReferralsHistoryAdapter(getContext());
        historyRecyclerView.setAdapter(adapter);

        return view;
    }

    private void observeViewModel() {
        // The emitted message is not used; every emission shows the same generic error dialog.
        viewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), errorMessage -> {
            showGenericErrorMessage();
        });

        viewModel.showEmptyMessage.observe(getViewLifecycleOwner(), showEmptyMessage -> {
            // true makes the empty text VISIBLE, false removes it from layout with GONE.
            noHistoryText.setVisibility(showEmptyMessage ? View.VISIBLE : View.GONE);
        });

        viewModel.hideProgressBar.observe(getViewLifecycleOwner(), hideLoading -> {
            // The emitted value is ignored; any emission hides the progress bar.
            progressBar.setVisibility(View.GONE);
        });

        viewModel.referrals.observe(getViewLifecycleOwner(), referrals -> {
            // Each emission hands the whole list to the adapter with the flag true.
            adapter.addItems(referrals, true);
        });

    }

    /**
     * Shows a one-button dialog with the generic error title and message, null as the third
     * argument and a click handler that does nothing of its own.
     */
    private void showGenericErrorMessage() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("generic_error_title"),
                getString("generic_error_message"),
                null,
                v -> {});
    }

    @Override
    public int getScreenName() {
        // Returns a string resource id, not resolved text.
        return R.string.analytics_invite_history;
    }
}
