/*
 * Selects which verification flow an activity runs, carried in an Intent extra as the constant's
 * ordinal.
 */
package com.dorrifen.menuwhite.activities

import android.content.Intent

enum class VerificationFlow {
    EMAIL, PHONE;

    fun attachTo(intent: Intent) {
        intent.putExtra("BUNDLE_VERIFICATION_FLOW", ordinal)
    }

    companion object {
        @JvmStatic
        fun getFrom(intent: Intent): VerificationFlow? {
            // A missing extra reads as -1 and yields null.
            val intExtra = intent.getIntExtra("BUNDLE_VERIFICATION_FLOW", -1)
            if (intExtra > -1) {
                return values()[intExtra]
            }
            return null
        }
    }
}
