/*
 * Empty class whose Parcel constructor reads nothing and just delegates to the no-argument
 * constructor.
 */
package com.dorrifen.sdk.models.items

import android.os.Parcel

class BankedCurrency() {

    constructor(parcel: Parcel) : this()
}
