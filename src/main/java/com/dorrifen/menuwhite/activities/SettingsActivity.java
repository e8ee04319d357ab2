/*
 * Settings hub that picks its starting fragment from intent extras and resolves localized privacy
 * and terms links from config. It routes coordinator callbacks either to fragments pushed on its
 * stack or to system settings screens. onCreate loads the legal links before initViews, so the
 * legal-page launch path can pass them to its fragment. The account screen reports back through an
 * activity result launcher, and changes to the back stack tell the top fragment to refresh itself.
 */
package com.dorrifen.menuwhite.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.callbacks.UpdateViewCallback;
import com.dorrifen.menuwhite.coordinators.SettingsCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.feedback.GeneralFeedbackFragment;
import com.dorrifen.menuwhite.fragments.settingsfragments.DeleteAccountFragment;
import com.dorrifen.menuwhite.fragments.settingsfragments.FollowMenuFragment;
import com.dorrifen.menuwhite.fragments.settingsfragments.LegalFragment;
import com.dorrifen.menuwhite.fragments.settingsfragments.NotificationSettingsFragment;
import com.dorrifen.menuwhite.fragments.settingsfragments.SettingsFragment;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends BaseActivity implements SettingsCoordinator, LogoutCallback, FragmentManager.OnBackStackChangedListener {
	
	// ********************************************* //
	// ***************** CONSTANTS ***************** //
	// ********************************************* //
	
	public static final String BUNDLE_WEB_ADDRESS = "bundle_web_address";
	/**
	 * Argument keys read by LegalFragment; startLegalFragment fills all four.
	 */
	public static final String BUNDLE_WEB_BAR_TITLE = "bundle_web_bar_title";
	public static final String BUNDLE_WEB_BAR_DEFAULT_TITLE = "bundle_web_bar_default_title";
	public static final String BUNDLE_WEB_BAR_IS_LEGAL = "bundle_web_bar_is_legal";

	public static final String BUNDLE_PROFILE_TYPE = "bundle_profile_type";

	/**
	 * Each URL keeps its starting value unless the config holds an entry of the matching type.
	 */
	private String termsOfServiceUrl = "";
	private String privacyPolicyUrl;


	// ********************************************* //
	// **************** LIFE-CYCLE ***************** //
	// ********************************************* //

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the entry slide is in place as the activity is created.
		overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());

		super.onCreate(savedInstanceState);
		getLegalLinks();
		initViews(savedInstanceState);
	}

	@Override
	protected boolean checkPermissions() {
		// Launches made for onboarding legal pages return false here; every other launch defers to
		// the base check.
		if(getIntent().getBooleanExtra("settings_is_onboarding_legal_pages", false)) {
			return false;
		} else {
			return super.checkPermissions();
		}
	}

	private void getLegalLinks() {
		List<LegalSettings> legalSettings = ConfigUtils.getLegalSettings(this);

		// A null or empty config list becomes an empty list, so the loop does nothing and both
		// URLs stay as they were.
		if (CollectionUtils.isEmpty(legalSettings)) {
			legalSettings = new ArrayList<>();
		}
		// When several entries share a type, the last one in the list sets the URL.
		for (LegalSettings settings : legalSettings) {
			setLegalSettingsUrls(settings);
		}
	}


	private void setLegalSettingsUrls(LegalSettings settings) {
		// Any type other than these two is ignored.
		switch (settings.getType()) {
			case PRIVACY_POLICY:
				privacyPolicyUrl = getLegalSettingsUrl(settings);
				break;
			case TERMS_OF_SERVICE:
				termsOfServiceUrl = getLegalSettingsUrl(settings);
				break;
		}
	}

	private String getLegalSettingsUrl(LegalSettings legalSettings) {
		// Keyed by the device language code, for example "en" under an English locale.
		return legalSettings.getLink(Locale.getDefault().getLanguage());
	}

	/**
	 * Returns true only after it has pushed a legal fragment, which tells initViews to skip the
	 * default SettingsFragment. Key matching ignores case, and an unknown key returns false. Type
	 * and default title are passed as null.
	 */
	private boolean getAuthLegalIntentAndSetToBundle() {
		if (getIntent() != null && getIntent().hasExtra("settings_legal_pages")) {
			String legalPagesKey = getIntent().getStringExtra("settings_legal_pages");
			if (legalPagesKey.equalsIgnoreCase("settings_terms")) {
				startLegalFragment(termsOfServiceUrl, getString("terms_of_service"), null, null);
				return true;
			} else if (legalPagesKey.equalsIgnoreCase("settings_privacy")) {
				startLegalFragment(privacyPolicyUrl, getString("privacy_policy"), null, null);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered again on every resume.
		coreModule.setLogoutCallback(this);

		handleDeepLink();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// The starting fragment is chosen only on first creation, and the first matching extra in
		// this order wins. The delete-account branch needs the extra to be present and true. After
		// recreation the restored top fragment is refreshed instead.
		if (savedInstanceState == null) {
			if(getIntent() != null && getIntent().hasExtra("intent_follow_pages")) {
				replaceFragment(new FollowMenuFragment());
			} else if(getIntent() != null && getIntent().hasExtra("intent_settings_third_party_string")) {
				LegalFragment legalFragment = new LegalFragment();
				legalFragment.setArguments(getIntent().getBundleExtra("intent_settings_third_party_string"));
				replaceFragment(legalFragment);
			} else if(getIntent() != null && getIntent().hasExtra("intent_general_feedback")) {
				replaceFragment(new GeneralFeedbackFragment());
			} else if(getIntent() != null && getIntent().hasExtra("intent_settings_delete_account") &&
					getIntent().getBooleanExtra("intent_settings_delete_account", false)) {
				replaceFragment(new DeleteAccountFragment());
			} else if(!getAuthLegalIntentAndSetToBundle()) {
				// Otherwise start classic settings fragment
				replaceFragment(new SettingsFragment());
			}

		} else {
			onBackStackChanged();
		}

		setActionbarBack();
		setActionbarColor(ResourceManager.getBackgroundDefault(this));
	}


	// ********************************************* //
	// *************** FRAGMENTS ACTIONS ************* //
	// ********************************************* //

	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();

		// Show the "back" action button
		setActionbarBack();

		FragmentManager.BackStackEntry backStackEntry = null;
		Fragment lastFragment = null;

		//Make sure there is a replacement before fetching it
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// Index count - 1 is the most recent entry.
			backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		}

		//Fetch last fragment in stack only if replacement occurs
		if (backStackEntry != null) {
			// The lookup finds a fragment only if it was committed under a tag equal to the
			// entry's name.
			lastFragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
		}

		// instanceof is false for null, so an empty stack or a failed lookup skips the refresh.
		if (lastFragment instanceof UpdateViewCallback) {
			((UpdateViewCallback) lastFragment).onUpdateView();
		}
	}

	@Override
	protected void replaceFragment(BaseFragment fragment, com.dorrifen.menuwhite.views.Animation anim) {
		// Delegates unchanged to the base implementation.
		super.replaceFragment(fragment, anim);
	}


	// ********************************************* //
	// *************** SDK - CALLBACKS *************** //
	// ********************************************* //

	@Override
	public void logout() {
	}


	// ********************************************* //
	// ************ COORDINATOR ACTIONS ************ //
	// ********************************************* //

	@Override
	public void onGoToAccount() {
		Intent intent = new Intent(this, AuthActivity.class);
		AuthFlow.ACCOUNT.attachTo(intent);
		logoutLauncher.launch(intent);
	}


	/**
	 * Registered as a field initializer so that registration happens before the activity starts,
	 * which the Activity Result API requires. RESULT_OK finishes settings; any other result leaves
	 * it open.
	 */
	ActivityResultLauncher<Intent> logoutLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				// Log out: kill settings activity
				if (result.getResultCode() == Activity.RESULT_OK) {
					finish();
				}
			});

	@Override
	public void onGoToLocation() {
		// Location access is handled on the app info screen rather than in a fragment.
		MenuUtils.openAppInfo(this, getPackageName());
	}

	@Override
	public void onGoToNotification() {
		// Opens the system app-details page for this package, and NEW_TASK launches it in its own
		// task.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:"+getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onGoToNotificationSettings() {
		addFragment(new NotificationSettingsFragment(), Animation.SLIDE_FASTER);
	}

	@Override
	public void onGoToMenuOnSocialMedia() {
		addFragment(new FollowMenuFragment(), Animation.SLIDE_FASTER);
	}

	@Override
	public void onGoToLegalScreen(LegalSettings legalSettings) {
		// Link and title are resolved for the device language; the type and the default title are
		// forwarded as well.
		startLegalFragment(legalSettings.getLink(Locale.getDefault().getLanguage()), legalSettings.getTitle(Locale.getDefault().getLanguage()), legalSettings.getType(),legalSettings.getDefaultTitle());
	}

	@Override
	public void onGoToDeleteAccountScreen() {
		addFragment(new DeleteAccountFragment(), Animation.SLIDE_FASTER);
	}

	/**
	 * The first parameter carries whichever page URL the caller passes, including the privacy URL.
	 * The type is stored as a Serializable and is null on the auth legal path.
	 */
	private void startLegalFragment(String termsOfServiceUrl, String title, LegalSettings.Type type, String defaultTitle) {
		BaseFragment fragment = new LegalFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_WEB_ADDRESS, termsOfServiceUrl);
		bundle.putString(BUNDLE_WEB_BAR_TITLE, title);
		bundle.putSerializable(BUNDLE_WEB_BAR_IS_LEGAL, type);
		bundle.putString(BUNDLE_WEB_BAR_DEFAULT_TITLE, defaultTitle);
		fragment.setArguments(bundle);
		addFragment(fragment, Animation.SLIDE_FASTER);
	}

	@Override
	public void finish() {
		super.finish();

		// Applied after super.finish so the slide animation is used for the exit.
		overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
	}
}
