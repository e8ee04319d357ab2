/*
 * Shows a terms-update screen with a title, a paragraph, links to the terms of service and privacy
 * policy, an agree button and a delete-account link. Each tap goes to termsUpdateCoordinator.
 * Agreeing asks TermsUpdateViewModel to accept the update and then observes its termsAccepted
 * value, which sends the user on through onAcceptedPrivacyPolicy. The delete-account link is shown
 * only for logged-in users, and this is checked both when the view is built and on each resume.
 */
package com.dorrifen.menuwhite.fragments.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.TermsUpdateViewModel;
import com.dorrifen.menuwhite.viewmodels.TermsUpdateViewModelFactory;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;

public class TermsUpdateFragment extends BaseFragment {

    private MenuButton btnAccept;
    private MenuTextView tvDeleteAccount;
    private DefaultHeadingView tvTitle;
    private SimpleItemView tvDescription;
    private SimpleItemView tvTermsOfService;
    private SimpleItemView tvPrivacyPolicy;
    /**
     * Created in onCreate and scoped to this fragment, so it is ready before the agree button can
     * be tapped.
     */
    private TermsUpdateViewModel termsUpdateViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        termsUpdateViewModel = new ViewModelProvider(
                this,
                new TermsUpdateViewModelFactory(requireActivity().getApplication(), coreModule)
        ).get(TermsUpdateViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_terms_update, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks login on every resume, so the link hides or shows if login state changed while
        // the screen was in the background.
        tvDeleteAccount.setVisibility(coreModule.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private View initView(View view) {
        // The root uses the getBackgroundPoop color, while each row below is set to the default
        // background.
        view.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvTermsOfService = view.findViewById(R.id.tvTermsOfService);
        tvPrivacyPolicy = view.findViewById(R.id.tvPrivacyPolicy);
        btnAccept = view.findViewById(R.id.btnAccept);
        tvDeleteAccount = view.findViewById(R.id.tvDeleteAccount);

        tvTitle.setTitle(getString("terms_update_title"));
        tvTitle.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()));
        tvTitle.setDividerStyle(3);
        tvTitle.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTermsUpdateTitle());

        tvDescription.setTitle(getString("terms_update_paragraph"));
        tvDescription.setTitleStyle(7);
        tvDescription.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()));
        tvDescription.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTermsUpdateParagraph());

        tvTermsOfService.setTitle(getString("terms_of_service"));
        tvTermsOfService.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()));
        tvTermsOfService.setTitleStyle(13);
        // The lambda reads termsUpdateCoordinator at tap time, not when the listener is set; the
        // other click listeners here do the same.
        tvTermsOfService.setOnClickListener(v -> termsUpdateCoordinator.onGoToTermsOfService());
        tvTermsOfService.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTermsUpdateTermsOfServiceButton());

        tvPrivacyPolicy.setTitle(getString("privacy_policy"));
        tvPrivacyPolicy.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()));
        tvPrivacyPolicy.setTitleStyle(13);
        tvPrivacyPolicy.setOnClickListener(v -> termsUpdateCoordinator.onGoToPrivacyPolicy());
        tvPrivacyPolicy.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTermsUpdatePrivacyButton());

        btnAccept.setTitle(getString("i_agree"));
        btnAccept.setOnClickListener(v -> handleTermsAccept());
        btnAccept.setButtonContentDescription(AccessibilityHandler.get().getCallback().getAcceptUpdatedTerms());

        tvDeleteAccount.setText(getString("delete_account"));
        tvDeleteAccount.setBackgroundColor(ResourceManager.getBackgroundDefault(requireContext()));
        // Same check as in onResume, so the first frame already has the right visibility before
        // onResume runs.
        tvDeleteAccount.setVisibility(coreModule.isLoggedIn() ? View.VISIBLE : View.GONE);
        tvDeleteAccount.setOnClickListener(v -> termsUpdateCoordinator.onGoToDeleteAccount());
        tvDeleteAccount.setContentDescription(AccessibilityHandler.get().getCallback().getTermsUpdatePrivacyDeleteAccount());
        return view;
    }

    private void handleTermsAccept() {
        // The accept request goes out before observation starts; the observer is tied to the view
        // lifecycle owner, so it stops when the view is destroyed.
        termsUpdateViewModel.acceptTermsUpdate();
        observeTermsUpdateViewModel();
    }

    private void observeTermsUpdateViewModel() {
        // The emitted value is not inspected, so any emission, true or false, leads to
        // onAcceptedPrivacyPolicy.
        termsUpdateViewModel.termsAccepted.observe(getViewLifecycleOwner(), isTermsAccepted -> termsUpdateCoordinator.onAcceptedPrivacyPolicy());
    }
}
