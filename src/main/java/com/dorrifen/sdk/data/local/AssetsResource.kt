/*
 * Pairs an internal name with an asset path and an optional right-to-left path.
 */
package com.dorrifen.sdk.data.local

data class AssetsResource(val internalName: String, val path: String, val path_rtl: String? = "")
