package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrifen.sdk.models.OrderInfo;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationCallback;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PaymentInitRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MenuItemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostRegisterResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.start.AppTest;

import org.junit.Before;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Each test starts the app (Menu.onCreate sets up the sdk's modules) against the stand-in server,
 * takes the sdk's modules as the app has them and waits for Volley's answers.
 */
public abstract class ServerTest extends AppTest {

    /** A call of the app's code with its two Volley callbacks. */
    protected interface Call {
        /**
         * The listener gets the parsed answer, the error listener the VolleyError; send() turns
         * either into one result.
         */
        void run(Response.Listener listener, Response.ErrorListener errorListener);
    }

    /**
     * Together with nanoTime in email(), this gives each registration its own address, as the one
     * server keeps its accounts across tests.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    protected Context context;
    protected MenuCoreModule core;
    protected CommModule comm;
    protected CustomerModule customers;

    @Before
    public void takeModules() {
        // The server outlives each test, so a test that left approval on would otherwise make the
        // next one's gateway approve.
        server.setGatewayApproves(false);
        context = ApplicationProvider.getApplicationContext();
        // Taken after the app has started for this test, so these are the instances the app set up
        // in this process, not an earlier test's.
        core = MenuCoreModule.get();
        comm = CommModule.getInstance(context);
        customers = CustomerModule.getInstance(context);
    }

    private Object[] send(Call call) {
        // Each outcome is stored as {answer, error}; a success with a null answer still completes
        // the future, so done and null are told apart.
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        call.run(v -> result.complete(new Object[]{v, null}), e -> result.complete(new Object[]{null, e}));
        // Volley delivers on the main looper, which runs only when idled here; joining without
        // idling would never return.
        idleUntil(result::isDone);
        return result.join();
    }

    /** Runs the main looper (where Volley delivers) until done holds. */
    protected static void idleUntil(BooleanSupplier done) {
        // A 15 s cap; the assertion fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives Volley's network threads a chance to finish between looper passes.
            Thread.yield();
        }
    }

    /** The answer of a call that must succeed. */
    protected <T> T ok(Call call) {
        Object[] r = send(call);
        if (r[1] != null) {
            VolleyError e = (VolleyError) r[1];
            // The server's body when it answered, else the error itself (e.g. no connection).
            throw new AssertionError("request failed: " + (e.networkResponse != null ? new String(e.networkResponse.data) : e), e);
        }
        // Unchecked; a wrong T shows up as a ClassCastException where the caller uses the answer.
        return (T) r[0];
    }

    /** The error code (the body's "code") of a call that must fail. */
    protected int fails(Call call) {
        VolleyError e = (VolleyError) send(call)[1];
        assertNotNull("the call should have failed", e);
        // A failure without an answer (timeout, no connection) carries no body code to read.
        assertNotNull(e.networkResponse);
        return GsonRequest.buildErrorResponse(e.networkResponse).getCode();
    }

    /** The token check's callback, reported to a call's listeners. */
    protected static TokenValidationCallback callback(Response.Listener listener, Response.ErrorListener errorListener) {
        return new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                // A valid token counts as success with a null answer, so ok() returns null for it.
                listener.onResponse(null);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        };
    }

    protected static String email() {
        return "user" + SEQ.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
    }

    /** Registers a new customer through CustomerModule, which stores the session; returns it. */
    protected PostRegisterResponse register(String email, String password) {
        RegisterRequest request = (RegisterRequest) new RegisterRequest.Builder().setPassword(password)
                .setFirstName("Ann").setLastName("Bakker").setEmail(email).build();
        PostRegisterResponse r = ok((l, e) -> customers.register(request, l, e));
        assertEquals(email, r.getCustomerAccount().getEmail());
        return r;
    }

    /** A menu item of venue 101 as the menu screen gets it, with its first price level chosen. */
    protected Item item(int itemId, int orderType) {
        // Ids follow the menu's numbering: item 111 lies in category 1 (111 / 100) and subcategory
        // 11 (1 * 10 + 1).
        int category = itemId / 100;
        MenuItemResponse r = ok((l, e) -> VenueModule.getInstance(context).getMenuItemById(101, 1, category, category * 10 + 1, itemId, orderType, false, l, e));
        r.getMenuItem().preselectPriceLevel();
        return r.getMenuItem();
    }

    protected static OrderType type(int id) {
        OrderType type = new OrderType();
        type.setId(id);
        return type;
    }

    /** Starts a payment at venue 101 as the payment screen does before it creates the order. */
    protected PostInitPaymentResponse initPayment(PaymentMethod.Type method, double amount) {
        PaymentInfo payment = new PaymentInfo();
        payment.setAmount(amount);
        payment.setPaymentMethodType(method);
        return ok((l, e) -> core.postInitPaymentRequest(l, new PaymentInitRequestBody(101, payment, new OrderInfo()), e));
    }

    protected long register() {
        // A new e-mail on every call, so tests never collide on an existing account.
        return register(email(), "secret1").getCustomerAccount().getId();
    }
}
