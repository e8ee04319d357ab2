/*
 * Callbacks that receive payment methods or a failure signal from UpdateAccountHandler's request
 * chain.
 */
package com.dorrifen.menuwhite.common

import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse

interface IHandleLoyalityAndPaymentsResponse {
    fun loyaltyAndPaymentMethodsResponse(paymentMethods: GetPaymentMethodResponse)
    fun onError()
    fun paymentMethodsAfterPasswordlessLogin(paymentMethods: GetPaymentMethodResponse)
}
