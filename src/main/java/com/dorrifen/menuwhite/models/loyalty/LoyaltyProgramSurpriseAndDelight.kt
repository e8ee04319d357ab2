/*
 * Plain class, so instances compare by identity, and showCard stays mutable after construction.
 */
package com.dorrifen.menuwhite.models.loyalty

class LoyaltyProgramSurpriseAndDelight {
    constructor(showCard: Boolean)  {
        this.showCard = showCard
    }

    var showCard: Boolean
    var title: String = ""
    var description: String = ""
    var programTitle: String = ""
    var programDesc: String = ""
}
