// Stand-in for the Cardinal Commerce mobile SDK's challenge screen styling (SDK not served).
package com.cardinalcommerce.shared.userinterfaces;

public class UiCustomization {
}
