package com.wellatro.kepu.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.settings.InternalReportActivity;

import unnamed.ActionTracker;
import unnamed.ShareAppAdapter;
import unnamed.ShareHelper;
import unnamed.ShareData;

public class ShareAppPicker extends HipuBaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = ShareAppPicker.class.getSimpleName();

	private GridView mGridView = null;
	private BaseAdapter adapter = null;

	public boolean isLike = false;
	public boolean showLikeButton = false;
	ShareData shareData = null;

	/**
	 * Empty marker entry compared by reference in onItemClick; its check runs before activityInfo
	 * is read, so its empty fields are never used.
	 */
	private ResolveInfo shareMainItem = new ResolveInfo();

	public static ResolveInfo getShareEntry(ShareAppPicker theActivity) {
		return theActivity.shareMainItem;
	}

	/**
	 * Marker entry of the internal report, listed while the internal report mode is on.
	 */
	private ResolveInfo reportItem = new ResolveInfo();

	public static ResolveInfo getReportEntry(ShareAppPicker theActivity) {
		return theActivity.reportItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiSharePicker";
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, since window features must be
		// requested before content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.shareapppicker_dark);
		} else {
			setContentView(R.layout.shareapppicker);
		}
		mGridView = (GridView) findViewById(R.id.mDGridView);
		Intent intent = getIntent();
		shareData = (ShareData) intent.getSerializableExtra("shareData");
		isLike = intent.getBooleanExtra("isLike", false);
		showLikeButton = intent.getBooleanExtra("showLikeButton", false);
		String contentType = intent.getStringExtra("content_type");
		if (TextUtils.isEmpty(contentType)) {
			contentType = "text/*";
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(contentType);
		// Only a fixed text goes into this template for the adapter; the shared content itself is
		// sent later by ShareHelper.shareToApp from shareData.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "share");
		mGridView.setOnItemClickListener(this);
		adapter = new ShareAppAdapter(this, this, shareIntent);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.other_translucent, R.anim.slide_down_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Depends on each grid cell's tag holding its ResolveInfo; the marker comparisons below
		// are by identity, not by equals.
		ResolveInfo info = (ResolveInfo) view.getTag();
		if (reportItem == info) {
			Intent intent = new Intent(ShareAppPicker.this, InternalReportActivity.class);
			intent.putExtra("docid", shareData.docId);
			startActivity(intent);
			finish();
		} else if (shareMainItem == info) {
			// The caller gets RESULT_OK with name set to share; the class given here only labels
			// the returned intent.
			Intent mIntent = new Intent(ShareAppPicker.this, NewsActivity.class);
			mIntent.putExtra("name", "share");
			setResult(Activity.RESULT_OK, mIntent);
			finish();
			overridePendingTransition(R.anim.other_translucent, R.anim.slide_down_out);
		} else if (TextUtils.equals("com.sina.weibo", info.activityInfo.packageName)) {
			Intent intent = new Intent(ShareAppPicker.this, WeiboEditActivity.class);
			intent.putExtra("shareData", shareData);
			startActivity(intent);
			finish();
		} else {
			Intent mIntent = new Intent();
			mIntent.putExtra("activity", info.activityInfo.name);
			mIntent.putExtra("package", info.activityInfo.packageName);
			// If sharing throws, a toast is shown and tracking is skipped, but RESULT_OK is still
			// returned below and the picker still closes.
			try {
				ShareHelper.shareToApp(this, shareData, info.activityInfo.packageName, info.activityInfo.name, null);
				ActionTracker.trackShare(ShareAppPicker.this, shareData.docId, info.activityInfo.packageName);
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(ShareAppPicker.this, R.string.candot, Toast.LENGTH_SHORT).show();
			}
			setResult(Activity.RESULT_OK, mIntent);
			finish();
			overridePendingTransition(R.anim.other_translucent, R.anim.slide_down_out);
		}
	}

	/**
	 * Closes without calling setResult, unlike the item paths that return RESULT_OK.
	 */
	public void onCancel(View view) {
		finish();
		overridePendingTransition(0, R.anim.slide_down_out);
	}

}
