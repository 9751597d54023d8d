/*
 * Shows the user's channels in a reorderable grid above a grid of further channels, and saves the
 * result when the screen is left. onCreate picks the day or night layout, wires the listeners,
 * starts a ChannelExploration to fetch channels, builds both adapters and marks the intent's
 * channel id as selected. toggleEditMode switches edit mode on or off by swapping the title, the
 * delete buttons, the history indicators and the top panel. It flips the editing flag only at the
 * end. A channel removed from the grid comes back through onItemRemoved and is put at the front of
 * the lower grid. Saving builds a ChannelEditor from both adapters' contents.
 */
package com.wellatro.kepu.ui.navibar;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.LockableScrollView;

import unnamed.ActionTracker;
import unnamed.Channel2;
import unnamed.ChannelChangeListener;
import unnamed.ChannelEditFinishListener;
import unnamed.ChannelEditor;
import unnamed.ChannelExploration;
import unnamed.ChannelGridAdapter2;
import unnamed.ChannelGroup;
import unnamed.ChannelListAddClickListener;
import unnamed.ChannelListAdapter;
import unnamed.ChannelListBackListener;
import unnamed.ChannelListCreateClickListener;
import unnamed.ChannelListDragEnableCallback;
import unnamed.ChannelListDragListener;
import unnamed.ChannelListDragStateCallback;
import unnamed.ChannelListExitRunnable;
import unnamed.ChannelListHideAnimationListener;
import unnamed.ChannelListItemClickListener;
import unnamed.ChannelListItemLongClickListener;
import unnamed.ChannelListReorderClickListener;
import unnamed.ChannelListSearchClickListener;
import unnamed.ChannelListShowAnimationListener;
import unnamed.ChannelListUpdateCallback;
import unnamed.NoticeSyncManager;
import unnamed.ViewHolder2;

/**
 * Registers itself as the grid adapter's ChannelChangeListener in setupViews. The static methods
 * at the end take the activity as an argument and give other classes access to its private fields
 * and methods.
 */
public class ChannelListActivity extends HipuBaseActivity implements ChannelChangeListener {

    private static final String TAG = ChannelListActivity.class.getSimpleName();
    private SwipableVerticalLinearLayout swipeLayout = null;

    private LockableScrollView scrollView;
    private View panelView;
    private View editButton;
    private View doneButton;
    private View tipView;
    private View progressView;
    private TextView titleText;
    private View moreButton;
    private View editHintView;

    private GridView otherGrid;
    private ChannelListAdapter listAdapter;

    private DynamicGridView channelGrid;
    private ChannelGridAdapter2 gridAdapter;

    /**
     * This activity's own record of edit mode: toggleEditMode flips it and setEditing can set it.
     * It is kept apart from the grid's edit state, which isGridEditing reads.
     */
    private boolean editing = false;
    /**
     * Set by the first back press so that later presses return at once. setExiting can reset it.
     */
    private boolean exiting = false;
    /**
     * Written only by onActivityResult and read through isGroupChanged.
     */
    private boolean groupChanged = false;

    /**
     * Holds the intent's channel_id extra once selectChannelFromIntent has run.
     */
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiChnList";
        super.onCreate(savedInstanceState);

