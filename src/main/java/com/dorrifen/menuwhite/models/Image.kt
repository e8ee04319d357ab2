/*
 * Pairs an asset resource key with an attribute id.
 */
package com.dorrifen.menuwhite.models

data class Image
    (
        val assetsResKey: String,
        val attrId: Int
)
