/*
 * Date string plus working flag; date_2 reparses the string on each read.
 */
package com.dorrifen.sdk.models

import com.dorrifen.sdk.utils.DateUtils
import java.util.Date

data class AvailableDate(
    val date: String,
    val working: Boolean
) {
    val date_2: Date
        get() = DateUtils.stringToDate(date)
}
