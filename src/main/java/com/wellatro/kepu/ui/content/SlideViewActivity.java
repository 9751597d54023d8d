/*
 * Shows a full-screen, swipeable set of images and lets the user share or save the one on screen.
 * onCreate reads the extras that start or startForResult write. It then picks either a URL adapter
 * fed by imageUrls or a data adapter fed by the session's banner list. It clamps startIndex to
 * pageCount and seeds the pager, the page indicator and UserSession.firstIndex. Share and save
 * both find the current page's cached file by matching child view tags against currentIndex, which
 * is public, as are the fields the adapters and the page-change listener can reach through the
 * activity they are given. Save copies that file into the DCIM folder and asks the media scanner
 * to index it.
 */
package com.wellatro.kepu.ui.content;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.share.ShareAppPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.BaseNewsList;
import unnamed.NewsItem2;
import unnamed.PictureCard;
import unnamed.ReadDocReportRequest;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.SlideViewDataAdapter;
import unnamed.SlideViewPageChangeListener;
import unnamed.SlideViewUrlAdapter;
import unnamed.StoragePaths;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.UserSession;

/**
 * Full-screen pager over either a list of image URLs (from the "news" extra, or scraped from its
 * content) or, when the "dataSource" extra is true, the banner list held in UserSession.
 */
public class SlideViewActivity extends HipuBaseActivity implements View.OnClickListener{

	/**
	 * Raw "url" extra. onSave falls back to it when imageUrls has no entry for the current page.
	 */
	public String url = null;
	NewsItem2 news = null;
	String extraUrl = null;
	public ProgressBar progressBar = null;
	/**
	 * Flipped by onClick; true while controlBar is shown.
	 */
	Boolean controlsVisible = true;
	RelativeLayout controlBar = null;
	public TextView pageIndicator = null;
	TextView titleView = null;
	boolean loading = false;
	boolean sharing = false;
	boolean saved = false;
	
	/**
	 * Page whose cached file share and save look up; onCreate sets it to startIndex.
	 */
	public int currentIndex = 0;
	ViewPager viewPager = null;
	/**
	 * Starts at 1, so the indicator reads "1/1" and the clamp keeps startIndex at 0 when no list
	 * is found.
	 */
	public int pageCount = 1;
	public int startIndex = 0;
	/**
	 * Page URLs for the URL adapter: taken from news.imageUrls, or scraped by parseImageUrls.
	 */
	public List<String> imageUrls = null;
	float touchX = 0.0F;
	float touchY = 0.0F;
	
	private PagerAdapter adapter;
	
	/**
	 * True when launched with the "dataSource" extra; adapter is then a SlideViewDataAdapter,
	 * which getCurrentImageUrl casts to.
	 */
	private boolean fromDataSource;
	
	/**
	 * Shown when the share picker opens and hidden again in onResume.
	 */
	private View overlay;
	
	public static PagerAdapter getPagerAdapter(SlideViewActivity article)
	{
		return article.adapter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base class already has this page name while it
		// runs.
		pageName = "uiImageSlide";
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.slidewview_item_activity);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		controlBar = (RelativeLayout) findViewById(R.id.control_bar);
		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		titleView = (TextView) findViewById(R.id.top_bar_title);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		overlay = findViewById(R.id.sharing_overlay);

		url = getIntent().getStringExtra("url");
		fromDataSource = getIntent().getBooleanExtra("dataSource", false);
		startIndex = getIntent().getIntExtra("index", 0);
		
		news = (NewsItem2) getIntent().getSerializableExtra("news");		
		
		// With news, the list comes from news.imageUrls when it has at least one entry, otherwise
		// from the article content. The test reads url, so the "url" extra is expected whenever
		// "news" is set.
		if (news != null && !url.startsWith("http:")) {
			if (news.imageUrls != null && news.imageUrls.size() >= 1) {
				imageUrls = news.imageUrls;
				pageCount = imageUrls.size();
			}
			else {
				parseImageUrls(news.content);
			}
		}
		// Resets the shared pool whose executor SlideViewItem pages use for their load tasks,
		// before any page is created.
		ThreadPoolManager.getInstance().resetExecutor();
		
		if (fromDataSource) {
			BaseNewsList newsList = UserSession.getInstance().bannerCache;
			SlideViewDataAdapter dataAdapter = new SlideViewDataAdapter(this, newsList);
			adapter = dataAdapter;
			// In data-source mode the page count is the banner list size, replacing any count set
			// above.
			pageCount = newsList.getNewsList().size();
			
			// A click is tracked only for a starting banner above 0 and inside the adapter's
			// range, so index 0 is never tracked here.
			if (startIndex > 0 && startIndex < dataAdapter.getCount())
			{
				NewsItem2 newsItem = dataAdapter.getItem(startIndex);
				ActionTracker.trackPicClick(this, newsItem);
			}
		} else {
			if (news != null && news.imageUrls != null && !news.imageUrls.isEmpty()) {
				pageCount = news.imageUrls.size();
				imageUrls = news.imageUrls;
			}
			adapter = new SlideViewUrlAdapter(this);
		}
		
