/*
 * main runs run() through JUnitCore under the Robolectric runner and turns its outcome into the
 * exit code. Process.onCreate points the app's data folder and external storage into the -Dstorage
 * folder before HipuApplication starts. run launches the app with AppDriver, reads steps with
 * readLine, dispatches each one by its first word and prints the result through print. A failing
 * step is reported, and the next one is read.
 */
package com.wellatro.kepu;

import android.app.QueuedWork;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (run.sh): the app under Robolectric, from the manifest's launcher, then the user's
 * steps from standard input, each played as soon as its line is read (README lists them). After
 * each step it prints what the host did, the activity on top and the texts that it shows. The
 * device's storage (the app's data folder and the external storage) lies in the folder named by
 * -Dstorage, at the same paths in each process of a run. "restart" ends this process with exit
 * code 3 once the app's pending writes are done; run.sh then starts a new one, which finds that
 * storage and reads the rest of the steps. Not a test of its own: surefire's default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Process.class)
public class StartApp {

    /** HipuApplication in a process of the run: its data folder and mounted external storage are the run's device's. */
    public static class Process extends HipuApplication {
        @Override
        public void onCreate() {
            // Made absolute so that each process, started from the same folder, resolves the same
            // paths; the default is target/device under the working folder. mkdirs leaves existing
            // folders as they are.
            File storage = new File(System.getProperty("storage", "target/device")).getAbsoluteFile();
            File data = new File(storage, "data"), external = new File(storage, "external");
            data.mkdirs();
            external.mkdirs();
            // The base context's package info holds the data folder in two fields. Both, and
            // ApplicationInfo.dataDir, are set before super.onCreate, so the app's own startup
            // already works under storage/data.
            Object apk = ReflectionHelpers.getField(getBaseContext(), "mPackageInfo");
            ReflectionHelpers.setField(apk, "mDataDir", data.getPath());
            ReflectionHelpers.setField(apk, "mDataDirFile", data);
            getApplicationInfo().dataDir = data.getPath();
            ShadowEnvironment.setExternalStorageDirectory(external.toPath());
            // The external folder is also reported as mounted, so the app takes it as usable.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures())
            System.out.println("[stopped] " + f.getTrace());
        // Boolean.getBoolean reads the JVM's system property. A restart gives 3 even when the run
        // failed; otherwise the code is 0 for success and 1 for failure.
        System.exit(Boolean.getBoolean("restart") ? 3 : r.wasSuccessful() ? 0 : 1);
    }

    /** Standard input without System.in's buffer, which would read ahead of the steps played. */
    private static final InputStream STEPS = new FileInputStream(FileDescriptor.in);

    /** The next line of standard input, read a byte at a time so that a new process reads on after it. */
    private static String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // A "\r" before the newline stays in the line, and run's trim removes it. At end of input,
        // a last line without a newline is still returned; null comes only when nothing was read.
        for (int b; (b = STEPS.read()) != '\n'; line.write(b))
            if (b < 0)
                return line.size() == 0 ? null : line.toString("UTF-8");
        return line.toString("UTF-8");
    }

    @Test
    public void run() throws IOException {
        AppDriver app = new AppDriver();
        System.out.println("> start");
        app.launch();
        print(app);
        // Blank lines and lines starting with # are skipped without output.
        for (String step; (step = readLine()) != null; ) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#"))
                continue;
            System.out.println("> " + step);
            // Splits into at most three words, the last keeping its spaces: "type search_box moon
            // landing" gives field search_box and text "moon landing".
            String[] w = step.split("\\s+", 3);
            try {
                // tap, scroll and push take everything after their own word, so labels may contain
                // spaces, and a bare scroll passes null. "screen" does nothing and only reprints.
                // Bad numbers or missing words throw RuntimeExceptions, which are caught below.
                if (w[0].equals("tap"))
                    app.tap(step.substring(4).trim());
                else if (w[0].equals("type"))
                    app.type(w[1], w.length > 2 ? w[2] : "");
                else if (w[0].equals("back"))
                    app.back();
                else if (w[0].equals("wait"))
                    app.waitMs(Long.parseLong(w[1]));
                else if (w[0].equals("pull"))
                    app.pull();
                else if (w[0].equals("scroll"))
                    app.scroll(w.length > 1 ? step.substring(7).trim() : null);
                else if (w[0].equals("swipe"))
                    app.swipe(w[1]);
                else if (w[0].equals("drag"))
                    app.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                else if (w[0].equals("push"))
                    app.push(step.substring(5).trim());
                else if (w[0].equals("widget"))
                    for (String row : app.widget())
                        System.out.println("  [widget] " + row);
                else if (w[0].equals("restart")) {
                    // All activities end first, then waitToFinish blocks until pending
                    // SharedPreferences apply() writes are on disk, so the next process finds
                    // them.
                    AppDriver.endAll();
                    QueuedWork.waitToFinish();
                    // the test runs in Robolectric's class loader: main reads this from the JVM's properties
                    System.setProperty("restart", "true");
                    // Returns without printing; JUnit finishes the test and main then reads the
                    // property.
                    return;
                } else if (!w[0].equals("screen"))
                    System.out.println("[unknown step] " + step);
            } catch (RuntimeException e) {
                // A failed step is reported and the loop goes on, still printing the screen.
                System.out.println("[step failed] " + e);
            }
            print(app);
        }
    }

    private static void print(AppDriver app) {
        // Prints what the step caused: events, new toasts, the top activity's name and the texts
        // it shows.
        for (String e : app.events())
            System.out.println("  " + e);
        for (String t : app.newToasts())
            System.out.println("  [toast] " + t);
        System.out.println("  [on top] " + app.topName());
        for (String t : app.screen())
            System.out.println("    " + t);
    }
}
