/*
 * Stand-in for the Android host (the device and its launcher), played by Robolectric: it starts the
 * app as a device would (the Application, then the manifest's launcher activity), against the
 * stand-in trading server, follows the screens the app starts, and prints what each screen shows.
 * It does the host's part and no more; the app's own code decides every screen.
 *
 * Run (README, "Start"):
 *   mvn -B -o -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.script="..."]
 * start.script: user actions separated by ';', done in order once the screen offers them:
 *   click:TEXT     taps the visible view showing TEXT (a button, a text, a list row)
 *   type:ID=VALUE  types VALUE into the visible edit field with the resource id ID
 *   pick:ID=VALUE  picks the entry VALUE in the drop-down (spinner) with the resource id ID
 *   press:DESC     taps the visible view described as DESC (a toolbar icon: MENU opens the menu)
 *   enter:ID       presses the keyboard's action key (search, done...) in the edit field with id ID
 *   back           presses Back (the device's key)
 *   wait:SECONDS   looks at the screen for a while before the next step
 *   hold:TEXT      long-presses the view showing TEXT (a list row: its context menu)
 *   page:JSON      the web page shown posts JSON to the app's bridge (window.nativeBridge.postMessage)
 *   click:TEXT*N   taps the view showing TEXT N times in quick succession
 *   open:URI       the user opens a link (e.g. from a mail): the device starts the app's screen that handles it
 *   notification:TITLE  the user taps the status-bar notification titled TITLE: the device sends its intent
 * A dialog or toast on top of the screen is printed with it, and taps go to the dialog first.
 * start.seconds: how long the run lasts at most (default 20).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AppHost {

    private final List<ActivityController<? extends Activity>> m_stack = new ArrayList<>();
    private final List<String> m_screens = new ArrayList<>();
    private final java.util.Map<ActivityController<? extends Activity>, Object[]> m_callers = new java.util.HashMap<>();
    private String m_lastScreen = "";
    private android.widget.Toast m_lastToast;
    private String m_lastUrl;
    /** The page load the web view last reported finished. */
    private String m_finishedUrl;
    private String m_lastScript;
    private long m_waitUntil;
    /** The run going on: its stack is the device's task. */
    private static AppHost s_running;

    @Test
    public void start() throws Exception {
        drive(System.getProperty("start.script", ""), Long.parseLong(System.getProperty("start.seconds", "20")));
    }

    /**
     * Starts the app against the stand-in server (unless one is set already), does the script's steps
     * and returns the screen on top at the end (null when none is left). Tests drive the app through it.
     */
    public Activity drive(String script, long seconds) throws Exception {
        newProcess();
        s_running = this;
        StubTradingServer server = null;
        if (System.getProperty("atws.server.port") == null) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
            server = new StubTradingServer(new StubData(json));
            server.start(0);
            System.setProperty("atws.server.host", "127.0.0.1");
            System.setProperty("atws.server.port", String.valueOf(server.port()));
        }
        try {
            run(script, seconds);
            return top();
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("atws.server.port");
            }
        }
    }

    /**
     * Each run starts the app anew, as a new process would: a session an earlier run or test left in
     * this JVM ends silently, and the app's in-memory session objects (its tokens, messages, login
     * subscription, and the Control with its records and listeners) are gone, so the app makes new ones.
     * Tests that log in without a run start the same way.
     */
    public static void newProcess() throws ReflectiveOperationException {
        atws.shared.app.BaseClient previous = atws.shared.app.BaseClient.instance();
        if (previous != null) {
            if (previous.isLoginStarted()) {
                ((atws.app.Client) previous).applicationLogOut(false, false, control.ErrorReason.SILENT);
            }
            java.lang.reflect.Field instance = atws.shared.app.BaseClient.class.getDeclaredField("s_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        if (control.Control.instance().isLoggedIn()) {
            control.Control.instance().logout();
        }
        java.lang.reflect.Field controlInstance = control.Control.class.getDeclaredField("s_instance");
        controlInstance.setAccessible(true);
        controlInstance.set(null, null);
        // nor does a new process hold the last one's subscriptions or its in-memory copy of the stored watchlists
        java.lang.reflect.Field held = atws.app.SubscriptionMgr.class.getDeclaredField("s_subscriptions");
        held.setAccessible(true);
        synchronized (held.get(null)) {
            ((java.util.Map<?, ?>) held.get(null)).clear();
        }
        java.lang.reflect.Field loaded = atws.shared.persistent.SharedPersistentStorage.class.getDeclaredField("m_quotePagesLoaded");
        loaded.setAccessible(true);
        loaded.set(atws.shared.persistent.SharedPersistentStorage.instance(), false);
        // nor its activity stack, nor a collapse of that stack that was still waiting for its target to show
        atws.activity.base.ActivityStackCollapser collapser = atws.activity.base.ActivityStackCollapser.instance();
        java.lang.reflect.Field stack = atws.activity.base.ActivityStackCollapser.class.getDeclaredField("m_stack");
        stack.setAccessible(true);
        ((java.util.List<?>) stack.get(collapser)).clear();
        java.lang.reflect.Field collapsing = atws.activity.base.ActivityStackCollapser.class.getDeclaredField("m_collapsing");
        collapsing.setAccessible(true);
        collapsing.set(collapser, false);
    }

    /** Every screen the run printed, in order. */
    public List<String> screens() {
        return m_screens;
    }

    private void run(String text, long seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        System.out.println("host: launching " + launch.getComponent().getClassName());
        start(launch);

        Deque<String> script = new ArrayDeque<>();
        for (String step : text.split(";")) {
            if (!step.trim().isEmpty()) {
                script.add(step.trim());
            }
        }
        long end = System.currentTimeMillis() + 1000L * seconds;
        long quietSince = System.currentTimeMillis();
        long lastStep = quietSince;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            Activity top = top();
            if (top == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                // the last screen opened another one as it closed (e.g. on a result it was handed)
                start(next);
                continue;
            }
            if (top == null) {
                System.out.println("host: no screen left");
                return;
            }
            drawFrame(top);
            android.webkit.WebView web = findWebView(top.getWindow().getDecorView());
            String url = web != null ? shadowOf(web).getLastLoadedUrl() : null;
            if (url != null && url != m_lastUrl) {
                // each load the app asks of the web view (a reload of the same address too)
                m_lastUrl = url;
                System.out.println("  web view loads " + url);
            }
            String given = web != null ? shadowOf(web).getLastEvaluatedJavascript() : null;
            if (given != null && given != m_lastScript) {
                // what the app hands the page's script (a message, an answer)
                m_lastScript = given;
                System.out.println("  page gets " + given);
            }
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != m_lastToast) {
                m_lastToast = toast;
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            String screen = describe(top) + describeOnTop(top);
            if (!screen.equals(m_lastScreen)) {
                m_lastScreen = screen;
                m_screens.add(screen);
                quietSince = System.currentTimeMillis();
                System.out.println(screen);
            }
            // a step is done once the screen has been still for a moment
            if (!script.isEmpty() && System.currentTimeMillis() - quietSince > 300) {
                if (act(top, script.peek())) {
                    System.out.println("host: did " + script.poll());
                    quietSince = System.currentTimeMillis();
                    lastStep = quietSince;
                }
            } else if (script.isEmpty() && (System.currentTimeMillis() - quietSince > 4000 || System.currentTimeMillis() - lastStep > 10000)) {
                // done: the screen is still, or moving prices have been watched for a while
                return;
            }
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        android.content.pm.ResolveInfo handler = intent.getComponent() == null && intent.getData() != null
            ? RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) : null;
        if (handler != null && handler.activityInfo != null) {
            // a link the app's manifest says it handles opens the app's screen
            intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("host: the app asked the device to open " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity top = top();
        // a screen started for a result: its result goes back to the screen that asked for it
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
        ActivityController<? extends Activity> caller = top != null ? m_stack.get(m_stack.size() - 1) : null;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(intent)) {
            m_callers.put(controller, new Object[] {caller, forResult.requestCode});
        }
        if (top != null && !top.isFinishing()) {
            // the screen below stops, as on a device
            for (ActivityController<? extends Activity> c : m_stack) {
                if (c.get() == top) {
                    c.pause().stop();
                }
            }
        }
        m_stack.add(controller);
    }

    private Activity top() {
        for (int i = m_stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = m_stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                Object[] caller = m_callers.remove(c);
                if (caller != null && m_stack.contains(caller[0])) {
                    shadowOf(((ActivityController<?>) caller[0]).get()).callOnActivityResult((Integer) caller[1],
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                m_stack.remove(i);
                if (i > 0 && i == m_stack.size()) {
                    ActivityController<? extends Activity> below = m_stack.get(i - 1);
                    if (!below.get().isFinishing()) {
                        below.restart().resume();
                    }
                }
                continue;
            }
            return c.get();
        }
        return null;
    }

    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("screen: " + activity.getClass().getName());
        CharSequence title = activity.getTitle();
        if (title != null && title.length() > 0) {
            out.append("  [").append(title).append(']');
        }
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), lines);
        for (String line : lines) {
            out.append("\n  | ").append(line);
        }
        return out.toString();
    }

    /** Draws the screen as the device's display does each frame (drawer and scroll animations move on draw). */
    private static void drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (decor.isLayoutRequested()) {
                // a frame lays out what changed before it draws
                decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            }
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The dialog showing on top of the screen, if any (a dialog of a screen that is gone shows no more). */
    private static Dialog dialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // a context menu's dialog runs in the window's decor context, which leads to no activity
        return context == activity || !(context instanceof Activity) ? dialog : null;
    }

    /** What a dialog shows over the screen. */
    private static String describeOnTop(Activity activity) {
        StringBuilder out = new StringBuilder();
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            List<String> lines = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), lines);
            out.append("\n  dialog:");
            for (String line : lines) {
                out.append("\n  | ").append(line);
            }
        }
        return out.toString();
    }

    private static void texts(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null) {
            // a web view shows the page it loaded
            lines.add("web page: " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL() != null) {
            // a web view given its HTML shows the HTML's text
            lines.add("web page: " + shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", "").trim());
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            lines.add("[" + idName(view) + ": " + (edit.length() > 0 ? edit.getText() : "(" + edit.getHint() + ")") + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), lines);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "?" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "?";
        }
    }

    private boolean act(Activity activity, String step) {
        java.util.regex.Matcher taps = java.util.regex.Pattern.compile("click:(.*)\\*(\\d+)").matcher(step);
        if (taps.matches()) {
            // quick taps in a row: click:TEXT*N (e.g. a logo's five taps)
            boolean done = true;
            for (int i = 0; i < Integer.parseInt(taps.group(2)) && done; i++) {
                done = act(activity, "click:" + taps.group(1));
            }
            return done;
        }
        Dialog dialog = dialog(activity);
        View window = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (step.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            return true;
        }
        if (step.startsWith("wait:")) {
            // the user looks at the screen for a while
            if (m_waitUntil == 0) {
                m_waitUntil = System.currentTimeMillis() + (long) (1000 * Double.parseDouble(step.substring(5)));
            }
            if (System.currentTimeMillis() < m_waitUntil) {
                return false;
            }
            m_waitUntil = 0;
            return true;
        }
        if (step.startsWith("press:")) {
            View view = findDescribed(window, step.substring(6));
            // a switch toggles on the tap even without a click listener of its own
            return view != null && (view.performClick() || view instanceof android.widget.Checkable);
        }
        if (step.startsWith("click:")) {
            View view = find(window, step.substring(6), null);
            if (view == null) {
                return false;
            }
            while (view != null && !view.isClickable()) {
                // a row of a list: the list hears the pick
                if (view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    return list.performItemClick(view, position, list.getItemIdAtPosition(position));
                }
                View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
                if (parent == null || parent instanceof androidx.recyclerview.widget.RecyclerView) {
                    // a row of a table, or nothing clickable holds the text: a finger taps it
                    return tap(window, find(window, step.substring(6), null));
                }
                view = parent;
            }
            // a check box toggles on the tap even without a click listener of its own
            return view != null && (view.performClick() || view instanceof android.widget.Checkable);
        }
        if (step.startsWith("tap:")) {
            // a finger taps the view showing TEXT (or with id TEXT, an empty cell) in the row showing ROW: tap:TEXT@ROW
            String[] parts = step.substring(4).split("@", 2);
            View view = find(window, parts[1], null);
            View target = null;
            while (view != null && target == null) {
                target = find(view, parts[0], parts[0]);
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return target != null && (target.isClickable() ? target.performClick() : tap(window, target));
        }
        if (step.startsWith("hold:")) {
            View view = find(window, step.substring(5), null);
            while (view != null && !(view.getParent() instanceof android.widget.AdapterView) && !view.isLongClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view != null && (view.getParent() instanceof android.widget.AdapterView
                ? ((ViewGroup) view.getParent()).showContextMenuForChild(view) : view.performLongClick());
        }
        if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = find(window, null, parts[0]);
            if (view instanceof EditText) {
                ((EditText) view).setText(parts[1]);
                return true;
            }
            return false;
        }
        if (step.startsWith("pick:")) {
            // the user opens the drop-down with that id and picks the entry showing VALUE
            String[] parts = step.substring(5).split("=", 2);
            View view = find(window, null, parts[0]);
            if (view instanceof android.widget.Spinner) {
                android.widget.Spinner spinner = (android.widget.Spinner) view;
                for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                    if (parts[1].equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                        spinner.setSelection(i);
                        return true;
                    }
                }
            }
            return false;
        }
        if (step.startsWith("enter:")) {
            // the keyboard's action key (search, done...) in the edit field with that id
            View view = find(window, null, step.substring(6));
            if (view instanceof EditText) {
                EditText edit = (EditText) view;
                edit.onEditorAction(edit.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                return true;
            }
            return false;
        }
        if (step.startsWith("open:")) {
            try {
                start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5))));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (step.startsWith("notification:")) {
            android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (android.app.Notification posted : shadowOf(manager).getAllNotifications()) {
                if (step.substring(13).equals(String.valueOf(shadowOf(posted).getContentTitle())) && posted.contentIntent != null) {
                    try {
                        posted.contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
            return false;
        }
        if (step.startsWith("page:")) {
            // the page's script calls the bridge the app gave its web view
            android.webkit.WebView view = findWebView(window);
            Object bridge = view != null ? shadowOf(view).getJavascriptInterface("nativeBridge") : null;
            if (bridge == null) {
                return false;
            }
            // a page whose script runs has loaded: the web view reports its load finished, once a load
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && url != m_finishedUrl && shadowOf(view).getWebViewClient() != null) {
                m_finishedUrl = url;
                shadowOf(view).getWebViewClient().onPageFinished(view, url);
            }
            try {
                bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, step.substring(5));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (step.startsWith("drag:")) {
            // a finger drags from the middle of the view described DESC by DY pixels (up: negative), or by DX,DY
            String[] parts = step.substring(5).split("=", 2);
            View view = findDescribed(window, parts[0]);
            if (view == null) {
                return false;
            }
            String[] d = parts[1].split(",");  // DY, or DX,DY (a slider)
            float dx = d.length > 1 ? Float.parseFloat(d[0]) : 0;
            float dy = Float.parseFloat(d[d.length - 1]);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = android.os.SystemClock.uptimeMillis();
            int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
            for (int i = 0; i < actions.length; i++) {
                android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + 50L * i, actions[i], i == 0 ? x : x + dx, i == 0 ? y : y + dy, 0);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
            return true;
        }
        throw new IllegalArgumentException("unknown step " + step);
    }

    /** A finger's tap at the middle of the view. */
    private static boolean tap(View window, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        window.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return true;
    }

    /** The first shown web view in the view's tree, or null; tests of web pages find theirs with it. */
    public static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView || view.getVisibility() != View.VISIBLE) {
            return view.getVisibility() == View.VISIBLE && view instanceof android.webkit.WebView ? (android.webkit.WebView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findDescribed(View view, String description) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (description.equalsIgnoreCase(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findDescribed(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text, String id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text != null && view instanceof TextView && !(view instanceof EditText)
                && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (id != null && id.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // an open drawer lies over the screen, so a tap finds it first
            boolean topFirst = view instanceof androidx.drawerlayout.widget.DrawerLayout;
            for (int j = 0; j < group.getChildCount(); j++) {
                int i = topFirst ? group.getChildCount() - 1 - j : j;
                View found = find(group.getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's part of Activity.removeDialog, which Robolectric's leaves out: a dialog its activity removes is dismissed. */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class DeviceActivity extends org.robolectric.shadows.ShadowActivity {
        @Override
        @org.robolectric.annotation.Implementation
        protected void removeDialog(int id) {
            Dialog dialog = getDialogById(id);
            if (dialog != null) {
                dialog.dismiss();
            }
            super.removeDialog(id);
        }

        /** The device's part of Activity.finishAffinity, which Robolectric's leaves to this activity: every screen of the task finishes. */
        @Override
        @org.robolectric.annotation.Implementation
        protected void finishAffinity() {
            super.finishAffinity();
            for (ActivityController<? extends Activity> c : s_running.m_stack) {
                c.get().finish();
            }
        }
    }
}
