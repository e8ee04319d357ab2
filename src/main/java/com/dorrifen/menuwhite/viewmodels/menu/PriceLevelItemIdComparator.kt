/*
 * Orders PriceLevelItem entries by ascending id, using compareValues on the two ids.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import com.dorrifen.menuwhite.adapters.data.PriceLevelItem

class PriceLevelItemIdComparator : Comparator<PriceLevelItem> {
    override fun compare(o1: PriceLevelItem, o2: PriceLevelItem): Int {
        return compareValues(o1.id, o2.id)
    }
}
