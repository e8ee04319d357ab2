/*
 * Adds no members and only names the LoyaltyModule contract under another type.
 */
package com.dorrifen.sdk.modules.loyalty

interface MenuLoyalty : LoyaltyModule {}
