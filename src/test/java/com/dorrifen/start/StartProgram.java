package com.dorrifen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorrifen.MenuAndroidApplication.SplashActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The README's start command: starts the stand-in server, launches SplashActivity as the launcher
 * does and runs the app, answering its gates on its own screens, until TabNavigationActivity shows;
 * then prints the screen's texts and saves it as a PNG.
 */
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartProgram extends AppTest {

    /** The activities shown, the last on top, with the request that started each. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<IntentForResult> requests = new ArrayList<>();
    private PermissionsRequest answered;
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
            if (i == stack.size() - 1) stack.get(i).pause().stop();
            stack.get(i).destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Launches the app and drives it until TabNavigationActivity is resumed and its texts settle. */
    protected Activity runToHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ApplicationProvider.getApplicationContext(), SplashActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push(Robolectric.buildActivity(SplashActivity.class, launcher), null);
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
        View view = find(screen(), text);
        if (view == null) throw new AssertionError("\"" + text + "\" not shown on " + top().getClass().getSimpleName() + " " + shown());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Taps the shown view with this id on the top screen (an icon button without text), then lets the app run until the screens settle. */
    protected void tap(int id) throws Exception {
        View view = screen().findViewById(id);
        if (view == null || !view.isShown()) throw new AssertionError("view " + id + " not shown on " + top().getClass().getSimpleName() + " " + shown());
        view.performClick();
        settle();
    }

    /** Types text into the shown field whose hint is hint, then lets the app run until the screens settle. */
    protected void type(String hint, String text) throws Exception {
        EditText field = field(screen(), hint);
        if (field == null) throw new AssertionError("no field \"" + hint + "\" on " + top().getClass().getSimpleName() + " " + shown());
        field.requestFocus();
        field.setText(text);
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
            stack.get(stack.size() - 1).pause().stop();
            push(Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next.intent), next);
        }
        for (int i = stack.size() - 1; i >= 0; i--)
            if (stack.get(i).get().isFinishing()) finish(i);
    }

    /**
     * What a user does on a gate screen that waits for an answer: declines the system's location
     * permission dialog, or taps the topmost of USER_TAPS shown. True if it did something.
     */
    private boolean answerGate() {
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
        System.out.println("Tap: " + ((TextView) view).getText());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        return view.performClick();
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

    private static EditText field(View view, String hint) {
        if (!view.isShown()) return null;
        if (view instanceof EditText && ((EditText) view).getHint() != null && hint.equals(((EditText) view).getHint().toString()))
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        return null;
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
        stack.add(controller);
        requests.add(request);
        controller.setup();
    }

    private void finish(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        IntentForResult request = requests.remove(i);
        boolean wasTop = i == stack.size();
        if (wasTop) c.pause().stop();
        c.destroy();
        if (wasTop && !stack.isEmpty()) {
            if (request != null && request.requestCode >= 0)
                shadowOf(top()).receiveResult(request.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            stack.get(stack.size() - 1).restart().resume();
        }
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
