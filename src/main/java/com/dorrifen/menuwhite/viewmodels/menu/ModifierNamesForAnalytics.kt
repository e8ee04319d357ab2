/*
 * Maps a modifier to its translated name, in the shape joinToString accepts as a transform.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import com.dorrifen.sdk.models.Modifier

internal object ModifierNamesForAnalytics : (Modifier) -> CharSequence {
    override fun invoke(it: Modifier): CharSequence {
        return it.translatedName
    }
}
