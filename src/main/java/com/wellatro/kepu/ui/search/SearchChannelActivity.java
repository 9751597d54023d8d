/*
 * Runs the channel search screen: it picks a day or night layout, fills the search box from the
 * launch intent and wires input, back-key, clear, cancel and swipe handlers to helper listener
 * classes. Recommended channels come from a SearchHotTagAdapter, and typed searches go through
 * search(), whose SearchChannelRequest reports to a shared result callback feeding the result list
 * and its clickable header row. A chosen word passes through recordSearch, which logs it, moves it
 * to the front of a three-entry history kept in the "search_history" preferences and opens the
 * content list. onResume re-attaches the text watcher, syncs the clear button and redraws the
 * history tags.
 */
package com.wellatro.kepu.ui.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.widgets.CusEditText;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.Analytics;
import unnamed.LoadingDialogCallback;
import unnamed.Channel2;
import unnamed.RecommendChannelClickListener;
import unnamed.SearchBackKeyListener;
import unnamed.SearchButtonClickListener;
import unnamed.SearchCancelClickListener;
import unnamed.SearchChannelItemClickListener;
import unnamed.SearchChannelListAdapter;
import unnamed.SearchChannelRequest;
import unnamed.SearchChannelResultCallback;
import unnamed.SearchClearClickListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchHistoryClearClickListener;
import unnamed.SearchHistoryItemClickListener;
import unnamed.SearchHotTagAdapter;
import unnamed.SearchInputWatcher;
import unnamed.SearchListScrollListener;
import unnamed.TaskListener;

public class SearchChannelActivity extends HipuBaseFragmentActivity implements LoadingDialogCallback {
    public CusEditText searchInput;
    public View clearButton;
    private SearchHotTagAdapter channelAdapter = null;
    private ListView channelList = null;
    private TextView titleView;

    public View headerView;
    public ListView resultList;
    public TextView headerTitle;
    private View emptyView;
    /**
     * Only the first element is read here: recordSearch reuses it when its name equals the header
     * title text, so the chosen channel keeps its other fields instead of a bare name.
     */
    public LinkedList<Channel2> recentWords = new LinkedList<Channel2>();
    /**
     * Read from the launch extra in onCreate and consumed once in onPostResume, so the voice-input
     * event is tracked at most once per launch.
     */
    boolean voiceInput = false;
    private boolean fromChannelEdit;
    private String fromChannelId;
    private String recommendWord;
    /**
     * Kept as a single instance so onResume can remove it before adding it; a fresh watcher each
     * time would stack duplicate listeners.
     */
    private TextWatcher searchTextWatcher = new SearchInputWatcher(this);
    private View clearHistoryView;
    private LinearLayout historyContainer;
    private View historyLayout;
    private View.OnClickListener channelClickListener = new RecommendChannelClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same page name is later used as the key for the onResume count event.
        this.pageName = "uiSearch";
        super.onCreate(savedInstanceState);

