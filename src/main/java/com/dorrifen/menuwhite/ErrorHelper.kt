/*
 * Turns a Volley failure into a localized one-button alert dialog. handleError parses the response
 * body into an ErrorResponse with GsonRequest.buildErrorResponse and picks title and message
 * string keys from its code. It then passes the strings, a numeric code and the error id to
 * AlertDialogUtils.ONE_BUTTON.showAlertDialogOne. With no response body it falls back to the
 * generic strings and the HTTP status code. For code 1001, decideTitleContent and
 * decideMessageContent read infoMessage.body to choose between gift-card and payment-declined
 * texts. getCustomErrorCode and parseErrorResponse give callers the parsed code or response
 * without showing a dialog.
 */
package com.dorrifen.menuwhite

import android.content.Context
import android.view.View
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest
import com.dorrifen.sdk.resources.StringResourceManager

class ErrorHelper {

    companion object {
        private const val VALUE_0 = 0
        private const val TRANSBANK_FLAG = "TRANSBANK"
        private const val COLON = ":"
        /**
         * GIFT_CARD_FLAG is lowercase. The body checks use its uppercase form, while the when in
         * decideMessageContent compares it against an already lowercased body.
         */
        private const val GIFT_CARD_FLAG = "giftcard"
        private const val ERROR_CODE_1017 = 1017
        private const val ERROR_CODE_1014 = 1014
        private const val ERROR_CODE_1009 = 1009
        private const val ERROR_CODE_1008 = 1008
        private const val ERROR_CODE_1006 = 1006
        private const val ERROR_CODE_1004 = 1004
        private const val ERROR_CODE_1003 = 1003
        private const val ERROR_CODE_1002 = 1002
        private const val ERROR_CODE_1001 = 1001
        private const val ERROR_CODE_1000 = 1000
        private const val EMPTY = ""
        private const val ERROR_CODE_401 = 401
        private const val ERROR_CODE_MINUS_1001 = -1001
        const val TERMS_UPDATE_CODE = 1016

        @JvmStatic
        @JvmOverloads
        fun handleError(
            context: Context?,
            volleyError: VolleyError?,
            onOkClickListener: View.OnClickListener? = null
        ) {

            // Fetched before any branch because every path, including the fallback, reads strings
            // from it.
            val stringResourceManager = StringResourceManager.get()

            var localizedTitle: String = EMPTY
            var localizedMessage: String = EMPTY
            var currentLocaleErrorId: String = EMPTY
            // Starts as null and stays null for the -1001 branch, which never assigns it.
            var customErrorCode: Int? = null

            // Set only once the parsed-body branch has run, so the fallback below knows whether to
            // apply the generic texts.
            var isMessageTitleSet = false

            val networkResponse = volleyError?.networkResponse
            // A response body is required before parsing. A VolleyError without networkResponse,
            // or with null data, goes straight to the fallback.
            if (volleyError != null && networkResponse != null && networkResponse.data != null) {
                val errorResponse = GsonRequest.buildErrorResponse(networkResponse)

                // The error id is kept only when both data and errorId are non-null. Otherwise the
                // dialog gets EMPTY.
                currentLocaleErrorId = if(errorResponse.data == null || errorResponse.errorId == null) EMPTY else errorResponse.errorId

                // Branches on the code inside the parsed body, not on the HTTP status. Each known
                // branch records its own code as customErrorCode. For example, a body code of 1002
                // shows the bill_in_process strings with code 1002, while an unlisted body code on
                // a 500 response shows the generic strings with code 500.
                when (errorResponse.code) {
                    ERROR_CODE_1001 -> {
                        localizedTitle = decideTitleContent(stringResourceManager, errorResponse)
                        localizedMessage = decideMessageContent(stringResourceManager, errorResponse)
                        customErrorCode = ERROR_CODE_1001
                    }
                    ERROR_CODE_1000 -> {
                        // Uses the server's own infoMessage text verbatim, and an empty string
                        // where a part is absent.
                        localizedTitle = errorResponse.infoMessage?.title ?: ""
                        localizedMessage = errorResponse.infoMessage?.body ?: ""
                        customErrorCode = ERROR_CODE_1000
                    }
                    ERROR_CODE_1002 -> {
                        localizedTitle =
                            stringResourceManager.getString("bill_in_process_dialog_title")
                        localizedMessage =
                            stringResourceManager.getString("bill_in_process_dialog_message")
                        customErrorCode = ERROR_CODE_1002
                    }
                    ERROR_CODE_1003 -> {
                        localizedTitle =
                            stringResourceManager.getString("bill_modified_dialog_title")
                        localizedMessage =
                            stringResourceManager.getString("bill_modified_dialog_message")
                        customErrorCode = ERROR_CODE_1003
                    }
                    ERROR_CODE_1004 -> {
                        localizedTitle = stringResourceManager.getString("order_time_changed")
                        localizedMessage =
                            stringResourceManager.getString("order_time_changed_description")
                        customErrorCode = ERROR_CODE_1004
                    }
                    ERROR_CODE_1006 -> {
                        localizedTitle =
                            stringResourceManager.getString("order_time_changed_title")
                        localizedMessage =
                            stringResourceManager.getString("order_time_changed_message")
                        customErrorCode = ERROR_CODE_1006
                    }
                    ERROR_CODE_1008 -> {
                        localizedTitle =
                            stringResourceManager.getString("temporarily_unavailable")
                        localizedMessage =
                            stringResourceManager.getString("temporarily_unavailable_alert_order_message")
                        customErrorCode = ERROR_CODE_1008
                    }
                    ERROR_CODE_1009 -> {
                        // Only the message is set, so the title stays EMPTY for this code.
                        localizedMessage =
                            stringResourceManager.getString("already_left_feedback")
                        customErrorCode = ERROR_CODE_1009
                    }
                    ERROR_CODE_1014 -> {
                        localizedTitle =
                            stringResourceManager.getString("payment_already_added_title")
                        localizedMessage =
                            stringResourceManager.getString("payment_already_added_message")
                        customErrorCode = ERROR_CODE_1014
                    }
                    ERROR_CODE_1017 -> {
                        localizedTitle =
                            stringResourceManager.getString("reordering_failed_dialog_title")
                        localizedMessage =
                            stringResourceManager.getString("reordering_failed_dialog_description")
                        customErrorCode = ERROR_CODE_1017
                    }
                    // Matches 401 as a body code. An HTTP 401 whose body carries a different code
                    // falls through to the generic branch.
                    ERROR_CODE_401 -> {
                        localizedTitle = stringResourceManager.getString("logged_out_title")
                        localizedMessage =
                            stringResourceManager.getString("logged_out_message")
                        customErrorCode = ERROR_CODE_401
                    }
                    // No customErrorCode is assigned here, so the dialog receives null.
                    ERROR_CODE_MINUS_1001 -> {
                        localizedTitle =
                            stringResourceManager.getString("could_not_add_payment_method_dialog_title")
                        localizedMessage =
                            stringResourceManager.getString("could_not_add_payment_method_dialog_message")
                    }
                    else -> {
                        localizedTitle =
                            stringResourceManager.getString("generic_error_title")
                        localizedMessage =
                            stringResourceManager.getString("generic_error_message")
                        // The HTTP status code of the response stands in as the shown code for
                        // unrecognised body codes.
                        customErrorCode = networkResponse.statusCode
                    }
                }

                // Reached after every branch of the when, so the fallback below never overwrites
                // texts chosen from a parsed body.
                isMessageTitleSet = true
            }


            // Runs when volleyError is null, has no networkResponse, or has no body. The code is
            // then the HTTP status, or null if there was no response at all.
            if (!isMessageTitleSet) {
                localizedTitle = stringResourceManager.getString("generic_error_title")
                localizedMessage = stringResourceManager.getString("generic_error_message")
                customErrorCode = volleyError?.networkResponse?.statusCode
            }

            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                context,
                localizedTitle,
                localizedMessage,
                customErrorCode,
                currentLocaleErrorId,
                null,
                onOkClickListener
            )

        }

