/*
 * Tests discounts against the test server: coupons, rewards and promotions listed for a customer,
 * promo codes, reward tiers and the venues where a discount applies. It also shows discounts
 * applied inside calculations and orders, and the separate loyalty service reached through comm.
 * Each test registers a fresh customer; the first two call initApplication before asking for
 * discounts. The ids 9001, 9002 and 9003 are the coupon, reward and promotion offers used across
 * these tests and MenuTest.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.LoyaltyCheckInRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostRedemptionPunchPromotionBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PunchPromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CouponResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountRedeemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountTagGroupsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPunchLoyaltyProgramResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.InitApplicationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.LoyaltyCheckInResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse;

import org.junit.Test;

/** Discounts: coupons, rewards, promo codes and promotions, reward tiers, offers in an order, the dlc loyalty service. */
public class DiscountTest extends ServerTest {

    @Test
    public void couponsRewardsPromoCodeAndTiers() {
        register();
        InitApplicationResponse started = ok(core::initApplication);
        CouponResponse coupons = ok(core::postCouponDiscounts);
        // The first coupon can still be redeemed 5 times, and the status check for 9001 below
        // reports the same 5.
        assertEquals(5, (int) coupons.getDiscounts().get(0).getRedemptionAvailability());
        RewardResponse rewards = ok(core::postRewardDiscounts);
        // The first reward has no redemptions left for a new customer.
        assertEquals(0, (int) rewards.getDiscounts().get(0).getRedemptionAvailability());
        // Adding a promo code gives the customer a promotion, and its issuance has an expiry date.
        AddPromotionResponse added = ok((l, e) -> core.postPromotion(new PromotionRequestBody("welcome5"), l, e));
        assertNotNull(added.getDiscounts().get(0).getIssuances().get(0).getExpireAt());
        // The same code in a different case is refused, so codes are compared without case and
        // each customer can add one only once.
        assertEquals(1000, fails((l, e) -> core.postPromotion(new PromotionRequestBody("WELCOME5"), l, e)));
        PromotionResponse promotions = ok(core::postPromotionDiscounts);
        // The promotion now listed is the one the code added, with id 9003.
        assertEquals(9003, promotions.getDiscounts().get(0).getId());
        RewardTiersResponse tiers = ok(core::getRewardTiersRequest);
        assertEquals(3, tiers.getRewardTiers().size());
        DiscountStatusResponse status = ok((l, e) -> core.postDiscountStatus(9001, l, e));
        assertEquals(5, (int) status.getRedemptionAvailablility());
        // The venue lookup for discount 9001 near the given coordinates returns two venues.
        GetDirectorySearchResponse where = ok((l, e) -> core.postDiscountVenues(new DiscountVenuesRequestBody(4.89, 52.37), 9001, l, e));
        assertEquals(2, where.getDirectoryVenues().length);
        GetDiscountTagGroupsResponse tags = ok(core::getDiscountsTagGroups);
        assertEquals(2, tags.getDiscountTagGroupList().get(0).getDiscountTagList().size());
    }

    @Test
    public void offersInAnOrderFollowTheirRules() {
        long id = register();
        InitApplicationResponse started = ok(core::initApplication);
        // The explicit type argument lets the response be used inline; the first coupon is taken
        // from the list.
        Coupon tenOff = this.<CouponResponse>ok(core::postCouponDiscounts).getDiscounts().get(0);
        // A fresh customer can still add the code that the other test had already used once.
        Promotion welcome = this.<AddPromotionResponse>ok((l, e) -> core.postPromotion(new PromotionRequestBody("WELCOME5"), l, e)).getDiscounts().get(0);
        Item burger = item(111, 6);
        CalculationsRequest small = new CalculationsRequest(5011);
        small.setOrderTypeId(6);
        small.addItem(burger);
        small.addItem(new DiscountItem().initiateDiscountItem(tenOff));
        // A calculation with one burger and the coupon is refused with 1000, so this coupon does
        // not apply to this cart.
        assertEquals(1000, fails((l, e) -> core.postCalculationsAsync(small, l, e)));

        // The cash payment is started for 350, the amount the order must total with the promotion
        // applied.
        CreateOrderRequest request = new CreateOrderRequest.Builder(5011).setOrderType(type(6))
                .setPaymentInfo(new PaymentInfo(initPayment(PaymentMethod.Type.CASH_PAYMENT, 350).getInitHash(), null))
                .addItem(burger).addItem(new DiscountItem().initiateDiscountItem(welcome)).build();
        PostCreateOrderResponse order = ok((l, e) -> core.postCreateOrder(request, l, e));
        // The burger costs 850 at order type 6 (see MenuTest), and the promotion brings the total
        // to 350, a cut of 500.
        assertEquals(350, order.getOrder().getTotal(), 0);
        PromotionResponse left = ok(core::postPromotionDiscounts);
        // Using the promotion in an order removes it from the customer's list.
        assertTrue(left.getDiscounts().isEmpty());
        GetCustomerAccountLoyaltyResponse loyalty = ok((l, e) -> comm.getCustomerAccountLoyalty(id, l, e));
        // A new customer starts at 50 points (see CustomerAccountTest), so this order added 3.
        assertEquals(53, loyalty.getCustomerAccountLoyalty().getPointBalance());
    }

    @Test
    public void dlcLoyaltyProgramCheckInAndRedemption() {
        register();
        // These comm calls go to the separate loyalty service, whose program type is points unlock
        // redeemable.
        GetPunchLoyaltyProgramResponse program = ok(comm::getLoyaltyProgram);
        assertEquals(ProgramType.POINTS_UNLOCK_REDEEMABLE, program.getLoyalty().getProgramType());
        // The code is added as a punch promotion, after which the external lists show promotion
        // 9003 and reward 9002.
        AddPromotionResponse added = ok((l, e) -> comm.postPunchPromotion(new PunchPromotionRequestBody("WELCOME5"), l, e));
        PromotionResponse promotions = ok(comm::getExternalLoyaltyPromotions);
        assertEquals(9003, promotions.getDiscounts().get(0).getId());
        RewardResponse rewards = ok(comm::getExternalLoyaltyRewards);
        assertEquals(9002, rewards.getDiscounts().get(0).getId());

        // A QR check-in at the given location earns 10 points.
        LoyaltyCheckInRequestBody dam = new LoyaltyCheckInRequestBody("qr", "DAM", 52.3752, 4.8952, false);
        LoyaltyCheckInResponse checkIn = ok((l, e) -> core.loyaltyCheckIn(dam, l, e));
        assertEquals(10, checkIn.getCheckIn().getPointsEarned());
        // A second check-in with the same data is refused with 1000.
        assertEquals(1000, fails((l, e) -> core.loyaltyCheckIn(dam, l, e)));
        GetCustomerAccountLoyaltyResponse points = ok(comm::getExternalCustomerAccountLoyalty);
        // A balance of 60 matches the starting 50 plus the 10 earned by the check-in.
        assertEquals(60, points.getCustomerAccountLoyalty().getPointBalance());

        // This body redeems promotion 9003, the one added above.
        PostRedemptionPunchPromotionBody redeem = new PostRedemptionPunchPromotionBody(101, null, 3, 9003L);
        DiscountRedeemResponse code = ok((l, e) -> core.postRedeemPunchPromotion(redeem, l, e));
        assertNotNull(code.getRedemptionCode());
        // Redeeming the same promotion again is refused, so it can be redeemed only once.
        assertEquals(1000, fails((l, e) -> core.postRedeemPunchPromotion(redeem, l, e)));
    }
}
