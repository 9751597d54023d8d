/*
 * Requests up to 12 recommended channels when constructed and lays them out as rows of tag buttons
 * that fill the screen width. When the request ends, SearchTagRequestCallback calls
 * handleSearchResult, which fills tagList, falling back to the session's cached channels, and then
 * calls notifyDataSetChanged. The next getCount rebuilds rowList by measuring each tag's text and
 * packing tags from left to right, stretching or shrinking the padding of closed rows so they span
 * the available width. getView then builds one row per position and sizes each tag's TextView to
 * the width computed for it.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.util.LinkedList;

public class SearchHotTagAdapter extends BaseAdapter {
    /**
     * False means rowList must be rebuilt: notifyDataSetChanged sets it to false, and getCount
     * sets it to true after rebuilding.
     */
    private boolean dataDirty = false;
    /**
     * Number of rows created by the last layoutRows call; getCount returns it.
     */
    private int rowCount = 0;
    /**
     * Pixel width a row may fill; initMetrics replaces this starting value.
     */
    private int availableWidth = 320;
    private int horizontalPadding = 15;
    // min spacing between tags
    private int itemSpacing = 10;
    // padding for each tag
    private int tagPadding = 15;
    private float textSizeSp = 14;
    private DisplayMetrics displayMetrics = null;
    private String keyword;
    private String currentChannel;
    private boolean fromNavigator;
    /**
     * Channels shown as tags, in display order; TagItem.index points into this list.
     */
    private LinkedList<Channel2> tagList = new LinkedList<Channel2>();
    /**
     * Rows produced by layoutRows; getView reads the row at each position.
     */
    private LinkedList<TagRow> rowList = new LinkedList<TagRow>();
    private View.OnClickListener tagClickListener;

    public SearchHotTagAdapter(String inputText, String channelName, boolean from) {
        keyword = inputText;
        currentChannel = channelName;
        fromNavigator = from;
        requestSearchTags();
    }

    public void setTagClickListener(View.OnClickListener listener) {
        this.tagClickListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks the layout stale, so the next getCount rebuilds the rows from the new tagList.
        dataDirty = false;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are rebuilt on the first count after a data change, not on every call.
        if (!dataDirty) {
            initMetrics();
            dataDirty = true;
        }
        return rowCount;
    }

    private void initMetrics() {
        // Cleared first because layoutRows only appends rows.
        rowList.clear();
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
        // Converts the margins and spacing to pixels. With scaledDensity 3, horizontalPadding is
        // 60 px, so on a 1080 px wide screen availableWidth is 1080 - 120 = 960.
        horizontalPadding = (int) (20 * displayMetrics.scaledDensity);
        itemSpacing = (int) (14 * displayMetrics.scaledDensity);
        tagPadding = (int) (10 * displayMetrics.scaledDensity);

        availableWidth = displayMetrics.widthPixels - horizontalPadding * 2;
        textSizeSp = 14;

        layoutRows();
    }

    private void layoutRows() {
        int rows = 0;
        int rowWidth = 0;
        TagRow currentRow = null;
        boolean newRow = true;

        int i = 0;
        // i advances only when the current tag has been placed; the final else branch steps it
        // back so the same tag starts the next row.
        while (i < tagList.size()) {
            if (newRow) {
                currentRow = new TagRow(this);
                rowList.add(currentRow);
                newRow = false;
                rowWidth = 0;
                ++rows;
            }

            String tagName = tagList.get(i).name;
            TagItem item = new TagItem(this);
            item.index = i;
            item.textWidth = measureTagWidth(tagName, tagList.get(i).tag != null);
            item.leftPadding = tagPadding;
            item.rightPadding = tagPadding;

            item.width = item.textWidth + item.leftPadding + item.rightPadding;

            // dis is the space left after this tag plus one spacing. With availableWidth 960,
            // rowWidth 700, a 200 px tag and spacing 42, dis is 960 - 942 = 18.
            int dis = availableWidth - (rowWidth + item.width + itemSpacing);
            // 如果一行的目前的第一个元素，那么item.width + rowWidth = item.width,这个时候矫正psdis
            if (currentRow.tagCount < 1) {
                dis = availableWidth - (rowWidth + item.width);
            }

            // The tag fits, so it joins the row. rowWidth grows by the tag plus one spacing,
            // except for the first tag, which adds no spacing.
            if (dis >= 0) {
                currentRow.tags.add(item);
                currentRow.tagCount++;
                if (currentRow.tagCount == 1) {
                    currentRow.startIndex = item.index;
                    rowWidth = item.width;

                } else {
                    rowWidth += item.width + itemSpacing;
                }

            } else if (dis < 0 && dis > -30) {
                // An overflow of less than 30 px is absorbed: the tag still joins the row, the
                // negative dis shrinks every tag's padding, and the row is closed.
                currentRow.tags.add(item);
                currentRow.tagCount++;
                if (currentRow.tagCount == 1) {
                    currentRow.startIndex = item.index;
                }

                distributeExtraWidth(currentRow, dis);

                newRow = true;

            } else if (item.width > availableWidth && currentRow.tagCount == 0) {
                // tag太长一行放不下的情况
                currentRow.tagCount++;
                // A tag wider than the whole row on its own gets a row to itself at its natural
                // width, and the next tag starts a new row.
                currentRow.tags.add(item);
                if (currentRow.tagCount == 1) {
                    currentRow.startIndex = item.index;
                }

                newRow = true;
            } else {
                // Otherwise the row is closed, its leftover width is spread over its tags, and the
                // tag is tried again on a fresh row.
                distributeExtraWidth(currentRow, availableWidth - rowWidth);
                i--;
                newRow = true;
            }

            ++i;
        }

        // The last row is stretched only if an overflow closed it; otherwise its tags keep their
        // natural widths. An empty tagList gives zero rows.
        rowCount = rows;
    }

    /**
     * Spreads dis pixels over a row's tags as extra padding on both sides and recomputes left,
     * right and width; a negative dis shrinks the row instead.
     */
    private void distributeExtraWidth(TagRow currentRow, int dis) {
        if (dis == 0) {
            return;
        }
        // Each tag gets average extra pixels per side. For example, dis 50 over 3 tags gives 50 /
        // 6 = 8, so 48 px are spread evenly.
        int average = dis / (currentRow.tagCount * 2);
        int distributedPadding = average + tagPadding;
        int left = 0;
        TagItem lastItem = null;
        for (int j = 0; j < currentRow.tags.size(); j++) {
            TagItem temp = currentRow.tags.get(j);
            lastItem = temp;
            temp.left = left;
            temp.leftPadding = distributedPadding;
            temp.rightPadding = distributedPadding;
            temp.right = left + temp.leftPadding + temp.rightPadding + temp.textWidth;
            left = temp.right + itemSpacing;

            temp.width = temp.textWidth + temp.leftPadding + temp.rightPadding;
        }

        // The rounding remainder, 50 - 48 = 2 in that example, goes to the last tag and is split
        // between its two sides.
        int lastDis = dis - average * currentRow.tagCount * 2;
        if (lastItem != null) {
            lastItem.leftPadding += (lastDis / 2);
            lastItem.rightPadding += (lastDis - lastDis / 2);
            lastItem.right = lastItem.right + lastDis;
            lastItem.width = lastItem.textWidth + lastItem.leftPadding + lastItem.rightPadding;
        }

        int errorCount = 0;
        for (int j = 0; j < currentRow.tagCount; j++) {
            TagItem temp = currentRow.tags.get(j);
            errorCount += temp.width;
            if (j < currentRow.tagCount - 1) {
                errorCount += itemSpacing;
            }
        }
    }

    /**
     * Returns the tag text's pixel width, measured from its bounds at textSizeSp scaled by
     * scaledDensity. When the channel carries a tag label, half of an 18 dp icon is added.
     */
    private int measureTagWidth(String tag, boolean hasTag) {
        int tagWidth = 0;
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSizeSp * displayMetrics.scaledDensity);
        Rect rect = new Rect();
        textPaint.getTextBounds(tag, 0, tag.length(), rect);
        tagWidth = rect.width();


        // hard code
        int iconWith = 0;
        if (hasTag) {
            float iconSize = 18.0f * displayMetrics.density;
            iconWith = (int) iconSize / 2;
            tagWidth += iconWith;
        }
        return tagWidth;
    }

    /**
     * Rows have no single backing item, so getItem returns null and getItemId returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sets the metrics when getView runs before initMetrics has loaded them.
        if (displayMetrics == null) {
            displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
            itemSpacing = (int) (10 * displayMetrics.scaledDensity);
            tagPadding = (int) (10 * displayMetrics.scaledDensity);
            horizontalPadding = (int) (20 * displayMetrics.scaledDensity);
        }

        LinearLayout itemView = (LinearLayout) convertView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A recycled row is emptied of the previous row's tag views before it is reused.
        if (convertView != null) {
            itemView = (LinearLayout) convertView;
            itemView.removeAllViews();
        } else {
            itemView = (LinearLayout) inflater.inflate(R.layout.search_hot_keywords_row, parent, false);
        }

        TagRow tagRow = rowList.get(position);
        if (tagRow == null) {
            itemView = null;
        } else {
            for (int j = 0; j < tagRow.tagCount; j++) {
                TagItem temp = tagRow.tags.get(j);
                TextView tagView = (TextView) inflater.inflate(R.layout.search_hot_text_item, itemView, false);

                Channel2 newsItem = tagList.get(temp.index);
                // Tags labelled "hot" and "recommend" get a colored text and an icon drawn over
                // the first of two leading spaces; other tags show plain text.
                if ("hot".equals(newsItem.tag)) {
                    tagView.setTextColor(0xFFEF522E);
                    SpannableString spanText = new SpannableString("  " + newsItem.name);
                    spanText.setSpan(new ImageSpan(parent.getContext(), R.drawable.searchtaghot, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tagView.setText(spanText);
                } else if ("recommend".equals(newsItem.tag)) {
                    tagView.setTextColor(0xFF129AEE);
                    SpannableString spanText = new SpannableString("  " + newsItem.name);
                    spanText.setSpan(new ImageSpan(parent.getContext(), R.drawable.searchtagnew, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tagView.setText(spanText);
                } else {
                    tagView.setText(newsItem.name);
                }
                ViewGroup.LayoutParams params = tagView.getLayoutParams();
                // Applies the width computed in layoutRows so the tags fill the row as laid out.
                params.width = temp.width;
                tagView.setLayoutParams(params);
                // Attaches the Channel2 to the view so a click listener can read it from the view.
                tagView.setTag(tagList.get(temp.index));
                // In night mode, the text color, including the hot and recommend colors, and the
                // background are overridden.
                if (HipuApplication.getInstance().nightMode) {
                    tagView.setTextColor(HipuApplication.getInstance().getResources().getColor(R.color.night_text));
                    tagView.setBackgroundResource(R.drawable.keywords_night_bg);
                }

                itemView.addView((View) tagView);
                tagView.setOnClickListener(tagClickListener);
            }
        }

        return itemView;
    }

    /**
     * Field initializers run before the constructor body, so this field is set before the
     * constructor calls requestSearchTags.
     */
    private TaskListener requestCallback = new SearchTagRequestCallback(this);

    /**
     * Uses the fresh channel list when the task result and the response both succeed and the list
     * is non-empty, and caches it in the session's offlineDocs. Otherwise it falls back to the
     * cached list.
     */
    void handleSearchResult(RecommendChannelRequest task) {
        LinkedList<Channel2> userChannels;
        if (task.getResult().isSuccess() && task.getResponse().isSuccess()) {
            userChannels = task.getChannels();
            if (userChannels != null && userChannels.size() > 0) {
                UserSession.getInstance().offlineDocs = userChannels;
            } else {
                userChannels = UserSession.getInstance().offlineDocs;
            }

        } else {
            userChannels = UserSession.getInstance().offlineDocs;
        }

        boolean needCurrent = true;
        // When no channels are available at all, tagList keeps its earlier contents.
        if (userChannels != null && !userChannels.isEmpty()) {
            tagList.clear();
            // At most the first 12 channels become tags. The channel named like currentChannel
            // keeps its own label, or gets "hot" if it has none.
            for (int i = 0; i < userChannels.size() && i < 12; ++i) {
                Channel2 item = userChannels.get(i);
                if (item.name != null && item.name.equals(currentChannel)) {
                    if (TextUtils.isEmpty(item.tag)) {
                        item.tag = "hot";
                    }
                    needCurrent = false;
                }
                tagList.add(item);
            }
        }

        // 将当前频道放在第一个
        if (needCurrent && !TextUtils.isEmpty(currentChannel)) {
            // This runs only when the current channel was not among the returned ones, so the list
            // can then hold 13 tags.
            Channel2 newChannel = new Channel2();
            newChannel.name = currentChannel;
            newChannel.tag = "hot";
            tagList.add(0, newChannel);
        }

        // Triggers the row rebuild on the next getCount.
        notifyDataSetChanged();
    }

    /**
     * Requests 12 channels for keyword, with the source "navigator_search" when opened from the
     * navigator and "search" otherwise. The result comes back through requestCallback.
     */
    private void requestSearchTags() {
        String where = "search";
        if (fromNavigator) {
            where = "navigator_search";
        }
        RecommendChannelRequest request = new RecommendChannelRequest(requestCallback, 0, where, keyword);
        request.setCount(12);
        request.tryStart();
    }
}
