/*
 * Supports the permissions screen in two ways: it turns a paragraph into a Spannable whose terms
 * and privacy labels are bold and clickable, and it applies the user's opt-in choice. Each
 * clickable label opens SettingsActivity on its legal page. The opt-in step sends one status for
 * both push and email to the account, but only when the user is logged in. That status is reported
 * to the caller's callback in either case. No state is kept between calls beyond the injected core
 * module.
 */
package com.dorrifen.menuwhite.viewmodels.permissions

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.AndroidViewModel
import com.dorrifen.menuwhite.activities.SettingsActivity
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.views.CustomTypefaceSpan
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.sdk.models.OptinStatus
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.utils.Preferences

class PermissionsFragmentViewModel(
    application: Application,
    private val coreModule: MenuCoreModule
) : AndroidViewModel(application) {

    companion object {
        val EMPTY = ""
    }

    /**
     * Every launch from here sets the onboarding flag to true alongside the page key.
     */
    fun startLegal(legalPage: String, activityContext: Activity) {
        val intent = Intent(activityContext, SettingsActivity::class.java)
        intent.putExtra("settings_legal_pages", legalPage)
        intent.putExtra("settings_is_onboarding_legal_pages", true)
        activityContext.startActivity(intent)
    }

    /**
     * Returns true for an empty string or for a value made of just two double-quote characters.
     */
    fun isParagraphEmpty(paragraph: String): Boolean {
        return TextUtils.isEmpty(paragraph) || paragraph == "\"\""
    }

    fun getTermsAndPrivacyPolicy(
        activityContext: Activity,
        labelTermsAndConditions: String,
        labelAndStringInBodyParagraph: String,
        subParagraphText: String
    ): Spannable {

        // Only the first occurrence of each label is found, and both labels must occur in the
        // text, since indexOf returns -1 otherwise and setSpan rejects a negative start. Example:
        // in "See Terms and Privacy" with the label "Terms", the start is 4 and the span covers 4
        // to 9.
        val startIndexTerms = subParagraphText.indexOf(labelTermsAndConditions)
        val startIndexPrivacy = subParagraphText.indexOf(labelAndStringInBodyParagraph)

        val spannableString = SpannableString(subParagraphText)

        // Each range gets both a bold typeface span and a clickable span over the same start and
        // end.
        spannableString.setSpan(
            CustomTypefaceSpan(
                TypefaceProvider.getTypeFace(
                    activityContext,
                    Font.BODY_BOLD
                )
            ),
            startIndexTerms,
            startIndexTerms + labelTermsAndConditions.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            CustomTypefaceSpan(
                TypefaceProvider.getTypeFace(
                    activityContext,
                    Font.BODY_BOLD
                )
            ),
            startIndexPrivacy,
            startIndexPrivacy + labelAndStringInBodyParagraph.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Taps reach onClick only if the hosting TextView has a movement method such as
        // LinkMovementMethod.
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startLegal("settings_terms", activityContext)
                }

                // Because super is not called, the default underline and link colour are skipped,
                // so the label keeps the text colour and is marked only by the bold span.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            },
            startIndexTerms,
            startIndexTerms + labelTermsAndConditions.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startLegal("settings_privacy", activityContext)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            },
            startIndexPrivacy,
            startIndexPrivacy + labelAndStringInBodyParagraph.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    fun sendOptInStatus(pushNotificationStatus: OptinStatus, activityContext: Activity, optInCallback: OptInCallback) {
        val isLoggedIn = coreModule.isLoggedIn()
        val requestBody = UpdateAccountRequestBody.Builder()
            .setOptinStatusPn(pushNotificationStatus)
            .setOptinStatusEmail(pushNotificationStatus)
            .build()

        // Logged-out users get no server update, only the callback calls below.
        if (isLoggedIn) {
            coreModule.updateAccount(
                Preferences.getUserId(activityContext),
                requestBody,
                null,
                null
            )
        }

        // This is invoked whether or not an update was sent, and push and email receive the same
        // status.
        optInCallback.onPushNotificationOptIn(pushNotificationStatus)
        optInCallback.onEmailOptIn(pushNotificationStatus)
    }
}
