/*
 * Holds one process-wide instance that keeps user settings, device and network facts,
 * message-center flags and search history, and on start loads stored preferences, measures the
 * display, loads the user session and then starts receivers, alarms and push registration.
 * onCreate loads preferences and the session before initServices, so alarm and push setup see the
 * stored offline, push and account values. Re-login, pending-operation replay, token binding and
 * the open-app log all send request objects that share the one apiCallback listener. Alarms target
 * HipuService, OfflineDownloadService or HipuReceiver, and the HipuService ones carry a
 * service_type extra. Device identifiers and derived values are read lazily and cached for the
 * life of the process.
 */
package com.wellatro.kepu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.shuzilm.core.Main;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.kepu.ui.offline.OfflineDownloadService;
import com.wellatro.kepu.util.DebugReportService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppDataStore;
import unnamed.NotificationClickHandler;
import unnamed.PushMessageHandler;
import unnamed.LogReporter;
import unnamed.ActionTracker;
import unnamed.AppInfoUtil;
import unnamed.TaskListener;
import unnamed.HashUtils;
import unnamed.BucketManager;
import unnamed.DataSyncHelper;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.SettingsPrefs;
import unnamed.StoragePaths;
import unnamed.TimeUtils;
import unnamed.CompatUtil;
import unnamed.ConnectivityReceiver;
import unnamed.TaskListenerImpl;
import unnamed.ActivityLifecycleTracker;
import unnamed.LogSink;
import unnamed.StartupRunnable;
import unnamed.HipuReceiver;
import unnamed.AppConfig2;
import unnamed.ApiUrl;
import unnamed.LoginRequest;
import unnamed.LoginOtherAccountRequest;
import unnamed.OpenAppLogRequest;
import unnamed.PendingOperationRequest;
import unnamed.XiaomiTokenBindRequest;
import unnamed.UserSession;
import unnamed.User;
import unnamed.PendingOperation;

public class HipuApplication extends Application {
	
	private static final String TAG = HipuApplication.class.getSimpleName();
	
	/**
	 * Set by the constructor, so getInstance returns null only before the framework has built the
	 * Application.
	 */
	private static HipuApplication instance;

	// custom page stack
    private Stack<String> pageStack = new Stack<String>();

	public HipuApplication() {
		super();
		instance = this;
	}
	
	public static HipuApplication getInstance() {
		return instance;
	}
	
	public int pendingAdCount = 0;
	public int pendingSyncCount = 0;
	public boolean nightMode = false;
	/**
	 * Index into the sizes in getFontSizeValue: 0 to 3 give 15, 17, 19 and 21, and the default 1
	 * gives 17.
	 */
	public int fontSize = 1;
	public boolean swipeBackTip = false;
	public boolean enableInternalReport = false;
	public boolean enableTestUi = false;
	public boolean enablePush = true;
	public boolean tipListFeedback = false;
	public boolean enableSwipeDoc = true;
	public boolean debugFlag = false;
	public int loadingImage = 1;
	/**
	 * Filled lazily by getDeviceIdentifier; volatile makes a write from one thread visible to
	 * readers on others.
	 */
	public volatile String deviceId = null;
	public boolean offlineWithImage = false;
	public boolean offlineAutoDownload = false;
	/**
	 * Parsed as hour and minute by scheduleOfflineDownload, so "7:30" becomes 7 and 30.
	 */
	public String offlineStartTime = "7:30";
	public boolean mutePushSound = false;
	public float fontScale = 0.5f;
	public int userId = -1;
	public boolean stateFlag = false;
	public boolean modeFlag = false;
	public boolean optionFlag = false;
	public String networkOperator = "unknown";
	public String cachedValue = null;
	public boolean reloadContentPending = false;
	public Boolean networkConnectionWarning = false;
	public String clientInfo = null;
	public int counter = 0;
	/**
	 * Newest entry first, because addToHistory inserts at the head.
	 */
	public LinkedList<String> searchHistory = new LinkedList<String>();
	/**
	 * Filled in place by loadDisplayMetrics and handed out as this same object by
	 * getDisplayMetrics.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();

	private boolean networkConnected = true;
	private int networkType = 0;
	private int retryLimit = 10;
	/**
	 * -1 means not yet computed; getStatusBarHeight replaces it on its first call.
	 */
	private int statusBarHeightCache = -1;
	public boolean cacheEnabled = true;
	public boolean splashShown = false;
	public boolean guestCreated = false;
	public boolean alarmScheduled = false;
	public boolean pushPaused = false;
	public boolean lowMemoryMode = false;
	// message center: unread state, loads done in this process, fragments on screen
	public boolean hasUnreadMessage = false;
	public boolean hasUnreadNotification = false;
	public boolean messagesLoaded = false;
	public boolean noticeLoaded = false;
	public boolean messageListVisible = false;
	public boolean noticeFragmentVisible = false;
	public boolean accountChanged = false;
	public boolean channelsChanged = false;
	public boolean nightModeSwitched = false;
	public boolean slowNetwork = false;
	// 0 while a splash check is scheduled, 1 once it ran
	public int splashServiceState = -1;
	public boolean flagT = false;
	public int screenWidth = -1;
	public int screenHeight = -1;
	
