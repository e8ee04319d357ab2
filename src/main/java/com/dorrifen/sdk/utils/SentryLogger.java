/*
 * Sets up Sentry error reporting and adds context to the events it sends. initialize sets the DSN
 * and the environment, and adds the API key as a tag when the context implements
 * ConfigFieldResolver. The setup methods add or remove brand, customer and venue tags on the
 * configured scope, so the tags go with later events. captureException can add tags and contexts
 * for one event, and the extract helpers parse a venue or order response with Gson into such a tag
 * map.
 */
package com.dorrifen.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorrifen.sdk.ConfigFieldResolver;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SimpleOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SimpleVenueResponse;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger class using Sentry.
 * If you need to capture information about a response that is of importance, utilize the methods to setup tags.
 * Tags are key-value pairs that are used to filter and aggregate events in the Sentry UI.
 * From code, the Sentry SDK provides the API to do these configurations and logging.
 */

@SuppressWarnings("unused")
public class SentryLogger {
    // Constants
    public static final String ENVIRONMENT_TAG = "environment";
    public static final String APPLICATION_KEY_TAG = "application.key";

    public static final String BRAND_ID_TAG = "brand.id";
    public static final String BRAND_NAME_TAG = "brand.name";

    public static final String CUSTOMER_ACCOUNT_ID_TAG = "customer_account.id";
    public static final String CUSTOMER_ACCOUNT_EMAIL_TAG = "customer_account.email";

    public static final String VENUE_ID_TAG = "venue.id";
    public static final String VENUE_NAME_TAG = "venue.name";

    public static final String ORDER_ID_TAG = "order.id";
    public static final String ORDER_CODE_TAG = "order.code";

    public static final String RESPONSE_STATUS_CODE = "Response Status Code";
    public static final String REQUEST_CLASS_CONTEXT = "Request Name";
    public static final String REQUEST_DATA = "Request Data";

    /**
     * Passed as the DSN in initialize, where it names the project that events are sent to.
     */
    public static final String SENTRY_DNS_URL = "https://SENTRY_PUBLIC_KEY@o0.ingest.sentry.io/0";

    /**
     * Initializes the Android SDK.
     * DSN is the endpoint used by the SDK.
     * Environment is used to separate the location where the events are coming from.
     */
    public static void initialize(Context context) {
        final String environment;
        // If no environment is specified, Sentry is not initialized.
        if (!TextUtils.isEmpty("production-apac1")) {
            environment = "production-apac1";
        } else {
            return;
        }

        // The environment is set both as the Sentry environment and as a tag, so events can be
        // filtered on either.
        SentryAndroid.init(context, options -> {
            options.setDsn(SENTRY_DNS_URL);
            options.setEnvironment(environment);
            options.setTag(ENVIRONMENT_TAG, environment);
            // The application key tag is added only when the context implements
            // ConfigFieldResolver; any other context gets no such tag.
            if (context instanceof ConfigFieldResolver){
                options.setTag(APPLICATION_KEY_TAG, (((ConfigFieldResolver) context).getMenuApiKey()));
            }
        });
    }

    public static void setupBrandTags(Brand brand) {
        // The tags stay on the scope until they are replaced. Passing null removes both of them,
        // for example when the brand is cleared.
        Sentry.configureScope(scope -> {
            if (brand != null) {
                scope.setTag(BRAND_ID_TAG, String.valueOf(brand.getId()));
                scope.setTag(BRAND_NAME_TAG, brand.getName());
            } else {
                scope.removeTag(BRAND_ID_TAG);
                scope.removeTag(BRAND_NAME_TAG);
            }
        });
    }

    public static void setupCustomerTags(CustomerAccount customer) {
        Sentry.configureScope(scope -> {
            if (customer != null) {
                scope.setTag(CUSTOMER_ACCOUNT_ID_TAG, String.valueOf(customer.getId()));
                scope.setTag(CUSTOMER_ACCOUNT_EMAIL_TAG, customer.getEmail());
            } else {
                scope.removeTag(CUSTOMER_ACCOUNT_ID_TAG);
                scope.removeTag(CUSTOMER_ACCOUNT_EMAIL_TAG);
            }
        });
    }

    public static void setupVenueTags(Venue venue) {
        Sentry.configureScope(scope -> {
            if (venue != null) {
                scope.setTag(VENUE_ID_TAG, String.valueOf(venue.getId()));
                scope.setTag(VENUE_NAME_TAG, venue.getName());
            } else {
                scope.removeTag(VENUE_ID_TAG);
                scope.removeTag(VENUE_NAME_TAG);
            }
        });
    }

    public static void captureMessage(String message) {
        Sentry.captureMessage(message);
    }

    public static void captureException(Throwable throwable) {
        // Delegates to the three-argument overload with no extra tags or contexts.
        captureException(throwable, null, null);
    }

    public static void captureException(Throwable throwable, Map<String, String> tags, Map<String, String> contexts) {
        // A null throwable is ignored and nothing is sent.
        if (throwable == null) {
            return;
        }
        Sentry.withScope(scope -> {
            if (tags != null && !tags.isEmpty()) {
                tags.forEach(Sentry::setTag);
            }
            if (contexts != null && !contexts.isEmpty()) {
                // Each entry becomes a context stored under the map key, with the string as its
                // value.
                contexts.forEach(scope::setContexts);
            }
            Sentry.captureException(throwable);
        });
    }

    public static Map<String, String> extractVenueTags(Gson gson, String responseString) {
        // A parse failure or a null response leaves tags null. A missing venue object throws at
        // getId after the map was created, so an empty map is returned. In every failing case the
        // exception itself is reported to Sentry.
        Map<String, String> tags = null;
        try {
            SimpleVenueResponse venueResponse = gson.fromJson(responseString, SimpleVenueResponse.class);
            SimpleVenueResponse.SimpleVenue venue = venueResponse.getVenue();
            tags = new HashMap<>();
            tags.put(VENUE_ID_TAG, String.valueOf(venue.getId()));
            tags.put(VENUE_NAME_TAG, venue.getName());
        } catch (Exception e) {
            SentryLogger.captureException(e);
        }
        return tags;
    }

    public static Map<String, String> extractOrderTags(Gson gson, String responseString) {
        // Follows the same rules as extractVenueTags: a parse failure gives null, a missing order
        // object gives an empty map, and the exception is reported.
        Map<String, String> tags = null;
        try {
            SimpleOrderResponse orderResponse = gson.fromJson(responseString, SimpleOrderResponse.class);
            SimpleOrderResponse.SimpleOrder order = orderResponse.getOrder();
            tags = new HashMap<>();
            tags.put(ORDER_ID_TAG, String.valueOf(order.getId()));
            tags.put(ORDER_CODE_TAG, order.getCode());
        } catch (Exception e) {
            SentryLogger.captureException(e);
        }
        return tags;
    }
}
