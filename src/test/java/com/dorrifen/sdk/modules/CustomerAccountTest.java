/*
 * Tests the customer account module against the test server, with each test registering a fresh
 * customer first and then calling the module through ok, which expects success and returns the
 * response, or fails, which expects a refusal with a given code. Each test follows one sequence of
 * calls: profile and e-mail change, stored addresses and vehicles, loyalty and codes, referrals
 * between two customers, then account deletion. Later steps rely on session state left by earlier
 * ones, such as the stored token, the logged-in customer and data the module caches.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostReferralCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetFoodspotsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetIdentificationCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostReferralCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReferralsHistoryResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SaveCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetAccountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostLoginResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.UpdateAccountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.VerifyDataUpdateResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.GetCustomerDeliveryAddressesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;

import com.dorrifen.sdk.utils.Preferences;

import org.junit.Test;

/** The customer account: profile and e-mail change, delivery addresses, vehicles, loyalty and codes, referrals, deletion. */
public class CustomerAccountTest extends ServerTest {

    @Test
    public void updateProfileAndVerifyTheNewEmail() {
        // register returns the new customer's id, and the later calls all act on this account.
        long id = register();
        String newEmail = email();
        // Only first name and e-mail are set, so this update changes no password.
        UpdateAccountRequestBody update = new UpdateAccountRequestBody.Builder().setFirstName("Anna").setEmail(newEmail).build();
        UpdateAccountResponse updated = ok((l, e) -> customers.updateAccount(id, update, l, e));
        // An e-mail change is not applied at once; the account reports it as pending until a code
        // confirms it.
        assertTrue(updated.getCustomerAccount().hasPendingEmailChange());
        // A wrong confirmation code is refused with 1000, and the pending change stays open for
        // the real code below.
        assertEquals(1000, fails((l, e) -> customers.verifyEmailUpdate(id, new ConfirmationCodeBody("nope"), l, e)));
        // The token is read before the successful verification so the wait below can tell when it
        // has been replaced.
        String token = Preferences.getToken(context).getValue();
        // The test server records the code it sent to the new address, and this step confirms the
        // change with that code.
        VerifyDataUpdateResponse verified = ok((l, e) -> customers.verifyEmailUpdate(id, new ConfirmationCodeBody(server.sentCode(newEmail)), l, e));
        idleUntil(() -> !token.equals(Preferences.getToken(context).getValue())); // the module refreshes the token afterwards
        // After the new token is in place, the account is fetched again to show that the e-mail
        // change has taken effect.
        GetAccountResponse account = ok((l, e) -> customers.getAccountAsync(id, l, e));
        assertEquals(newEmail, account.getCustomerAccount().getEmail());
        // This getter takes no callback, so it reads the account the module holds locally, which
        // the fetch above must have updated.
        assertEquals("Anna", customers.getAccount().getFirstname());
        // A password change needs the old password, and a wrong one is refused with 1000.
        UpdateAccountRequestBody badPassword = new UpdateAccountRequestBody.Builder().setOldPassword("wrong1").setPassword("secret2").build();
        assertEquals(1000, fails((l, e) -> customers.updateAccount(id, badPassword, l, e)));
        // The device info update must succeed for a logged-in customer; its response has no body.
        Void device = ok(customers::postDeviceInfoUpdate);
    }

