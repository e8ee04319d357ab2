package com.dorrifen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorrifen.MenuAndroidApplication.SplashActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.sdk.locationservices.GmsLocationProvider;
import com.dorrifen.sdk.locationservices.LocationProvider;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start command: starts the stand-in server, launches SplashActivity as the launcher
 * does and runs the app, answering its gates on its own screens, until TabNavigationActivity shows;
 * then prints the screen's texts and saves it as a PNG.
 */
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartProgram extends AppTest {

    /** The activities shown, the last on top, with the request that started each and the activity that asked. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<IntentForResult> requests = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private PermissionsRequest answered;
    /** The results that activities below the top are owed, delivered when each is back on top. */
    private final Map<Activity, List<Runnable>> results = new HashMap<>();
    /** True while the app is in the background (toBackground): its top activity is stopped. */
    private boolean background;
    /** The implicit intents that no activity of the app answers, in the order asked. */
    protected final List<Intent> outside = new ArrayList<>();
    /** Onboarding's start button, the location screen's button, a place in the manual location list, the announcement's close button. */
    private static final String[] USER_TAPS = {"Let's start", "Turn on location", "Amsterdam Centraal", "Close"};

    @Test
    public void start() throws Exception {
        Activity home = runToHome();
        System.out.println("Activity: " + home.getClass().getName());
        for (String text : texts(home.getWindow().getDecorView())) System.out.println("  " + text);
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("build.dir", "target") + "/start-screen.png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + new File(png).getAbsolutePath());
    }

    /** Closes the app's activities, so the process-wide lifecycle is back where the next start finds it. */
    @After
    public void closeApp() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i == stack.size() - 1 && !background) stack.get(i).pause().stop();
            stack.get(i).destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A new start of the app on the same phone, as after its process ended: its activities closed,
     * its singletons cleared, its preferences and database files kept, the application started
     * again; then SplashActivity launched as the launcher does, and the app run until its screens settle.
     */
    protected void restartApp() throws Exception {
        closeApp();
        stack.clear();
        requests.clear();
        callers.clear();
        results.clear();
        newProcess();
        // The one application object stands for the new process's: it starts again, registering itself anew.
        Application application = ApplicationProvider.getApplicationContext();
        if (application instanceof Application.ActivityLifecycleCallbacks callbacks) application.unregisterActivityLifecycleCallbacks(callbacks);
        application.onCreate();
        push(Robolectric.buildActivity(SplashActivity.class, launcher()), null);
        settle();
    }

    /** The launcher's intent for SplashActivity. */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ApplicationProvider.getApplicationContext(), SplashActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Launches the app and drives it until TabNavigationActivity is resumed and its texts settle. */
    protected Activity runToHome() throws Exception {
        push(Robolectric.buildActivity(SplashActivity.class, launcher()), null);
        long end = System.currentTimeMillis() + 60_000, settled = 0;
        List<String> last = null;
        while (System.currentTimeMillis() < end) {
            step();
            List<String> now = shown();
            if (!now.equals(last)) {
                System.out.println("[" + top().getClass().getSimpleName() + "] " + now);
                last = now;
                settled = System.currentTimeMillis();
            }
            if (top() instanceof TabNavigationActivity && System.currentTimeMillis() - settled > 3000) return top();
            if (System.currentTimeMillis() - settled > 1000 && answerGate()) settled = System.currentTimeMillis();
        }
        throw new AssertionError("TabNavigationActivity not reached; on " + top().getClass().getName() + " " + last);
    }

    /** Taps the shown text on the top screen, as a user would, then lets the app run until the screens settle. */
    protected void tap(String text) throws Exception {
        View view = showing(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /**
     * Touches the shown text on the top screen (a press and release where it is drawn), for views
     * that answer touches rather than clicks, then lets the app run until the screens settle.
     */
    protected void touch(String text) throws Exception {
        touch(showing(text));
    }

    /** Touches the shown view with this resource id (e.g. a switch, which reacts only to a press), then lets the app run until the screens settle. */
    protected void touchId(String id) throws Exception {
        touch(showingId(id));
    }

    private void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Swipes a finger from right to left across the shown text's row, then lets the app run until the screens settle. */
    protected void swipeLeft(String text) throws Exception {
        View view = showing(text), root = screen();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f, from = root.getWidth() * 0.9f, to = root.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /** Types text into the shown field whose hint is hint, then lets the app run until the screens settle. */
    protected void type(String hint, String text) throws Exception {
        EditText field = (EditText) first(screen(), v -> v instanceof EditText e && e.getHint() != null && hint.equals(e.getHint().toString()));
        if (field == null) throw new AssertionError("no field \"" + hint + "\" on " + top().getClass().getSimpleName() + " " + shown());
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Presses the system back button on the top screen, then lets the app run until the screens settle. */
    protected void back() throws Exception {
        top().onBackPressed();
        settle();
    }

    /**
     * Presses the system back button as the system hands it to an app that has not opted in to
     * predictive back: a back key pressed and released on the top screen's window; then lets the app run.
     */
    protected void backKey() throws Exception {
        View window = top().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Puts the app in the background, as the home button does: the top activity is paused and
     * stopped, and no activity is resumed until the app starts one again (e.g. a notification's tap).
     */
    protected void toBackground() throws Exception {
        stack.get(stack.size() - 1).pause().stop();
        background = true;
        settle();
    }

    /** Brings the app back from the background (as from the recent apps): its top activity is restarted and resumed. */
    protected void toForeground() throws Exception {
        stack.get(stack.size() - 1).restart().resume();
        background = false;
        settle();
    }

    /** Hands an order's push message to the messaging service that the manifest declares, as Firebase does when one arrives. */
    protected void push(long orderId, String event, String title, String message, String messageId) throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        ResolveInfo service = app.getPackageManager().queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0);
        FirebaseMessagingService messaging = (FirebaseMessagingService) Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class)).create().get();
        messaging.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", messageId).putExtra("from", "menu")
                .putExtra("custom", "{\"order_id\":" + orderId + ",\"event\":\"" + event + "\",\"title\":\"" + title + "\"}")
                .putExtra("message", message));
        settle();
    }

    /**
     * Opens a link from outside the app (e.g. one tapped in a mail), as the system does: a view
     * intent in a new task, which the app's activity that answers the link's scheme receives.
     */
    protected void openLink(String link) throws Exception {
        top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
    }

    /**
     * Hands a location fix to the GmsLocationProvider that owner keeps (in a field of its own or of
     * one of its parts), through the provider's own callback, as the fused location client does
     * for requested updates (Play services location does not run here); then lets the app run.
     */
    protected void locate(Object owner, double latitude, double longitude) throws Exception {
        GmsLocationProvider provider = provider(owner);
        for (Field f : owner.getClass().getDeclaredFields())
            if (provider == null && !Modifier.isStatic(f.getModifiers()) && f.getType().getName().startsWith("com.dorrifen.")) {
                f.setAccessible(true);
                if (f.get(owner) != null) provider = provider(f.get(owner));
            }
        if (provider == null) throw new AssertionError("no location provider in " + owner);
        Field callback = GmsLocationProvider.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        ((LocationCallback) callback.get(provider)).onLocationResult(LocationResult.create(List.of(fix)));
        settle();
    }

    private static GmsLocationProvider provider(Object owner) throws Exception {
        for (Class<?> c = owner.getClass(); c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && LocationProvider.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    if (f.get(owner) instanceof GmsLocationProvider provider) return provider;
                }
        return null;
    }

    /** Taps the shown view with this resource id (a button that shows no text), then lets the app run until the screens settle. */
    protected void tapId(String id) throws Exception {
        showingId(id).performClick();
        settle();
    }

    /** Types text into the shown field with this resource id, or the field inside that view (one without a hint), then lets the app run. */
    protected void typeId(String id, String text) throws Exception {
        View view = byId(screen(), id);
        while (view instanceof ViewGroup && !(view instanceof EditText)) view = ((ViewGroup) view).getChildAt(0);
        if (!(view instanceof EditText)) throw new AssertionError("no field #" + id + " on " + top().getClass().getSimpleName() + " " + shown());
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /**
     * What the browser does on the web page that the top screen shows (Robolectric's WebView loads
     * nothing): posts the page's form, follows the page's refresh to the next, and hands each page
     * reached to the WebView's client; then lets the app run until the screens settle.
     */
    protected void submitWebPage() throws Exception {
        submitWebPage("");
    }

    /** As submitWebPage(), with the form's fields filled in as typed: fields form-encoded, e.g. "a=1&b=2". */
    protected void submitWebPage(String fields) throws Exception {
        WebView web = (WebView) first(screen(), v -> v instanceof WebView);
        if (web == null) throw new AssertionError("no web page on " + top().getClass().getSimpleName() + " " + shown());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl(), page = load(url, null);
        client.onPageFinished(web, url);
        Matcher form = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(page);
        if (form.find()) page = load(url = new URL(new URL(url), form.group(1)).toString(), fields);
        for (Matcher next; (next = Pattern.compile("content=\"0;url=([^\"]*)\"").matcher(page)).find(); ) {
            page = load(url = new URL(new URL(url), next.group(1)).toString(), null);
            client.onPageFinished(web, url);
        }
        settle();
    }

    /** The page at url as a browser gets it, posted with body unless that is null. */
    private static String load(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address that the web page on the top screen was asked to load (Robolectric's WebView loads nothing). */
    protected String webPage() {
        WebView web = (WebView) first(screen(), v -> v instanceof WebView);
        if (web == null) throw new AssertionError("no web page on " + top().getClass().getSimpleName() + " " + shown());
        return shadowOf(web).getLastLoadedUrl();
    }

    /** On a venue's menu: a single Cheeseburger and a Veggie burger into the basket, then the basket opened. */
    protected void fillBasket() throws Exception {
        tap("Burgers");
        tap("Cheeseburger");
        tap("Cheeseburger"); // alone, not as a menu
        tap("Single");
        tap("Add");
        tap("A Veggie burger");
        tap("Add");
        tap("View order");
    }

    /** On a venue's menu: "Change", the order type with this title (e.g. "Takeout"), "Save". */
    protected void changeOrderType(String type) throws Exception {
        tap("Change");
        tap(type);
        tap("Save");
    }

    /** Answers the table-number prompt (dine-in) with this number. */
    protected void enterTable(String number) throws Exception {
        type("Area location type with number Table", number);
        tapId("button_done");
    }

    /** Answers the phone-number prompt with this Dutch number. */
    protected void enterPhone(String number) throws Exception {
        typeId("phone_input_code", "+31");
        type("Phone", number);
        tapId("button_done");
    }

    /** On the delivery address screen: the address typed, then the suggestion with this text picked and saved. */
    protected void enterAddress(String typed, String suggestion) throws Exception {
        type("Delivery address", typed);
        tap(suggestion);
        tap("Save");
    }

    /** From the basket's "Place order": a new account by e-mail (returned), then the payment method with this title chosen. */
    protected String signUp(String method) throws Exception {
        String email = "user" + System.nanoTime() + "@example.com";
        tap("Place order");
        tap("Continue with email");
        type("Email (Required)", email);
        tap("Next");
        type("First name (Required)", "Ann");
        type("Last name (Required)", "Lee");
        tap("Next");
        type("Password (Required)", "Secret123!");
        tap("Create account");
        tap(method);
        return email;
    }

    /** Lets the app run until the top screen shows this text (at most 20 s), then until the screens settle. */
    protected void waitFor(String text) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; find(screen(), text) == null; step())
            if (System.currentTimeMillis() > end) throw new AssertionError("\"" + text + "\" not shown on " + top().getClass().getSimpleName() + " " + shown());
        settle();
    }

    /**
     * Lets the app run, following the activities it starts and finishes, until the top screen's
     * texts have not changed for 1.5 s (at most 20 s).
     */
    protected void settle() throws Exception {
        List<String> last = null;
        long settled = System.currentTimeMillis(), end = settled + 20_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - settled < 1500) {
            step();
            List<String> now = shown();
            if (!now.equals(last)) {
                last = now;
                settled = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs the main looper for 50 ms, starts the activities that the top one asked for (an implicit
     * intent as the system resolves it; one that no activity of the app answers is kept in outside)
     * and finishes those that finished.
     */
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
        IntentForResult next;
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            ResolveInfo info = next.intent.getComponent() != null ? null : top().getPackageManager().resolveActivity(next.intent, 0);
            String target = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : info == null ? null : info.activityInfo.name;
            if (target == null || !target.startsWith("com.dorrifen.")) {
                outside.add(next.intent); // the system's screens, e.g. the permission dialog, a browser or another app
                continue;
            }
            if (!background) stack.get(stack.size() - 1).pause().stop();
            background = false;
            push(Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next.intent), next);
        }
        for (int i = stack.size() - 1; i >= 0; i--)
            if (stack.get(i).get().isFinishing()) finish(i);
    }

    /** The texts of each gate screen that answerGate tapped through (e.g. the start's announcement), in order. */
    protected final List<List<String>> gates = new ArrayList<>();

    /**
     * What a user does on a gate screen that waits for an answer: declines the system's location
     * permission dialog, or taps the topmost of USER_TAPS shown. True if it did something.
     */
    protected boolean answerGate() throws Exception {
        PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            System.out.println("Permission dialog: deny " + Arrays.toString(request.requestedPermissions));
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            return true;
        }
        View view = find(screen(), USER_TAPS);
        if (view == null) return false;
        gates.add(shown());
        System.out.println("Tap: " + ((TextView) view).getText());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        return view.performClick();
    }

    /**
     * Sends body (of contentType; none if null) to the stand-in server at path, as a client outside
     * the app would, with the app's key (assets/app_config.json) and the bearer token if not null;
     * returns the answer's text.
     */
    protected static String send(String method, String path, String token, String contentType, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Application", "demo-api-key");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setRequestProperty("Content-Type", contentType);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Creates an account on the stand-in by its registration route, as sign-up does. */
    protected static void register(String email, String password, String firstName, String lastName) throws Exception {
        String answer = send("POST", "/api/customers/register", null, "application/json", "{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"first_name\":\"" + firstName + "\",\"last_name\":\"" + lastName + "\"}");
        if (!answer.contains("\"success\"")) throw new AssertionError(answer);
    }

    /** A new account made on the stand-in (its e-mail returned, password "secret1"), the app started and signed in to it. */
    protected String runSignedIn(String firstName, String lastName) throws Exception {
        return runSignedIn(firstName, lastName, null);
    }

    /** As runSignedIn, with the account's loyalty point balance set on the stand-in first (left as it is when null). */
    protected String runSignedIn(String firstName, String lastName, Integer points) throws Exception {
        String email = firstName.toLowerCase() + System.nanoTime() + "@example.com";
        register(email, "secret1", firstName, lastName);
        if (points != null) server.setPointBalance(email, points);
        runToHome();
        logIn(email, "secret1");
        return email;
    }

    /** The orders of the customer with this e-mail address on the stand-in, oldest first, each with the request it was placed with. */
    protected static JsonArray orders(String email) {
        return JsonParser.parseString(server.orders(email)).getAsJsonArray();
    }

    /** The account with this e-mail address on the stand-in, with its addresses, vehicles, payment methods and loyalty account. */
    protected static JsonObject account(String email) {
        return JsonParser.parseString(server.account(email)).getAsJsonObject();
    }

    /** The last order of the customer with this e-mail address on the stand-in. */
    protected static JsonObject lastOrder(String email) {
        JsonArray orders = orders(email);
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** From the home screen, signs in by e-mail on the app's screens: Profile, sign-in, the e-mail, then the password. */
    protected void logIn(String email, String password) throws Exception {
        tap("Profile");
        tap("Create account sign in");
        tap("Continue with email");
        type("Email (Required)", email);
        tap("Next");
        type("Password (Required)", password);
        tap("Sign in");
    }

    /** The topmost shown TextView under view whose text is one of texts. */
    protected static View find(View view, String... texts) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && Arrays.asList(texts).contains(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), texts);
                if (found != null) return found;
            }
        return null;
    }

    /** The shown view with this text on the top screen; fails the test if there is none. */
    private View showing(String text) {
        View view = find(screen(), text);
        if (view == null) throw new AssertionError("\"" + text + "\" not shown on " + top().getClass().getSimpleName() + " " + shown());
        return view;
    }

    /** The shown view with this resource id on the top screen; fails the test if there is none. */
    private View showingId(String id) {
        View view = byId(screen(), id);
        if (view == null) throw new AssertionError("no view #" + id + " on " + top().getClass().getSimpleName() + " " + shown());
        return view;
    }

    private View byId(View view, String id) {
        int number = top().getResources().getIdentifier(id, "id", top().getPackageName());
        return first(view, v -> v.getId() == number);
    }

    /** The first shown view under view, in the tree's order, that matches. */
    protected static View first(View view, Predicate<View> matches) {
        if (!view.isShown()) return null;
        if (matches.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) return found;
            }
        return null;
    }

    /** The nearest of view and its parents that is of this type. */
    protected static View parent(View view, Class<?> type) {
        while (!type.isInstance(view)) view = (View) view.getParent();
        return view;
    }

    /** The top window of the top activity: a dialog or popup shown over it, else its own. */
    protected View screen() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Context context = windows.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            if (context == top() && windows.get(i).isShown()) return windows.get(i);
        }
        return top().getWindow().getDecorView();
    }

    /** The texts shown on the top screen. */
    protected List<String> shown() {
        return texts(screen());
    }

    protected Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void push(ActivityController<? extends Activity> controller, IntentForResult request) {
        callers.add(stack.isEmpty() ? null : top());
        stack.add(controller);
        requests.add(request);
        controller.setup();
    }

    private void finish(int i) throws Exception {
        ActivityController<? extends Activity> c = stack.remove(i);
        IntentForResult request = requests.remove(i);
        Activity caller = callers.remove(i);
        boolean wasTop = i == stack.size();
        if (wasTop) c.pause();
        // As the system does, the result goes to the activity that asked for it, under the request's
        // own code, when that one is back on top; none if it has finished meanwhile.
        if (request != null && request.requestCode >= 0 && caller != null && !caller.isFinishing()) {
            int code = shadowOf(c.get()).getResultCode();
            Intent data = shadowOf(c.get()).getResultIntent();
            results.computeIfAbsent(caller, k -> new ArrayList<>()).add(() -> {
                try {
                    Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, String.class);
                    dispatch.setAccessible(true);
                    dispatch.invoke(caller, null, request.requestCode, code, data, "ACTIVITY_RESULT");
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
        }
        if (wasTop && !stack.isEmpty()) {
            List<Runnable> due = results.remove(top());
            if (due != null) due.forEach(Runnable::run);
            stack.get(stack.size() - 1).restart().resume();
        }
        // As Android does, the finished one stops and is destroyed after the one below is resumed.
        if (wasTop) c.stop();
        c.destroy();
    }

    /** The texts of the TextViews under view that are visible on the screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
