package com.dorrifen.menuwhite.models.loyalty

import java.util.ArrayList

/**
 * Configurations about the loyalty program card
 */
data class LoyaltyProgramCard(val isShown: Boolean) {

    /** 0 by default */
    var maxPoints: Int = 0

    /** 0 by default */
    var points: Int = 0

    /** false by default */
    var isRewardTierEnabled: Boolean = false

    /** list of reward tiers, empty by default */
    var rewardTiersList: List<Int> = ArrayList()

    /** false by default */
    var increasePointsTextSize: Boolean = false

    /** false by default */
    var increaseComponentHeight: Boolean = false

    /** false by default */
    var alignRewardIconAndText: Boolean = false

    /** should be an empty string by default */
    var contentDescription: String? = ""

    /** should be an empty string by default */
    var titleContentDescription: String? = ""

    /** false by default */
    var barCodeImage: Boolean = false

    /** false by default */
    var showHideUsePointsButton: Boolean = false

    /** should be an empty string by default */
    var useButtonContentDescription: String? = ""

    /** Greeting message, empty by default */
    var greetingMessage: String = ""

    /**
     * Defaults to an empty string like the other text fields; nothing in this class reads or
     * checks it, so it shows nothing on its own.
     */
    var usernameTest: String = ""
}
