/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and follows the pager
 * through its own page listener, forwarding each event to the delegate. currentPosition and
 * currentOffset give the current tab and how far the pager has moved toward the next one. The page
 * listener, updateTabStates and onDraw all share them: onDraw slides the underline by that
 * fraction, and scrolling keeps the tab centred. setViewPager has to come after the pager has its
 * adapter, and refreshTabs has to be called again whenever the pages change.
 */
package com.wellatro.kepu.ui.navibar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

import unnamed.ChannelClickListener2;
import unnamed.TabIconProvider;

/**
 * The row of channel tabs over the home pager: one tab per page, titled by the adapter's page
 * title, with the icons a TabIconProvider adapter gives. Tapping a tab shows its page and tells
 * the tab click listener; the selected tab is underlined and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; the tab at index i stands for page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * setViewPager takes the pager's only listener slot, so this listener gets every pager event
     * after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ChannelClickListener2 tabClickListener;
    private int currentPosition = 0;
    /**
     * The fraction, from 0 to 1, of the way from currentPosition to the next page during a swipe.
     */
    private float currentOffset = 0f;
    private final float density;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab container at least as wide as the strip.
        setFillViewport(true);
        // Without this the view skips onDraw and no underline appears.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // Density converts dp to px, as for the 12 dp padding and the 3 dp underline.
        density = getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(Color.rgb(0x3e, 0x8e, 0xe4));
    }

    public void setOnTabClickListener(ChannelClickListener2 listener) {
        tabClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener already on the pager; use setOnPageChangeListener to keep
        // receiving the events.
        pager.setOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        refreshTabs();
    }

    /**
     * Rebuilds the tabs from the adapter as it stands now.
     */
    public void refreshTabs() {
        // Without a pager or adapter the tabs stay as they are.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        // Night mode is read only here, so a mode change shows only after the next rebuild.
        boolean nightMode = HipuApplication.getInstance().nightMode;
        int padding = (int) (12 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setTextColor(nightMode ? Color.rgb(0xac, 0xac, 0xac) : Color.rgb(0x33, 0x33, 0x33));
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClick(i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Clamped to the last tab: 0 pages give 0, and a current item of 7 with 5 pages gives 4.
        currentPosition = Math.min(pager.getCurrentItem(), Math.max(0, adapter.getCount() - 1));
        updateTabStates();
    }

    private void updateTabStates() {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            tab.setSelected(selected);
            // Icons come as a pair, unselected at index 0 and selected at index 1, drawn at the
            // tab's right. No provider or a null pair means no icon.
            int[] icons = adapter instanceof TabIconProvider ? ((TabIconProvider) adapter).getTabIcons(i) : null;
            int icon = icons == null ? 0 : icons[selected ? 1 : 0];
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
        // Redraws the underline under the new current tab.
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab: with tab left 400, tab width 100, offset 0.5 and strip width 300, the
        // target is 400 + 50 - 100 = 350. A negative target is clamped to 0.
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // isInEditMode leaves out the underline in the layout preview.
        if (tab == null || isInEditMode()) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Moves both ends toward the next tab by the offset: a left of 0, a next left of 100 and
        // an offset of 0.25 put the left end at 25.
        if (currentOffset > 0f && next != null) {
            left = left + currentOffset * (next.getLeft() - left);
            right = right + currentOffset * (next.getRight() - right);
        }
        float height = getHeight();
        canvas.drawRect(left, height - 3 * density, right, height, indicatorPaint);
    }

    private class TabClick implements View.OnClickListener {
        private final int position;

        TabClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tab jumps straight to its page, however far it is.
            pager.setCurrentItem(position, false);
            if (tabClickListener != null) {
                tabClickListener.onTabClicked(position);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the page on the left and the offset is its fraction, so
            // the underline and the scroll follow the finger.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0f;
            // Selection updates the selected state and icons, while scrolling alone only moves the
            // underline.
            updateTabStates();
            scrollToTab(position, 0f);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
