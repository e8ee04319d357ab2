package com.dorrifen.menuwhite.models.loyalty

/**
 * Configurations for the description about the loyalty program
 */
data class LoyaltyProgramDescription(val isShown: Boolean) {

    /**
     * Defaults to 0. It is a plain Int with no unit or range checked here, so whatever value is
     * set passes through unchanged to the code that reads it.
     */
    var marginTop: Int = 0

    /** false by default */
    var smallHeadingReward1Visibility: Boolean = false

    /** false by default */
    var smallHeadingReward2Visibility: Boolean = false

    /** false by default */
    var smallHeadingReward3Visibility: Boolean = false

    /** should be an empty string by default */
    var loyaltyProgramTitle: String? = ""

    /** should be an empty string by default */
    var loyaltyProgramDescription: String? = ""

    /** should be an empty string by default */
    var smallHeadingRewardView1Title: String = ""

    /** should be an empty string by default */
    var smallHeadingRewardView1Description: String = ""

    /** should be an empty string by default */
    var smallHeadingRewardView2Title: String = ""

    /** should be an empty string by default */
    var smallHeadingRewardView2Description: String = ""

    /** should be an empty string by default */
    var smallHeadingRewardView3Title: String = ""

    /** should be an empty string by default */
    var smallHeadingRewardView3Description: String = ""

    /** should be an empty string by default */
    var contentDescription: String? = ""

    /** should be an empty string by default */
    var titleContentDescription: String? = ""

    /** should be an empty string by default */
    var descContentDescription: String? = ""

}
