/*
 * Wraps a list of delivery promises in a single value.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.DeliveryPromise

data class DeliveryPromiseData(val promises: List<DeliveryPromise>)
