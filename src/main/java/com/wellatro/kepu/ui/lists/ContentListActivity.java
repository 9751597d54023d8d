/*
 * Shows a news list for one channel, keyword search or source, with a header that offers
 * subscribing and sharing. onCreate fills the channel, keywords and sourceType from one of three
 * places: saved state, a VIEW intent carrying channelid and channelname query parameters, or
 * launch extras. It then builds fragment arguments for the source type and adds either a
 * NewsListFragment or a LocalChannelPage. setupHeaderView and updateHeaderForSource then inflate
 * the header, hand it to that fragment and adjust the title bar. For source type 0 the activity
 * adopts a shared cached Channel2 and raises its refCount; onDestroy lowers it and may trim and
 * save the cached items.
 */
package com.wellatro.kepu.ui.lists;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.share.ShareAppPicker;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.ContentLoadCallback;
import unnamed.ShareWeiboListener;
import unnamed.ContentBackClickListener;
import unnamed.SearchClickListener;
import unnamed.ContentTitleBarCallback;
import unnamed.ContentImageCallback;
import unnamed.BookChannelClickListener;
import unnamed.ContentReloadClickListener;
import unnamed.AccountCreatedReceiver;
import unnamed.NoticeSyncManager;
import unnamed.OperationResultCallback;
import unnamed.LocalChannelPage;
import unnamed.BaseFragment;
import unnamed.NewsListFragment;
import unnamed.ShareUtils;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.WeiboPoster;
import unnamed.Logger2;
import unnamed.SettingsPrefs;
import unnamed.ReadDocReportRequest;
import unnamed.Channel2;
import unnamed.UserSession;
import unnamed.User;
import unnamed.NewsItem2;
import unnamed.CardType2;
import unnamed.GuestLoginController;
import unnamed.ChannelList;

public class ContentListActivity extends HipuBaseFragmentActivity {
    /**
     * Set only for a VIEW intent launch; onBackPressed then looks for another task of this package
     * to return to instead of simply closing.
     */
    private boolean fromBrowser;
    /**
     * Set together with fromBrowser; onResume then asks the list fragment to refresh.
     */
    private boolean needRefresh;
    String docChannelId = null;
    String docId = null;
    public Channel2 channel = null;
    private View topBar;
    private String channelId = null;
    private boolean hideBookButton = false;
    private String keywords = null;
    private String wordId = null;
    private String keywordType = "token";
    private String sourceName = null;
    /**
     * Chooses which launch data reaches the fragment and how the header looks; this class tests
     * for 0, 3, 4, 7, 11 and 15, and onCreate forces 4 when the channel id is -998.
     */
    public int sourceType = 0;
    private TextView headerTitle;
    private boolean createChannel = false;
    /**
     * Chosen in onCreate by channel type; onRefresh and updateHeaderForSource dereference it, so
     * they rely on onCreate having set it.
     */
    private BaseFragment listFragment = null;
    private View subscribeButton;
    private TextView subscribeText;
    private View shareButton;
    private View searchBar;
    private TextView titleText;
    public YdNetworkImageView headerImage;
    private Bundle fragmentArgs = new Bundle();
    public boolean needBookRefresh = true;
    private View statusBarView;
    private AccountCreatedReceiver accountReceiver;
    String pushType = null;
    /**
     * Dim overlay laid over the decor view while the share picker is open; showShareMask removes
     * any previous one first, so at most one is attached.
     */
    private View shareMask;

    private static final String TAG = ContentListActivity.class.getSimpleName();

    public void onBookChannel(View v) {
        bookChannel();
    }

    /**
     * Builds a throwaway Channel2 holding only the channel id for source type 0, or only the
     * keywords as its name for source type 3, and submits it as a notice operation whose result
     * goes to channelListener.
     */
    private void bookChannel() {
        Channel2 c2Fake = new Channel2();
        if (sourceType == 0) {
            c2Fake.id = channel.id;
        } else if (sourceType == 3) {
            c2Fake.name = keywords;
        }
        NoticeSyncManager.getInstance().submitNoticeOperation("channel_news_list", channelListener, c2Fake);
        ActionTracker.trackCreateChannel(this, 1, "searchResultView");
    }

    /**
     * Receives the result of the subscribe operation submitted by bookChannel.
     */
    OperationResultCallback channelListener = new ContentLoadCallback(this);

