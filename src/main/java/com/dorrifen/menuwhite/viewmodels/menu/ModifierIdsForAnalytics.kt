/*
 * Maps a modifier to its id written as text, in the shape joinToString accepts as a transform.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import com.dorrifen.sdk.models.Modifier

internal object ModifierIdsForAnalytics : (Modifier) -> CharSequence {
    override fun invoke(it: Modifier): CharSequence {
        return it.id.toString()
    }
}
