/*
 * Writes server responses to the Android debug log under one tag, putting a row of asterisks on
 * its own line before each entry. JSON objects are pretty-printed with an indent of four spaces.
 */
package com.dorrifen.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple utility class for debug logs of responses.
 */
public class MenuLog {

    private final static String RESPONSE_LOG = "RESPONSE_LOG";

    // Prevent instantiation.
    private MenuLog() {
    }

    // Log responses.

    public static void responseLog(String response) {
        Log.d(RESPONSE_LOG, "\n**********\n" + response);
    }

    public static void responseLog(JSONObject response) {
        try {
            // If toString(4) throws JSONException, the error is printed and nothing is logged for
            // that response.
            Log.d(RESPONSE_LOG, "\n**********\n" + response.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
