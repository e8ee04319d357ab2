package com.dorrifen.menuwhite.utils

import android.util.Pair

/**
 * Convert a [List] of Pairs ([Pair]) into a [String]
 * @param pairs The Pairs to convert
 * @param keySeparator Used to separate the Pair.Key from the Pair.Value
 * @param pairSeparator Used to separate Pairs
 * @return the List as String
 */
fun pairListToString(
    pairs: List<Pair<String, String>>,
    keySeparator: String,
    pairSeparator: String
): String {
    // Pairs are joined as given; separators already inside keys or values are not escaped, e.g.
    // ("a","1"),("b","2") with "=" and "&" gives "a=1&b=2".
    return pairs.joinToString(
        separator = pairSeparator,
        transform = { "${it.first}$keySeparator${it.second}" }
    )
}
