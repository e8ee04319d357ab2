/*
 * Exposes working_dates as workingDays, read from the nested data object, whose field starts as an
 * empty list.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.AvailableDate

class WorkingDaysResponse : BaseResponse<WorkingDaysResponse>() {
    @SerializedName("working_dates")
    private var workingDaysValue: List<AvailableDate> = emptyList()
    val workingDays get() = data.workingDaysValue
}
