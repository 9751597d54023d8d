/*
 * Keeps at most one image request per view. Setting a URL cancels any request for a different URL,
 * shows the default image unless keepImage is set, and asks the image loader for the new image,
 * which an ImageViewListener puts in place. Detaching cancels the request and clears the bitmap
 * unless disposal is off. Reattaching with a URL and no request starts the load again. A null or
 * empty URL only cancels and shows the default.
 */
package com.wellatro.kepu.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ImageContainer;
import unnamed.ImageType;
import unnamed.ImageViewListener;
import unnamed.RequestManager;

/**
 * An ImageView that shows the image at a URL, fetched and cached through the app's ImageLoader at
 * the proxy size given by its size type. A default image shows until it arrives.
 */
public class YdNetworkImageView extends ImageView {
    /** True once a fetched bitmap is shown. */
    public boolean imageLoaded = false;
    /**
     * showDefault uses it only when it is above 0; with 0 the view is left empty.
     */
    public int defaultImageResId = 0;
    public int errorImageResId = 0;
    /** A default image with this resource is centred rather than scaled. */
    public int centerInsideResId = 0;
    public ScaleType imageScaleType;
    public boolean fadeInEnabled = true;

    private boolean disposeImageOnDetach = true;
    private boolean keepImage = false;
    private String url;
    private int sizeType;
    private boolean isHD;
    /**
     * Holds the current request; it is null when nothing has been requested or after a cancel.
     */
    private ImageContainer container;

    public YdNetworkImageView(Context context) {
        this(context, null);
    }

    public YdNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YdNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read after super so that the scale type set in the layout is the one kept.
        imageScaleType = getScaleType();
    }

    /**
     * @param sizeType the proxy size (see RequestManager.buildImageUrl), 0 for the image as is
     * @param isHD true to fetch the URL unchanged, not through the image proxy
     */
    public void setImageUrl(String url, int sizeType, boolean isHD) {
        this.url = url;
        this.sizeType = sizeType;
        this.isHD = isHD;
        loadImage();
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setDisposeImageOnDetach(boolean dispose) {
        disposeImageOnDetach = dispose;
    }

    /** Keeps the current image while another URL loads or when the URL is empty. */
    public void setKeepImage(boolean keep) {
        keepImage = keep;
    }

    public void setShouldFadeIn(boolean fadeIn) {
        fadeInEnabled = fadeIn;
    }

    private void loadImage() {
        if (container != null) {
            // The same non-empty URL has already been requested, so rebinding the view neither
            // restarts the load nor flashes the default image.
            if (!TextUtils.isEmpty(url) && url.equals(container.getRequestUrl())) {
                return;
            }
            // The old request is cancelled before a new one is made, so only one request is tied
            // to the view at a time.
            container.cancelRequest();
            container = null;
        }
        // With keepImage set, the previous bitmap stays up until the new one arrives.
        if (!keepImage) {
            showDefault();
        }
        if (!TextUtils.isEmpty(url)) {
            container = RequestManager.getInstance().getImageLoader()
                    .get(url, new ImageViewListener(this, false), ImageType.JPEG, sizeType, isHD);
        }
    }

    private void showDefault() {
        imageLoaded = false;
        if (defaultImageResId > 0) {
            setImageResource(defaultImageResId);
        } else {
            // With no default resource the view is cleared instead of keeping the previous image.
            setImageBitmap(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached with disposal on has lost its container, so returning to the window
        // reloads the image. With disposal off the container stays and nothing reloads.
        if (container == null && !TextUtils.isEmpty(url)) {
            loadImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (disposeImageOnDetach && container != null) {
            container.cancelRequest();
            container = null;
            // The bitmap goes with the request, so imageLoaded returns to false and the next
            // attach shows the image afresh.
            setImageBitmap(null);
            imageLoaded = false;
        }
        super.onDetachedFromWindow();
    }
}
