/*
 * Holds the signed-in account and moves it between memory, server JSON and a JSON record stored
 * under "account" in the "hipu_account" preferences. loadFromPrefs parses that record through
 * fromJson and then applies version rules, while saveToPrefs writes the fields back under the keys
 * those two methods read. Third-party tokens live in a private list, and addThirdPartyToken
 * updates an entry with the same tokenFrom instead of adding a second one. fromJson also pushes a
 * changed cookie into the UserSession singleton, and resetAll clears several app-wide stores tied
 * to the account.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {
    private static final String tag = User.class.getSimpleName();

    /**
     * isGuest treats 0 as a guest; fromJson sets 1 or 2 from the username prefix when the JSON has
     * a usertype.
     */
    public int accountType = 0;
    /**
     * New instances start at 2, but loadFromPrefs overwrites this with the stored "version", and
     * saveToPrefs writes back whatever value is held.
     */
    public int version = 2;
    public int userId = -1;
    public String username = null;
    public String nickname = null;
    public String credits = null;
    public int fontSize = 1;
    public String profileUrl = null;
    public String token = null;
    public String thirdPartyUid = null;
    public String thirdPartyExpire = null;
    public String thirdPartyExtra = null;
    public int thirdPartyType = -1;

    // 标记是否完成首次选择角色
    public boolean finishedRoleSelect = false;

    // 用于标记是否是自媒体账号
    private boolean wemedia = false;

    /**
     * Never reassigned: setTokens copies into this list rather than replacing it, and copy gives
     * the new User its own list holding the same token objects.
     */
    private List<ThirdPartyToken> tokens = new LinkedList<ThirdPartyToken>();

    /**
     * Returns copy() instead of calling Object.clone; User does not implement Cloneable, so
     * super.clone would throw.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    public User() {
        this.userId = -1;
        this.fontSize = 1;
    }

    /**
     * Reads the stored account record and returns a User for it, or a default User when there is
     * none or it cannot be parsed; it never returns null.
     */
    public static User loadFromPrefs() {
        SharedPreferences sp = HipuApplication.getInstance()
                .getApplicationContext()
                .getSharedPreferences("hipu_account",
                        Context.MODE_PRIVATE);
        String accountJson = sp.getString("account", null);
        User account = null;

        // A missing or empty record yields a default User without writing anything back.
        if (accountJson != null && accountJson.length() >= 1) {
            try {
                JSONObject json = new JSONObject(accountJson);
                account = fromJson(json);
                // fromJson does not read "version", so it is applied here after parsing.
                account.version = JsonUtil.getInt(json, "version", 0);
                // For records newer than version 1, the "finishSelectedRole" key written by
                // saveToPrefs replaces the freshuser-based value set in fromJson; older records
                // count as having finished role selection.
                if (account.version > 1) {
                    account.finishedRoleSelect = JsonUtil.getBoolean(json, "finishSelectedRole", false);
                } else {
                    account.finishedRoleSelect = true;
                }

                // Only version-0 records get this fix-up: an accountType of 2 is given
                // thirdPartyType 0.
                if (account.version == 0) {
                    if (account.accountType == 2) {
                        account.thirdPartyType = 0;
                    }
                }
            } catch (Exception e) {
                // Reached, for example, when the stored text is not valid JSON; the record is then
                // overwritten with a default User so the next load starts clean.
                Logger2.warn(tag,
                        "Read account info from shared preference failed");
                account = new User();
                account.saveToPrefs();
            }
        } else {
            account = new User();
        }
        return account;
    }

    /**
     * Parses both server responses and stored records. Every field goes into a fresh User, and any
     * exception is logged and the fields filled so far are kept, so callers always receive a User.
     */
    public static User fromJson(JSONObject json) {
        User account = new User();
        try {
            account.userId = JsonUtil.getInt(json, "userid", -1);
            account.username = JsonUtil.getString(json, "username");
            account.nickname = JsonUtil.getString(json, "nickname");
            account.credits = JsonUtil.getString(json, "credits");
            account.fontSize = JsonUtil.getInt(json, "fontSize", 1);
            account.profileUrl = JsonUtil.getString(json, "profile_url");
            account.token = JsonUtil.getString(json, "token");
            account.thirdPartyUid = JsonUtil.getString(json, "3rdUid");
            String userType = JsonUtil.getString(json, "usertype");
            account.accountType = JsonUtil.getInt(json, "accountType", 0);
            account.thirdPartyType = JsonUtil.getInt(json, "3rdPartyType", -1);
            account.thirdPartyExpire = JsonUtil.getString(json, "3rdExpire");
            account.thirdPartyExtra = JsonUtil
                    .getString(json, "3rdPartyExtra");
            // A true "freshuser" means role selection is not finished, so the flag is inverted.
            account.finishedRoleSelect = JsonUtil.getBoolean(json, "freshuser", false) ? false : true;
            // A usertype, when present, overrides accountType. Example: "login" with username
            // "WECHAT_abc" gives accountType 2 and thirdPartyType 8, "login" with "abc" gives 1,
            // and "guest" gives 0. Records written by saveToPrefs carry no usertype and take the
            // else branch.
            if (!TextUtils.isEmpty(userType)) {
                if (userType.equalsIgnoreCase("guest")) {
                    account.accountType = 0;
                } else if (userType.equalsIgnoreCase("login")
                        || userType.equalsIgnoreCase("wemedia")) {
                    if (account.username.startsWith("WEIBO_")) {
                        account.accountType = 2;
                        account.thirdPartyType = 0;
                    } else if (account.username.startsWith("XIAOMI_")) {
                        account.accountType = 2;
                        account.thirdPartyType = 6;
                    } else if(account.username.startsWith("WECHAT_")) {
                        account.accountType = 2;
                        account.thirdPartyType = 8;
                    } else {
                        account.accountType = 1;
                    }
                }
                // Set for the "wemedia" usertype; an explicit "wemedia" key, which saveToPrefs
                // writes, still overrides it below.
                if (userType.equalsIgnoreCase("wemedia")) {
                    account.wemedia = true;
                }
            } else {
                // 如果userType没有值的话
                if (account.accountType == 2) {
                    // 并且账号是HG_开头的并且没有3rdUid，视为游客
                    if (account.username.startsWith("HG_") && TextUtils.isEmpty(account.thirdPartyUid)) {
                        account.accountType = 0;
                    }
                }
            }
            if (json.has("wemedia")) {
                account.wemedia = json.optBoolean("wemedia");
            }

            // Each entry goes through addThirdPartyToken, so entries sharing a token_from collapse
            // into one entry holding the later values.
            if (json.has("tokens")) {
                JSONArray array = json.getJSONArray("tokens");
                for (int i = 0; i < array.length(); i++) {
                    parseThirdPartyToken(array.getJSONObject(i), account);
                }
            }
            // The session cookie is replaced only when a non-empty value differs from the current
            // one, which avoids a needless preference write in setCookie.
            String cookie = JsonUtil.getString(json, "cookie");
            if (!TextUtils.isEmpty(cookie) && !cookie.equals(UserSession.getInstance().getCookie())) {
                UserSession.getInstance().setCookie(cookie);
            }
        } catch (Exception e) {
            Logger2.error(tag, "read data from account failed");
        }
        return account;
    }

    /**
     * A token that fails to parse is logged and skipped, and the remaining array entries are still
     * read.
     */
    private static void parseThirdPartyToken(JSONObject object, User user) {
        ThirdPartyToken token = new ThirdPartyToken();
        try {
            token.sid = JsonUtil.getString(object, "sid");
            token.tokenFrom = JsonUtil.getInt(object, "token_from", -1);
            token.accessToken = JsonUtil.getString(object, "access_token");
            token.expiresIn = JsonUtil.getString(object, "expires_in");
            token.username = JsonUtil.getString(object, "username");
            user.addThirdPartyToken(token);
        } catch (Exception e) {
            Logger2.error(tag,
                    "read third party token from json object failed");
        }
    }

    /**
     * Clears the whole "hipu_account" file, so a following loadFromPrefs returns a default User.
     */
    public static void clearPrefs() {
        Context ctx = HipuApplication.getInstance().getApplicationContext();
        ctx.getSharedPreferences("hipu_account",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Wipes data tied to the previous account: favorites, the document database, the sync times
     * for types 1 and 10, history, feedback and messages. It then restarts notice sync and rebinds
     * the push token. The User record itself is not touched.
     */
    public static void resetAll() {
        if (UserSession.getInstance().favoriteDocs != null) {
            UserSession.getInstance().favoriteDocs.clear();
        }

        DocumentDao.clearAll();
        SyncRunnable.setLastSyncTime(0L, 1);
        SyncRunnable.setLastSyncTime(0L, 10);
        AppDataStore.clearHistoryDocs();
        FeedbackDao.clearFeedback();
        NoticeSyncManager.getInstance().startSync();
        MessageStore.clearMessages();
        DocumentDao.clearRecommendDocs();
        HipuApplication.getInstance().bindXiaomiPushToken();
    }

    /**
     * Returns the fields to their defaults and persists them at once. The tokens list and version
     * are left as they are, so saveToPrefs still writes any stored tokens.
     */
    public void reset() {
        this.thirdPartyType = -1;
        this.nickname = null;
        this.credits = null;
        this.fontSize = 1;
        this.accountType = 0;
        this.profileUrl = null;
        this.token = null;
        this.thirdPartyUid = null;
        this.thirdPartyExpire = null;
        this.thirdPartyExtra = null;
        this.userId = -1;
        this.username = null;
        this.finishedRoleSelect = false;
        this.wemedia = false;
        saveToPrefs();
    }

    /**
     * version is not copied, so the copy keeps the constructor's 2.
     */
    public User copy() {
        User newUser = new User();
        newUser.userId = this.userId;
        newUser.username = this.username;
        newUser.nickname = this.nickname;
        newUser.credits = this.credits;
        newUser.thirdPartyExpire = this.thirdPartyExpire;
        newUser.token = this.token;
        newUser.thirdPartyUid = this.thirdPartyUid;
        newUser.tokens.addAll(this.tokens);
        newUser.fontSize = this.fontSize;
        newUser.accountType = this.accountType;
        newUser.profileUrl = this.profileUrl;
        newUser.thirdPartyType = this.thirdPartyType;
        newUser.thirdPartyExtra = this.thirdPartyExtra;
        newUser.finishedRoleSelect = this.finishedRoleSelect;
        newUser.wemedia = this.wemedia;
        return newUser;
    }

    /**
     * Multi-line debug text of the scalar fields; the tokens list is not included.
     */
    @Override
    public String toString() {
        String display = "version=" + this.version;
        display += "\nuserid=" + this.userId;
        display += "\n username=" + this.username;
        display += "\n nickname=" + this.nickname;
        display += "\n credits=" + this.credits;
        display += "\n fontsize=" + this.fontSize;
        display += "\n prifleImage=" + this.profileUrl;
        display += "\n accountType=" + this.accountType;
        display += "\n 3rdUid=" + this.thirdPartyUid;
        display += "\n 3rdToken=" + this.token;
        display += "\n 3rdExpire=" + this.thirdPartyExpire;
        display += "\n 3rdPartType=" + this.thirdPartyType;
        display += "\n 3rdExtraInfo=" + this.thirdPartyExtra;
        display += "\n finishedRoleSelect=" + this.finishedRoleSelect;
        display += "\n wemediaAccount=" + this.wemedia;
        return display;
    }

    /**
     * Matches on tokenFrom and copies the new values into every matching entry, appending only
     * when none matches. Example: with a token from 0 present, adding another from 0 updates it in
     * place and the list keeps one entry; a null argument is ignored.
     */
    public void addThirdPartyToken(ThirdPartyToken token) {
        if (token != null) {
            boolean exists = false;
            for (ThirdPartyToken t : tokens) {
                if (t.tokenFrom == token.tokenFrom) {
                    exists = true;
                    t.accessToken = token.accessToken;
                    t.expiresIn = token.expiresIn;
                    t.sid = token.sid;
                    t.username = token.username;
                }
            }
            if (!exists) {
                tokens.add(token);
            }
        }
    }

    /**
     * Removes only the first entry with that tokenFrom and stops right after, so the loop never
     * continues over the shifted list.
     */
    public void removeThirdPartyToken(int fromType) {
        if (tokens != null) {
            for (int i = 0; i < tokens.size(); ++i) {
                ThirdPartyToken token = tokens.get(i);
                if (token.tokenFrom == fromType) {
                    tokens.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first entry with that tokenFrom, or null when there is none.
     */
    public ThirdPartyToken getThirdPartyToken(int fromType) {
        if (tokens != null) {
            for (ThirdPartyToken t : tokens) {
                if (t.tokenFrom == fromType) {
                    return t;
                }
            }
        }
        return null;
    }

    public boolean hasThirdPartyToken(int fromType) {
        if (tokens != null) {
            for (ThirdPartyToken t : tokens) {
                if (t.tokenFrom == fromType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Serialises the account to JSON using the key names that fromJson and loadFromPrefs read, and
     * commits it synchronously under "account".
     */
    public void saveToPrefs() {
        Context ctx = HipuApplication.getInstance().getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences(
                "hipu_account",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        JSONObject json = new JSONObject();
        String value = null;
        try {
            json.put("version", this.version);
            json.put("userid", this.userId);
            json.put("username", this.username);
            json.put("nickname", this.nickname);
            json.put("credits", this.credits);
            json.put("fontSize", this.fontSize);
            json.put("finishSelectedRole", this.finishedRoleSelect);
            json.put("profile_url", this.profileUrl);
            json.put("token", this.token);
            json.put("3rdUid", this.thirdPartyUid);
            json.put("accountType", this.accountType);
            json.put("wemedia", this.wemedia);
            json.put("3rdExpire", this.thirdPartyExpire);
            json.put("3rdPartyType", this.thirdPartyType);
            json.put("3rdPartyExtra", this.thirdPartyExtra);
            // The "tokens" key is written only when there are tokens; fromJson reads it only when
            // json.has("tokens") is true.
            if (tokens.size() > 0) {
                JSONArray jArray = new JSONArray();
                for (ThirdPartyToken token : tokens) {
                    JSONObject tokenJSON = new JSONObject();
                    tokenJSON.put("sid", token.sid);
                    tokenJSON.put("access_token", token.accessToken);
                    tokenJSON.put("expires_in", token.expiresIn);
                    tokenJSON.put("token_from", token.tokenFrom);
                    tokenJSON.put("username", token.username);
                    jArray.put(tokenJSON);
                }
                json.put("tokens", jArray);
            }
            value = json.toString();
            // the json holds tokens, so only the fact is logged
            Logger2.debug(tag, "account json generated");
        } catch (Exception e) {
            Logger2.warn(tag, "generate account json object failed.");
        }
        // If building the JSON failed, value is still null, and the next loadFromPrefs then falls
        // back to a default User.
        editor.putString("account", value);
        editor.commit();
    }

    /**
     * Guest when accountType is 0, when there is no username, or when the username starts with HG_
     * in either case.
     */
    public boolean isGuest() {
        return this.accountType == 0
                || TextUtils.isEmpty(this.username)
                || this.username.startsWith("HG_")
                || this.username.startsWith("hg_");
    }

    /**
     * Returns the live list, so changes made by callers affect this User and what saveToPrefs
     * writes.
     */
    public List<ThirdPartyToken> getTokens() {
        return tokens;
    }

    /**
     * Copies the entries as given, without the per-tokenFrom merging that addThirdPartyToken does.
     */
    public void setTokens(List<ThirdPartyToken> tokens) {
        this.tokens.clear();
        this.tokens.addAll(tokens);
    }

    public boolean isWemedia() {
        return wemedia;
    }
}