        // The status bar follows the nightMode field of the base class, while the layout below
        // follows the application flag. The decor background is painted only when
        // applyTranslucentStatusBar returns true.
        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                        R.color.night_mode_background));
            }
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.channel_list_bg));
            }
        }

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.activity_channel_list_night);
        } else {
            setContentView(R.layout.activity_channel_list);
        }

        scrollView = (LockableScrollView) findViewById(R.id.scroll_view);
        swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.base_view);
        swipeLayout.setOnSwipingListener(new ChannelListBackListener(this));
        panelView = findViewById(R.id.panel);

        editButton = findViewById(R.id.edit_text);
        titleText = (TextView) findViewById(R.id.title_text);
        editButton.setOnClickListener(new ChannelListReorderClickListener(this));

        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new ChannelListCreateClickListener(this));
        tipView = findViewById(R.id.tip_text);
        tipView.setVisibility(View.GONE);
        editHintView = findViewById(R.id.more_channel_hint);
        progressView = findViewById(R.id.loading_progress);
        moreButton = findViewById(R.id.search_button);
        moreButton.setOnClickListener(new ChannelListSearchClickListener(this));

        // Order matters here: loadChannels uses progressView, found above; selectChannelFromIntent
        // uses gridAdapter, which setupViews creates, so it must come after setupViews.
        loadChannels();

        setupViews();

        selectChannelFromIntent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            showEditHint();
        }

        ActionTracker.trackAction(this, "PageChnEdt");
    }

    private void loadChannels() {
        // The progress view is shown before the task starts. The update callback gets this
        // activity, and getProgressView exposes the view to it.
        progressView.setVisibility(View.VISIBLE);
        // The "channel_id" extra is handed to the exploration as JSON here. selectChannelFromIntent
        // reads the same extra again as the selected channel id.
        String jsonData = getIntent().getStringExtra("channel_id");

        ChannelExploration exploration = new ChannelExploration(new ChannelListUpdateCallback(this));
        exploration.setChannelId(jsonData);
        // The task is handed to the base activity through registerTask before tryStart is called.
        registerTask(exploration);
        exploration.tryStart();
    }

    @Override
    public void onBackPressed() {
        // After the first press, any further press returns here unless setExiting clears the flag,
        // so only one save is started.
        if (exiting) {
            return;
        }

        exiting = true;

        // Edit mode is left before saving. This checks the grid's own edit state, not the editing
        // flag.
        if (isGridEditing()) {
            exitEditMode();
        }

        // The call passes a null channel id to ChannelEditor.save, with the toast enabled and no
        // finish listener.
        openChannel(null);
    }

    // For 3.0+
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showEditHint() {
        editHintView.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        channelGrid = (DynamicGridView) findViewById(R.id.channel_grid);
        gridAdapter = new ChannelGridAdapter2(channelGrid, 3);
        gridAdapter.setChannelChangeListener(this);
        channelGrid.setWobbleInEditMode(false);
        channelGrid.setAdapter(gridAdapter);
        channelGrid.setScrollViewIntegation(scrollView);
        channelGrid.setOnDropListener(new ChannelListDragEnableCallback(this));
        channelGrid.setOnDragListener(new ChannelListDragStateCallback(this));
        channelGrid.setOnItemLongClickListener(new ChannelListItemLongClickListener(this));
        channelGrid.setOnItemClickListener(new ChannelListItemClickListener(this));
        channelGrid.setOnSelectedItemBitmapCreationListener(new ChannelListDragListener(this));

        otherGrid = (GridView) findViewById(R.id.other_grid);
        listAdapter = new ChannelListAdapter(this);
        otherGrid.setAdapter(listAdapter);
        otherGrid.setOnItemClickListener(new ChannelListAddClickListener(this));
    }

    /**
     * The branch is chosen by the old value of editing, and the flag flips only at the end. A call
     * with editing false enters edit mode at position, hides the done button, shows the tip and
     * sets editing to true. Leaving edit mode also redraws the lower grid.
     */
    private void toggleEditMode(int position) {
        if (editing) {
            exitEditMode();
            doneButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            listAdapter.notifyDataSetChanged();
        } else {
            enterEditMode(position);
            doneButton.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        }
        editing = !editing;
    }

    private void enterEditMode(int position) {
        titleText.setText(getResources().getString(R.string.manage_my_channels));
        setEditorVisibility(View.VISIBLE);
        channelGrid.startEditMode(position);
        // Only the first grid child gets its background changed here; setEditorVisibility starts
        // at the second child.
        gridAdapter.updateItemBackground(channelGrid.getChildAt(0), true);
        // On 3.0 and later the panel is animated and the listener gets this activity; older
        // versions hide the panel at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateIn();
        } else {
            panelView.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateIn() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_top);
        animation.setAnimationListener(new ChannelListHideAnimationListener(this));
        panelView.startAnimation(animation);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateOut() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_top);
        animation.setAnimationListener(new ChannelListShowAnimationListener(this));
        panelView.startAnimation(animation);
    }

    private void exitEditMode() {
        titleText.setText(getResources().getString(R.string.my_channels));
        // Mirrors enterEditMode. The delete buttons become INVISIBLE, which lets the indicators
        // show again, and the panel comes back by animation or directly.
        channelGrid.stopEditMode();
        setEditorVisibility(View.INVISIBLE);
        gridAdapter.updateItemBackground(channelGrid.getChildAt(0), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateOut();
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isGridEditing() {
        return channelGrid.isEditMode();
    }

    private void setEditorVisibility(int visibility) {
        int count = channelGrid.getChildCount();

        // Indicators take the opposite state of the delete buttons. INVISIBLE or GONE for the
        // buttons makes the indicators VISIBLE, and any other value, such as VISIBLE, makes them
        // GONE.
        int indicatorVisibility = View.GONE;
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            indicatorVisibility = View.VISIBLE;
        }
        
        // With fewer than two children the method returns before the loop and before the adapter
        // call.
        if (count < 2) {
            return;
        }
        
        // Starts at 1, so the first child is left alone. An indicator changes only when the row's
        // channel is stored on its delete button under R.id.holder and is in the application's
        // history.
        for (int i = 1; i < count; i++) {
            View itemView = channelGrid.getChildAt(i);
            ViewHolder2 holder = (ViewHolder2) itemView.getTag();
            if (holder.deleteButton != null) {
                holder.deleteButton.setVisibility(visibility);
            }
            if (holder.indicator != null && holder.deleteButton != null) {
                Channel2 channel = (Channel2) holder.deleteButton.getTag(R.id.holder);
                if (channel != null && HipuApplication.getInstance().containsHistory(channel.id)) {
                    holder.indicator.setVisibility(indicatorVisibility);
                }
            }
        }
        gridAdapter.setDeleteVisibility(visibility);
    }

    @Override
    public void onItemRemoved(Channel2 removed, int position) {
        if (!(removed instanceof ChannelGroup)) {
            listAdapter.insertChannel(0, removed);
        }
        listAdapter.notifyDataSetChanged();
    }

    private void launchChannelPage(String channelId, boolean showToast, 
            ChannelEditFinishListener listener) {
        ChannelEditor editor = new ChannelEditor(this,
                NoticeSyncManager.getInstance().getNoticeList(),
                gridAdapter.getItems(),
                listAdapter.getAddedChannels());
        editor.setNotifyOnFinish(showToast);
        editor.setFinishListener(listener);
        editor.save(channelId);
    }

    private void launchChannel(String channelId, ChannelEditFinishListener listener) {
        launchChannelPage(channelId, true, listener);
    }

    private void openChannel(String channelId) {
        launchChannel(channelId, null);
    }

    public void scheduleRefresh(String currentId, boolean exiting) {
        // The exit runnable is posted after the animation_duration2 resource plus 100 ms; a value
        // of 300 gives 400 ms. The lower grid's adapter is cleared at once, before the runnable
        // runs. The exiting parameter shadows the field and is only passed on.
        Resources res = getResources();
        Handler handler = new Handler();
        handler.postDelayed(new ChannelListExitRunnable(this, currentId, exiting),
                res.getInteger(R.integer.animation_duration2) + 100);

        listAdapter.clear();
    }

    /**
     * Click handler from the layout that acts like the back key.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the grid's channels on every resume, including the first one after onCreate.
        if (gridAdapter != null) {
            gridAdapter.loadChannels();
        }
    }

    static public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gridAdapter.unregisterListener();
    }

    private void selectChannelFromIntent() {
        // Reads the same extra that loadChannels passed to the exploration; a missing extra gives
        // null.
        channelId = getIntent().getStringExtra("channel_id");
        gridAdapter.setSelectedId(channelId);
    }

    public void refreshChannels(boolean needRefresh) {
        // The grid's current selection and needRefresh go on to scheduleRefresh as currentId and
        // exiting.
        String selectedId = gridAdapter.getCurrentSelectedId();
        scheduleRefresh(selectedId, needRefresh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 6718 with non-null data, groupChanged takes the returned extra and
        // defaults to false. Other results leave it unchanged.
        if (requestCode == 6718 && data != null) {
            groupChanged = data.getBooleanExtra("groupChanged", false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static View getProgressView(ChannelListActivity activity) {
        return activity.progressView;
    }

    public static void openChannel(ChannelListActivity activity, String channelId) {
        activity.openChannel(channelId);
    }

    public static void openChannelPage(ChannelListActivity activity, String channelId, boolean showToast, ChannelEditFinishListener listener) {
        activity.launchChannelPage(channelId, showToast, listener);
    }

    public static ChannelListAdapter getListAdapter(ChannelListActivity activity) {
        return activity.listAdapter;
    }

    public static ChannelGridAdapter2 getGridAdapter(ChannelListActivity activity) {
        return activity.gridAdapter;
    }

    public static View getPanelView(ChannelListActivity activity) {
        return activity.panelView;
    }

    public static boolean isEditMode(ChannelListActivity activity) {
        return activity.editing;
    }

    /**
     * Assigns editing and returns the new value; unlike toggleEditMode it changes no views.
     */
    public static boolean setEditing(ChannelListActivity activity, boolean editing) {
        return activity.editing = editing;
    }

    public static void toggleEditMode(ChannelListActivity activity, int position) {
        activity.toggleEditMode(position);
    }

    public static void enterEditMode(ChannelListActivity activity, int position) {
        activity.enterEditMode(position);
    }

    public static SwipableVerticalLinearLayout getSwipeLayout(ChannelListActivity activity) {
        return activity.swipeLayout;
    }

    /**
     * Assigns exiting and returns it; false lets onBackPressed run again.
     */
    public static boolean setExiting(ChannelListActivity activity, boolean exiting) {
        return activity.exiting = exiting;
    }

    /**
     * Reads the grid's edit state, which can differ from the editing flag that isEditMode returns.
     */
    public static boolean isGridInEditMode(ChannelListActivity activity) {
        return activity.isGridEditing();
    }

    public static boolean isGroupChanged(ChannelListActivity activity) {
        return activity.groupChanged;
    }
}
