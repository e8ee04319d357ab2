package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FacRequest;

import java.util.Map;

/**
 * Form POST straight to a caller-given URL; the answer is the raw response body. No app headers
 * are sent.
 */
public class FacDirectRequest extends StringRequest {

    private final FacRequest facRequest;

    public FacDirectRequest(Context context, String url, FacRequest facRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.facRequest = facRequest;
    }

    /**
     * key=value pairs joined by '&', keyed by the request's JSON names; values are sent as given,
     * so "Confirm+Payment" arrives as "Confirm Payment".
     */
    @Override
    public byte[] getBody() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(facRequest).getAsJsonObject().entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // getAsString throws on a nested object or array, so every FacRequest field must be a
            // primitive. Gson leaves null fields out of the tree, so they are never sent.
            body.append(field.getKey()).append('=').append(field.getValue().getAsString());
        }
        // Encoded with the platform default charset, which is UTF-8 on Android.
        return body.toString().getBytes();
    }
}
