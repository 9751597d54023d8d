/*
 * Shows a GIF full screen from the "gif_url" extra, reusing a cached file when one exists. loadGif
 * derives the cache path; if the file is present it renders at once, and otherwise it starts a
 * GifDownloadTask, which receives the activity so that rendering can follow the download through
 * displayGif. renderGif hides the progress ring, decodes the file, sizes the view to fit the
 * screen with a 40sp margin while keeping the aspect ratio, and starts the animation; any failure
 * shows an error text instead. The play button renders again from the same file.
 */
package com.wellatro.kepu.ui.content;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.CircleProgress;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.ThreadPoolManager;
import unnamed.ActionTracker;
import unnamed.GifDownloadTask;
import unnamed.Logger2;
import unnamed.StoragePaths;

public class GifPlayerActivity extends HipuBaseActivity implements View.OnClickListener {

    public GifImageView gifImageView = null;
    ImageButton playButton = null;
    String gifUrl = null;
    /**
     * Cache file path shared by the download task and renderGif; it is set once in loadGif.
     */
    String gifFilePath = null;

    public CircleProgress progressView = null;
    TextView errorText = null;
    GifDownloadTask downloadTask = null;
    boolean backPressed = false;
    /**
     * Set only when the cached file was found on disk and no download was needed.
     */
    boolean gifCached = false;

    String loadingText = null;

    /**
     * Static hook that lets code holding the activity trigger rendering of the file at
     * gifFilePath.
     */
    public static void displayGif(GifPlayerActivity gif) {
        gif.renderGif();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "pageGifPlayer";

        setContentView(R.layout.gif_player_activity);
        gifImageView = (GifImageView) findViewById(R.id.gif_image);
        playButton = (ImageButton) findViewById(R.id.play_button);
        progressView = (CircleProgress) findViewById(2131230969);
        errorText = (TextView) findViewById(R.id.error_text);

        findViewById(R.id.back).setOnClickListener(this);
        playButton.setOnClickListener(this);

        gifUrl = getIntent().getStringExtra("gif_url");
        loadGif();
        ActionTracker.trackAction(this, pageName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
        else if (v.getId() == R.id.play_button) {
            renderGif();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;

        this.overridePendingTransition(0, 2130968579);
    }

    private void loadGif() {
        loadingText = getString(R.string.gif_loading_prompt);
        progressView.setVisibility(View.VISIBLE);
        String gifUrlForGrid = gifUrl;

        // the cache file is keyed by the wrapped "url" parameter of http links
        if (gifUrl.startsWith("http")) {
            Uri uri = Uri.parse(gifUrl);
            // The cache key is the "url" query parameter of http links; any other value is used
            // whole as the key.
            gifUrlForGrid = uri.getQueryParameter("url");
        }

        gifFilePath = StoragePaths.getCachePath(gifUrlForGrid, 6);
        Logger2.debug("GifPlayerActivity", "gif file: " + gifFilePath);

        try {
            // Any exception while checking the file is swallowed, and a download is started
            // instead.
            File tempFile = new File(gifFilePath);          
            if ( tempFile.exists() ) {
                gifCached = true;
                renderGif();
                return;
            }
        }
        catch (Exception e) { }
        downloadTask = new GifDownloadTask(this);
        // Above API 10 the task runs on the shared executor; if that executor rejects it, only a
        // warning is logged and no download runs, so the progress ring stays up.
        if(Build.VERSION.SDK_INT > 10){
            try{
                downloadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), gifUrl, gifFilePath);
            }
            catch (RejectedExecutionException re) {
                Logger2.warn("GifPlayerActivity", "** AsyncTask Reject Execution occur.");
            }
        }
        else{
            // API 10 and below use the default execute path.
            downloadTask.execute(gifUrl, gifFilePath);
            Logger2.warn("***", "url = "+gifUrl);
        }
    }

    private void renderGif() {
        try {
            progressView.setVisibility(View.GONE);
            GifDrawable drawable = new GifDrawable(gifFilePath);
            gifImageView.setImageDrawable(drawable);
            ViewGroup.LayoutParams layoutParams = gifImageView.getLayoutParams();
            int gifHeight = drawable.getMinimumHeight();
            int gifWidth = drawable.getMinimumWidth();
            DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
            // Example: a 1080x1920 screen at scaledDensity 3 has a 120 px margin, so the limit
            // ratio is 1920/960 = 2. A 100x300 GIF (ratio 3) is height-bound: 1800 high and
            // 100*1800/300 = 600 wide. A 200x100 GIF is width-bound: 960 wide and 100*960/200 =
            // 480 high.
            if (gifHeight * 1.0f / gifWidth > (dm.heightPixels) * 1.0f/ (dm.widthPixels - 40 * dm.scaledDensity)) {
                //设置大小
                layoutParams.height = (int) (dm.heightPixels - 40 * dm.scaledDensity);
                layoutParams.width = gifWidth * layoutParams.height / gifHeight;

            } else {
                layoutParams.width = (int) (dm.widthPixels - 40 * dm.scaledDensity);
                layoutParams.height = gifHeight * layoutParams.width / gifWidth;
            }

            gifImageView.setLayoutParams(layoutParams);
            // FIT_XY stretches the drawable to exactly the box computed above, which already keeps
            // the GIF's proportions.
            gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            drawable.start();

        } catch (IOException ioe) {
            errorText.setText(R.string.err_load_page);
            errorText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            errorText.setText(R.string.err_load_page);
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
