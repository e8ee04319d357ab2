/*
 * Gson-mapped request body holding a point id and a date string. The constructor sets only the id,
 * so inAdvanceDate stays null until setInAdvanceDate runs. With default Gson settings, a null
 * field is left out of the JSON.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class PickupTimeRequestBody extends RequestBody {
    @SerializedName("singular_point_id")
    private int singularPointId;
    /**
     * The date is kept as a plain string, and nothing here checks its format.
     */
    @SerializedName("in_advance_date")
    private String inAdvanceDate;

    public PickupTimeRequestBody(int singularPointId) {
        this.singularPointId = singularPointId;
    }

    public int getSingularPointId() {
        return singularPointId;
    }

    public void setSingularPointId(int singularPointId) {
        this.singularPointId = singularPointId;
    }

    public String getInAdvanceDate() {
        return inAdvanceDate;
    }

    public void setInAdvanceDate(String inAdvanceDate) {
        this.inAdvanceDate = inAdvanceDate;
    }
}
