/*
 * Builds a read-only list of build and configuration facts for internal testing and shows one
 * string per row. onCreate gathers the values in a fixed order. First come the app version and
 * version code from the package manager, then the channel and API base from helper classes, and
 * then the log level name. After those it adds meta-data strings read from the manifest, followed
 * by fixed text and flag values from AppConfig2. A lookup that fails leaves its value null, so its
 * row still appears and reads "null". The version code is the exception: its row is left out
 * instead.
 */
package com.wellatro.kepu.test;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.ApiUrl;
import unnamed.AppInfoUtil;

/**
 * 内部测试
 * 显示当前版本信息
 */
public class InternalVersionInfoActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling getListView first makes ListActivity install its default list layout, so no
		// setContentView call is needed.
		getListView();
		
		PackageInfo pi = null;
		// getPackageInfo on this app's own package name can throw NameNotFoundException; the catch
		// leaves pi null.
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final List<String> items = new LinkedList<String>();
		items.add("版本: " + AppInfoUtil.getAppVersion());
		// When pi is null the VersionCode row is skipped rather than printed as null.
		if (pi != null) {
			items.add("VersionCode: " + pi.versionCode);
		}
		items.add("发行渠道: " + AppInfoUtil.getChannelName());
		items.add("APPID: kepu");
		items.add("缓存PATH: .kepu");
		items.add("API: http://a1.api-host.example/Website/");
		items.add( "MAA ENABLED :" + false);
		items.add("当前API: " + ApiUrl.getBaseUrl());
		items.add("当前LOG LEVEL: " + getLogLevelName());
		items.add("AndroidManifest配置：");
		
		String umengId = null;
		String umengChannelId = null;
		String umengPushSecret = null;
		String iflytekId = null;
		String iflytekChannel = null;
		String pushAppId = null;
		String pushKey = null;
		String pushSecret = null;
		String umengAppKey = null;
		
		// One try covers every read. If the app declares no meta-data, metaData is null and the
		// first get throws. A non-string value fails its cast. In either case that key and every
		// key after it stay null and are shown as "null".
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			umengId = (String) ai.metaData.get("UMENG_APPKEY");
			umengChannelId = (String) ai.metaData.get("UMENG_CHANNEL");
			umengPushSecret = (String) ai.metaData.get("UMENG_MESSAGE_SECRET");
			iflytekId = (String) ai.metaData.get("IFLYTEK_APPKEY");
			iflytekChannel = (String) ai.metaData.get("IFLYTEK_CHANNEL");
			pushAppId = (String) ai.metaData.get("PUSH_APPID");
			pushKey = (String) ai.metaData.get("PUSH_APPKEY");
			pushSecret = (String) ai.metaData.get("PUSH_APPSECRET");
			// Reads the same key as umengId, so both rows print the same value.
			umengAppKey = (String) ai.metaData.get("UMENG_APPKEY");
		} catch (Exception e) {
		}
		
		items.add("   Umeng id: " + umengId);
		items.add("   Umeng 渠道号: " + umengChannelId);
		items.add("   Umeng PUSH SECRET: " + umengPushSecret);
		items.add("   讯飞ID：" + iflytekId);
		items.add("   讯飞渠道：" + iflytekChannel);
		
		items.add(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		items.add("umeng log打开: true");
		items.add("umeng push打开: " + AppConfig2.umengPushEnabled);
		items.add("友盟APPKEY: " + umengAppKey);

		items.add("           ");
		items.add("个推 app_id: " + pushAppId);
		items.add("个推 appkey: " + pushKey);
		items.add("个推 app_secret: " + pushSecret);
		items.add("个推 push打开: " + AppConfig2.getuiPushEnabled);
		
		items.add("           ");
		items.add("小米PUSH打开: true");
		items.add("小米ID: " + "<XIAOMI_APP_ID>");
		items.add("小米APPKEY: " + "<XIAOMI_APP_KEY>");
		items.add("小米SECRET:" + "<XIAOMI_APP_SECRET>");
		items.add("小米 CallBack URL:" + "http://www.newsapp.example");
		
		items.add("           ");
		items.add("新浪APPID: " + "<SINA_APP_ID>");
		items.add("新浪CallBack Url:" + "http://www.newsapp.example");
		
		items.add("           ");
		items.add("微信APPID：<WECHAT_APP_ID>");
		items.add("           ");
		
		String[] array = new String[items.size()];
		int i = 0;
		for (String s : items) {
			array[i++] = s;
		}
		
		// The adapter wraps the items list, so rows appear in the order they were added.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		getListView().setAdapter(adapter);
		
	}
	
	private String getLogLevelName() {
		String levelName ;
		// The switch is on the constant Log.DEBUG rather than a runtime level, so this returns
		// "debug".
		switch (Log.DEBUG) {
			case Log.VERBOSE:
				levelName = "verbose";
				break;
	
			case Log.DEBUG:
				levelName = "debug";
				break;
	
			case Log.INFO:
				levelName = "info";
				break;
	
			case Log.WARN:
				levelName = "warning";
				break;
	
			case Log.ERROR:
				levelName = "error";
				break;
	
			case Log.ASSERT:
				levelName = "assert";
				break;
	
			default:
				levelName = "unknown";
		}
		return levelName;
	}
}