        // The decor view background colour is set only when applyTranslucentStatusBar returns
        // true; its flag is false for night mode and true for day mode.
        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.night_window_background));
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
        }

        applyTheme();
        if (!nightMode) {
            setContentView(R.layout.search_activity);
        } else {
            setContentView(R.layout.search_activity_night);
        }

        SwipableVerticalLinearLayout rootView = (SwipableVerticalLinearLayout) findViewById(R.id.search_root);
        rootView.setOnSwipingListener(this);

        searchInput = (CusEditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setCusKeyListener(new SearchBackKeyListener(this));

        Intent intent = getIntent();
        fromChannelEdit = intent.getBooleanExtra("from_channel_edit", false);

        // The keyword is appended to whatever text the box already holds rather than replacing it.
        String keyword = intent.getStringExtra("keyword");
        if (keyword != null) {
            searchInput.getText().append(keyword);
        }

        fromChannelId = intent.getStringExtra("from_channel_id");
        recommendWord = intent.getStringExtra("recommend_word");

        titleView = (TextView) findViewById(R.id.title);
        // The title becomes the edit label only when launched through launchFromChannelEdit, the
        // one launcher that sets this extra.
        if (fromChannelEdit) {
            titleView.setText(R.string.menu_edit_my);
        } else {
            titleView.setText(R.string.menu_search);
        }

        channelList = (ListView) findViewById(R.id.recommend_channel_list);
        // Must run after fromChannelId and recommendWord are read above, because the adapter takes
        // them in its constructor.
        setupChannelList();

        resultList = (ListView) findViewById(R.id.search_result_list);
        // Runs after resultList is found, since the header is inflated against it and attached to
        // it.
        setupResultHeader();

        voiceInput = intent.getBooleanExtra("voiceInput", false);

        clearButton = findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new SearchClearClickListener(this));

        View cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new SearchCancelClickListener(this));

        clearHistoryView = findViewById(R.id.history_clear);
        clearHistoryView.setOnClickListener(new SearchHistoryClearClickListener(this));
        emptyView = findViewById(R.id.empty_view);

        historyLayout = findViewById(R.id.history_section);
        historyContainer = (LinearLayout) findViewById(R.id.history_container);
        ActionTracker.trackAction(this, "PageSearchChn");
    }

    /**
     * History entries are stored under the keys "0", "1" and "2", so at most this many are kept.
     */
    private static final int MAX_HISTORY = 3;

    /**
     * Rebuilds the history tag row from preferences, hiding the whole section when nothing is
     * stored; it runs on every resume and after clearing.
     */
    private void renderHistory() {
        List<String> history = loadHistory();
        if (history == null || history.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            // Without this, each resume would add a second copy of every tag.
            historyContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < history.size(); i++) {
                String item = history.get(i);
                TextView itemView = (TextView) inflater.inflate(R.layout.search_history_tag, historyContainer, false);
                // Converts 10 dp to pixels: with a density of 2.0 the padding is 20 px on each
                // side.
                int padding = (int) (10 * HipuApplication.getInstance().getDisplayMetrics().density);
                itemView.setPadding(padding, 0, padding, 0);
                itemView.setText(item);
                if (nightMode) {
                    itemView.setTextColor(HipuApplication.getInstance().getResources().getColor(R.color.night_filter_button));
                    itemView.setBackgroundResource(R.drawable.search_history_tag_bg_night);
                }
                itemView.setOnClickListener(new SearchHistoryItemClickListener(this, item));
                historyContainer.addView(itemView);
            }
        }
    }

    /**
     * Reads keys "0" to "2" in order and skips missing or empty values, so the list never holds
     * empty words and is empty, not null, when nothing is stored.
     */
    private List<String> loadHistory() {
        SharedPreferences prefs = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        List<String> result = new ArrayList<String>(MAX_HISTORY);
        for (int i = 0; i < MAX_HISTORY; i++) {
            String item = prefs.getString(Integer.toString(i), null);
            if (!TextUtils.isEmpty(item)) {
                result.add(item);
            }
        }
        return result;
    }

    // Moves the word to the front of the history, dropping earlier copies of it
    public void saveHistory(String item) {
        if (!TextUtils.isEmpty(item)) {
            List<String> history = loadHistory();
            for (int i = 0; i < history.size(); i++) {
                if (item.equals(history.get(i))) {
                    history.remove(i);
                    // Steps the index back after a removal, because the next element has shifted
                    // into slot i and would otherwise be skipped.
                    --i;
                }
            }
            history.add(0, item);
            SharedPreferences.Editor editor = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE).edit();
            // Clearing before rewriting drops keys past the new length; with history [a, b, c],
            // saving b gives [b, a, c], and saving d gives [d, a, b, c], of which only d, a, b are
            // written.
            editor.clear();
            for (int i = 0; i < history.size() && i < MAX_HISTORY; i++) {
                editor.putString(Integer.toString(i), history.get(i));
            }
            editor.commit();
        }
    }

    /**
     * Wipes every stored word, then re-renders so the now-empty history section is hidden.
     */
    public void clearHistory() {
        SharedPreferences.Editor editor = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE).edit();
        editor.clear().commit();
        renderHistory();
        ActionTracker.trackSimpleAction("cleanSearchHistory");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reset after tracking so later resumes of the same screen do not log voice input again.
        if (voiceInput == true) {
            voiceInput = false;
            ActionTracker.trackSimpleAction("voiceInputStart");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();

        // When the app-wide night setting differs from this screen's, the flag is flipped and the
        // activity is recreated; recreate exists only from API 11, so older devices keep the
        // current theme.
        if (HipuApplication.getInstance().nightMode != nightMode) {
            if (Build.VERSION.SDK_INT > 10) {
                nightMode = !nightMode;
                searchInput.removeTextChangedListener(searchTextWatcher);
                recreate();
            }
        }

        // Removing before adding keeps exactly one registration across repeated resumes.
        searchInput.removeTextChangedListener(searchTextWatcher);
        searchInput.addTextChangedListener(searchTextWatcher);
        // Whitespace-only text counts as empty, so the clear button stays hidden for input like "
        // ".
        if (searchInput.getText().toString().trim().equals("")) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        renderHistory();
        MiStatInterface.recordCountEvent(pageName, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // No enter animation is used for the revealed screen; this one fades out.
        overridePendingTransition(0, R.anim.abc_fade_out);
        super.onBackPressed();
    }

    /**
     * The header is inflated with resultList as parent only for layout parameters (not attached),
     * and added before setAdapter, which older ListView versions require for header views.
     */
    private void setupResultHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (!nightMode) {
            headerView = inflater.inflate(R.layout.search_list_head, resultList, false);
        } else {
            headerView = inflater.inflate(R.layout.search_list_head_night, resultList, false);
        }
        headerTitle = (TextView) headerView.findViewById(R.id.search_item_title);

        resultList.addHeaderView(headerView);
        View.OnClickListener addListener = new SearchButtonClickListener(this);
        // Tapping the header row runs SearchButtonClickListener, whose text is set through
        // headerTitle.
        headerView.setOnClickListener(addListener);

        resultList.setOnScrollListener(new SearchListScrollListener(this));
        resultList.setAdapter(resultAdapter);
    }

    /**
     * The result list and the empty view are shown as alternatives; each of these two methods
     * shows one and hides the other.
     */
    public void showResults() {
        resultList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private TaskListener resultCallback = new SearchChannelResultCallback(this);

    /**
     * Each call builds a new request carrying the shared resultCallback and registers it with the
     * activity before starting it.
     */
    public void search(CharSequence phrase) {
        SearchChannelRequest request = new SearchChannelRequest(resultCallback);
        request.setSearchWord(phrase.toString());
        registerTask(request);
        request.tryStart();
    }

    /**
     * Created during construction, so it already exists when setupResultHeader attaches it in
     * onCreate.
     */
    public BaseAdapter resultAdapter = new SearchChannelListAdapter(this);

    private void setupChannelList() {
        channelAdapter = new SearchHotTagAdapter(fromChannelId, recommendWord, fromChannelEdit);
        channelAdapter.setTagClickListener(channelClickListener);
        channelList.setAdapter(channelAdapter);
    }

    @Override
    public void onSwipeRight() {
        onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }

    public View.OnClickListener itemClickListener = new SearchChannelItemClickListener(this);

    /**
     * Picks the word to open: with no channel name it reuses recentWords[0] if its name equals the
     * header title, otherwise builds a channel from the trimmed input text; a given name always
     * gets a new channel holding just that name. Empty names and the search_news label are
     * ignored; anything else is tracked, saved to history and opened.
     */
    public void recordSearch(String channelName, String actionName) {
        Channel2 item = null;
        if (TextUtils.isEmpty(channelName)) {
            if (!recentWords.isEmpty() && headerTitle != null) {
                item = recentWords.get(0);
                // A stale first entry that no longer matches the header text is discarded in
                // favour of the typed text.
                if (!item.name.equals(headerTitle.getText())) {
                    item = null;
                }
            }
            if (item == null) {
                item = new Channel2();
                item.name = searchInput.getText().toString().trim();
            }
        } else {
            item = new Channel2();
            item.name = channelName;
        }

        if (item == null || TextUtils.isEmpty(item.name) || getString(R.string.search_news).equals(item.name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("channelName", item.name);
        values.put("word", item.name);
        ActionTracker.trackActionWithValues(this, "clickChannel", actionName, values);
        saveHistory(item.name);
        openChannel(item);
    }

    /**
     * Uses the search box's window token, so this works while any view of the window has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Same as launchWithKeyword with voice input off.
     */
    public static void launch(Activity activity, String keyword, String fromChannelId, String recommendWord) {
        launchWithKeyword(activity, keyword, false, fromChannelId, recommendWord);
    }

    /**
     * Does nothing for a null or finishing activity; start failures are printed and swallowed, and
     * the transition is applied whether or not the start succeeded.
     */
    public static void launchWithKeyword(Activity activity, String keyword,
                                         boolean voiceInput, String fromChannelId, String recommendWord) {
        if (activity == null || activity.isFinishing())
            return;
        Intent intent = new Intent(activity, SearchChannelActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("voiceInput", voiceInput);
        intent.putExtra("from_channel_id", fromChannelId);
        intent.putExtra("recommend_word", recommendWord);
        // CLEAR_TOP removes activities above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.overridePendingTransition(R.anim.abc_slide_up_in, R.anim.abc_fade_out);
    }

    /**
     * Sets only the channel-edit flag, so keyword, channel id and recommend word arrive as null.
     */
    public static void launchFromChannelEdit(Activity activity) {
        if (activity == null || activity.isFinishing())
            return;
        Intent intent = new Intent(activity, SearchChannelActivity.class);
        intent.putExtra("from_channel_edit", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.overridePendingTransition(R.anim.abc_slide_up_in, R.anim.abc_fade_out);
    }

    /**
     * Passes 3 to launchWithSearch when the channel has an empty id and 0 otherwise; channels
     * built in recordSearch set only a name, so they are launched with the id check deciding.
     */
    public void openChannel(Channel2 channel) {
        if (channel != null) {
            if (TextUtils.isEmpty(channel.id)) {
                ContentListActivity.launchWithSearch(this, channel, 3, channel.name);
            } else {
                ContentListActivity.launchWithSearch(this, channel, 0, channel.name);
            }
        }
    }
}
