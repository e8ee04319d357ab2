/*
 * Sends one HTTP call through Volley and turns the reply into an object of the requested class.
 * The body goes out as JSON built by Gson, or as raw XML when the body is a ThreeCRequest. Every
 * call carries app, device, language and token headers. Replies are unzipped when gzip-encoded,
 * and JSON object replies get a "serverDate" field copied from the HTTP Date header. The text is
 * then parsed by a Gson instance whose nested adapters reshape or filter payment, venue, order
 * type, area, string resource and discount card data. Parse failures are reported to SentryLogger;
 * timeouts are re-queued, and final errors go to the request's listener and then to module-wide
 * error listeners.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorrifen.R;
import com.dorrifen.sdk.ConfigFieldResolver;
import com.dorrifen.sdk.brandresources.BrandConfig;
import com.dorrifen.sdk.data.local.StringResource;
import com.dorrifen.sdk.models.Area;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.discountcards.DiscountCardField;
import com.dorrifen.sdk.models.discountcards.DiscountCardFieldReferenceType;
import com.dorrifen.sdk.models.payment_processors.AdyenPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.AurusPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.CCVPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.CheckoutPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.ComputopPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.CyberSourcePaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.FACPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.FirstDataPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.FreedomPayPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.MenuPayPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.PayMayaProcessor;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.models.payment_processors.PaystackPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.PowerTranzPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.SaferpayPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.ThreeCPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.TransBankPaymentProcessor;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.OnVolleyError;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ThreeCRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetBrandConfigResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetStringResourcesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ThreeCResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.sdk.utils.SentryLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the parsed result type, and outputTypeClass must name the same class, because Gson builds
 * the result from that class object.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Counts how many times this request object has been re-queued after a timeout; deliverError
     * reads it to decide whether to retry again.
     */
    private int numberOfRetry;
    /**
     * Key under which parseNetworkResponse stores the HTTP Date header in each JSON object reply;
     * StringResourcesAdapter removes it again, because there every top-level key must be a
     * language.
     */
    private static final String SERVER_DATE = "serverDate";
    /**
     * Taken once when the request is built; it supplies the device UUID, the selected menu
     * language, the force-update callback and the global error listeners.
     */
    protected final MenuCoreModule menuCoreModule = MenuCoreModule.get();

    private final Context context;
    private final Response.Listener<T> responseListener;
    private final Class<T> outputTypeClass;
    private final RequestBody body;
    private final Gson gson;
    /**
     * Not final: getHeaders swaps in a new map for ThreeCRequest bodies, and getCustomHeader
     * creates one when none was passed in.
     */
    private Map<String, String> headers;
    private ConfigFieldResolver configFieldResolver;

    public GsonRequest(Context context, int idRequest, String url, RequestBody body,
                       Map<String, String> headers, Class<T> outputTypeClass, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(idRequest, url, errorListener);
        this.context = context;
        this.body = body;
        this.responseListener = listener;
        this.headers = headers;
        this.outputTypeClass = outputTypeClass;
        // The context must implement ConfigFieldResolver, or this cast throws ClassCastException
        // and the request is never built.
        this.configFieldResolver = (ConfigFieldResolver) context;
        // Each request builds its own Gson, so every adapter below is active for both getBody
        // serialization and response parsing. The nested adapters create their own plain Gson
        // instances where they must avoid calling themselves again.
        gson = new GsonBuilder().
                registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).
                registerTypeAdapter(GetGenerateTokensResponse.class, new PaymentProcessorTokensAdapter()).
                registerTypeAdapter(PaymentInfo.class, new CreateOrderAdapter()).
                registerTypeAdapter(GetVenueResponse.class, new GetVenueResponseAdapter()).
                registerTypeAdapter(OrderType.Type[].class, new OrderTypeArrayAdapter()).
                registerTypeAdapter(OrderType[].class, new OrderTypeArraysAdapter()).
                registerTypeAdapter(Area[].class, new AreaArrayAdapter()).
                registerTypeAdapter(GetStringResourcesResponse.class, new StringResourcesAdapter()).
                registerTypeAdapter(GetBrandConfigResponse.class, new BrandConfigAdapter()).
                registerTypeAdapter(new TypeToken<List<DiscountCardField>>() {}.getType(), new DiscountCardFieldTypeAdapter()).
                registerTypeAdapter(PaymentInfo.class, new PaymentInfoAdapter()).
                create();

        // Each GsonRequest keeps its own timeout retry count, starting from zero.
        numberOfRetry = 0;
        // One 60-second timeout with zero Volley retries and no backoff, so every timeout reaches
        // deliverError, where re-queuing is handled by hand.
        setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0f));

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Starts as an empty string so the catch block still has text to hand to SentryLogger when
        // decoding itself throws, as a broken gzip stream does.
        String responses = "";
        try {
            String encodingType = response.headers.get(NetworkConstants.HEADER_CONTENT_ENCODING);
            // Only the exact header value "gzip" selects the unzip path; any other value, or none,
            // is decoded as plain text.
            if (encodingType != null && encodingType.equals("gzip")) {
                responses = parseGzipResponse(response.data);
            } else {
                // Uses the charset named in Content-Type, falling back to UTF-8 when none is
                // given.
                responses = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            }

            JSONObject jsonResponse = null;
                try {
                    // A reply that is not a JSON object, such as a top-level array or an XML
                    // document, throws here; the exception is only printed and the original text
                    // goes on unchanged.
                    jsonResponse = new JSONObject(responses);
                    // Android's JSONObject.put with a null value removes the key, so a reply
                    // without a Date header simply has no serverDate field.
                    jsonResponse.put(SERVER_DATE,response.headers.get("Date"));
                    responses = jsonResponse.toString();
                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }

                // ThreeCRequest replies are not JSON, so the raw text is handed to ThreeCResponse.
                // That object is turned into JSON and read back as outputTypeClass, which matches
                // fields by name, so the caller receives the class it asked for.
                if(body instanceof ThreeCRequest) {
                    ThreeCResponse threeCResponse = new ThreeCResponse(responses);
                    return Response.success(gson.fromJson(gson.toJson(threeCResponse), outputTypeClass), HttpHeaderParser.parseCacheHeaders(response));
                }

                // Parses with the adapter-laden Gson; cache headers come from the reply, so
                // Volley's cache rules still apply.
                return Response.success(gson.fromJson(responses, outputTypeClass), HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonSyntaxException | IOException e) {
            Exception ex = e;
            String responseJson = responses;

            // Order tags are pulled from the reply text only for order creation and cancellation
            // results; every other type gets null.
            Map<String, String> orderTags = outputTypeClass == PostCreateOrderResponse.class || outputTypeClass == PostCancelOrderResponse.class
                    ?
                    SentryLogger.extractOrderTags(gson, responseJson)
                    : null;

            // Venue replies get venue tags in place of order tags, and every report carries the
            // request's class name from getErrorContext.
            SentryLogger.captureException(ex,
                    outputTypeClass == GetVenueResponse.class
                            ? SentryLogger.extractVenueTags(gson, responseJson)
                            : orderTags,
                    getErrorContext());

            // Wrapping in ParseError makes Volley route the failure to deliverError instead of
            // deliverResponse.
            return Response.error(new ParseError(ex));
        }
    }

    /**
     * getClass() returns the runtime class, so a subclass reports its own simple name rather than
     * GsonRequest.
     */
    private Map<String, String> getErrorContext() {
        Map<String, String> contextMap = new HashMap();
        contextMap.put("Request Name", this.getClass().getSimpleName());

        return contextMap;
    }

    /**
     * Decompresses a gzip body into one string. Used by both the success path and
     * buildErrorResponse.
     */
    private static String parseGzipResponse(final byte[] data) throws IOException {
        GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(data));
        // No charset is given, so the platform default is used to decode the unzipped bytes.
        InputStreamReader reader = new InputStreamReader(gStream);
        BufferedReader in = new BufferedReader(reader);
        String read;
        String stringResponse = "";
        // readLine strips line breaks and the lines are joined with nothing between them. For JSON
        // this does no harm, because raw newlines can only sit between tokens, never inside a
        // string.
        while ((read = in.readLine()) != null) {
            stringResponse += read;
        }
        reader.close();
        in.close();
        gStream.close();

        return stringResponse;
    }

    /**
     * Re-adds this same request object to the shared queue. The counter is raised before
     * enqueuing, so the next deliverError sees the new count.
     */
    private void retryRequest(){
        numberOfRetry ++;
        Log.e("RequestRetryCounter", "retry counter: ---> "+numberOfRetry);
        VolleySingleton.getInstance(context).addToRequestQueue(this);
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the parsed result is dropped silently.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Timed-out requests are re-queued up to twice, except order creation
        if (error instanceof TimeoutError && !(body instanceof CreateOrderRequest)) {
            // Trace: first timeout, count 0, re-queue and count becomes 1; second timeout, count
            // 1, re-queue and count becomes 2; third timeout, count 2, fall through to normal
            // error delivery. So there are at most three attempts.
            if (numberOfRetry <= 1) {
                 retryRequest();
                return;
            }
        }

        // buildErrorResponse returns an empty ErrorResponse rather than null when the reply is
        // missing or unreadable, so a timeout with no network response also lands here safely.
        ErrorResponse errorResponse = GsonRequest.buildErrorResponse(error.networkResponse);
        if (errorResponse != null) {
            // An error code of 1007 triggers the force-update callback, but only when one is
            // registered; the error is still delivered afterwards.
            if (errorResponse.getCode() == 1007 && menuCoreModule.getForceUpdateCallback() != null) {
                menuCoreModule.getForceUpdateCallback().forceUpdate();
            }
        }

        // Passes the error to the ErrorListener given in the constructor before the global
        // listeners below see it.
        super.deliverError(error);
        // The counter is reset only after a final error is delivered; a success does not
        // reset it here.
        numberOfRetry = 0;
        // Module-wide listeners see every error that is finally delivered, after the request's own
        // listener.
        for (OnVolleyError listener : menuCoreModule.getErrorListeners()) {
            listener.onVolleyError(error);
        }

    }

    @Override
    public String getBodyContentType() {
        // ThreeCRequest bodies are XML; all other bodies are serialized to JSON in getBody.
        if (body instanceof ThreeCRequest) {
            return NetworkConstants.HEADER_APPLICATION_XML;
        }

        return NetworkConstants.HEADER_APPLICATION_JSON;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        if (body instanceof ThreeCRequest) {
            // Replaces any headers passed to the constructor with a map holding only the SOAP
            // action, so none of the app, token or device headers are sent on this call.
            headers = new HashMap<>();
            headers.put("SOAPAction", "http://web2pay.com/5.0/2009/11/5.1.0/CreateToken");
            return headers;
        }

        return getCustomHeader();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        if (body instanceof ThreeCRequest) {
            // Sends the prepared XML string as is, encoded with the platform default charset.
            return ((ThreeCRequest) body).getBody().getBytes();
        }

        // A null body gives an empty byte array rather than the JSON text "null". Serializing
        // through this request's Gson applies the registered serializers, such as the one for
        // PaymentInfo, to nested fields.
        return body != null ? gson.toJson(body).getBytes() : new byte[0];

    }

    /**
     * Adds entries to the headers map passed to the constructor, or to a new map if none was
     * passed. Repeated calls overwrite the same keys, so the result stays stable.
     */
    public Map<String, String> getCustomHeader() {
        // Without a resolver the application key header is sent as an empty string.
        String apikey = configFieldResolver != null ? configFieldResolver.getMenuApiKey() : "";

        if (headers == null) {
            headers = new HashMap<>();
        }
        // The bearer header is added only when a stored token exists and its value is non-empty;
        // otherwise no Authorization header is set at all.
        if(Preferences.getToken(context) != null
                && Preferences.getToken(context).getValue() != null
                && !Preferences.getToken(context).getValue().isEmpty()) {
            headers.put(NetworkConstants.HEADER_AUTHORIZATION_KEY, String.format("Bearer %s", Preferences.getToken(context).getValue()));
        }
        // Same rule for the second token, which goes under its own header key.
        if(Preferences.getDlcToken(context) != null
                && Preferences.getDlcToken(context).getValue() != null
                && !Preferences.getDlcToken(context).getValue().isEmpty()) {
            headers.put(NetworkConstants.HEADER_DLC_AUTHORIZATION, String.format("Bearer %s", Preferences.getDlcToken(context).getValue()));
        }
        headers.put(NetworkConstants.HEADER_APPLICATION_KEY, apikey);
        headers.put(NetworkConstants.HEADER_DEVICE_ID_KEY, menuCoreModule.getUUID());
        headers.put(NetworkConstants.HEADER_ACCEPT_KEY, NetworkConstants.HEADER_APPLICATION_JSON);
        headers.put("Api-Version", "3.6.0");
        headers.put(NetworkConstants.HEADER_API_VERSION, "4.45.0");
        headers.put(NetworkConstants.HEADER_APP_VERSION_KEY, context.getResources().getString(R.string.version_name));
        String language = StringResourceManager.get().getCurrentLanguage();
        headers.put(NetworkConstants.HEADER_CONTENT_LANGUAGE, language);
        headers.put(NetworkConstants.HEADER_LANG, language);
        // Advertises gzip support, which pairs with the gzip branches in parseNetworkResponse and
        // buildErrorResponse.
        headers.put(NetworkConstants.HEADER_ACCEPT_ENCODING, "gzip");
        headers.put(NetworkConstants.HEADER_CONTENT_TYPE_KEY, NetworkConstants.HEADER_APPLICATION_JSON);
        headers.put(NetworkConstants.HEADER_X_DEVICE_INFO, buildXDeviceInfo());
        headers.put("X-QL-ENABLED","true");
        return headers;
    }

    /**
     * Reads an error body into an ErrorResponse and never returns null. A null response, missing
     * data, bad gzip or invalid JSON is caught by the broad catch, and an empty ErrorResponse is
     * returned instead.
     */
    public static ErrorResponse buildErrorResponse(NetworkResponse networkResponse) {
        String encodingType;
        ErrorResponse response = null;

        try {
            encodingType = networkResponse.headers.get(NetworkConstants.HEADER_CONTENT_ENCODING);
            String json;
            if (encodingType != null && encodingType.equals("gzip")) {
                json = parseGzipResponse(networkResponse.data);
            } else {
                // No charset is given, so the platform default decodes the body, unlike the
                // success path, which honours Content-Type.
                json = new String(networkResponse.data);
            }
            // A plain Gson is used, so none of this class's adapters apply to error bodies.
            response = new Gson().fromJson(json, ErrorResponse.class);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (response == null){
            response = new ErrorResponse();
        }

        return response;
    }

    /**
     * Builds "<segment>/Android;<release>;<versionName>;<versionCode>;<manufacturer>;<model>". The
     * version fields are left out when the package lookup fails.
     */
    public String buildXDeviceInfo() {

        StringBuilder xDeviceInfo = new StringBuilder();

        // Picks one dot-separated segment of the package name. For "org.sample.shop.app", four
        // segments, it takes index 2, "shop"; for "sample.shop" it takes "shop"; for "shop" alone
        // it takes "shop". With an empty name no segment or slash is written.
        if (!StringUtils.isEmpty(context.getPackageName()) && context.getPackageName().split("\\.").length > 2) {
            xDeviceInfo.append(context.getPackageName().split("\\.")[2]).append("/");
        } else if (!StringUtils.isEmpty(context.getPackageName()) && context.getPackageName().split("\\.").length == 2) {
            xDeviceInfo.append(context.getPackageName().split("\\.")[1]).append("/");
        } else if (!StringUtils.isEmpty(context.getPackageName()) && context.getPackageName().split("\\.").length == 1) {
            xDeviceInfo.append(context.getPackageName().split("\\.")[0]).append("/");
        }

        xDeviceInfo.append("Android")
                .append(";")
                .append(Build.VERSION.RELEASE)
                .append(";");
        PackageInfo pinfo = null;
        try {
            // Looks up this app's own package with no flags, only to read its version name and
            // code.
            pinfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            xDeviceInfo.append(pinfo.versionName)
                    .append(";")
                    .append(pinfo.versionCode)
                    .append(";");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        xDeviceInfo.append(Build.MANUFACTURER)
                .append(";")
                .append(Build.MODEL);

        return xDeviceInfo.toString();
    }

    private static String getDensityName(Context context) {
        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        } else if (density >= 3.0) {
            return "xxhdpi";
        } else if (density >= 2.0) {
            return "xhdpi";
        } else if (density >= 1.5) {
            return "hdpi";
        } else if (density >= 1.0) {
            return "mdpi";
        } else {
            return "ldpi";
        }
    }

    /**
     *
     * @return Header for REST api calls
     */
    protected Map<String, String> getMenuHeaders() {

        Map<String, String> headers = getCustomHeader();
        // Prefers the code of the selected menu language when it is present and non-empty;
        // otherwise it falls back to the app_lang string resource.
        String language = menuCoreModule.getSelectedMenulanguage() != null
                && !TextUtils.isEmpty(menuCoreModule.getSelectedMenulanguage().getCode()) ?
                menuCoreModule.getSelectedMenulanguage().getCode() :
                context.getString(R.string.app_lang);

        // Only the content-language header is replaced; the separate language header keeps the
        // value set in getCustomHeader.
        headers.put(NetworkConstants.HEADER_CONTENT_LANGUAGE, language);

        return headers;
    }


    /**
     * Reads and writes Dates as text. None of the formats sets a time zone, so parsing and
     * formatting use the device's default zone. Output always uses the "yyyy-MM-dd HH:mm:ss"
     * pattern.
     */
    public static class GsonUTCDateAdapter implements  JsonSerializer<Date>,JsonDeserializer<Date> {
        private final DateFormat dateFormat;
        private final DateFormat dateSimpleFormat;
        private final DateFormat timeFormat;
        private final DateFormat serverDateFormat;

        public GsonUTCDateAdapter() {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateSimpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // English is fixed here because day and month names in the HTTP Date header, which is
            // injected as serverDate, are English whatever the device locale.
            serverDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
        }

        @Override
        public JsonElement serialize(Date date, Type arg1, JsonSerializationContext arg2) {
            return new JsonPrimitive(dateFormat.format(date));
        }

        /**
         * Synchronized because the shared SimpleDateFormat instances hold mutable parse state, and
         * one adapter may be used by several threads.
         */
        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type,
                                             JsonDeserializationContext jsonDeserializationContext) {
            try {
                // The full date-time pattern must be tried before the date-only one.
                // DateFormat.parse(String) ignores trailing text, so the date-only pattern would
                // also accept a full timestamp and silently drop its time.
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException e) {
                try{
                    return dateSimpleFormat.parse(jsonElement.getAsString());
                } catch (ParseException e1) {
                    try {
                        // Example: "14:30" fails both date patterns, because "14" is read as a
                        // year and the next character is ':' where '-' is expected. It parses here
                        // and returns today's date with hour 14 and minute 30; seconds and
                        // milliseconds stay those of the current moment.
                        Date parsedTime = timeFormat.parse(jsonElement.getAsString());
                        Calendar civilCalendar = Calendar.getInstance(Locale.getDefault());
                        civilCalendar.setTime(parsedTime);

                        Calendar today = Calendar.getInstance(Locale.getDefault());
                        today.set(Calendar.MINUTE, civilCalendar.get(Calendar.MINUTE));
                        today.set(Calendar.HOUR_OF_DAY, civilCalendar.get(Calendar.HOUR_OF_DAY));

                        return today.getTime();

                    } catch (ParseException ex) {
                        try {
                            // Last fallback, for values like the HTTP Date header. If this also
                            // fails, Gson receives a JsonParseException.
                            return serverDateFormat.parse(jsonElement.getAsString());
                        } catch (ParseException exc) {
                            throw new JsonParseException(exc);
                        }
                    }

                }
            }
        }

    }

    /**
     * Adds concrete processor objects to a token response. It reads the plain response first, then
     * wraps each token in the processor class chosen by its processor type.
     */
    public static class PaymentProcessorTokensAdapter implements JsonDeserializer<GetGenerateTokensResponse> {

        @Override
        public GetGenerateTokensResponse deserialize(JsonElement json, Type typeOfT,
                                                     JsonDeserializationContext context) throws JsonParseException {

            List<PaymentProcessor> paymentProcessors = new ArrayList<>();

            // A separate Gson with only the Date adapter is used. Parsing through a Gson that has
            // this adapter registered would call this method again without end.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                    .create();

            GetGenerateTokensResponse paymentProcessorTokensResponse = gson
                    .fromJson(json, GetGenerateTokensResponse.class);

            for (PaymentToken paymentToken : paymentProcessorTokensResponse.getTokens()) {
                // A token whose type has no case here gets no processor object, but it stays in
                // the response's token list.
                switch (paymentToken.getPaymentProcessorType()) {
                    case SAFERPAY: {
                        SaferpayPaymentProcessor saferpay = new SaferpayPaymentProcessor(paymentToken);
                        paymentProcessors.add(saferpay);
                        break;
                    }
                    case THREE_C: {
                        ThreeCPaymentProcessor threeCPaymentProcessor = new ThreeCPaymentProcessor(paymentToken);
                        paymentProcessors.add(threeCPaymentProcessor);
                        break;
                    }
                    case FAC: {
                        FACPaymentProcessor facPaymentProcessor = new FACPaymentProcessor(paymentToken);
                        paymentProcessors.add(facPaymentProcessor);
                        break;
                    }
                    case ADYEN: {
                        AdyenPaymentProcessor adyen = new AdyenPaymentProcessor(paymentToken);
                        paymentProcessors.add(adyen);
                        break;
                    }
                    case TRANSBANK: {
                        TransBankPaymentProcessor transbank = new TransBankPaymentProcessor(paymentToken);
                        paymentProcessors.add(transbank);
                        break;
                    }
                    case CYBERSOURCE: {
                        CyberSourcePaymentProcessor cyberSource = new CyberSourcePaymentProcessor(paymentToken);
                        paymentProcessors.add(cyberSource);
                        break;
                    }
                    case FIRSTDATA:{
                        FirstDataPaymentProcessor firstDataPaymentProcessor = new FirstDataPaymentProcessor(paymentToken);
                        paymentProcessors.add(firstDataPaymentProcessor);
                        break;
                    }
                    case CHECKOUT: {
                        CheckoutPaymentProcessor checkoutPaymentProcessor = new CheckoutPaymentProcessor(paymentToken);
                        paymentProcessors.add(checkoutPaymentProcessor);
                        break;
                    }
                    case PAYMAYA: {
                        PayMayaProcessor payMayaProcessor = new PayMayaProcessor(paymentToken);
                        paymentProcessors.add(payMayaProcessor);
                        break;
                    }
                    case PAYSTACK: {
                        PaystackPaymentProcessor paystackPaymentProcessor = new PaystackPaymentProcessor(paymentToken);
                        paymentProcessors.add(paystackPaymentProcessor);
                        break;
                    }
                    case FREEDOMPAY: {
                        FreedomPayPaymentProcessor freedomPayPaymentProcessor = new FreedomPayPaymentProcessor(paymentToken);
                        paymentProcessors.add(freedomPayPaymentProcessor);
                        break;
                    }
                    case COMPUTOP: {
                        ComputopPaymentProcessor computopPaymentProcessor = new ComputopPaymentProcessor(paymentToken);
                        paymentProcessors.add(computopPaymentProcessor);
                        break;
                    }
                    case POWERTRANZ: {
                        PowerTranzPaymentProcessor powerTranzPaymentProcessor = new PowerTranzPaymentProcessor(paymentToken);
                        paymentProcessors.add(powerTranzPaymentProcessor);
                        break;
                    }
                    case CCV: {
                        CCVPaymentProcessor ccvPaymentProcessor = new CCVPaymentProcessor(paymentToken);
                        paymentProcessors.add(ccvPaymentProcessor);
                        break;
                    }
                    case AURUS: {
                        AurusPaymentProcessor aurusPaymentProcessor = new AurusPaymentProcessor(paymentToken);
                        paymentProcessors.add(aurusPaymentProcessor);
                        break;
                    }
                    case MENUPAY: {
                        MenuPayPaymentProcessor menuPayPaymentProcessor = new MenuPayPaymentProcessor(paymentToken);
                        paymentProcessors.add(menuPayPaymentProcessor);
                        break;
                    }
                }
            }

            // The processor list is in token order and may be shorter than the token list.
            paymentProcessorTokensResponse.setPaymentProcessors(paymentProcessors);

            return paymentProcessorTokensResponse;
        }

    }

    /**
     * Writes a PaymentInfo as a JSON object whose "params" entries are lifted to the top level.
     * Example: {"amount":5,"params":{"x":1}} becomes {"amount":5,"x":1}.
     */
    public static class CreateOrderAdapter implements JsonSerializer<PaymentInfo> {

        @Override
        public JsonElement serialize(PaymentInfo src, Type typeOfSrc,
                                     JsonSerializationContext context) {

            // A plain Gson turns the object into a tree, so this serializer is not called again
            // for the same object.
            JsonObject jsonObj = new Gson().toJsonTree(src).getAsJsonObject();

            if (jsonObj.has("params")) {
                JsonObject params = jsonObj.getAsJsonObject("params");
                for (Map.Entry<String, JsonElement> pe : params.entrySet()) {
                    // JsonObject.add replaces an existing key, so a params entry with the same
                    // name as a top-level field overwrites that field.
                    jsonObj.add(pe.getKey(), pe.getValue());
                }
            }
            // Removing a key that is absent does nothing, so objects without params pass through
            // unchanged.
            jsonObj.remove("params");
            return jsonObj;
        }

    }

    /**
     * Writes PaymentInfo by hand so that only set fields appear, and so that payment_method_id can
     * be sent as an explicit null.
     */
    public static class PaymentInfoAdapter extends TypeAdapter<PaymentInfo> {

        @Override
        public void write(JsonWriter writer, PaymentInfo value) throws IOException {
            writer.beginObject();
            if(value.shouldNullBeParsed){
                // In this mode the amount is cut to an int by intValue, so a fractional amount
                // loses its fraction.
                writer.name("amount").value(value.getAmount().intValue());

                // JsonWriter drops a name followed by nullValue while null serialization is off.
                // It is switched on just long enough to write the explicit null, then switched
                // off.
                writer.setSerializeNulls(true);
                writer.name("payment_method_id").nullValue();
                writer.setSerializeNulls(false);
            } else {
                writer.name("amount").value(value.getAmount());

                // payment_method_id is written only when a method type is set; when it is not, the
                // key is left out.
                if (value.getPaymentMethodType() != null) {
                    writer.name("payment_method_id").value(value.getPaymentMethodType().getTypeId());
                }
            }
            if (value.getStoredPaymentMethodId() != null) {
                writer.name("stored_payment_method_id").value(value.getStoredPaymentMethodId());
            }
            if (value.getIssuerId() != null) {
                writer.name("issuer_id").value(value.getIssuerId());
            }
            if (value.getPaymentInitHash() != null) {
                writer.name("payment_init_hash").value(value.getPaymentInitHash());
            }
            if (value.getTransientToken() != null) {
                writer.name("transient_token").value(value.getTransientToken());
            }
            if (value.getCvv() != null) {
                writer.name("cvv").value(value.getCvv());
            }

            if (value.getOneTimeToken() != null) {
                writer.name("one_time_token").value(value.getOneTimeToken());
            }
            writer.endObject();
        }

        @Override
        public PaymentInfo read(JsonReader in) throws IOException {
            // Reading uses a plain Gson with default field mapping, which does not pass back
            // through this adapter.
            return new Gson().fromJson(in, PaymentInfo.class);
        }

    }

    /**
     * Removes areas whose area type is null. Gson maps an enum name it does not know to null, so
     * areas with unrecognised types are dropped.
     */
    public static class AreaArrayAdapter implements JsonDeserializer<Area[]> {

        @Override
        public Area[] deserialize(final JsonElement json, final Type typeOfT,
                                        final JsonDeserializationContext context)
                throws JsonParseException {
            // A plain Gson is used so this adapter does not call itself.
            Area[] areas = new Gson().fromJson(json, Area[].class);
            List<Area> validAreas = new ArrayList<>();

            for (Area area : areas) {
                if (area.getAreaType() != null) {
                    validAreas.add(area);
                }
            }
            return validAreas.toArray(new Area[0]);
        }
    }

    /**
     * Keeps only the six listed order types. Gson maps unknown enum names to null, and those are
     * dropped along with any other constants.
     */
    public static class OrderTypeArrayAdapter implements JsonDeserializer<OrderType.Type[]> {

        @Override
        public OrderType.Type[] deserialize(final JsonElement json, final Type typeOfT,
                                  final JsonDeserializationContext context)
                throws JsonParseException {
            OrderType.Type[] types = new Gson().fromJson(json, OrderType.Type[].class);
            List<OrderType.Type> validOrderTypes = new ArrayList<>();

            for (OrderType.Type orderType : types) {
                if (orderType!=null){
                    switch (orderType){
                        case TAKEOUT:
                        case DINEIN:
                        case DINEIN_QS:
                        case DELIVERY:
                        case CURBSIDE:
                        case FOODSPOT:
                            validOrderTypes.add(orderType);
                            break;
                        default:
                            break;
                    }
                }
            }
            return validOrderTypes.toArray(new OrderType.Type[0]);
        }
    }

    /**
     * Same filter as above, applied to OrderType objects through their type; objects with a null
     * or unlisted type are dropped.
     */
    public static class OrderTypeArraysAdapter implements JsonDeserializer<OrderType[]> {

        @Override
        public OrderType[] deserialize(final JsonElement json, final Type typeOfT,
                                             final JsonDeserializationContext context)
                throws JsonParseException {
            OrderType[] types = new Gson().fromJson(json, OrderType[].class);
            List<OrderType> validOrderTypes = new ArrayList<>();

            for (OrderType orderType : types) {
                if (orderType.getType() != null){
                    switch (orderType.getType()){
                        case TAKEOUT:
                        case DINEIN:
                        case DINEIN_QS:
                        case DELIVERY:
                        case CURBSIDE:
                        case FOODSPOT:
                            validOrderTypes.add(orderType);
                            break;
                        default:
                            break;

                    }
                }
            }
            return validOrderTypes.toArray(new OrderType[0]);
        }
    }

    /**
     * Reconciles a venue's areas with its order types. The venue's order types become those that
     * both some area offers and the venue lists, and only areas offering at least one of them are
     * kept.
     */
    public static class GetVenueResponseAdapter implements JsonDeserializer<GetVenueResponse> {

        @Override
        public GetVenueResponse deserialize(final JsonElement json, final Type typeOfT,
                                               final JsonDeserializationContext context)
                throws JsonParseException {

            // This Gson has the Date and Area[] adapters but not this one, so parsing does not
            // loop back here, and areas with null types are already removed.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                    .registerTypeAdapter(Area[].class, new AreaArrayAdapter())
                    .create();

            GetVenueResponse getVenueResponse = gson.fromJson(json, GetVenueResponse.class);

            Venue venue = getVenueResponse.getVenue();

            Area[] areas = venue.getAreas();

            // With null or empty areas, the venue's order types and areas are returned as parsed.
            if (areas != null && ArrayUtils.isNotEmpty(areas)) {
                List<OrderType> validOrderTypes = new ArrayList<>();
                List<Area> validAreas = new ArrayList<>();

                for (Area area : areas) {
                    // Pools every area's order type instances; equal types from different areas
                    // stay as separate entries.
                    validOrderTypes.addAll(area.getOrderTypes());
                }

                // retainAll compares with equals, so an entry survives when the venue lists an
                // equal order type. Example: area A offers t1 and t2, area B offers t3, and the
                // venue lists t1 and t3; the pool becomes [t1, t3].
                validOrderTypes.retainAll(venue.getOrderTypes());

                for (int i = 0; i < areas.length; i++) {
                    Area areaTemp = areas[i];

                    // Continuing the example, A matches t1 and B matches t3, so both are kept, in
                    // their original order. An area matching nothing is dropped.
                    for (int j = 0; j < areaTemp.getOrderTypes().size(); j++) {
                        for (OrderType validOrderType : validOrderTypes) {
                            // Compared with ==, so this matches only the same OrderType instance
                            // in the pool, not an equal object. An area is added only once,
                            // however many of its order types match.
                            if (areaTemp.getOrderTypes().get(j)
                                    == validOrderType && !validAreas.contains(areaTemp)) {
                                validAreas.add(areaTemp);
                            }

                        }
                    }
                }

                // The venue's order types are replaced by the pool, which can hold equal entries
                // coming from different areas.
                OrderType[] validOrderTypesArray = validOrderTypes.toArray(new OrderType[0]);
                Area[] validAreasArray = validAreas.toArray(new Area[0]);

                venue.setAreas(validAreasArray);
                venue.setOrderType(validOrderTypesArray);
                getVenueResponse.setVenue(venue);
            }
            return getVenueResponse;
        }
    }

    /**
     * Turns a reply shaped like {"en":{"hello":"Hi"}} into a flat list of StringResource, here a
     * single entry with key "hello", language "en" and value "Hi".
     */
    public static class StringResourcesAdapter implements JsonDeserializer<GetStringResourcesResponse> {

        @Override
        public GetStringResourcesResponse deserialize(final JsonElement json, final Type typeOfT,
                                                      final JsonDeserializationContext context)
                throws JsonParseException {

            // The JSON text is used as decoded; bodies are read as UTF-8 unless the headers name
            // another charset.
            final String newJson = json.toString();
            // Parsed into a raw Map by a plain Gson, so each top-level key is a language and each
            // value is that language's key-to-text map.
            Map<String, Map<String, String>> stringResources = new Gson().fromJson(newJson, Map.class);
            // Removes the serverDate entry added in parseNetworkResponse. Its value is a string,
            // not a map, and would break the loop below.
            stringResources.remove(SERVER_DATE);
            List<StringResource> resources = new ArrayList<>();

            for (Map.Entry<String, Map<String, String>> resource : stringResources.entrySet()) {
                String lang = resource.getKey();

                for (Map.Entry<String, String> entry : resource.getValue().entrySet()) {
                    resources.add(new StringResource(entry.getKey(), lang, entry.getValue()));
                }
            }

            return new GetStringResourcesResponse(resources);
        }
    }

    /**
     * The whole reply body is the brand config; this only wraps the parsed object in the response
     * type.
     */
    public static class BrandConfigAdapter implements JsonDeserializer<GetBrandConfigResponse> {

        @Override
        public GetBrandConfigResponse deserialize(final JsonElement json, final Type typeOfT,
                                                      final JsonDeserializationContext context)
                throws JsonParseException {

            // A plain Gson reads the config, so none of this request's adapters, the Date adapter
            // included, apply inside it.
            BrandConfig brandConfig = new Gson().fromJson(json.toString(), BrandConfig.class);

            return new GetBrandConfigResponse(brandConfig);
        }
    }

    /**
     * Parses a discount card field list and drops fields whose reference type is neither null nor
     * equal to a DiscountCardFieldReferenceType value.
     */
    public static class DiscountCardFieldTypeAdapter implements JsonDeserializer<List<DiscountCardField>> {

        @Override
        public List<DiscountCardField> deserialize(JsonElement json, Type typeOfT,
                                                   JsonDeserializationContext context) throws JsonParseException {

            // A plain Gson is used because this adapter is registered for this same list type and
            // would otherwise call itself.
            List<DiscountCardField> discountCardFields = new Gson().fromJson(json, new TypeToken<List<DiscountCardField>>() {}.getType());

            // The filter runs once per field against every enum value, so the result keeps the
            // original order of the fields that pass.
            return discountCardFields
                    .stream()
                    .filter(field -> Arrays.stream(DiscountCardFieldReferenceType.values()).anyMatch(type -> field.getReferenceType() == null || type.equals(field.getReferenceType())))
                    .collect(Collectors.toList());
        }
    }
}
