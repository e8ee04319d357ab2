// Stand-in for the Cardinal Commerce mobile SDK's configuration (SDK not served); the stand-in
// shows no challenge, so the settings are not kept.
package com.cardinalcommerce.cardinalmobilesdk.models;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;

import org.json.JSONArray;

public class CardinalConfigurationParameters {

    public void setEnvironment(CardinalEnvironment environment) {
    }

    public void setRequestTimeout(int requestTimeout) {
    }

    public void setChallengeTimeout(int challengeTimeout) {
    }

    public void setRenderType(JSONArray renderType) {
    }

    public void setUiType(CardinalUiType uiType) {
    }

    public void setUICustomization(UiCustomization customization) {
    }
}
