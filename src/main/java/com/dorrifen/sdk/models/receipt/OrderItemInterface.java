/*
 * Common view of receipt lines, both parcelable and serializable; isDiscount separates discounts
 * from items and combos.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcelable;

import com.dorrifen.sdk.models.Images;

import java.io.Serializable;

public interface OrderItemInterface extends Parcelable, Serializable {

  int getQuantity();

  CharSequence getName();

  boolean isFullyRefunded();

  boolean isDiscount();

  int getSubtotal();

  Images getImage();

}