    @Test
    public void deliveryAddressesAndVehiclesAreKeptPerCustomer() {
        // Addresses are stored first and vehicles second, both under this new customer.
        long id = register();
        DeliveryAddress address = new DeliveryAddress();
        address.setFormattedAddress("Damrak 20, Amsterdam");
        address.setLatitude(52.3746);
        address.setLongitude(4.8950);
        // The address is sent as the request body built from the model; the id in the response is
        // used for every later change.
        PostStoreCustomerDeliveryAddressResponse stored = ok((l, e) -> customers.postStoreCustomerDeliveryAddress(id,
                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(address), l, e));
        String addressId = stored.getDeliveryAddress().getId();
        // Changing only the notes and sending the same model updates the stored address instead of
        // adding a new one.
        address.setNotes("Ring twice");
        PostStoreCustomerDeliveryAddressResponse changed = ok((l, e) -> customers.updateCustomerDeliveryAddress(id, addressId,
                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(address), l, e));
        GetCustomerDeliveryAddressesResponse list = ok((l, e) -> customers.getCustomerDeliveryAddresses(id, l, e));
        // The list shows the updated notes in its first entry, so the update edited the address in
        // place.
        assertEquals("Ring twice", list.getDeliveryAddresses().get(0).getNotes());
        // After the list fetch, the module's locally held address is the one stored above.
        assertEquals(addressId, customers.getCustomerDeliveryAddress().getId());
        // An empty address model, with no text or coordinates, is refused with 1000.
        assertEquals(1000, fails((l, e) -> customers.postStoreCustomerDeliveryAddress(id,
                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(new DeliveryAddress()), l, e)));
        // The delete call takes the address id and also an address body.
        PostStoreCustomerDeliveryAddressResponse deleted = ok((l, e) -> customers.deleteCustomerDeliveryAddress(id, addressId,
                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(address), l, e));
        GetCustomerDeliveryAddressesResponse empty = ok((l, e) -> customers.getCustomerDeliveryAddresses(id, l, e));
        // Once the only address is deleted, the list comes back empty, not refused.
        assertTrue(empty.getDeliveryAddresses().isEmpty());

        SaveCustomerAccountVehicleResponse car = ok((l, e) -> customers.postCustomerAccountVehicle(id,
                new SaveCustomerVehicleRequestBody("VW Golf", "red", "AB-123-C"), l, e));
        long vehicleId = car.getVehicle().getId();
        // The put call replaces the vehicle under the same id with a new colour.
        SaveCustomerAccountVehicleResponse repainted = ok((l, e) -> customers.putCustomerAccountVehicle(id, vehicleId,
                new SaveCustomerVehicleRequestBody("VW Golf", "blue", "AB-123-C"), l, e));
        GetCustomerAccountVehicleResponse cars = ok((l, e) -> customers.getCustomerAccountVehicle(id, l, e));
        assertEquals("blue", cars.getVehicles().get(0).getColor());
        // A plate that is only a space is refused with 1000.
        assertEquals(1000, fails((l, e) -> customers.postCustomerAccountVehicle(id, new SaveCustomerVehicleRequestBody("Fiat", "red", " "), l, e)));
    }

    @Test
    public void loyaltyIdentificationCodeAndFoodspots() {
        long id = register();
        GetCustomerAccountLoyaltyResponse loyalty = ok((l, e) -> comm.getCustomerAccountLoyalty(id, l, e));
        // A newly registered customer starts with a balance of 50 points.
        assertEquals(50, loyalty.getCustomerAccountLoyalty().getPointBalance());
        GetIdentificationCodeResponse code = ok(core::getIdentificationCode);
        // The identification code for the session is 10 characters long.
        assertEquals(10, code.getIdentificationCode().getCode().length());
        GetFoodspotsResponse foodspots = ok((l, e) -> customers.getFoodspots(id, l, e));
        // The first foodspot has code DESK1, and OrderTest looks it up with the lowercase "desk1".
        assertEquals("DESK1", foodspots.getFoodspots().get(0).getCode());
    }

    @Test
    public void referralCodeOfAnotherCustomerCanBeUsedOnce() {
        String referrerEmail = email();
        // register also logs in, so the first referral attempt runs in the referrer's own session.
        long referrer = register(referrerEmail, "secret1").getCustomerAccount().getId();
        GetReferralCodeResponse code = ok((l, e) -> customers.getReferralCode(referrer, l, e));
        PostReferralCodeBody body = new PostReferralCodeBody();
        body.setReferralCode(code.getReferralCode().getReferralCode());
        // A customer cannot use their own referral code: 1000.
        assertEquals(1000, fails((l, e) -> core.postReferralCode(body, l, e)));
        // Registering again switches the session to a second customer, the referee, who can then
        // use the code.
        long referee = register();
        PostReferralCodeResponse used = ok((l, e) -> core.postReferralCode(body, l, e));
        assertEquals(referrer, used.getReferral().getReferrerId());
        // The same code used a second time by this referee is refused, so each referee can use it
        // only once.
        assertEquals(1000, fails((l, e) -> core.postReferralCode(body, l, e)));
        GetReferralStatusResponse status = ok(core::getReferralStatus);
        // The status seen from the referee's session is still pending after the code is used.
        assertEquals("pending", status.getReferrals().getStatus());
        // The referrer logs back in because the history is read for the logged-in customer.
        PostLoginResponse back = ok((l, e) -> customers.login(referrerEmail, "secret1", l, e));
        ReferralsHistoryResponse history = ok(core::getReferralsHistory);
        assertEquals(referee, history.getReferrals().get(0).getRefereeId());
    }

    @Test
    public void deletedAccountEndsTheSession() {
        long id = register();
        // The delete call takes no id, so it removes the account of the current session.
        BaseResponse deleted = ok(core::deleteCustomerAccount);
        // Any later call for the deleted account returns 401, and the assertion below shows the
        // module is no longer logged in after that.
        assertEquals(401, fails((l, e) -> customers.getAccountAsync(id, l, e)));
        assertFalse(customers.isLoggedIn());
    }
}
