/*
 * Runs customer email or phone verification. The Intent's flow picks the first fragment, and
 * coordinator callbacks push the code-entry fragments after it. An email-verification deep link
 * finishes the screen with a success toast. The edit_mode extra is read at each use and passed
 * into the phone fragments. It also decides whether the action bar stays visible over the
 * phone-number step.
 */
package com.dorrifen.menuwhite.activities

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dorrifen.menuwhite.coordinators.VerifyCoordinator
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.fragments.accountfragments.VerifyEmailCodeFragment
import com.dorrifen.menuwhite.fragments.accountfragments.VerifyEnterEmailFragment
import com.dorrifen.menuwhite.fragments.accountfragments.VerifyPhoneCodeFragment
import com.dorrifen.menuwhite.fragments.accountfragments.VerifyPhoneNumberFragment
import com.dorrifen.menuwhite.utils.DeepLinkUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.Animation
import com.dorrifen.menuwhite.views.custom.MenuToast

class VerifyCustomerDataActivity : BaseActivity(), VerifyCoordinator {

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(
            Animation.ACTIVITY_SLIDE.animationEnter, Animation.ACTIVITY_SLIDE.animationExit
        )
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        handleDeepLink()
    }

    override fun handleDeepLink() {
        val deepLink = DeepLinkUtils.getInstance()
        val deepLinkData = deepLink.getDeepLink()
        // Only VERIFY_EMAIL is handled here; null or any other type goes to the base handling.
        when (deepLinkData?.type) {
            DeepLinkUtils.Type.VERIFY_EMAIL -> startVerifyEmailUpdateDeeplink(
                deepLink
            ) { _ ->
                Utils.hideKeyboard(
                    this@VerifyCustomerDataActivity
                )
                MenuToast.LENGTH_SHORT.makeText(
                    this@VerifyCustomerDataActivity,
                    getString("email_changed"),
                    Gravity.BOTTOM,
                    ResourceManager.getSystemSuccess(this@VerifyCustomerDataActivity),
                )
                finish()
            }

            else -> super.handleDeepLink()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Runs on every onCreate, including after a restore, so the start fragment is replaced
        // each time.
        replaceFragment(initFragment)
        setupActionBar()
    }

    private val initFragment: BaseFragment
        get() {
            // Example: PHONE with edit_mode true gives a phone-number fragment in edit mode, while
            // EMAIL or a missing extra both start at email entry.
            return when (VerificationFlow.getFrom(intent)) {
                VerificationFlow.PHONE -> VerifyPhoneNumberFragment.newInstance(
                    intent.getBooleanExtra("edit_mode", false)
                )

                VerificationFlow.EMAIL -> VerifyEnterEmailFragment()
                null -> VerifyEnterEmailFragment()
            }
        }

    private fun setupActionBar() {
        setActionbarBack()
        setActionbarColor(ResourceManager.getBackgroundDefault(this))
        setStatusbarColor(ResourceManager.getBackgroundDefault(this))
        setActionbarStyle(1)
        setToolbarDividerVisibility(View.INVISIBLE)
    }

    override fun finish() {
        // Hides the keyboard before finishing, then applies the slide transition to the exit.
        Utils.hideKeyboard(this@VerifyCustomerDataActivity)
        super.finish()
        overridePendingTransition(
            Animation.ACTIVITY_SLIDE.animationEnter,
            Animation.ACTIVITY_SLIDE.animationExit
        )
    }

    override fun onBackStackChanged() {
        super.onBackStackChanged()
        // Reads the top back stack entry and looks up its fragment, using the entry name as the
        // tag.
        val entry =
            supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
        val fragmentInBackstack = supportFragmentManager.findFragmentByTag(entry.name)
        // Example: outside edit mode with the phone-number fragment on top, the action bar is
        // hidden; in edit mode, or with any other fragment on top, back is shown.
        if (intent.getBooleanExtra("edit_mode", false)
            || fragmentInBackstack !is VerifyPhoneNumberFragment
        ) {
            setActionbarBack()
        } else {
            hideActionBar()
        }
    }

    override fun goToVerifyEmailEnterCode(newUserEmail: String) {
        replaceFragment(VerifyEmailCodeFragment.newInstance(newUserEmail))
    }

    override fun goToVerifyPhoneEnterCode(phoneNumber: String) {
        // Forwards the same edit_mode flag so the code step matches the number step.
        replaceFragment(
            VerifyPhoneCodeFragment.newInstance(
                phoneNumber,
                intent.getBooleanExtra("edit_mode", false)
            )
        )
    }

    override fun onBackPress() {
        // Delegates to the activity's standard back handling.
        super.onBackPressed()
    }
}