	public volatile int pushRequestId = -1;

	// broadcast
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(HipuApplication.this);
	private boolean pendingFlag = false;
	private boolean pushDisabled = false;
	
	private long sessionTime = 0;
	/**
	 * Baseline for getElapsedMillis, first set in onCreate and reset on each getElapsedMillis
	 * call.
	 */
	private long startTime = 0;
	private long lastTimestamp = 0;
	private long elapsedDelta = 0;
	private String androidId = null;
	private String macAddress = null;
	private String imei = null;
	private String imeiHash = null;
	private String macAddressHash = null;

	/**
	 * Read and written only while holding this object's monitor, in loginByStoredAccount and
	 * loginFinished.
	 */
	private boolean loginInProgress = false;
	/**
	 * Set by the first call to executePendingOperations that passes its gate, after which later
	 * calls return early.
	 */
	private boolean pendingOperationRunning = false;
	
	// start HipuService to create an account
	public static void startCreateAccountService(Context context) {
		// The extras service_type 40 and create_now true are what the started HipuService
		// receives; any Context can be passed because only startService is used.
		Logger2.info(TAG, "start service to create account");
		Intent accountIntent = new Intent(context, HipuService.class);
		accountIntent.putExtra("service_type", 40);
		accountIntent.putExtra("create_now", true);
		context.startService(accountIntent);
	}
	
	/**
	 * Order matters: preferences and the user session are loaded before initServices, because
	 * scheduleOfflineDownload reads offlineAutoDownload, setupPush reads enablePush, and
	 * scheduleRepeatingSync and bindXiaomiPushToken read the account's userId.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onCreate() {
		Logger2.info(TAG,"HipuApplication onCreate");
		super.onCreate();
		networkConnectionWarning = SettingsPrefs.getBooleanOrDefault("Network_Connection_Warning", false);
		BucketManager.getInstance().init();
		loadPreferences();
		StoragePaths.initDirs();
		// A snapshot taken at start; later calls to refreshNetworkState and setNetworkType replace
		// these values.
		networkConnected = NetworkUtil.isNetworkAvailable();
		networkType = NetworkUtil.getNetworkType();
        loadDisplayMetrics();
        initScreenSize();
  	    // Must run before initServices, whose alarm and token steps read the loaded account.
  	    UserSession.getInstance().load();
		
		startTime = new Date().getTime();
		// registerActivityLifecycleCallbacks exists only from API 14, so older devices run without
		// the lifecycle tracker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		  registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
		initServices();

		Logger.setLogger(this, new LogSink(this));
		MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", AppInfoUtil.getChannelName());
		MiStatInterface.setUploadPolicy(2, 10);
		Logger2.log("Xiaomi", "device Id:" + MiStatInterface.getDeviceID(this));

        Main.go(getApplicationContext(), AppInfoUtil.getChannelName(), null);
	}
	
	/**
	 * Public and repeatable: each call re-arms its alarms, and an alarm set with a matching
	 * PendingIntent replaces the earlier one rather than adding a second.
	 */
	public void initServices(){
		registerConnectivityReceiver();
		scheduleRepeatingSync();
		bindXiaomiPushToken();
		scheduleOfflineDownload();
		updateNetworkOperator();
		DebugReportService.initLogcatToFile(); // record log
		setupPush();
	}
	
