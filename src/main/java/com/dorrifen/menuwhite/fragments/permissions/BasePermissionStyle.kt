package com.dorrifen.menuwhite.fragments.permissions

import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.resources.StringResourceManager

/**
 * Base class for PermissionStyle implementations.
 *
 * It takes care of providing a [StringResourceManager] and a [BrandResourceManager] instance.
 *
 */

open class BasePermissionStyle {
    companion object {
        /**
         * Returned by getters for texts or accessibility labels that a style does not supply.
         * Callers receive an empty string rather than null.
         */
        val EMPTY = ""
    }

    /**
     * Both managers are fetched once per style instance, when it is constructed. Subclasses share
     * them through these protected fields rather than looking them up in each getter.
     */
    protected val resources = StringResourceManager.get()
    protected val brandResourceManager = BrandResourceManager.get()
}
