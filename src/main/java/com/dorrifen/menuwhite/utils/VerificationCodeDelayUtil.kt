/*
 * Keeps a growing wait between verification code requests in Preferences. saveVerificationAttempt
 * stores the current time and the next delay in seconds, the remaining-time function works out the
 * wait left, and the reset clears both values.
 */
package com.dorrifen.menuwhite.utils

import android.content.Context
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter
import com.dorrifen.sdk.utils.DateUtils
import com.dorrifen.sdk.utils.Preferences
import java.util.Date
import java.util.concurrent.TimeUnit

fun resetVerificationAttemptsTimer(context: Context) {
    Preferences.saveVerificationAttemptTime(context, -1)
    Preferences.saveVerificationAttemptDelay(context, 0)
}

fun saveVerificationAttempt(context: Context) {
    Preferences.saveVerificationAttemptTime(
        context, System.currentTimeMillis()
    )

    // The stored delay is read before it is overwritten, so successive attempts wait 30, 60, 120
    // and then 300 seconds.
    Preferences.saveVerificationAttemptDelay(context, getNextDelay(context))
}

private fun getNextDelay(context: Context): Int {
    // Any stored value other than 0, 30 or 60, including 300 itself, gives 300, so the delay stops
    // growing there.
    return when (getCurrentDelay(context)) {
        0 -> 30
        30 -> 60
        60 -> 120
        else -> 300
    }
}

private fun getCurrentDelay(context: Context): Int {
    return Preferences.getVerificationAttemptDelay(context)
}

fun getVerificationRemainingTimeString(remainingMillis: Long): String {
    val verificationCodeDelay =
        StringResourceParameter(
            "time",
            DateUtils.dateToMinutesSecondsString(Date(remainingMillis))
        )

    return StringResourceManager.get().getString("resend_code_in", verificationCodeDelay)
}

/**
 * The result is the stored time plus the delay, minus now. A 60 s delay saved 20 s ago gives
 * 40000. After a reset (-1 and 0), the result is far below zero.
 */
fun getVerificationAttemptRemainingMillis(context: Context): Long {
    return (Preferences.getVerificationAttemptTime(context)
            + TimeUnit.SECONDS.toMillis(
        Preferences.getVerificationAttemptDelay(context).toLong()
    )
            - System.currentTimeMillis())
}
