/*
 * Runs the same back-and-forth carousel as the plain header, stepping every 4500 ms with a page
 * indicator, and also gives file checks and local image loading for its pages. loadLocalImage
 * decodes a file into one image view and puts a derived, reflected, blurred and alpha-adjusted
 * copy in a second view. setData stores the list. The first time, it also sets up the views and
 * the timer. On every call it builds a new adapter from this view.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.widgets.IndicatorView;

import java.io.File;
import java.util.LinkedList;

import unnamed.BitmapUtils;
import unnamed.ExploreCardHeaderClickListener;
import unnamed.ExploreCardHeaderItem;
import unnamed.ExploreCardHeaderPagerAdapter;
import unnamed.HeaderV4AutoScrollTask;
import unnamed.HeaderV4PageChangeListener;

public class ExploreCardHeaderV4 extends FrameLayout {

    public ExploreCardHeaderV4(Context context) {
        super(context);
    }

    public ExploreCardHeaderV4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ExploreCardHeaderV4(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ExploreCardHeaderV4(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinkedList<ExploreCardHeaderItem> items = null;

    ViewPager viewPager = null;
    public IndicatorView indicator = null;
    boolean initialized = false;

    /**
     * Sweep direction; advancePage turns it at the first and last page.
     */
    boolean forward = true;
    /**
     * Set on detach so scheduleAutoScroll posts no further steps.
     */
    boolean detached = false;

    public int targetWidth;

    public int targetHeight;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * items must be non-null here; setData returns early on null before calling this.
     */
    private void initViews() {
        if (!initialized) {
            initialized = true;

            viewPager = (ViewPager) findViewById(R.id.content_header_view_pager);
            indicator = (IndicatorView) findViewById(R.id.content_header_indicator);

            indicator.setTotalCount(items.size());
            indicator.setCurrentIndex(0);

            viewPager.setOnPageChangeListener(pageChangeListener);
            scheduleAutoScroll();
        }
    }

    private void scheduleAutoScroll() {
        if (!detached) {
            viewPager.postDelayed(new HeaderV4AutoScrollTask(this), 4500);
        }
    }

    /**
     * Moves one page toward the current end and turns at the ends: with 4 items the pages run
     * 0,1,2,3,2,1,0,1. The indicator follows and the next step is posted.
     */
    public void advancePage() {
        int currentItem = viewPager.getCurrentItem();
        if (forward) {
            if (currentItem >= items.size() - 1) {
                forward = false;
            }
        }

        if (!forward) {
            if (currentItem < 1) {
                forward = true;
            }
        }

        if (forward) {
            viewPager.setCurrentItem(++currentItem, true);
        } else {
            viewPager.setCurrentItem(--currentItem, true);
        }

        indicator.setCurrentIndex(currentItem);

        scheduleAutoScroll();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new HeaderV4PageChangeListener(this);

    public void setData(LinkedList<ExploreCardHeaderItem> items) {
        this.items = items;
        if (this.items == null) {
            return;
        }

        initViews();
        refreshAdapter();
    }

    public View.OnClickListener clickListener = new ExploreCardHeaderClickListener(this);

    /**
     * Refresh adapter and images view
     */
    private void refreshAdapter() {

        // The adapter is rebuilt on every setData, and the total is refreshed because initViews
        // set it only the first time.
        if (this.items == null) {
            return;
        }

        if (indicator != null) {
            indicator.setTotalCount(this.items.size());
        }
        if (viewPager != null) {
            viewPager.setAdapter(new ExploreCardHeaderPagerAdapter(this));
        }
    }

    /**
     * Checks existence only; a directory at the path also counts.
     */
    public boolean fileExists(String imagePath) {
        File f = new File(imagePath);
        return f.exists();
    }

    /**
     * Returns false if the file is missing, decodes to null, or any step throws. image is set
     * before the derived bitmap is built, so a failure after decoding returns false while image
     * already shows the picture. On success, image2 gets the bitmap after getReflection, blur and
     * applyAlpha, in that order.
     */
    public boolean loadLocalImage(ImageView image, ImageView image2, String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }

        try {
            Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (bm != null) {
                image.setImageBitmap(bm);
                Bitmap newbitmap = BitmapUtils.getReflection(bm, 90);
                newbitmap = BitmapUtils.blur(HipuApplication.getInstance()
                        .getApplicationContext(), newbitmap, 13);
                newbitmap = BitmapUtils.applyAlpha(newbitmap, 127);
                image2.setImageBitmap(newbitmap);
                return true;
            }

        } catch (Exception e) {

        }
        return false;
    }
}
