/*
 * Shows a horizontal gallery of channel categories above a list of channels for the chosen
 * category, with subscribe and delete results reported back as toasts. The page starts a
 * ChannelCategories request in onCreate, and onChannelListLoaded consumes the finished task, fills
 * categoryList, channelList and currentIndex, and retries while no categories have arrived. These
 * public fields are shared with the adapters and listeners, each of which is built with a
 * reference to this activity. A right swipe on the content layout and the back button both leave
 * through onBackPressed, which plays a slide-down exit.
 */
package com.wellatro.kepu.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;

import unnamed.ActionTracker;
import unnamed.Analytics;
import unnamed.BackClickListener2;
import unnamed.CategoryChannelSearchClickListener;
import unnamed.CategoryChannelVoiceSearchClickListener;
import unnamed.CategoryInfo;
import unnamed.ChannelAdapter;
import unnamed.ChannelCategories;
import unnamed.ChannelCategoryList;
import unnamed.CreateChannelRequest;
import unnamed.DeleteChannelRequest;
import unnamed.GalleryAdapter;
import unnamed.GalleryItemClickListener;
import unnamed.LoadingDialogCallback;
import unnamed.Channel2;
import unnamed.RequestCallback;
import unnamed.TabClickListener;
import unnamed.TaskListener;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class CategoryChannelListActivity extends HipuBaseActivity implements LoadingDialogCallback {
    
    /**
     * Taken from the "categoryId" intent extra and may be null, in which case the first successful
     * response's selectedId fills it.
     */
    public String categoryId = null;
    /**
     * Set once from the first response that carries categories; later responses only attach
     * channels to the matching entry.
     */
    public LinkedList<CategoryInfo> categoryList = null;
    /**
     * Channels of the currently chosen category; replaced only when a response's selectedId
     * matches categoryId.
     */
    public LinkedList<Channel2> channelList = null;
    
    public View.OnClickListener backClickListener = new BackClickListener2(this);
    
    public TaskListener requestListener = new RequestCallback(this);
    public View.OnClickListener tabClickListener = new TabClickListener(this);
    
    public BaseAdapter channelAdapter = new ChannelAdapter(this);
    
    private Gallery categoryGallery = null;
    private ListView channelListView = null;
    private SwipableVerticalLinearLayout swipeLayout = null;
    private ProgressBar progressBar = null;
    private View loadingView = null;
    private View errorView = null;
    private View contentView = null;
    /**
     * Position of categoryId inside categoryList, counted once on first load; if no id matches it
     * ends equal to the list size.
     */
    public int currentIndex = 0;
    
    ImageView backButton = null;
    
    AdapterView.OnItemClickListener galleryItemClickListener = new GalleryItemClickListener(this);
    
    /**
     * Starts as plain density, but onCreate overwrites it with scaledDensity once the layout is
     * set.
     */
    public float density = HipuApplication.getInstance().getDisplayMetrics().density;
    /**
     * Item width and title size are raised to 100 and 20 in onCreate on large screens.
     */
    public int channelItemWidth = 70;
    public float titleTextSize = 14f;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiCategoryChnList";
        super.onCreate(savedInstanceState);

        // The decor background is painted only when applyTranslucentStatusBar reports true, using
        // the colour for the current mode.
        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.hipubar_background_night));
            }
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.hipubar_background));
            }
        }

        if (nightMode) {
            setContentView(R.layout.custom_channel_night);
        } else {
            setContentView(R.layout.custom_channel);
        }

        density = HipuApplication.getInstance().getDisplayMetrics().scaledDensity;
        categoryId = getIntent().getStringExtra("categoryId");
        // A null or empty id sends no selected channel, so the server's selectedId decides which
        // category opens.
        loadChannels(categoryId);
        
        categoryGallery = ((Gallery) findViewById(R.id.categoryGallery));
        categoryGallery.setAdapter(galleryAdapter);
        categoryGallery.setOnItemClickListener(galleryItemClickListener);
        
        channelListView = ((ListView) findViewById(R.id.categorichannelList));
        channelListView.setAdapter(channelAdapter);

        swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.content);

        progressBar = ((ProgressBar) findViewById(R.id.loadingProgress));
        loadingView = findViewById(R.id.loadingChannels);
        contentView = findViewById(R.id.categoryContent);
        
        backButton = ((ImageView) findViewById(R.id.backBtn));
        backButton.setOnClickListener(backClickListener);
        
        
        findViewById(R.id.searchTextBtn).setOnClickListener(new CategoryChannelSearchClickListener(this));
        findViewById(R.id.searchVoiceBtn).setOnClickListener(new CategoryChannelVoiceSearchClickListener(this));

        // Swipe callbacks land in onSwipeRight, onSwipeLeft and onDoubleTap below.
        swipeLayout.setOnSwipingListener(this);
        
        if(HipuApplication.getInstance().isLargeScreen()){
            channelItemWidth = 100;
            titleTextSize    = 20;
        }
        ActionTracker.trackAction(this, "PageCategoryChnList");
    }
    
    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();
        // If the app-wide night mode changed while this page was away, the local flag is flipped
        // and the activity recreated so onCreate picks the other layout; recreate needs API 11,
        // hence the version check.
        if( HipuApplication.getInstance().nightMode != nightMode  && Build.VERSION.SDK_INT > 10){
            nightMode = !nightMode;
            this.recreate();
        }
    }
    
    public void onBack(View view) {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    /**
     * true gives the selected look with the following text and reversed tab background; false
     * gives the unselected look.
     */
    public void applyTabStyle(TextView tab, boolean requestType) {
        if (requestType == true) {
            tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_selected, 0, 0, 0);
            tab.setText(R.string.following_jump);
            tab.setTextColor(getResources().getColor(R.color.top_selected_color));
            tab.setBackgroundResource(R.drawable.top_tab_reverse);
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_unselected, 0, 0, 0);
            tab.setText(R.string.following_goodcontent_jump);
            tab.setTextColor(getResources().getColor(R.color.top_unselected_color));
            tab.setBackgroundResource(R.drawable.top_tab);
        }
    }
    
    public boolean isSubscribed(Channel2 channel) {
        // Matching uses containsSimilar on the current user's data.
        return UserSession.getInstance().getCurrentUserData().containsSimilar(channel);
    }
    
    public BaseAdapter galleryAdapter = new GalleryAdapter(this);
    
    public void loadChannels(String categoryId) {
        ChannelCategories categoryListRequest = new ChannelCategories(requestListener);
        if (!TextUtils.isEmpty(categoryId)) {
            categoryListRequest.setSelectedChannel(categoryId);
        }

        // The task is registered with the base activity before it is started.
        registerTask(categoryListRequest);
        categoryListRequest.tryStart();
    }
    
    /**
     * Proceeds only when both the task result and the server response succeed; otherwise it just
     * hides the progress bar. For example, with categories [a, b, c] and categoryId "b", the first
     * load sets currentIndex to 1 and selects it in the gallery.
     */
    public void onChannelListLoaded(ChannelCategories task) {
        if (task.getResult().isSuccessful() == true && task.getResponse().isSuccessful() == true) {
            progressBar.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            ChannelCategoryList list = task.getCategories();

            // No categories: the loading view stays up and the method returns before the retry
            // check below.
            if (list == null || list.categories == null) {
                loadingView.setVisibility(View.VISIBLE);
                return;
            } else {
            	loadingView.setVisibility(View.GONE);
            }
            
            if (categoryId == null) {
                categoryId = list.selectedId;
            }

            if (categoryList == null) {
                categoryList = list.categories;
                for (CategoryInfo category : categoryList) {
                    if (category.id.equals(categoryId)) {
                        break;
                    }
                    currentIndex ++;
                }
                galleryAdapter.notifyDataSetChanged();
                categoryGallery.setSelection(currentIndex);
            }
            
            if (list.channels != null) {
                LinkedList<Channel2> selectedList = parseChannels(list.channels);
                
                // The channel list is shown only when the response belongs to the chosen category,
                // or when none was chosen.
                if (categoryId == null || categoryId.equals(list.selectedId)) {
                    channelList = selectedList;
                    
                    channelAdapter.notifyDataSetChanged();
                }
                
                // Caches the channels on the category whose id equals the response's selectedId,
                // so every response fills its own category.
                for (CategoryInfo category : categoryList) {
                    if (category.id.equals(list.selectedId)) {
                        category.channels = selectedList;
                        break;
                    }
                }
            }
        } else {
        	progressBar.setVisibility(View.GONE);
        }

        // keep retrying while no categories have arrived
        if (categoryList == null || categoryList.size() < 1) {
        	if (retryCount > 0) {
        		retryCount--;
        		loadChannels(categoryId);
        	} else {
        		loadingView.setVisibility(View.VISIBLE);
        	}
        }

    }
    
    private LinkedList<Channel2> parseChannels(LinkedList<Channel2> channels) {
        return channels;
    }
    
    private int retryCount = 4;

    /**
     * On success the first returned channel is added to the user's data and history and the
     * session's loading flag is set; the toast appears even when no channel came back.
     */
    public void onSubscribeResult(CreateChannelRequest task) {
        if (task.getResult().isSuccessful() == true && task.getResponse().isSuccessful() == true) {
            LinkedList<Channel2> channels = task.getChannels();
            if (channels != null && channels.size() > 0) {
                Channel2 channel = channels.get(0);
                UserSession.getInstance().getCurrentUserData().addChannel(channel);
                HipuApplication.getInstance().addToHistory(channel.id);
                UserSession.getInstance().loading = true;
            }
            ToastUtil.showToastRes(R.string.subscription_succeessfuly, true);
        }
    }
    
    /**
     * Only the first deleted id is removed, and the toast appears only when at least one id came
     * back.
     */
    public void onTagResult(DeleteChannelRequest task) {
        if (task.getResult().isSuccessful() == true && task.getResponse().isSuccessful() == true) {
            String[] channels = task.getDeletedChannels();
            if (channels != null && channels.length > 0) {
                UserSession.getInstance().getCurrentUserData().removeChannel(channels[0]);
                UserSession.getInstance().loading = true;
                ToastUtil.showToastRes(R.string.tag_deleted_successfully, true);
            }
        }
    }

    @Override
    public void onSwipeRight() {
        onBackPressed();
    }

    /**
     * Left swipes and double taps are deliberately ignored.
     */
    @Override
    public void onSwipeLeft() {}

    @Override
    public void onDoubleTap() {}

}
