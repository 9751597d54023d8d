/*
 * Shows a header carousel of items in a ViewPager with a page indicator and steps it on its own
 * every 4500 ms, sweeping back and forth. setData stores the list. The first time, it also sets up
 * the views and starts the timer. On every call it builds a fresh adapter from this view. The
 * sweep state is the forward flag plus the pager's current item, and each step posts the next one
 * until the view is detached.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.widgets.IndicatorView;

import java.util.LinkedList;

import unnamed.ExploreCardHeaderItem;
import unnamed.HeaderAutoScrollTask;
import unnamed.HeaderItemClickListener;
import unnamed.HeaderPageChangeListener;
import unnamed.HeaderPagerAdapter;

public class ExploreCardHeader extends FrameLayout {

    public ExploreCardHeader(Context context) {
        super(context);
    }

    public ExploreCardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ExploreCardHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ExploreCardHeader(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinkedList<ExploreCardHeaderItem> items = null;

    ViewPager viewPager = null;
    public IndicatorView indicator = null;
    boolean initialized = false;

    /**
     * Direction of the automatic sweep; advancePage flips it at either end.
     */
    boolean forward = true;
    /**
     * Once set, scheduleAutoScroll stops posting, which ends the chain of steps.
     */
    boolean detached = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * items must be non-null here; setData checks this before calling.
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
            viewPager.postDelayed(new HeaderAutoScrollTask(this), 4500);
        }
    }

    /**
     * With 3 items the pages go 0,1,2,1,0,1. At index 2 going forward the direction turns and the
     * pager moves back to 1, and at 0 going back it turns forward to 1. The indicator gets the new
     * index and the next step is posted.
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

    ViewPager.OnPageChangeListener pageChangeListener = new HeaderPageChangeListener(this);

    public void setData(LinkedList<ExploreCardHeaderItem> items) {
        this.items = items;
        if (this.items == null) {
            return;
        }

        initViews();
        refreshAdapter();
    }

    public View.OnClickListener clickListener = new HeaderItemClickListener(this);

    /**
     * Refresh adapter and images view
     */
    private void refreshAdapter() {

        // The total count is set again here because initViews sets it only on the first call.
        if (this.items == null) {
            return;
        }

        if (indicator != null) {
            indicator.setTotalCount(this.items.size());
        }
        if (viewPager != null) {
            viewPager.setAdapter(new HeaderPagerAdapter(this));
        }
    }
}
