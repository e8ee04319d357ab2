/*
 * Carries an order's loyalty points spent and accrued, filled by Gson from the points_spent and
 * points_accrued JSON keys.
 */
package com.dorrifen.sdk.models.receipt;

import com.google.gson.annotations.SerializedName;

public class OrderLoyaltyInfo {

  @SerializedName("points_spent")
  int pointsSpent;
  @SerializedName("points_accrued")
  int pointsAccrued;

  public int getPointsSpent() {
    return pointsSpent;
  }

  public void setPointsSpent(int pointsSpent) {
    this.pointsSpent = pointsSpent;
  }

  public int getPointsAccrued() {
    return pointsAccrued;
  }

  public void setPointsAccrued(int pointsAccrued) {
    this.pointsAccrued = pointsAccrued;
  }
}
