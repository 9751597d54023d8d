/*
 * Shares article n01 as a freshly logged-in guest through the app's share picker. Weibo posts go
 * through WeiboEditActivity, and weiboTimeline reads them back from the shared preferences where
 * the posts are kept, so each test can count what was posted. The other targets are checked from
 * the events AppDriver records. sendToWeibo ends each send once the editor has either closed or
 * taken input again.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.share.ShareAppPicker;
import com.wellatro.kepu.ui.share.WeiboEditActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ThirdPartyToken;
import unnamed.UserSession;

/** Sharing an article: the picker, a Weibo post through the editor, WeChat and other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

    private AppDriver app;

    /** The new (guest) user reads article n01 (the device has Weibo, WeChat and e-mail: AppDriver). */
    @Before
    public void readArticle() {
        app = openArticle(new AppDriver(), "n01");
        // Waits up to 5 s for the guest login to give the account a user id, so sharing never
        // starts logged out.
        assertTrue(app.waitUntil(() -> UserSession.getInstance().getAccount().userId > 0, 5000));
    }

    /** The statuses the device's Weibo user has posted, as the Weibo stand-in keeps them. */
    private static JSONArray weiboTimeline() throws Exception {
        // When nothing has been posted, the default "[]" gives an empty array.
        return new JSONArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("weibo_sdk_stub", Context.MODE_PRIVATE).getString("statuses", "[]"));
    }

    /** Taps Send and waits for the editor to close or to take input again. */
    private void sendToWeibo() {
        // Both are captured before the tap, since after a good send top() is NewsActivity again.
        final Activity editor = app.top();
        final View progress = editor.findViewById(R.id.weibo_progress_bar);
        app.tap("Send");
        // A good send finishes the editor; a rejected one hides the progress bar and leaves the
        // editor open.
        assertTrue(app.waitUntil(() -> editor.isFinishing() || progress.getVisibility() != View.VISIBLE, 5000));
    }

    @Test
    public void pickerListsTargetsAndWeiboPostsTitleAndLink() throws Exception {
        app.tap("Share");
        assertEquals(ShareAppPicker.class.getName(), app.topName());
        for (String target : new String[] {"Weibo", "WeChat", "WeChat Moments", "Email"})
            assertTrue(app.screen().toString(), app.shows(target));

        app.tap("Weibo");
        assertEquals(WeiboEditActivity.class.getName(), app.topName());
        String title = "A new comet will be visible before sunrise next week";
        assertTrue(app.screen().toString(), app.shows(title));
        app.type("share_at_holder", "Worth getting up for");
        sendToWeibo();

        assertTrue(app.newToasts().contains(app.top().getString(R.string.shared)));
        assertEquals(NewsActivity.class.getName(), app.topName());
        JSONArray timeline = weiboTimeline();
        assertEquals(1, timeline.length());
        String text = timeline.getJSONObject(0).getString("text");
        // The post is the comment, two spaces, // and the title in 【】, a newline, and the
        // article's link tagged s=1. Only the start is checked, so anything after it passes.
        assertTrue(text, text.startsWith("Worth getting up for  //【" + title + "】\nhttp://news-app.example/n/n01?s=1"));
    }

    @Test
    public void commentOverTheLimitDisablesSend() throws Exception {
        app.tap("Share");
        app.tap("Weibo");
        Button send = (Button) app.find("titlebar_button");
        StringBuilder comment = new StringBuilder();
        // share_at_text shows how many characters are left. Filling exactly that many, one CJK
        // character each, brings it to "0" with Send enabled, and one more character brings it to
        // "-1" with Send disabled.
        int left = Integer.parseInt(String.valueOf(((TextView) app.find("share_at_text")).getText()));
        for (int i = 0; i < left; i++)
            comment.append("字");
        app.type("share_at_holder", comment.toString());
        assertTrue(app.shows("0"));
        assertTrue(send.isEnabled());
        app.type("share_at_holder", comment + "a");
        assertTrue(app.shows("-1"));
        assertFalse(send.isEnabled());
        // Typing alone posts nothing.
        assertEquals(0, weiboTimeline().length());
    }

    @Test
    public void tokenTheServiceRejectsIsDroppedThenSignInPosts() throws Exception {
        // A token with tokenFrom 0 that the service rejects. The first send shows err_retry, keeps
        // the editor open and drops the token; the second send, with no token left, goes on to
        // post one status.
        ThirdPartyToken stale = new ThirdPartyToken();
        stale.tokenFrom = 0;
        stale.accessToken = "issued-elsewhere";
        UserSession.getInstance().getAccount().addThirdPartyToken(stale);
        app.tap("Share");
        app.tap("Weibo");

        sendToWeibo();
        assertTrue(app.newToasts().contains(app.top().getString(R.string.err_retry)));
        assertEquals(WeiboEditActivity.class.getName(), app.topName());
        assertFalse(UserSession.getInstance().getAccount().hasThirdPartyToken(0));

        sendToWeibo();
        assertEquals(NewsActivity.class.getName(), app.topName());
        assertEquals(1, weiboTimeline().length());
    }

    @Test
    public void otherAppsGetTheLinkTaggedWithTheirChannel() {
        String[][] targets = {
                {"Email", "cmp=com.android.email/.activity.MessageCompose", "n01?s=4"},
                {"WeChat", "cmp=com.tencent.mm/.ui.tools.ShareImgUI", "n01?s=3"},
                {"WeChat Moments", "cmp=com.tencent.mm/.ui.tools.ShareToTimeLineUI", "n01?s=8"}};
        for (String[] t : targets) {
            app.tap("Share");
            // Read once before the target's tap, so that the events read after it are the ones
            // that tap produced.
            app.events();
            app.tap(t[0]);
            String sent = app.events().toString();
            // Each target must get its own component and the link tagged with its channel: s=4 for
            // Email, s=3 for WeChat and s=8 for Moments. The picker returns to NewsActivity, so
            // the next pass starts from the article.
            assertTrue(sent, sent.contains(t[1]) && sent.contains("http://news-app.example/n/" + t[2]));
            assertEquals(NewsActivity.class.getName(), app.topName());
        }
    }
}