        /**
         * Returns 0 both when there is no body to parse and when the parsed code is null, so
         * callers cannot tell those cases apart.
         */
        @JvmStatic
        fun getCustomErrorCode(error: VolleyError): Int {
            val errorResponse = parseErrorResponse(error)
            return errorResponse?.code ?: VALUE_0
        }


        /**
         * Returns null rather than parsing when the response or its data is missing. Otherwise the
         * result is whatever buildErrorResponse produces.
         */
        fun parseErrorResponse(error: VolleyError): ErrorResponse? {
            val networkResponse = error.networkResponse
            return if (networkResponse?.data != null) {
                GsonRequest.buildErrorResponse(networkResponse)
            } else {
                null
            }
        }

        /**
         * The check is case-sensitive and prefix-only. A body such as "GIFTCARD: ..." selects the
         * insufficient-funds title, while a null body or any other text selects the declined
         * title.
         */
        private fun decideTitleContent(
            stringResourceManager: StringResourceManager,
            errorResponse: ErrorResponse
        ): String {
            val resourceKey =
                if (errorResponse.infoMessage?.body?.startsWith(GIFT_CARD_FLAG.uppercase()) == true) {
                    "insufficient_funds_dialog_title"
                } else {
                    "payment_method_declined_dialog_title"
                }

            return stringResourceManager.getString(resourceKey)
        }

