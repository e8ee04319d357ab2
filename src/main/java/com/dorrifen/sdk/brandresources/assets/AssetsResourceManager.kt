/*
 * Holds one shared cache of AssetsResource entries keyed by internalName and resolves a key to a
 * path. updateCache replaces the whole cache, so before any update or after clearCacheMap, every
 * lookup misses.
 */
package com.dorrifen.sdk.brandresources.assets

import android.content.Context
import android.view.View

import com.dorrifen.sdk.data.local.AssetsResource

class AssetsResourceManager private constructor() {
    private val cacheMap = HashMap<String, AssetsResource>()

    fun getAsset(context: Context, key: String): String {
        val assetsResources = cacheMap[key]
        if (assetsResources != null) {
            // With an RTL configuration and path_rtl set, the RTL path is returned; if path_rtl is
            // null it falls back to path, as any LTR layout does.
            val layoutDirection: Int = context.resources.configuration.layoutDirection
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                val path_rtl = assetsResources.path_rtl
                if (path_rtl != null) {
                    return path_rtl
                }
            }
            return assetsResources.path
        }
        return ""
    }

    fun updateCache(vararg lists: List<AssetsResource>) {
        if (cacheMap.isNotEmpty()) {
            cacheMap.clear()
        }

        for (nextValue in lists) {
            for (item in nextValue) {
                // A later item with an internalName already seen overwrites the earlier one, so
                // with lists (a, b) an entry in b wins over a same-named entry in a.
                cacheMap[item.internalName] = item
            }
        }
    }

    fun clearCacheMap() {
        if (cacheMap.isNotEmpty()) {
            cacheMap.clear()
        }
    }

    companion object {
        const val INTERNAL_NAME = "internal_name"
        const val PATH = "path"
        const val PATH_RTL = "path_rtl"

        @Volatile
        private var assetsResourceManager: AssetsResourceManager? = null

        @Synchronized
        fun get(): AssetsResourceManager {
            return assetsResourceManager ?: AssetsResourceManager().also {
                assetsResourceManager = it
            }
        }
    }
}
