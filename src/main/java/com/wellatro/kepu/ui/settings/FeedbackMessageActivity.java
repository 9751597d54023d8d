/*
 * Shows the feedback conversation and lets the user send text, an image picked from the gallery,
 * or both. onCreate connects each view to a helper listener built with this activity and fills the
 * list from FeedbackDao. It then registers the poll listener with AutoRefreshManager and starts
 * polling every 10 seconds. onSend posts the trimmed text first; if a bitmap was picked in
 * onActivityResult, it then writes that bitmap to a JPEG in the cache directory and uploads it.
 * onDestroy removes the poll listener, then either stops polling or slows it to one minute,
 * depending on the latest stored feedback item.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.ActionTracker;
import unnamed.AutoRefreshManager;
import unnamed.FeedbackAttachClickListener;
import unnamed.FeedbackBackListener;
import unnamed.FeedbackDao;
import unnamed.FeedbackFaqClickListener;
import unnamed.FeedbackImageUploader;
import unnamed.FeedbackItem;
import unnamed.FeedbackListTouchListener;
import unnamed.FeedbackPollListener;
import unnamed.FeedbackScrollStateListener;
import unnamed.FeedbackSendCallback;
import unnamed.FeedbackSendClickListener;
import unnamed.FeedbackTextSendCallback;
import unnamed.FeedbackTextWatcher;
import unnamed.ImageClickCallback;
import unnamed.ImagePreviewShower;
import unnamed.LoadingDialog2;
import unnamed.NewsListAdapter3;
import unnamed.Refreshable;
import unnamed.SendFeedback;

public class FeedbackMessageActivity extends HipuBaseActivity {
	private SwipableVerticalLinearLayout swipeLayout;
	public NewsListAdapter3 messageAdapter;
	public ListView messageList;
	public EditText inputEdit;
	private TextView sendButton;
	public ImageView screenshotView;
	public ImageView screenshotRemoveView;
	/**
	 * Holds the bitmap picked in onActivityResult; when it is non-null, onSend also saves and
	 * uploads an image, even if there is no text.
	 */
	public Bitmap screenshot;
	private View maskView;
	/**
	 * Non-null only while a popup is open; dismissPopup clears it and removes the dim mask, and
	 * onDestroy calls dismissPopup.
	 */
	public PopupWindow popupWindow;
	private LoadingDialog2 progressDialog;

	/**
	 * This one instance is added to AutoRefreshManager in onCreate and removed in onDestroy, so
	 * both calls must use this field rather than a new listener.
	 */
	private Refreshable adapterListener = new FeedbackPollListener(this);
	private ImageClickCallback messageListener = new ImagePreviewShower(this);

	/**
	 * Does nothing for a null or finishing caller, so nothing is launched from an activity that is
	 * closing.
	 */
	public static void start(Activity activity) {
		if (null != activity && !activity.isFinishing()) {
			Intent intent = new Intent(activity, FeedbackMessageActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the base activity's
		// onCreate runs.
		pageName = "uiFeedbackMessage";
		super.onCreate(savedInstanceState);

    	// The decor view gets the theme's background colour only when applyTranslucentStatusBar
    	// returns true.
    	if (nightMode) {
    		if (HipuApplication.applyTranslucentStatusBar(this, false))
    			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ac_background_color_night));	
    	} else {
    		if (HipuApplication.applyTranslucentStatusBar(this, true))
    			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ac_background_color));    		
    	}
		
		View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		rootView.setPadding(0, 0, 0, 0);
		
        if (HipuApplication.getInstance().nightMode)
			setContentView(R.layout.activity_feedback_message_n);
		else
			setContentView(R.layout.activity_feedback_message);
		
		swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.swipableview);
		swipeLayout.setOnSwipingListener(new FeedbackBackListener(this));
		
		findViewById(R.id.faq).setOnClickListener(new FeedbackFaqClickListener(this));

		sendButton = (TextView) findViewById(R.id.send);
		sendButton.setOnClickListener(new FeedbackSendClickListener(this));
		
		screenshotView = (ImageView) findViewById(R.id.screenshot);	
		screenshotView.setOnClickListener(new FeedbackAttachClickListener(this));
		
		screenshotRemoveView = (ImageView) findViewById(R.id.screenshot_remove);	
		
		inputEdit = (EditText) findViewById(R.id.feedback_edit);
		inputEdit.addTextChangedListener(new FeedbackTextWatcher(this));
		inputEdit.setOnTouchListener(new FeedbackListTouchListener(this));
		
		messageList = (ListView) findViewById(R.id.message_list);
		// The adapter starts with the stored feedback; selecting the last position scrolls the
		// list to the newest message.
		messageAdapter = new NewsListAdapter3(this, FeedbackDao.queryFeedback());
		messageAdapter.setImageClickListener(messageListener);
		messageList.setAdapter(messageAdapter);
		messageList.setSelection(messageList.getCount() - 1);
		messageList.setOnScrollListener(new FeedbackScrollStateListener(this));

		// Registers the listener, sets a 10000 ms interval and starts polling, then clears the
		// unread count because the user is now viewing the messages.
		AutoRefreshManager.getInstance().addListener(adapterListener);	
		AutoRefreshManager.getInstance().setIntervalMillis(10000);
		AutoRefreshManager.getInstance().start();
		AutoRefreshManager.getInstance().clearUnread();
		
		// track feedback
		ActionTracker.trackSimpleAction("PageFeedback");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AutoRefreshManager.getInstance().removeListener(adapterListener);
		// If the newest stored item is not plain, polling stops; otherwise it continues at 60000
		// ms after the page closes.
		FeedbackItem item = FeedbackDao.getLatestFeedback();
		if (null != item && !item.isPlain())
			AutoRefreshManager.getInstance().stop();
		else
			AutoRefreshManager.getInstance().setIntervalMillis(60000);
		dismissPopup();
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_left_out);
	}
	
	public void onSend() {
		String inputText = inputEdit.getText().toString().trim();
		// Non-blank text or a picked bitmap is enough to send; whitespace-only text with no image
		// does nothing, and the button is not disabled.
		if (!TextUtils.isEmpty(inputText) || null != screenshot) {
			disableSendButton();
			sendFeedbackText();
			// both text and image can be sent
			// text first, image later
			if (null != screenshot) {
				// The progress dialog is shown only for the image upload; a text-only send shows
				// none.
				showProgress();
				saveAndUploadScreenshot(screenshot);
			}
			// track action
			ActionTracker.trackSimpleAction("sendFeedback");
		}
	}
	
	private void sendFeedbackText() {
		String content = inputEdit.getText().toString().trim();
		// Blank text is skipped, so an image-only send makes no text request.
		if (!TextUtils.isEmpty(content)) {
			SendFeedback request = new SendFeedback(new FeedbackTextSendCallback(this), null);
			request.setFeedback(content, HipuApplication.getInstance().getClientInfoJson());
			request.tryStart();
		}
	}
	
	public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The request code 23456 must match the check in onActivityResult.
        startActivityForResult(intent, 23456);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Turns the returned content URI into a file path by reading the MediaStore DATA column
		// from the first row of the query.
		if (requestCode == 23456 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (columnIndex != -1) {
						if (cursor.moveToFirst()) {
							String picturePath = cursor.getString(columnIndex);
							cursor.close();
							screenshot = decodeSampledBitmap(picturePath);
							if (null != screenshot) {
								screenshotView.setImageBitmap(screenshot);
								screenshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								screenshotRemoveView.setVisibility(View.VISIBLE);
								// A successful pick shows a cropped preview and the remove icon,
								// and enables sending even when the text box is empty.
								enableSendButton();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The first decode reads only the bounds. The sample size then doubles while the longer side
	 * is above 1024. For example, a 3000x2000 image goes 3000→1500→750, so inSampleSize becomes 4
	 * and the decoded bitmap is about 750x500. Returns null for an empty path.
	 */
	private Bitmap decodeSampledBitmap(String pathName) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(pathName))
			return bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(pathName, options);
		int realPixels = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
		while (realPixels > 1024) {
			realPixels = realPixels >> 1;
			options.inSampleSize = options.inSampleSize << 1;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(pathName, options);
		return bitmap;
	}
	
	/**
	 * Uses the external cache when storage is mounted (or, from Gingerbread on, when it is not
	 * removable), and the internal cache otherwise.
	 */
	private String getCacheDirectory() {
    	String cacheDirPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cacheDirPath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) ?
                            getExternalCacheDir().getPath() : getCacheDir().getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            cacheDirPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    getExternalCacheDir().getPath() : getCacheDir().getPath();
        } else {
            cacheDirPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    getExternalCacheDir().getPath() : getCacheDir().getPath();
        }
        return cacheDirPath;
	}
	
	private String getScreenshotPath() {
		String dir = getCacheDirectory();
		// The file name is fixed, so each upload overwrites the previous screenshot file.
		return dir + "/" + "screen_shot" + ".jpg";
	}
	
	/**
	 * Compresses at JPEG quality 100 and closes the stream before uploading. If the file cannot be
	 * opened or compress returns false, nothing is uploaded and only a stack trace is printed.
	 */
	private void saveAndUploadScreenshot(Bitmap screenshot) {
		if (null != screenshot) {
			String fileName = getScreenshotPath();
			OutputStream fout = null;
			try {
				fout = new FileOutputStream(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (null != fout) {
				boolean compressed = screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (compressed) {
					new FeedbackImageUploader(fileName, HipuApplication.getInstance().getClientInfoJson(), new FeedbackSendCallback(this), null).tryStart();
				}
			}
		}
	}
	
	private void showProgress() {
		// Dismisses any existing dialog first, so at most one dialog is referenced at a time.
		dismissProgress();
		progressDialog = new LoadingDialog2(this, R.style.loading_dialog);
		progressDialog.show();
	}
	
	public void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void enableSendButton() {
		sendButton.setEnabled(true);
		if (HipuApplication.getInstance().nightMode)
			sendButton.setTextColor(getResources().getColor(R.color.black));
		else
			sendButton.setTextColor(getResources().getColor(R.color.ff666666));
	}

	public void disableSendButton() {
		sendButton.setEnabled(false);
		if (HipuApplication.getInstance().nightMode)
			sendButton.setTextColor(getResources().getColor(R.color.ff999999));
		else
			sendButton.setTextColor(getResources().getColor(R.color.ffcccccc));
	}
	
	public void dismissPopup() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			hideMask();
			popupWindow = null;
		}
	}
	
	public void showMask() {
		// Calls hideMask first so repeated calls never stack masks. The new view is translucent
		// black (alpha 0x5B) and is added directly to the decor view.
		hideMask();
		maskView = new View(this);
		maskView.setBackgroundColor(0x5B000000);
		((ViewGroup)getWindow().getDecorView()).addView(maskView);
	}
	
	private void hideMask() {
		if (null != maskView) {
			((ViewGroup)getWindow().getDecorView()).removeView(maskView);
			maskView = null;
		}
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The input field's window token tells the input method which window to close the keyboard
		// for.
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}
}
