/*
 * Evaluates discount conditions against the brand, venue, order type, cart amount and order
 * history, and formats discount values for display. A condition is matched by its one-based type
 * id against the ordinal of DiscountCondition.Type, and the lookup helpers return the first
 * condition of a type or null. Availability checks combine the brand's order types from
 * MenuCoreModule with a discount's order-type condition. updateDiscountConditions marks each
 * checked condition as fulfilled or not and reorders the caller's list so unfulfilled ones come
 * first. getDiscountItemForSubsidy builds one amount condition from a foodspot's minimum order and
 * evaluates it against the cart subtotal through that same path.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.sdk.models.ChannelType;
import com.dorrifen.sdk.models.ConditionProperties;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.ReductionLevel;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DiscountUtils {
  /**
   * Whole numbers print without decimals and other values print with two decimals. For example,
   * 15.0 gives "15" and 12.5 gives "12.50". Both use the default locale, so the decimal separator
   * can differ.
   */
  public static String getPercentValueString(float percentValue) {
    if (percentValue % 1 == 0) {
      return String.format("%d", (int) percentValue);
    } else {
      return String.format("%.2f", percentValue);
    }
  }

  public static boolean isDineInAvailable(Discount discount) {
    // Dine-in counts as available when either the regular or the quick-service dine-in type
    // matches.
    return isOrderTypeAvailable(discount, OrderType.Type.DINEIN, OrderType.Type.DINEIN_QS);
  }

  public static boolean isCurbsideAvailable(Discount discount) {
    return isOrderTypeAvailable(discount, OrderType.Type.CURBSIDE);
  }

  public static boolean isTakeoutAvailable(Discount discount) {
    return isOrderTypeAvailable(discount, OrderType.Type.TAKEOUT);
  }

  public static boolean isTakeoutCurbsideAvailable(Discount discount) {
    return isOrderTypeAvailable(discount, OrderType.Type.TAKEOUT, OrderType.Type.CURBSIDE);
  }

  public static boolean isDeliveryAvailable(Discount discount) {
    return isOrderTypeAvailable(discount, OrderType.Type.DELIVERY);
  }

  /**
   * A type passes only if the brand offers at least one of the requested types. If the discount
   * has an order-type condition, that condition must also list one of them. A null discount, or
   * one without such a condition, adds no restriction.
   */
  public static boolean isOrderTypeAvailable(Discount discount, OrderType.Type... orderTypes) {
    OrderType.Type[] menuOrderTypes = MenuCoreModule.get().getBrandOrderTypes();

    // With no brand order types configured, nothing is available, whatever the discount says.
    if (menuOrderTypes == null || menuOrderTypes.length == 0) {
      return false;
    }
    boolean isVenueAvailable =
        DiscountUtils.containsCommonOrderTypes(menuOrderTypes, orderTypes);

    boolean isDiscountAvailable = true;
    if (discount != null && isDiscountOrderTypeCondition(discount.getDiscountConditions())) {
      isDiscountAvailable =
          DiscountUtils.containsCommonOrderTypes(getDiscountOrderTypeCondition(discount.getDiscountConditions()).getProperties().getOrderTypes(), orderTypes);
    }

    return isVenueAvailable && isDiscountAvailable;
  }

  /**
   * A discount without an order-count condition always passes. Otherwise the first such condition
   * compares the given count with its own count and operator. For example, count 0 with "=" passes
   * only when ordersCount is 0.
   */
  public static boolean isOrderCountConditionFulfilled(Discount discount, long ordersCount) {
    DiscountCondition discountCondition =
        getDiscountOrderCountCondition(discount.getDiscountConditions());
    if (discountCondition != null) {
      return compare(
          ordersCount,
          discountCondition.getProperties().getOrderCount(),
          discountCondition.getProperties().getCompareOperator());
    } else {
      return true;
    }
  }

  public static boolean isAllowedForOrderingFlow(Discount discount) {
      return discount.isChannelEnabled(ChannelType.MOBILE_DISCOUNT);
  }

  /**
   * Venue restrictions apply only when the caller asks for them and the menu runs a loyalty
   * program. In every other case the discount is allowed.
   */
  public static boolean isAllowedForCurrentVenue(Discount discount, boolean shouldCheckVenue) {
    if (!shouldCheckVenue) {
      return true;
    }

    if (!MenuCoreModule.get().isMenuLoyaltyProgram()) {
      return true;
    }

    List<DiscountCondition> discountConditions = discount.getDiscountConditions();
    // The last venue id checked decides: a match allows, a mismatch disallows
    boolean isAllowed = true;
    for (DiscountCondition discountCondition : discountConditions) {
      // Type ids are one-based, so id 1 maps to ordinal 0 of the enum. The same offset is used in
      // every condition match in this class.
      if (discountCondition.getTypeId() - 1
          == DiscountCondition.Type.SPECIFIC_VENUE.ordinal()) {
        int[] venueIds = discountCondition.getProperties().getVenueIds();
        // An empty venue id array leaves isAllowed unchanged from the earlier conditions.
        for (int venueId : venueIds) {
          if (venueId == MenuCoreModule.get().getCurrentVenue().getId()) {
            isAllowed = true;
            break;
          }
          isAllowed = false;
        }
      }
    }
    return isAllowed;
  }

  /**
   * Joins the display names of the order types in the discount's order-type condition with a
   * middle dot, as in "A · B". It returns an empty string when there is no such condition or when
   * the condition lists no types.
   */
  public static String getAvailableOrderTypes(Context context, Discount discount) {
    StringBuilder orderTypes = new StringBuilder();
    DiscountCondition finalDiscountOrderTypeCondition =
        DiscountUtils.getDiscountOrderTypeCondition(discount.getDiscountConditions());
    if (finalDiscountOrderTypeCondition == null) {
      return "";
    }
    OrderType.Type[] availableOrderTypes =
        finalDiscountOrderTypeCondition.getProperties().getOrderTypes();

    if (availableOrderTypes == null || availableOrderTypes.length == 0) {
      return "";
    }

    for (int i = 0; i < availableOrderTypes.length; i++) {
      orderTypes.append(OrderTypeEnum.getTypeByEnum(availableOrderTypes[i]).getName());
      if (i != availableOrderTypes.length - 1) {
        orderTypes.append(" \u00B7 ");
      }
    }
    return orderTypes.toString();
  }

  /**
   * With no order-type condition, every order type except FOODSPOT is returned. Otherwise the
   * condition's own array is returned as is.
   */
  public static OrderType.Type[] getAvailableOrderTypes(Discount discount) {
    DiscountCondition discountOrderTypeCondition = DiscountUtils.getDiscountOrderTypeCondition(discount.getDiscountConditions());
    if (discountOrderTypeCondition == null) {
      List<OrderType.Type> orderTypesList = new ArrayList<OrderType.Type>(Arrays.asList(OrderType.Type.values()));
      orderTypesList.remove(OrderType.Type.FOODSPOT);
      return orderTypesList.toArray(new OrderType.Type[0]);
    }
    return DiscountUtils.getDiscountOrderTypeCondition(discount.getDiscountConditions()).getProperties().getOrderTypes();
  }

  /**
   * True when at least one element of orderTypes also appears in typesToCheck.
   */
  private static boolean containsCommonOrderTypes(OrderType.Type[] orderTypes, OrderType.Type[] typesToCheck) {
    List<OrderType.Type> list = Arrays.asList(typesToCheck);
    return Arrays
        .stream(orderTypes)
        .filter(list::contains)
        .collect(Collectors.toList())
        .size() > 0;
  }

  /**
   * Returns false for a null list, so callers can test before calling
   * getDiscountOrderTypeCondition.
   */
  public static boolean isDiscountOrderTypeCondition(List<DiscountCondition> discountConditions) {
    return discountConditions != null && discountConditions.stream()
        .anyMatch(
            discountCondition ->
                discountCondition.getTypeId() - 1
                    == DiscountCondition.Type.SPECIFIC_ORDER_TYPE.ordinal());
  }

  /**
   * Returns the first SPECIFIC_ORDER_TYPE condition. It returns null when the list is null or
   * holds none, and any later conditions of that type are ignored.
   */
  public static DiscountCondition getDiscountOrderTypeCondition(
      List<DiscountCondition> discountConditions) {
    DiscountCondition orderTypeCondition = null;

    if (discountConditions != null) {
      orderTypeCondition =
          discountConditions.stream()
              .filter(
                  discountCondition ->
                      discountCondition.getTypeId() - 1
                          == DiscountCondition.Type.SPECIFIC_ORDER_TYPE.ordinal())
              .findFirst()
              .orElse(null);
    }

    return orderTypeCondition;
  }

  /**
   * A null discount, or one without a venue condition, is available everywhere. Otherwise venueId
   * must appear in the first venue condition's properties.
   */
  public static boolean isDiscountAvailableForVenue(Discount discount, int venueId) {
    if (discount == null || !isDiscountSpecificVenueCondition(discount.getDiscountConditions()))
      return true;
    return containsVenue(
        getDiscountSpecificVenueCondition(discount.getDiscountConditions())
            .getProperties()
            .getVenueIds(),
        venueId);
  }

  public static boolean isDiscountSpecificVenueCondition(
      List<DiscountCondition> discountConditions) {
    return discountConditions != null && discountConditions.stream()
        .anyMatch(
            discountCondition ->
                discountCondition.getTypeId() - 1
                    == DiscountCondition.Type.SPECIFIC_VENUE.ordinal());
  }

  /**
   * Returns the first SPECIFIC_VENUE condition, or null when the list is null or holds none.
   */
  public static DiscountCondition getDiscountSpecificVenueCondition(
      List<DiscountCondition> discountConditions) {
    DiscountCondition orderTypeCondition = null;

    if (discountConditions != null) {
      orderTypeCondition =
          discountConditions.stream()
              .filter(
                  discountCondition ->
                      discountCondition.getTypeId() - 1
                          == DiscountCondition.Type.SPECIFIC_VENUE.ordinal())
              .findFirst()
              .orElse(null);
    }

    return orderTypeCondition;
  }

  private static boolean containsVenue(int[] venueIds, int venueId) {
    return Arrays.stream(venueIds).anyMatch(id -> id == venueId);
  }

  public static boolean isDiscountAmountCondition(List<DiscountCondition> discountConditions) {
    return discountConditions != null && discountConditions.stream()
        .anyMatch(
            discountCondition ->
                discountCondition.getTypeId() - 1
                    == DiscountCondition.Type.CERTAIN_AMOUNT.ordinal());
  }

  /**
   * Unlike the other getters, this one streams the list without a null check, so it expects a
   * non-null list.
   */
  public static DiscountCondition getDiscountAmountCondition(
      List<DiscountCondition> discountConditions) {
    return discountConditions.stream()
        .filter(
            discountCondition ->
                discountCondition.getTypeId() - 1
                    == DiscountCondition.Type.CERTAIN_AMOUNT.ordinal())
        .findFirst()
        .orElse(null);
  }

  /**
   * Matches only the first-order form of an order-count condition, meaning a count of 0 compared
   * with "=". Order-count conditions with any other count or operator do not count here.
   */
  public static boolean isDiscountFirstOrder(List<DiscountCondition> discountConditions) {
    return discountConditions.stream()
        .anyMatch(
            discountCondition ->
                discountCondition.getTypeId() - 1
                        == DiscountCondition.Type.ORDER_COUNT.ordinal()
                    && discountCondition.getProperties().getOrderCount() == 0
                    && discountCondition.getProperties().getCompareOperator().equals("="));
  }

  /**
   * Returns the first condition that has the order-count type with count 0 and operator "=". It
   * uses the same test as isDiscountFirstOrder.
   */
  public static DiscountCondition getDiscountFirstOrderCondition(
      List<DiscountCondition> discountConditions) {
    return discountConditions.stream()
        .filter(
            discountCondition ->
                discountCondition.getTypeId() - 1
                    == DiscountCondition.Type.ORDER_COUNT.ordinal())
        .filter(discountCondition -> discountCondition.getProperties().getOrderCount() == 0)
        .filter(discountCondition -> discountCondition.getProperties().getCompareOperator().equals("="))
        .findFirst()
        .orElse(null);
  }

  /**
   * Returns the first ORDER_COUNT condition of any count or operator. This lookup backs
   * isOrderCountConditionFulfilled.
   */
  public static DiscountCondition getDiscountOrderCountCondition(
      List<DiscountCondition> discountConditions) {
    DiscountCondition orderTypeCondition = null;

    if (discountConditions != null) {
      orderTypeCondition =
          discountConditions.stream()
              .filter(
                  discountCondition ->
                      discountCondition.getTypeId() - 1
                          == DiscountCondition.Type.ORDER_COUNT.ordinal())
              .findFirst()
              .orElse(null);
    }

    return orderTypeCondition;
  }

  /**
   * Outside a loyalty program this returns an empty string. Inside one, it returns null when the
   * reduction type is missing or unhandled. Otherwise it builds a localized text from the
   * reduction type.
   */
  public static String getDiscountReductionInfo(DiscountItem discountItem) {
    if (MenuCoreModule.get().isMenuLoyaltyProgram()) {
      if (discountItem.getReductionType() == null) {
        return null;
      }
      switch (discountItem.getReductionType()) {
        case PERCENTAGE:
          // A percentage of 10 is first formatted as a percentage resource string and then wrapped
          // in the "off" resource.
          return getDiscountOffValue(
              getPercentageString(discountItem.getReductionPercentage()));
        case SET_PRICE:
          // A set price of zero shows the localized free label instead of a zero currency amount.
          if (discountItem.getMinimalPrice() == 0) {
            return StringResourceManager.get().getString("price_free");
          } else {
            return CurrencyUtils.getFormattedLocalizedCurrency(
                discountItem.getMinimalPrice());
          }
        case AMOUNT:
          return getDiscountOffValue(
              CurrencyUtils.getFormattedLocalizedCurrency(
                  discountItem.getReductionAmount()));
        default:
          return null;
      }
    }
    return "";
  }

  /**
   * Puts the formatted number into the percentage_value parameter of the product_percentage_value
   * resource.
   */
  public static String getPercentageString(float percentage) {
    StringResourceParameter parameter =
        new StringResourceParameter(
            "percentage_value", DiscountUtils.getPercentValueString(percentage));
    return StringResourceManager.get().getString("product_percentage_value", parameter);
  }

  public static String getDiscountOffValue(String percentageString) {
    return StringResourceManager.get().getString("product_discount_value_off", new StringResourceParameter("discount_value", percentageString));
  }

  /**
   * Rebuilds the caller's list in place, so the list must support clear and addAll. Only
   * conditions classified by the four checks are added back. Other condition types, and any later
   * duplicates of a checked type, are dropped. Order-count conditions stay only in the first-order
   * form. A null or empty list is left as it is.
   */
  public static void updateDiscountConditions(List<DiscountCondition> discountConditions, int venueId, OrderType.Type orderType, float amount, long ordersCount) {
    if (!CollectionUtils.isEmpty(discountConditions)) {
      List<DiscountCondition> unfulfilledConditions = new ArrayList<>();
      List<DiscountCondition> fulfilledConditions = new ArrayList<>();

      // Each group keeps the check order: venue, amount, order type, then order count. All
      // unfulfilled conditions come before all fulfilled ones.
      checkSpecificVenueCondition(discountConditions, venueId, unfulfilledConditions, fulfilledConditions);
      checkSpecificAmountCondition(discountConditions, amount, unfulfilledConditions, fulfilledConditions);
      checkOrderTypeCondition(discountConditions, orderType, unfulfilledConditions, fulfilledConditions);
      checkOrderCountCondition(discountConditions, unfulfilledConditions, fulfilledConditions, ordersCount);

      // Each check only reads discountConditions, so clearing it has to wait until all of them
      // have run.
      discountConditions.clear();
      discountConditions
          .addAll(Stream
              .concat(unfulfilledConditions.stream(), fulfilledConditions.stream())
              .collect(Collectors.toList()));
    }
  }

  /**
   * Checks only the amount condition, so the rebuilt list holds at most that one condition.
   */
  public static void updateDiscountConditionsForSubsidy(List<DiscountCondition> discountConditions, float amount) {
    if (!CollectionUtils.isEmpty(discountConditions)) {
      List<DiscountCondition> unfulfilledConditions = new ArrayList<>();
      List<DiscountCondition> fulfilledConditions = new ArrayList<>();

      checkSpecificAmountCondition(discountConditions, amount, unfulfilledConditions, fulfilledConditions);

      discountConditions.clear();
      discountConditions
              .addAll(Stream
                      .concat(unfulfilledConditions.stream(), fulfilledConditions.stream())
                      .collect(Collectors.toList()));
    }
  }

  private static void checkSpecificVenueCondition(List<DiscountCondition> discountConditions, int venueId,
                                                  List<DiscountCondition> unfulfilledConditions, List<DiscountCondition> fulfilledConditions) {
    if (DiscountUtils.isDiscountSpecificVenueCondition(discountConditions)) {
      DiscountCondition specificVenueCondition = DiscountUtils.getDiscountSpecificVenueCondition(discountConditions);
      boolean containsVenueId;
      // In a loyalty program the venue ids come from the condition's properties. Otherwise they
      // come from the condition itself.
      if (MenuCoreModule.get().isMenuLoyaltyProgram()) {
        containsVenueId = Arrays.stream(specificVenueCondition.getProperties().getVenueIds()).anyMatch(id -> id == venueId);
      } else {
        containsVenueId = Arrays.stream(specificVenueCondition.getVenueIds()).anyMatch(id -> id == venueId);
      }
      // The fulfilled flag is written on the shared condition object, so callers that hold the
      // same discount see it too.
      specificVenueCondition.setFulFilled(containsVenueId);
      if (containsVenueId) {
        fulfilledConditions.add(specificVenueCondition);
      } else {
        unfulfilledConditions.add(specificVenueCondition);
      }
    }
  }

  private static void checkSpecificAmountCondition(List<DiscountCondition> discountConditions, float amount,
                                                   List<DiscountCondition> unfulfilledConditions, List<DiscountCondition> fulfilledConditions) {
    if (DiscountUtils.isDiscountAmountCondition(discountConditions)) {
      DiscountCondition specificAmountCondition = DiscountUtils.getDiscountAmountCondition(discountConditions);
      // The threshold is inclusive. With a threshold of 20, an amount of 20 fulfils the condition
      // and 19.99 does not.
      boolean isFulFilled = specificAmountCondition.getProperties().getAmount() <= amount;
      specificAmountCondition.setFulFilled(isFulFilled);
      if (isFulFilled) {
        fulfilledConditions.add(specificAmountCondition);
      } else {
        unfulfilledConditions.add(specificAmountCondition);
      }
    }
  }

  private static void checkOrderTypeCondition(List<DiscountCondition> discountConditions, OrderType.Type orderType,
                                              List<DiscountCondition> unfulfilledConditions, List<DiscountCondition> fulfilledConditions) {
    if (DiscountUtils.isDiscountOrderTypeCondition(discountConditions)) {
      DiscountCondition specificAmountCondition = DiscountUtils.getDiscountOrderTypeCondition(discountConditions);

      // The condition is fulfilled when the current order type is one of those listed in the first
      // order-type condition.
      boolean isFulfilled = Arrays.stream(specificAmountCondition
          .getProperties()
          .getOrderTypes())
          .anyMatch(orderType1 -> orderType1 == orderType);

      specificAmountCondition.setFulFilled(isFulfilled);
      if (isFulfilled) {
        fulfilledConditions.add(specificAmountCondition);
      } else {
        unfulfilledConditions.add(specificAmountCondition);
      }
    }
  }

  private static void checkOrderCountCondition(List<DiscountCondition> discountConditions, List<DiscountCondition> unfulfilledConditions,
                                               List<DiscountCondition> fulfilledConditions, long orderCount) {
    // Only the first-order condition is evaluated here. With count 0 and "=", it is fulfilled only
    // when orderCount is 0.
    if (DiscountUtils.isDiscountFirstOrder(discountConditions)) {
      DiscountCondition firstOrderCondition = DiscountUtils.getDiscountFirstOrderCondition(discountConditions);
      if (DiscountUtils.compare(
          orderCount,
          firstOrderCondition.getProperties().getOrderCount(),
          firstOrderCondition.getProperties().getCompareOperator())) {
        firstOrderCondition.setFulFilled(true);
        fulfilledConditions.add(firstOrderCondition);
      } else {
        firstOrderCondition.setFulFilled(false);
        unfulfilledConditions.add(firstOrderCondition);
      }
    }
  }

  /**
   * Compares ordersCount on the left with the condition's count on the right. For example, "<"
   * with 2 and 5 gives true. An unknown operator gives false.
   */
  private static boolean compare(
      long ordersCount, long discountConditionCount, String compareOperator) {
    switch (compareOperator) {
      case "<":
        return ordersCount < discountConditionCount;
      case ">":
        return ordersCount > discountConditionCount;
      case "=":
        return ordersCount == discountConditionCount;
      case "<=":
        return ordersCount <= discountConditionCount;
      case ">=":
        return ordersCount >= discountConditionCount;
      case "<>":
        return ordersCount != discountConditionCount;
      default:
        return false;
    }
  }
  /**
   * Returns null when the foodspot has no positive minimum order amount. Otherwise it reuses the
   * given item, or creates one when it is null. The item's conditions are replaced with a single
   * order-level amount condition, which is then checked against the cart subtotal.
   */
  public static DiscountItem getDiscountItemForSubsidy(DiscountItem discountItem, Foodspot foodspot) {
    List<DiscountCondition> discountConditions = new ArrayList<>();
    DiscountCondition discountCondition = new DiscountCondition();
    ConditionProperties conditions = new ConditionProperties();
    // percent is the share of the price that remains after the foodspot discount. A 20 percent
    // discount gives 0.8.
    float percent = (100.0F - foodspot.getDiscountPercent()) / 100.0F;
    // Converts the minimum order back to the subtotal before the discount, truncated to an int.
    // With a minimum of 40 and 20 percent off, this gives 50, since 50 × 0.8 = 40.
    int orderAmount = (int)(foodspot.getMinOrderAmount() / percent);
    conditions.setAmount(orderAmount);
    // Adds 1 to the ordinal to produce the one-based type id that the condition matchers expect.
    discountCondition.setTypeId(DiscountCondition.Type.CERTAIN_AMOUNT.ordinal() + 1);
    discountCondition.setProperties(conditions);
    if (foodspot.getMinOrderAmount() > 0) {
      discountConditions.add(discountCondition);
      if (discountItem == null) {
        discountItem = new DiscountItem();
      }
      discountItem.setDiscountConditions(discountConditions);
      discountItem.setReductionLevel(ReductionLevel.ORDER_LEVEL);
      DiscountUtils.updateDiscountConditionsForSubsidy(discountItem.getDiscountConditions(), MenuCoreModule.get().getCartSubtotalValue(true));
      return discountItem;
    } else {
      return null;
    }
  }
}
