package com.wellatro.kepu;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (run.sh): the app under Robolectric, from the manifest's launcher, then the user's
 * steps from the file named by -Dsteps, one a line: tap <shown text or id name>, type <id name>
 * <text>, back, wait <ms>, screen. After each step it prints the activity on top and the texts
 * that it shows. Not a test of its own: surefire's default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures())
            System.out.println("[stopped] " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        List<String> steps = new ArrayList<String>();
        String file = System.getProperty("steps");
        if (file != null) {
            BufferedReader in = new BufferedReader(new FileReader(file));
            for (String line; (line = in.readLine()) != null; )
                steps.add(line);
            in.close();
        }
        AppDriver app = new AppDriver();
        System.out.println("> start");
        app.launch();
        print(app);
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#"))
                continue;
            System.out.println("> " + step);
            String[] w = step.split("\\s+", 3);
            try {
                if (w[0].equals("tap"))
                    app.tap(step.substring(4).trim());
                else if (w[0].equals("type"))
                    app.type(w[1], w.length > 2 ? w[2] : "");
                else if (w[0].equals("back"))
                    app.back();
                else if (w[0].equals("wait"))
                    app.waitMs(Long.parseLong(w[1]));
                else if (!w[0].equals("screen"))
                    System.out.println("[unknown step] " + step);
            } catch (RuntimeException e) {
                System.out.println("[step failed] " + e);
            }
            print(app);
            if (app.top() == null)
                break;
        }
    }

    private static void print(AppDriver app) {
        for (String e : app.events())
            System.out.println("  " + e);
        for (String t : app.newToasts())
            System.out.println("  [toast] " + t);
        System.out.println("  [on top] " + app.topName());
        for (String t : app.screen())
            System.out.println("    " + t);
    }
}
