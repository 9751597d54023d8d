/*
 * Presents a test menu whose labels come from a static, insertion-ordered map of label to action
 * token. The static block runs once, when the class is initialised. It picks each toggle's label
 * from the log level, the API base URL and the BucketManager state at that moment. onCreate copies
 * the labels into itemNames in map order, so list position i matches itemNames[i]. Clicks go to
 * MainMenuItemClickListener, which receives this activity.
 */
package com.wellatro.kepu.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BucketManager;
import unnamed.Logger2;
import unnamed.ApiUrl;
import unnamed.MainMenuItemClickListener;

/**
 * 测试菜单
 */
public class MainTestActivity extends ListActivity {
	/**
	 * Static, so all instances share one map; getItems hands out this same mutable map.
	 */
	private static Map<String, String> items = new LinkedHashMap<String, String>();
	private String[] itemNames;
	
	static {
		items.put("Internal Version Info", "InternalVersionInfoActivity");
		items.put("Test Screen Resolution", "TestScreenActivity");
		items.put("Sign Out", "com.wellatro.kepu.ui.settings.LoginActivity");
		
		// 切换日志级别
		if (Logger2.getLogLevel() == Log.VERBOSE)
			items.put("Log Level VERBOSE (switch to DEBUG)", "log");
		else
			items.put("Log Level DEBUG (switch to VERBOSE)", "log");

		// 切换API
		if (ApiUrl.getBaseUrl().startsWith("http://a3.api.example")) {
			items.put("a3 (click to switch a1)", "api");
		} else {
			items.put("a1 (click to swith a3)", "api");
		}
		
		if (BucketManager.getInstance().isEnabled()) {
			items.put("maa enabled (click to disable)", "maa");
		} else {
			items.put("maa disabled (click to enbale)", "maa");
		}
	}
	
	public static Map<String, String> getItems() {
		return items;
	}
	
	public static String[] getItemNames(MainTestActivity context) {
		return context.itemNames;
	}
	
	/**
	 * Created during construction, before onCreate fills itemNames.
	 */
	AdapterView.OnItemClickListener itemClickListener = new MainMenuItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemNames = new String[items.size()];
		items.keySet().toArray(itemNames);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, itemNames);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(itemClickListener);
	}

}
