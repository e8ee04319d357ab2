/*
 * Drives the sdk's payment calls against the test server through ServerTest's helpers: ok waits
 * for a call's success answer, fails returns the error body's code, and addCard does the same for
 * the card callback. Each test first registers a customer, whose session the later calls carry.
 * takeModules makes the gateway decline before every test, so a test turns approval on only for
 * the steps that need it.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.dorrifen.sdk.models.AuthInfo;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentStatus;
import com.dorrifen.sdk.models.payment_processors.MenuPayPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ApprovalRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetInitPaymentStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.InitApplicationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPaymentProcessorStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;

import org.junit.Test;

/** Payment processors: tokens and gateway approval, init/status/auth of a payment, stored cards. The gateway declines unless the test approves. */
public class PaymentTest extends ServerTest {

    @Test
    public void cardTokenApprovedAtTheGatewayIsStoredOnce() {
        long id = register();
        InitApplicationResponse started = ok(core::initApplication);
        CreditCard card = new CreditCard("4111111111111111", "123", PaymentMethod.Type.VISA);
        // A card that has no card token yet is refused with -1001.
        assertEquals(-1001, addCard(id, card));

        GetGenerateTokensResponse tokens = ok((l, e) -> customers.getGenerateTokens(l, e, null, false));
        PaymentToken token = tokens.getTokens().get(0);
        assertEquals(PaymentProcessorType.MENUPAY, token.getPaymentProcessorType());
        assertTrue(tokens.getPaymentProcessors().get(0) instanceof MenuPayPaymentProcessor);
        ApprovalRequestBody body = new ApprovalRequestBody(token.getPpId(), token.getToken(), null);
        // While the gateway declines, posting the token for approval fails with 1001.
        assertEquals(1001, fails((l, e) -> core.postApprovalUrl(body, token.getApprovalUrl(), l, e)));
        server.setGatewayApproves(true);
        // After approval is turned on, a new token is fetched. The request body still carries the
        // first token's processor id and token; only the approval URL comes from the new token.
        PaymentToken fresh = this.<GetGenerateTokensResponse>ok((l, e) -> customers.getGenerateTokens(l, e, null, false)).getTokens().get(0);
        PaymentToken approved = ok((l, e) -> core.postApprovalUrl(body, fresh.getApprovalUrl(), l, e));
        // Declining again, so the card steps below run against a declining gateway.
        server.setGatewayApproves(false);

        card.setCardToken(approved.getToken());
        // With the approved token set on the card, the add succeeds (0).
        assertEquals(0, addCard(id, card));
        PaymentMethod stored = customers.getLastAddedPaymentMethod();
        assertEquals(PaymentMethod.Type.VISA, stored.getPaymentMethodType());
        // Adding the same card a second time fails with 1014, so it is stored only once.
        assertEquals(1014, addCard(id, card));
        Void deleted = ok((l, e) -> customers.deletePaymentMethod(id, stored.getId(), l, e));
        GetPaymentMethodResponse left = ok((l, e) -> customers.getPaymentMethodsAsync(id, l, e));
        assertTrue(left.getStoredPaymentMethod().isEmpty());
        // The processor status still lists two payment methods after the stored card is deleted.
        PostPaymentProcessorStatusResponse status = ok((l, e) -> core.getPaymentProcessorStatus(1, l, e));
        assertEquals(2, status.getPaymentMethods().size());
    }

    @Test
    public void cardPaymentIsAuthorisedOnlyWhenTheGatewayApproves() {
        register();
        // This payment is started while the gateway declines, so authorising its hash fails with
        // 1001.
        String declined = initPayment(PaymentMethod.Type.VISA, 850).getInitHash();
        assertEquals(1001, fails((l, e) -> core.postAuthPayment(l, new AuthPaymentRequestBody(declined, new AuthInfo()), e)));

        PostInitPaymentResponse init = initPayment(PaymentMethod.Type.VISA, 850);
        assertTrue(init.getAdditionalInfo().getApprovalUrl().contains("/gateway/pay/"));
        // Before authorisation, the new init hash reports the order flow status "Pending".
        GetInitPaymentStatusResponse pending = ok((l, e) -> core.getInitPaymentStatusRequest(l, e, init.getInitHash()));
        assertEquals("Pending", pending.getPaymentInitializationStatus().getOrderFlowStatus());
        server.setGatewayApproves(true);
        // Once the gateway approves, authorising the same hash succeeds.
        PostInitPaymentResponse authorised = ok((l, e) -> core.postAuthPayment(l, new AuthPaymentRequestBody(init.getInitHash(), new AuthInfo()), e));
        CreateOrderRequest request = new CreateOrderRequest.Builder(5011).setOrderType(type(6))
                .setPaymentInfo(new PaymentInfo(init.getInitHash(), null)).addItem(item(111, 6)).build();
        // The order is paid through the authorised init hash, so it comes back as PAID.
        PostCreateOrderResponse paid = ok((l, e) -> core.postCreateOrder(request, l, e));
        assertEquals(PaymentStatus.PAID, paid.getOrder().getPaymentStatus());
        GetInitPaymentStatusResponse done = ok((l, e) -> core.getInitPaymentStatusRequest(l, e, init.getInitHash()));
        // After the order, the init status refers to the order by its uuid.
        assertEquals(paid.getOrder().getUuid(), done.getPaymentInitializationStatus().getOrderId());
    }

    /** Adds a card through MenuCoreModule; 0 on success, else the error code. */
    private int addCard(long id, CreditCard card) {
        // The anonymous callback writes into a one-element array. Null means no answer yet, and
        // idleUntil runs the main looper until either callback fills it, failing after 15 s.
        Object[] result = new Object[1];
        core.addPaymentMethod(context, id, card, new PaymentProcessorsCallback() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onError(VolleyError err) {
                // The error code is read from the body's "code", as fails does.
                result[0] = com.dorrifen.sdk.modules.volley.comrequests.GsonRequest.buildErrorResponse(err.networkResponse).getCode();
            }
        });
        idleUntil(() -> result[0] != null);
        // Both callbacks store an Integer, so this cast unboxes it.
        return (int) result[0];
    }
}