    public void onBack(View v) {
        onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBackPressed() {
        // Only browser launches on API levels above 10 take this path, which lists running tasks
        // and moves one to the front.
        if (fromBrowser && Build.VERSION.SDK_INT > 10) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
            if (taskList != null) {
                // look for a task of this app that is more than a lone content list
                ActivityManager.RunningTaskInfo cntrTask = null;
                // A task of this package qualifies when its base activity is any other class, or
                // is this class with more than one activity stacked; the first match wins, so a
                // task holding only a lone content list is skipped.
                for (ActivityManager.RunningTaskInfo ti : taskList) {
                    ComponentName cn = ti.baseActivity;
                    String pkgName = cn.getPackageName();
                    String className = cn.getClassName();
                    if (pkgName != null && pkgName.equals("com.wellatro.kepu")) {
                        if (className.endsWith("ContentListActivity")) {
                            if (ti.numActivities > 1) {
                                cntrTask = ti;
                                break;
                            }
                        } else {
                            cntrTask = ti;
                            break;
                        }
                    }
                }
                if (cntrTask != null) {
                    am.moveTaskToFront(cntrTask.id, 0);
                } else {
                    // No qualifying task exists, so the way the app was opened is tracked and the
                    // home activity is launched.
                    ActionTracker.trackSimpleAction("openApp");
                    if (sourceType == 15) {
                        ActionTracker.trackAction(this, "openByPushTopic");
                    } else if (sourceType == 11) {
                        ActionTracker.trackAction(this, "openByBrowser");
                    }
                    NavibarHomeActivity.launch(this, null, false);
                }
            }
        }
        // The normal back step still runs after any task switch; if it throws, finish is called so
        // the activity closes anyway.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
        overridePendingTransition(0, R.anim.fade_out_short);
        // Leaving a source type 15 list marks the session as having a pending change.
        if (sourceType == 15) {
            UserSession.getInstance().hasPendingChange = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the share picker removes the overlay added by showShareMask.
        hideShareMask();
        // While the session reports loading, the title bar is reset to the channel name.
        if (UserSession.getInstance().loading) {
            if (channel != null) {
                titleText.setText(channel.name);
            }
        }
        // When the app-wide night mode differs from the one this activity was built with, the flag
        // is flipped and the activity recreated so onCreate picks the matching layout; recreate
        // needs API above 10.
        if ((HipuApplication.getInstance().nightMode != nightMode) && Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            recreate();
        }
        if (needRefresh) {
            onRefresh(null);
        }
        MiStatInterface.recordCountEvent(pageName, "onResume");
    }

    /**
     * Does nothing without a channel; otherwise dims the screen and opens the share picker with
     * the channel name wrapped as channel share data.
     */
    public void shareChannel() {
        if (channel != null) {
            showShareMask();
            Intent intent = new Intent(ContentListActivity.this, ShareAppPicker.class);
            ShareData shareData = new ShareData(channel.name);
            shareData.shareType = ShareType.SHARE_CHANNEL;
            intent.putExtra("shareData", shareData);
            startActivity(intent);
            ActionTracker.trackSimpleAction("shareChannel");
        }
    }

    public void showShareMask() {
        hideShareMask();
        shareMask = new View(this);
        shareMask.setBackgroundColor(0x5b000000);
        ((ViewGroup) getWindow().getDecorView()).addView(shareMask);
    }

    private void hideShareMask() {
        if (shareMask != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(shareMask);
            shareMask = null;
        }
    }

    /**
     * Disables the subscribe button and swaps its text and left icon to the subscribed state; it
     * reads views found in setupHeaderView, so that must have run first.
     */
    public void setSubscribed() {
        subscribeButton.setEnabled(false);
        subscribeText.setText(getString(R.string.title_channel_has_favor));
        Drawable drawableSubscribe = getResources().getDrawable(
                R.drawable.btn_sub_ed);
        subscribeText.setCompoundDrawablesWithIntrinsicBounds(
                drawableSubscribe, null, null, null);
    }

    /**
     * Skips the call while the fragment is already refreshing, so repeated taps or resumes start
     * at most one refresh; the view is unused, which lets onResume pass null.
     */
    public void onRefresh(View v) {
        if (!listFragment.isRefreshing()) {
            listFragment.refresh(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageName is assigned before super.onCreate and is later the page name in the statistics
        // event sent from onResume.
        pageName = "uiContentList";
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The window lays out in and beyond the screen edges; statusBarView below fills the area
        // under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        applyTheme();
        // nightMode is read after applyTheme to pick the status bar style, background colour and
        // layout.
        if (nightMode) {
            // The decor background is painted only when the translucent status bar was actually
            // applied.
            if (HipuApplication.applyTranslucentStatusBar(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.daynight_bkg_color_dark));
            }
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.daynight_bkg_color_light));
            }
        }

