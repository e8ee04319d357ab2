/*
 * Holds the values describing one web-based payment attempt: request code, payment method,
 * approval URL, 3-D Secure flag, total, params and processor type id. They are set once through
 * the constructor and read back through getters, and the class itself offers no way to change them
 * afterwards.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.PaymentMethod;

/**
 * This class wraps data for the web enabled {@link PaymentMethod}
 */
public class WebPaymentMethodData {
    private int requestCode;
    private PaymentMethod paymentMethod;
    private String approvalUrl;
    private boolean isThreeDSecure;
    private double total;
    private String params;
    private int paymentProcessorTypeId;

    /**
     * Stores each argument exactly as given, with no checks, so null references and any total or
     * id values pass through unchanged to the getters.
     */
    public WebPaymentMethodData(
            int requestCode,
            PaymentMethod paymentMethod,
            String approvalUrl,
            boolean isThreeDSecure,
            double total,
            String params,
            int paymentProcessorTypeId) {
        this.requestCode = requestCode;
        this.paymentMethod = paymentMethod;
        this.approvalUrl = approvalUrl;
        this.isThreeDSecure = isThreeDSecure;
        this.total = total;
        this.params = params;
        this.paymentProcessorTypeId = paymentProcessorTypeId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getApprovalUrl() {
        return approvalUrl;
    }

    public boolean isThreeDSecure() {
        return isThreeDSecure;
    }

    public double getTotal() {
        return total;
    }

    public String getParams() {
        return params;
    }

    public int getPaymentProcessorTypeId() {
        return paymentProcessorTypeId;
    }
}
