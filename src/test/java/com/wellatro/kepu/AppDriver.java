/*
 * Stands in for the device's host while an app runs under Robolectric, keeping its own stack of
 * activity controllers in place of a task stack. Every user step (tap, type, scroll, swipe, back,
 * push, wait) acts on the roots on top (the shown dialog, then the popup, then the top activity's
 * window) and ends in settle(). settle() alternates a frame of main-looper time, a scroll pass and
 * followApp(), which drains Robolectric's queues of started activities, services, toasts and
 * notifications into the stack, the log and the toast list; events() and newToasts() hand those
 * lists out and empty them. A driver must launch() or start() before the other steps, because
 * top() stays null until then, and endAll() closes what every driver in the process left open.
 */
package com.wellatro.kepu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RemoteViewsService;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.kepu.push.GetuiPushReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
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
        /**
         * Drives this activity's lifecycle; the host's pause, stop, restart, resume and destroy
         * all go through it, and activity() reads the instance from it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The intent the entry was started with, kept so that a result can go back to the starter
         * as the answer to this same request.
         */
        final Intent intent;
        /**
         * Results go back only when this is 0 or more and some entry lies below; -1 means that no
         * starter waits.
         */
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

    /**
     * About one frame at 60 per second (1000 / 17 ≈ 59); idle, settle, tap and lifted all step the
     * looper by this much.
     */
    private static final long FRAME_MS = 17;
    /** The drivers of the app in this process (a test), for endAll. */
    private static final List<AppDriver> running = new ArrayList<AppDriver>();
    /**
     * Index 0 is the bottom, the last entry is on top; entries leave only in followApp, once their
     * activity is finishing.
     */
    private final List<Entry> stack = new ArrayList<Entry>();

    /** The device's own apps that take shared text (Weibo, WeChat and e-mail) and its gallery, as a phone has them. */
    public AppDriver() {
        // Frames come at their own pace, as on a device: an endless animation (a spinning loading
        // dialog) then never keeps the main looper busy for good.
        ShadowChoreographer.setPaused(true);
        // A driver stays in this list until endAll clears it, so endAll also reaches drivers that
        // a test made and never closed.
        running.add(this);
        // installShareApp returns early when the component already has filters, so a second driver
        // in the same process adds no second filter.
        installShareApp("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", "Weibo");
        installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "WeChat");
        installShareApp("com.android.email", "com.android.email.activity.MessageCompose", "Email");
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // and an Android id, as every phone has (Robolectric's device has none)
        if (android.provider.Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID) == null)
            android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5a1e0c2f9b7d4e31");
    }

    /**
     * Registers a foreign activity that accepts ACTION_SEND of text/plain, so a share chooser or
     * resolve in the app finds it; its label is what a chooser would show.
     */
    private static void installShareApp(String pkg, String activity, String label) {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName c = new ComponentName(pkg, activity);
        try {
            // An unknown component makes this throw IllegalArgumentException, which counts as not
            // installed; any filter already present means an earlier driver installed it.
            if (!shadowOf(pm).getIntentFiltersForActivity(c).isEmpty())
                return;
        } catch (IllegalArgumentException notInstalled) {
            // not on the device yet
        }
        shadowOf(pm).addActivityIfNotPresent(c).nonLocalizedLabel = label;
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        // Implicit activity starts are resolved only against filters with CATEGORY_DEFAULT, so
        // without it a share intent would not find this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception; it is rethrown unchecked so the
            // constructor needs no throws clause.
            throw new IllegalStateException(e);
        }
        shadowOf(pm).addIntentFilterForActivity(c, filter);
    }
    /**
     * Lines such as "[started] …", "[finished] …" and "[service] …", in the order they happened;
     * events() returns them and empties the list.
     */
    private final List<String> log = new ArrayList<String>();
    /**
     * Compared by identity, so each posted Notification object is logged once however many rounds
     * it stays in the shade.
     */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
    /**
     * Null until the first widget() call, which builds the widget and its row factory once; later
     * calls reuse the factory.
     */
    private RemoteViewsService.RemoteViewsFactory widgetRows = null;
    /**
     * Toast texts not yet returned by newToasts().
     */
    private final List<String> toasts = new ArrayList<String>();
    /**
     * Index into Robolectric's list of shown toasts, which only grows; counting from it keeps a
     * toast from being added again after newToasts() empties toasts.
     */
    private int toastsSeen = 0;
    /** The app's services that are running, by class name: a start or bind reaches the same one. */
    private Map<String, ServiceController<? extends Service>> services = null;

    /** Starts the activity that the manifest declares as MAIN / LAUNCHER. */
    public AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Limited to the app's own package; when several activities qualify, the first one
        // resolved is started.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty())
            throw new IllegalStateException("the manifest declares no launcher activity");
        // An explicit class here lets startActivity skip resolving the intent again.
        main.setClassName(app, found.get(0).activityInfo.name);
        // Binders are registered before the first activity is created, so a bindService in its
        // onCreate already gets a connection.
        offerBinders();
        startActivity(main, -1);
        settle();
        return this;
    }

    /** Starts the screen of this intent on top, as the app's own start intent for it does. */
    public AppDriver start(Intent intent) {
        // The intent may be implicit; startActivity resolves it and logs it as outside the app
        // when it resolves elsewhere or not at all.
        offerBinders();
        startActivity(intent, -1);
        settle();
        return this;
    }

    /** The end of the app's process (after a test): every activity still open is closed. */
    public static void endAll() {
        // Each driver's stack is closed from the top down: only the top entry is resumed, so only
        // it is paused first; the others were already stopped when something covered them.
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
        // Emptied so that the next test starts with no driver to close.
        running.clear();
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Used in the messages of the exceptions that the steps throw.
     */
    public String topName() {
        Activity a = top();
        return a == null ? "(no activity)" : a.getClass().getName();
    }

    /** Runs what the main looper holds and follows what the app started or finished. */
    public void settle() {
        // At most 50 rounds of one frame each, about 850 ms of looper time; it stops after the
        // first round in which followApp reports no start, finish or service, so even a quiet call
        // lets one frame (17 ms) pass.
        for (int round = 0; round < 50; round++) {
            idle(FRAME_MS);
            frame();
            if (!followApp())
                break;
        }
    }

    /**
     * Lets ms of the main looper's time pass, a frame at a time, so that what a task posts for
     * later runs in that time too. Robolectric's recreate() gives the new activity the window
     * focus at once, but its window is attached by a frame, and here frames come at their own
     * pace: after the next one, the activity on top that the app recreated gets the focus.
     */
    private void idle(long ms) {
        // Steps of at most one frame: idle(40) runs the looper for 17, 17 and then 6 ms.
        for (long step; ms > 0; ms -= step)
            try {
                step = Math.min(ms, FRAME_MS);
                ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            } catch (NullPointerException e) {
                // Any other NullPointerException, or one with no activity left to focus, goes on
                // to the caller.
                if (!java.util.Arrays.toString(e.getStackTrace()).contains("ActivityController.recreate") || stack.isEmpty())
                    throw e;
                ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
                // Once the frame that attaches the recreated window has run, the top entry gets
                // the focus and the top-resumed state that the failed step would have given it.
                stack.get(stack.size() - 1).controller.windowFocusChanged(true).topActivityResumed(true);
                step = FRAME_MS;
            }
    }

    /** What drawing a frame does for scrolling: each shown view's computeScroll (Robolectric draws none). */
    private void frame() {
        // Dialog first, then popup, then the activity, the same roots that find and screen look
        // through.
        for (View root : roots())
            computeScroll(root);
    }

    /**
     * Parents before children, so every view with a running Scroller in the tree moves one step
     * per frame.
     */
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
        // Each 50 ms step really sleeps, so that background threads advance by wall-clock time,
        // then runs 50 ms of looper time and a settle (which adds at least one more frame);
        // waitMs(120) makes three steps, 150 ms in all.
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle(step);
            settle();
        }
    }

    /** Lets time pass until the condition holds (true) or maxMs have passed (false). */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, long maxMs) {
        // The condition is checked before every wait and once after the loop: with maxMs 100 it is
        // checked at 0, 50 and 100, then waits of 150 ms in total come before the last check.
        for (long done = 0; done <= maxMs; done += 50) {
            if (condition.getAsBoolean())
                return true;
            waitMs(50);
        }
        return condition.getAsBoolean();
    }

    /** Lets time pass until some shown view holds this text, at most maxMs. */
    public boolean waitForText(String text, long maxMs) {
        // find also matches an id name or a part of a text, so those count as shown too.
        return waitUntil(() -> find(text) != null, maxMs);
    }

    /**
     * A finger's tap on the view shown on screen with this text (or id name) on the dialog, popup or
     * activity on top; "<id name or text> <n>" taps the n-th shown view of that id or text; else a notification of this title.
     */
    public AppDriver tap(String what) {
        // a finger aims at the view once it shows (within a second) and has stopped moving
        View v = null;
        // r is refilled on each try; last holds the view's rectangle from the previous frame, or
        // null when nothing was found.
        Rect r = new Rect(), last = null;
        // Up to 60 tries one frame apart, about one second (60 × 17 = 1020 ms) of looper time.
        for (int i = 0; i < 60; i++) {
            v = find(what);
            int space = what.lastIndexOf(' ');
            // The ordinal form is tried only when the whole string matches nothing, so a view
            // whose text is literally "row 2" wins over the second "row"; the pattern rules out 0
            // and leading zeros.
            if (v == null && space > 0 && what.substring(space + 1).matches("[1-9][0-9]*"))
                v = nth(what.substring(0, space).trim(), Integer.parseInt(what.substring(space + 1)));
            // A view counts as ready only once it is visible, sits at the same place as in the
            // previous frame and its root awaits no layout, so at least two tries always run.
            if (v != null && v.getGlobalVisibleRect(r) && r.equals(last) && !v.getRootView().isLayoutRequested())
                break;
            last = v == null ? null : new Rect(r);
            idle(FRAME_MS);
            frame();
        }
        // The notification shade is looked at only after the whole second found no view.
        if (v == null && openNotification(what))
            return this;
        if (v == null)
            throw new IllegalArgumentException("nothing shown matches \"" + what + "\" on " + topName() + ": " + screen());
        // Walks up from the view; row ends up as the gallery's direct child, the item view that
        // getPositionForView expects.
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent())
            if (row.getParent() instanceof Gallery) {
                // A tap on a Gallery scrolls the item to the middle by a runnable that posts itself
                // until the clock moves, which it never does within one turn of the looper here:
                // the gallery's item click comes without that scroll.
                Gallery gallery = (Gallery) row.getParent();
                int position = gallery.getPositionForView(row);
                gallery.performItemClick(row, position, gallery.getItemIdAtPosition(position));
                settle();
                return this;
            }
        v.getGlobalVisibleRect(r);
        // With two points, finger sends only a down and an up at the centre, 10 ms apart, which a
        // view takes as a click.
        finger(v.getRootView(), 0, 0, r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY());
        return this;
    }

    /** A finger pulls the list on top down from its top and lets go (pull to refresh). */
    public AppDriver pull() {
        // The largest list of the first root that shows any, so a small list inside the screen is
        // passed over for the main one.
        View list = largestShown(v -> v instanceof AbsListView || v instanceof RecyclerView);
        Rect r = rectOf(list, "a list");
        // Down 10 px below the list's top, then moves to 200 and 700 px below it; the last point
        // may lie past the list's bottom, and events there still go to the same window.
        finger(list.getRootView(), 0, 0, r.exactCenterX(), r.top + 10, r.exactCenterX(), r.top + 200,
                r.exactCenterX(), r.top + 700);
        return this;
    }

    /** A finger drags the list or page on top upwards until it shows its end. */
    public AppDriver scroll() {
        return scroll(null);
    }

    /** A finger drags the list or page on top upwards until it shows this text, or else until its content stops moving. */
    public AppDriver scroll(String until) {
        // A ScrollView counts here too, unlike for pull, so plain pages scroll as well.
        View v = largestShown(x -> x instanceof AbsListView || x instanceof RecyclerView || x instanceof ScrollView);
        Rect r = rectOf(v, "a list or page that scrolls");
        // Up to 50 drags; it stops early once the text shows, or once a drag leaves the content
        // where it was, which is taken as the end.
        for (int i = 0; i < 50 && (until == null || find(until) == null); i++) {
            String before = placeOfContent(v);
            // A rest of 200 ms at the last point lets the content stop with the finger, so each
            // drag moves it by about the list's height minus 20 px, with no fling after it.
            finger(v.getRootView(), 0, 200, r.exactCenterX(), r.bottom - 10, r.exactCenterX(), r.exactCenterY(),
                    r.exactCenterX(), r.top + 10);
            if (placeOfContent(v).equals(before))
                break;
        }
        return this;
    }

    /** Which views a list or page shows, and where: the same after a drag when its content did not move. */
    private static String placeOfContent(View v) {
        // The scroll offset plus each child's identity and top, for example "0 12345@0 67890@120";
        // a list that reuses its child views changes the tops or the order, and a ScrollView
        // changes its scroll offset.
        StringBuilder place = new StringBuilder().append(v.getScrollY());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            place.append(' ').append(System.identityHashCode(child)).append('@').append(child.getTop());
        }
        return place.toString();
    }

    /** A finger swipes across the middle of the dialog or activity on top, "left" (to the next page) or "right". */
    public AppDriver swipe(String direction) {
        Dialog d = topDialog();
        View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
        // Points at 85% and 15% of the width, at half the height; any direction other than "right"
        // is taken as "left".
        float y = root.getHeight() / 2f, from = root.getWidth() * 0.85f, to = root.getWidth() * 0.15f;
        if (direction.equals("right")) {
            float t = from;
            from = to;
            to = t;
        }
        // Four points a third apart: with a width of 1000 the finger goes 850, 616.7, 383.3, 150,
        // with no hold and no rest, so the pager may fling to the next page.
        finger(root, 0, 0, from, y, (from * 2 + to) / 3, y, (from + to * 2) / 3, y, to, y);
        return this;
    }

    /** A finger long-presses the cell at position from of the grid on top and moves it onto the cell at to. */
    public AppDriver drag(int from, int to) {
        // rectOf throws when no grid is shown, before the cast result is used.
        GridView grid = (GridView) largestShown(v -> v instanceof GridView);
        rectOf(grid, "a grid");
        Rect a = new Rect(), b = new Rect();
        // Child indexes count from the first visible cell, so position from must be on screen;
        // with the first visible position at 4, position 6 is child 2.
        grid.getChildAt(from - grid.getFirstVisiblePosition()).getGlobalVisibleRect(a);
        // All events of the gesture share this down time, as one pointer's events do.
        long down = SystemClock.uptimeMillis();
        touch(grid.getRootView(), MotionEvent.ACTION_DOWN, down, a.exactCenterX(), a.exactCenterY());
        // Twice the long-press timeout of looper time, so the grid's long press fires before the
        // finger moves.
        idle(2 * ViewConfiguration.getLongPressTimeout());
        // where the cells are once the item is picked up
        grid.getChildAt(to - grid.getFirstVisiblePosition()).getGlobalVisibleRect(b);
        // Through the midpoint first and then onto the target, 10 ms apart, so that the grid sees
        // a drag and not a jump.
        touch(grid.getRootView(), MotionEvent.ACTION_MOVE, down, (a.exactCenterX() + b.exactCenterX()) / 2,
                (a.exactCenterY() + b.exactCenterY()) / 2);
        idle(10);
        touch(grid.getRootView(), MotionEvent.ACTION_MOVE, down, b.exactCenterX(), b.exactCenterY());
        idle(10);
        touch(grid.getRootView(), MotionEvent.ACTION_UP, down, b.exactCenterX(), b.exactCenterY());
        lifted();
        return this;
    }

    /** The push SDK hands a push message (its JSON text) to the app's push receiver. */
    public AppDriver push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // Explicit broadcast to the receiver class, with the JSON as UTF-8 bytes in the extra
        // "payload".
        app.sendBroadcast(new Intent(app, GetuiPushReceiver.class).putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
        settle();
        return this;
    }

    /**
     * The launcher puts the app's widget on the home screen (once) and binds its list to the
     * app's RemoteViewsService; returns the texts of each row that the list shows now.
     */
    @SuppressWarnings("unchecked")
    public List<String> widget() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        try {
            if (widgetRows == null) {
                // The app's first receiver for APPWIDGET_UPDATE, with its meta-data, which holds
                // the id of the widget's provider XML.
                ResolveInfo provider = pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
                XmlResourceParser info = app.getResources().getXml(provider.activityInfo.metaData
                        .getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
                // Skips the document start and any text until the parser stands on the first
                // element.
                while (info.next() != XmlResourceParser.START_TAG) {
                    // to the appwidget-provider element
                }
                // The widget is made from the provider class and the initialLayout attribute of
                // that element (0 when it has none).
                shadowOf(AppWidgetManager.getInstance(app)).createWidget(
                        (Class<? extends AppWidgetProvider>) Class.forName(provider.activityInfo.name),
                        info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
                for (ServiceInfo si : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services)
                    if ("android.permission.BIND_REMOTEVIEWS".equals(si.permission)) {
                        Intent bind = new Intent().setClassName(app, si.name);
                        widgetRows = ((RemoteViewsService) Robolectric.buildService(
                                (Class<? extends Service>) Class.forName(si.name), bind).create().get()).onGetViewFactory(bind);
                    }
                // The factory's onCreate runs once, when it is first made; later calls only
                // refresh it.
                widgetRows.onCreate();
                // the home screen shows the rows once the widget's first update has brought them
                waitUntil(() -> {
                    widgetRows.onDataSetChanged();
                    return widgetRows.getCount() > 0;
                }, 5000);
            }
        } catch (Exception e) {
            throw new IllegalStateException("the app's widget: " + e, e);
        }
        // Refreshed on every call, so each call reads the rows as the app's data stands now.
        widgetRows.onDataSetChanged();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < widgetRows.getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            // Each row's RemoteViews is inflated into a fresh, unattached FrameLayout, so texts
            // are collected by visibility alone; a row's texts are joined with " | ".
            collect(widgetRows.getViewAt(i).apply(app, new FrameLayout(app)), texts, false);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Types text into the view with this id name. */
    public AppDriver type(String idName, String text) {
        // An exact text match comes before the id match, so a view whose text equals idName is
        // found first.
        View v = find(idName);
        if (!(v instanceof TextView))
            throw new IllegalArgumentException("no text field \"" + idName + "\" on " + topName());
        ((TextView) v).setText(text);
        settle();
        return this;
    }

    /** The back key: to the dialog on top if one shows, else to the activity. */
    public AppDriver back() {
        // A dialog on top takes the key before the activity does; with neither, only settle runs.
        Dialog d = topDialog();
        if (d != null)
            d.onBackPressed();
        else if (top() != null)
            top().onBackPressed();
        // Settling lets followApp remove an activity that back finished and resume the one below
        // it.
        settle();
        return this;
    }

    /** The texts shown on the screen now: dialog and popup first, then the activity. */
    public List<String> screen() {
        // Same order as roots(): a dialog's texts come before the activity's, and only what lies
        // on the screen is listed.
        List<String> out = new ArrayList<String>();
        Dialog d = topDialog();
        if (d != null && d.getWindow() != null)
            collect(d.getWindow().getDecorView(), out, true);
        PopupWindow p = topPopup();
        if (p != null && p.getContentView() != null)
            collect(p.getContentView(), out, true);
        if (top() != null && top().getWindow() != null)
            collect(top().getWindow().getDecorView(), out, true);
        return out;
    }

    /** Toast texts shown since the last call. */
    public List<String> newToasts() {
        // Copied before clearing, so the list returned does not change on later calls.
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
        // Exact match on trimmed texts, or the hint of an empty field, and unlike find never a
        // part of a text.
        return screen().contains(text);
    }

    // ---- following the app ----

    private boolean followApp() {
        // True only for activity starts and finishes and for service starts; toasts and
        // notifications never set it, so they do not keep settle going.
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        // every toast shown since the last round, also when two show in one round
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Every toast from toastsSeen onward is read, so two toasts shown in one round are both
        // kept; the text comes from the shadow's field "text".
        for (; toastsSeen < shown.size(); toastsSeen++)
            toasts.add(ReflectionHelpers.<String>getField(shadowOf(shown.get(toastsSeen)), "text"));
        // activities started for a result by an activity on the stack
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity sa = shadowOf(stack.get(i).activity());
            ShadowActivity.IntentForResult r;
            while ((r = sa.getNextStartedActivityForResult()) != null) {
                // the same start also stands in the application's list
                shadowOf(app).getNextStartedActivity();
                // An image pick is answered by gallery() in place, so no activity is pushed for
                // it.
                if (!gallery(stack.get(i).activity(), r.intent))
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
        for (Notification posted : notifications())
            if (notificationsSeen.add(posted)) {
                Bundle n = posted.extras;
                log.add("[notification] " + n.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.getCharSequence(Notification.EXTRA_TEXT));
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
                // The shadow is taken before destroy so the result code and data set by the
                // finishing activity can still be read.
                ShadowActivity sa = shadowOf(e.activity());
                try {
                    if (wasTop)
                        e.controller.pause();
                    e.controller.stop().destroy();
                } catch (RuntimeException ex) {
                    log.add("[error] closing " + e.activity().getClass().getSimpleName() + ": " + ex);
                }
                log.add("[finished] " + e.activity().getClass().getName());
                // The result goes to the entry that now sits right under where the finished one
                // stood, which is the one that asked; an entry at the bottom has no one to answer.
                if (e.requestCode >= 0 && i > 0) {
                    Activity starter = stack.get(i - 1).activity();
                    shadowOf(starter).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
                }
                // Only when the top entry finished does the new top get restarted and resumed; a
                // finished entry lower down leaves the top as it was.
                if (wasTop && !stack.isEmpty())
                    stack.get(stack.size() - 1).controller.restart().resume().topActivityResumed(true);
                changed = true;
            }
        }
        return changed;
    }

    /** The device's gallery answers a pick of an image: the user picks a picture that it makes. */
    private boolean gallery(Activity starter, Intent pick) {
        // Only ACTION_PICK with an image/ type is answered here; every other request goes through
        // startActivity.
        if (!Intent.ACTION_PICK.equals(pick.getAction()) || pick.getType() == null || !pick.getType().startsWith("image/"))
            return false;
        String[] made = GalleryProvider.dir().list();
        // Pictures are numbered by the files already in the directory: with none (or an unreadable
        // list) the first is "1", with two files the next is "3".
        String n = String.valueOf(made == null ? 1 : made.length + 1);
        // A 320 × 240 picture of one colour, written as a JPEG at quality 90.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 90, 200));
        try (OutputStream out = new FileOutputStream(new File(GalleryProvider.dir(), n + ".jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        log.add("[gallery] picture " + n + " picked");
        // The result's URI ends with the picture's number, which GalleryProvider.query turns back
        // into the path of that file.
        shadowOf(starter).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
        return true;
    }

    /** The gallery's pictures as the media store gives them, with the path of each picture's file. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The public Pictures directory, created if missing, is where gallery() writes and where
         * query points.
         */
        static File dir() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            return dir;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query gets exactly one row with a
            // DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { new File(dir(), uri.getLastPathSegment() + ".jpg").getPath() });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG, matching the only files gallery() writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) {
        // Implicit intents are resolved here; a start that resolves to nothing or to another
        // package is logged and dropped instead of being started.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                log.add("[outside the app] " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                return;
            }
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // A copy made explicit, so that the entry's intent names the class that was started.
            intent = new Intent(intent).setComponent(c);
        }
        Class<? extends Activity> cls;
        try {
            // An explicit component whose class cannot be loaded, such as another app's, is
            // treated as outside the app.
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            log.add("[outside the app] " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        // An activity already on the stack may take the intent instead of a new instance being
        // created, in which case nothing is pushed.
        if (bringToFront(cls, intent))
            return;
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            // A finishing activity below is left alone; followApp will stop and destroy it.
            if (!below.activity().isFinishing())
                below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry e = new Entry(controller, intent, requestCode);
        stack.add(e);
        log.add("[started] " + cls.getName());
        // setup runs the new activity through create, start and resume before the one below is
        // stopped, following the platform's order: pause the old, resume the new, stop the old.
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
        // Activities missing from the manifest keep the standard mode, so they always get a new
        // instance unless the intent asks to clear the top.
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
        // The nearest live instance of the class from the top; finishing ones are skipped.
        for (int i = stack.size() - 1; i >= 0 && found < 0; i--)
            if (stack.get(i).activity().getClass() == cls && !stack.get(i).activity().isFinishing())
                found = i;
        if (found < 0)
            return false;
        boolean onTop = found == stack.size() - 1;
        // A standard activity is reused only with CLEAR_TOP, or when singleTop and already on top;
        // otherwise a new instance is pushed.
        if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && !clearTop && !(singleTop && onTop))
            return false;
        // Everything above the found entry is finished here and removed by the next followApp.
        for (int i = stack.size() - 1; i > found; i--)
            stack.get(i).activity().finish();
        Entry e = stack.get(found);
        // With CLEAR_TOP and a standard mode the found entry finishes as well and false lets
        // startActivity push a new instance, as when the stack A, B, C gets a start of B: C and B
        // close and a new B comes.
        if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && !singleTop) {
            e.activity().finish();
            return false;
        }
        // A resumed activity is paused around onNewIntent and resumed after it; one lower down
        // gets the intent while stopped and is resumed later, when followApp removes the ones
        // above it.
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
        // Runs once per driver; the map is set before the work, so a failure below is not retried.
        if (services != null)
            return;
        services = new HashMap<String, ServiceController<? extends Service>>();
        Application app = RuntimeEnvironment.getApplication();
        try {
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            // Every declared service is created here and asked for a binder; ones whose onBind
            // gives null are not kept, so a later start of those creates a new instance.
            for (ServiceInfo si : declared == null ? new ServiceInfo[0] : declared) {
                Intent intent = new Intent().setClassName(app, si.name);
                ServiceController<? extends Service> sc = Robolectric
                        .buildService((Class<? extends Service>) Class.forName(si.name), intent).create();
                IBinder binder = sc.get().onBind(intent);
                if (binder != null) {
                    services.put(si.name, sc);
                    // Robolectric then hands this binder to a bindService whose intent names the
                    // same class.
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, si.name), binder);
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop; services after the one that failed get no binder.
            log.add("[error] binding services: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName c = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (c == null) {
            // An implicit service intent is resolved without checking its package; one that
            // resolves to nothing is only logged.
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null || ri.serviceInfo == null) {
                log.add("[service outside the app] " + intent);
                return;
            }
            c = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
            // A service kept by offerBinders is reused, so a start and a bind reach the same
            // object; any other start gets a fresh controller that is not kept, so each start
            // creates the service anew.
            ServiceController<? extends Service> sc = services == null ? null : services.get(cls.getName());
            if (sc == null)
                sc = Robolectric.buildService(cls, intent).create();
            // Start flags 0 and start id 1 on every start.
            sc.withIntent(intent).startCommand(0, 1);
            log.add("[service] " + cls.getName());
        } catch (ClassNotFoundException e) {
            log.add("[service outside the app] " + intent);
        }
    }

    // ---- finding views ----

    /** The dialog shown on the activity on top (or on no activity), else null. */
    private Dialog topDialog() {
        // Newest first, so a dialog opened over another dialog is the one returned; dialogs of
        // activities lower on the stack are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext()))
                return shown.get(i);
        }
        return null;
    }

    /** The popup shown on the activity on top (or on no activity), else null. */
    private PopupWindow topPopup() {
        // Only the most recently shown popup is considered; a popup with no content view counts as
        // on top.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && (p.getContentView() == null || onTop(p.getContentView().getContext())) ? p : null;
    }

    private boolean onTop(Context owner) {
        // Unwraps ContextWrapper layers, such as a theme wrapper, down to the activity; a context
        // that leads to no activity, like the application, counts as on top.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper)
            owner = ((ContextWrapper) owner).getBaseContext();
        return !(owner instanceof Activity) || owner == top();
    }

    /**
     * The order decides precedence: find, nth and largestShown look at the dialog before the popup
     * and the activity.
     */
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
        // Each pass runs over every root before the next pass starts, so an exact text in the
        // activity beats an id name in the dialog, and an id name beats a part of a text.
        for (int pass = 0; pass < 3; pass++)
            for (View root : roots()) {
                View v = find(root, what, pass);
                if (v != null)
                    return v;
            }
        return null;
    }

    /**
     * Depth-first, parent before children; a subtree that is not on the screen is skipped whole.
     * The exact match compares trimmed text, the partial match the untrimmed text.
     */
    private View find(View v, String what, int pass) {
        if (!shown(v))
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
            // Throws for ids with no resource entry, such as ones generated at run time; those
            // views then never match an id name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether some of the view is on the screen (not hidden, nor clipped away as on a pager's other pages). */
    private static boolean shown(View v) {
        // Being visible is not enough: the view must also have some part inside the window, so
        // pages of a pager that lie off screen do not count.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The n-th view shown with this id name or text (from 1), or null. */
    private View nth(String what, int n) {
        // Views collected depth-first over the dialog, popup and activity in that order, counted
        // from 1: "item 2" is the second one found; a view matching by both id and text counts
        // once.
        List<View> found = new ArrayList<View>();
        for (View root : roots())
            collectKind(root, v -> v.getId() != View.NO_ID && what.equals(idName(v))
                    || v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim()), found);
        return found.size() < n ? null : found.get(n - 1);
    }

    /** The largest view shown of this kind on the dialog, popup or activity on top (the first that has one), or null. */
    private View largestShown(Predicate<View> kind) {
        // Only the first root that has any matching view is searched, so a list in a dialog is
        // chosen over a larger one in the activity below it.
        List<View> found = new ArrayList<View>();
        for (View root : roots())
            if (found.isEmpty())
                collectKind(root, kind, found);
        View largest = null;
        for (View v : found)
            if (largest == null || v.getWidth() * v.getHeight() > largest.getWidth() * largest.getHeight())
                largest = v;
        return largest;
    }

    /**
     * A parent that is not shown cuts off its whole subtree, even if the predicate would match
     * children inside it.
     */
    private static void collectKind(View v, Predicate<View> kind, List<View> out) {
        if (!shown(v))
            return;
        if (kind.test(v))
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectKind(((ViewGroup) v).getChildAt(i), kind, out);
    }

    private Rect rectOf(View v, String what) {
        if (v == null)
            throw new IllegalArgumentException("no " + what + " shown on " + topName());
        Rect r = new Rect();
        // The rectangle in window coordinates, the same space as the touch events that finger
        // dispatches to the root.
        v.getGlobalVisibleRect(r);
        return r;
    }

    /**
     * A finger on the window of root: down at the first point, held for holdMs, moved through the
     * other points 10 ms apart, resting restMs at the last (no fling) and lifted; then the time
     * that the press, scroll or page change that follows takes.
     */
    private void finger(View root, long holdMs, long restMs, float... xy) {
        // Example finger(root, 0, 200, x, a, x, b, x, c): down at a; after 10 ms a move to b;
        // after 10 ms and then 200 more, a move at c; after 10 ms the up at c. The repeated move
        // at the rest point gives no speed, so no fling follows.
        long down = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i < xy.length; i += 2) {
            if (i > 0)
                idle(i == 2 ? holdMs + 10 : 10);
            if (i == last && restMs > 0) {
                idle(restMs);
                touch(root, MotionEvent.ACTION_MOVE, down, xy[i], xy[i + 1]);
                idle(10);
            }
            touch(root, i == 0 ? MotionEvent.ACTION_DOWN : i < last ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    down, xy[i], xy[i + 1]);
        }
        lifted();
    }

    private static void touch(View root, int action, long down, float x, float y) {
        // Event time is the current looper clock while the down time stays fixed, so a view sees
        // how long the finger has been down.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        // Dispatched to the window's root, so the touch goes down the tree to whatever view lies
        // under the point, as on a screen.
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Half a second of frames after the finger is lifted. */
    private void lifted() {
        // Thirty frames of 17 ms, 510 ms of looper time, so press states clear and scrolls or page
        // changes finish before settle.
        for (int i = 0; i < 30; i++) {
            idle(FRAME_MS);
            frame();
        }
        settle();
    }

    /** Opens the notification shown with this title as a tap in the notification shade does; false if none. */
    private boolean openNotification(String title) {
        for (Notification n : notifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && n.contentIntent != null) {
                try {
                    // Sending the content intent starts whatever it holds; the activities it
                    // starts are picked up by the settle that follows.
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    return false;
                }
                settle();
                return true;
            }
        return false;
    }

    /** The notifications shown: a service's foreground one with id 0 is not, as on the phone. */
    private static List<Notification> notifications() {
        ShadowNotificationManager shade = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> shown = new ArrayList<Notification>(shade.getAllNotifications());
        // Only a foreground-service notification that is also the one posted under id 0 is
        // dropped; others stay listed.
        shown.removeIf(n -> (n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0 && n == shade.getNotification(0));
        return shown;
    }

    /** The texts of the views shown (on the screen, when onScreen; else not hidden). */
    private static void collect(View v, List<String> out, boolean onScreen) {
        // On screen means shown() for this view; otherwise only its own visibility is checked, and
        // hidden parents still cut off their children because the walk stops there.
        if (onScreen ? !shown(v) : v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0)
                t = ((TextView) v).getHint();
            // Texts are trimmed and blank ones are left out.
            if (t != null && t.toString().trim().length() > 0)
                out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), out, onScreen);
        }
    }
}
