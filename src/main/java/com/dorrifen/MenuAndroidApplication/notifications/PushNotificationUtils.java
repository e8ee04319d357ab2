/*
 * Builds and posts app notifications from incoming push messages, from an in-venue arrival event,
 * and for an ongoing location-tracking notice. parseMessage turns a RemoteMessage into a
 * NotificationMessage, choosing one of three layouts from its data keys. showNotification then
 * builds the notification, creates the channel on Android O and later, and posts it. It also sends
 * an in-app broadcast for most events and stops location tracking for cancelled or refunded
 * orders. The singleton keeps shared state: the last built title and body, and a Custom stored by
 * the intent builders, readable through getCustom until clearNotification resets it.
 */
package com.dorrifen.MenuAndroidApplication.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.dorrifen.MenuAndroidApplication.DeepLinkActivity;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.R;
import com.dorrifen.MenuAndroidApplication.SplashActivity;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.pushnotifications.models.Custom;
import com.dorrifen.sdk.pushnotifications.models.NotificationMessage;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.utils.Preferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class PushNotificationUtils {
    private static final String NOTIFICATION_KEY_BADGE = "badge";
    private static final String NOTIFICATION_KEY_CUSTOM = "custom";
    private static final String NOTIFICATION_KEY_MESSAGE = "message";
    private static final String NOTIFICATION_KEY_PAYLOAD = "payload";
    private static final String NOTIFICATION_KEY_TITLE = "title";
    private static final String NOTIFICATION_KEY_N = "n";
    private static final String PUNCH_NOTIFICATION_TYPE = "notification_type";
    /**
     * The channel id ties each builder to the channel that createNotificationChannel registers,
     * and the name is the label the system shows for that channel.
     */
    private static String MENU_CHANNEL_ID = "MENU_CHANNEL_ID";
    private static String MENU_CHANNEL_NAME = "MENU_CHANNEL_NAME";
    private static String MENU_SILENT_CHANNEL_ID = "MENU_SILENT_CHANNEL_ID";
    private static String MENU_SILENT_CHANNEL_NAME = "MENU_SILENT_CHANNEL_NAME";
    /**
     * Overwritten by every getNotificationCompatBuilder call and read by createBroadcastIntent, so
     * the broadcast carries the body of the notification built just before it.
     */
    protected String body;
    private static PushNotificationUtils instance;
    /**
     * Set by all three target intent builders, and by createBroadcastIntent when no activity is
     * current. modifyAndNotifyUnknownNotification reads it right after createIntent has set it.
     */
    private Custom custom;
    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private String title;
    private Context context;

    /**
     * Keeps the application context rather than the caller's; createIntent and
     * createBroadcastIntent cast it to Menu, so it must be that application class.
     */
    private PushNotificationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily created and not synchronized; the context of the first call is kept, and the contexts
     * passed later are ignored here.
     */
    public static PushNotificationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationUtils(context);
        }
        return instance;

    }

    /**
     * Builds a local IN_VENUE message from localized strings and sends it through the same private
     * path as a remote push, so it also triggers the broadcast and the cancelled-order check.
     */
    public void showNotificationArrivedSmartOrder(Context context, long orderId) {
        Custom custom = new Custom();
        custom.setEvent(Custom.Event.IN_VENUE);
        custom.setTitle(resources.getString("welcome"));
        custom.setOrderId(orderId);
        custom.setNotificationId(generateNotificationId());
        NotificationMessage notificationAlert = new NotificationMessage();
        notificationAlert.setCustom(custom);
        notificationAlert.setMessage(resources.getString("expect_notification"));
        showNotification(context, notificationAlert, custom.getTitle(), notificationAlert.getMessage());
    }

    public void showNotification(Context context, final RemoteMessage remoteMessage) {

        showNotification(context, parseMessage(remoteMessage), remoteMessage.getNotificationTitle(), remoteMessage.getNotificationBody());
    }

    /**
     * The steps run in order: build, ensure the channel, post, broadcast, then check for a
     * cancelled order. The builder runs first because it sets the title and body fields that the
     * broadcast reads.
     */
    private void showNotification(Context context, NotificationMessage notificationMessage, String title, String body) {

        NotificationCompat.Builder notificationBuilder = getNotificationCompatBuilder(notificationMessage, title, body);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager);
        }

        // A message with a known event is posted directly. Null Custom, UNKNOWN, SYSTEM, or a
        // missing manager go through modifyAndNotifyUnknownNotification, which adds the opt-in
        // check.
        if (notificationMessage.getCustom() != null &&
                notificationMessage.getCustom().getEvent() != Custom.Event.UNKNOWN &&
                notificationMessage.getCustom().getEvent() != Custom.Event.SYSTEM &&
                notificationManager != null) {
            notificationManager.notify(notificationMessage.getCustom().getNotificationId(), notificationBuilder.build());
        } else {
            modifyAndNotifyUnknownNotification(notificationMessage, notificationBuilder);
        }

        // No broadcast is sent for a null Custom or for UNKNOWN, SYSTEM, I_AM_HERE_NUDGE or
        // REFERRAL_SUCCESS events.
        if (notificationMessage.getCustom() != null &&
                notificationMessage.getCustom().getEvent() != Custom.Event.UNKNOWN &&
                notificationMessage.getCustom().getEvent() != Custom.Event.SYSTEM &&
                notificationMessage.getCustom().getEvent() != Custom.Event.I_AM_HERE_NUDGE &&
                notificationMessage.getCustom().getEvent() != Custom.Event.REFERRAL_SUCCESS
        ) {
            context.sendBroadcast(createBroadcastIntent(notificationMessage.getCustom()));
        }

        // Runs whether or not the notification was posted.
        checkForCancelledOrder(notificationMessage);
    }

    /**
     * A CANCELED or REFUND event stops location tracking for the order id carried in the Custom; a
     * message without a Custom does nothing.
     */
    private void checkForCancelledOrder(NotificationMessage message) {
        if (message.getCustom() == null) {
            return;
        }
        Custom.Event event = message.getCustom().getEvent();
        long orderId = message.getCustom().getOrderId();
        if (event == Custom.Event.CANCELED || event == Custom.Event.REFUND) {
            coreModule.stopAnyLocationTracking(orderId);
        }
    }

    public Custom getCustom() {
        return custom;
    }

    /**
     * Drops the stored Custom so that getCustom returns null until the next intent builder or
     * background broadcast stores one.
     */
    public void clearNotification() {
        this.custom = null;
    }

    /**
     * createIntent must run first, because every target builder stores its Custom in the field, so
     * the SYSTEM check below reads this message's event. The notification is posted only when the
     * push opt-in status is anything but DISABLED.
     */
    private void modifyAndNotifyUnknownNotification(NotificationMessage notificationMessage, NotificationCompat.Builder notificationBuilder) {
        notificationBuilder.setContentIntent(createIntent(notificationMessage.getCustom()));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enabled = Preferences.getPushNotificationOptInStatus(context) != OptinStatus.DISABLED;
        if (nm != null && enabled && custom.getEvent() != Custom.Event.SYSTEM) {
            nm.notify(notificationMessage.getCustom().getNotificationId(), notificationBuilder.build());
        }
    }

    /**
     * Stamps the Custom with the current time, then builds a high-priority notification on the
     * main channel.
     */
    private NotificationCompat.Builder getNotificationCompatBuilder(NotificationMessage notificationMessage, String title, String body) {
        long received = Calendar.getInstance().getTimeInMillis();

        notificationMessage.getCustom().setReceivedTimestamp(received);

        // An image URL makes the builder download the picture on the calling thread; a failed
        // download gives a null bitmap. Without an image URL, the full message text is shown in
        // the expanded view.
        NotificationCompat.Style style = (notificationMessage.getImageUrl() != null) ?
                new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(notificationMessage.getImageUrl()))
                : new NotificationCompat.BigTextStyle().bigText(notificationMessage.getMessage());

        // A non-empty Custom title wins; for example, a Custom title "" with a push title "Order
        // ready" gives "Order ready". The message text likewise wins over the passed body only
        // when it is non-null.
        this.title = notificationMessage.getCustom() != null && !TextUtils.isEmpty(notificationMessage.getCustom().getTitle()) ?
                notificationMessage.getCustom().getTitle()
                : title;

        this.body = notificationMessage.getMessage() != null ?
                notificationMessage.getMessage()
                : body;

        // Sound, lights and PRIORITY_HIGH take effect on versions before O; from O on, the
        // channel's importance governs. setLights takes a colour, then on and off times in
        // milliseconds (200 and 1000).
        return new NotificationCompat.Builder(context, MENU_CHANNEL_ID)
                .setContentIntent(createIntent(notificationMessage.getCustom()))
                .setContentTitle(this.title)
                .setContentText(this.body)
                .setSmallIcon(getSmallIcon())
                .setColor(context.getResources().getColor(R.color.icLauncherBackground))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(0xFF6600, 200, 1000)
                .setAutoCancel(true)
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    /**
     * Opens a blocking HTTP connection on the caller's thread and decodes the response body; any
     * exception, including an invalid URL, returns null.
     */
    public Bitmap getBitmapfromUrl(Uri url) {
        try {
            URL convertedUrl = new URL(url.toString());
            HttpURLConnection connection = (HttpURLConnection) convertedUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Called before every post; creating a channel whose id already exists does not reset the
     * settings the user has chosen for it.
     */
    @RequiresApi(api = 26)
    private void createNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel channel = new NotificationChannel(MENU_CHANNEL_ID, MENU_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Low importance keeps the ongoing location notification from making sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createSilentNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel channel = new NotificationChannel(MENU_SILENT_CHANNEL_ID, MENU_SILENT_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Key precedence: "custom" selects the JSON data layout, otherwise "n" selects the punch
     * layout, otherwise the notification fields are used. Every message then gets a fresh
     * notification id.
     */
    private NotificationMessage parseMessage(RemoteMessage remoteMessage) {
        NotificationMessage notificationMessage = new NotificationMessage();
        if (remoteMessage.getData().containsKey(NOTIFICATION_KEY_CUSTOM)) {
            initDataMessage(notificationMessage, remoteMessage);
        } else if (remoteMessage.getData().containsKey(NOTIFICATION_KEY_N)) {
            initPunchMessage(notificationMessage, remoteMessage);
        } else {
            initNotificationMessage(notificationMessage, remoteMessage);
        }
        notificationMessage.getCustom().setNotificationId(generateNotificationId());
        return notificationMessage;
    }

    /**
     * The event is SYSTEM when notification_type equals "system" ignoring case (for example
     * "System"), and PUNCH_NOTIFICATION otherwise. A missing title or payload becomes an empty
     * string.
     */
    private void initPunchMessage(NotificationMessage notificationMessage, RemoteMessage remoteMessage) {
        Custom custom = new Custom();
        custom.setTitle(remoteMessage.getData().containsKey(NOTIFICATION_KEY_TITLE) ? remoteMessage.getData().get(NOTIFICATION_KEY_TITLE) : "");
        custom.setEvent(remoteMessage.getData().containsKey(PUNCH_NOTIFICATION_TYPE) && remoteMessage.getData().get(PUNCH_NOTIFICATION_TYPE).equalsIgnoreCase(Custom.Event.SYSTEM.name()) ? Custom.Event.SYSTEM : Custom.Event.PUNCH_NOTIFICATION);
        notificationMessage.setCustom(custom);
        notificationMessage.setMessage(remoteMessage.getData().containsKey(NOTIFICATION_KEY_PAYLOAD) ? remoteMessage.getData().get(NOTIFICATION_KEY_PAYLOAD) : "");
    }

    /**
     * The UNKNOWN event sends such messages through the opt-in path and leaves them out of the
     * broadcast.
     */
    private void initNotificationMessage(NotificationMessage notificationMessage, RemoteMessage remoteMessage) {
        Custom custom = new Custom();
        custom.setTitle(remoteMessage.getNotificationTitle());
        custom.setEvent(Custom.Event.UNKNOWN);
        notificationMessage.setImageUrl(remoteMessage.getNotificationImageUrl());
        notificationMessage.setMessage(remoteMessage.getNotificationBody());
        notificationMessage.setCustom(custom);
    }

    /**
     * Custom is deserialized by Gson from the JSON string under "custom". A missing "message" key
     * leaves the text null, so the builder falls back to the notification body.
     */
    private void initDataMessage(NotificationMessage notificationMessage, RemoteMessage remoteMessage) {
        notificationMessage.setCustom(remoteMessage.getData().containsKey(NOTIFICATION_KEY_CUSTOM) ? new Gson().fromJson(remoteMessage.getData().get(NOTIFICATION_KEY_CUSTOM), Custom.class) : null);
        notificationMessage.setMessage(remoteMessage.getData().containsKey(NOTIFICATION_KEY_MESSAGE) ? remoteMessage.getData().get(NOTIFICATION_KEY_MESSAGE) : null);
    }

    /**
     * DEEPLINK and REFERRAL_SUCCESS open DeepLinkActivity. Otherwise, if an activity is current
     * and the event is not PUNCH_NOTIFICATION, PopupActivity is brought to the front; if not,
     * SplashActivity is launched. With request code 0 and FLAG_UPDATE_CURRENT, intents that match
     * on component and data share one PendingIntent, whose extras the newest one replaces.
     */
    private PendingIntent createIntent(Custom custom) {
        boolean isAppInForeground = ((Menu) context).getCurrentActivity() != null;
        return PendingIntent.getActivity(
                context,
                0,
                (custom.getEvent() == Custom.Event.DEEPLINK || custom.getEvent() == Custom.Event.REFERRAL_SUCCESS) ? createDeepLinkIntent(custom) : isAppInForeground && custom.getEvent() != Custom.Event.PUNCH_NOTIFICATION ? createBringToFrontIntent(custom) : createActivityIntent(custom),
                getIntentFlags()
        );
    }

    /**
     * FLAG_IMMUTABLE exists from API 23 (M), so older versions get only FLAG_UPDATE_CURRENT.
     */
    private int getIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * The broadcast carries the current body field under "notification_body_message". The Custom
     * goes to the core module when an activity is current; otherwise it is stored in the field for
     * later reading through getCustom.
     */
    private Intent createBroadcastIntent(Custom custom) {
        boolean isAppInForeground = ((Menu) context).getCurrentActivity() != null;
        Intent messageIntent = new Intent("notification_receiver");
        messageIntent.putExtra("notification_body_message", body);
        if (isAppInForeground) {
            coreModule.setNotificationMessage(custom);
        } else {
            this.custom = custom;
        }
        return messageIntent;
    }

    /**
     * Uses the ORDER_FEEDBACK popup flow when the Custom has a feedback URL and the STATUS flow
     * otherwise, and passes the Custom as the "custom" extra.
     */
    private Intent createBringToFrontIntent(Custom custom) {
        this.custom = custom;
        Intent intent = new Intent(context, PopupActivity.class);

        if (this.custom != null && this.custom.getFeedbackAppUrl() != null)
            PopupFlow.ORDER_FEEDBACK.attachTo(intent);
        else
            PopupFlow.STATUS.attachTo(intent);

        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("custom", custom);

        return intent;
    }

    /**
     * The Custom is not put into this intent; it is kept only in the field, where getCustom can
     * read it after launch.
     */
    private Intent createActivityIntent(Custom custom) {
        this.custom = custom;
        Intent intent = new Intent(context, SplashActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }


    /**
     * A referral success gets a deep link built by the app, while other events use the Custom's
     * deep-link URL parsed as-is.
     */
    private Intent createDeepLinkIntent(Custom custom) {
        this.custom = custom;
        Intent intent = new Intent(context, DeepLinkActivity.class);
        if (custom.getEvent() == Custom.Event.REFERRAL_SUCCESS) {
            intent.setData(createCustomDeeplinkForReferral(custom));
        } else {
            intent.setData(Uri.parse(custom.getDeepLinkUrl()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Gives a URI of the form "<app scheme>://REFERRAL_LOYALTY" when the benefit type is exactly
     * "LoyaltyPoints", and "<app scheme>://REFERRAL_OFFER" for any other value.
     */
    private Uri createCustomDeeplinkForReferral(Custom custom) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(((Menu) context).getApplicationScheme());
        if (custom.getReferralBenefitType().equals("LoyaltyPoints")) {
            builder.authority(DeepLinkUtils.Type.REFERRAL_LOYALTY.name());
        } else {
            builder.authority(DeepLinkUtils.Type.REFERRAL_OFFER.name());
        }
        return builder.build();
    }

    /**
     * The id comes from System.currentTimeMillis; posting again with an id already on screen
     * replaces that notification instead of adding one.
     */
    private int generateNotificationId() {
        return (int) System.currentTimeMillis() / 1000;
    }

    /**
     * Builds, but does not post, an ongoing notification on the silent channel with a
     * stop-tracking action wired to the caller's PendingIntent; the caller posts it, for example
     * as a foreground service notification.
     */
    public Notification createNotificationForBgLocation(PendingIntent stopAction) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createSilentNotificationChannel(notificationManager);
        }
        SpannableString string = new SpannableString(resources.getString("freshest_meal"));
        // The bold span covers the whole title text, which is also used as the ticker.
        string.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new NotificationCompat.Builder(context, MENU_SILENT_CHANNEL_ID)
                .setContentTitle(string)
                .setTicker(string)
                .setSmallIcon(R.mipmap.small_notification_icon)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_delete, resources.getString("stop_tracking"), stopAction)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(resources.getString("we_tracking_location")))
                .build();
    }

    private int getSmallIcon() {
        return R.mipmap.small_notification_icon;
    }
}
