/*
 * Display data for a loyalty max-points card, with texts, accessibility descriptions and an
 * optional background filled in after construction.
 */
package com.dorrifen.menuwhite.models.loyalty

import android.graphics.drawable.Drawable

data class LoyaltyProgramMaxPoints(val isShown: Boolean) {
    /**
     * These vars sit outside the primary constructor, so equals, hashCode, copy and toString use
     * only isShown.
     */
    var title: String = ""
    var titleContentDescription: String? = ""
    var congratulationsDescription: String = ""
    var congratulationsDescriptionContentDescription: String? = ""
    var background: Drawable? = null
    var contentDescription: String? = ""
}
