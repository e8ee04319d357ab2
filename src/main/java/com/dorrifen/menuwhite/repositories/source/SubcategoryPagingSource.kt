/*
 * Pages through a fixed list of subcategories, one per page, with the page key being the
 * subcategory's index as a string. Each load fetches the full subcategory by id from
 * MenuCoreModule, bridging the callback into a suspend function. Positions are counted from the
 * local list as menu items plus combo meals plus one extra slot per subcategory. load uses this
 * count to report itemsBefore and itemsAfter, so placeholders and jumps line up. getRefreshKey
 * maps an anchor position back to an index with the same count.
 */
package com.dorrifen.menuwhite.repositories.source

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.modules.MenuCoreModule
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SubcategoryPagingSource(
    private val coreModule: MenuCoreModule, private val menuId: Int,
    private val subcategories: List<Subcategory>
) : PagingSource<String, Subcategory>() {

    override fun getRefreshKey(state: PagingState<String, Subcategory>): String? {
        Log.d("Paging", "Refresh Key for anchor position: ${state.anchorPosition}")
        val anchorPosition = state.anchorPosition ?: return null
        var itemsCount = 0
        subcategories.forEachIndexed { index, subcategory ->
            // items of the subcategory plus one extra position
            val countOfItems =
                subcategory.menuItems.size + subcategory.menuComboMeals.size + 1
            // With counts 4 and 4, positions 0 to 3 map to key "0" and 4 to 7 to key "1", so
            // anchor 5 yields "1".
            if (itemsCount <= anchorPosition && anchorPosition < itemsCount + countOfItems) return index.toString()
            itemsCount += countOfItems
        }
        return null
    }

    override val jumpingSupported = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Subcategory> {
        // A null key, as on the first load, starts at the first subcategory.
        val page = if (params.key != null) params.key!!.toInt() else 0
        val subcategory = subcategories[page]
        return suspendCoroutine { continuation ->
            coreModule.getSubcategoryById(menuId, subcategory.categoryId, subcategory.id, {
                // The neighbouring keys come from where the returned subcategory's id sits in the
                // list, not from the requested key.
                val pageIndex = subcategories.indexOfFirst { subcategory -> subcategory.id == it.subcategory.id }
                val result =
                    LoadResult.Page(
                        data = listOf(it.subcategory),
                        prevKey = if (pageIndex <= 0) null else (pageIndex - 1).toString(),
                        nextKey = if (pageIndex >= subcategories.lastIndex) null else (pageIndex + 1).toString(),
                        itemsBefore = getItemsBefore(pageIndex),
                        itemsAfter = getItemsAfter(pageIndex)
                    )
                // This size is counted from the local list entry, not the fetched one, and is used
                // only for the log.
                val size = subcategory.menuItems.size + subcategory.menuComboMeals.size + 1
                Log.d("Paging", "Loaded date for key: $pageIndex, subcategory name: ${it.subcategory.name} with a count: $size")
                continuation.resume(result)
            }) { error ->
                continuation.resume(LoadResult.Error(error))
            }
            // This log runs once the request has been issued; the callbacks that resume the
            // coroutine may fire later.
            Log.d("Paging", "Start request for key: $page and subcategory name: ${subcategory.name}")
        }
    }

    private fun getItemsBefore(index: Int): Int {
        var result = 0
        // For index 2 with counts 4 and 3 in front, this sums to 7.
        for (i in 0 until index) {
            result +=
                subcategories[i].menuItems.size + subcategories[i].menuComboMeals.size + 1
        }
        return result
    }

    private fun getItemsAfter(index: Int): Int {
        var result = 0
        // For the last index the range is empty and the result is 0.
        for (i in index + 1..subcategories.lastIndex) {
            result +=
                subcategories[i].menuItems.size + subcategories[i].menuComboMeals.size + 1
        }
        return result
    }
}
