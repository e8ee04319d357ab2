package com.dorrifen.sdk.models.deliverypromise

/**
 * Customer details for a delivery promise
 *
 * @property phone Phone provided by the customer
 */
data class Customer(val phone: String?)
