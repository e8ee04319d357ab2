/*
 * Shows a web page, passed in through fragment arguments, in a WebView with its own back-key
 * handling and deep-link routing for URLs that use the application's scheme. The arguments are
 * read in onAttach, the WebView is found in onCreateView, and it is configured in initData from
 * onViewCreated. When the configured marketing campaign URL is part of the page URL, the fragment
 * instead reads the accelerometer, gyroscope and magnetometer and keeps the latest readings as a
 * JSON string in sensorData. From onResume on, it then reloads the page every 300 ms and hands
 * that string to the page's loadSensorData function. onPause stops both the sensor listener and
 * the reload loop.
 */
package com.dorrifen.menuwhite.fragments.settingsfragments;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.ApplicationInfoCallback;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.Coordinates;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalFragment extends BaseFragment implements SensorEventListener {

    private static final String BUNDLE_LEGAL_ADDRESS = "bundle_web_address";
    private static final String BUNDLE_LEGAL_TITLE = "bundle_web_bar_title";
    private static final String BUNDLE_LEGAL_DEFAULT_TITLE = "bundle_web_bar_default_title";
    private static final String BUNDLE_IS_LEGAL = "bundle_web_bar_is_legal";
    private static final String ACCELEROMETER = "accelerometer";
    private static final String GYROSCOPE = "gyroscope";
    private static final String MAGNETOMETER = "magnetometer";
    /**
     * Delay in milliseconds between the reload-and-inject rounds of sendSensorData.
     */
    private static final long TIME = 300L;

    private String url;
    private String title;
    /**
     * Latest JSON snapshot of all three sensors, written by onSensorChanged and read by
     * sendSensorData. It stays null until the first sensor event arrives.
     */
    private String sensorData;
    private LegalSettings.Type type = null;
    private WebView webView;
    private String defaultTitle;
    private Coordinates accelerometerData = new Coordinates();
    private Coordinates gyroscopeData = new Coordinates();
    private Coordinates magnetometerData = new Coordinates();
    private Sensor accelerometer;
    private Sensor gyroscope;
    private Sensor magnetometer;
    private SensorManager sensorManager;
    private Handler handler;
    private String marketingCampaignUrl;

    /**
     * Each run posts itself again after TIME, so once started it keeps going until onPause removes
     * all callbacks from the handler.
     */
    private Runnable sendSensorData = new Runnable() {
        @Override
        public void run() {
            passSensorData(sensorData);
            handler.postDelayed(this, TIME);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        // Each argument falls back to null when the bundle is missing or lacks the key. So url,
        // title, type and defaultTitle are all nullable, and they are set before any view callback
        // runs.
        this.url = (getArguments() != null && getArguments().containsKey(BUNDLE_LEGAL_ADDRESS)) ? getArguments().getString(BUNDLE_LEGAL_ADDRESS) : null;
        title = getArguments() != null && getArguments().containsKey(BUNDLE_LEGAL_TITLE) ? getArguments().getString(BUNDLE_LEGAL_TITLE) : null;
        type = getArguments() != null && getArguments().containsKey(BUNDLE_IS_LEGAL) ? (LegalSettings.Type) getArguments().getSerializable(BUNDLE_IS_LEGAL) : null;
        defaultTitle = getArguments() != null && getArguments().containsKey(BUNDLE_LEGAL_DEFAULT_TITLE) ? getArguments().getString(BUNDLE_LEGAL_DEFAULT_TITLE) : null;
        super.onAttach(context);
    }

    @Override
    public int getScreenName() {
        // All three legal types share the legal-page screen name. Any other type, including null
        // when no type was passed, is reported as a custom link page.
        if (type == LegalSettings.Type.PRIVACY_POLICY) {
            return R.string.analytics_legal_page;
        } else if (type == LegalSettings.Type.ACKNOWLEDGEMENTS) {
            return R.string.analytics_legal_page;
        } else if (type == LegalSettings.Type.TERMS_OF_SERVICE) {
            return R.string.analytics_legal_page;
        } else {
            return R.string.analytics_additional_custom_link_page;
        }
    }

    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        return getScreenViewAttributes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater.inflate(R.layout.fragment_webview, container, false));
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    //analytics
    private Map<String, String> getScreenViewAttributes() {
        final Map<String, String> attributes = new HashMap<>();
        // Legal pages report their title under the legal-page key. Other pages report link name
        // and address only when both are present, and otherwise fall back to defaultTitle; with
        // none of these the map is empty.
        if (type == LegalSettings.Type.PRIVACY_POLICY ||
                type == LegalSettings.Type.TERMS_OF_SERVICE ||
                type == LegalSettings.Type.ACKNOWLEDGEMENTS) {
            attributes.put(Attributes.LEGAL_PAGE.value(getApplicationContext()), title);
        } else if (title != null && url != null) {
            attributes.put(Attributes.LINK_NAME.value(getApplicationContext()), title);
            attributes.put(Attributes.LINK_ADDRESS.value(getApplicationContext()), url);
        } else if (defaultTitle != null) {
            attributes.put(Attributes.LEGAL_PAGE.value(getApplicationContext()), defaultTitle);
        }
        return attributes;
    }

    private View initViews(View view) {
        webView = view.findViewById(R.id.webview);
        return view;
    }

    public boolean isBkHalloweenCampaign() {
        // An empty or missing campaign URL, or a missing url, disables the campaign mode.
        if (TextUtils.isEmpty(marketingCampaignUrl)) {
            return false;
        }
        return url != null && url.contains(marketingCampaignUrl);
    }

    private void initData() {
        // The campaign URL must be read before isBkHalloweenCampaign is called below and again
        // from onResume, because that check depends on it.
        marketingCampaignUrl = ConfigUtils.getConfig(requireContext()).getMarketingCampaignUrl();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // With no url argument nothing is loaded here.
        if (url != null) {
            webView.loadUrl(url);
        }

        if (settingsCoordinator != null && !TextUtils.isEmpty(title)) {
            settingsCoordinator.setToolbarTitle(title);
        }

        webView.setOnKeyListener((v, keyCode, event) -> {
            // Events other than key-down are consumed, so only the key-down of a press acts. Back
            // first walks the WebView's history and leaves the screen through the activity only
            // when there is nothing left to go back to. Other keys return false so the WebView
            // handles them.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                return true;
            }
            return false;
        });
        // Campaign mode only prepares the sensors here; its WebViewClient is installed later by
        // passSensorData. Normal mode gets the deep-link Client right away.
        if (isBkHalloweenCampaign()) {
            initSensors();
        } else {
            webView.setWebViewClient(new Client());
        }
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            Uri parsedUrl = Uri.parse(uri);
            String appScheme = getApplicationScheme(view);
            if (parsedUrl.getScheme().equals(appScheme)) {
                openDeeplink(view, parsedUrl);
            } else {
                view.loadUrl(uri);
            }
            return true;
        }

        private void openDeeplink(WebView webView, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            webView.getContext().startActivity(intent);
            // In campaign mode, the hosting activity is closed after the deep link is started.
            if (isBkHalloweenCampaign() && getActivity() !=null) {
                getActivity().finish();
            }
        }

        private String getApplicationScheme(WebView webView) {
            // The cast needs the application object to implement ApplicationInfoCallback;
            // otherwise it throws ClassCastException.
            ApplicationInfoCallback captor = (ApplicationInfoCallback) webView.getContext()
                    .getApplicationContext();
            return captor.getApplicationScheme();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void passSensorData(final String data) {

        // Each call reloads the whole page and installs a fresh client. Once loading ends,
        // onPageFinished runs the page's loadSensorData with the JSON text pasted in as a literal
        // argument, for example loadSensorData({"accelerometer":...}). URLs with the application
        // scheme still go out as deep links.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:loadSensorData(" + data + ")");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri parsedUrl = request.getUrl();
                String appScheme = getApplicationScheme(view);
                if (parsedUrl.getScheme().equals(appScheme)) {
                    openDeeplink(view, parsedUrl);
                } else {
                    view.loadUrl(parsedUrl.toString());
                }
                return true;
            }

            private void openDeeplink(WebView webView, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                webView.getContext().startActivity(intent);
                if (isBkHalloweenCampaign() && getActivity() !=null) {
                    getActivity().finish();
                }
            }

            private String getApplicationScheme(WebView webView) {
                ApplicationInfoCallback captor = (ApplicationInfoCallback) webView.getContext()
                        .getApplicationContext();
                return captor.getApplicationScheme();
            }
        });
    }

    private String generateJSONSensorData() {
        // Returns an empty string if building the JSON fails, so the caller gets a non-null string
        // either way.
        String output = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ACCELEROMETER, accelerometerData.toJSON());
            jsonObject.put(GYROSCOPE, gyroscopeData.toJSON());
            jsonObject.put(MAGNETOMETER, magnetometerData.toJSON());
            output = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    private void initSensors() {
        // Called from initData, which runs in onViewCreated, before onResume registers listeners
        // on these sensors.
        sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBkHalloweenCampaign()) {
            // A new main-looper handler is created on each resume. The first round of
            // sendSensorData starts 1500 ms after resume and then repeats every TIME ms.
            handler = new Handler(Looper.getMainLooper());
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

            handler.postDelayed(() -> handler.post(sendSensorData), 1500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // The null checks let this run in normal mode, where neither the sensor manager nor
            // the handler is created. Removing callbacks with a null token clears both the pending
            // start and the repeating runnable.
            sensorManager.unregisterListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event updates only the x, y and z of the sensor it came from, and then the whole
        // three-sensor snapshot is rebuilt.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerData.setX(event.values[0]);
            accelerometerData.setY(event.values[1]);
            accelerometerData.setZ(event.values[2]);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroscopeData.setX(event.values[0]);
            gyroscopeData.setY(event.values[1]);
            gyroscopeData.setZ(event.values[2]);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerData.setX(event.values[0]);
            magnetometerData.setY(event.values[1]);
            magnetometerData.setZ(event.values[2]);
        }

        String encodedData = generateJSONSensorData();

        // Unchanged readings leave sensorData as it is. Otherwise the snapshot is generated again
        // and stored for the next round.
        if (encodedData.equals(sensorData)) {
            return;
        }

        sensorData = generateJSONSensorData();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
