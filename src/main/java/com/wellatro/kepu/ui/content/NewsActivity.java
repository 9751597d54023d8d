/*
 * Shows one article or joke at a time in a swipeable view switcher and coordinates the work around
 * it. The opening intent, or the saved state, decides the document id and a numeric source type.
 * loadNewsContent then fills newsData from the card list, the local cache or a bare placeholder,
 * and DocContentRequest results come back through onDocContentResult, which merges the fetched
 * item and may reload the view. Swiping forward walks newsEntries by newsIndex, reports the read
 * time of the article being left and prefetches the next few uncached articles, tracking the ones
 * in flight in pendingNewsList. Likes, comments and font or night-mode changes return through
 * onActivityResult, and read time is added up across pause and resume and reported on back or
 * swipe.
 */
package com.wellatro.kepu.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.HipuService;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;
import com.wellatro.kepu.widget.WidgetContentProvide;

import de.greenrobot.event.EventBus;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DocumentDao;
import unnamed.AppDataStore;
import unnamed.ImageCache;
import unnamed.NewsPositionEvent;
import unnamed.SimpleItem;
import unnamed.FlaggedIdItem;
import unnamed.RequestManager;
import unnamed.ActionTracker;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.ContentKind;
import unnamed.RecreateHandler;
import unnamed.NewsTaskListener;
import unnamed.PopupDismissListener;
import unnamed.NewsRecycledViewPool;
import unnamed.NewsContentViewFactory;
import unnamed.NewsTabListener;
import unnamed.RemoveViewClickListener;
import unnamed.AddressBarController;
import unnamed.NewsRefreshReceiver;
import unnamed.LoadCallback;
import unnamed.CardListBuilder;
import unnamed.BaseNewsList;
import unnamed.NewsListListener;
import unnamed.CommentFormatter;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.SettingsPrefs;
import unnamed.StoragePaths;
import unnamed.CompatUtil;
import unnamed.ImageType;
import unnamed.DislikeNewsRequest;
import unnamed.DocContentRequest;
import unnamed.LikeNews;
import unnamed.LikeUrl;
import unnamed.ReadDocReportRequest;
import unnamed.ClearUnreadRequest;
import unnamed.Comment;
import unnamed.UserSession;
import unnamed.User;
import unnamed.CardItem;
import unnamed.NewsItem2;
import unnamed.CardType2;
import unnamed.PushMessage;

public class NewsActivity extends HipuBasedCommentActivity implements LoadCallback,NewsListListener {
	/**
	 * Key under which the whole NewsItem2 is written to the saved-state bundle; onCreate reads it
	 * back with the same key.
	 */
	static final String NEWS_META_DATA						= "news";
	/**
	 * The intent extra keys below are also used as bundle keys in onSaveInstanceState, so the
	 * restore branch of onCreate reads the same names.
	 */
	static final String INTENT_EXTRA_DOC_ID					= "docid";
    public static final String INTENT_EXTRA_CHANNEL_ID		= "channelid";
    static final String INTENT_EXTRA_INDEX					= "index";
    static final String INTENT_EXTRA_MEDIA_TYPE				= "mtype";
    static final String INTENT_EXTRA_SOURCE_TYPE 			= "source_type";
    static final String INTENT_EXTRA_NEWS_TITLE				= "title";
    static final String INTENT_EXTRA_DESCRIPTION			= "description";
    static final String INTENT_EXTRA_KEYWORDS				= "keywords";
    static final String INTENT_EXTRA_SOURCE_NAME			= "sourcename";
    static final String INTENT_EXTRA_PARAMS					= "params";
    static final String INTENT_EXTRA_SCROLL_TO_COMMENTS		= "scroll_to_comment";
    static final String INTENT_EXTRA_PUSH_TYPE				= "PT";
    static final String INTENT_EXTRA_HAS_STICKY_DATE_HEADER	= "has_sticky_date_header";
    
    /**
     * Request codes matched in onActivityResult; REQUEST_CODE_FONT_SIZE is also the code
     * FontOptionDialog is started with, so delete, font and night-mode results from that dialog
     * arrive in the same branch.
     */
    static final int REQUEST_CODE_CAMERA					= 109;
    static final int REQUEST_CODE_ADD_COMMENT				= 111;
    static final int REQUEST_CODE_LIKE_NEWS					= 1001;
    static final int REQUEST_CODE_FONT_SIZE					= 203;
    public static final int	REQUEST_CODE_LOGIN				= 113;
    
    /**
     * Sizes both the id array and the look-ahead window in collectPrefetchIds; because the window
     * starts one past the current index, at most NEWS_RELATED_NEXT_COUNT minus one ids are
     * actually filled.
     */
    static final int NEWS_RELATED_NEXT_COUNT				= 4;

    /**
     * Broadcast action that fontSizeReceiver is registered for in registerFontSizeReceiver.
     */
    static final String NEWS_FONT_SIZE_CHANGED				= "com.wellatro.kepu.news_activity.font_size_changed";
    public String channelId									= null;
    /**
     * Channel id passed to markVisited; for source types 1 and 4 it is replaced by a fixed value
     * instead of the intent's channel id.
     */
    String sourceChannelId;
    String keywords											= null;
    String sourceName										= null;
    Handler uiHandler										= new RecreateHandler(this);
    String newsTitle										= null;
    /**
     * Copied from the cached item's isPinned when loadNewsContent fills content from the local
     * store.
     */
    boolean newsPinned										= false;
    /**
     * Gates collectPrefetchIds; it is set back to true on every successful swipe.
     */
    boolean prefetchEnabled									= true;
    int newsIndex											= 0;						//记录当前显示的新闻索引
    /**
     * Numeric source type read from the intent or saved state; -1 when absent, and 11 whenever the
     * activity is opened from a browsable VIEW link. Many branches below test specific values.
     */
    int sourceType											= -1;
    private boolean scrollToComment;
    int mediaType											= 0;
    TextView commentCountView								= null;
    ImageView likeIconView									= null;
    View headerView;
    private View bottomBar;
    private PopupWindow moreOptionsPopup;
    private AddressBarController newsPageController;
    private PopupWindow fontPopup;
    private ProgressBar loadingBar;
    /**
     * Bundle of extra parameters from the intent, carried through saved state unchanged.
     */
    Bundle extraParams										= null;
    public SwipableViewSwitcher newsSwitcher				= null;
    /**
     * List the opening screen handed over through UserSession.bannerCache; while it is set, this
     * activity is registered as its listener and rebuilds newsEntries when it loads more items.
     */
    BaseNewsList newsListSource								= null;
    /**
     * Items whose content request is in flight, so collectPrefetchIds does not ask for them twice;
     * removePendingNews drops them when a response arrives.
     */
    LinkedList<NewsItem2> pendingNewsList				= new LinkedList<NewsItem2>();
    
    public NewsContentRecyclerView newsContentView								= null;
    
    boolean swipeTipShown									= true;
    public boolean nightMode4												= false;
    /**
     * Milliseconds read so far for the current article, added to in onPause and back press and
     * reset to zero on swipe; readStartTime marks the start of the current visible stretch and is
     * reset in onResume.
     */
    long readDuration 										= 0;
    long readStartTime 										= 0;
    boolean refineView 										= false;
    boolean hasStickyDateHeader 							= false;
    String mainHtml											= null;
    String pushType											= null;
    String description										= null;
    /**
     * Channel id sent in NewsPositionEvent on back; falls back to channelId when null.
     */
    private String effectiveChannelId						= null;
    /**
     * Set once the user has swiped to another article, so back press reports the new position.
     */
    private boolean hasSwiped								= false;
    TaskListener taskListener								= new NewsTaskListener(this);
    public View swipeTipView								= null;
    View likeDialogView 									= null;
    public WindowManager windowManager						= null;
    public PopupWindow shareDialog							= null;
    public String questionId								= null;
    public String answerText								= null;
    public View shareProgressView							= null;
    /**
     * Set by enableShareWithSid.
     */
    boolean shareWithSid									= false;
    View emptyView											= null;
    public String defaultFlag 								= "yes";
    public String pendingSource 							= null;
    PopupWindow.OnDismissListener dismissListener			=  new PopupDismissListener(this);
    BroadcastReceiver fontSizeReceiver 						= null;
    /**
     * True when the smart-bar layout is used; updateLikeIcon then leaves the like icon untouched.
     */
    private boolean translucentStatusBar 					= false;
    /**
     * Set when night mode changed on newer platforms, so the next onResume posts the recreate
     * message even if the mode flags already agree.
     */
    private boolean pendingRecreate 						= false;
    
