/*
 * Abstract contract for a section that exposes links and a localized about name.
 */
package com.dorrifen.sdk.brandresources.customsection

abstract class CustomSection {
    abstract val links: List<Link>
    abstract fun getAboutName(localization: String, hasBranding: Boolean): String
}
