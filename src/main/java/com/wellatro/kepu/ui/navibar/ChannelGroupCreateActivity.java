/*
 * Builds a new channel group or changes an existing one. The user types a name and picks channels
 * in a list, and the picked ones are mirrored in a small grid whose height follows their count.
 * The intent extras set by startCreateGroup or startEditGroup fix the mode, the group id and name,
 * and whether creation starts from an existing group. onDone checks the name and selection and
 * skips the request when an edit changes nothing. Otherwise it hands the result to
 * NoticeSyncManager and shows the progress view. Static accessors at the end let code outside the
 * class reach private fields and methods.
 */
package com.wellatro.kepu.ui.navibar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.ChannelGroup;
import unnamed.ChannelGroupCreateItemClickListener;
import unnamed.ChannelGroupCreateSearchClickListener;
import unnamed.ChannelGroupScrollListener;
import unnamed.Channel2;
import unnamed.ChannelSelectAdapter;
import unnamed.CreateGroupResultCallback;
import unnamed.DeleteGroupResultCallback;
import unnamed.GroupNameWatcher;
import unnamed.LoadingDialogCallback;
import unnamed.MoreChannelAdapter;
import unnamed.NoticeSyncManager;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class ChannelGroupCreateActivity extends HipuBaseActivity implements LoadingDialogCallback
{
    private static String TAG = ChannelGroupCreateActivity.class.getSimpleName();
    private ListView channelListView;
    private EditText nameInput;
    private ChannelSelectAdapter channelAdapter;
    /**
     * Both listeners are built during field initialisation, before onCreate, and hold this
     * activity.
     */
    private AdapterView.OnItemClickListener channelClickListener = new ChannelGroupCreateItemClickListener(this);
    private AdapterView.OnItemClickListener recommendClickListener = new ChannelGroupCreateSearchClickListener(this);
    private String groupName;
    /**
     * Read from the is_edit extra, which startEditGroup sets; it decides the title, which name
     * checks run and which NoticeSyncManager call onDone makes.
     */
    private boolean isEditMode;
    private TextView statusView;
    private View progressView;
    private GridView recommendGrid;
    private MoreChannelAdapter recommendAdapter;
    private String groupId;
    /**
     * Set when startCreateGroup received an existing group, so creation starts prefilled with that
     * group's id and name.
     */
    private boolean isDefaultGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiCreateChannelGroup";
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // All extras are optional; without them this is a blank create screen with null groupId
        // and groupName.
        isEditMode = intent.getBooleanExtra("is_edit", false);
        groupId = intent.getStringExtra("group_id");
        groupName = intent.getStringExtra("group_name");
        isDefaultGroup = intent.getBooleanExtra("is_default_group", false);
        if(nightMode){
            if(HipuApplication.applyTranslucentStatusBar(this, false)){
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.hipu_base_titlebar_background_night));
            }
        }else{
            if(HipuApplication.applyTranslucentStatusBar(this, true)){
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.hipu_base_titlebar_background));
            }
        }
        // The layout follows the application-wide night flag, while the status bar colour above
        // follows the inherited nightMode field.
        if(HipuApplication.getInstance().nightMode){
            setContentView(R.layout.activity_channel_group_create_night);
        }else{
            setContentView(R.layout.activity_channel_group_create);
        }
        SwipableVerticalLinearLayout mSwipingLayout = (SwipableVerticalLinearLayout) findViewById(R.id.root);
        mSwipingLayout.setOnSwipingListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        if (isEditMode) {
            title.setText(R.string.group_edit);
        } else {
            title.setText(R.string.group_create);
        }
        statusView = (TextView)findViewById(R.id.title_summary);
        progressView = findViewById(R.id.progress);
        channelListView = (ListView) findViewById(R.id.channel_list);
        // The adapter receives groupId, which is null on a blank create screen.
        channelAdapter = new ChannelSelectAdapter(this, groupId);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(channelClickListener);
        channelListView.setOnScrollListener(new ChannelGroupScrollListener(this));
        nameInput = (EditText) findViewById(R.id.name_input);
        nameInput.addTextChangedListener(new GroupNameWatcher(this));
        // The prefilled name is written through the Editable after GroupNameWatcher is attached,
        // so the watcher sees that change too.
        if (!TextUtils.isEmpty(groupName)) {
            nameInput.getEditableText().clear();
            nameInput.getEditableText().append(groupName);
        }
        // The keyboard is forced up only when there is no usable name yet, such as a new group or
        // a name made only of spaces.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.requestFocus();
            showKeyboard();
        }
        recommendGrid = (GridView)findViewById(R.id.recommend);
        recommendAdapter = new MoreChannelAdapter(this);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(recommendClickListener);
        // The grid is sized here from the first selection, and again from onActivityResult and
        // refreshGridHeight.
        updateGridHeight();
        ActionTracker.trackAction(this, "PageCreateGroup");
    }

    /**
     * Copies the selected channels into the grid and sizes it by rows of up to three: up to 3
     * items take 30dp, up to 6 take 70dp, and more take 110dp. With density 2.0 the heights are
     * 60, 140 and 220 pixels. Beyond 6 items the height stops growing and the grid scrolls, and
     * the final smooth scroll brings the last item into view.
     */
    @SuppressWarnings("deprecation")
    private void updateGridHeight() {
        recommendAdapter.setChannels(channelAdapter.getSelectedItems());
        // The grid grows by row count: up to three items per row
        if (recommendAdapter.getCount() <= 3) {
            ViewGroup.LayoutParams params = recommendGrid.getLayoutParams();
            params.height = (int)(HipuApplication.getInstance().getDisplayMetrics().density * 30.0F);
            recommendGrid.setLayoutParams(params);
        } else if (recommendAdapter.getCount() <= 6) {
            ViewGroup.LayoutParams params = recommendGrid.getLayoutParams();
            params.height = (int) (HipuApplication.getInstance().getDisplayMetrics().density * 70.0F);
            recommendGrid.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = recommendGrid.getLayoutParams();
            params.height = (int) (HipuApplication.getInstance().getDisplayMetrics().density * 110.0F);
            recommendGrid.setLayoutParams(params);
        }
        recommendAdapter.notifyDataSetChanged();
        recommendGrid.smoothScrollToPosition(recommendAdapter.getCount() - 1);
    }

    /**
     * Swiping right closes the screen with the same exit animation as back; the other two gestures
     * do nothing.
     */
    @Override
    public void onSwipeRight() {
        finish();
        overridePendingTransition(0, R.anim.out_to_right);
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * The keyboard is hidden after the activity has started finishing, using the name field's
     * window token.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.out_to_right);
        hideKeyboard();
    }

    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * Checks run in order: empty trimmed name, duplicate name, empty selection on create, then an
     * unchanged edit. A failed check shows a toast and stops, and an unchanged edit just closes.
     * Only a full pass submits and shows progressView.
     */
    public void onDone(View v) {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastRes(R.string.group_name_empty, false);
        } else {
            // In edit mode, a name equal to the current one is not checked against existing
            // groups, since the group being edited already holds it.
            if (isEditMode) {
                if (!name.equals(groupName)) {
                    ChannelGroup group = new ChannelGroup();
                    group.name = name;
                    if (UserSession.getInstance().getCurrentUserData().containsSimilar(group)) {
                        ToastUtil.showToastRes(R.string.group_name_exists, false);
                        return;
                    }
                }
            } else {
                ChannelGroup group = new ChannelGroup();
                group.name = name;
                // When creation starts from an existing group, keeping its prefilled name skips
                // the duplicate check; every other create runs it.
                if (!isDefaultGroup || !name.equals(groupName)) {
                    if (UserSession.getInstance().getCurrentUserData().containsSimilar(group)) {
                        ToastUtil.showToastRes(R.string.group_name_exists, false);
                        return;
                    }
                }
            }
            List<Channel2> channels = channelAdapter.getSelectedItems();
            // An edit may submit an empty channel list; only creation needs at least one channel.
            if (!isEditMode && (channels == null || channels.isEmpty())) {
                ToastUtil.showToastRes(R.string.group_channel_empty, false);
            } else {
                boolean nameChanged = true;
                if (isEditMode) {
                    // With the name unchanged, the group is looked up by id among the user's
                    // channels to see whether its channel set changed. If no ChannelGroup has that
                    // id, this check is skipped and the edit is submitted.
                    if (name.equals(groupName)) {
                        nameChanged = false;
                        Channel2 matched = null;
                        for (Channel2 channel : UserSession.getInstance().getCurrentUserData().getChannels()) {
                            if (channel.id.equals(groupId)) {
                                matched = channel;
                                break;
                            }
                        }
                        if (matched instanceof ChannelGroup) {
                            ChannelGroup group = (ChannelGroup) matched;
                            List<Channel2> originChannel = new ArrayList<Channel2>();
                            if (group.channels != null) {
                                originChannel.addAll(group.channels);
                            }
                            List<Channel2> selectedChannel = new ArrayList<Channel2>();
                            selectedChannel.addAll(channels);
                            // Drop every channel found in both lists; whatever is left is a change
                            for (int i = 0; i < selectedChannel.size(); i++) {
                                for (int j = 0; j < originChannel.size(); j++) {
                                    if (originChannel.get(j).id.equals(selectedChannel.get(i).id)) {
                                        // Removing at i shifts the next element into slot i, so
                                        // i-- makes the outer loop look at it next. Each origin
                                        // match is removed too, so duplicates pair off one for
                                        // one. Example: origin a,b with selected b,a leaves both
                                        // lists empty and the screen closes. Origin a,b with
                                        // selected a,c leaves c and b, so the edit is submitted.
                                        selectedChannel.remove(i);
                                        i--;
                                        originChannel.remove(j);
                                        break;
                                    }
                                }
                            }
                            if (originChannel.isEmpty() && selectedChannel.isEmpty()) {
                                finish();
                                return;
                            }
                        }
                    }
                }
                if (isEditMode) {
                    NoticeSyncManager.getInstance().submitEditNotices(groupId, channels, name, new CreateGroupResultCallback(this));
                    ContentValues values = new ContentValues();
                    // Tracking values are strings: nameChanged is 1 or 0 and chnCount is the size
                    // of the selected list.
                    values.put("nameChanged", nameChanged ? "1" : "0");
                    values.put("chnCount", "" + channels.size());
                    ActionTracker.trackActionWithValues(getBaseContext(), "editGroup", "editGroup", values);
                } else {
                    String parentId = null;
                    // A parent id is passed only for the group ids g0 and g1; any other id, or
                    // null, sends null.
                    if ("g0".equals(groupId) || "g1".equals(groupId)) {
                        parentId = groupId;
                    }
                    NoticeSyncManager.getInstance().submitRemoveNotices(name, parentId, channels, new DeleteGroupResultCallback(this));
                    // Adapter counts go into tracking as chnBooked (cached), chnRecommend
                    // (checked) and chnSearch (added), next to the total in chnCount.
                    String cached = "" + channelAdapter.getCachedCount();
                    String selected = "" + channelAdapter.getCheckedCount();
                    String added = "" + channelAdapter.getAddedCount();
                    String count = "" + channels.size();
                    ContentValues values = new ContentValues();
                    values.put("chnCount", count);
                    values.put("chnBooked", cached);
                    values.put("chnRecommend", selected);
                    values.put("chnSearch", added);
                    // Creation from an existing group is tracked as emptyGroup, plus a separate
                    // event when its prefilled name was changed; other creations are tracked as
                    // normalGroup.
                    if (isDefaultGroup) {
                        ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "createGroup", "emptyGroup", values);
                        if (!name.equals(groupName)) {
                            ActionTracker.trackSimpleAction("emptyGroupNameChanged");
                        }
                    } else {
                        ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "createGroup", "normalGroup", values);
                    }
                }
                // Nothing in this class hides the progress view again; code outside the class can
                // reach it through getProgressView.
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * shown would hide it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Handles only results with code 1234 and RESULT_OK. A Channel2 under channel_result joins the
     * selection and the grid is resized, unless the user's data already holds a similar channel.
     * Missing data or any other type is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1234) {
                if (data != null) {
                    Serializable obj = data.getSerializableExtra("channel_result");
                    if (obj instanceof Channel2) {
                        Channel2 selectedChannel = (Channel2) obj;
                        if (!UserSession.getInstance().getCurrentUserData().containsSimilar(selectedChannel)) {
                            channelAdapter.addSelection(selectedChannel);
                            updateGridHeight();
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a live activity and a group; the group's id and name go in with is_edit set. A failure
     * to start is printed and swallowed.
     */
    public static void startEditGroup(Activity activity, ChannelGroup group) {
        if (activity == null || activity.isFinishing() || group == null) {
            return;
        }

        Intent intent = new Intent(activity, ChannelGroupCreateActivity.class);
        intent.putExtra("is_edit", true);
        intent.putExtra("group_id", group.id);
        intent.putExtra("group_name", group.name);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null group gives a blank create screen; a non-null one prefills its id and name and sets
     * is_default_group.
     */
    public static void startCreateGroup(Activity activity, ChannelGroup group) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, ChannelGroupCreateActivity.class);
        if (group != null) {
            intent.putExtra("group_id", group.id);
            intent.putExtra("group_name", group.name);
            intent.putExtra("is_default_group", true);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static forwarders and accessors that give code outside the class the private methods and
     * fields of a given activity.
     */
    public static void dismissKeyboard(ChannelGroupCreateActivity activity) {
        activity.hideKeyboard();
    }

    public static TextView getStatusView(ChannelGroupCreateActivity activity) {
        return activity.statusView;
    }

    public static View getProgressView(ChannelGroupCreateActivity activity) {
        return activity.progressView;
    }

    public static boolean isCreatingDefaultGroup(ChannelGroupCreateActivity activity) {
        return activity.isDefaultGroup;
    }

    public static String getGroupId(ChannelGroupCreateActivity activity) {
        return activity.groupId;
    }

    public static ChannelSelectAdapter getChannelAdapter(ChannelGroupCreateActivity activity) {
        return activity.channelAdapter;
    }

    public static void refreshGridHeight(ChannelGroupCreateActivity activity) {
        activity.updateGridHeight();
    }

}
