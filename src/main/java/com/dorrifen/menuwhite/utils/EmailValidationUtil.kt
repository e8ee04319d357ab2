package com.dorrifen.menuwhite.utils

import android.util.Patterns
import com.dorrifen.sdk.resources.StringResourceManager

/**
 * Returns the error text for the email, or null when it is a valid address.
 */
fun validateEmail(email: String?, resources: StringResourceManager): String? {
    return when {
        // The blank check runs first, so an address of spaces alone gives field_required, not
        // wrong_email.
        email.isNullOrBlank() -> resources.getString("field_required")
        !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> resources.getString("wrong_email")
        else -> null
    }
}
