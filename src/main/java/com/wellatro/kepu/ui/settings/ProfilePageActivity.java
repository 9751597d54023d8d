/*
 * Avatar replacement runs as a chain of activity results. The dialog from onChangeAvatar hands
 * this activity to AvatarChoiceListener. onActivityResult turns a gallery or camera result into a
 * file path for the cropper. The cropped bitmap is posted to SetAvatarRunnable. saveAvatar writes
 * the bitmap to a fixed JPEG in the cache directory and starts an upload only after that write
 * succeeds. refreshAvatar reads the same JPEG when the cached copy of the account's profile URL is
 * missing. Signing out needs confirmation in a dialog whose positive listener is
 * LogoutConfirmListener, and accessSignOut is the way in to signOut.
 */
package com.wellatro.kepu.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import unnamed.ActionTracker;
import unnamed.AvatarChoiceListener;
import unnamed.DataSyncHelper;
import unnamed.DismissDialogListener2;
import unnamed.DocumentDao;
import unnamed.Analytics;
import unnamed.ListDialogBuilder;
import unnamed.LoadingDialogCallback;
import unnamed.BitmapUtils;
import unnamed.LogoutConfirmListener;
import unnamed.OfflineSettings;
import unnamed.ProfileSaveCallback;
import unnamed.SetAvatarRunnable;
import unnamed.SettingsPrefs;
import unnamed.StoragePaths;
import unnamed.TaskDispatcher;
import unnamed.AppConfig2;
import unnamed.UploadProfileRequest;
import unnamed.UserSession;
import unnamed.User;
import unnamed.WeiboAuthHelper;

/**
 * Profile screen. It shows the current account's avatar and nickname, replaces the avatar through
 * the camera or gallery followed by a square crop, and signs the user out. onDoubleTap from
 * LoadingDialogCallback does nothing here.
 */
public class ProfilePageActivity extends HipuBaseActivity implements LoadingDialogCallback {
    // Entry points for the listener classes that act on this activity.
    public static void accessSignOut(ProfilePageActivity activity) {
        activity.signOut();
    }

    public static void accessSaveAvatar(ProfilePageActivity activity, Bitmap bitmap) {
        activity.saveAvatar(bitmap);
    }

    /**
     * Exposes the path that the capture branch of onActivityResult crops from, so code outside the
     * activity can use the same file.
     */
    public static String accessAvatarCachePath(ProfilePageActivity activity) {
        return activity.getAvatarCachePath();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is set both ways on every resume, so the button follows the current value of
        // AppConfig2.debugMode rather than the value seen in onCreate.
        if (AppConfig2.debugMode) {
            signOffButton.setVisibility(View.GONE);
        } else {
            signOffButton.setVisibility(View.VISIBLE);
        }
        // The profile is re-read on every resume, so a nickname changed in NicknameEditActivity or
        // a newly saved avatar shows when the user comes back.
        refreshProfile();
    }

    private void refreshProfile() {
        refreshAvatar();
        refreshNickname();
    }

    /**
     * With no profile URL the stock drawable is chosen by debugMode. Otherwise the cache file for
     * the URL is tried first, then the locally saved avatar.jpg, and the current image is left
     * unchanged when neither gives a bitmap.
     */
    private void refreshAvatar() {
        UserSession userSession = UserSession.getInstance();
        User user = userSession.getAccount();
        if (TextUtils.isEmpty(user.profileUrl)) {
            if (AppConfig2.debugMode) {
                avatarView.setImageResource(R.drawable.avatar_debug);
            } else {
                avatarView.setImageResource(R.drawable.avatar);
            }
        } else {
            Bitmap profileBitmap = null;
            String cachePath = StoragePaths.getCachePath(user.profileUrl, 0);
            File f = new File(cachePath);
            try {
                if (f.exists()) {
                    profileBitmap = BitmapFactory.decodeFile(cachePath);
                } else {
                    f = new File(getAvatarPath());
                    if (f.exists()) {
                        profileBitmap = BitmapFactory.decodeFile(getAvatarPath());
                    }
                }
                // decodeFile returns null for a missing or undecodable image, and the early return
                // then keeps whatever avatarView already shows.
                if (profileBitmap == null)
                    return;
            } catch (Exception oe) {
                f.delete();
                return;
            }
            // Rounding is applied only to the bitmap that is displayed; the files on disk keep the
            // square crop.
            Bitmap bmp = BitmapUtils.toRoundedBitmap(profileBitmap);
            avatarView.setImageBitmap(bmp);
        }
    }