	/**
	 * Defaults here match the field defaults except offlineWithImage, whose stored default is true
	 * while the field starts false.
	 */
	private void loadPreferences() {
		nightMode = SettingsPrefs.getBooleanOrDefault("nightMode", false);
		swipeBackTip = SettingsPrefs.getBooleanOrDefault("tip_swipeback", false);
		fontSize = SettingsPrefs.getIntOrDefault("font_size", 1);
		enableInternalReport = SettingsPrefs.getBooleanOrDefault("enableInternalReport", false);
		enableTestUi = SettingsPrefs.getBooleanOrDefault("enableTestUI", false);
		offlineWithImage = SettingsPrefs.getBooleanOrDefault("offline_with_image2", true);
		offlineAutoDownload = SettingsPrefs.getBooleanOrDefault("offline_auto_download", false);
		offlineStartTime = SettingsPrefs.getString("offline_start_time");
		// A missing or empty stored time falls back to "7:30", so scheduleOfflineDownload always
		// has a time to parse.
		if (TextUtils.isEmpty(offlineStartTime))
			offlineStartTime = "7:30";
		enablePush = SettingsPrefs.getBooleanOrDefault("enable_push", true);
		loadingImage = SettingsPrefs.getIntOrDefault("loading_image", 1);
		tipListFeedback = SettingsPrefs.getBooleanOrDefault("tip_list_feedback", false);
		mutePushSound = SettingsPrefs.getBooleanOrDefault("mute_push_sound", false);
		enableSwipeDoc = SettingsPrefs.getBooleanOrDefault("enable_swipe_doc", true);
		lowMemoryMode = false;
	}
	
