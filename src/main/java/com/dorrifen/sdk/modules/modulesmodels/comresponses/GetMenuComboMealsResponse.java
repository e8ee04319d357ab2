/*
 * Wraps one menu combo meal from the key menu_combo_meal; the getter returns the nested data
 * object's value rather than this one's.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.items.MenuComboMeal;

public class GetMenuComboMealsResponse extends BaseResponse<GetMenuComboMealsResponse>{
    @SerializedName("menu_combo_meal")
    private MenuComboMeal menuComboMeal;

    public MenuComboMeal getMenuComboMeal() {
        return data.menuComboMeal;
    }
}
