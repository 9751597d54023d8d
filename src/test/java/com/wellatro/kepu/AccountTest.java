/*
 * Robolectric tests that drive the account screens through AppDriver, tapping views by label or id
 * and typing into fields. Each test checks three things: the toasts and screens shown, the
 * requests NewsApiServer recorded, and the account UserSession holds. Private helpers build the
 * common starting points: an account made directly on the server, a signed-in home screen, and the
 * profile page. Each test uses its own email or mobile number.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.EditText;

import com.wellatro.kepu.ui.guide.UserGuideActivity;
import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.settings.FavoriteSearchActivity;
import com.wellatro.kepu.ui.settings.LoginActivity;
import com.wellatro.kepu.ui.settings.MobileLoginAcivity;
import com.wellatro.kepu.ui.settings.MobileRegisterActivity;
import com.wellatro.kepu.ui.settings.NicknameEditActivity;
import com.wellatro.kepu.ui.settings.ProfilePageActivity;
import com.wellatro.kepu.ui.settings.RegisterActivity;

import java.io.InputStream;
import java.net.URL;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import unnamed.LoginTask;
import unnamed.User;
import unnamed.UserSession;

/**
 * The account jobs, from the start, against the news API stand-in. The avatar upload
 * goes over https to the stand-in in this JVM, whose TLS runs on the JDK's own provider: with
 * Robolectric's Conscrypt installed first, the JDK's TLS cannot start, so Conscrypt is off here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest extends AppTestBase {

    @Test
    public void registeringMakesAnAccountOnTheServer() {
        AppDriver app = toLoginChoices();
        app.tap("Sign in with email").tap("Create an account");
        app.type("edt_email", "ann@example.com").type("edt_password", "secret1").tap("Sign up");
        assertTrue(toastShown(app, R.string.register_success));
        // The recorded register request must carry the typed email as its username, so the form
        // really reached the server.
        assertTrue(NewsApiServer.requests("user/register").toString().contains("username=ann@example.com"));
        // The new account is current in the session right after registering.
        assertEquals("ann@example.com", UserSession.getInstance().getAccount().username);
    }

    @Test
    public void signingInShowsTheNicknameOnTheProfile() throws Exception {
        AppDriver app = signIn("bob@example.com", "secret2");
        // signIn leaves the app on NavibarHomeActivity, which is checked again here before the Me
        // tab is opened.
        assertEquals(NavibarHomeActivity.class.getName(), app.topName());
        app.tap("Me");
        // The screen dump is the assertion message, so a failure shows what was on screen.
        assertTrue(app.screen().toString(), app.shows("bob"));
    }

    @Test
    public void signInCatchesEmptyFieldsAndWrongPasswords() throws Exception {
        // The account exists, so the second half fails on the password and not on an unknown
        // username.
        account("cleo@example.com", "secret3");
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // With both fields empty, the tap must set an error on the username field and send nothing
        // with this email.
        app.tap("Sign in");
        EditText username = (EditText) app.find("settings_login_username_edit");
        assertEquals(app.top().getString(R.string.please_input), String.valueOf(username.getError()));
        // The check looks only for this email, so login requests recorded by other tests don't
        // interfere.
        assertFalse(NewsApiServer.requests("user/login").toString().contains("cleo@example.com"));

        app.type("settings_login_username_edit", "cleo@example.com").type("settings_login_password_edit", "wrong1");
        app.tap("Sign in");
        // A wrong password shows the failure toast and leaves the login screen on top.
        assertTrue(toastShown(app, R.string.login_fail_text));
        assertEquals(LoginActivity.class.getName(), app.topName());
    }

    @Test
    public void formChecksKeepBadInputFromTheServer() {
        Application context = RuntimeEnvironment.getApplication();
        AppDriver app = new AppDriver().start(new Intent(context, RegisterActivity.class));
        // A five-character password is refused by the form with register_password_too_short.
        app.type("edt_email", "hal@example.com").type("edt_password", "abc12").tap("Sign up");
        EditText password = (EditText) app.find("edt_password");
        assertEquals(context.getString(R.string.register_password_too_short), String.valueOf(password.getError()));

        app.start(new Intent(context, MobileLoginAcivity.class));
        // A ten-digit number is refused with the format error toast.
        app.type("mobile_login_mobile_input", "1390000000").type("mobile_login_password_input", "secret12");
        app.tap("mobile_login_button");
        assertTrue(app.newToasts().contains(context.getString(R.string.mobile_reset_format_error)));

        app.start(new Intent(context, NicknameEditActivity.class));
        app.type("settings_nickname_edit_text", "abc").tap("Save");
        assertTrue(app.newToasts().contains(context.getString(R.string.settings_nickname_edit_invalid)));

        // The pause gives a request, had one gone out, time to be recorded before the three
        // negative checks.
        app.waitMs(200);
        assertFalse(NewsApiServer.requests("user/register").toString().contains("hal@example.com"));
        // Checked with 86 in front, the form in which the login screen sends a number.
        assertFalse(NewsApiServer.requests("user/login").toString().contains("861390000000"));
        assertFalse(NewsApiServer.requests("user/set-nickname").toString().contains("abc"));
    }

    @Test
    public void mobileSignUpTakesTheSentCodeOnly() {
        AppDriver app = toLoginChoices();
        app.tap("Sign up with mobile");
        // requestCode returns the code the server issued for 86 plus the number.
        String code = requestCode(app, "13800000001");
        app.type("code_input", code).tap("Submit");
        waitFor(app, UserGuideRolesActivity.class);
        // The account's username is the typed number with 86 in front.
        assertEquals("8613800000001", UserSession.getInstance().getAccount().username);

        app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), MobileRegisterActivity.class));
        // Example: a sent code 0420 gives (420+1) % 10000 = 421, formatted as 0421, and 9999 wraps
        // to 0000, so the typed code always differs from the sent one.
        String wrong = String.format("%04d", (Integer.parseInt(requestCode(app, "13800000002")) + 1) % 10000);
        app.type("code_input", wrong).tap("Submit");
        assertTrue(toastShown(app, R.string.incorrect_verify_code));
        assertEquals(null, app.top());
    }

    @Test
    public void resetPasswordLetsTheNewOneSignIn() throws Exception {
        // Two direct calls make a mobile account with password oldpass1: the first asks for a
        // code, and the second sends that code with the password encrypted the way the app
        // encrypts it.
        callStandIn(null, "user/login-mobile?mobile=8613800000003");
        callStandIn(null, "user/login-mobile?mobile=8613800000003&code=" + NewsApiServer.verificationCode("8613800000003")
                + "&password=" + LoginTask.encryptPassword("8613800000003", "oldpass1"));
        AppDriver app = toLoginChoices();
        app.tap("Sign in with mobile").tap("Forgot password");
        app.type("mobile_input", "13800000003").tap("Get code");
        // Waits up to 5000 ms for the code step to show its submit button.
        assertTrue(app.waitUntil(() -> app.find("submit_btn") != null, 5000));
        app.type("code_input", NewsApiServer.verificationCode("8613800000003")).type("password_input", "newpass1");
        app.tap("submit_btn");
        assertTrue(toastShown(app, R.string.change_success));
        // After the reset, the mobile login screen opens with the number filled in, without the 86
        // prefix.
        assertEquals("13800000003", String.valueOf(((EditText) app.find("mobile_login_mobile_input")).getText()));
        app.type("mobile_login_password_input", "newpass1").tap("mobile_login_button");
        waitFor(app, NavibarHomeActivity.class);
        // Signing in with the new password makes the account with the prefixed number current.
        assertEquals("8613800000003", UserSession.getInstance().getAccount().username);
    }

    @Test
    public void theProfilePageChangesTheNicknameAndOpensFavorites() throws Exception {
        AppDriver app = profilePage("dan@example.com", "secret4");
        // The new nickname must reach both the profile screen and the saved preferences.
        app.tap("Edit nickname").type("settings_nickname_edit_text", "Dan Brown").tap("Save");
        waitFor(app, ProfilePageActivity.class);
        assertTrue(app.screen().toString(), app.shows("Dan Brown"));
        assertEquals("Dan Brown", User.loadFromPrefs().nickname);
        app.tap("Favorites");
        waitFor(app, FavoriteSearchActivity.class);
    }

    @Test
    public void aCroppedAvatarIsUploaded() throws Exception {
        AppDriver app = profilePage("eve@example.com", "secret5");
        app.tap("Change avatar").tap(app.top().getString(R.string.choose_avatar_from_gallery));
        // Choosing the gallery opens the crop screen, whose Save produces the image to upload.
        assertEquals("eu.janmuller.android.simplecropimage.CropImage", app.topName());
        app.tap("Save");
        // The upload counts as done once the session's account has a profileUrl, within 5000 ms.
        assertTrue(app.waitUntil(() -> !TextUtils.isEmpty(UserSession.getInstance().getAccount().profileUrl), 5000));
        assertEquals(1, NewsApiServer.requests("user/upload-profile").size());
        // The image at that url is fetched back and must be 180 by 180 pixels.
        try (InputStream in = new URL(UserSession.getInstance().getAccount().profileUrl).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(180, uploaded.getWidth());
            assertEquals(180, uploaded.getHeight());
        }
    }

    @Test
    public void signingOutReturnsToTheGuestState() throws Exception {
        AppDriver app = profilePage("finn@example.com", "secret6");
        // button1 is the positive button of the sign-out confirmation dialog.
        app.tap("btn_signoff").tap("button1");
        waitFor(app, UserGuideActivity.class);
        User account = UserSession.getInstance().getAccount();
        // The guest state shows as userId -1 and a username other than the signed-out one.
        assertEquals(-1, account.userId);
        assertNotEquals("finn@example.com", account.username);
    }

    private static boolean toastShown(AppDriver app, int text) {
        // Resolves the string resource, then checks it through the text overload of toastShown.
        return toastShown(app, RuntimeEnvironment.getApplication().getString(text));
    }

    /** An e-mail account made on the stand-in as the register screen makes it. */
    private static void account(String email, String password) throws Exception {
        // The password goes through LoginTask.encryptPassword with the email, so a later sign-in
        // through the form matches it.
        callStandIn(null, "user/register?username=" + email + "&password=" + LoginTask.encryptPassword(email, password));
    }

    /** Signs in with e-mail from the guide, to the home screen. */
    private static AppDriver signIn(String email, String password) throws Exception {
        account(email, password);
        AppDriver app = toLoginChoices();
        app.tap("Sign in with email");
        app.type("settings_login_username_edit", email).type("settings_login_password_edit", password);
        app.tap("Sign in");
        // Blocks until the home screen is on top, so callers start from there.
        waitFor(app, NavibarHomeActivity.class);
        return app;
    }

    /** Signs in and opens the profile page from the profile tab. */
    private static AppDriver profilePage(String email, String password) throws Exception {
        AppDriver app = signIn(email, password);
        app.tap("Me").tap(email.substring(0, email.indexOf('@')));
        return app;
    }

    /** On the mobile sign-up screen: types the number and a password, asks for the code, returns it. */
    private static String requestCode(AppDriver app, String mobile) {
        app.type("phone", mobile).type("password", "secret12").tap("reset_password_button");
        // The code field appears once the request has gone out; this waits up to 5000 ms for it.
        assertTrue(app.waitUntil(() -> app.find("code_input") != null, 5000));
        // The server is asked with 86 plus the number, the form in which the app sends it.
        return NewsApiServer.verificationCode("86" + mobile);
    }
}
