/*
 * Edits an existing channel group that arrives as a serialised ChannelGroup. The group's name sits
 * in an editable list header, and ChannelGroupEditAdapter fills the list with its channels. onDone
 * combines a name comparison with the adapter's commitChanges result. It then either closes the
 * screen or sends the group to NoticeSyncManager.submitEditNotices while a loading dialog shows.
 * The dialog belongs to this class: showProgress replaces any earlier one, and dismissProgress
 * clears it, both on destroy and through closeProgressDialog.
 */
package com.wellatro.kepu.ui.navibar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.ChannelGroup;
import unnamed.ChannelGroupEditAdapter;
import unnamed.ChannelGroupEditFinishListener;
import unnamed.ChannelGroupEditItemClickListener;
import unnamed.ChannelGroupEditNameWatcher;
import unnamed.LoadingDialog2;
import unnamed.LoadingDialogCallback;
import unnamed.Logger2;
import unnamed.NoticeSyncManager;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class ChannelGroupEditActivity extends HipuBaseActivity implements LoadingDialogCallback
{
    private static String TAG = ChannelGroupEditActivity.class.getSimpleName();
    private ListView channelListView;
    private EditText nameInput;
    private View headerView;
    private ChannelGroupEditAdapter groupAdapter;
    private TextView titleView;
    /**
     * Holds at most one dialog at a time and is null after dismissProgress.
     */
    private LoadingDialog2 progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiEditChannelGroup";
        super.onCreate(savedInstanceState);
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
        if(HipuApplication.getInstance().nightMode){
            setContentView(R.layout.activity_channel_group_edit_night);
        }else{
            setContentView(R.layout.activity_channel_group_edit);
        }
        SwipableVerticalLinearLayout mSwipingLayout = (SwipableVerticalLinearLayout) findViewById(R.id.root);
        mSwipingLayout.setOnSwipingListener(this);
        channelListView = (ListView) findViewById(R.id.channel_list);
        // The header is built before nameInput is used below. It is added before setAdapter, which
        // older ListView versions require for header views.
        initHeader();
        titleView = (TextView)findViewById(R.id.title_summary);
        // A missing intent or extra leaves group null, and the adapter is still built with it; the
        // name field then stays empty.
        ChannelGroup group = null;
        if (getIntent() != null) {
            group = (ChannelGroup) getIntent().getSerializableExtra("channel_group");
        } else {
            Logger2.log(TAG, "Intent is null.");
        }
        groupAdapter = new ChannelGroupEditAdapter(this, this, group);
        if (group != null) {
            nameInput.setText(group.name);
        }
        channelListView.setAdapter(groupAdapter);
        channelListView.setOnItemClickListener(new ChannelGroupEditItemClickListener(this));
        groupAdapter.notifyDataSetChanged();
        ActionTracker.trackAction(this, "PageEditGroup");
    }


    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with the list as parent but without attaching gives the header layout params
        // suited to the list; addHeaderView attaches it afterwards.
        if(nightMode)
            headerView = inflater.inflate(R.layout.item_channel_group_edit_header_night, channelListView, false);
        else
            headerView = inflater.inflate(R.layout.item_channel_group_edit_header, channelListView, false);
        nameInput = (EditText) headerView.findViewById(R.id.name_input);
        TextView titleHint = (TextView) headerView.findViewById(R.id.titlehint);
        titleHint.setText(R.string.group_name);
        nameInput.addTextChangedListener(new ChannelGroupEditNameWatcher(this));
        channelListView.addHeaderView(headerView);
    }

    /**
     * Swiping right closes the screen like back; the other gestures are ignored.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.out_to_right);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * The emptiness test uses the raw text, and the unchanged-name test compares the raw text with
     * the adapter group's name. The duplicate test uses the trimmed name2 and runs only when the
     * name differs, so the group's own name never trips it.
     */
    public void onDone(View v) {
        CharSequence name = nameInput.getText();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastRes(R.string.group_name_empty, false);
        } else {
            String name2 = name.toString().trim();
            ChannelGroup group = new ChannelGroup();
            group.name = name2;
            boolean nameChanged = true;
            if (groupAdapter.getGroup().name.equals(name.toString())) {
                nameChanged = false;
            } else {
                if (UserSession.getInstance().getCurrentUserData().containsSimilar(group)) {
                    ToastUtil.showToastRes(R.string.group_name_exists, false);
                    return;
                }
            }
            // commitChanges receives whether the name is unchanged. A true result, or a changed
            // name, submits the group's id and channels from the adapter with the trimmed name and
            // a finish listener, then shows progress. An unchanged name with a false result just
            // closes the screen.
            if (groupAdapter.commitChanges(!nameChanged)) {
                ChannelGroup changedGroup = groupAdapter.getGroup();
                NoticeSyncManager.getInstance().submitEditNotices(changedGroup.id, changedGroup.channels, name2, new ChannelGroupEditFinishListener(this));
                showProgress();
            } else {
                if (nameChanged) {
                    ChannelGroup changedGroup = groupAdapter.getGroup();
                    NoticeSyncManager.getInstance().submitEditNotices(changedGroup.id, changedGroup.channels, name2, new ChannelGroupEditFinishListener(this));
                    showProgress();
                } else {
                    finish();
                }
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing once the activity is finishing; otherwise it drops any earlier dialog first so
     * only one is held. A BadTokenException from a window that cannot host the dialog is
     * swallowed.
     */
    private void showProgress() {
        if (!isFinishing()) {
            dismissProgress();
            try{
                progressDialog = new LoadingDialog2(this, R.style.Dialog_CustomProgress);
                progressDialog.show();
            }catch (WindowManager.BadTokenException e){

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed on destroy so it does not outlive the activity's window.
        super.onDestroy();
        dismissProgress();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * Static accessors for code outside the class; isNightMode and useNightTheme both return the
     * inherited nightMode field.
     */
    public static ListView getChannelListView(ChannelGroupEditActivity activity) {
        return activity.channelListView;
    }

    public static ChannelGroupEditAdapter getGroupAdapter(ChannelGroupEditActivity activity) {
        return activity.groupAdapter;
    }

    public static TextView getTitleView(ChannelGroupEditActivity activity) {
        return activity.titleView;
    }

    public static void dismissKeyboard(ChannelGroupEditActivity activity) {
        activity.hideKeyboard();
    }

    public static boolean isNightMode(ChannelGroupEditActivity activity) {
        return activity.nightMode;
    }

    public static boolean useNightTheme(ChannelGroupEditActivity activity) {
        return activity.nightMode;
    }

    public static void closeProgressDialog(ChannelGroupEditActivity activity) {
        activity.dismissProgress();
    }

}
