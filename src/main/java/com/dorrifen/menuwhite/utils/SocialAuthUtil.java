/*
 * Runs a Facebook sign-in and turns it into an account session on the app's backend.
 * startFacebookAuth registers a login callback on the activity's callback manager, and a
 * successful login leads to callGraphObject, which reads the Facebook profile and asks the backend
 * whether that social id is known. A known id signs the user in. A 401 leads either to
 * registration or, through isSocialDataMissed, to asking the caller for more data. Other failures
 * go to onServerError, and successful sign-ins are reported to the application's analytics.
 */
package com.dorrifen.menuwhite.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.FacebookResultCallback;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.models.Provider;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SocialCheckRequest;
import com.dorrifen.sdk.utils.Preferences;

import java.net.HttpURLConnection;
import java.util.Arrays;

public class SocialAuthUtil {

    /**
     * The activity must supply the CallbackManager that receives its login results; the button
     * exists only so that a FacebookCallback can be registered on that manager.
     */
    public static void startFacebookAuth(BaseActivity activity, FacebookResultCallback callback) {
        LoginButton loginButton = new LoginButton(activity);
        loginButton.setReadPermissions("email");
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        loginButton.registerCallback(activity.getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The caller hears of the Facebook login before the backend check starts, so
                // onSuccess is never a sign that the user is logged in; only onUserLoggedIn is.
                if (callback != null) {
                    callback.onSuccess(loginResult);
                }
                callGraphObject(activity, loginResult.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private static void callGraphObject(BaseActivity activity, AccessToken token, FacebookResultCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> {
            // A null profile object means the Graph request failed; the Graph error message is
            // passed on when there is one, otherwise a fixed text.
            if (object == null) {
                if (callback != null) {
                    callback.onError(new FacebookException(response.getError() != null
                            ? response.getError().getErrorMessage() : "Profile request failed"));
                }
                return;
            }
            // Gson maps only the fields requested below into FBResponse; any field missing from
            // the JSON stays null.
            FBResponse fbResponse = new Gson().fromJson(object.toString(), FBResponse.class);

            Provider provider = new Provider();
            provider.setSocialId(fbResponse.getId());
            provider.setType("facebook");

            // The device info carries the saved Firebase token. The application context must
            // implement AnalyticsCallback, or the casts below throw ClassCastException.
            MenuCoreModule.get().socialCheck(new SocialCheckRequest(provider, new DeviceInfo(Preferences.getSavedFirebaseToken(activity.getApplicationContext()))), postSocialCheckResponse -> {

                ((AnalyticsCallback) activity.getApplicationContext()).login(postSocialCheckResponse.getCustomerAccount());
                ((AnalyticsCallback) activity.getApplicationContext()).logEventData(new EventData.Builder(ProfileType.COMPLETE_SIGN_IN)
                        .addCustomAttribute(activity.getString(AnalyticsCustomAttributes.SOURCE_PAGE), activity.getString(R.string.analytics_auth_overlay))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(activity), LinkLocations.SIGN_IN_BUTTON.value(activity))
                        .addCustomAttribute(activity.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD),
                                activity.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_FACEBOOK))
                        .build());
                if (callback != null) {
                    callback.onUserLoggedIn();
                }

            }, e -> {
                // An unknown social account is reported as 401; it is then registered
                if (e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // For example, an empty email, or a valid email while the module requires a
                    // phone number, both hand the partial profile back through onSocialDataNeeded
                    // instead of registering.
                    if (isSocialDataMissed(fbResponse.getEmail())) {
                        if (callback != null)
                            callback.onSocialDataNeeded(fbResponse);
                    } else {
                        // The registration reuses the same provider (Facebook id and type) and
                        // adds the profile names and the stored email and push opt-in choices.
                        RegisterSocialRequest request1 = (RegisterSocialRequest) new RegisterSocialRequest.Builder()
                                .setProvider(provider)
                                .setEmail(fbResponse.getEmail())
                                .setFirstName(fbResponse.getFirstName())
                                .setOptinStatusEmail(Preferences.getEmailOptInStatus(activity))
                                .setOptinStatusPushNotifications(Preferences.getPushNotificationOptInStatus(activity))
                                .setLastName(fbResponse.getLastName())
                                .setDeviceInfo(new DeviceInfo(Preferences.getSavedFirebaseToken(activity.getApplicationContext())))
                                .build();
                        MenuCoreModule.get().socialSignUp(request1, postSocialSignUpResponse -> {

                            // The Facebook id is stored only after registration succeeds.
                            Preferences.saveUserFacebookId(activity, fbResponse.getId());

                            ((AnalyticsCallback) activity.getApplicationContext()).login(postSocialSignUpResponse.getCustomerAccount());
                            ((AnalyticsCallback) activity.getApplicationContext()).logEventData(new EventData.Builder(ProfileType.COMPLETE_ACCOUNT_CREATION)
                                    .addCustomAttribute(activity.getString(AnalyticsCustomAttributes.SOURCE_PAGE), activity.getString(R.string.analytics_auth_overlay))
                                    .addCustomAttribute(Attributes.LINK_LOCATION.value(activity), LinkLocations.CREATE_ACCOUNT_BUTTON.value(activity))
                                    .addCustomAttribute(activity.getString(AnalyticsCustomAttributes.SIGN_UP_METHOD),
                                            activity.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_FACEBOOK))
                                    .build());

                            // As on the other paths, the callback is null-checked before it is
                            // used, and server errors also go to it.
                            if (callback != null) {
                                callback.onUserLoggedIn();
                            }
                        }, signUpError -> {
                            if (callback != null) {
                                callback.onServerError(signUpError);
                            }
                        });
                    }
                } else if (callback != null) {
                    // This covers errors with no network response, such as connection failures,
                    // and any status other than 401.
                    callback.onServerError(e);
                }
            });
        });
        // Limits the Graph response to the four fields FBResponse is read for; the result arrives
        // later through the callback above.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * True when the email is null or empty, or when the backend module is set to phone-number
     * authentication or requires a phone number.
     */
    private static boolean isSocialDataMissed(String email) {
        MenuCoreModule menuCoreModule = MenuCoreModule.get();
        return TextUtils.isEmpty(email) || menuCoreModule.isPhoneNumberAuthentication() || menuCoreModule.isPhoneNumberRequired();
    }
}
