/*
 * Checks the first launch: Robolectric has made HipuApplication the application, the launcher
 * opens WelcomeActivity, and it hands on to UserGuideActivity, which shows the network warning's
 * agree text.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatro.kepu.ui.guide.UserGuideActivity;
import com.wellatro.kepu.ui.guide.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher, as the host starts it, with HipuApplication. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsWelcomeThenHandsOnToTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HipuApplication);
        AppDriver app = new AppDriver().launch();
        assertEquals(WelcomeActivity.class.getName(), app.topName());
        waitFor(app, UserGuideActivity.class);
        // Read from the resources, so the check follows the string's current wording.
        String agree = app.top().getString(R.string.network_warning_agree);
        assertTrue(app.screen().toString(), app.shows(agree));
    }
}