		// Keeps startIndex on the last page at most: with pageCount 3 and index 5 it becomes 2.
		if (startIndex > pageCount - 1) {
			startIndex = pageCount - 1;
		}

		currentIndex = startIndex;
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(startIndex);
		UserSession.getInstance().firstIndex = startIndex;
		
		// Shows the position as one-based: currentIndex 2 of 7 reads "3/7".
		pageIndicator.setText(String.format("%d/%d", currentIndex + 1, pageCount));
		
		if (news != null) {
			titleView.setText(news.title);
		}
		
		viewPager.setOnPageChangeListener(new SlideViewPageChangeListener(this));
		
		if (fromDataSource) {
			ActionTracker.trackActionWithSource(this, "PageSlideView", "pic");
		} else {
			ActionTracker.trackAction(this, "PageSlideView");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets RESULT_OK so a caller that used startForResult (request code 12) gets a result.
	 */
	public void onBack(View view) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Scans the pager's children for the one whose Integer tag equals currentIndex and returns
	 * that SlideViewItem's cached file path. It returns null when no kept child matches or that
	 * page has not loaded a file. Every child is expected to carry an Integer tag.
	 */
	private String getCurrentImageFileName() {
		String fileName = null;
		for (int i = 0; i < viewPager.getChildCount(); ++i) {
			View child = viewPager.getChildAt(i);
			Integer t = (Integer) child.getTag();
			if (t.intValue() == currentIndex) {
				fileName = ((SlideViewItem) child).getImageFileName();
				break;
			}
		}

		return fileName;
	}

	/**
	 * Builds share data from news, swaps in the current banner image URL in data-source mode, and
	 * falls back to a fixed title when none is set. It opens the picker over the overlay, then
	 * reports a share of the news document when there is one.
	 */
	public void onShare(View v) {
		overlay.setVisibility(View.VISIBLE);
		Intent i = new Intent(this, ShareAppPicker.class);
		ShareData sd = new ShareData(news);
		if (fromDataSource) {
			sd.url = getCurrentImageUrl();
		}
		if (TextUtils.isEmpty(sd.title))
		{
			sd.title = "每日精选美女图";
		}
		// May be null when the current page has no loaded file.
		sd.imagePath = getCurrentImageFileName();
		sd.shareType = ShareType.SHARE_IMAGE;
		i.putExtra("shareData", sd);
		
		ActionTracker.trackActionWithSource(this, "shareImage", "slideView");
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, 0);
		if (news != null) {
			ReadDocReportRequest request = new ReadDocReportRequest(null);
			request.logShareDoc(news.docId, news.channelId, "newsContentView", news != null ? news.meta : null);
			request.tryStart();
		}
	}

