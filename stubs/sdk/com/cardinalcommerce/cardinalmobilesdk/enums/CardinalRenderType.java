// Stand-in for the Cardinal Commerce mobile SDK's challenge render types (SDK not served).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalRenderType {
    OTP, SINGLE_SELECT, MULTI_SELECT, OOB, HTML
}
