// Stand-in for the Cardinal Commerce mobile SDK's validation outcome (SDK not served).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalActionCode {
    SUCCESS, NOACTION, FAILURE, CANCEL, ERROR, TIMEOUT
}
