/*
 * Runs a chain of asynchronous MenuCoreModule requests for the signed-in customer and reports the
 * outcome to an IHandleLoyalityAndPaymentsResponse. Each entry point asks for payment methods,
 * then delivery addresses, then the account vehicle, and starts each request from the callback of
 * the one before it. callUpdateAccount first sends the stored email and push-notification opt-in
 * flags. Each call ends in exactly one callback: payment methods on success, or onError when the
 * first request fails.
 */
package com.dorrifen.menuwhite.common

import android.content.Context

import com.android.volley.Response
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.GetCustomerDeliveryAddressesResponse
import com.dorrifen.sdk.utils.Preferences

class UpdateAccountHandler {

    companion object {

        /**
         * Sends the opt-in update and starts the chain at once. The update has no listeners, so
         * its result never reaches the callback and never holds back the chain.
         */
        fun callUpdateAccount(context: Context, coreModule: MenuCoreModule, iHandleLoyalityAndPaymentsResponse: IHandleLoyalityAndPaymentsResponse) {
            // The body carries only the two opt-in flags, read from Preferences when this call
            // runs.
            val body = UpdateAccountRequestBody.Builder()
                .setOptinStatusEmail(Preferences.getEmailOptInStatus(context))
                .setOptinStatusPn(Preferences.getPushNotificationOptInStatus(context))
                .build()
            coreModule.updateAccount(Preferences.getUserId(context), body, null, null)
            // Only a failure of this request reaches onError. The user id is read from Preferences
            // again for each request.
            coreModule.getPaymentMethodsAsync(Preferences.getUserId(context), Response.Listener { paymentMethods: GetPaymentMethodResponse ->
                coreModule.getCustomerDeliveryAddressesAsync(
                    Preferences.getUserId(context),
                    Response.Listener<GetCustomerDeliveryAddressesResponse> {
                        // The address response is ignored here. Reaching this step only starts the
                        // vehicle request.
                        coreModule.getCustomerAccountVehicleAsync(
                            Preferences.getUserId(context),
                            Response.Listener<GetCustomerAccountVehicleResponse> {
                                // The vehicle request ends the same way on success or failure: it
                                // passes on the payment methods captured from the first response.
                                iHandleLoyalityAndPaymentsResponse.loyaltyAndPaymentMethodsResponse(
                                    paymentMethods
                                )
                            },
                            Response.ErrorListener {
                                iHandleLoyalityAndPaymentsResponse.loyaltyAndPaymentMethodsResponse(
                                    paymentMethods
                                )
                            })
                    },
                    Response.ErrorListener {
                        // When the addresses fail, the vehicle request is skipped and the payment
                        // methods are delivered right away.
                        iHandleLoyalityAndPaymentsResponse.loyaltyAndPaymentMethodsResponse(
                            paymentMethods
                        )
                    })
            }) {
                // This block is the ErrorListener for getPaymentMethodsAsync, passed as Kotlin's
                // trailing lambda. No payment methods exist at this point to deliver.
                iHandleLoyalityAndPaymentsResponse.onError()
            }
        }

        /**
         * Runs the same chain as callUpdateAccount but sends no account update first.
         */
        fun callGetCustomerAccountVehicleAsync(context: Context, coreModule: MenuCoreModule, iHandleLoyalityAndPaymentsResponse: IHandleLoyalityAndPaymentsResponse) {
            coreModule.getPaymentMethodsAsync(Preferences.getUserId(context), Response.Listener { paymentMethods: GetPaymentMethodResponse ->
                coreModule.getCustomerDeliveryAddressesAsync(
                    Preferences.getUserId(context),
                    Response.Listener<GetCustomerDeliveryAddressesResponse> {
                        coreModule.getCustomerAccountVehicleAsync(
                            Preferences.getUserId(context),
                            Response.Listener<GetCustomerAccountVehicleResponse> {
                                iHandleLoyalityAndPaymentsResponse.loyaltyAndPaymentMethodsResponse(
                                    paymentMethods
                                )
                            },
                            Response.ErrorListener {
                                iHandleLoyalityAndPaymentsResponse.loyaltyAndPaymentMethodsResponse(
                                    paymentMethods
                                )
                            })
                    },
                    Response.ErrorListener {
                        iHandleLoyalityAndPaymentsResponse.loyaltyAndPaymentMethodsResponse(
                            paymentMethods
                        )
                    })
            }) {
                iHandleLoyalityAndPaymentsResponse.onError()
            }
        }
    }
}
