package com.wellatro.kepu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the app under Robolectric: starts the manifest's launcher activity,
 * then follows the activities and services that the app starts, finishes and returns results to,
 * and carries out the user's steps (tap, type, back, wait) on what is on top.
 * Used by run.sh (through StartApp) and by the tests.
 */
public class AppDriver {

    /** One activity on the host's stack, with the request code its starter waits on (or -1). */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final long FRAME_MS = 17;
    /** The drivers of the app in this process (a test), for endAll. */
    private static final List<AppDriver> running = new ArrayList<AppDriver>();
    private final List<Entry> stack = new ArrayList<Entry>();

    /** The device's own apps that take shared text: Weibo, WeChat and e-mail, as a phone has them. */
    public AppDriver() {
        // Frames come at their own pace, as on a device: an endless animation (a spinning loading
        // dialog) then never keeps the main looper busy for good.
        ShadowChoreographer.setPaused(true);
        running.add(this);
        installShareApp("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", "Weibo");
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "WeChat");
        installShareApp("com.android.email", "com.android.email.activity.MessageCompose", "Email");
        // and an Android id, as every phone has (Robolectric's device has none)
        if (android.provider.Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID) == null)
            android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5a1e0c2f9b7d4e31");
    }

    private static void installShareApp(String pkg, String activity, String label) {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName c = new ComponentName(pkg, activity);
        try {
            if (!shadowOf(pm).getIntentFiltersForActivity(c).isEmpty())
                return;
        } catch (IllegalArgumentException notInstalled) {
            // not on the device yet
        }
        shadowOf(pm).addActivityIfNotPresent(c).nonLocalizedLabel = label;
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(pm).addIntentFilterForActivity(c, filter);
    }
    private final List<String> log = new ArrayList<String>();
    private final List<String> toasts = new ArrayList<String>();
    private int toastsSeen = 0;
    /** The app's services that are running, by class name: a start or bind reaches the same one. */
    private Map<String, ServiceController<? extends Service>> services = null;

    /** Starts the activity that the manifest declares as MAIN / LAUNCHER. */
    public AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty())
            throw new IllegalStateException("the manifest declares no launcher activity");
        main.setClassName(app, found.get(0).activityInfo.name);
        offerBinders();
        startActivity(main, -1);
        settle();
        return this;
    }

    /** Starts the screen of this intent on top, as the app's own start intent for it does. */
    public AppDriver start(Intent intent) {
        offerBinders();
        startActivity(intent, -1);
        settle();
        return this;
    }

    /** The end of the app's process (after a test): every activity still open is closed. */
    public static void endAll() {
        for (AppDriver driver : running)
            for (int i = driver.stack.size() - 1; i >= 0; i--) {
                Entry e = driver.stack.get(i);
                try {
                    if (i == driver.stack.size() - 1)
                        e.controller.pause();
                    e.controller.stop().destroy();
                } catch (RuntimeException ex) {
                    // the app's own fault on closing; the process ends all the same
                }
            }
        running.clear();
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public String topName() {
        Activity a = top();
        return a == null ? "(no activity)" : a.getClass().getName();
    }

    /** Runs what the main looper holds and follows what the app started or finished. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
            frame();
            if (!followApp())
                break;
        }
    }

    /** What drawing a frame does for scrolling: each shown view's computeScroll (Robolectric draws none). */
    private void frame() {
        for (View root : roots())
            computeScroll(root);
    }

    private static void computeScroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                computeScroll(g.getChildAt(i));
        }
    }

    /** Lets ms of time pass, for the app's clock and for its background threads. */
    public void waitMs(long ms) {
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** Lets time pass until the condition holds (true) or maxMs have passed (false). */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, long maxMs) {
        for (long done = 0; done <= maxMs; done += 50) {
            if (condition.getAsBoolean())
                return true;
            waitMs(50);
        }
        return condition.getAsBoolean();
    }

    /** Lets time pass until some shown view holds this text, at most maxMs. */
    public boolean waitForText(String text, long maxMs) {
        return waitUntil(() -> find(text) != null, maxMs);
    }

    /** Taps the view that shows this text (or has this id name) on the dialog, popup or activity on top. */
    public AppDriver tap(String what) {
        View v = find(what);
        if (v == null)
            throw new IllegalArgumentException("nothing shown matches \"" + what + "\" on " + topName());
        click(v);
        settle();
        return this;
    }

    /** Types text into the view with this id name. */
    public AppDriver type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof TextView))
            throw new IllegalArgumentException("no text field \"" + idName + "\" on " + topName());
        ((TextView) v).setText(text);
        settle();
        return this;
    }

    /** The back key: to the dialog on top if one shows, else to the activity. */
    public AppDriver back() {
        Dialog d = topDialog();
        if (d != null)
            d.onBackPressed();
        else if (top() != null)
            top().onBackPressed();
        settle();
        return this;
    }

    /** The texts shown now: dialog and popup first, then the activity; toasts since the last call. */
    public List<String> screen() {
        List<String> out = new ArrayList<String>();
        Dialog d = topDialog();
        if (d != null && d.getWindow() != null)
            collect(d.getWindow().getDecorView(), out);
        PopupWindow p = topPopup();
        if (p != null && p.getContentView() != null)
            collect(p.getContentView(), out);
        if (top() != null && top().getWindow() != null)
            collect(top().getWindow().getDecorView(), out);
        return out;
    }

    /** Toast texts shown since the last call. */
    public List<String> newToasts() {
        List<String> out = new ArrayList<String>(toasts);
        toasts.clear();
        return out;
    }

    /** What the host did since the last call: activities and services started, finished. */
    public List<String> events() {
        List<String> out = new ArrayList<String>(log);
        log.clear();
        return out;
    }

    /** Whether some shown view has exactly this text. */
    public boolean shows(String text) {
        return screen().contains(text);
    }

    // ---- following the app ----

    private boolean followApp() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        // every toast shown since the last round, also when two show in one round
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++)
            toasts.add(ReflectionHelpers.<String>getField(shadowOf(shown.get(toastsSeen)), "text"));
        // activities started for a result by an activity on the stack
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity sa = shadowOf(stack.get(i).activity());
            ShadowActivity.IntentForResult r;
            while ((r = sa.getNextStartedActivityForResult()) != null) {
                // the same start also stands in the application's list
                shadowOf(app).getNextStartedActivity();
                startActivity(r.intent, Math.max(r.requestCode, -1));
                changed = true;
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            boolean noneOpen = stack.isEmpty();
            startActivity(next, -1);
            // with no activity open, the same start still stands in the for-result list
            if (noneOpen && !stack.isEmpty())
                shadowOf(top()).getNextStartedActivityForResult();
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        // finished activities leave the stack; their results go to the one that asked
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                ShadowActivity sa = shadowOf(e.activity());
                try {
                    if (wasTop)
                        e.controller.pause();
                    e.controller.stop().destroy();
                } catch (RuntimeException ex) {
                    log.add("[error] closing " + e.activity().getClass().getSimpleName() + ": " + ex);
                }
                log.add("[finished] " + e.activity().getClass().getName());
                if (e.requestCode >= 0 && i > 0) {
                    Activity starter = stack.get(i - 1).activity();
                    shadowOf(starter).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
                }
                if (wasTop && !stack.isEmpty())
                    stack.get(stack.size() - 1).controller.restart().resume().topActivityResumed(true);
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                log.add("[outside the app] " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                return;
            }
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent = new Intent(intent).setComponent(c);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            log.add("[outside the app] " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        if (bringToFront(cls, intent))
            return;
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (!below.activity().isFinishing())
                below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry e = new Entry(controller, intent, requestCode);
        stack.add(e);
        log.add("[started] " + cls.getName());
        controller.setup();
        if (stack.size() > 1) {
            Entry below = stack.get(stack.size() - 2);
            if (!below.activity().isFinishing())
                below.controller.stop();
        }
    }

    /**
     * The host's launch modes: a singleTask activity already on the stack (or any, with
     * FLAG_ACTIVITY_CLEAR_TOP) comes to the front, those above it close, and a singleTask or
     * singleTop one gets the intent through onNewIntent; a singleTop one on top gets it in place.
     */
    private boolean bringToFront(Class<? extends Activity> cls, Intent intent) {
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: started as it comes
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int found = -1;
        for (int i = stack.size() - 1; i >= 0 && found < 0; i--)
            if (stack.get(i).activity().getClass() == cls && !stack.get(i).activity().isFinishing())
                found = i;
        if (found < 0)
            return false;
        boolean onTop = found == stack.size() - 1;
        if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && !clearTop && !(singleTop && onTop))
            return false;
        for (int i = stack.size() - 1; i > found; i--)
            stack.get(i).activity().finish();
        Entry e = stack.get(found);
        if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && !singleTop) {
            e.activity().finish();
            return false;
        }
        if (onTop)
            e.controller.pause();
        log.add("[brought to front] " + cls.getName());
        e.controller.newIntent(intent);
        if (onTop)
            e.controller.resume();
        return true;
    }

    /**
     * The host's bindService: Robolectric hands a bound connection only a binder registered
     * beforehand, so each manifest service that gives one from onBind is created now and its
     * binder registered; a later start reaches the same service.
     */
    @SuppressWarnings("unchecked")
    private void offerBinders() {
        if (services != null)
            return;
        services = new HashMap<String, ServiceController<? extends Service>>();
        Application app = RuntimeEnvironment.getApplication();
        try {
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo si : declared == null ? new ServiceInfo[0] : declared) {
                Intent intent = new Intent().setClassName(app, si.name);
                ServiceController<? extends Service> sc = Robolectric
                        .buildService((Class<? extends Service>) Class.forName(si.name), intent).create();
                IBinder binder = sc.get().onBind(intent);
                if (binder != null) {
                    services.put(si.name, sc);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, si.name), binder);
                }
            }
        } catch (Exception e) {
            log.add("[error] binding services: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName c = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null || ri.serviceInfo == null) {
                log.add("[service outside the app] " + intent);
                return;
            }
            c = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
            ServiceController<? extends Service> sc = services == null ? null : services.get(cls.getName());
            if (sc == null)
                sc = Robolectric.buildService(cls, intent).create();
            sc.withIntent(intent).startCommand(0, 1);
            log.add("[service] " + cls.getName());
        } catch (ClassNotFoundException e) {
            log.add("[service outside the app] " + intent);
        }
    }

    // ---- finding views ----

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    private PopupWindow topPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog d = topDialog();
        if (d != null && d.getWindow() != null)
            roots.add(d.getWindow().getDecorView());
        PopupWindow p = topPopup();
        if (p != null && p.getContentView() != null)
            roots.add(p.getContentView());
        if (top() != null && top().getWindow() != null)
            roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The view showing exactly this text, else the one with this id name, else one whose text holds it. */
    public View find(String what) {
        for (int pass = 0; pass < 3; pass++)
            for (View root : roots()) {
                View v = find(root, what, pass);
                if (v != null)
                    return v;
            }
        return null;
    }

    private View find(View v, String what, int pass) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (pass == 0 && v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim()))
            return v;
        if (pass == 1 && v.getId() != View.NO_ID && what.equals(idName(v)))
            return v;
        if (pass == 2 && v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(what))
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what, pass);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A click on the view, or on the nearest ancestor that takes clicks, or on its list item. */
    private static void click(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.getParent() instanceof AdapterView && !x.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) x.getParent();
                int position = list.getPositionForView(x);
                list.performItemClick(x, position, list.getItemIdAtPosition(position));
                return;
            }
            if (x.hasOnClickListeners() || (x.isClickable() && x != v.getRootView())) {
                x.performClick();
                return;
            }
        }
        v.performClick();
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0)
                t = ((TextView) v).getHint();
            if (t != null && t.toString().trim().length() > 0)
                out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), out);
        }
    }
}
