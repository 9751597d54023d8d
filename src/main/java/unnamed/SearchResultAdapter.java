/*
 * Lists documents found by a keyword search and highlights the keywords in each summary. Typed
 * filtering goes through SearchQueryProvider and re-querying through applyFilter; both call
 * DocumentDao.searchDocs with the stored keyword and 10. Each row binds comment and like counts, a
 * share button, and, in selectable mode, a check box tied to selectedItems. Taps on the comment
 * count and the share button reach the inherited listener through ItemClickListener2 and
 * ShareClickListener.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

public class SearchResultAdapter extends KeywordHighlightAdapter {
    /**
     * One listener serves every row, because the item and position it needs travel in view tags.
     */
    private View.OnClickListener itemClickListener = new ItemClickListener2(this);

    public SearchResultAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        setFilterQueryProvider(new SearchQueryProvider(this));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (HipuApplication.getInstance().nightMode) {
            return inflater.inflate(
                    R.layout.listview_item_summary_favorite_night, parent,
                    false);
        } else {
            return inflater.inflate(
                    R.layout.listview_item_summary_favorite, parent,
                    false);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final NewsItem2 item = DocumentDao.parseDoc(cursor);
        if (item != null) {
            final View lineNormal = view.findViewById(R.id.line_normal);
            // The divider line is hidden only on the first row.
            if (cursor.isFirst()) {
                lineNormal.setVisibility(View.GONE);
            } else {
                lineNormal.setVisibility(View.VISIBLE);
            }

            TextView textView = (TextView) view.findViewById(R.id.tv_summary_favorite);

            // With no keywords the summary is shown plain. Otherwise each range from
            // findHighlightRanges, a start and end index, is colored red_ff3b30.
            if (keywords.isEmpty()) {
                textView.setText(item.summary);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(item.summary);
                for (Pair<Integer, Integer> range : findHighlightRanges(item.summary)) {
                    builder.setSpan(
                            new ForegroundColorSpan(
                                    context.getResources().getColor(R.color.red_ff3b30)),
                            range.first,
                            range.second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                textView.setText(builder);
            }

            final TextView commentCountView = (TextView) view.findViewById(
                    R.id.tv_comment_count_favorite);
            commentCountView.setText(String.valueOf(item.commentCount));
            // In selectable mode the comment count loses its listener, so taps made while
            // selecting do nothing. Otherwise the tags are set on every bind, so a recycled row
            // carries this row's item and position.
            if (selectable) {
                commentCountView.setOnClickListener(null);
            } else {
                commentCountView.setTag(R.id.listview_item_tag, item);
                commentCountView.setTag(R.id.position_tag, cursor.getPosition());
                commentCountView.setOnClickListener(itemClickListener);
            }

            final TextView likeCountView = (TextView) view.findViewById(R.id.tv_like_count_favorite);
            likeCountView.setText(String.valueOf(item.likeCount));
            // The like icon comes from four drawables, chosen by night mode and by whether the
            // item is liked.
            if (HipuApplication.getInstance().nightMode) {
                if (item.isLiked) {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_like_night,
                            0, 0, 0);
                } else {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_unlike_night,
                            0, 0, 0);
                }
            } else {
                if (item.isLiked) {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_like,
                            0, 0, 0);
                } else {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_unlike,
                            0, 0, 0);
                }
            }

            final ImageView shareImage = (ImageView) view.findViewById(R.id.iv_share_favorite);
            if (selectable) {
                shareImage.setOnClickListener(null);
            } else {
                // A new ShareClickListener is made on each bind, so each row shares its own item.
                shareImage.setOnClickListener(new ShareClickListener(this, item));
            }

            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_edit);
            if (selectable) {
                imageView.setVisibility(View.VISIBLE);
                // The check box shows selected when selectedItems holds this item's docId, so the
                // selection survives scrolling and rebinding.
                if (selectedItems.containsKey(item.docId)) {
                    imageView.setImageResource(R.drawable.checkbox_minus_sel);
                } else {
                    imageView.setImageResource(R.drawable.checkbox_minus_normal);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setItemSelected(View view, boolean selected) {
        // Changes only the check box image of a row that is already bound.
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_edit);
        if (selected) {
            imageView.setImageResource(R.drawable.checkbox_minus_sel);
        } else {
            imageView.setImageResource(R.drawable.checkbox_minus_normal);
        }
    }

    @Override
    protected void applyFilter() {
        // Uses the same query as SearchQueryProvider, so re-filtering and typed filtering show the
        // same results.
        changeCursor(DocumentDao.searchDocs(keyword, 10));
    }

    @Override
    public NewsItem2 getItemAt(int position) {
        return DocumentDao.parseDoc((Cursor) getItem(position));
    }
}
