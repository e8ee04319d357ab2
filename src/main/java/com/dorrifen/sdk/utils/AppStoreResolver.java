/*
 * Lets the user rate the app and opens the app's store page. On Huawei it opens the store page and
 * reports success at once; otherwise it runs the Play in-app review flow and reports through the
 * listener once that flow ends. A store page is opened through the store app's own URI scheme
 * first, and through a web URL if no activity handles that scheme. The context's package name
 * fills the id parameter of both URIs.
 */
package com.dorrifen.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class AppStoreResolver {

    /**
     * On Huawei the listener runs synchronously, right after the store intent is started.
     * Otherwise it runs later, from a task completion callback.
     */
    public static void rateApp(Activity activity, OnFlowCompleteListener listener) {
        if (MobileServicePlatform.getServiceType(activity) == MobileServicePlatform.Type.HUAWEI) {
            openAppInStore(activity);
            listener.onComplete(true);
        } else {
            showInAppReview(activity, listener);
        }
    }

    private static void showInAppReview(Activity activity, OnFlowCompleteListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // A failed request reports false and skips the launch. After a launch the listener
            // always gets true, because the inner callback never reads task1's outcome.
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> listener.onComplete(true));
            } else {
                listener.onComplete(false);
            }
        });
    }

    public static final void openAppInStore(Context context) {
        Intent intent;
        try {
            // If no activity resolves the store scheme, startActivity throws
            // ActivityNotFoundException and the web page is tried instead. The second
            // startActivity is outside the try, so its own failure propagates to the caller.
            intent = new Intent(Intent.ACTION_VIEW, getAppStoreUri(context));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent = new Intent(Intent.ACTION_VIEW, getWebAppStoreUri(context));
            context.startActivity(intent);
        }
    }

    private static final Uri getAppStoreUri(Context context) {
        String point;
        if (MobileServicePlatform.getServiceType(context) == MobileServicePlatform.Type.HUAWEI) {
            point = "appmarket://details?id=";
        } else {
            point = "market://details?id=";
        }
        return Uri.parse(point + context.getPackageName());
    }

    private static final Uri getWebAppStoreUri(Context context) {
        String point = "EMPTY";
        if (MobileServicePlatform.getServiceType(context) == MobileServicePlatform.Type.HUAWEI) {
            // Both branches assign the same web URL, so the result does not depend on the
            // platform, and the initial value is always replaced.
            point = "https://play.google.com/store/apps/details?id=";
        } else {
            point = "https://play.google.com/store/apps/details?id=";
        }
        return Uri.parse(point + context.getPackageName());
    }

    public interface OnFlowCompleteListener {
        /**
         * Called when the app rating flow completes; {@code successful} tells whether the review flow could be requested.
         * <p> On HMS it is called right after the store intent was started.</p>
         */
        void onComplete(boolean successful);
    }
}
