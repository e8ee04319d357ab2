/*
 * Declares a private file-level constant naming the verification flow extra.
 */
@file:JvmName("VerifyCustomerDataActivityKt")

package com.dorrifen.menuwhite.activities

private const val BUNDLE_VERIFICATION_FLOW = "BUNDLE_VERIFICATION_FLOW"