	public void onSave(View v) {

		if(!StoragePaths.isExternalMounted()) {
			ToastUtil.showToastRes(R.string.CantSaveImage, false);
		}

		String fileName = getCurrentImageFileName();

		// Stops only when a path is known but the file is gone; a null path carries on to the copy
		// step.
		if (fileName != null && !(new File(fileName).exists())) {
			return;
		}

		ContentValues values = new ContentValues();
		// Data-source mode records the banner image URL and the source "pic". URL mode records the
		// doc id and the URL of the pager's current item, or the url extra when imageUrls is
		// missing or too short.
		if (news != null) {
			if (fromDataSource) {
				String url = getCurrentImageUrl();
				if (!TextUtils.isEmpty(url)) {
					values.put("imgUrl", url);
				}
				values.put("actionSrc", "pic");
			} else {
				values.put("docid", news.docId);
				int cur = viewPager.getCurrentItem();
				String imgUrl;
				if (imageUrls != null && imageUrls.size() > cur) {
					imgUrl = imageUrls.get(cur);
				} else {
					imgUrl = this.url;
				}
				
				values.put("imgUrl", imgUrl);
			}
		}
		ActionTracker.trackActionWithValues(this, "saveImage", "slideView", values);

		Date d = new Date();
		String srcFileFullPath = "";
		String destFileFullPath = "";
		String dstDir = "";
		// Date fields are joined with no separators or padding, and getYear counts from 1900 and
		// getMonth from 0. For example, hour 14, minute 5 and second 9 end the name in "1459".
		String fileNameNew = String.format("image_%d%d%d%d%d%d",
				d.getYear(), d.getMonth(), d.getDate(), d.getHours(),
				d.getMinutes(), d.getSeconds());
		// Uses the external storage directory when it exists, otherwise the fixed /sdcard path;
		// either way the file goes to its DCIM folder as <name>.jpg.
		File f2 = Environment.getExternalStorageDirectory();
		if (f2.exists() == true) {

			srcFileFullPath = fileName;
			dstDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ Environment.DIRECTORY_DCIM;
			destFileFullPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ Environment.DIRECTORY_DCIM
					+ "/"
					+ fileNameNew + ".jpg";

		} else {
			srcFileFullPath = fileName;
			dstDir = "/sdcard/" + Environment.DIRECTORY_DCIM;
			destFileFullPath = "/sdcard/" + Environment.DIRECTORY_DCIM
					+ "/" + fileNameNew + ".jpg";

		}

		File f = new File(destFileFullPath);
		File dst = new File(dstDir);
		// The folder must exist before copyFile can create the target file.
		if (!dst.exists()) {
			dst.mkdirs();
		}
		// Any failure, including a null source path, is only printed; the toast appears only after
		// the copy and the scan request succeed.
		try {
			// 拷贝文件，不删除缓存文件
			copyFile(srcFileFullPath, destFileFullPath);
			Uri uri = Uri.fromFile(new File(destFileFullPath));
			// 通知图库更新
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			ToastUtil.showToastText(getString(R.string.ImageSaved, destFileFullPath), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the target file, then moves bytes across in 2048-byte chunks until read reports end
	 * of input.
	 */
	private void copyFile(String from, String to) throws IOException {
		File fromFile = new File(from);
		File toFile = new File(to);
		toFile.createNewFile();

		FileInputStream input = new FileInputStream(fromFile);
		FileOutputStream output = new FileOutputStream(toFile);
		byte[] buff = new byte[2048];
		int len = 0;
		while ((len = input.read(buff)) > 0) {
			output.write(buff, 0, len);
		}
		input.close();
		output.close();
	}
	/**
	 * INVISIBLE keeps the bar's layout space, so the pager does not resize when the controls
	 * toggle.
	 */
	@Override
	public void onClick(View v) {
		if (controlsVisible) {
			controlBar.setVisibility(View.INVISIBLE);
		} else {
			controlBar.setVisibility(View.VISIBLE);
		}
		controlsVisible = !controlsVisible;
	}
	
	/**
	 * Scrapes image URLs from article HTML, first unwrapping a JSON object's "content" field. Each
	 * alt-attribute prefix match runs up to the next quote-and-space. The text between becomes the
	 * query of the other host's prefix: alt="<prefix>url=a.jpg" followed by a space yields <cdn
	 * prefix>url=a.jpg. It stops at a prefix that has no closing quote-and-space.
	 */
	private void parseImageUrls(String content)
	{
		if (TextUtils.isEmpty(content)) {
			return;
		}
		
		// A parse failure is swallowed and leaves content unchanged.
		if (content.startsWith("{") && content.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(content);
				if (json != null) {
					content = json.optString("content", "");
				}
			} catch (Exception e) {
			}
		}
		
		this.imageUrls = new LinkedList<String>();
		String startTag = "alt=\"http://image1.imagehost.example/image.php?";
		
		int pos = 0;
		while ((pos = content.indexOf(startTag, pos)) >= 0) {
			int end = content.indexOf("\" ", pos);
			if (end > 0) {
				String url = "http://i3.imagecdn.example/image.php?" + content.substring(pos + startTag.length(), end);
				imageUrls.add(url);
				// Skips past the closing quote and space so the next search starts after this
				// match.
				pos = end + 2;
			} else {
				break;
			}
		}
		
		// pageCount is at least 1 even when nothing matched and imageUrls is empty.
		pageCount = imageUrls.size();
		if (pageCount < 1) {
			pageCount = 1;
		}
	}
	
	/**
	 * Writes the "url", "news" and "index" extras that onCreate reads.
	 */
	public static void start(Context ctx, String url, NewsItem2 newsItem, int index)
	{
		Intent it = new Intent(ctx, SlideViewActivity.class);
		it.putExtra("url", url);
		it.putExtra("news", newsItem);
		it.putExtra("index", index);
		ctx.startActivity(it);
	}
	
	/**
	 * Sends no "url" or "news" extra, so onCreate sets no title.
	 */
	public static void startForResult(Activity ctx, boolean fromDataSource, int index)
	{
		Intent it = new Intent(ctx, SlideViewActivity.class);
		it.putExtra("dataSource", fromDataSource);
		it.putExtra("index", index);
		ctx.startActivityForResult(it, 12);
	}
	
	/**
	 * Valid only in data-source mode, because it casts adapter. It returns the PictureCard image
	 * of the pager's current item, or an empty string for other card types.
	 */
	private String getCurrentImageUrl()
	{
		String url = "";
		SlideViewDataAdapter dataAdapter = (SlideViewDataAdapter) adapter;
		NewsItem2 news = dataAdapter.getItem(viewPager.getCurrentItem());
		if (news.cardDetail instanceof PictureCard) {
			PictureCard card = (PictureCard) news.cardDetail;
			if (card != null) {
				url = card.image;
			}
		}
		return url;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		overlay.setVisibility(View.GONE);
	}
	

}
