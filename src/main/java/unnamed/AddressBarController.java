/*
 * Drives a collapsible address bar above a content view switcher. Scroll deltas move the bar's
 * height between a collapsed and an expanded size, and a progress value from 0 to 1 then scales
 * the label, its background drawable and the background view. Call init after construction and
 * before anything else: it reads the dimensions, finds the views and registers a local broadcast
 * receiver that can show, hide, lock or unlock the bar, and unregister undoes that registration.
 * The listener objects created in findViews call back into collapseSearch, expandSearch and reset,
 * and they read the package-private view and data fields directly. reset and lock restore the full
 * height and clear the cached values that otherwise suppress redundant redraws.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.content.SwipableViewSwitcher;

public class AddressBarController {
    /**
     * Root-view heights in pixels, read in init, where -1 means init has not run yet.
     * currentTopMargin tracks the bar height as scrolling moves it between the collapsed and
     * expanded values.
     */
    private int expandedTopMargin = -1;
    private int collapsedTopMargin = -1;
    private int currentTopMargin = -1;

    /**
     * Set by expandSearch and cleared by collapseSearch.
     */
    private boolean editing = false;
    /**
     * Only reset assigns this in the controller, and it sets false. AddressBarToggleListener reads
     * it to choose between reset and expandSearch.
     */
    boolean expanded = false;
    private int scaleFactor = 3;
    private boolean flagFromData = false;

    View rootView = null;
    EditText urlEditText = null;
    ImageButton clearButton = null;
    View searchView = null;
    TextView urlLabel = null;
    View backgroundView = null;
    SwipableViewSwitcher viewSwitcher;

    private boolean compactMode = false;

    /**
     * Label geometry taken from dimension resources in init. heightDelta is the max-height
     * dimension minus minHeight, so minHeight + heightDelta * progress runs from minHeight at
     * progress 0 to the max height at progress 1.
     */
    private int rightMarginMax;
    private int minLeftMargin;
    private int leftMarginDelta;
    private int minHeight;
    private int heightDelta;
    /**
     * Scaled display density, raised to at least 1 in init. reset uses it to size the label at 28
     * density units.
     */
    private float density;

    /**
     * Throws IllegalArgumentException for a null activity. The night-mode flag is copied from the
     * application singleton once, here, and drives every later theme choice.
     */
    public AddressBarController(NewsActivity activity, NewsItem2 data, SwipableViewSwitcher viewSwitcher, boolean compactMode) {
        if (activity == null) {
            throw new IllegalArgumentException("");
        }

        this.activity = activity;
        this.compactMode = compactMode;
        this.data = data;
        HipuApplication app = HipuApplication.getInstance();
        this.nightMode = app.nightMode;
        this.viewSwitcher = viewSwitcher;
    }

    /**
     * Must run before show, hide, onScroll or reset, because those read views and margins that
     * stay null or -1 until this runs.
     */
    public void init() {
        Resources res = activity.getResources();

        expandedTopMargin = (int) res.getDimension(R.dimen.addressbar_height_expand);
        collapsedTopMargin = (int) res.getDimension(R.dimen.addressbar_height_collapse);

        rightMarginMax = (int) res.getDimension(R.dimen.addressbar_right_margin_max);
        minLeftMargin = (int) res.getDimension(R.dimen.addressbar_left_margin_max);
        leftMarginDelta = (int) (res.getDimension(R.dimen.addressbar_left_margin_min) - minLeftMargin);
        minHeight = (int) res.getDimension(R.dimen.addressbar_min_height);
        heightDelta = (int) (res.getDimension(R.dimen.addressbar_max_height) - minHeight);

        HipuApplication app = HipuApplication.getInstance();

        density = app.getDisplayMetrics().scaledDensity;

        // A density below 1 is raised to 1, so reset's 28 * density label height is never under 28
        // pixels.
        if (density < 1.0f) {
            density = 1.0f;
        }

        scaleFactor = (int)(density * 1.0f);

        findViews();

        // Scrolling starts from the fully expanded height.
        currentTopMargin = expandedTopMargin;

        // The receiver is registered with the local broadcast manager for the bar's action, and
        // unregister must be called to balance it.
        IntentFilter intentFilter = new IntentFilter("intent_addressbar");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Acts only when the bar is GONE, so repeated calls do not re-apply the switcher margin. The
     * switcher is pushed down by the expanded height so content starts below the bar.
     */
    public void show() {
        if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);

            Resources res = activity.getResources();
            setTopMargin((int)res.getDimension(R.dimen.addressbar_height_expand));
            setStatusBarTheme(false);
        }
    }

    /**
     * Acts only from VISIBLE. The switcher's top margin drops to 0, so content takes the space the
     * bar occupied.
     */
    public void hide() {
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);

            setTopMargin(0);
            setStatusBarTheme(true);
        }
    }

    /**
     * Does nothing once the activity is finishing. In night mode the decor background is
     * recoloured only when the translucent status bar call reports success. In day mode only the
     * hidden case recolours it.
     */
    private void setStatusBarTheme(boolean hidden) {
        if (!activity.isFinishing()) {
            if (nightMode) {
                boolean success = HipuApplication.applyTranslucentStatusBar(activity, false);
                if (success) {
                    int color;
                    if (hidden) {
                        color = activity.getResources().getColor(2131427368);
                    } else {
                        color = activity.getResources().getColor(R.color.addressbar_bg_night);
                    }
                    activity.getWindow().getDecorView().setBackgroundColor(color);
                }
            } else {
                if (hidden) {
                    int color;
                    if (hidden) {
                        color = activity.getResources().getColor(R.color.addressbar_bg_white);
                    } else {
                        color = activity.getResources().getColor(2131427365);
                    }
                    activity.getWindow().getDecorView().setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * The layout params are changed in place even when there is no parent. setLayoutParams and
     * requestLayout run only when the switcher is attached.
     */
    private void setTopMargin(int targetMargin) {
        ViewParent parent = viewSwitcher.getParent();
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewSwitcher.getLayoutParams();

        lp.topMargin = targetMargin;

        if (parent != null) {
            viewSwitcher.setLayoutParams(lp);
            parent.requestLayout();
        }
    }

    /**
     * A null item leaves the layout alone. Otherwise the switcher's top margin is set to the
     * collapsed height directly, without the parent requestLayout that setTopMargin issues.
     */
    public void bind(NewsItem2 item) {
        this.data = item;

        if (data != null) {
            this.flagFromData = this.data.isPlainNews();
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewSwitcher.getLayoutParams();
            Resources res = viewSwitcher.getResources();
            lp.topMargin = (int)res.getDimension(R.dimen.addressbar_height_collapse);
            viewSwitcher.setLayoutParams(lp);
        }
    }

    /**
     * Assigned in the constructor. bind replaces data, and the focus and editor listeners read it.
     */
    final NewsActivity activity;
    NewsItem2 data;
    boolean nightMode;

    /**
     * Looks up the bar's views in the activity layout and wires the click, focus and editor
     * listeners. Only the background view is null-checked; the other views are dereferenced right
     * away.
     */
    private void findViews() {
        rootView = activity.findViewById(R.id.url_bar_root);
        rootView.setOnClickListener(new AddressBarCollapseListener(this));
        urlEditText = (EditText) activity.findViewById(R.id.url_input);

        clearButton = (ImageButton) activity.findViewById(R.id.url_clear);
        searchView = activity.findViewById(R.id.RelativeLayout1);
        searchView.setVisibility(View.GONE);
        urlLabel = (TextView) activity.findViewById(R.id.url_label);

        backgroundView = activity.findViewById(R.id.hipu_url_bg);

        // In compact mode the background view is hidden and the URL container's left margin is set
        // to its right margin, giving equal side insets.
        if (null != backgroundView && compactMode) {
            backgroundView.setVisibility(View.GONE);

            View urlContainer = activity.findViewById(R.id.url_container);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) urlContainer.getLayoutParams();
            lp.leftMargin = lp.rightMargin;
            urlContainer.setLayoutParams(lp);
        }

        ViewConfiguration viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        urlLabel.setOnClickListener(new AddressBarToggleListener(this));

        urlEditText.setOnFocusChangeListener(new AddressBarFocusListener(this));

        urlEditText.setOnEditorActionListener(new AddressBarEditorActionListener(this));
    }

    /**
     * NewsScrollListener calls this on every scroll step. The selection and horizontal scroll go
     * back to the start. Dropping focus fires AddressBarFocusListener's lost-focus branch when the
     * field held focus. The keyboard is then hidden and the label takes the search view's place
     * again.
     */
    final void collapseSearch() {
        editing = false;

        if (null != urlEditText) {
            urlEditText.setSelection(0);
            urlEditText.scrollTo(0, 0);
            urlEditText.clearFocus();
        }

        hideKeyboard();

        urlLabel.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
    }

    /**
     * Swaps the label for the editable search view and focuses the field, which runs the focus
     * listener's gained-focus branch.
     */
    final void expandSearch() {
        editing = true;

        urlLabel.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        urlEditText.requestFocus();
    }

    private int touchSlop;

    private int scrollAccumulator;
    /**
     * Last height drawn by applyAnimation and last clamped height seen by onScroll. A value of -1
     * forces the next call to redraw.
     */
    private int lastAlphaKey = -1;
    private int lastTopMargin = -1;

    /**
     * progress is 0 at the collapsed height and 1 at the expanded height. Example: progress 0.5
     * gives drawable alpha 127, text size 12sp, a right margin of half rightMarginMax and a label
     * height of minHeight + heightDelta / 2.
     */
    private void applyAnimation(float progress, int topMargin) {
        if (lastAlphaKey == topMargin) {
            // no need to refresh animation
            return;
        }
        lastAlphaKey = topMargin;

        Drawable bgDrawable = getBarBackground();

        int alpha = (int)(255f * progress);
        bgDrawable.setAlpha(alpha);

        // The background view's alpha trails the label's by 0.2 and snaps to 0 when within 0.1 of
        // zero. Example: progress 0.25 gives 0.05, which becomes 0, and progress 1 gives 0.8.
        float bgAlpha = progress - 0.2f;
        if (Math.abs(bgAlpha) < 0.1) {
            bgAlpha = 0;
        }

        // On API 11 and below, visibility is used instead of alpha.
        if (Build.VERSION.SDK_INT > 11) {
            backgroundView.setAlpha(bgAlpha);
        } else {
            if (bgAlpha == 1f) {
                backgroundView.setVisibility(View.VISIBLE);
            } else {
                backgroundView.setVisibility(View.GONE);
            }
        }

        urlLabel.setBackgroundDrawable(bgDrawable);
        urlLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 + 4 * progress);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) urlLabel.getLayoutParams();

        float remaining = 1f - progress;

        lp.rightMargin = (int) (rightMarginMax * remaining);
        lp.height = (int)(minHeight + heightDelta * progress);
        if (compactMode) {
            lp.leftMargin = lp.rightMargin;
        } else {
            // Outside compact mode, the background view's left margin shrinks with progress the
            // same way as the label's right margin.
            RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            shadowParams.leftMargin = (int) (remaining * rightMarginMax);
        }

        // Root height follows topMargin directly. Only the root's params are reassigned; the label
        // and background params above were changed in place.
        ViewGroup.LayoutParams lpRoot = rootView.getLayoutParams();
        lpRoot.height = topMargin;

        rootView.setLayoutParams(lpRoot);
    }

    /**
     * Fetches the drawable from resources on each call. applyAnimation sets its alpha before
     * giving it to the label.
     */
    private Drawable getBarBackground() {
        if (nightMode) {
            return activity.getResources().getDrawable(R.drawable.bg_search_dark);
        } else {
            return activity.getResources().getDrawable(R.drawable.bg_search);
        }
    }

    /**
     * Restores the fully expanded look: an opaque background view outside compact mode, a 14sp
     * visible label with no right margin and 28 density units tall, and the root at the expanded
     * height.
     */
    final void reset() {
        expanded = false;
        if (null != backgroundView) {
            if (!compactMode) {
                if (Build.VERSION.SDK_INT > 11) {
                backgroundView.setAlpha(1);
                } else {
                    backgroundView.setVisibility(View.VISIBLE);
                }
            }
        }

        Drawable bgDrawable = getBarBackground();

        if (null != urlLabel) {
            urlLabel.setBackgroundDrawable(bgDrawable);
            urlLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            urlLabel.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) urlLabel.getLayoutParams();
            lp.rightMargin = 0;
            lp.height = (int) (28 * density);
        }

        RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        shadowParams.leftMargin = 0;

        if (null != rootView) {
            ViewGroup.LayoutParams lpRoot = rootView.getLayoutParams();
            lpRoot.height = expandedTopMargin;

            rootView.setLayoutParams(lpRoot);
        }

        // Scrolling resumes from the full height.
        currentTopMargin = expandedTopMargin;

        lastTopMargin = -1;
        // the bar is back at full height, so the next scroll must redraw it
        lastAlphaKey = -1;
    }

    public void invalidate() {
        viewSwitcher.invalidate();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && urlEditText != null) {
            imm.hideSoftInputFromWindow(urlEditText.getWindowToken(), 0);
        }
    }

    /**
     * The null checks let this run before init has found the views.
     */
    public void clearText() {
        if (null != urlEditText) {
            urlEditText.setText("");
        }

        if (null != urlLabel) {
            urlLabel.setText("");
        }
    }

    /**
     * The edit field keeps the full URL while the label shows only the host.
     */
    public void setUrl(String url) {
        urlEditText.setText(url);
        url = extractHost(url);
        urlLabel.setText(url);
    }

    private String extractHost(String url) {
        String host;
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf("://");
            int end = url.indexOf('/', start + "://".length());
            if (start != -1 && end != -1) {
                host = url.substring(start + "://".length(), end);
                url = host;
            }
        }

        return url;
    }

    /**
     * Ignored while locked. A positive dy shrinks the bar. The height is clamped to the
     * collapsed-to-expanded range, and a redraw happens only when the clamped value changes.
     * Example: collapsed 48, expanded 96, current 96 and dy 24 give 72, so progress is (72 - 48) /
     * 48 = 0.5.
     */
    public void onScroll(int dy) {
        if (locked) {
            return;
        }

        currentTopMargin -= dy;
        if (currentTopMargin < collapsedTopMargin) {
            currentTopMargin = collapsedTopMargin;
        } else if (currentTopMargin > expandedTopMargin) {
            currentTopMargin = expandedTopMargin;
        }

        if (lastTopMargin != currentTopMargin) {
            lastTopMargin = currentTopMargin;

            float p = (float)(currentTopMargin - collapsedTopMargin) / (expandedTopMargin - collapsedTopMargin);

            applyAnimation(p, currentTopMargin);
        }
    }

    public void resetScroll() {
        scrollAccumulator = 0;
    }

    /**
     * Hides the keyboard and returns the bar to full height, so the screen comes back with it
     * expanded.
     */
    public void onPause() {
        hideKeyboard();

        resetScroll();

        reset();
    }

    /**
     * Created when the field is initialized, before init registers it.
     */
    private BroadcastReceiver refreshReceiver = new AddressBarReceiver(this);
    private boolean locked = false;

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    /**
     * Resets first, so the bar stays fully expanded while onScroll ignores deltas. unlock does not
     * restore the earlier height.
     */
    public void lock() {
        reset();
        locked = true;
    }

    public void unlock() {
        locked = false;
    }
}
