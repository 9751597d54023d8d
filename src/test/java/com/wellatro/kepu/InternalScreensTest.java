/*
 * One Robolectric test walks from the home screen through search and settings to the test menu,
 * then opens each item and checks what it shows or changes. Expected values are read from the
 * running app (version name, display metrics, ApiUrl's base URL) rather than written in, so the
 * checks follow the build. The API host is switched twice so the base URL ends where it started.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.wellatro.kepu.test.InternalVersionInfoActivity;
import com.wellatro.kepu.test.MainTestActivity;
import com.wellatro.kepu.test.TestScreenActivity;
import com.wellatro.kepu.ui.settings.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiUrl;
import unnamed.UserSession;

/** The internal screens: the test menu that the settings screen opens, and its items. */
@RunWith(RobolectricTestRunner.class)
public class InternalScreensTest extends AppTestBase {

    @Test
    public void theTestMenuOpensFromSettingsAndEachItemDoesItsWork() throws Exception {
        AppDriver app = home();
        app.tap("Search news and channels");
        // This search entry is made before Settings is opened; the test menu entry is expected
        // afterwards.
        app.type("search_input", "hipu1234test");
        app.back();
        app.tap("Me").scroll().tap("Settings");
        app.scroll().tap("Test menu");
        assertEquals(MainTestActivity.class.getName(), app.topName());
        for (String item : new String[] { "Internal Version Info", "Test Screen Resolution", "Sign Out",
                "a3 (click to switch a1)" })
            assertTrue(app.screen().toString(), app.shows(item));

        app.tap("Internal Version Info");
        assertEquals(InternalVersionInfoActivity.class.getName(), app.topName());
        String version = app.top().getPackageManager().getPackageInfo(app.top().getPackageName(), 0).versionName;
        // Both labels are matched exactly as shown, followed by the package's versionName and the
        // current base URL.
        assertTrue(app.screen().toString(), app.shows("版本: " + version) && app.shows("当前API: " + ApiUrl.getBaseUrl()));
        app.back();

        app.tap("Test Screen Resolution");
        assertEquals(TestScreenActivity.class.getName(), app.topName());
        DisplayMetrics m = app.top().getResources().getDisplayMetrics();
        // The text to find is built from width, a tab and height taken from the real display
        // metrics, so it follows whatever screen Robolectric sets up.
        assertTrue(app.screen().toString(), app.find("width:" + m.widthPixels + " \theight:" + m.heightPixels + " pixels") != null);
        app.back();

        String base = ApiUrl.getBaseUrl();
        app.tap("a3 (click to switch a1)");
        // The first tap moves the base URL to a1, and the second moves it back; it must equal the
        // saved value, which leaves later tests unaffected.
        assertEquals("http://a1.api.example/Website/", ApiUrl.getBaseUrl());
        app.tap("a1.api.example (click to swith a3)");
        assertEquals(base, ApiUrl.getBaseUrl());
        assertTrue(app.screen().toString(), app.shows("a3.api.example (click to switch a1)"));

        // Credits are present before signing out and null after it, with the login screen on top.
        assertTrue(UserSession.getInstance().getAccount().credits != null);
        app.tap("Sign Out");
        assertEquals(LoginActivity.class.getName(), app.topName());
        assertNull(UserSession.getInstance().getAccount().credits);
    }
}
