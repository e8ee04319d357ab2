/*
 * Holds the Gson-mapped "enabled" flag, which defaults to false.
 */
package com.dorrifen.sdk.brandresources.enabledfeatures

import com.google.gson.annotations.SerializedName

class ExpandableGroupsEnabledFeature {
    @SerializedName("enabled")
    var isEnabled = false

}