    /**
     * Flattened card list built from newsListSource; newsIndex indexes into it, and only NEWS,
     * NEWSLIST and JOKE cards carrying a NewsItem2 are swipe targets.
     */
    private ArrayList<CardItem> newsEntries = new ArrayList<CardItem>();
    private ContentKind newsMode = ContentKind.News;
    /**
     * When true, moreType from fetched or cached content overrides the moreType already on
     * newsData.
     */
    private boolean fromExternal = false;
    /**
     * True while the options or share dialog is up; onBackPressed ignores back while it is set,
     * and onResume clears it.
     */
    private boolean dialogShowing = false;
    private boolean pendingSwipe = false;
    private boolean commentsLoaded = false;

    /**
     * Passes a page name to the base class; onCreate overwrites pageName with a different string
     * before calling super.onCreate.
     */
    public NewsActivity() {
        super("uiNewsContentView");
    }

    /**
     * Static accessor that lets code outside this class reach the private page controller.
     */
    public static AddressBarController getPageController(NewsActivity self) {
        return self.newsPageController;
    }

    /**
     * Static entry point that forwards a finished like task to the private onLikeResult.
     */
    public static void updateLikeCount(NewsActivity self, Task task) {
        self.onLikeResult(task);
    }

    /**
     * Static entry point that forwards a finished content request to the private
     * onDocContentResult.
     */
    public static void handleNewsRequest(NewsActivity self, DocContentRequest task) {
        self.onDocContentResult(task);
    }

    public static ContentKind getNewsMode(NewsActivity self) {
        return self.newsMode;
    }

    /**
     * Static entry point that forwards a finished dislike task to the private onDislikeResult.
     */
    public static void updateUnlikeState(NewsActivity self, Task task) {
        self.onDislikeResult(task);
    }

    public static ProgressBar getLoadingBar(NewsActivity self) {
        return self.loadingBar;
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        Logger2.debug("NewsActivity", "** news activity onNewIntent called");
        String action = intent.getAction();
        Set<String> category = intent.getCategories();
        MiStatInterface.recordCountEvent(pageName, "newIntent");
        // Both a VIEW action and the BROWSABLE category are required; anything else is read as an
        // in-app or push intent.
        if (action != null && action.equals(Intent.ACTION_VIEW) && category != null && category.contains(Intent.CATEGORY_BROWSABLE)) {
            Logger2.debug("NewsActivity", "on NewIntent called");
            Uri uri = intent.getData();
            // Only the "docid" query parameter is read from the link; without it the activity
            // closes.
            docId = uri.getQueryParameter("docid");
            if (docId == null) {
                finish();
                return;
            }
            // Source type 11 with newsData cleared by prefetchBrowserNews means the fetched item
            // is adopted wholesale in onDocContentResult, which then calls loadNewsContent.
            sourceType = 11;
            fromExternal = true;
            prefetchBrowserNews();
            HipuApplication.getInstance().runSyncTask();
            ActionTracker.trackClickDoc(this, docId, null, null, "browser", null, null, null, null, sourceType);
        } else {
            docId = intent.getStringExtra(INTENT_EXTRA_DOC_ID);
            newsIndex = intent.getIntExtra(INTENT_EXTRA_INDEX, 0);
            sourceType = intent.getIntExtra(INTENT_EXTRA_SOURCE_TYPE, -1);
            Logger2.info("NewsActivity", "new activity onNewIntent: source_type:" + sourceType);
            channelId = intent.getStringExtra(INTENT_EXTRA_CHANNEL_ID);
            keywords = intent.getStringExtra(INTENT_EXTRA_KEYWORDS);
            sourceName = intent.getStringExtra(INTENT_EXTRA_SOURCE_NAME);
            // Source type 19 looks the item up in the widget content provider and falls back to a
            // placeholder holding only the id, so loadNewsContent always has a non-null item.
            if (19 == sourceType) {
                newsData = queryNewsFromProvider(docId);
                if (newsData == null) {
                    newsData = new NewsItem2();
                    newsData.docId = docId;
                }
                loadNewsContent();
            } else {
                newsTitle = intent.getStringExtra(INTENT_EXTRA_NEWS_TITLE);
                // Clearing the list source means a new intent no longer picks up list updates
                // through onLoadStateChanged.
                newsListSource = null;
                Logger2.info("NewsActivity", "going to handlePushNews");
                // Type 10 loads from the push cache or requests content, type 16 builds a
                // direct-URL item with no request, and every other type loads normally.
                if (sourceType == 10) {
                    pushType = intent.getStringExtra(INTENT_EXTRA_PUSH_TYPE);
                    handlePushNewsPrefetch();
                    fromExternal = true;
                    HipuApplication.getInstance().runSyncTask();
                } else if (sourceType == 16) {
                    handlePushNewsDirect();
                    HipuApplication.getInstance().runSyncTask();
                } else {
                    loadNewsContent();
                }
                // Remembered on the session for any non-19 new intent, not only the push types.
                UserSession.getInstance().lastPushNews = docId;
                ActionTracker.trackClickDoc(this, docId, null, null, "push", null, null, null, null, sourceType);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageName must be set before super.onCreate so the base class sees this value rather than
        // the one from the constructor.
        pageName = "uiNewsContent";
        super.onCreate(savedInstanceState);
        boolean kitKat = CompatUtil.isKitKat();
        boolean lollipop = CompatUtil.hasSmartBar();
        // Window features have to be requested before setContentView, which is why this choice
        // comes before the layout is inflated.
        if(lollipop){
        	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        	translucentStatusBar = true;
        } else {
        	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
         // Night mode is read before loadMainHtml runs further down, because that method recolors
         // the page template from this flag.
         nightMode4 = HipuApplication.getInstance().nightMode;
         if (nightMode4) {
             if (HipuApplication.applyTranslucentStatusBar(this, false)) {
                 getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background_night));
             }
         } else {
             if (HipuApplication.applyTranslucentStatusBar(this, true)){
                 getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.news_bg));
             }
         }
        if (nightMode4) {
            setContentView(R.layout.activity_news_cards_night);
        } else {
            setContentView(R.layout.activity_news_cards);
        }
        swipeTipShown = HipuApplication.getInstance().swipeBackTip;
        User account = UserSession.getInstance().getAccount();
        // A missing account or a negative user id starts account creation in the background;
        // loading goes on without waiting for it.
        if (account == null || account.userId < 0) {
        	HipuApplication.startCreateAccountService(this);
        }
        ActionTracker.trackActionWithKeyValue(this, "PageNewsActivity", "page", "news");
        MiStatInterface.recordCountEvent(pageName, "onCreate");
        IRMonitor iRMonitor = IRMonitor.getInstance(this);
        iRMonitor.onEvent("contentView");
        loadMainHtml();
        loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
        newsSwitcher = (SwipableViewSwitcher) findViewById(R.id.news_content_switcher);
        // One recycled view pool is shared by the factory, so the switcher's views come from the
        // same pool.
        NewsRecycledViewPool newsWebviewPool = new NewsRecycledViewPool(this);
        Intent i = getIntent();
        // The "is_joke" extra switches the mode, which makes loadNewsContent call setJokeData and
        // skip the content request.
        if (i != null && i.getBooleanExtra("is_joke", false)) {
            newsMode = ContentKind.Joke;
        }
        newsSwitcher.setFactory(new NewsContentViewFactory(this, newsWebviewPool));
        newsSwitcher.setOnSwipingListener(this);

