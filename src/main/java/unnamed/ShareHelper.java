/*
 * Sends a ShareData to another app. startShareActivity opens ShareAppPicker with the data, and
 * shareToApp then builds an ACTION_SEND intent aimed at the chosen package and class. shareToApp
 * tags the link with a channel query, picks the message text by target and shareType, and attaches
 * an image through getShareImageUri or downloadImageForShare. It hands the WeChat chat and
 * timeline targets to shareToWeixin, which sends through the WeChat SDK instead of an intent. The
 * image helpers copy cached or bundled files onto external storage so that receiving apps can read
 * them through file URIs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXSendMessageReq;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.share.ShareAppPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareHelper {

    public static void startShareActivity(Activity activity, ShareData shareData) {
        startShareActivity(activity, shareData, false, false);
    }
    
    /**
     * Start the share activity
     * @param activity A reference to the current activity.
     * @param shareData The share data.
     * @param needCallback When true, the ShareAppPicker is started for a result and shows a like button.
     * @param like Initial state of the like button.
     */
    public static void startShareActivity(Activity activity, ShareData shareData, boolean needCallback, boolean like) {
        if (shareData == null || activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, ShareAppPicker.class);
        intent.putExtra("shareData", shareData);
        if (needCallback) {
            intent.putExtra("showLikeButton", true);
            intent.putExtra("isLike", like);
        }
        
        // With a callback, the result comes back to the caller's onActivityResult under request
        // code 109.
        if (needCallback) activity.startActivityForResult(intent, 109);
        else              activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }


    /**
     * packageName must be non-null unless className is one of the two WeChat classes, because it
     * is dereferenced near the end; shareAppIcon is used only in the com.xiaomi.channel branch.
     */
    public static final void shareToApp(Context context,
            ShareData shareData,
            String packageName,
            String className,
            String shareAppIcon) {
        if (TextUtils.isEmpty(className) || shareData == null) {
            return;
        }

        String url;
        // A document id rebuilds the article link, overriding shareData.url; other shares use
        // shareData.url as given.
        if (shareData.docId != null) {
            url = ShareUtils.buildArticleUrl(shareData.docId);
        } else {
            url = shareData.url;
        }

        // The channel is chosen by class name in this order, so a name containing "mail" is tagged
        // MAIL only if no earlier prefix matched; a name with no match stays UNKNOWN.
        ShareChannel chan = ShareChannel.UNKNOWN;
        if (className.startsWith("com.tencent.mobileqq")) {
            chan = ShareChannel.QQ;
        } else if (className.startsWith("com.tencent.mm")) {
            // WeChat keeps UNKNOWN here
        } else if (className.startsWith("com.sina.weibo")) {
            chan = ShareChannel.WEIBO;
        } else if (className.startsWith("com.qzonex.module")) {
            chan = ShareChannel.QZONE;
        } else if (className.contains("mail")) {
            chan = ShareChannel.MAIL;
        } else if (className.startsWith("com.tencent.WBlog")) {
            chan = ShareChannel.TENCENT;
        }
        String q = ShareUtils.buildChannelQuery(chan);
        // UNKNOWN yields an empty query and leaves the URL untouched; for WEIBO, a URL with no '?'
        // gains "?s=1", and one that already has a query gains "&s=1".
        if (!TextUtils.isEmpty(q)) {
            if (url.contains("?"))
                url += "&" + q;
            else
                url += "?" + q;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*"); // by default
        
        String subject = null;
        String text = null;

        subject = shareData.title + " " + context.getString(R.string.app_name);
        String appLink = context.getString(R.string.app_link);
        // Both Weibo clients get plain text. Channel and web shares use their own text and fall
        // back to description; other kinds use buildShareMessage with the tagged URL. The text
        // also goes into sms_body.
        if (className.startsWith("com.sina.weibo") || className.contains("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
            if (shareData.shareType == ShareType.SHARE_CHANNEL || shareData.shareType == ShareType.WEB_SHARE) {
                if (shareData.text != null)
                    text = shareData.text;
                else
                    text = shareData.description;
            } else {
                text = ShareUtils.buildShareMessage(context, shareData.title, appLink, url);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("sms_body", text);
            intent.setType("text/plain");
        } else {
            if (shareData.shareType == ShareType.SHARE_CHANNEL || shareData.shareType == ShareType.WEB_SHARE) {
                if (shareData.text != null)
                    text = shareData.text;
                else
                    text = shareData.description;
            } else {
                // Other targets get the title in corner brackets, then the tagged URL, then the
                // app link, each on its own CRLF line.
                text = "【" + shareData.title + "】\r\n" + url + "\r\n" + appLink;
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Mail targets get an image type and a body built for mail, which replaces the EXTRA_TEXT
        // chosen above.
        if (className.contains("mail")) {
            intent.setType("image/*");

            String shareImageSrc = "file:///android_asset/app_share.jpg";
            String shareImageDest = String.format("%s/app_share.jpg", StoragePaths.getImageDir());
            // copyFile skips the copy when the destination exists, so later shares reuse the first
            // copy.
            ShareHelper.copyFile(shareImageSrc, shareImageDest);

            if (shareData.shareType == ShareType.SHARE_CHANNEL) {
                String channelText = shareData.text;
                intent.putExtra(Intent.EXTRA_TEXT, channelText);
                intent.putExtra(Intent.EXTRA_EMAIL, channelText);
                intent.putExtra(Intent.EXTRA_TITLE, "示例新闻频道：" + shareData.title);
            } else {
                // A null summary makes buildShareSpanned take its plain-text path of title, source
                // and link.
                Spanned shareText = ShareUtils.buildShareSpanned(null, shareData.title, shareData.date, shareData.source, url);
                intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
                intent.putExtra(Intent.EXTRA_EMAIL, shareText.toString());
                intent.putExtra(Intent.EXTRA_TITLE, shareData.title);
            }

            // If no thumbnail file can be produced, the image type set above stays on the intent
            // with no stream.
            ShareHelper.attachImage(shareData, intent);
        } else if (className.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
            // shareToWeixin
            shareToWeixin(context, shareData, false);
            // Chat shares go through the SDK rather than an intent, so nothing below runs.
            return;
        } else if (className.equals("com.tencent.mm.ui.tools.pengyou")) {
            // shareToWeixinTimeline
            shareToWeixin(context, shareData, true);
            return;
        } else {
            // QQ and the system SMS app get text only; every other target gets the thumbnail when
            // one is available.
            if (!className.startsWith("com.tencent.mobileqq") && !"com.android.mms".equals(packageName)) {
                attachImage(shareData, intent);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // The SMS app is opened with a smsto: intent carrying only the text; the ACTION_SEND
        // intent built above is not used.
        if (packageName.equals("com.android.mms")) {
            Uri smsToUri = Uri.parse("smsto:");
            Intent mmsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mmsIntent.putExtra("sms_body", text);
            context.startActivity(mmsIntent);
        }
        else {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TITLE, subject);
            // The installed version decides how the intent is aimed; versionCode stays
            // Integer.MAX_VALUE when the package is not found, which takes the setPackage path.
            if ("com.xiaomi.channel".equals(packageName)) {
                // query the installed Miliao version code
                int versionCode = Integer.MAX_VALUE;
                List<PackageInfo> pi = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
                for (PackageInfo pkg : pi) {
                    if (pkg.packageName.equals(packageName)) {
                        versionCode = pkg.versionCode;
                        break;
                    } else
                        continue;
                }

                // Versions below 1069 are addressed by explicit class with an HTML type; newer
                // ones are addressed by package only.
                if (versionCode < 1069) {
                    intent.setType("text/html");
                    intent.setClassName(packageName, className);
                } else {
                    intent.setPackage(packageName);
                }

                // The icon is attached only if downloadImageForShare finds it already cached.
                if (shareAppIcon != null) {
                    String shareAppIconFileName = downloadImageForShare(shareAppIcon);
                    if (shareAppIconFileName != null) {
                        intent.setType("image/*");
                        Uri iconUri = Uri.parse("file://" + shareAppIconFileName);
                        intent.putExtra(Intent.EXTRA_STREAM, iconUri);
                    }
                } else if (shareData.thumbUrl == null) {
                    // no thumbnail: attach the bundled logo instead
                    String logoFileName = String.format(Environment.getExternalStorageDirectory().getPath()
                            + "/%s/%s.png",
                            ".kepu", "miliao_share");
                    // With no thumbnail, the bundled logo is copied to the hidden app folder and
                    // attached if the copy exists.
                    String miliaoShareImageSrc = "file:///android_asset/logo_share.png";
                    ShareHelper.copyFile(miliaoShareImageSrc, logoFileName);
                    File logoFile = new File(logoFileName);
                    if (logoFile.exists()) {
                        intent.setType("image/*"); // this marks the
                                                   // whole
                                                   // intent
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logoFile));
                    }
                }
            } else {
                intent.setClassName(packageName, className); 
            }

            // Image shares override any stream set above with the file at imagePath, which must be
            // non-null.
            if (shareData.shareType == ShareType.SHARE_IMAGE) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareData.imagePath)));
                intent.setType("image/*"); // this marks the whole intent
            }
            context.startActivity(intent);
        }
    }

    /**
     * Downloads nothing, despite its name. It routes the URL through the image proxy, looks up the
     * cache file for it and copies that file to a fixed name in the image directory. Any earlier
     * copy is deleted first, because copyFile never overwrites. Returns that path, or null when
     * the image is not cached or the copy fails.
     */
    public static String downloadImageForShare(String shareAppIcon) {
        String fileName = null;
        if (shareAppIcon != null) {
            // A URL already on the proxy is used as is; anything else is appended, unencoded,
            // after url=.
            String imageUrl = shareAppIcon.startsWith("http://i3.news-cdn.example/image.php?") ? shareAppIcon
                    : "http://i3.news-cdn.example/image.php?url=" + shareAppIcon;
            String cachedFileName = StoragePaths.getCachePath(imageUrl, 0);
            if (new File(cachedFileName).exists()) {
                String shareImageDest = String.format("%s/app_image_share.jpg", StoragePaths.getImageDir());
                File f = new File(shareImageDest);
                if (f.exists())
                    f.delete();
                ShareHelper.copyFile(cachedFileName, shareImageDest);
                if (new File(shareImageDest).exists())
                    fileName = shareImageDest;
            }
        }
        return fileName;
    }
    
    // Used for com.tencent.mm.ui.tools.ShareImgUI (chat) and com.tencent.mm.ui.tools.pengyou (timeline)
    public static void shareToWeixin(Context context, ShareData shareData, boolean timeline) {

        if (shareData == null) 
            return;
        
        // Registration must come before sendReq; if it throws, the user sees a retry toast and
        // nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);

        try {
            api.registerApp("YOUR_WEIXIN_APP_ID");
        } catch (Exception e) {
            ToastUtil.showToastRes(R.string.err_retry, false);
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        // The timeline tags the link as PENGYOUQUAN and chat tags it as WEIXIN; an empty
        // shareData.url gives a null webpage URL.
        String url = ShareUtils.appendChannelQuery(shareData.url, ShareChannel.PENGYOUQUAN);
        String sharedUrl = timeline ? url : ShareUtils.appendChannelQuery(shareData.url, ShareChannel.WEIXIN);
        webpage.webpageUrl = sharedUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title is the shared title plus the app name, or just the app name; channel shares
        // replace it with their text.
        if (TextUtils.isEmpty(shareData.title))
            msg.title = context.getString(R.string.app_name);
        else
            msg.title = shareData.title + " " + context.getString(R.string.app_name);
        if (shareData.shareType == ShareType.SHARE_CHANNEL)
            msg.title = shareData.text;
        if (TextUtils.isEmpty(shareData.text))
            msg.description = shareData.description;
        else
            msg.description = shareData.text;

        // Thumbnail sources are tried in this order: the launcher icon when thumbUrl is the
        // default share image, a cached copy from downloadImageForShare, the raw ImageCache bytes,
        // and finally the launcher icon when thumbUrl is null.
        Boolean picAttached = false;
        if (!TextUtils.isEmpty(shareData.thumbUrl))
        {
            if (shareData.thumbUrl.equals("http://www.news-app.example/img/app_share.jpg"))
            {
                Bitmap scaledBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                if (scaledBitmap != null)
                {
                    msg.setThumbImage(scaledBitmap);
                    picAttached = true;
                }
            }
            else
            {
                String thumbFileName = ShareHelper.downloadImageForShare(shareData.thumbUrl);
                if (thumbFileName != null)
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(thumbFileName);
                    if (bitmap != null)
                    {
                        Bitmap scaledBitmap;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Scales to 150 pixels wide and keeps the aspect ratio, so a 600x400 image
                        // becomes 150x100.
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                                        150,
                                                        (int) ((float) (height == 0 ? 1 : height) / width * 150.0F),
                                                        true);
                        msg.setThumbImage(scaledBitmap);
                        picAttached = true;
                    }
                }
            }
        }
        if (!picAttached)
        {
            if (shareData.thumbUrl != null)
            {
                // Falls back to the cached bytes under the cache name for this URL; any exception
                // from decoding is only logged, and the message then has no thumbnail.
                String cacheName = StoragePaths.getCacheFileName(shareData.thumbUrl, 3);
                if (ImageCache.hasImage(cacheName))
                {
                    byte[] array = ImageCache.loadImage(cacheName);
                    try
                    {
                        msg.setThumbImage(BitmapFactory.decodeByteArray(array, 0, array.length));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } else {
                //如果分享到微信，并且没有图片，那么使用默认图片
                msg.setThumbImage(((BitmapDrawable) 
                        context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
            }
        }

        WXSendMessageReq req = new WXSendMessageReq();
        req.transaction = appendTimestamp("text");
        req.message = msg;
        // 1: timeline, 0: chat session
        req.scene = timeline ? 1 : 0;
        api.sendReq(req);
    }

    /**
     * Appends System.currentTimeMillis() to src; a null src yields the bare number.
     */
    static String appendTimestamp(String src) {
        if (src == null)
            return String.valueOf(System.currentTimeMillis());

        return src + System.currentTimeMillis();
    }

    /**
     * Copies a file or a bundled asset to newPath and never overwrites: an existing destination
     * makes it return at once. On an I/O error it logs and returns, and the destination file
     * created at the start is left in place.
     */
    public static void copyFile(String oldPath, String newPath) {
        File localFile = new File(newPath);
        if (localFile.exists()) {
            return;
        }
        try {
            localFile.createNewFile();
            FileOutputStream writer = new FileOutputStream(newPath);
            InputStream reader = null;
            // Asset paths are opened through the application's AssetManager after the prefix is
            // stripped; any other path is read as a plain file.
            if (oldPath.startsWith("file:///android_asset/")) {
                reader = HipuApplication.getInstance().getApplicationContext().getResources().getAssets()
                        .open(oldPath.substring("file:///android_asset/".length()));
            } else {
                reader = new FileInputStream(oldPath);
            }
            // Copies in 4960-byte chunks until read returns no more data.
            byte[] buffer = new byte[310 * 16];
            int len = 0;
            if (reader == null || writer == null)
                return;
            while ((len = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, len);
            }
            writer.flush();
            writer.close();
            reader.close();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }

    }

    /**
     * Sets the image type and EXTRA_STREAM only when a thumbnail file can be produced; otherwise
     * the intent is left untouched.
     */
    public static void attachImage(ShareData shareData, Intent intent) {
        Uri shareImageUri = getShareImageUri(shareData);
        if (shareImageUri != null) {
            intent.setType("image/*"); // this marks the whole intent
            intent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
        }
    }

    /**
     * Makes the thumbnail available as a JPEG in the hidden app folder on external storage, named
     * by its cache name. An existing file is reused; otherwise the ImageCache bytes are written
     * out. Returns null when there is no thumbUrl, when the image is in neither place, or when
     * writing fails.
     */
    public static Uri getShareImageUri(ShareData shareData) {
        Uri imageUri = null;

        if (shareData == null || shareData.thumbUrl == null)
            return null;

        String cacheName = StoragePaths.getCacheFileName(shareData.thumbUrl, 3);
        String jpegFileName = String.format(Environment.getExternalStorageDirectory().getPath()
                                                    + "/%s/%s.jpg", ".kepu", cacheName);
        File outputFile = new File(jpegFileName);
        if (outputFile.exists())
        {
            // The URI is built from a fixed sdcard path, not from the path of outputFile.
            imageUri = Uri.parse("file:////sdcard//.kepu//" + cacheName + ".jpg");
        }
        else if (ImageCache.hasImage(cacheName))
        {
            byte[] array = ImageCache.loadImage(cacheName);
            try
            {
                outputFile.createNewFile();
                FileOutputStream writer = new FileOutputStream(outputFile);
                writer.write(array);
                writer.flush();
                writer.close();
                
                imageUri = Uri.parse("file:////sdcard//.kepu//" + cacheName + ".jpg");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return imageUri;
    }


}