        private fun decideMessageContent(
            stringResourceManager: StringResourceManager,
            errorResponse: ErrorResponse
        ): String {
            // A missing infoMessage or body becomes an empty string, which later lands in the else
            // branch.
            var errorBody: String = errorResponse.infoMessage?.body ?: ""

            // A body containing TRANSBANK_FLAG is cut at its first colon. For example,
            // "TRANSBANK_ERROR_3: detail" becomes "TRANSBANK_ERROR_3", which later matches
            // "transbank_error_3". The gift-card check runs only when TRANSBANK_FLAG is absent,
            // and it uses contains, unlike the startsWith test in decideTitleContent.
            errorBody = if (errorBody.contains(TRANSBANK_FLAG)) {
                errorBody.substring(0, errorBody.indexOf(COLON))
            } else {
                if (errorBody.contains(GIFT_CARD_FLAG.uppercase())) {
                    errorBody.substring(0, errorBody.indexOf(COLON))
                } else {
                    errorBody
                }

            }

            // Lowercasing and trimming make the match ignore case and surrounding spaces. Each
            // transbank key yields its own text, a blank line, and then the shared declined
            // message.
            return when (errorBody.lowercase().trim()) {
                "transbank_error_1" -> {
                    "${stringResourceManager.getString("transbank_error_1")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_2" -> {
                    "${stringResourceManager.getString("transbank_error_2")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_3" -> {
                    "${stringResourceManager.getString("transbank_error_3")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_4" -> {
                    "${stringResourceManager.getString("transbank_error_4")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_5" -> {
                    "${stringResourceManager.getString("transbank_error_5")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_6" -> {
                    "${stringResourceManager.getString("transbank_error_6")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_7" -> {
                    "${stringResourceManager.getString("transbank_error_7")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_8" -> {
                    "${stringResourceManager.getString("transbank_error_8")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_9" -> {
                    "${stringResourceManager.getString("transbank_error_9")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_10" -> {
                    "${stringResourceManager.getString("transbank_error_10")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_11" -> {
                    "${stringResourceManager.getString("transbank_error_11")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_96" -> {
                    "${stringResourceManager.getString("transbank_error_96")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_97" -> {
                    "${stringResourceManager.getString("transbank_error_97")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_98" -> {
                    "${stringResourceManager.getString("transbank_error_98")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                "transbank_error_99" -> {
                    "${stringResourceManager.getString("transbank_error_99")}\n\n${stringResourceManager.getString(
                        "payment_method_declined_dialog_message"
                    )}"
                }
                // Matches only when the trimmed, lowercased remainder is exactly "giftcard". For
                // example, "GIFTCARD: x" is cut to "GIFTCARD" and shows the insufficient-funds
                // description.
                GIFT_CARD_FLAG -> {
                    stringResourceManager.getString("insufficient_funds_description")
                }
                else -> {
                    // Covers unrecognised bodies, bodies with no cut applied, and the empty body.
                    stringResourceManager.getString("payment_method_declined_dialog_message")
                }
            }
        }
    }
}