        // Action bar tabs are only built on ICE_CREAM_SANDWICH and later and only on the smart-bar
        // path, which also requested FEATURE_ACTION_BAR above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && lollipop) {
            setupActionBarTabs();
        }

        commentCountView = (TextView) findViewById(R.id.comment_count);
        likeIconView = (ImageView) findViewById(R.id.like_news);
        headerView = findViewById(R.id.header);
        bottomBar = findViewById(R.id.bottom_bar);
        toolbarView = findViewById(R.id.comment_panel);
        newsPageController = new AddressBarController(this, newsData, newsSwitcher, kitKat);
        newsPageController.init();
        // Restoring from saved state reloads right away; the source-type check after the if/else
        // can then call loadNewsContent again for the same document.
        if (savedInstanceState != null) {
            docId = savedInstanceState.getString(INTENT_EXTRA_DOC_ID);
            newsData = (NewsItem2) savedInstanceState.getSerializable(NEWS_META_DATA);
            newsIndex = savedInstanceState.getInt(INTENT_EXTRA_INDEX, 0);
            sourceType = savedInstanceState.getInt(INTENT_EXTRA_SOURCE_TYPE, -1);
            channelId = savedInstanceState.getString(INTENT_EXTRA_CHANNEL_ID);
            effectiveChannelId = channelId;
            keywords = savedInstanceState.getString(INTENT_EXTRA_KEYWORDS);
            sourceName = savedInstanceState.getString(INTENT_EXTRA_SOURCE_NAME);
            extraParams = savedInstanceState.getBundle(INTENT_EXTRA_PARAMS);
            hasStickyDateHeader = savedInstanceState.getBoolean(INTENT_EXTRA_HAS_STICKY_DATE_HEADER);
            // Reached with the restored newsData, so loadNewsContent keeps it instead of
            // rebuilding a placeholder.
            loadNewsContent();
        } else {
            // get news from intent
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                // A VIEW intent without data returns here, so content loading, the swipe tip,
                // receiver registration and the push checks below are all skipped.
                if (uri == null) {
                    return;
                }
                docId = uri.getQueryParameter("docid");
                Logger2.info("NewsActivity", "browser open app, docid = " + docId);
                if (docId == null) {
                    finish();
                    return;
                }
                swipeTipShown = true;
                sourceType = 11;
                prefetchBrowserNews();
                // Stores the "Network_Connection_Warning" setting as true on this browser-open
                // path.
                SettingsPrefs.saveBoolean("Network_Connection_Warning", true);
                // Extra "s" labels where the link came from; an empty value is reported as
                // "browser".
                String source = intent.getStringExtra("s");
                ActionTracker.trackActionWithKeyValue(this, "co_open_news", "from", TextUtils.isEmpty(source) ? "browser" : source);
                HipuApplication.getInstance().runSyncTask();
                ActionTracker.trackClickDoc(this, docId, null, null, "browser", null, null, null, null, sourceType);
            } else {
                docId = intent.getStringExtra(INTENT_EXTRA_DOC_ID);
                Logger2.info("NewsActivity", "docid=" + docId);
                newsIndex = intent.getIntExtra(INTENT_EXTRA_INDEX, 0);
                Logger2.debug("NewsActivity", "initial index = " + newsIndex);
                mediaType = intent.getIntExtra(INTENT_EXTRA_MEDIA_TYPE, 0);
                sourceType = intent.getIntExtra(INTENT_EXTRA_SOURCE_TYPE, -1);
                channelId = intent.getStringExtra(INTENT_EXTRA_CHANNEL_ID);
                newsTitle = intent.getStringExtra(INTENT_EXTRA_NEWS_TITLE);
                // Source types 1 and 4 use fixed channel ids for visit tracking and the position
                // event; every other type uses the intent's channel id.
                if (sourceType == 1) {
                    sourceChannelId = "-999";
                    effectiveChannelId = sourceChannelId;
                } else if (sourceType == 4) {
                    sourceChannelId = "-998";
                    effectiveChannelId = sourceChannelId;
                } else {
                    sourceChannelId = channelId;
                    effectiveChannelId = channelId;
                }
                description = intent.getStringExtra(INTENT_EXTRA_DESCRIPTION);
                keywords = intent.getStringExtra(INTENT_EXTRA_KEYWORDS);
                sourceName = intent.getStringExtra(INTENT_EXTRA_SOURCE_NAME);
                extraParams = intent.getBundleExtra(INTENT_EXTRA_PARAMS);
                refineView = intent.getBooleanExtra("refineView", false);
                hasStickyDateHeader = intent.getBooleanExtra(INTENT_EXTRA_HAS_STICKY_DATE_HEADER, false);
                scrollToComment = intent.getBooleanExtra(INTENT_EXTRA_SCROLL_TO_COMMENTS, false);
                // The session's banner cache is a one-shot handoff: it is taken and cleared, so a
                // later NewsActivity cannot see the same list.
                newsListSource = UserSession.getInstance().bannerCache;
                UserSession.getInstance().bannerCache = null;
                if (newsListSource != null) {
                    // With a list present, swiping can move through its cards; without one the
                    // activity counts as opened from outside.
                    newsEntries = CardListBuilder.buildCards(newsListSource.getNewsList(), hasStickyDateHeader, false);
                    newsListSource.addListener(this);
                } else {
                    fromExternal = true;
                }
                if (sourceType == 5) {
                    fromExternal = true;
                }
                // Any leftover push cache on the session is cleared before push handling begins.
                UserSession.getInstance().pushNewsCache = null;
                pushType = intent.getStringExtra(INTENT_EXTRA_PUSH_TYPE);
                
                // Push types 10 and 16 both report a push click; type 16 builds its item directly
                // and is not treated as external, while type 10 loads the cached push or requests
                // it.
                if (sourceType == 10 || sourceType == 16) {
                    ActionTracker.trackClickDoc(this, docId, null, null, "push", null, null, null, null, sourceType);
                    if (sourceType == 16) {
                        handlePushNewsDirect();
                        fromExternal = false;
                    } else {
                        handlePushNewsPrefetch();
                    }
                    UserSession.getInstance().lastPushNews = docId;
                    HipuApplication.getInstance().runSyncTask();
                } else if (sourceType == 19) {
                    // Type 19 ends this block with a placeholder item holding only the id.
                    newsData = queryNewsFromProvider(docId);
                    newsData = null;
                    if (newsData == null) {
                        newsData = new NewsItem2();
                        newsData.docId = docId;
                    }
                } 
            }
        }
        // Type 10 is skipped because handlePushNewsPrefetch has already rendered the cached
        // article or sent a request, whose result calls loadNewsContent from onDocContentResult.
        if (sourceType != 10) {
            loadNewsContent();
        }
        showSwipeTip();
        registerFontSizeReceiver();
        // Type 15 reports the push click to the server here; onSwipeNext later tracks swiped
        // articles of this type as push clicks too.
        if (sourceType == 15) {
            ReadDocReportRequest task = new ReadDocReportRequest(null);
            task.logClickPushDoc(docId, null, "newsContentView", pushType);
            task.tryStart();
        }
        // Runs last, after docId has been decided by whichever branch ran.
        stopServiceIfSameNews();
    }

    /**
     * Looks the document up in the widget content provider by docId and parses the row's "more"
     * column as item JSON. It returns null when no row matches or the JSON fails to parse, and the
     * cursor is closed in both branches before parsing.
     */
    private NewsItem2 queryNewsFromProvider(String docId) {
        ContentResolver resolver = getContentResolver();
        Uri uri = WidgetContentProvide.CONTENT_URI;
        String selection = "docId = ?";
        Cursor cursor = resolver.query(uri, null, selection, new String[]{docId}, null);
        NewsItem2 item = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            String str = cursor.getString(cursor.getColumnIndex("more"));
            cursor.close();
            try {
                item = NewsItem2.fromJson( new JSONObject(str));
            } catch (JSONException e) {
            }
        } else {
            cursor.close();
        }
        return item;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupActionBarTabs() {
        View actionTabBar = findViewById(R.id.action_tab_bar);
        View slidingTagBarContainer = findViewById(R.id.sliding_tag_bar_container);
        if (actionTabBar == null || slidingTagBarContainer == null) {
            return;
        }
        ActionBar actionBar = this.getActionBar();
        if (actionBar == null) {
            Logger2.log("NewsActivity", "Smartbar not found.");
            return ;
        }
        // The layout's own tab bar is hidden and its container's padding removed, so the action
        // bar tabs take its place.
        actionTabBar.setVisibility(View.GONE);
        slidingTagBarContainer.setPadding(0, 0, 0, 0);
        
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        
        ActionBar.TabListener tabListener = new NewsTabListener(this);
        ActionBar.Tab tab = actionBar.newTab().setIcon(R.drawable.icon_backhome).setTabListener(tabListener);
        actionBar.addTab(tab);

        ActionBar.Tab tab2 = actionBar.newTab().setIcon(R.drawable.tab_background).setTabListener(tabListener);
        actionBar.addTab(tab2);
        ActionBar.Tab tab3 = actionBar.newTab().setIcon(R.drawable.font_size_icon).setTabListener(tabListener);
        actionBar.addTab(tab3);
        ActionBar.Tab tab4 = actionBar.newTab().setIcon(R.drawable.ic_video_share).setTabListener(tabListener);
        actionBar.addTab(tab4);
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        // Tabs are moved to the bottom through CompatUtil rather than a standard ActionBar call.
        CompatUtil.setTabsShowAtBottom(actionBar, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // save doc id, channel id and keywords while activity is destroyed
        state.putString(INTENT_EXTRA_DOC_ID, docId);
        state.putString(INTENT_EXTRA_SOURCE_NAME, sourceName);
        state.putString(INTENT_EXTRA_CHANNEL_ID, channelId);
        state.putString(INTENT_EXTRA_KEYWORDS, keywords);
        state.putInt(INTENT_EXTRA_SOURCE_TYPE, sourceType);
        state.putInt(INTENT_EXTRA_INDEX, newsIndex);
        state.putSerializable(NEWS_META_DATA, newsData);
        state.putBundle(INTENT_EXTRA_PARAMS, extraParams);
        state.putBoolean(INTENT_EXTRA_HAS_STICKY_DATE_HEADER, hasStickyDateHeader);
    }
    
    @Override
	protected void onDestroy() {
        super.onDestroy();
        if (newsListSource != null) {
            newsListSource.removeListener(this);
        }
        if (swipeTipView != null) {
            // Failures from removeView are swallowed so the remaining teardown steps still run.
            try {
                windowManager.removeView(swipeTipView);
            } catch (Exception e) {
                //ignore;
            }
            swipeTipView = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (likeDialogView != null) {
            try {
                windowManager.removeView(likeDialogView);
            } catch (Exception e) {
                //ignore;
            }
            likeDialogView = null;
        }

        // The card is paused only when both an item and a content view exist.
        if (newsData != null && newsContentView != null) {
            newsContentView.pauseCard();
        }
        newsPageController.unregister();
        unregisterFontSizeReceiver();
        dismissMoreOptionsPopup();
        dismissFontPopup();
    }

    /**
     * Resolves newsData for the current docId and renders it. The item comes, in order, from the
     * card list, a placeholder, or the cached content in AppDataStore. Missing content triggers a
     * request; otherwise the next articles are prefetched. Nothing happens when docId is null.
     */
    private void loadNewsContent() {
        if (docId != null) {
            // Types 6 and 18 always start from a fresh placeholder carrying the intent's media
            // type, and type 5 from a bare one, so any item taken from the list is ignored.
            if (sourceType == 6 || sourceType == 18) {
                newsData = new NewsItem2();
                newsData.docId = docId;
                newsData.moreType = mediaType;
            } else if (sourceType == 5) {
                newsData = new NewsItem2();
                newsData.docId = docId;
            } else {
                // An existing newsData, for example restored from state, is kept; otherwise the
                // card at newsIndex is used. A wrong index or a non-news payload is caught and
                // leaves newsData null.
                if (newsEntries != null && newsData == null) {
                    try {
                        newsData = (NewsItem2) newsEntries.get(newsIndex).payload;
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Type -1 (no source type given) always resets to a bare placeholder, discarding
                // any item found in the list.
                if (sourceType == -1) {
                    newsData = new NewsItem2();
                    newsData.docId = docId;
                }
            }
            if (newsData == null) {
                newsData = new NewsItem2();
                newsData.docId = docId;
            }
            // For type 1 the item's own channel id, when present, replaces channelId for rendering
            // and reporting.
            if (sourceType == 1 && newsData.channelId != null) {
                channelId = newsData.channelId;
            }
            // Cached content is stored as item JSON, so it is parsed again to fill fields such as
            // image, url, title and summary. Existing url, title and summary win; only types -1
            // and 6 also take source, date, like and comment counts from the cache.
            if (TextUtils.isEmpty(newsData.content)) {
                NewsItem2 cacheString = AppDataStore.loadDocContent(docId);
                if (newsData != null && cacheString != null) {
                    newsData.content = cacheString.content;
                    newsData.meta = cacheString.meta;
                    if (!TextUtils.isEmpty(cacheString.content)) {
                        String content = cacheString.content;
                        try {
                            NewsItem2 i = NewsItem2.fromJson(new JSONObject(content));
                            if (fromExternal) {
                                newsData.moreType = i.moreType;
                            }
                            newsData.image = i.image;
                            newsData.relatedWeiboUsers = i.relatedWeiboUsers;
                            if (TextUtils.isEmpty(newsData.url)) {
                                newsData.url = i.url;
                            }
                            if (TextUtils.isEmpty(newsData.title)) {
                                newsData.title = i.title;
                            }
                            if (sourceType == -1 || sourceType == 6) {
                                newsData.source = i.source;
                                newsData.date = i.date;
                                newsData.likeCount = i.likeCount;
                                newsData.isLiked = i.isLiked;
                                newsData.commentCount = i.commentCount;
                            }
                            if (TextUtils.isEmpty(newsData.summary)) {
                                newsData.summary = i.summary;
                            }
                            // A negative comment count means none is known yet, so the cached
                            // count is taken; for example -1 becomes the cached 12.
                            if (newsData.commentCount < 0) {
                                newsData.commentCount = i.commentCount;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    newsPinned = newsData.isPinned;
                }
            }
            
            updateReadCountText();

            // The switcher's current view is taken again here because a swipe has just swapped it.
            newsContentView = (NewsContentRecyclerView) newsSwitcher.getCurrentView();

            setCommentList(newsContentView);
            // Only the article that was opened at its comments goes there, not the next ones.
            newsContentView.scrollToCommentPending = scrollToComment;
            // Cleared so later loads in this activity do not jump to the comments.
            scrollToComment = false;
            
            // Jokes never request content; they are rendered from the item as it stands.
            if (TextUtils.isEmpty(newsData.content) && newsMode != ContentKind.Joke) {
            	requestDocContent();
            } else {
            	prefetchNearbyNews();
            }
            if (newsMode == ContentKind.News) {
            	newsContentView.setNewsData(mainHtml, newsData, channelId, keywords, this, false, refineView);
                newsPageController.bind(newsData);
                if((newsData != null) && !TextUtils.isEmpty(newsData.url)) {
                    newsPageController.setUrl(newsData.url);
                }
                loadNewsImage();
            } else {
                newsContentView.setJokeData(newsData, channelId);
            }

            // Visits are recorded under sourceChannelId, which may be one of the fixed ids chosen
            // in onCreate rather than channelId.
            UserSession.getInstance().markVisited(docId, sourceChannelId);
            
            // Items whose type is still UNKNOWN, such as a bare placeholder, are not written to
            // history.
            if (newsData != null && newsData.type != CardType2.UNKNOWN) {
                AppDataStore.saveHistoryDoc(newsData);
            }
        }
    }

    /**
     * Asks for the current document's content; the answer arrives in onDocContentResult through
     * taskListener. Type 6 passes both flags as false, all other types as true.
     */
    public void requestDocContent() {
        DocContentRequest task = new DocContentRequest(taskListener);
        if (sourceType == 6) {
            task.setDocIds(new String[]{docId}, false, false);
        } else {
            task.setDocIds(new String[]{docId}, true, true);
        }
        task.tryStart();
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onBackPressed() {
        if(newsContentView!=null){
            newsContentView.stopWebView();
        }
        if (!dialogShowing) {
            removeSwipeTip();
            // For types 10, 11 and 19 on platforms after API 10, closing should not drop the user
            // out of the app: another task of this app is brought forward, or the home screen is
            // launched.
            if ((sourceType == 10 || sourceType == 11 || sourceType == 19)
                    && Build.VERSION.SDK_INT > 10) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
                ActivityManager.RunningTaskInfo taskInfo = null;
                if (taskInfoList != null) {
                    for (ActivityManager.RunningTaskInfo info : taskInfoList) {
                        String packageName = info.baseActivity.getPackageName();
                        String className = info.baseActivity.getClassName();
                        // A task of this app whose base is NewsActivity with at most one activity
                        // is skipped, so the task of this activity itself is not picked; the first
                        // other task of this app wins.
                        if (packageName != null && packageName.equals("com.wellatro.kepu")) {
                            if (className.endsWith("NewsActivity") && info.numActivities <= 1) {
                                continue;
                            }
                            taskInfo = info;
                            break;
                        }
                    }
                    if (taskInfo != null) {
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                    } else {
                        if (sourceType == 10) {
                            ActionTracker.trackAction(this, "openByPush");
                        } else if (sourceType == 11) {
                            ActionTracker.trackAction(this, "openByBrowser");
                        }
                        // No other task of this app exists, so the open reason is tracked by
                        // source type and the home activity is launched with channel "-999".
                        ActionTracker.trackSimpleAction("openApp");
                        NavibarHomeActivity.launch(this, "-999", false);
                    }
                }
            } else {
                UserSession.getInstance().pushNewsCache = null;
            }

            // If the base class fails to go back, the activity is finished directly so closing
            // still happens.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
            overridePendingTransition(0, R.anim.fade_out);
            ActionTracker.trackActionWithKeyValue(this, "closeNewsContentUI", "action", "backKey");

            long endTime = System.currentTimeMillis();
            ReadDocReportRequest reportRequest = new ReadDocReportRequest(null);
            // Adds the last visible stretch to the time already counted; for example 4000 ms from
            // earlier stretches plus a final 2500 ms gives 6500 ms reported.
            readDuration += (endTime - readStartTime);

            boolean noContentMedia = true;
            long jsLoadTime = 0;
            long pageLoadTime = 0;
            if (newsContentView != null){
                // The view's isMediaPlaying result is passed as noContentMedia, which defaults to
                // true when there is no content view.
                noContentMedia = newsContentView.isMediaPlaying();
                jsLoadTime = newsContentView.getJsLoadDuration();
                pageLoadTime = newsContentView.getPageLoadDuration();
            }

            reportRequest.logClickDoc(docId, channelId, "contentView", newsData != null ? newsData.meta : null, readDuration, noContentMedia, jsLoadTime, pageLoadTime, sourceType);
            reportRequest.tryStart();

            // The last document id is left on the session; type 10 also flags a pending change
            // there.
            UserSession.getInstance().extraText = docId;
            if (sourceType == 10) {
                UserSession.getInstance().hasPendingChange = true;
            }
            // Only after a swipe is the position sent, so the list screen can move to newsIndex in
            // the channel chosen at launch.
            if (hasSwiped) {
            	if (effectiveChannelId != null)
            		EventBus.getDefault().post(new NewsPositionEvent(effectiveChannelId, newsIndex,sourceType));
            	else 
            		EventBus.getDefault().post(new NewsPositionEvent(channelId, newsIndex,sourceType));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String action = data.getStringExtra("name");
            // A "share" result from the REQUEST_CODE_CAMERA screen toggles the like state through
            // onLikeClicked.
            if (action != null && action.equals("share")) {
                onLikeClicked(null);
            }
        } else if (requestCode == REQUEST_CODE_FONT_SIZE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean delete = data.getBooleanExtra("delete", false);
                if (delete) {
                    // Deleting from types 10, 19 or 6 simply closes this page; otherwise the index
                    // is saved on the session and a SimpleItem with the doc id is posted on the
                    // event bus.
                    if (sourceType == 10 || sourceType == 19 || sourceType == 6) {
                        onBackPressed();
                    } else {
                        UserSession.getInstance().lastIndex = newsIndex;
                        EventBus.getDefault().post(new SimpleItem(docId));
                    }
                } else if (data.getIntExtra("fontSizeChanged", 0) == 1) {
                    newsContentView.resumeCard();
                } else if (data.getIntExtra("nightModeChanged", 0) == 1) {
                    if (newsData != null) {
                        newsContentView.updateScrollPosition();
                    }
                    // After API 10 the recreate is left to onResume through pendingRecreate; older
                    // platforms restart the activity with the core extras and finish this one.
                    if (Build.VERSION.SDK_INT > 10) {
                        pendingRecreate = true;
                    } else {
                        Intent i = new Intent(this, NewsActivity.class);
                        i.putExtra(INTENT_EXTRA_DOC_ID, docId);
                        i.putExtra(INTENT_EXTRA_INDEX, newsIndex);
                        i.putExtra(INTENT_EXTRA_SOURCE_TYPE, sourceType);
                        i.putExtra(INTENT_EXTRA_CHANNEL_ID, channelId);
                        i.putExtra(INTENT_EXTRA_KEYWORDS, keywords);
                        i.putExtra(INTENT_EXTRA_SOURCE_NAME, sourceName);
                        startActivity(i);
                        finish();
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LIKE_NEWS) {
            if (newsData != null) {
                boolean accountChanged = false;
                if (data != null) {
                    accountChanged = data.getBooleanExtra("accountChanged", false);
                }
                // A changed account means the earlier like may have gone to another user, so it is
                // sent again and the local state is set to liked.
                if (accountChanged) {
                    // like news again
                    LikeNews task = new LikeNews(taskListener);
                    task.addParams(docId, channelId, newsData.dataType, sourceType, true, null, newsData.meta);
                    registerTask(task);
                    task.tryStart();
                    newsData.isLiked = true;
                    newsData.likeCount++;
                    updateLikeIcon(likeIconView, newsData.isLiked);

                    // Keeps the local like count from going below zero.
                    if (newsData.likeCount < 0) {
                        newsData.likeCount = 0;
                    }
                }
                // Sharing after a like depends on the "favorite_share" setting and defaults to
                // off.
                boolean autoShare = SettingsPrefs.getBooleanOrDefault("favorite_share", Boolean.valueOf(false));
                if (autoShare) {
                    shareToWeibo();
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_COMMENT && data != null) {
            Comment c = (Comment) data.getSerializableExtra("comment");
            String web_requestId = data.getStringExtra("web_requestId");
            // A null web request id means the comment came from the native editor; otherwise the
            // result is handed back to the page's script.
            if (web_requestId == null) {
                // 原生回调
                if (newsData != null) {
                    // A negative count stands for "unknown", so adding 2 to -1 gives 1 and counts
                    // the new comment; a known count such as 5 just becomes 6.
                    if (newsData.commentCount < 0) {
                        newsData.commentCount += 2;
                    } else {
                        newsData.commentCount++;
                    }
                    updateReadCountText();
                }
            } else {
                // 网页回调
                View currentView = newsSwitcher.getCurrentView();
                if(currentView instanceof NewsContentRecyclerView){
                    NewsContentRecyclerView newsContent = (NewsContentRecyclerView) currentView;
                    try {
                        // Backslashes are escaped first, so the escapes added for quotes and line
                        // breaks are not doubled; the result fits inside a single-quoted
                        // JavaScript string.
                        newsContent.loadUrl("javascript:i_callback('" + web_requestId + "','" + String.valueOf(c).replace("\\", "\\\\")
                                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "');void(0)");
                    } catch (Exception e) {
                    }
                }
            }
            // Runs for both native and web comments, so the current content view scrolls to the
            // new comment either way.
            newsContentView.scrollToComment(c);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            // Only a non-guest account goes on to the comment editor after login, passing along
            // any web request id.
            if (!UserSession.getInstance().getAccount().isGuest()) {
                String webId = null;
                if (data != null) {
                    webId = data.getStringExtra("web_requestId");
                }
                openAddComment(webId);
            }
        }
    }

    /**
     * Toggles the like state of the current article. The request is sent first, then the local
     * flag, count, saved copy and icon are updated and a FlaggedIdItem is posted. Ids starting
     * with "http" are liked as URLs with their title.
     */
    public void onLikeClicked(View view) {
        // A pending like overlay is removed before acting, and any failure from removeView is
        // ignored.
        if (likeDialogView != null) {
            try {
                windowManager.removeView(likeDialogView);
            } catch (Exception e) {
                //ignore
            }
            likeDialogView = null;
        }
        if (newsData == null || newsData.docId == null) {
            return ;
        }
        if (!newsData.docId.startsWith("http")) {
            LikeNews task = new LikeNews(taskListener);
            task.addParams(docId, channelId, newsData.dataType, sourceType, true, null, newsData.meta);
            registerTask(task);
            task.tryStart();
        } else {
            LikeUrl task = new LikeUrl(null);
            task.setUrlAndTitle(newsData.url, newsData.title);
            registerTask(task);
            task.tryStart();
        }
        // Unliking deletes the locally saved document, while liking saves it and shows a toast.
        if (newsData.isLiked) {
            updateLikeIcon(likeIconView, false);
            ActionTracker.trackDislikeNews(this, docId, channelId, actionSrc, newsData != null ? newsData.meta : null);
            newsData.isLiked = false;
            newsData.likeCount--;
            DocumentDao.deleteDoc(docId, newsData.dataType);
        } else {
            ActionTracker.trackLikeNews(this, docId, channelId, actionSrc, newsData != null ? newsData.meta : null);
            newsData.isLiked = true;
            newsData.likeCount++;
            DocumentDao.saveDoc(newsData);
            ToastUtil.showToastRes(R.string.favorite_added, true);
        }
        FlaggedIdItem action = new FlaggedIdItem(newsData.docId, newsData.isLiked);
        EventBus.getDefault().post(action);

        updateLikeIcon(likeIconView, newsData.isLiked);

        // Clamps after the decrement, so a count of 0 that is unliked ends at 0 rather than -1.
        if (newsData.likeCount < 0) {
            newsData.likeCount = 0;
        }
    }

    private void dismissMoreOptionsPopup() {
        if(moreOptionsPopup != null){
            moreOptionsPopup.dismiss();
            moreOptionsPopup = null;
        }
    }

    /**
     * Pauses the address bar controller and switches the content view between article and
     * comments, then tracks the comment read.
     */
    public void onCommentClicked(View view) {
        if (newsContentView != null) {
        	newsPageController.onPause();
            newsContentView.switchContent();
        }
        ActionTracker.trackReadComment(this, docId, channelId, keywords);
    }

    /**
     * Handles a content response that may cover the current document and several prefetched ones.
     * Failures refresh the web view when the current id is among the requested ones. Success
     * merges each returned item into newsData or into the matching list item, and every outcome
     * ends by prefetching the next articles.
     */
    private void onDocContentResult(DocContentRequest task) {
        // The callback can arrive before loadNewsContent has run, for example in the push and
        // browser paths, so the current view is fetched here.
        if (newsContentView == null) {
            newsContentView = (NewsContentRecyclerView) newsSwitcher.getCurrentView();
            setCommentList(newsContentView);
        }
        if (!task.getResult().isSuccess()) {
            int errorCode = task.getResult().getCode();
            // Error codes 4 and 3 show a toast only when the first requested id is the document on
            // screen, so failed prefetches stay silent.
            if (errorCode == 4 || errorCode == 3) {
                String[] newsIds = task.getDocIds();
                if (newsIds != null && newsIds.length > 0) {
                    if (newsIds[0].equalsIgnoreCase(docId)) {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            }
            String[] newsIds = task.getDocIds();
            if (newsIds != null) {
                for (int i = 0; i < newsIds.length; i++) {
                    if ((newsIds[i] != null) && (newsIds[i].equals(docId))) {
                        if(newsContentView != null){
                            newsContentView.refreshWebView();
                        }
                        break;
                    }
                }
            }
        }
        // A response code of 0 is treated as success; removing the ids from pendingNewsList first
        // lets them be prefetched again if they still lack content.
        if (task.getResponse().getCode() == 0) {
            removePendingNews(task.getDocIds());
            LinkedList<NewsItem2> list = task.getDocuments();
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                NewsItem2 ni = list.get(i);
                if (ni.docId.equals(docId)) {
                    // An item with no title, or a null one as left by prefetchBrowserNews and
                    // handlePushNewsPrefetch, is replaced by the fetched item; otherwise the
                    // fetched fields are merged in.
                    if (newsData == null || TextUtils.isEmpty(newsData.title)) {
                        newsData = ni;
                        newsData.isCached = true;
                        updateReadCountText();
                    } else {
                        if (newsData.docId == null) {
                            newsData.docId = ni.docId;
                        }
                        if (fromExternal) {
                            newsData.moreType = ni.moreType;
                        }
                        newsData.isCached = true; // doc updated
                        newsData.content = ni.content;
                        if (newsData.commentCount < 0) {
                            newsData.commentCount = ni.commentCount;
                        }
                        newsData.relatedWeiboUsers = ni.relatedWeiboUsers;
                        if (TextUtils.isEmpty(newsData.title)) {
                            newsData.title = ni.title;
                        }
                        newsData.type = ni.type;
                        // Yes/no-question and testing items that came back with moreType 0 are
                        // switched to moreType 2 and given a URL built from the doc id.
                        if ((newsData.type == CardType2.YES_NO_QUESTION || newsData.type == CardType2.TESTING) && newsData.moreType == 0) {
                            newsData.moreType = 2;
                            newsData.url = "http://news.example/n/" + docId + "/?s=android";
                        }
                        updateReadCountText();
                        if (TextUtils.isEmpty(newsData.summary)) {
                            newsData.summary = ni.summary;
                        }
                        // A non-empty fetched URL always replaces the current one, unlike title
                        // and summary, which are only filled when empty.
                        if (!TextUtils.isEmpty(ni.url)) {
                            newsData.url = ni.url;
                        }
                    }
                    // Types 10 and 11 reach here with a newly adopted item that was never fully
                    // loaded, so the full loadNewsContent runs; other types only re-render the
                    // view.
                    if (sourceType == 10 || sourceType == 11) {
                        loadNewsContent();
                    } else {
                        newsContentView.setNewsData(mainHtml, newsData, channelId, keywords, NewsActivity.this, true, refineView);
                        newsPageController.bind(newsData);
                    }
                    
                    if ((newsData != null) && !TextUtils.isEmpty(newsData.url)) {
                        newsPageController.setUrl(newsData.url);
                    }
                    
                    if (newsData != null && newsData.type != CardType2.UNKNOWN) {
                        AppDataStore.saveHistoryDoc(newsData);
                    }
                } else if (newsListSource != null) {
                    List<NewsItem2> newsList = newsListSource.getNewsList();
                    if (newsList != null) {
                        for (NewsItem2 e : newsList) {
                            if (e.docId.equals(ni.docId)) {
                                e.content = ni.content;
                                e.relatedWeiboUsers = ni.relatedWeiboUsers;
                                e.isCached = true;
                                if (!TextUtils.isEmpty(ni.url)) {
                                    e.url = ni.url;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            String[] newsIds = task.getDocIds();
            if (newsIds != null) {
                for (int i = 0; i < newsIds.length; i++) {
                    if ((newsIds[i] != null) && (newsIds[i].equals(docId))) {
                        if(newsContentView != null){
                            newsContentView.refreshWebView();
                        }
                        break;
                    }
                }
            }
        }
        // Runs after every response, success or failure, so the look-ahead window keeps moving.
        prefetchNearbyNews();
    }

    /**
     * Applies the server's like count to the current item when ids match, otherwise to the
     * matching list item; nothing changes unless both the result and the response report success.
     */
    private void onLikeResult(Task task) {
        LikeNews t = (LikeNews) task;
        String docId = t.getDocId();
        if (t.getResult().isSuccess()) {
            if (t.getResponse().isSuccess()) {
                if (newsData != null && TextUtils.equals(newsData.docId, docId)) {
                    newsData.likeCount = t.getLikeCount();
                } else if (newsListSource != null) {
                    newsListSource.updateItem(docId, t.getLikeCount(), true);
                }
            }
        }
    }

    /**
     * Clears the liked flag on the current item when the disliked id matches it; nothing changes
     * otherwise.
     */
    private void onDislikeResult(Task task) {

        DislikeNewsRequest t = (DislikeNewsRequest) task;
        String docId = t.getDislikedDocId();
        if (t.getResult().isSuccess()) {
            if (t.getResponse().isSuccess()) {
                if (newsData != null && TextUtils.equals(newsData.docId, docId)) {
                    newsData.isLiked = false;
                } else if (newsListSource != null) {
                }
            }
        }
    }

    @Override
    public void onSwipeBack() {
        if (HipuApplication.getInstance().enableSwipeDoc) {
            onBackPressed();
        }
    }

    /**
     * Returns the next swipeable item after newsIndex, recursing past cards that are not news,
     * lists or jokes. newsIndex is advanced before the bounds check, so it has already moved even
     * when null is returned at the end of the list or on a null card.
     */
    private NewsItem2 getNextNews() {
        newsIndex = newsIndex+1;
        if (newsIndex >= newsEntries.size()) {
            return null;
        } else {
            CardItem card = newsEntries.get(newsIndex);
            if (card != null && (card.itemType == CardType2.NEWS || card.itemType == CardType2.NEWSLIST || card.itemType == CardType2.JOKE) && card.payload instanceof NewsItem2) {
                return (NewsItem2)card.payload;
            } else {
                if (card == null) {
                    return null;
                } else {
                    return getNextNews();
                }
            }
        }
    }

    @Override
    public void onSwipeNext() {
        // description and commentsLoaded belong to one article, so they are reset before moving
        // on.
        description = null;
        commentsLoaded = false;
        if (HipuApplication.getInstance().enableSwipeDoc) {
            if (newsData != null && newsContentView != null) {
                newsContentView.updateScrollPosition();
            }
            pendingSwipe = false;
            Logger2.debug("NewsActivity", "current index:" + newsIndex);
            NewsItem2 ni = getNextNews();
            if (ni == null) {
                ToastUtil.showToastRes(R.string.swipe_to_last_news, false);
            } else {
                hasSwiped = true;
                long timeNow = System.currentTimeMillis();
                ReadDocReportRequest reportRequest = new ReadDocReportRequest(null);
                // Reports accumulated plus current time without touching readDuration, which is
                // then zeroed with readStartTime moved to now, so the new article starts its count
                // at zero.
                long d = readDuration + (timeNow - readStartTime);

                boolean noContentMedia = true;
                long jsLoadTime = 0;
                long pageLoadTime = 0;
                if (newsContentView != null){
                    noContentMedia = newsContentView.isMediaPlaying();
                    jsLoadTime = newsContentView.getJsLoadDuration();
                    pageLoadTime = newsContentView.getPageLoadDuration();
                }

                reportRequest.logClickDoc(docId, channelId, "contentView", newsData != null ? newsData.meta : null, d, noContentMedia, jsLoadTime, pageLoadTime, sourceType);
                reportRequest.tryStart();
                readStartTime = timeNow;
                readDuration = 0;

                // change doc id
                docId = ni.docId;
                // Re-enables prefetching so collectPrefetchIds looks ahead from the new index.
                prefetchEnabled = true;
                NewsItem2 newsDataBackUp = newsData;
                newsData = ni;
                // Video is released and the comment bar hidden before showNext, so the outgoing
                // view stops playing.
                newsContentView.releaseVideo();
                hideCommentBar();
                newsSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.swipe_right_in));
                newsSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.swipe_left_out));
                newsSwitcher.showNext();
                // docId and newsData already point at the new item, and newsIndex has moved, so
                // loadNewsContent renders the new article into the view that showNext made
                // current.
                loadNewsContent();
                // load the next page when close to the end of the list
                if (newsListSource != null && newsEntries != null && newsIndex > (newsEntries.size()-10) && !newsListSource.isNoMoreRecords()) {
                    newsListSource.loadNextPage();
                }
                ActionTracker.trackSimpleAction("swipeNews");
                if (sourceType == 15) {
                    ActionTracker.trackClickDoc(this, docId, null, null, "push", null, null, null, null, sourceType);
                } else {
                    ActionTracker.trackClickDoc(this, docId, channelId, keywords, "newContentView", null, null, null, null, sourceType);
                }
                MiStatInterface.recordCountEvent(pageName, "onSwipe");
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        dialogShowing = false;
        toolbarView.setVisibility(View.GONE);
        readStartTime = System.currentTimeMillis();
        if ((HipuApplication.getInstance().nightMode != nightMode4 && Build.VERSION.SDK_INT > 10) || pendingRecreate) {
            // Flipping the local flag makes it match the application again, so a later resume does
            // not send the message a second time on that account.
            nightMode4 = !nightMode4;
            Message msg = uiHandler.obtainMessage(1000);
            uiHandler.sendMessageDelayed(msg, 100);
        }
        if (newsContentView != null){
            newsContentView.resumeWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        long now = System.currentTimeMillis();
        readDuration += (now - readStartTime);
        if (newsContentView != null) {
            newsContentView.pauseWebView();
        }
    }

    /**
     * Opens a pushed article from the local push cache when both meta and content were saved;
     * otherwise it shows a placeholder and requests the content. It clears unread state and
     * reports the push read in both cases.
     */
    private void handlePushNewsPrefetch() {
        Logger2.log("NewsActivity","handlePushNews");
        NotificationManager nm =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (newsContentView == null) {
            newsContentView = (NewsContentRecyclerView)newsSwitcher.getCurrentView();
            setCommentList(newsContentView);
        }
        boolean preFetched = false;
        // Meta alone is not enough; the article counts as prefetched only when cached content is
        // found too.
        newsData = AppDataStore.loadDocMeta(docId);
        if (newsData != null) {
            Logger2.log("NewsActivity", "push news read news content");
            NewsItem2 temp = AppDataStore.loadDocContent(docId);
            if(temp != null){
                newsData.content = temp.content;
                newsData.meta = temp.meta;
            	preFetched = true;
            }
        }
        ClearUnreadRequest clearUnread = new ClearUnreadRequest(null);
        clearUnread.tryStart();
        ActionTracker.trackReadPushContent(this, docId, "news", actionSrc, pushType);
        
        ReadDocReportRequest reportRequest = new ReadDocReportRequest(null);
        reportRequest.logClickPushDoc(docId, null, "newsContentView", pushType);
        reportRequest.tryStart();
        
        if (preFetched) {
        	Logger2.log("NewsActivity", "going to call set news data");
        	newsContentView.setNewsData(mainHtml, newsData, channelId, null, this, false, refineView);
            newsPageController.bind(newsData);
            // The cached meta is deleted once shown, so the same push is not served from the cache
            // again.
            AppDataStore.deleteDocMeta(docId);
        } else {
            newsData = new NewsItem2();
            newsData.docId = docId;
            Logger2.log("NewsActivity", "push news not prefetched");
            if(newsContentView != null){
                newsContentView.setNewsData(mainHtml, newsData, channelId, null, this, false, refineView);
                newsPageController.bind(newsData);
            }
            Logger2.log("NewsActivity", "going to prefetch push news");
            // newsData is nulled after the placeholder is drawn, so onDocContentResult adopts the
            // fetched item wholesale and, for type 10, runs loadNewsContent.
            newsData = null;
            DocContentRequest task = new DocContentRequest(taskListener);
            task.setDocIds(new String[]{docId}, true, true);
            registerTask(task);
            task.tryStart();
        }
    }

    /**
     * Opens a push as a plain web page: it builds an item with the push title, moreType 2 and a
     * URL derived from docId, and renders it without requesting content.
     */
    private void handlePushNewsDirect() {
        Logger2.log("NewsActivity","handlePushNews");
        NotificationManager nm =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        ClearUnreadRequest clearUnread = new ClearUnreadRequest(null);
        clearUnread.tryStart();
        ActionTracker.trackReadPushContent(this, docId, "url", actionSrc, pushType);
        ReadDocReportRequest reportRequest = new ReadDocReportRequest(null);
        reportRequest.logClickPushDoc(docId, null, "newsContentView", pushType);
        reportRequest.tryStart();
        
        newsData = new NewsItem2();
        newsData.docId = docId;
        newsData.title = newsTitle;
        newsData.moreType = 2;
        newsData.url = "http://news.example/n/" + docId + "/?=android";
        Logger2.log("NewsActivity", "push news not prefetched");
        if(newsContentView != null){
            newsContentView.setNewsData(mainHtml, newsData, channelId, null, this, false, refineView);
            newsPageController.bind(newsData);
        }
        Logger2.log("NewsActivity", "going to prefetch push news");
    }
    /**
     * Clears newsData and requests the document, so the result replaces it entirely in
     * onDocContentResult.
     */
    private void prefetchBrowserNews() {
        newsData = null;
        DocContentRequest task = new DocContentRequest(taskListener);
        task.setDocIds(new String[]{docId}, true, true);
        registerTask(task);
        task.tryStart();
    }

    @Override
    public void onLoadStateChanged(int state, boolean success, int count) {
        if (success && newsListSource != null) {
            newsEntries = CardListBuilder.buildCards(newsListSource.getNewsList(), hasStickyDateHeader, false);
        }
    }
    
    /**
     * Requests content for the next uncached articles found by collectPrefetchIds; type 6 passes
     * the second flag as false. The results come back through onDocContentResult.
     */
    private void prefetchNearbyNews() {
        String[] docIds = collectPrefetchIds();
        if (docIds != null) {
            DocContentRequest task = new DocContentRequest(taskListener);
            if (sourceType == 6) {
            	task.setDocIds(docIds, true, false);
            } else {
            	task.setDocIds(docIds, true, true);
            }
            registerTask(task);
            task.tryStart();
        }
    }

    /**
     * Picks uncached news items just after newsIndex, fills those that have content in
     * AppDataStore straight from it, and marks the rest pending. For example, with newsIndex 5 and
     * 20 cards the window is 6 to 8, so at most three ids are set and the fourth slot stays null.
     */
    private String[] collectPrefetchIds() {
        if (newsEntries == null) return null;
        String[] ids = new String[NEWS_RELATED_NEXT_COUNT];
        int count = 0;
        int newsEntryCount = newsEntries.size();
        if (prefetchEnabled) {
            int end = Math.min(newsIndex + NEWS_RELATED_NEXT_COUNT, newsEntryCount);
            for (int i = newsIndex + 1; i < end; i++) {
                CardItem card = newsEntries.get(i);
                // Only NEWS and NEWSLIST cards whose item is itself of type NEWS, has null
                // content, a non-empty id and is not already pending are considered.
                if (card.itemType == CardType2.NEWS || card.itemType == CardType2.NEWSLIST) {
                    NewsItem2 ni = (NewsItem2)card.payload;
                    if (ni.type == CardType2.NEWS && ni.content == null 
                            && !pendingNewsList.contains(ni)
                            && !TextUtils.isEmpty(ni.docId)) {
                        NewsItem2 temp = AppDataStore.loadDocContent(ni.docId);
                        if (temp != null && !TextUtils.isEmpty(temp.content)) {
							ni.content = temp.content;
							ni.meta = temp.meta;
                        } else {
                            ids[count] = ni.docId;
                            pendingNewsList.add(ni);
                            count ++;
                        }
                    }
                }
            }
        }
        // Returns null when nothing needs fetching, so no request is sent; otherwise the array may
        // carry trailing null slots.
        return count == 0 ? null : ids;
    }

    /**
     * Drops the first pending item matching each returned id; null ids are skipped.
     */
    private void removePendingNews(String[] docIds) {
        if (docIds == null) return ;
        for (String id : docIds) {
            if (id == null) continue;
            for (Iterator<NewsItem2> it = pendingNewsList.iterator(); it.hasNext();) {
                NewsItem2 e = it.next();
                if (e.docId.equals(id)) {
                    // Removing through the list rather than the iterator is followed by break, so
                    // the iterator is never advanced after the change.
                    pendingNewsList.remove(e);
                    break;
                }
            }
        }
    }

    /**
     * Shows the formatted comment count only when it is positive and hides the label otherwise,
     * then syncs the like icon.
     */
    private void updateReadCountText() {
        if (newsData != null ) {
            if (newsData.commentCount > 0) {
                commentCountView.setText(CommentFormatter.formatCount(newsData.commentCount));
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }  else {
            commentCountView.setVisibility(View.GONE);
        }
        updateLikeIcon(likeIconView, newsData.isLiked);
    }

    /**
     * Shows the swipe-back hint once: the flag is set in memory and persisted before the overlay
     * is added, so it is not shown again even if adding the view fails.
     */
    private void showSwipeTip() {
        if (!swipeTipShown) {
            swipeTipShown = true;
            HipuApplication.getInstance().swipeBackTip = true;
            SettingsPrefs.saveBoolean("tip_swipeback", true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.gravity = Gravity.TOP;
            lp.x = 0;
            lp.y = 0;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The overlay covers the whole screen without taking focus; its click listener removes
            // it.
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ;
            lp.format = PixelFormat.TRANSLUCENT;
            lp.windowAnimations = 0;
            swipeTipView = LayoutInflater.from(this).inflate(R.layout.swipe_back, null);

            swipeTipView.setOnClickListener(new RemoveViewClickListener(this));
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            try {
                // A BadTokenException from addView is ignored, leaving swipeTipView set but not
                // attached.
                windowManager.addView(swipeTipView, lp);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Removes the hint when leaving the page; unlike onDestroy, failures here are not caught.
     */
    private void removeSwipeTip() {
        if (swipeTipView != null) {
            windowManager.removeView(swipeTipView);
            swipeTipView = null;
        }
    }

    /**
     * Picks the like icon for the liked state and the application's night mode. It only checks the
     * passed view for null and then updates likeIconView, and it does nothing on the translucent
     * status bar path.
     */
    private void updateLikeIcon(ImageView view, boolean liked) {
        if (view != null) {
            if (!translucentStatusBar) {
                if (liked) {
                	if (application.nightMode)
                		likeIconView.setImageResource(R.drawable.article_like_hightlight_night);
                	else
                		likeIconView.setImageResource(R.drawable.article_like_hightlight);
                } else {
                	if (application.nightMode)
                		likeIconView.setImageResource(R.drawable.article_like_night);
                	else
                		likeIconView.setImageResource(R.drawable.article_like);
                }
            }
        }
    }
    
    /**
     * Preloads the article image at size 3 only on Wi-Fi, and only when no cached file exists for
     * that URL at that size.
     */
    private void loadNewsImage() {
        if (newsData != null && !TextUtils.isEmpty(newsData.image) && NetworkUtil.isWifiConnected()
                && !ImageCache.hasImage(StoragePaths.getCacheFileName(newsData.image, 3))) {
            RequestManager.getInstance().preloadImage(newsData.image, ImageType.JPEG, 3, false);
        }
    }

    public void onMoreClicked(View anchor) {
        // Marks a dialog as showing so back is ignored until onResume; the dialog's result returns
        // with REQUEST_CODE_FONT_SIZE.
        toolbarView.setVisibility(View.VISIBLE);
        dialogShowing = true;
        FontOptionDialog.start(this, newsData, REQUEST_CODE_FONT_SIZE, sourceType);
    }

    @Override
    public void onShareClicked(View anchor) {
        // A missing title falls back to the intent description, which onSwipeNext clears, so the
        // fallback only helps the first article.
        if (newsData != null && newsData.title == null) {
            newsData.title = description;
        }
        super.onShareClicked(anchor);
        dialogShowing = true;
    }

    /**
     * Reads the "main.html" asset into mainHtml as the page template. A single read into a
     * 10240-char buffer is used, and in night mode the template's light background color is
     * replaced with the dark one.
     */
    private void loadMainHtml() {
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(getResources().getAssets().open("main.html"));
            char[] buffer = new char[10240];
            int length = in.read(buffer);
            in.close();
            mainHtml = String.copyValueOf(buffer, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // On an out-of-memory error mainHtml stays null and the null check below skips the
            // recolor.
            System.gc();
        }

        if(mainHtml != null){
            if (nightMode4) {
                mainHtml = mainHtml.replace("background:#f6f6f6", "background:#272a2f");
            }
        }
    }

    private void dismissFontPopup() {
        if(fontPopup != null) {
            fontPopup.dismiss();
            fontPopup = null;
        }
    }

    /**
     * Registers the receiver for NEWS_FONT_SIZE_CHANGED; onDestroy undoes this through
     * unregisterFontSizeReceiver.
     */
    private void registerFontSizeReceiver() {
        fontSizeReceiver = new NewsRefreshReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NEWS_FONT_SIZE_CHANGED);
        registerReceiver(fontSizeReceiver, intentFilter);
    }

    private void unregisterFontSizeReceiver() {
        // The null check and reset make a second unregister call a no-op.
        if(fontSizeReceiver != null) {
            unregisterReceiver(fontSizeReceiver);
            fontSizeReceiver = null;
        }
    }

    /**
     * Lets callers turn swipe navigation on the switcher on or off; it is ignored before the
     * switcher exists.
     */
    public void setSwipeEnabled(boolean isAllowed) {
        if(newsSwitcher != null){
            newsSwitcher.setSwipeEnabled(isAllowed);
        }
    }

    public void onClearUrl(View v) {
        newsPageController.clearText();
    }

    public void hideCommentBar(){
    	newsPageController.hide();
    }
    
    /**
     * Called by the page's script when the shared link of this page is to carry the session id.
     */
    public void enableShareWithSid() {
        shareWithSid = true;
    }

    /**
     * Push type from the opening intent, or null when none was given.
     */
    public String getPushType() {
        return pushType;
    }

    /**
     * Clears the stored last push when its record id is the document now on screen; an empty docId
     * skips the check.
     */
    private void stopServiceIfSameNews() {
        if (TextUtils.isEmpty(docId)) {
            return ;
        }
        PushMessage msg = HipuService.loadLastPush();
        if (msg != null && docId.equals(msg.recordId)) {
            HipuService.clearLastPush();
        }
    }
}
