/*
 * Shows the user's referral code with controls to copy it to the clipboard, share it through the
 * system share sheet, and open the invite history. onCreate styles the bars through the active
 * coordinator and obtains a fragment-scoped ReferralCodeViewModel. onCreateView inflates and wires
 * the views and click listeners, and onViewCreated then subscribes to the view model's LiveData
 * before calling setupData. Each referralCode emission updates both the copy button's title and
 * the referralCode field, and shareCode reads that field when it builds its message. onResume
 * recolours the description and asks the view model for fresh body text.
 */
package com.dorrifen.menuwhite.fragments.referrals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.SettingsActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralCodeViewModel;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralCodeViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationSnackbarDefault;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.ReferralsCode;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class ReferralShareCodeFragment extends BaseFragment {
    @Nullable
    private MenuImageView referralImage;
    @Nullable
    private MenuButton referralCodeButton;
    @Nullable
    private DefaultHeadingView referralHeading;
    @Nullable
    private MenuButton shareCodeButton;
    @Nullable
    private MenuProgressBar progressBar;
    @Nullable
    private MenuTextView inviteHistory;
    @Nullable
    private NotificationSnackbarDefault notificationSnackbarDefault;
    @Nullable
    private MenuTextView shareCodeDescription;
    /**
     * Set by the referralCode observer; shareCode passes it as the "code" parameter, so it is null
     * until the view model has emitted a code.
     */
    @Nullable
    private String referralCode;

    /**
     * Scoped to this fragment through ViewModelProvider(this, ...), so the same instance is
     * returned across configuration changes while the fragment lives.
     */
    private ReferralCodeViewModel viewModel;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_referral_share_code, container, false);
        return initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bar styling runs in onCreate through the coordinator, before any view of this fragment
        // exists.
        getActiveCoordinator().setActionbarStyle(1);
        getActiveCoordinator().setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        getActiveCoordinator().setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        getActiveCoordinator().setToolbarDividerVisibility(View.GONE);

        // The factory receives the application, the coreModule inherited from BaseFragment and the
        // default font colour resolved from the current context.
        ViewModelProvider.Factory factory = new ReferralCodeViewModelFactory(requireActivity().getApplication(),
                coreModule, ResourceManager.getFontDefaultColor(requireContext()));
        viewModel = new ViewModelProvider(this, factory).get(ReferralCodeViewModel.class);

    }

    private View initView(View view) {
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        this.referralImage = view.findViewById(R.id.image_referral);
        this.referralHeading = view.findViewById(R.id.view_heading_referral);

        this.referralCodeButton = view.findViewById(R.id.copy_code_button);
        this.shareCodeButton = view.findViewById(R.id.share_code_button);
        this.shareCodeDescription = view.findViewById(R.id.share_code_text_view);
        this.inviteHistory = view.findViewById(R.id.invite_history_link);
        this.notificationSnackbarDefault = view.findViewById(R.id.notification_snackbar);
        this.progressBar = view.findViewById(R.id.progress_bar);

        View layout = view.findViewById(R.id.referral_share_code_layout);
        layout.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        // The title is set once here; the copy button's listener only makes the snackbar visible
        // and starts its fade.
        notificationSnackbarDefault.setNotificationTitle(getString("code_copied"));

        referralCodeButton.setButtonSecondary();
        referralCodeButton.setButtonTitleTextColor(ResourceManager.getFontDefaultColor(getContext()));

        referralImage.setImage(
                BrandResourceManager.get()
                        .getAsset(getContext(), "referral_instructions"),
                DrawablesUtil.getIllustrationReferralInstructions(getContext())
        );

        referralHeading.setDividerStyle(2);
        referralHeading.setHeadingGravity(Gravity.CENTER_HORIZONTAL);
        referralHeading.setTitleTextGravity(Gravity.CENTER_HORIZONTAL);

        shareCodeButton.setTitle(getString("share_referral_code"));

        inviteHistory.setText(getString("invite_history"));
        // LinkMovementMethod makes clickable spans in the text set by the bodyText observer
        // respond to taps.
        shareCodeDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // The copy happens before the event is logged, and only then is the snackbar shown and
        // faded out.
        referralCodeButton.setOnClickListener(v ->  {
            vibrateAndCopyOnCodeClick();
            viewModel.logCopyCodeEvent();
            notificationSnackbarDefault.setVisibility(View.VISIBLE);
            notificationSnackbarDefault.fadeoutNotification();
        });

        shareCodeButton.setOnClickListener(v -> {
            shareCode();
        });

        inviteHistory.setOnClickListener(v -> {
            referralCoordinator.onGoToInviteHistory();
        });

        return view;
    }

    /**
     * Builds an ACTION_SEND plain-text intent whose text is the "share_message" string filled with
     * brand_name, code and link parameters. The same text is also the chooser title, and the share
     * event is logged after the chooser is started.
     */
    private void shareCode() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sharingText = getString("share_message",
                new StringResourceParameter("brand_name", ResourceManager.getFollowAndShareName(getContext())),
                new StringResourceParameter("code", referralCode),
                new StringResourceParameter("link", ResourceManager.getShareMessageUrl(getContext())));

        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingText);
        // createChooser shows the system picker each time instead of sending the intent straight
        // to a default app.
        startActivity(Intent.createChooser(sendIntent, sharingText));
        viewModel.logShareCodeEvent();
    }

    /**
     * Vibrates for 100 ms, then copies the button's displayed title, which setReferralCode sets to
     * the code. If no clipboard service is returned, the method returns after vibrating and
     * nothing is copied.
     */
    private void vibrateAndCopyOnCodeClick() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100L);

        String text = referralCodeButton.getTitle().toString();

        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(null, text);
        if (clipboard == null) {
            return;
        }

        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The observers are registered first, so setupData's results reach views that are already
        // subscribed.
        observeViewModel();
        viewModel.setupData();
    }

    private void observeViewModel() {
        // Observers use the view lifecycle owner, so they stop receiving values once this
        // fragment's view is destroyed.
        viewModel.referralCode.observe(getViewLifecycleOwner(), referralCode -> {
            setReferralCode(referralCode);
            this.referralCode = referralCode.getReferralCode();
        });

        // The emitted value is ignored; any emission hides the progress bar.
        viewModel.hideProgressBar.observe(getViewLifecycleOwner(), hideLoading -> {
            progressBar.setVisibility(View.GONE);
        });

        viewModel.headingText.observe(getViewLifecycleOwner(), headingText -> {
            referralHeading.setTitle(headingText);
        });

        viewModel.bodyText.observe(getViewLifecycleOwner(), bodyText -> {
            shareCodeDescription.setText(bodyText);
        });

        // Any emission opens SettingsActivity with the "settings_legal_pages" extra set to
        // "settings_terms".
        viewModel.openTermsLink.observe(getViewLifecycleOwner(), openTermsLink -> {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("settings_legal_pages", "settings_terms");
            startActivity(intent);
        });
    }

    @Override
    public int getScreenName() {
        // Returns a string resource id, not resolved text.
        return R.string.analytics_referral_screen;
    }

    private void setReferralCode(@NonNull ReferralsCode referralsCode) {
        referralCodeButton.setTitle(referralsCode.getReferralCode());
    }

    /**
     * Applies the 60 variant of the default font colour to the description text.
     */
    private void updateText() {
        shareCodeDescription.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
    }

    /**
     * Runs on every resume, so returning from another screen, such as the terms page, recolours
     * the description and requests updated body text.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateText();
        viewModel.updateBodyText();
    }
}
