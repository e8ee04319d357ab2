/*
 * Tests customer sign-in against the test server: registering, logging out and back in, refused
 * credentials, token refresh and swap, password reset and existence checks, passwordless codes and
 * social sign-up. Each test starts from its own new e-mail or social id, so tests do not share
 * accounts. Some results are read from what the module stores in Preferences, the token value and
 * the user id, not only from the responses.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.Provider;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.ResetPasswordRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SocialCheckRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostCheckEmailResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostLoginResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostResetPasswordResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialCheckResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialSignUpResponse;
import com.dorrifen.sdk.utils.Preferences;

import org.junit.Test;

/** Customers: register, log in and out, token refresh and swap, password reset, checks, passwordless and social login. */
public class CustomerAuthTest extends ServerTest {

    @Test
    public void registerLogOutAndLogInAgain() {
        String email = email();
        // Registering leaves the customer logged in, as the next assertion shows.
        long id = register(email, "secret1").getCustomerAccount().getId();
        assertTrue(customers.isLoggedIn());
        Void out = ok(customers::logout);
        assertFalse(customers.isLoggedIn());
        PostLoginResponse in = ok((l, e) -> customers.login(email, "secret1", l, e));
        assertEquals(id, in.getCustomerAccount().getId());
        // A login stores the returned token and the customer id in Preferences, and later calls
        // use them.
        assertEquals(in.getToken().getValue(), Preferences.getToken(context).getValue());
        assertEquals(id, Preferences.getUserId(context));
    }

    @Test
    public void wrongPasswordTakenEmailAndShortPasswordAreRefused() {
        String email = email();
        register(email, "secret1");
        assertEquals(1000, fails((l, e) -> customers.login(email, "wrong-one", l, e)));
        // The same e-mail in upper case is treated as taken, so e-mail addresses are compared
        // without case.
        RegisterRequest again = (RegisterRequest) new RegisterRequest.Builder().setPassword("secret2").setEmail(email.toUpperCase()).build();
        assertEquals(1000, fails((l, e) -> customers.register(again, l, e)));
        // A three-character password is refused, while the six-character passwords used elsewhere
        // are accepted.
        RegisterRequest shortPassword = (RegisterRequest) new RegisterRequest.Builder().setPassword("123").setEmail(email()).build();
        assertEquals(1000, fails((l, e) -> customers.register(shortPassword, l, e)));
    }

    @Test
    public void refreshReplacesTheTokenAndLogoutRevokesIt() {
        register();
        String first = Preferences.getToken(context).getValue();
        // The refresh and swap calls take one callback, which callback builds from the two lambda
        // arguments.
        Object refreshed = ok((l, e) -> customers.refreshToken(callback(l, e)));
        String second = Preferences.getToken(context).getValue();
        // A refresh stores a new token value in place of the old one.
        assertNotEquals(first, second);
        Object swapped = ok((l, e) -> customers.swapToken(second, callback(l, e)));
        String third = Preferences.getToken(context).getValue();
        // Logging out revokes the token stored after the swap, so swapping it afterwards returns
        // 401.
        Void out = ok(customers::logout);
        assertEquals(401, fails((l, e) -> customers.swapToken(third, callback(l, e))));
    }

    @Test
    public void resetChecksAndPasswordlessLogin() {
        String email = email();
        long id = register(email, "secret1").getCustomerAccount().getId();
        // The reset response carries an info message with a title for the user.
        PostResetPasswordResponse reset = ok((l, e) -> customers.resetPassword(new ResetPasswordRequest(email), l, e));
        assertNotNull(reset.getInfoMessage().getTitle());
        PostCheckEmailResponse known = ok((l, e) -> customers.postCheckEmail(email, l, e));
        // The existence check succeeds for a known and an unknown e-mail alike; only its exists
        // flag differs.
        PostCheckEmailResponse unknown = ok((l, e) -> customers.postCheckEmail(email(), l, e));
        assertTrue(known.exists());
        assertFalse(unknown.exists());
        // This phone number belongs to no registered customer.
        PostCheckEmailResponse phone = ok((l, e) -> customers.postCheckPhoneNumber("+31600000000", l, e));
        assertFalse(phone.exists());

        PasswordlessRequest request = new PasswordlessRequest();
        // The setter name is used here exactly as the request class spells it.
        request.setPasswodlessEmail(email);
        Void sent = ok((l, e) -> customers.passwordlessRequestCode(request, l, e));
        // A made-up code is refused with 1000; only the code the server sent to this e-mail logs
        // the customer in.
        assertEquals(1000, fails((l, e) -> customers.login(new LoginRequest().setPasswordlessEmail(email).setPasswordlessCode("000000x"), l, e)));
        PostLoginResponse in = ok((l, e) -> customers.login(new LoginRequest().setPasswordlessEmail(email).setPasswordlessCode(server.sentCode(email)), l, e));
        // A passwordless login reaches the same account that was registered with a password.
        assertEquals(id, in.getCustomerAccount().getId());
    }

    @Test
    public void unknownSocialAccountSignsUpThenLogsIn() {
        Provider provider = new Provider();
        provider.setType("facebook");
        // nanoTime makes the social id unique, so the first check always finds no account.
        provider.setSocialId("fb-" + System.nanoTime());
        // A social id with no account is refused with 1000, which sends the flow to sign-up.
        assertEquals(1000, fails((l, e) -> customers.socialCheck(new SocialCheckRequest(provider, null), l, e)));
        RegisterSocialRequest signUp = (RegisterSocialRequest) new RegisterSocialRequest.Builder().setProvider(provider)
                .setFirstName("Sam").setEmail(email()).build();
        PostSocialSignUpResponse created = ok((l, e) -> customers.socialSignUp(signUp, l, e));
        PostSocialCheckResponse found = ok((l, e) -> customers.socialCheck(new SocialCheckRequest(provider, null), l, e));
        // After sign-up, the same provider and social id find the account just created.
        assertEquals(created.getCustomerAccount().getId(), found.getCustomerAccount().getId());
    }
}
