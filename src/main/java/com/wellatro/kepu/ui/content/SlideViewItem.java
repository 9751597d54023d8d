/*
 * Acts as one pager page: it shows an image from the local cache or fetches it. setImageUrl turns
 * its input into a request URL and derives a cache path. It then tries, in order, the cached file,
 * a large cached copy keyed by the original URL and, if enabled, a low-resolution copy as a
 * placeholder. Unless the first hit, it starts a SlideViewImageLoadTask with the request URL and
 * local path, passing this item to the task. showImage is the static entry for displaying a
 * finished file. getImageFileName reports which cached file is on screen.
 */
package com.wellatro.kepu.ui.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.pinch2zoom.GestureImageView;
import com.wellatro.kepu.ui.widgets.CircleProgress;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

import unnamed.ImageCache;
import unnamed.LruImageCache;
import unnamed.Logger2;
import unnamed.SlideViewImageLoadTask;
import unnamed.StoragePaths;
import unnamed.ThreadPoolManager;

public class SlideViewItem extends FrameLayout {

	GestureImageView imageView = null;
	TextView placeholderText = null;
	public CircleProgress progressView = null;

	String requestUrl = null;
	/**
	 * Set only when setImageUrl had to wrap its input; otherwise left null.
	 */
	String originalUrl = null;
	boolean cancelled = false;
	/**
	 * Together with localLoaded, records which cached file is displayed; getImageFileName prefers
	 * the local one.
	 */
	public boolean largeLoaded = false;
	public boolean localLoaded = false;
	public String localPath = null;
	String largePath = null;
	SlideViewImageLoadTask loadTask = null;

	/**
	 * Root that replaces the external directory part of the cache path.
	 */
	String cacheDir = null;
	/**
	 * Set by enableLowRes; read only inside setImageUrl, so enableLowRes must be called first.
	 */
	private boolean lowResEnabled = false;

	public static void showImage(SlideViewItem item, String fileName) {
		item.displayLocalImage(fileName);
	}

	public SlideViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public SlideViewItem(Context context) {
		this(context, null);
	}

	public SlideViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews() {
		setBackgroundColor(0x00000000);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.slide_view_item, this, true);
		imageView = (GestureImageView) view.findViewById(R.id.touch_image_view);
		placeholderText = (TextView) view.findViewById(R.id.loading_prompt);
		progressView = (CircleProgress) view.findViewById(R.id.loading_progress);

