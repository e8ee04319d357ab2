/*
 * Holds the two benefit kind names, Promotion and loyalty points, as string constants.
 */
package com.dorrifen.menuwhite.data;

public class BenefitTypes {
    public static final String PROMOTION = "Promotion";
    public static final String LOYALTY_POINTS = "LoyaltyPoints";
}
