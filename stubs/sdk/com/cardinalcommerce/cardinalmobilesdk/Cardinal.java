// Stand-in for the Cardinal Commerce mobile SDK (3-D Secure), which no registry here serves.
// Nothing is sent anywhere: setup completes at once, and every continue answers FAILURE (not
// authorised).
package com.cardinalcommerce.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;

import java.util.UUID;

public class Cardinal {

    private static final Cardinal INSTANCE = new Cardinal();

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    public void configure(Context context, CardinalConfigurationParameters parameters) {
    }

    /**
     * Setup completes before init returns, with a random session id; Cardinal's SDK answers later.
     */
    public void init(String serverJwt, CardinalInitService service) {
        service.onSetupCompleted(UUID.randomUUID().toString());
    }

    public void cca_continue(String transactionId, String payload, Activity activity, CardinalValidateReceiver receiver) {
        receiver.onValidated(activity, new ValidateResponse(CardinalActionCode.FAILURE), null);
    }
}
