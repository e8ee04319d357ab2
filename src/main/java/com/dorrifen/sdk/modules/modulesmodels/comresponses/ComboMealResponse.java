/*
 * Wraps one main combo item, read from the key main_combo_item on the nested data object; the
 * server date is taken from this outer response instead.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.MainComboItem;

import java.util.Date;

public class ComboMealResponse extends BaseResponse<ComboMealResponse> {

    @SerializedName("main_combo_item")
    private MainComboItem comboMeal;

    public MainComboItem getComboMeal() {
        return data.comboMeal;
    }

    public Date getServerDate() {
        return serverDate;
    }
}