	/**
	 * Below API 14 it returns the time since the last baseline and moves the baseline to now:
	 * started at 1000 ms and called at 6000 ms, it returns 5000 and the next baseline is 6000.
	 * From API 14 it returns the stored elapsedDelta, zeroes it and moves the baseline.
	 */
	public long getElapsedMillis() {
		Date d0 = new Date();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			elapsedDelta = d0.getTime() - startTime;
			long s = elapsedDelta;
			startTime = d0.getTime();
			return s;
		} else {
			long s = elapsedDelta;
			elapsedDelta = 0;
			startTime = d0.getTime();
			return s;
		}
	}
	
	public long getStartTime() {
		return startTime;
	}

	private void loadDisplayMetrics() {
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		Logger2.debug(TAG, "-- display density=" + displayMetrics.scaledDensity);
	}
	
	/**
	 * Returns the field itself, so a caller that changes it changes what every later reader sees.
	 */
	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
	
	public boolean isDebugMode() {
		return false;
	}
	
	/**
	 * Android calls onTerminate only in emulated process environments, so on a device this cleanup
	 * does not run from here.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		User account = UserSession.getInstance().getAccount();
		// The account is saved first, before the receiver, push and databases are closed.
		account.saveToPrefs();

		// Pairs with registerConnectivityReceiver called from initServices.
		unregisterReceiver(connectivityReceiver);
		unregisterPushService();
		AppDataStore.closeDatabases();
		
		if (ActivityLifecycleTracker.isAppForeground())
			ActionTracker.trackAction(getApplicationContext(), "app_terminate");
	}

	public boolean isNetworkConnected() {
		return networkConnected;
	}
	
	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	
	/**
	 * A null operator becomes "Unknown"; an empty name from the telephony service passes through
	 * as empty.
	 */
	public String getNetworkOperator() {
		return networkOperator != null ? networkOperator : "Unknown";
	}
	
	/**
	 * Called once from initServices, so the value is a snapshot: "WIFI" on Wi-Fi, otherwise the
	 * carrier name.
	 */
	private void updateNetworkOperator() {
		int nt = NetworkUtil.getNetworkType();
		if (nt == ConnectivityManager.TYPE_WIFI) {
			networkOperator = "WIFI";
		} else {
			TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			if (tm != null) {
				networkOperator = tm.getNetworkOperatorName(); 
			} else {
				networkOperator = "Unknown";
			}
		}
	}
	
	// log in again with the stored account, or ask the UI to log in again
    public void loginByStoredAccount(){
        // The check and the set happen under one lock, so only one caller proceeds. The flag is
        // cleared when the started login finishes, or at once when none starts.
        synchronized (this){
            if( loginInProgress )
                return;
            loginInProgress = true;
        }
        // Types 0 and 1 need a username: with credits the name and credits are sent; without
        // credits only names starting "HG_" or "hg_" log in, passing the name for both hashed
        // fields, and any other name starts nothing and sends no broadcast. Type 2 needs a
        // third-party uid and token, else the UI is asked to log in again, as for any other type.
        final User ur = UserSession.getInstance().getAccount();
        boolean started = false;
    	if(ur.accountType == 0 || ur.accountType == 1 ) {
    		if (ur.username != null ) {
    			if( ur.credits != null) {
    				Logger2.debug(TAG, "Login with name & credits");
    	    		LoginRequest r = new LoginRequest(apiCallback);
    	    		r.setCredentials(ur.username, ur.credits);
    	    		r.tryStart();
    	    		started = true;
    			} else if( ur.username.startsWith("HG_") || ur.username.startsWith( "hg_")){
    				Logger2.debug(TAG, "Login with hide account");
    				LoginRequest r = new LoginRequest(apiCallback);
    				r.setHashedCredentials( ur.username, ur.username );
    				r.tryStart();
    				started = true;
    			}
    		}
    	} else if(ur.accountType == 2){
    		if( !TextUtils.isEmpty(ur.thirdPartyUid) && !TextUtils.isEmpty(ur.token) ) {
    	        // 30*24*3600 is 2,592,000 seconds; it is replaced only when thirdPartyExpire
    	        // parses as a long, and a null or non-numeric value throws into the empty catch
    	        // and keeps the default.
    	        long expire = 30*24*3600;//30 day default
    	        try{
    	            expire = Long.valueOf(ur.thirdPartyExpire);
    	        }catch(Exception ex){
    
    	        }
    			LoginOtherAccountRequest rq = new LoginOtherAccountRequest(apiCallback);
    			rq.setLoginParams(ur.thirdPartyUid, ur.token, expire, ur.thirdPartyType, false, ur.thirdPartyExtra);
    			rq.tryStart();
    			started = true;
    			
    		}else{
    	        sendLoginAgainBroadcast();
    		}
    	}else{
            sendLoginAgainBroadcast();
    	}
        // Without this, a call that started no request would leave loginInProgress true and every
        // later call would return at once.
        if (!started) {
            loginFinished();
        }
    }

    /**
     * Synchronized on the same monitor as the check in loginByStoredAccount, so the next caller
     * sees the cleared flag.
     */
    public synchronized void loginFinished() {
        loginInProgress = false;
    }
    
    private void sendLoginAgainBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.wellatro.kepu.show_in_top_ui");
        intent.putExtra("action_type", "login_again");
        // Side effect: copies the current account's userId into the public userId field before the
        // broadcast is sent.
        userId = UserSession.getInstance().getAccount().userId;
        final Context context = getApplicationContext();
        context.sendBroadcast(intent);
    }
	
	public boolean isPushDisabled() {
		return pushDisabled;
	}

	/**
	 * Turning push off also unregisters the MiPush client; turning it back on only clears the
	 * flag, and resumePushService is what registers again.
	 */
	public void setPushDisabled(boolean pushDisabled) {
		this.pushDisabled = pushDisabled;
		if (pushDisabled) {
			unregisterPushService();
		}
	}
	
	public void initUserData() {
		LogReporter.flush();
	}
	
	/**
	 * An empty cached value triggers another read, whereas getMacAddress and getImei re-read only
	 * while their cache is null.
	 */
	public String getAndroidId() {
		if (TextUtils.isEmpty(androidId)) {
			androidId = DataSyncHelper.readAndroidId();
		}
		return androidId;
	}
	
	/**
	 * Push topics are registered only for an account with userId above 0, while the sync alarm is
	 * set for everyone.
	 */
	public void scheduleRepeatingSync() {
		if (UserSession.getInstance().getAccount().userId > 0) {
			registerPushTopics();
		}

		// 10*60*60*1000 is 36,000,000 ms, so the first run is ten hours from now on the
		// elapsed-realtime clock and repeats every ten hours, waking the device.
		final int MSECS = 10 * 60 * 60 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent2 = new Intent(this, HipuService.class);
		intent2.putExtra("service_type", 80);
		PendingIntent pi2 = PendingIntent.getService(this, 0, intent2, 0);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + MSECS,
				MSECS, pi2);
	}
	
	public String getMacAddress() {
		if (macAddress == null) {
			macAddress = DataSyncHelper.readMacAddress();
		}
		return macAddress;
	}
	
	/**
	 * The MD5 of the MAC address, computed once and cached; the raw value comes from
	 * getMacAddress.
	 */
	public String getMacAddressHash() {
		if (macAddressHash == null) {
			macAddressHash = HashUtils.md5(getMacAddress());
		}
		return macAddressHash;
	}

	public String getImei() {
		if (imei == null) {
			imei = DataSyncHelper.readImei();
		}
		return imei;
	}
	
	/**
	 * True only while the API base URL equals the built-in default address.
	 */
	public boolean isDefaultServerUrl() {
		return "http://a3.api.example/Website/".equals(ApiUrl.getBaseUrl());
	}
	
	public String getImeiHash() {
		if (imeiHash == null) {
			imeiHash = HashUtils.md5(getImei());
		}
		return imeiHash;
	}

	/**
	 * Built once and cached, so later changes to screen size or networkOperator are not reflected;
	 * the result has the shape {"clientInfo":{"deviceInfo":{...},"userInfo":{...}}}. After a
	 * JSONException clientInfo stays null and the next call tries again.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public String getClientInfoJson() {
		if (clientInfo == null) {
			try {
				JSONObject clientInfoJo = new JSONObject();
				JSONObject jo = new JSONObject();
				JSONObject jo2 = new JSONObject();
				// device info
				jo2.put("model", Build.MODEL);
				jo2.put("device", Build.DEVICE);
				jo2.put("androidVersion", Build.VERSION.RELEASE);
				jo2.put("screenWidth", screenWidth);
				jo2.put("screenHeight", screenHeight);
				jo.put("deviceInfo", jo2);
				// user info
				jo2 = new JSONObject();
				// The IMEI goes out as its MD5 hash, while the MAC on the next line is sent
				// unhashed.
				jo2.put("imei", getImeiHash());
				jo2.put("mac", getMacAddress());
				jo2.put("language", Locale.getDefault().getLanguage());
				jo2.put("country", Locale.getDefault().getCountry());
				jo2.put("serviceProvider", this.networkOperator);
				jo.put("userInfo", jo2);
				clientInfoJo.put("clientInfo", jo);
				clientInfo = clientInfoJo.toString();
			} catch (JSONException e) {
				Logger2.log(TAG, "Generate client info error. Error:" + e.getLocalizedMessage());
			}
		}
		return clientInfo;
	}
	
	private void initScreenSize() {
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getSize exists from API 13; older devices use the deprecated getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getHeight();
			screenHeight = display.getWidth();
		}
	}

	/**
	 * Removes only the first entry ending with the query, so with history ["news", "good news"]
	 * the query "news" removes index 0. Returning right after the remove keeps the for-each
	 * iterator from being advanced over a changed list, which would throw
	 * ConcurrentModificationException. An empty query does nothing.
	 */
	public void removeFromHistory(String query) {
		if(!TextUtils.isEmpty(query)) {
			int i =0;
			for(String s : searchHistory) {
				if(!TextUtils.isEmpty(s) && s.endsWith(query)) {
					searchHistory.remove(i);
					return;
				}
				i++;
			}
		}
	}
	
	/**
	 * Uses exact equality, unlike the suffix match in removeFromHistory; a null or empty query
	 * never matches because empty entries are skipped.
	 */
	public boolean containsHistory(String query) {
		for(String s : searchHistory) {
			if(!TextUtils.isEmpty(s) && s.equals(query)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Inserts at the head with no duplicate check and no size limit; containsHistory lets callers
	 * check first.
	 */
	public void addToHistory(String query) {
		searchHistory.add(0, query);
	}
	
	/**
	 * Posting to a main-looper Handler runs r later on the UI thread, even when called from the UI
	 * thread.
	 */
	public void postToMainThread(Runnable r) {
		Handler mainH = new Handler(getMainLooper());
		if (mainH != null) mainH.post(r);
	}
	
	
	/**
	 * Runs only when push is enabled and in the main process. A stored value such as
	 * {"topics":["a","b"]} leads to subscribeTopics(["a","b"]); unparsable JSON is swallowed after
	 * registration has already happened.
	 */
	public void registerPushTopics() {
		if (getInstance().enablePush && isMainProcess()) {
			String appId = "YOUR_MI_APP_ID";
			String appKey = "YOUR_MI_APP_KEY";
			MiPushClient.registerPush(this, appId, appKey);
			// subscribe topics
			String topicJson = SettingsPrefs.getString("push_topic_list");
			if (topicJson != null) {
				try {
					JSONArray topics = new JSONObject(topicJson).optJSONArray("topics"); 
					if(topics != null) {
						String[] topicList = new String[topics.length()];
						for(int i=0; i<topics.length(); i++) {
							topicList[i] = topics.optString(i);
						}
						subscribeTopics(topicList);
					}
				} catch (Exception e) {
					
				}
				
			}
		}
	}
		
	/**
	 * The MiPush client is always paused; the other two push services are turned off only when
	 * their AppConfig2 switch is on.
	 */
	public void pausePushService() {
            MiPushClient.pausePush(this, null);
		if (AppConfig2.umengEnabled) {
			PushAgent mPushAgent = PushAgent.getInstance(getBaseContext());
			mPushAgent.disable();
		}
		if (AppConfig2.getuiEnabled) {
			PushManager.getInstance().turnOffPush(this);
		}
	}

	/**
	 * After resuming, the MiPush client is registered again before the other two services are
	 * switched back on.
	 */
	public void resumePushService() {
            MiPushClient.resumePush(this, null);
            String appId = "YOUR_MI_APP_ID";
            String appKey = "YOUR_MI_APP_KEY";
            MiPushClient.registerPush(this, appId, appKey);
		if (AppConfig2.umengEnabled) {
			PushAgent mPushAgent = PushAgent.getInstance(getBaseContext());
			mPushAgent.enable();
		}
		if (AppConfig2.getuiEnabled) {
			PushManager.getInstance().turnOnPush(this);
		}
	}
	
	/**
	 * A null or empty list returns without touching any subscription. Otherwise current topics
	 * missing from the list are dropped and every listed topic is subscribed: current {a, c} with
	 * list [a, b] unsubscribes c and subscribes a and b.
	 */
	public void subscribeTopics(String[] topicList) {
		if (topicList == null || topicList.length < 1) return;
		
		//step1: unsubscribe invalid topics;
		List<String> currentTopics = MiPushClient.getAllTopic(this);
		if (currentTopics != null && currentTopics.size() > 0) {
			for (String ct : currentTopics) {
				boolean valid = false;
				for (String ms : topicList) {
					if (TextUtils.equals(ct, ms)) {
						valid = true;
						break;
					}
				}
				if (!valid) {
					MiPushClient.unsubscribe(this, ct, null);
				}
			}
		}
		//step2: subscribe valid topics;
		for (String s : topicList) {
			MiPushClient.subscribe(this, s, null);
		}
	}
	
	/**
	 * Paired with registerPush in registerPushTopics and resumePushService.
	 */
	private void unregisterPushService() {
		MiPushClient.unregisterPush(getApplicationContext()); // use to stop server push message
	}
		
	// schedule auto off-line download
	private void scheduleOfflineDownload() {
		// Returns when auto download is off; otherwise the existing alarm is cancelled before a
		// new one is set.
		if (!offlineAutoDownload) return;
		Intent intent = new Intent(this, OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		// This local shadows the startTime field used by getElapsedMillis.
		String startTime = offlineStartTime;
		if (TextUtils.isEmpty(startTime)) {
			startTime = "7:30";
		}
		int hour = TimeUtils.getLeadingNumber(startTime);
		int minute = TimeUtils.getTrailingNumber(startTime);
		Calendar calendar = Calendar.getInstance();
		int currHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currMinute = calendar.get(Calendar.MINUTE);
		int delta;
		// Picks today's run if the target time is now or later, else tomorrow's. At 9:10 with
		// target 7:30, delta is 24+7-9 = 22 and msecs is (1320+30-10)*60000 = 80,400,000, that is
		// 22 h 20 min; at 7:10 it is 20 minutes, and at exactly 7:30 it is 0.
		if (hour > currHour || (hour == currHour && minute >= currMinute)) {
			delta = hour - currHour;
		} else {
			delta = 24 + hour - currHour;
		}
		int msecs = (60*delta + minute - currMinute)*60*1000;
		// Repeats every 86,400,000 ms of elapsed time, so a change to the wall clock does not move
		// later runs.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + msecs, 
				24*3600*1000, pi);
	}	
	
	public void refreshNetworkState() {
		networkConnected = NetworkUtil.isNetworkAvailable();
	}
	
	/**
	 * Listens for CONNECTIVITY_ACTION; unregistered in onTerminate.
	 */
	public void registerConnectivityReceiver() {
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}
	
	public void runSyncTask() {
		OpenAppLogRequest r = new OpenAppLogRequest(apiCallback);
		r.tryStart();
	}
	
	
	/**
	 * One listener shared by every request created in this class; the field initializer passes
	 * this Application to it.
	 */
	TaskListener apiCallback = new TaskListenerImpl(this);
    boolean lowEndDevice = false;
    boolean lowEndChecked = false;
	/**
	 * Set by updateScaledDensityRatio.
	 */
	private float scaledDensityRatio = 1.0f;
	
	/**
	 * Requires a userId of 0 or more. The analytics event is marked done whether or not a bind
	 * request was sent, including when push is disabled.
	 */
	public void bindXiaomiPushToken() {
		final User userAccount = UserSession.getInstance().getAccount();
		if (userAccount != null && userAccount.userId >= 0) {
			Logger2.debug("****", "user id=" + userAccount.userId);
			if (Analytics.isEnabled(AnalyticsEvent.BIND_XIAOMI_PUSH_TOKEN, true)) {
				if (HipuApplication.getInstance().enablePush) {
					XiaomiTokenBindRequest xiaomiTokenBindRequest = new XiaomiTokenBindRequest(apiCallback);
					xiaomiTokenBindRequest.tryStart();
				}
				Analytics.markEventDone(AnalyticsEvent.BIND_XIAOMI_PUSH_TOKEN);
			}
		}
	}
	
	public void postStartupCallback() {
		postToMainThread(new StartupRunnable(this));
	}
	
	public void executePendingOperations() {
		// Returns when the analytics gate is closed or a run has already begun in this process.
		if (!Analytics.isEnabled(AnalyticsEvent.EXECUTE_PENDING_OPERATION, true) || pendingOperationRunning)
			return;
		pendingOperationRunning = true;
		Analytics.markEventDone(AnalyticsEvent.EXECUTE_PENDING_OPERATION);
		ArrayList<PendingOperation> opList = AppDataStore.loadPendingOperations();
		// An empty or missing list returns here with pendingOperationRunning still set.
		if (opList == null || opList.size() < 1) return;
		for (PendingOperation op : opList) {
			new PendingOperationRequest(op, apiCallback).tryStart();
		}
	}
	
	public void schedulePackageCheck(long downloadId, long delay) {
		Logger2.debug(TAG, "Enter schedulePackageCheck.");
		setPackageCheckAlarm(downloadId, delay);
	}
	
	/**
	 * The action "AD" and request code 0 identify the PendingIntent, and FLAG_UPDATE_CURRENT swaps
	 * in the new download_id, so a newer call replaces the earlier alarm and only the latest id is
	 * checked.
	 */
	private void setPackageCheckAlarm(long downloadId, long delay) {
		Intent intent = new Intent(this, HipuService.class);
		intent.setAction("AD");
		intent.putExtra("service_type", 60);
		intent.putExtra("download_id", downloadId);
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay , pi);		
	}
	
	/**
	 * A one-shot broadcast to HipuReceiver five minutes (300,000 ms) from now; calling again
	 * replaces the pending alarm.
	 */
	public void scheduleOfflineLogAlarm() {
		Logger2.debug(TAG, "//// schedule a offline log alarm");
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent it = new Intent(this, HipuReceiver.class);
		it.setAction("com.wellatro.kepu.sendOfflineLog");
		PendingIntent pi3 = PendingIntent.getBroadcast(this, 0, it, 0);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000, pi3);
	}
	
	/**
	 * Order: the log alarm is set, buffered logs are flushed, then the startup runnable is queued
	 * on the main thread.
	 */
	public void scheduleAllAlarms() {
		scheduleOfflineLogAlarm();
		LogReporter.flush();
		postStartupCallback();
	}
	
	/**
	 * Matches this pid against a running process named exactly like the package, so a secondary
	 * process such as "pkg:push" returns false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks up the internal status_bar_height dimension by reflection and converts it to pixels;
	 * the finally stores 0 on failure, and 0 is then replaced by 25 times scaledDensity, for
	 * example 75 at 3.0. Later calls return the cached value.
	 */
	public int getStatusBarHeight() {
		int cached = statusBarHeightCache;
		if (cached != -1) {
			return cached;
		}
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			statusBarHeightCache = result;
		}
		try {
			if (result == 0) {
				result = (int) ((getResources().getDisplayMetrics().scaledDensity) * 25);
				statusBarHeightCache = result;
			}
		} catch (Exception e2) {
		}
		return statusBarHeightCache;
	}
	
	/**
	 * Returns false on legacy UI. Otherwise it sets the MIUI extra window flags by reflection,
	 * ORing in the dark-icon flag when asked, and passes the same value as flags and mask. Missing
	 * classes or methods are ignored silently and other reflective errors are printed; either way
	 * no padding is applied.
	 */
	public static boolean applyTranslucentStatusBar(Activity activity, boolean darkIcon) {
		if (CompatUtil.isLegacyUi()) {
			return false;
		}

			boolean success = false;
			Window window = activity.getWindow();

        // MIUI extra window flags for a transparent (and optionally dark) status bar
        Class<?> c = window.getClass();
        try {
            Class clazz =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field =
                    clazz.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            int extraFlagField = field.getInt(clazz);

            if(darkIcon) {
                field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                extraFlagField |= field.getInt(clazz);
            }

            Method extraFlagMethod =
                    c.getMethod("setExtraFlags", int.class, int.class);
            extraFlagMethod.invoke(window, extraFlagField, extraFlagField);

            success = true;
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

		// With a transparent status bar the content would sit under it, so it is padded down by
		// the status bar height.
		if (success) {
			int h = getInstance().getStatusBarHeight();
			View v1 = activity.getWindow().getDecorView();
			View content = v1.findViewById(android.R.id.content);
			content.setPadding(0, h, 0, 0);
		}
		return success;
	}
	
	/**
	 * Handlers are installed only when the AppConfig2 switch and the user's enablePush setting are
	 * both on.
	 */
	public void setupPush() {
		// setup push notification
	    if (AppConfig2.umengEnabled && enablePush) {
	        PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.setDebugMode(false);
			mPushAgent.setMessageHandler(new PushMessageHandler(getMainLooper()));
	        mPushAgent.setNotificationClickHandler(new NotificationClickHandler());
	    }
	}
	
	/**
	 * Decided once per process: true when there are more than 4 cores or cpu0's maximum frequency
	 * is above 1,600,000, which the cpufreq file states in kHz (1.6 GHz).
	 */
	public boolean isLowEndDevice() {
	    if (lowEndChecked) {
	        return lowEndDevice;
	    }
	    lowEndChecked = true;
	    int cores = Runtime.getRuntime().availableProcessors();
	    if (cores > 4) {
	        lowEndDevice = true;
	    }
	    int maxCpuFreq = readMaxCpuFreq();
	    if (maxCpuFreq > 1600000) {
	        lowEndDevice = true;
	    }
	    return lowEndDevice;
	}
	
	/**
	 * Any failure, such as a missing file, an empty read or text that is not a number, returns 0,
	 * which never sets the flag.
	 */
	private int readMaxCpuFreq() {
	    int result = 0;
	    try {
	            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	            BufferedReader br = new BufferedReader(fr);
	            String text = br.readLine();
	            result = Integer.parseInt(text.trim());
	    } catch (Exception e) {}
	    return result;
	}
	
	public String getDeviceIdentifier() {
		if (deviceId == null) {
			deviceId = NetworkUtil.getDeviceIdentifier(getApplicationContext());
		}
		return deviceId;
	}

	/**
	 * Maps fontSize 0 to 3 to 15, 17, 19 and 21; any other value gets 17.
	 */
	public float getFontSizeValue() {
		float n1 = 17.0f;
		switch(getInstance().fontSize) {
		case 0:
			n1 = 15.0f;
			break;
		case 2:
			n1 = 19.0f;
			break;
		case 3:
			n1 = 21.0f;
			break;
		}
		return n1;
	}
	
	/**
	 * True for large and xlarge layouts, since the size bits order small < normal < large <
	 * xlarge.
	 */
	public boolean isLargeScreen() {
		int size = getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public void updateScaledDensityRatio() {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
        // scaledDensity is density times the user's font scale, so this ratio is that scale, for
        // example 3.3 / 3.0 = 1.1.
        scaledDensityRatio = dm.scaledDensity / dm.density;
	}
}
