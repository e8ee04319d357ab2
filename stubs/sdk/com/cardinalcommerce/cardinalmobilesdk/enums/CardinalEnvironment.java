// Stand-in for the Cardinal Commerce mobile SDK's environment choice (SDK not served).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalEnvironment {
    STAGING
}
