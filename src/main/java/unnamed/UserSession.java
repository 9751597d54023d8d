/*
 * Process-wide singleton that keeps the current account, per-user channel records, document lists,
 * news caches, push counters and the visited-document map, and moves them to and from internal
 * files and preferences. The constructor only loads the visited map; load() must run to read the
 * account, cookie, best news, user data and deleted ids, and saveState writes them back. Documents
 * are found through getDoc, which checks the recent list, then the current user's channel record,
 * then findDoc's lists. logout and the static reset discard the instance in favour of a fresh one
 * whose default state is saved at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.data.Keyword;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserSession {
    public boolean loading = false;
    public boolean refreshing = false;
    public boolean pendingSync = false;
    public long timestamp = 0;
    public StyledText config = null;
    /**
     * Read through getAccount, which replaces null with a default User; logout sets it to null.
     */
    User account = null;
    public int pushNewCount = 0;
    public String lastPushNews = null;
    public boolean hasNewPush = false;
    private static final String tag = UserSession.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UserSession instance = null;
    /**
     * Mirrored to the "cookie" preferences by setCookie and read back only by load().
     */
    String cookie = null;
    int counter = 0;
    /**
     * addUserData replaces an entry with the same userId, while findUserData and loadUserData
     * append without that check.
     */
    List<ChannelList> userDataList = new LinkedList<ChannelList>();
    public LinkedList<Channel2> favoriteDocs = new LinkedList<Channel2>();
    public LinkedList<Channel2> readDocs = new LinkedList<Channel2>();
    public boolean pushEnabled = false;

    public ExploreCardData feedCache = null;
    public LinkedList<NewsItem2> pushNewsCache = null;
    public BaseNewsList bannerCache = null;
    public LinkedList<NewsItem2> bestNews = null;
    public LinkedList<Channel2> cachedDocs;
    public LinkedList<Keyword> keywords = null;
    public LinkedList<Channel2> pendingDocs = null;
    LinkedList<Channel2> recentDocs;
    public LinkedList<NewsItem2> hotNews = null;
    /**
     * Holds hash codes of document ids rather than the ids themselves; recordDeletedDoc trims it
     * once it passes 199 entries.
     */
    public ArrayList<Integer> deletedDocIds = new ArrayList<Integer>(200);

    public int firstIndex = -1;
    public int lastIndex = -1;

    /**
     * saveBestNews and saveHotNews write their files only while the matching flag is set, and
     * clear it afterwards.
     */
    public boolean bestNewsDirty = false;
    public boolean hotNewsDirty = false;
    public LinkedList<Channel2> offlineDocs = new LinkedList<>();

    // once more than 600 docs are recorded, the whole map is cleared on save
    private boolean visitedOverflow = false;
    public HashMap<String, TextCounter> visitedDocs;

    public String extraText;
    public boolean hasPendingChange;

    /**
     * Private so that instances come only from getInstance or reset. Only the visited map is
     * loaded here; everything else waits for load().
     */
    private UserSession() {
        pushNewsCache = null;
        loadVisitedDocs();
    }

    /**
     * Double-checked locking: the unsynchronised check avoids the lock once the instance exists,
     * and the second check stops two threads from each building one.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the singleton and saves the new instance's defaults right away. Because its account
     * is null, saveState goes through getAccount and writes a default User. It also writes an
     * empty channel record for userId -1 and an empty deleted-id list over the stored ones.
     */
    public static void reset() {
        instance = null;
        instance = new UserSession();
        instance.saveState(false);
    }

    /**
     * Restores the session from storage. userDataList is replaced before loadUserData, so the
     * record read from file becomes its only entry.
     */
    public void load() {
        account = User.loadFromPrefs();
        loadCookie();
        userDataList = new LinkedList<ChannelList>();
        loadBestNews();
        loadUserData();
        loadDeletedDocs();
        // Guards the saved-state path, since saveDeletedDocs skips a null list and
        // recordDeletedDoc would otherwise rebuild it with a smaller capacity.
        if (this.deletedDocIds == null) {
            deletedDocIds = new ArrayList<Integer>(600);
        }
        // Transient flags and caches are reset here, so they never carry over from a previous
        // session.
        loading = refreshing = pendingSync = false;

        pushNewsCache = null;
        pendingDocs = null;
        keywords = null;
        hotNews = null;
        recentDocs = new LinkedList<Channel2>();
        offlineDocs = new LinkedList<>();
        pushNewCount = SettingsPrefs.getInt("push_new_count");
        lastPushNews = SettingsPrefs.getString("last_push_news");
        hasNewPush = SettingsPrefs.getBoolean("has_new_push");
    }

    /**
     * With clear set, clearMemory runs after everything has been written, so the stored user
     * record and caches reflect the in-memory state before it is released.
     */
    public void saveState(boolean clear) {
        // getAccount is used instead of the field so that a null account is saved as a default
        // User rather than throwing.
        getAccount().saveToPrefs();
        saveUserDataSafely();
        saveDeletedDocs();
        SettingsPrefs.saveInt("push_new_count", pushNewCount);
        SettingsPrefs.saveString("last_push_news", lastPushNews);
        SettingsPrefs.saveBoolean("has_new_push", hasNewPush);
        saveVisitedDocs();
        if (clear) {
            clearMemory();
        }
    }

    /**
     * Saves a copy of the current user data, without the channels' item lists.
     */
    public void saveUserData() {
        // Writes to the same "/userData" file as saveUserDataSafely. It builds new Channel2
        // objects instead of detaching item lists, so the live channels are never modified.
        ChannelList userData = getCurrentUserData();
        LinkedList<Channel2> list = userData.getChannels();
        if (list == null)
            list = new LinkedList<>();
        int size = list.size();
        LinkedList<Channel2> logoList = new LinkedList<Channel2>();
        for (int i = 0; i < size; ++i) {
            Channel2 item = list.get(i);
            Channel2 item2 = new Channel2();
            item2.id = item.id;
            item2.name = item.name;
            item2.type = item.type;
            item2.image = item.image;
            item2.stale = item.stale;
            item2.lastUpdateTime = item.lastUpdateTime;
            item2.weight = item.weight;
            item2.selected = item.selected;
            item2.bookCount = item.bookCount;
            item2.mode = item.mode;
            logoList.add(item2);
        }
        ChannelList item = new ChannelList();
        item.mergeChannels(logoList);
        item.userId = userData.userId;
        ObjectFileStore.save(item, StoragePaths.getInternalDir() + "/userData");
        Logger2.info(tag, "save user data to file success");
    }

    /**
     * Drops caches after saveState has written them. Favorites and read docs keep their entries
     * but lose their item lists. offlineDocs and recentDocs become null; addRecentDoc and
     * getRecentDoc rebuild recentDocs on demand.
     */
    private void clearMemory() {
        userDataList.clear();
        clearDocContents(favoriteDocs);
        clearDocContents(readDocs);
        bestNews = null;
        hotNews = null;
        cachedDocs = null;
        pendingDocs = null;
        offlineDocs = null;
        pushNewsCache = null;
        recentDocs = null;
        if (keywords != null) {
            keywords.clear();
        }
        keywords = null;
        feedCache = null;
    }

    private void clearDocContents(LinkedList<Channel2> list) {
        if (list != null) {
            for (Channel2 d : list) {
                if (d.items != null) {
                    d.items.clear();
                }
            }
        }
    }

    /**
     * Before appending, drops null entries and at most one entry with the same userId. Example:
     * [null, A(userId 5)] plus a new record for 5 removes the null, steps i back to 0, removes A,
     * and ends as [new record].
     */
    public void addUserData(ChannelList obj) {
        if (obj != null) {
            int size = userDataList.size();
            for (int i = 0; i < size; ++i) {
                if (userDataList.get(i) == null) {
                    userDataList.remove(i);
                    size = userDataList.size();
                    --i;
                } else if (userDataList.get(i).userId == obj.userId) {
                    userDataList.remove(i);
                    break;
                }
            }
            userDataList.add(obj);
        }
    }

    /**
     * getAccount never returns null, so this always returns a record. For a negative userId (the
     * default -1), findUserData returns null. An existing record with that userId is then reused,
     * and a new empty record is only built when none exists.
     */
    public ChannelList getCurrentUserData() {
        ChannelList userData = null;
        User curUser = UserSession.getInstance().getAccount();
        if (curUser != null) {
            // For a userId of 0 or more, findUserData creates and appends a record when none
            // matches, so the fallback loop below only runs for negative ids.
            userData = findUserData(UserSession.getInstance().account.userId);
            if (userData == null) {
                for (ChannelList d : UserSession.getInstance().userDataList) {
                    if (d != null && d.userId == curUser.userId) {
                        return d;
                    }
                }
                userData = new ChannelList();
                userData.userId = curUser.userId;
                UserSession.getInstance().addUserData(userData);
            }
        }
        return userData;
    }

    /**
     * Has a side effect: for a non-negative id with no match, a new empty record is appended and
     * returned. Example: findUserData(42) on an empty list leaves one record with userId 42.
     * Negative ids return null without touching the list.
     */
    public ChannelList findUserData(int id) {
        if (id >= 0) {
            for (ChannelList d : userDataList) {
                if (d != null) {
                    if (d.userId == id) {
                        return d;
                    }
                }
            }
            ChannelList data = new ChannelList();
            data.userId = id;
            userDataList.add(data);
            return data;
        }
        return null;
    }

    /**
     * Searches favorites, then read docs, then cached docs, and returns the first id match. A null
     * list is replaced by an empty one, so after any call all three lists are non-null.
     */
    public Channel2 findDoc(String id) {
        if (favoriteDocs != null) {
            for (Channel2 item : favoriteDocs) {
                if (item.id != null) {
                    if (item.id.equals(id)) {
                        return item;
                    }
                }
            }
        } else {
            favoriteDocs = new LinkedList<Channel2>();
        }
        if (readDocs != null) {
            for (Channel2 item : readDocs) {
                if (item.id != null) {
                    if (item.id.equals(id)) {
                        return item;
                    }
                }
            }
        } else {
            readDocs = new LinkedList<Channel2>();
        }
        if (cachedDocs != null) {
            for (Channel2 item : cachedDocs) {
                if (item.id != null) {
                    if (item.id.equals(id)) {
                        return item;
                    }
                }
            }
        } else {
            cachedDocs = new LinkedList<Channel2>();
        }
        return null;
    }

    /**
     * Removes the cached data of the current account: its per-user internal directory, named by
     * userId, the best-news file, all in-memory lists, the document and feedback stores, and the
     * push counters. The account itself and the cookie are kept.
     */
    public void clearCaches() {
        StoragePaths
                .deleteInternalSubdir(String.valueOf(account.userId));

        String bestNewsPath = StoragePaths.getInternalDir()
                + "/bestNewsList";
        File bestNewsFile = new File(bestNewsPath);
        if (bestNewsFile.exists()) {
            bestNewsFile.delete();
        }
        if (bestNews != null) {
            bestNews.clear();
        }
        pushNewsCache = null;
        if (userDataList != null) {
            userDataList.clear();
        }

        if (favoriteDocs != null) {
            favoriteDocs.clear();
        }
        if (readDocs != null) {
            readDocs.clear();
        }
        if (cachedDocs != null) {
            cachedDocs.clear();
        }
        if (offlineDocs != null) {
            offlineDocs.clear();
        }
        if (pushNewsCache != null) {
            pushNewsCache.clear();
        }
        if (bestNews != null) {
            bestNews.clear();
        }
        if (keywords != null) {
            keywords.clear();
        }
        if (pendingDocs != null) {
            pendingDocs.clear();
        }
        if (hotNews != null) {
            hotNews.clear();
        }
        feedCache = null;
        DocumentDao.clearAll();
        FeedbackDao.clearFeedback();
        hasNewPush = false;
        pushNewCount = 0;
        lastPushNews = null;
    }

    /**
     * Saves at most the first 60 items. Their content is set to null on the live objects as well,
     * because toSave holds the same references.
     */
    public void saveBestNews() {
        // save best news to cache file
        if (bestNews != null && bestNewsDirty == true) {
            LinkedList<NewsItem2> toSave = new LinkedList<NewsItem2>();
            for (int i = 0; i < 60; ++i) {
                if (i < bestNews.size()) {
                    NewsItem2 item = bestNews.get(i);
                    item.content = null;
                    toSave.add(item);
                } else {
                    break;
                }
            }
            ObjectFileStore
                    .save(toSave, StoragePaths.getInternalDir() + "/bestNewsList");
            bestNewsDirty = false;
        }
    }

    /**
     * Leaves bestNews unchanged when the file is missing or unreadable.
     */
    public void loadBestNews() {
        Object obj = ObjectFileStore.load(StoragePaths.getInternalDir() + "/bestNewsList");
        if (obj != null) {
            bestNews = (LinkedList<NewsItem2>) obj;
        }
    }

    public void saveRecommendedApps(RecommendedApp[] apps) {
        if (apps != null) {
            String path = StoragePaths.getInternalDir() + "/recommendedApp";
            ObjectFileStore.save(apps, path);
        }
    }

    /**
     * Returns null unless the stored object really is a RecommendedApp array.
     */
    public RecommendedApp[] loadRecommendedApps() {
        String path = StoragePaths.getInternalDir() + "/recommendedApp";
        Object obj = ObjectFileStore.load(path);
        if (obj != null && obj instanceof RecommendedApp[]) {
            return (RecommendedApp[]) obj;
        }
        return null;
    }

    public LinkedList<NewsItem2> loadPushNews() {
        String path = StoragePaths.getInternalDir() + "/pushNewsList";
        Object obj = ObjectFileStore.load(path);
        if (obj != null) {
            return (LinkedList<NewsItem2>) obj;
        }
        return null;
    }

    public void savePushNews(List<NewsItem2> docs) {
        String path = StoragePaths.getInternalDir() + "/pushNewsList";
        ObjectFileStore.save(docs, path);
    }

    /**
     * Same scheme as saveBestNews, with a limit of 40 items; content is also cleared on the live
     * objects.
     */
    public void saveHotNews() {
        // save hot news to cache file
        if (hotNews != null && hotNewsDirty == true) {
            LinkedList<NewsItem2> toSave = new LinkedList<NewsItem2>();
            for (int i = 0; i < 40; ++i) {
                if (i < hotNews.size()) {
                    NewsItem2 item = hotNews.get(i);
                    item.content = null;
                    toSave.add(item);
                } else {
                    break;
                }
            }
            ObjectFileStore
                    .save(toSave, StoragePaths.getInternalDir() + "/hotNewsList");
            hotNewsDirty = false;
        }
    }

    public void loadHotNews() {
        Object obj = ObjectFileStore.load(StoragePaths.getInternalDir() + "/hotNewsList");
        if (obj != null) {
            hotNews = (LinkedList<NewsItem2>) obj;
        }
    }

    /**
     * Keeps the current list when the file cannot be loaded, so deletedDocIds stays non-null when
     * it already was.
     */
    public void loadDeletedDocs() {
        String path = StoragePaths.getInternalDir() + "/deletedDocList";
        Object deleted = ObjectFileStore.load(path);
        if (deleted != null) {
            deletedDocIds = (ArrayList<Integer>) deleted;
        }
    }

    public void saveDeletedDocs() {
        if (deletedDocIds != null) {
            String path = StoragePaths.getInternalDir() + "/deletedDocList";
            ObjectFileStore.save(deletedDocIds, path);
        }
    }

    /**
     * Saves the current user's record without item lists while keeping them in memory. Each
     * channel's items are parked in an array by index, the record is written, and the lists are
     * put back in the same order, so the channel list must not change during the call. Best and
     * hot news are saved first, subject to their dirty flags.
     */
    public void saveUserDataSafely() {
        ChannelList userData = getCurrentUserData();
        saveBestNews();
        saveHotNews();

        LinkedList<Channel2> list = userData.getChannels();
        if (list == null)
            list = new LinkedList<>();
        int size = list.size();
        Object items[] = new Object[size];
        for (int i = 0; i < size; ++i) {
            Channel2 item = list.get(i);
            items[i] = item.items;
            item.items = null;
        }
        ObjectFileStore.save(userData, StoragePaths.getInternalDir() + "/userData");
        // restore items
        for (int i = 0; i < size; ++i) {
            Channel2 item = list.get(i);
            item.items = (LinkedList<NewsItem2>) items[i];
        }
        Logger2.info(tag, "save user data to file success");
    }

    /**
     * Appends the stored record without checking for an existing one with the same userId; load()
     * clears the list first, so after load it is the only entry.
     */
    public void loadUserData() {
        String path = StoragePaths.getInternalDir() + "/userData";
        Object obj = ObjectFileStore.load(path);
        if (obj != null) {
            ChannelList userData = (ChannelList) obj;
            userDataList.add(userData);
            Logger2.info(tag, "restore user data from file success");
        } else {
            Logger2.info(tag, "restore user data from file failed");
        }
    }

    /**
     * Keeps at most 8 recent docs in insertion order and ignores empty ids and ids already
     * present. Example: with 8 entries, adding a new doc removes the oldest first, and drops its
     * items when its weight is 0. Locks on the singleton, the same lock getRecentDoc uses.
     */
    public void addRecentDoc(Channel2 doc) {
        if (!TextUtils.isEmpty(doc.id)) {
            synchronized (instance) {
                if (recentDocs == null) {
                    recentDocs = new LinkedList<Channel2>();
                }

                boolean exists = false;
                for (Channel2 item : recentDocs) {
                    if (item.id.equals(doc.id)) {
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    return;
                }

                if (recentDocs.size() >= 8) {
                    Channel2 item = recentDocs.removeFirst();
                    if (item.weight == 0) {
                        item.items = null;
                    }
                    recentDocs.add(doc);
                } else {
                    recentDocs.add(doc);
                }
            }
        }
    }

    /**
     * Shares the singleton lock with addRecentDoc, so a lookup never runs while the list is being
     * changed.
     */
    public Channel2 getRecentDoc(String id) {
        if (!TextUtils.isEmpty(id)) {
            synchronized (instance) {
                if (recentDocs == null) {
                    recentDocs = new LinkedList<Channel2>();
                }

                for (Channel2 item : recentDocs) {
                    if (item.id != null) {
                        if (item.id.equals(id)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lookup order is recent docs, then the current user's channels, then findDoc's favorite, read
     * and cached lists.
     */
    public Channel2 getDoc(String id) {
        Channel2 doc = getRecentDoc(id);
        if (doc == null) {
            ChannelList userData = getCurrentUserData();
            if (userData != null && userData.hasChannel(id)) {
                doc = userData.findChannelById(id);
            } else {
                doc = UserSession.getInstance().findDoc(id);
            }
        }
        return doc;
    }

    public String getCookie() {
        return this.cookie;
    }

    /**
     * Persists only when the value changes, and saveCookie also records the current time under
     * "last_login".
     */
    public void setCookie(String cookie) {
        if (this.cookie == null || !this.cookie.equals(cookie)) {
            this.cookie = cookie;
            saveCookie();
        }
    }

    private void saveCookie() {
        SharedPreferences.Editor editor;
        editor = HipuApplication.getInstance()
                .getSharedPreferences(
                        "cookie",
                        Context.MODE_PRIVATE).edit();
        editor.putString("cookie", this.cookie);
        editor.putLong("last_login", new Date().getTime());
        editor.commit();
    }

    private void loadCookie() {
        SharedPreferences preferences = HipuApplication
                .getInstance()
                .getSharedPreferences(
                        "cookie",
                        Context.MODE_PRIVATE);
        this.cookie = preferences.getString("cookie", null);
    }

    /**
     * Never returns null; a missing account is replaced by a default User that is kept in the
     * field.
     */
    public User getAccount() {
        if (account == null) {
            synchronized (this) {
                account = new User();
            }
        }
        return account;
    }

    /**
     * The watcher is notified before the field changes. A null argument is stored as a default
     * User, so account stays non-null after this call.
     */
    public void setAccount(User account) {
        AccountWatcher.getInstance().onAccountChanged();

        if (account == null) {
            this.account = new User();
        } else {
            this.account = account;
        }
    }

    /**
     * Deletes the cached avatar file, clears the in-memory lists, the best-news file and the
     * app-wide stores, and clears the account preferences. reset() then replaces the singleton and
     * saves a default account, so callers must fetch getInstance() again; this old instance keeps
     * a null account.
     */
    public void logout() {
        if (account != null && account.profileUrl != null) {
            String avatarPath = StoragePaths.getCachePath(account.profileUrl, 0);
            try {
                File avatarFile = new File(avatarPath);
                if (avatarFile.exists()) {
                    avatarFile.delete();
                }
            } catch (Exception ex) {
            }
        }
        this.account = null;
        if (favoriteDocs != null) {
            favoriteDocs.clear();
        }

        if (keywords != null) {
            keywords.clear();
        }

        if (bestNews != null) {
            bestNews.clear();
        }

        final String bestNewsPath = StoragePaths.getInternalDir() + "/bestNewsList";
        File bestNewsFile = new File(bestNewsPath);
        if (bestNewsFile.exists()) {
            bestNewsFile.delete();
        }

        // bestNews is empty by this point, so the file is written again only if bestNewsDirty is
        // still set, and then it holds an empty list.
        saveBestNews();

        pushNewCount = 0;
        hasNewPush = false;
        lastPushNews = null;
        loading = false;
        this.config = null;
        if (cachedDocs != null) {
            cachedDocs.clear();
        }

        userDataList.clear();
        DocumentDao.clearAll();
        FeedbackDao.clearFeedback();
        SettingsPrefs.clearSettings();
        MessageStore.clearMessages();
        NoticeStore.clearNotices();
        User.clearPrefs();
        reset();
    }

    /**
     * Stores id.hashCode(), so two ids with the same hash count as the same deleted doc. Once the
     * list holds 200 or more entries, the oldest 100 are dropped before the add. Example: 200
     * entries become 100, then 101.
     */
    public void recordDeletedDoc(String id) {
        if (deletedDocIds == null) {
            deletedDocIds = new ArrayList<Integer>(200);
        }

        int size = deletedDocIds.size();
        if (size > 199) {
            for (int i = 0; i < 100; ++i) {
                deletedDocIds.remove(0);
            }
        }
        int key = id.hashCode();
        deletedDocIds.add(key);
    }

    public boolean isVisited(String docId) {
        return visitedDocs.containsKey(docId);
    }

    /**
     * The size is checked before the new entry goes in, so the flag is set on the first call made
     * while the map already holds 601 or more entries. A revisit only updates the stored text.
     */
    public void markVisited(String docId, String text) {
        if (!visitedOverflow && visitedDocs.size() > 600) {
            visitedOverflow = true;
        }

        if (visitedDocs.containsKey(docId)) {
            TextCounter counter = visitedDocs.get(docId);
            counter.text = text;
        } else {
            visitedDocs.put(docId, new TextCounter(text));
        }
    }

    /**
     * visitedOverflow is not reset within an instance, so once set, every later save empties the
     * map again before writing.
     */
    private void saveVisitedDocs() {
        if (visitedOverflow) {
            visitedDocs.clear();
        }

        String path = StoragePaths.getInternalDir() + "/visitedDocs";
        ObjectFileStore.save(visitedDocs, path);
    }

    /**
     * Ensures visitedDocs is never null, which isVisited and markVisited depend on.
     */
    private void loadVisitedDocs() {
        String path = StoragePaths.getInternalDir() + "/visitedDocs";
        Object obj = ObjectFileStore.load(path);
        if (obj != null) {
            visitedDocs = (HashMap<String, TextCounter>) obj;
        }

        if (visitedDocs == null) {
            visitedDocs = new HashMap<String, TextCounter>();
        }
    }

    /**
     * Returns true once for each time hasPendingChange was set, and clears it, so only one caller
     * sees each change.
     */
    public boolean consumeChange() {
        boolean flag = false;
        if (hasPendingChange) {
            hasPendingChange = false;
            flag = true;
        }
        return flag;
    }
}
