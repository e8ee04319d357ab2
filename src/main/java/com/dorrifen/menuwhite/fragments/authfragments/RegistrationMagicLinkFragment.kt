/*
 * Shows the screen telling the user that a sign-in link was emailed, and offers two ways on:
 * opening an installed mail app or entering a code by hand. onCreateView inflates the layout and
 * passes it to initView, which fills in texts, colours and the image and attaches both click
 * listeners. The heading reads the email from an AuthViewModel scoped to the activity, so the
 * address must already be stored there before this view is built. openEmail asks the package
 * manager which apps handle mailto and builds a chooser from their launch intents.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView
import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class RegistrationMagicLinkFragment : BaseFragment() {
    /**
     * Owned by the activity rather than this fragment, so it is the same instance other fragments
     * of the activity get, including the password screen. It is created lazily on first access,
     * which happens inside initView.
     */
    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(requireActivity(), AuthViewModelFactory()).get(
            AuthViewModel::class.java
        )
    }

    override fun getScreenName(): Int = R.string.analytics_empty_screen_name

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration_magic_link, container, false)
        return initView(view)
    }

    override fun onResume() {
        super.onResume()
        // Hides the soft keyboard whenever the window gains focus. It is set on every resume so it
        // applies each time the screen returns. Because it changes the activity's window, the mode
        // stays in force after leaving this screen until another screen sets its own.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun initView(view: View): View {
        activeCoordinator.setActionbarClose()
        view.findViewById<View>(R.id.root_layout).apply {
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        }
        view.findViewById<MenuImageView>(R.id.image_magic_link).apply {
            // The brand asset "magic_link" is passed together with a bundled large icon. setImage
            // decides which one is shown.
            setImage(
                BrandResourceManager.get().getAsset(context, "magic_link"),
                DrawablesUtil.iconLargeMagicLink(context)
            )
        }
        view.findViewById<LargeHeadingView>(R.id.view_heading_magic_link).apply {
            setTitle(getString("check_your_inbox"))
            // The current email is substituted into "auth_instruction" through the "email"
            // parameter.
            setDescription(getString("auth_instruction", StringResourceParameter("email", authViewModel.getEmail())))
        }
        view.findViewById<MenuTextView>(R.id.text_view_check_your_spam).text = getString("check_your_spam_folder")
        view.findViewById<MenuTextView>(R.id.text_view_open_email_app).apply {
            text = getString("open_email_app")
            setTextColor(ResourceManager.getAccentDefault(context))
            setOnClickListener { openEmail() }
        }
        view.findViewById<MenuTextView>(R.id.text_view_enter_code_manually).apply {
            text = getString("enter_code_manually")
            // Only asks the shared view model to move to code entry. This fragment does no
            // navigation itself.
            setOnClickListener { authViewModel.goToPasswordlessCode() }
        }
        return view
    }

    // The first mail app is the chooser target; the others are offered as initial intents.
    private fun openEmail() {
        // Used only to find which activities can handle email. This intent is never started.
        val emailIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
        val pm = requireContext().packageManager
        val resInfo = pm.queryIntentActivities(emailIntent, 0)
        // With no matching app nothing is started, and the tap has no visible effect.
        if (resInfo.isNotEmpty()) {
            val packageName = resInfo[0].activityInfo.packageName
            // Apps are opened through their launcher intents, not through mailto, so each app
            // opens at its main screen rather than at a compose window.
            val intent = pm.getLaunchIntentForPackage(packageName)
            val openEmailApp = Intent.createChooser(intent, getString("open_email_app"))
            val intentList = ArrayList<LabeledIntent>()
            // Starts at 1 because index 0 is already the chooser's target. For example, with three
            // mail apps, one is the target and two become LabeledIntent extras, each carrying the
            // app's loaded label and its resolve icon.
            for (i in 1 until resInfo.size) {
                val emailInfo = resInfo[i]
                val emailPackageName = emailInfo.activityInfo.packageName
                intentList.add(LabeledIntent(pm.getLaunchIntentForPackage(emailPackageName), emailPackageName, emailInfo.loadLabel(pm), emailInfo.icon))
            }
            openEmailApp.apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
                startActivity(this)
            }
        }
    }
}