    private void refreshNickname() {
        UserSession userSession = UserSession.getInstance();
        User user = userSession.getAccount();
        nicknameText.setText(user.nickname);
    }

    TextView nicknameText = null;
    public ImageView avatarView = null;
    Button signOffButton = null;
    boolean avatarUploading = false;
    boolean avatarChanged = false;

    @Override
    public void onCreate(Bundle extras) {
        // pageName is assigned before super.onCreate, so it is already set while the base class
        // runs its onCreate.
        pageName = "uiProfileV1";
        super.onCreate(extras);
        // The status-bar colour depends on the mode, and the decor background is recoloured only
        // when applyTranslucentStatusBar reports that it took effect.
        if (nightMode) {
            boolean applied = HipuApplication.applyTranslucentStatusBar(this, false);
            if (applied) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white_frame));
            }
        } else {
            boolean applied = HipuApplication.applyTranslucentStatusBar(this, true);
            if (applied) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_red));
            }
        }
        HipuApplication app = HipuApplication.getInstance();
        // The layout is chosen from the application's nightMode, while the status-bar branch above
        // uses the inherited nightMode field.
        if (app.nightMode) {
            setContentView(R.layout.profile_page_night);
        } else {
            setContentView(R.layout.profile_page);
        }
        nicknameText = (TextView) findViewById(R.id.txt_user_name);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        signOffButton = (Button) findViewById(R.id.btn_signoff);
        ActionTracker.trackSimpleAction("pageProfile");
        // Only hidden here; onResume sets visibility in both directions.
        if (AppConfig2.debugMode) {
            signOffButton.setVisibility(View.GONE);
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No enter animation (0) for the screen underneath, while this one slides out to the
        // right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeRight() {
        onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }

    public void onFavorite(View view) {
        Intent subIntent = new Intent(this, FavoriteSearchActivity.class);
        String actionId = UUID.randomUUID().toString();
        startActivity(subIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
        ActionTracker.trackAction(this, "showFavorite");
    }

    public void onEditNickname(View view) {
        Intent intent = new Intent(this, NicknameEditActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
        ActionTracker.trackAction(this, "editNickname");
    }

    /**
     * The three entries are camera, gallery and cancel, in that order, and AvatarChoiceListener
     * receives this activity to act on the choice.
     */
    public void onChangeAvatar(View view) {
        ListDialogBuilder builder = new ListDialogBuilder();
        builder.addItems(getString(R.string.choose_avatar_from_camera), getString(R.string.choose_avatar_from_gallery), getString(R.string.common_cancel));
        builder.setListener(new AvatarChoiceListener(this));
        builder.create(this).show();
    }

    /**
     * Each branch of onActivityResult matches exactly one of these codes together with RESULT_OK,
     * except the auth code, which ignores resultCode.
     */
    private final static int REQUEST_CODE_AUTH = 32973;
    private final static int REQUEST_CODE_IMAGE_PICKER = 23456;
    private final static int REQUEST_CODE_IMAGE_CAPTURER = 34567;
    private final static int REQUEST_CODE_IMAGE_CROPPER = 45678;

    /**
     * Receives only results that carry REQUEST_CODE_AUTH, and only while it is non-null.
     */
    WeiboAuthHelper activityResultListener = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The early return keeps an auth result from reaching any of the image branches below.
        if (requestCode == REQUEST_CODE_AUTH && activityResultListener != null) {
            activityResultListener.handleAuthResult(requestCode, resultCode, data);
            return;
        }
        // A gallery URI is resolved to a file path through the MediaStore DATA column, because the
        // cropper takes a path in "image-path". A missing intent, URI, cursor or column ends
        // handling without feedback.
        if (requestCode == REQUEST_CODE_IMAGE_PICKER && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri imageSrcUri = data.getData();
            if (imageSrcUri == null) {
                return;
            }
            String[] projections = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = this.getContentResolver().query(imageSrcUri, projections, null, null, null);
            if (cursor == null) {
                return;
            }
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (idx == -1) {
                return;
            }
            // Only the first row is used, and cropping starts only when that row exists.
            if (cursor.moveToFirst()) {
                String imagePath = cursor.getString(idx);
                cursor.close();
                cropImage(imagePath);
            }
        }
        // The camera branch ignores the result intent and crops the file at the fixed capture
        // path.
        if (requestCode == REQUEST_CODE_IMAGE_CAPTURER && resultCode == RESULT_OK) {
            String imagePath = getAvatarCachePath();
            cropImage(imagePath);
        }
        // The bitmap comes back in the "data" extra because cropImage asks for return-data. It is
        // 180×180.
        if (requestCode == REQUEST_CODE_IMAGE_CROPPER && resultCode == RESULT_OK) {
            Bitmap roundBitmap = (Bitmap) data.getParcelableExtra("data");
            if (roundBitmap != null) {
                // new Handler() binds to the main looper that runs onActivityResult, so the avatar
                // work runs 10 ms later as a separate message, after this callback has returned.
                Handler handler = new Handler();
                handler.postDelayed(new SetAvatarRunnable(this, roundBitmap), 10L);
            }
        }
    }

    /**
     * Two different files: avatar_cache.jpg is the capture and crop source, and avatar.jpg
     * (getAvatarPath) is the saved result that refreshAvatar falls back to.
     */
    private String getAvatarCachePath() {
        return getCacheDirPath() + "/avatar_cache" + ".jpg";
    }

    private String getAvatarPath() {
        return getCacheDirPath() + "/" + "avatar" + ".jpg";
    }

    /**
     * On GINGERBREAD and later, the external cache is used when external storage is mounted or is
     * built-in (not removable). On older releases only "mounted" counts. For example, unmounted
     * built-in storage on API 10 gives the external cache, and on API 8 it gives the internal one.
     */
    private String getCacheDirPath() {
        String cachePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) || !Environment.isExternalStorageRemovable()) {
                cachePath = getExternalCacheDir().getPath();
            } else {
                cachePath = getCacheDir().getPath();
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cachePath = getExternalCacheDir().getPath();
            } else {
                cachePath = getCacheDir().getPath();
            }
        }
        return cachePath;
    }

    /**
     * Requests a 1:1 crop scaled to 180×180 and returned as bitmap data in the result intent
     * rather than written to a file; the result arrives under REQUEST_CODE_IMAGE_CROPPER.
     */
    private void cropImage(String imagePath) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CROPPER);
    }

    /**
     * Cancel goes to DismissDialogListener2, and only the positive button, through
     * LogoutConfirmListener, leads to signOut.
     */
    public void onSignOff(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.profile_sign_out)
                .setMessage(R.string.profile_sign_out_confirm)
                .setNegativeButton(R.string.common_cancel, new DismissDialogListener2(this))
                .setPositiveButton(R.string.profile_sign_out, new LogoutConfirmListener(this))
                .create();
        dialog.show();
    }

    /**
     * The session is logged out and then reset. The login flags login_finished=false and
     * skipped_login_signoff=true are written, and local data, pending tasks, analytics and the
     * document stores are cleared. Push is disabled. The sign-off is tracked before
     * OfflineSettings is reset.
     */
    private void signOut() {
        UserSession.getInstance().logout();
        UserSession.reset();
        SettingsPrefs.saveBoolean("login_finished", false);
        DataSyncHelper.clearLocalData();
        HipuApplication.getInstance().setPushDisabled(true);
        TaskDispatcher.getInstance().cancelAll();
        SettingsPrefs.saveBoolean("skipped_login_signoff", true);
        Analytics.clearAll();
        DocumentDao.clearAll();
        DocumentDao.clearRecommendDocs();
        DocumentDao.clearJokeFavorites();
        OfflineSettings.getInstance().refreshService();
        ActionTracker.trackSignOff(this);
        OfflineSettings.getInstance().reset();
    }

    @Override
    public void onDoubleTap() {
    }

    /**
     * A null bitmap is ignored. The bitmap is written at JPEG quality 100 to avatar.jpg, and if
     * the file cannot be opened the stack trace is printed and nothing is uploaded.
     */
    private void saveAvatar(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String path = getAvatarPath();
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (outputStream != null) {
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            try {
                // The stream is closed before the upload is created, so the uploader reads a
                // completely written file.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // compress returns false when the encode fails, and then no upload is attempted.
            if (compress) {
                UploadProfileRequest uploadProfileRequest = new UploadProfileRequest(path, new ProfileSaveCallback(this), null);
                uploadProfileRequest.tryStart();
            }
        }
    }
}
