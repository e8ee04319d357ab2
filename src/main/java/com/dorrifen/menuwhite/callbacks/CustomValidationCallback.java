/*
 * Lets a caller ask an implementer whether its current state is valid.
 */
package com.dorrifen.menuwhite.callbacks;

public interface CustomValidationCallback {
    boolean isValid();
}
