/*
 * A login request against user/login that also supplies the credential hash used across the
 * account code. setCredentials or setHashedCredentials must be called before the task runs,
 * because they add the parameters and remember the username and password. On a successful reply,
 * handleJson builds the User, copies those values into it and stores the session cookie.
 * encryptPassword and toHex are static helpers that AccountApi also uses for secrets and
 * passwords.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LoginTask extends BaseApiTask {

	private static final String TAG14 = LoginTask.class.getSimpleName();
    User user = null;
    private String password = null;
    private String username = null;

    public LoginTask(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        this.request = new ApiUrl("user/login");
        apiName = "login";
    }

    /**
     * Takes the MD5 of the password, hex-encodes it and prefixes it with userEmail, then applies
     * SHA-1 1000 times, each round hashing the previous round's 40-character hex string. Returns
     * the final hex string, or null if any step fails, including when the password is null.
     */
    public static String encryptPassword(String userEmail, String password) {
        MessageDigest md = null;
        byte[] digest;
        String credit = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of a non-ASCII password
            // depends on that charset.
            digest = md.digest(password.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(TAG14, "MD5 aglorithm not support");
            return null;
        } catch (Exception e2) {
            Logger2.error(TAG14, "Generate digest failed.");
            return null;
        }
        // For example, userEmail "a" gives "a" followed by the 32 hex characters of the 16-byte
        // MD5.
        String userString = userEmail + toHex(digest);
        try {
            MessageDigest md2 = null;
            md2 = MessageDigest.getInstance("sha-1");

            for (int i = 0; i < 1000; i++) {
                digest = md2.digest(userString.getBytes());
                userString = toHex(digest);
            }
            credit = toHex(digest);

        } catch (NoSuchAlgorithmException e) {
            Logger2.error(TAG14, "MD5 aglorithm not support");
            return null;
        } catch (Exception e2) {
            Logger2.error(TAG14, "Generate digest failed.");
            return null;
        }
        return credit;
    }

    /**
     * Writes two lowercase hex digits per byte: 0xFF & b maps byte -1 to 255 ("ff"), and a single
     * digit such as "5" is padded to "05".
     */
    public static String toHex(byte[] buffer) {
        StringBuilder strbuf = new StringBuilder("");
        String hex;
        for (int i = 0; i < buffer.length; i++) {
            hex = Integer.toHexString(0xFF & buffer[i]);
            if (hex.length() == 1)
                hex = '0' + hex;
            strbuf.append(hex);
        }
        return strbuf.toString();
    }

    public User getUser() {
        return user;
    }

    public void setCredentials(String username, String password) {
        // A null argument leaves the request without any credentials.
        if (username == null || password == null) {
            return;
        }
      
        this.username = username;
        this.request.addParam("username", this.username);

        this.password = password;
        // The password is sent exactly as given, unhashed, unlike in setHashedCredentials.
        this.request.addParam("password", this.password);

        // An empty channel name falls back to a fixed default.
        String distribution = AppInfoUtil.getChannelName();
        if (TextUtils.isEmpty(distribution)) {
            distribution = "wellatro";
        }
        this.request.addParam("distribution", distribution);
        
        this.request.addParam("appid", "kepu");
        this.request.addParam("deviceId", HipuApplication.getInstance().getImeiHash());
    }

    /**
     * Usernames are lower-cased unless they start with "HG_" and contain no '@', but the hash salt
     * is always the lower-cased name. For example, "HG_Abc" is sent as "HG_Abc" with a password
     * hashed against "hg_abc".
     */
    public void setHashedCredentials(String username, String password) {
        // usernames with the "HG_" prefix and no "@" keep their case
        if (username.startsWith("HG_") && !username.contains("@")) {
            this.username = username;
        } else {
            this.username = username.toLowerCase();
        }
        this.request.addParam("username", this.username);

        this.password = encryptPassword(username.toLowerCase(), password);
        this.request.addParam("password", this.password);
    }


    @Override
    protected void handleJson(JSONObject json) {
        if (json != null) {
            user = User.fromJson(json);
            String cookie = JsonUtil.getString(json, "cookie");
            if (user != null) {
                user.username = this.username;
                // credits holds whichever password was set: the hash after setHashedCredentials,
                // or the plain text after setCredentials.
                user.credits = this.password;
                if (!TextUtils.isEmpty(cookie)) {
                    UserSession.getInstance().setCookie(cookie);
                }
            }

            if (user != null && user.nickname == null) {
                int index = username.indexOf("@");
                if (index > 0) {
                    user.nickname = username.substring(0, index);
                } else {
                    user.nickname = username;
                }
            }

            // A non-empty cookie also triggers push-token binding on the application instance.
            if (!TextUtils.isEmpty(cookie)) {
                UserSession.getInstance().setCookie(cookie);
                HipuApplication.getInstance().bindXiaomiPushToken();
            }
        }

    }

}