        // Clearing the content root padding lets the layout start at the very top of the window.
        View parentLayoutView = window.getDecorView().findViewById(android.R.id.content);
        parentLayoutView.setPadding(0, 0, 0, 0);

        if (nightMode) {
            setContentView(R.layout.list_layout_night);
        } else {
            setContentView(R.layout.list_layout);
        }

        statusBarView = findViewById(R.id.status_bar_view);
        // The spacer gets the status bar height and full width (-1 is MATCH_PARENT) so the content
        // below clears the translucent bar.
        int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = -1;
        statusBarView.setLayoutParams(lp);

        searchBar = findViewById(R.id.search_bar);
        titleText = (TextView) findViewById(R.id.title_text);
        topBar = findViewById(R.id.topbar_button);
        topBar.setOnClickListener(new ContentBackClickListener(this));

        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));

        SwipableVerticalLinearLayout wrapper = (SwipableVerticalLinearLayout) findViewById(R.id.content_wrapper);
        wrapper.setOnSwipingListener(new ContentTitleBarCallback(this));

        // Restored state takes priority over the intent; docChannelId, docId and pushType are not
        // part of it and stay null after a restore.
        if (savedInstanceState != null) {
            channel = new Channel2();
            channel.id = savedInstanceState.getString("channelid");
            channelId = channel.id;
            channel.name = savedInstanceState.getString("channelname");
            channel.type = savedInstanceState.getString("channeltype");
            sourceName = savedInstanceState.getString("sourcename");

            keywords = savedInstanceState.getString("keywords");
            wordId = savedInstanceState.getString("wordId");
            keywordType = savedInstanceState.getString("keywordtype");
            hideBookButton = savedInstanceState.getBoolean("hide_book_button",
                    false);

            sourceType = savedInstanceState.getInt("source_type", 0);
            createChannel = savedInstanceState.getBoolean("create_channel", false);

        } else {
            Intent intent = getIntent();
            pushType = intent.getStringExtra("PT");
            // A VIEW action marks a launch from a link outside the app.
            if (intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_VIEW)) {
                User account = UserSession.getInstance().getAccount();
                // With no account or a negative user id, the account-created receiver is
                // registered and a guest login is started.
                if (account == null || account.userId < 0) {
                    registerAccountReceiver();
                    new GuestLoginController(this).startGuestLogin(true);
                }
                Uri data = intent.getData();
                // Without a URI, or below without both id and name, the activity finishes; the
                // return matters because the rest of onCreate dereferences channel.
                if (data == null) {
                    finish();
                    return;
                }
                Logger2.debug(TAG, "from browser:" + data.toString());
                channel = new Channel2();
                channel.id = data.getQueryParameter("channelid");
                channel.name = data.getQueryParameter("channelname");
                if (channel.name != null) {
                    // The name parameter is URL-decoded once more as UTF-8; if that fails the
                    // value from getQueryParameter is kept.
                    try {
                        channel.name = URLDecoder.decode(channel.name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (channel.id == null || channel.name == null) {
                    finish();
                    return;
                }
                channelId = channel.id;
                // Browser launches always use source type 0 and ask onResume for a refresh.
                sourceType = 0;
                needRefresh = true;
                fromBrowser = true;
                SettingsPrefs.saveBoolean("Network_Connection_Warning", true);
                ActionTracker.trackAction(this, "open_news_channel_from_browser");
                HipuApplication.getInstance().runSyncTask();
            } else {
                // A serialized Channel2 extra wins and its name doubles as the keywords; without
                // it the channel is rebuilt from separate string extras.
                channel = (Channel2) intent.getSerializableExtra("channel");
                if (channel == null) {
                    channel = new Channel2();
                    channel.id = intent.getStringExtra("channelid");
                    channel.name = intent.getStringExtra("channelname");
                    channel.type = intent.getStringExtra("channeltype");
                    keywords = intent.getStringExtra("keywords");
                } else {
                    keywords = channel.name;
                }
                channelId = channel.id;
                sourceName = intent.getStringExtra("sourcename");
                wordId = intent.getStringExtra("wordId");
                keywordType = intent.getStringExtra("keywordtype");
                sourceType = intent.getIntExtra("source_type", 0);
                createChannel = intent.getBooleanExtra("create_channel", false);
                docChannelId = intent.getStringExtra("doc_channelid");
                docId = intent.getStringExtra("doc_docid");
                HipuApplication.getInstance().runSyncTask();
            }
        }

        // The id -998 forces source type 4 and replaces the name with the app name;
        // updateHeaderForSource also turns refresh off for this id.
        if (!TextUtils.isEmpty(channel.id) && channel.id.equals("-998")) {
            sourceType = 4;
            channel.name = getString(R.string.app_cn_name);
        }

        // Only channels typed picture use NewsListFragment; every other type, including null, uses
        // LocalChannelPage.
        if ("picture".equals(channel.type)) {
            listFragment = new NewsListFragment();
        } else {
            listFragment = new LocalChannelPage();
        }
        fragmentArgs.putInt("source_type", sourceType);
        // Each source type sends its own set of arguments; types other than 0, 3, 7 and 15 send
        // only source_type.
        if (sourceType == 0) {
            fragmentArgs.putString("channelid", channel.id);
            fragmentArgs.putString("channelname", channel.name);
            // For source type 0, the shared cached Channel2 replaces the local one. Name, type and
            // description from this launch are copied onto it, and image only when non-empty.
            // refCount is incremented so onDestroy can tell when the last open list lets go of it.
            Channel2 c2 = UserSession.getInstance().getDoc(channel.id);
            if (c2 != null) {
                c2.name = channel.name;
                if (!TextUtils.isEmpty(channel.image)) {
                    c2.image = channel.image;
                }
                c2.type = channel.type;
                c2.summary = channel.summary;
                channel = c2;
                ++channel.refCount;
            }
        } else if (sourceType == 3) {
            fragmentArgs.putString("keywords", keywords);
            fragmentArgs.putString("keywordtype", keywordType);
            fragmentArgs.putString("wordId", wordId);
            fragmentArgs.putString("channelid", channel.id);
            fragmentArgs.putString("doc_docid", docId);
            fragmentArgs.putString("doc_channelid", docChannelId);
        } else if (sourceType == 7) {
            fragmentArgs.putString("sourcename", sourceName);
            fragmentArgs.putString("keywords", keywords);
            fragmentArgs.putString("doc_docid", docId);
            fragmentArgs.putString("doc_channelid", docChannelId);
        } else if (sourceType == 15) {
            fragmentArgs.putString("channelname", channel.name);
            fragmentArgs.putString("channelid", channel.id);
            fragmentArgs.putString("PT", pushType);
            listFragment.setRefreshable(true);
            needBookRefresh = true;
            ReadDocReportRequest rr = new ReadDocReportRequest(null);
            rr.logClickPushList(channel.id, pushType);
            rr.tryStart();
            ActionTracker.trackReadPushNewsList(this, channel.id, pushType);
        }
        // Arguments and the image callback are set before the fragment is added; setupHeaderView
        // then gives its header to this same fragment, so the fragment must be chosen first.
        listFragment.setArguments(fragmentArgs);
        listFragment.setImageCallback(new ContentImageCallback(this));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.list, listFragment).commit();
        setupHeaderView();
        updateHeaderForSource();
        // Runs after updateHeaderForSource, which hid the header title for this source, so the
        // channel name appears in the title bar instead.
        if (sourceType == 15) {
            showChannelTitle();
        }
        ActionTracker.trackAction(this, "PageChnNewsList");
    }

    private void setupHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(ContentListActivity.this);
        boolean isMediaChannel = false;
        View channelHeader;
        // A null channel or any type other than media gets the plain channel header.
        if (channel == null || !"media".equals(channel.type)) {
            channelHeader = inflater.inflate(R.layout.channel_header, null, false);
        } else {
            isMediaChannel = true;
            channelHeader = inflater.inflate(R.layout.media_channel_header, null, false);
        }

        if (isMediaChannel) {
            YdNetworkImageView channelImage = (YdNetworkImageView) channelHeader.findViewById(R.id.media_channel_icon);
            if (channel != null && !TextUtils.isEmpty(channel.image)) {
                boolean staticImage = channel.image.startsWith("http://static.newsapp.example") ? true : false;
                channelImage.setImageUrl(channel.image, 2, staticImage);
                channelImage.setDefaultImageResId(-1);
            } else {
                channelImage.setDefaultImageResId(R.drawable.default_icon_bg);
            }
            if (channel != null) {
                TextView channelName = (TextView) channelHeader.findViewById(R.id.channel_name);
                channelName.setText(channel.name);
                TextView channelDescr = (TextView) channelHeader.findViewById(R.id.media_channel_desc);
                channelDescr.setText(channel.summary);
                if (nightMode) {
                    channelName.setTextColor(getResources().getColor(R.color.black_visited_color_night));
                    channelDescr.setTextColor(getResources().getColor(R.color.black_visited_color_night));
                } else {
                    channelName.setTextColor(getResources().getColor(R.color.black_visited_color));
                    channelDescr.setTextColor(getResources().getColor(R.color.black_visited_color));
                }
            }
        } else {
            // headerImage is assigned only on this branch, so it stays null for media channels.
            headerImage = (YdNetworkImageView) channelHeader.findViewById(R.id.channel_icon);
            if (channel != null && !TextUtils.isEmpty(channel.image)) {
                boolean staticImage = channel.image.startsWith("http://static.newsapp.example") ? true : false;
                headerImage.setImageUrl(channel.image, 1, staticImage);
                headerImage.setDefaultImageResId(-1);
            } else if (sourceType == 15) {
                headerImage.setDefaultImageResId(R.drawable.banner_push);
            } else {
                headerImage.setDefaultImageResId(R.drawable.banner_image);
            }
        }

        // These ids are looked up in whichever header layout was inflated above.
        subscribeText = (TextView) channelHeader
                .findViewById(R.id.subscribe_text);
        subscribeButton = channelHeader.findViewById(R.id.subscribe_button);
        subscribeButton.setOnClickListener(new BookChannelClickListener(this));
        shareButton = channelHeader.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new ContentReloadClickListener(this));

        // The header title falls back from channel name to keywords to source name; with all three
        // null it is left unchanged.
        headerTitle = (TextView) channelHeader.findViewById(R.id.channel_name);
        if (channel.name != null) {
            headerTitle.setText(channel.name);
        } else if (keywords != null) {
            headerTitle.setText(keywords);
        } else if (sourceName != null) {
            headerTitle.setText(sourceName);
        }

        if (listFragment != null) {
            listFragment.setHeaderView(channelHeader);
        }
    }

    private void showChannelTitle() {
        subscribeButton.setVisibility(View.INVISIBLE);
        titleText.setText(channel.name);
    }

    /**
     * Refresh is turned off only for channel id -998, then the title bar and header are tuned per
     * source type.
     */
    private void updateHeaderForSource() {
        boolean showFresh = channel.id != null && channel.id.equals("-998");
        if (!showFresh) {
            listFragment.setRefreshable(true);
        } else {
            listFragment.setRefreshable(false);
        }
        ChannelList channelList = UserSession.getInstance().getCurrentUserData();
        if (sourceType == 0) {
            if (channel.name != null) {
                titleText.setText(channel.name);
            }

            if (channel.id != null && channelList != null && channelList.hasChannel(channel.id)) {
                setSubscribed();
            }
        } else if (sourceType == 3) {
            // For keyword lists the keywords become the channel name, which onSaveInstanceState
            // and onActivityResult read later.
            titleText.setText(keywords);
            channel.name = keywords;
        } else if (sourceType == 7) {
            titleText.setText(sourceName);
            subscribeButton.setVisibility(View.INVISIBLE);
        } else if (sourceType == 4) {
            titleText.setText(channel.name);
            subscribeButton.setVisibility(View.INVISIBLE);
        } else if (sourceType == 15) {
            subscribeButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            headerTitle.setVisibility(View.INVISIBLE);
            searchBar.setVisibility(View.GONE);
            statusBarView.setVisibility(View.GONE);
        }
        // Applies to every source type, in addition to the exact id check done for type 0 above.
        if (channelList != null && channelList.containsSimilar(channel)) {
            setSubscribed();
        }
    }

    @Override
    protected void onDestroy() {
        // For source type 0, releases the reference that onCreate took on the cached channel.
        super.onDestroy();
        Channel2 c2 = null;
        if (channel != null && channel.id != null && (sourceType == 0)) {
            c2 = UserSession.getInstance().getDoc(channel.id);
            if (c2 == null)
                return;
            --c2.refCount;

            ChannelList cl = UserSession.getInstance().getCurrentUserData();
            // Items are trimmed and saved only when the channel is in the user's list and no other
            // open list still holds it. A CHANNELS card at the head is dropped, then one at index
            // 4 if more than five items remain. Example: seven items with CHANNELS at 0 and 5
            // become six after the first removal, the old index 5 card moves to 4 and is removed,
            // leaving five.
            if (cl.hasChannel(channel.id) && c2.refCount < 1) {
                LinkedList<NewsItem2> listTop = c2.items;
                if (listTop != null && listTop.size() > 0) {
                    if (listTop.get(0).type == CardType2.CHANNELS) {
                        listTop.remove(0);
                    }
                    if (listTop.size() > 5) {
                        if (listTop.get(4).type == CardType2.CHANNELS)
                            listTop.remove(4);
                    }
                    cl.saveChannelData(c2);
                }
            }
        }
        // Drops the receiver registered for guest login; does nothing when none was registered.
        unregisterAccountReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1001, an accountChanged result retries the subscribe and flags a book
        // refresh; independently, the stored book_channel_share preference triggers sharing the
        // channel name.
        if (requestCode == 1001) {
            boolean relogin = false;
            if (data != null) {
                relogin = data.getBooleanExtra("accountChanged", false);
            }
            if (relogin) {
                bookChannel();
                needBookRefresh = true;
            }
            if (SettingsPrefs.getBooleanOrDefault("book_channel_share", false)) {
                shareToWeibo(channel.name);
            }
        }
    }

    /**
     * Posts the share text for the channel with a fixed image URL; the share is tracked only when
     * the poster reports success.
     */
    public static void shareToWeibo(String ch) {
        ShareWeiboListener listener = new ShareWeiboListener();
        if (WeiboPoster.shareToWeibo(buildShareText(ch, 0), "http://www.newsapp.example/img/app_share.jpg", listener)) {
            ActionTracker.trackShareChannel(ch, "com.sina.weibo");
        }
    }

    /**
     * The type argument is not used; the text is the share template filled with the channel name
     * and a search URL built from that name.
     */
    public static String buildShareText(String ch, int type) {
        String url = ShareUtils.buildSearchUrl(ch);
        return HipuApplication.getInstance().getString(R.string.share_word_template,
                ch, url);
    }

    /**
     * Saves what onCreate restores and dereferences channel, so channel must be set. The display
     * key repeats the keywords and is not read back by onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("channelid", channel.id);
        outState.putString("channelname", channel.name);
        outState.putString("channeltype", channel.type);
        outState.putString("sourcename", sourceName);
        outState.putString("wordId", wordId);
        outState.putString("keywords", keywords);
        outState.putString("keywordtype", keywordType);
        outState.putString("display", keywords);
        outState.putBoolean("hide_book_button", hideBookButton);
        outState.putBoolean("create_channel", createChannel);
        outState.putInt("source_type", sourceType);
    }

    /**
     * Any earlier receiver is unregistered first, so at most one is registered at a time.
     */
    private void registerAccountReceiver() {
        if (accountReceiver != null) {
            unregisterAccountReceiver();
        }
        accountReceiver = new AccountCreatedReceiver(this, null);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.wellatro.create_account");
        registerReceiver(accountReceiver, myIntentFilter);
    }

    private void unregisterAccountReceiver() {
        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }

    }

    /**
     * Starts the list with a serialized channel and source type; a start failure is printed and
     * swallowed, and the slide transition runs only after a successful start.
     */
    public static void launch(Activity activity, Channel2 cobj, int type) {
        Intent intent = new Intent(activity, ContentListActivity.class);
        intent.putExtra("channel", cobj);
        intent.putExtra("source_type", type);
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_short);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as launch plus a search_keyword extra; the search action is tracked even when starting
     * the activity fails.
     */
    public static void launchWithSearch(Activity activity, Channel2 cobj, int type, String keywords) {
        Intent intent = new Intent(activity, ContentListActivity.class);
        intent.putExtra("channel", cobj);
        intent.putExtra("source_type", type);
        intent.putExtra("search_keyword", keywords);
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_short);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionTracker.trackSimpleAction("navi_search_in_channel");
    }
}
