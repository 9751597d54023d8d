/*
 * Shows a ranking card with up to three tabs, each listing up to five entries, and a fixed icon on
 * each row. setData stores the tab list, wires the tab and row views once, and fills the rows from
 * the selected tab. updateTabs restyles the three tab titles for selectedTab, refills the rows,
 * and posts another rotation task after 10000 ms unless the view was detached. The first rotation
 * task is posted from initViews. Each filled row view carries its entry as its tag.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.R;

import java.util.LinkedList;

import unnamed.ExploreCardRankItem;
import unnamed.ExploreCardRankItemClickListener;
import unnamed.ExploreCardRankRotateTask;
import unnamed.ExploreCardRankTab;
import unnamed.ExploreCardRankTabClickListener;

public class ExploreCardRank extends LinearLayout {

    public ExploreCardRank(Context context) {
        super(context);
    }

    public ExploreCardRank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ExploreCardRank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ExploreCardRank(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Row count; the row id, icon, view and title arrays all have five entries to match.
     */
    final int itemCount = 5;
    public int selectedTab = 0;
    public LinkedList<ExploreCardRankTab> tabs = null;
    LinkedList<ExploreCardRankItem> currentItems = null;
    final int[] tabTitleIds = new int[] {
            R.id.card_rank_tab_0, R.id.card_rank_tab_1, R.id.card_rank_tab_2
    };
    final int[] tabIndicatorIds = new int[] {
            R.id.card_rank_tab_indicator_0, R.id.card_rank_tab_indicator_1, R.id.card_rank_tab_indicator_2
    };

    /**
     * Row i always shows iconResIds[i], whatever tab is selected.
     */
    final int[] iconResIds = new int[] {
            R.drawable.top_music, R.drawable.top_actor, R.drawable.top_scriptwriter, R.drawable.top_director,R.drawable.top_movie
    };

    final int[] itemViewIds = new int[] {
            R.id.card_rank_item_0, R.id.card_rank_item_1, R.id.card_rank_item_2, R.id.card_rank_item_3, R.id.card_rank_item_4,
    };

    public TextView[] tabTitles = new TextView[3];
    View[] tabIndicators = new View[3];
    View[] itemViews = new View[itemCount];

    ImageView[] itemIcons = new ImageView[itemCount];
    TextView[] itemTitles = new TextView[itemCount];

    boolean initialized = false;
    public boolean detached = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    View.OnClickListener tabClickListener = new ExploreCardRankTabClickListener(this);
    View.OnClickListener itemClickListener = new ExploreCardRankItemClickListener(this);

    /**
     * tabs must be non-null on the first call, because tabs.size() is read. Titles are set only
     * for tabs that exist: with two tabs, the third title keeps its layout text but still gets the
     * click listener.
     */
    private void initViews() {
        if (!initialized) {
            initialized = true;
            for (int i = 0; i < 3; ++i) {
                tabTitles[i] = (TextView) findViewById(tabTitleIds[i]);
                if(tabs.size()>i){
                    tabTitles[i].setText(tabs.get(i).title);
                }
                tabIndicators[i] = findViewById(tabIndicatorIds[i]);
                tabTitles[i].setOnClickListener(tabClickListener);
            }

            for (int i = 0; i < itemCount; ++i) {
                itemViews[i] = findViewById(itemViewIds[i]);
                itemViews[i].setOnClickListener(itemClickListener);
                itemIcons[i] = (ImageView) itemViews[i].findViewById(R.id.rank_icon);
                itemIcons[i].setImageResource(iconResIds[i]);
                itemTitles[i] = (TextView) itemViews[i].findViewById(R.id.category_title);
            }

            scheduleRotation();
        }
    }

    /**
     * Each call posts one task ten seconds out. The first is posted from initViews without the
     * detached check that updateTabs applies.
     */
    private void scheduleRotation() {
        postDelayed(new ExploreCardRankRotateTask(this), 10000);
    }

    /**
     * The tab's position picks the drawable: index 0 uses the left shape, 2 the right, and 1 keeps
     * the middle default. INVISIBLE hides an indicator but keeps its space, so the tab row does
     * not shift.
     */
    public void updateTabs() {
        for (int i = 0; i < 3; ++i) {
            if (selectedTab == i) {
                int id = R.drawable.card_rank_tab_active_middle;
                switch (i) {
                case 0:
                    id = R.drawable.card_rank_tab_active_left;
                    break;
                case 2:
                    id = R.drawable.card_rank_tab_active_right;
                    break;
                }
                tabTitles[i].setBackgroundResource(id);
                tabTitles[i].setTextColor(getResources().getColor(R.color.text_yellow));
                tabIndicators[i].setVisibility(View.VISIBLE);
            } else {
                int id = R.drawable.card_rank_tab_inactive_middle;
                switch (i) {
                case 0:
                    id = R.drawable.card_rank_tab_inactive_left;
                    break;
                case 2:
                    id = R.drawable.card_rank_tab_inactive_right;
                    break;
                }
                tabTitles[i].setBackgroundResource(id);
                tabTitles[i].setTextColor(getResources().getColor(R.color.text_grey));
                tabIndicators[i].setVisibility(View.INVISIBLE);
            }
        }

        refreshItems();
        if (!detached) {
            scheduleRotation();
        }
    }

    /**
     * This refreshes the rows only; tab styling changes when updateTabs runs.
     */
    public void setData(LinkedList<ExploreCardRankTab> tabs) {
        this.tabs = tabs;
        initViews();
        refreshItems();
    }

    /**
     * selectedTab must be a valid index into tabs. Rows past the tab's item count are left as they
     * were: with three items, rows 3 and 4 keep their earlier title and tag.
     */
    private void refreshItems() {
        if (tabs == null) {
            return;
        }

        ExploreCardRankTab tabData = tabs.get(selectedTab);
        if (tabData == null) {
            return;
        }

        currentItems = tabData.items;
        for (int i = 0; i < itemCount; ++i) {
            if (i < currentItems.size()) {
                ExploreCardRankItem item = currentItems.get(i);
                itemTitles[i].setText(item.title);
                itemViews[i].setTag(item);
            }
        }
    }
}