		// Uses the internal files dir unless external storage is mounted and either the app's
		// external dir or /sdcard/.kepu exists.
		cacheDir = getContext().getFilesDir().getAbsolutePath();
		if (StoragePaths.isExternalMounted()) {
			String path = StoragePaths.getExternalDir();
			File f = new File(path);
			if (f.exists()) {
				cacheDir = path;
			} else {
				f = new File("/sdcard/.kepu");
				if (f.exists()) {
					cacheDir = "/sdcard/.kepu";
				}
			}
		}
	}

	public GestureImageView getImageView() {
		return imageView;
	}

	public String getImageFileName() {
		if (localLoaded)
			return localPath;
		else if (largeLoaded)
			return largePath;
		return null;
	}

	/**
	 * Input that neither starts with "http:" nor contains the prefix is wrapped: "a.jpg" becomes
	 * the prefix plus "url=a.jpg", and originalUrl keeps "a.jpg".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setImageUrl(String url) {

		// 转成网址
		if (!url.contains("http://i3.imagecdn.example/image.php?")
				&& !url.startsWith("http:")) {
			originalUrl = url;
			// 加壳成网络请求地址
			url = "http://i3.imagecdn.example/image.php?url=" + url;
		}
		// 网络请求地址
		requestUrl = url;

		localPath = StoragePaths.getCachePath(requestUrl, 0);
		// Moves the cache path under cacheDir. Under /data/data every "/image/" segment is also
		// collapsed, so ".../files/image/x" becomes ".../files/x".
		localPath = localPath.replace(StoragePaths.getExternalDir(), cacheDir);
		if (localPath.startsWith("/data/data")) {
			localPath = localPath.replace("/image/", "/");
		}

		Bitmap bitmap = decodeSampledBitmap(localPath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			localLoaded = true;
		} else {
			// check if large image is loaded.
			largePath = StoragePaths.getCachePath(originalUrl, 6);

			bitmap = decodeSampledBitmap(largePath);
			if (bitmap != null) {
				Logger2.d("SlideViewItem", "large Image find");
				largeLoaded = true;
				imageView.setImageBitmap(bitmap);
			}

			// The task is created even when the large copy was found, so the full image still
			// loads over it.
			loadTask = new SlideViewImageLoadTask(this);
			if (!largeLoaded) {
				boolean loaded = false;
				// The low-resolution copy is looked up in the memory cache first, then decoded
				// from the disk cache.
				if (lowResEnabled) {
					String fileName = StoragePaths.getCacheFileName(requestUrl, 7);
					bitmap = LruImageCache.getInstance().getBitmap(fileName);
					if (bitmap == null) {
						byte[] data = ImageCache.loadImage(fileName);
						if (data != null && data.length > 0) {
							bitmap = BitmapFactory.decodeByteArray(data, 0,
									data.length);
							if (bitmap != null) {
								loaded = true;
							}
						}
					} else {
						loaded = true;
					}

					if (loaded) {
						Logger2.d("SlideViewItem", "low resolution image found.");
						imageView.setPlaceHolderImage(bitmap);
						loaded = true;
					}
				}

				if (!loaded) {
					imageView.setImageDrawable(getPlaceholderDrawable(R.drawable.img_placeholder_new));
				}
				
				// The progress ring appears only when no large copy is showing.
				progressView.setVisibility(View.VISIBLE);
			}

			// Above API 10 the task runs on the shared pool. If the pool rejects it, that is only
			// logged and the page keeps what it shows.
			if (Build.VERSION.SDK_INT > 10) {
				try {
					loadTask.executeOnExecutor(ThreadPoolManager.getInstance()
							.getExecutor(), requestUrl, localPath);
				} catch (RejectedExecutionException errRe) {
					Logger2.d("SlideViewItem",
							"** AsyncTask Reject Execution occur.");
				}
			} else {
				loadTask.execute(requestUrl, localPath);
				Logger2.d("***", "url = " + requestUrl);
			}
		}
	}
	
	 /**
	  * Decodes the raw resource at full size into a BitmapDrawable.
	  */
	 private Drawable getPlaceholderDrawable(int resId) {

		    final BitmapFactory.Options options= new BitmapFactory.Options();
		    options.inPurgeable= true;
		    options.inInputShareable= true;

		              
		    Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resId));
		    return new BitmapDrawable(getResources(), bitmap) ;
		  }

	/**
	 * Clears the image, marks the page cancelled and cancels the task, allowing interruption.
	 */
	public void cancelLoading() {
		if (imageView != null) {
			imageView.setImageResource(-1);
		}
		cancelled = true;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Reads the bounds first, then halves the longest side until it is at most 2048, doubling the
	 * sample size each time. For example, 5000 px gives 2500 then 1250, so the scale is 4. Returns
	 * null for a missing file, a decode error or out of memory.
	 */
	private Bitmap decodeSampledBitmap(String pathName) {
		final int SIZE_THRESHOLD = 2048;
		Bitmap bitmap = null;
		if (new File(pathName).exists()) {
			try {
				int scale = 1;
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathName, options);
				int size = Math.max(options.outWidth, options.outHeight);
				while (size > SIZE_THRESHOLD) {
					size >>= 1;
					scale <<= 1;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				bitmap = BitmapFactory.decodeFile(pathName, options);
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	private void displayLocalImage(String textPath) {
		boolean loaded = false;
		String filePath = textPath;
		Bitmap bitmap = decodeSampledBitmap(filePath);
		if (bitmap != null) {
			imageView.setImageResource(-1);
			imageView.setImageBitmap(bitmap);
			loaded = true;
		}
		// The text prompt appears only when this file fails and no large copy is already on
		// screen.
		if (!loaded && !largeLoaded) {
			placeholderText.setVisibility(View.VISIBLE);
		}
	}

	public void enableLowRes() {
		lowResEnabled = true;
	}
}
