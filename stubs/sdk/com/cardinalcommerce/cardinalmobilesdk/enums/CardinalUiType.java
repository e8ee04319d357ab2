// Stand-in for the Cardinal Commerce mobile SDK's challenge UI type (SDK not served).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalUiType {
    BOTH
}
