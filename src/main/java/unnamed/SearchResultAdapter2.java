package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

public class SearchResultAdapter2 extends KeywordHighlightAdapter {

    public SearchResultAdapter2(final Context context, final Cursor c) {
        super(context, c);
        // With this provider installed, filter calls query the documents instead of returning the
        // current cursor unchanged.
        setFilterQueryProvider(new SearchQueryProvider2(this));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (HipuApplication.getInstance().nightMode) {
            view = inflater.inflate(R.layout.news_list_item_date_source_footer_night, parent, false);
        } else {
            view = inflater.inflate(R.layout.news_list_item_date_source_footer, parent, false);
        }
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final NewsItem2 doc = DocumentDao.parseDoc(cursor);
        // A row that does not parse returns early and leaves the view as it was.
        if (doc == null) {
            return;
        }
        final TextView title = (TextView) view.findViewById(R.id.title);
        if (keywords.isEmpty()) {
            title.setText(doc.title);
        } else {
            // Each pair from findHighlightRanges is used as a start and end index into the title:
            // a pair (5, 10) colours characters 5 through 9. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
            // colour from spreading to text inserted at either edge.
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    doc.title);

            for (Pair<Integer, Integer> range : findHighlightRanges(doc.title)) {
                builder.setSpan(
                        new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.keyword_color)), range.first,
                        range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            title.setText(builder);
        }

        final TextView date = (TextView) view.findViewById(R.id.date);
        // Dates are formatted against the session's timestamp, so every row measures from the same
        // reference time.
        date.setText(TimeUtils.formatPostTime(doc.date, context, UserSession.getInstance().timestamp));

        final TextView commentCountText = (TextView) view.findViewById(R.id.comment_count);
        // The badge appears only for counts above 0. A count of 0 hides it, while 1 shows "1".
        if (doc.commentCount > 0) {
            commentCountText.setText(String.valueOf(doc.commentCount));
            commentCountText.setVisibility(View.VISIBLE);
        } else {
            commentCountText.setVisibility(View.GONE);
        }
        final TextView likeCountText = (TextView) view.findViewById(R.id.like_count);
        // The like badge hides only when the count is below 1 and the item is not liked; a liked
        // item with count 0 still shows "0" with the liked icon.
        if (doc.likeCount < 1 && !doc.isLiked) {
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(String.valueOf(doc.likeCount));
            // The liked icon is the same in both modes, while the unliked icon follows night mode.
            if (doc.isLiked) {
                likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_news_liked, 0, 0, 0);
            } else {
                if (HipuApplication.getInstance().nightMode) {
                    likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_news_like_night, 0, 0, 0);
                } else {
                    likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_news_like, 0, 0, 0);
                }
            }
        }
        final TextView source = (TextView) view.findViewById(R.id.source_name);
        source.setText(doc.source);

        final View right_image_container = view.findViewById(R.id.right_image_container);
        final YdNetworkImageView image = (YdNetworkImageView) view.findViewById(R.id.image);

        // data types 0 and 10 carry no image
        final boolean showImage = NetworkUtil.isImageEnabled() && !(doc.dataType == 0 || doc.dataType == 10);
        // When images are disabled or the type has none, the container hides and the play icon's
        // visibility is left as it was.
        if (!showImage) {
            right_image_container.setVisibility(View.GONE);
        } else {
            // Type 20 always shows the container and play icon, falling back to the novideo
            // drawable without an image URL. Other types show the container only when an image URL
            // exists. For example, type 20 with a null image shows novideo plus the play icon.
            if (doc.dataType == 20) {
                right_image_container.setVisibility(View.VISIBLE);
                image.setDefaultImageResId(R.drawable.novideo);
                if (doc.image != null) {
                    image.setImageUrl(doc.image, 3, false);
                } else {
                    image.setImageResource(R.drawable.novideo);
                }
                view.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.play_icon).setVisibility(View.GONE);
                if (doc.image != null) {
                    right_image_container.setVisibility(View.VISIBLE);
                    image.setImageUrl(doc.image, 3, false);
                } else {
                    right_image_container.setVisibility(View.GONE);
                }
            }
        }
        final ImageView selectView = (ImageView) view
                .findViewById(R.id.item_select_icon);
        // The select icon appears only in selectable mode; its state comes from whether the
        // inherited selectedItems map holds this docId.
        if (selectable) {
            selectView.setVisibility(View.VISIBLE);
            if (selectedItems.containsKey(doc.docId)) {
                selectView.setImageResource(R.drawable.selected);
            } else {
                selectView.setImageResource(R.drawable.unselected);
            }
        } else {
            selectView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setItemSelected(final View view, final boolean selected) {
        // Updates only the icon of a row that is already bound, using the same images as bindView,
        // with no full rebind.
        if (selected) {
            ((ImageView) view.findViewById(R.id.item_select_icon))
                    .setImageResource(R.drawable.selected);
        } else {
            ((ImageView) view.findViewById(R.id.item_select_icon))
                    .setImageResource(R.drawable.unselected);
        }
    }

    @Override
    protected void applyFilter() {
        // Swaps in a fresh search cursor for the stored keyword; changeCursor closes the previous
        // cursor.
        changeCursor(DocumentDao.searchDocs(keyword, 1));
    }

    @Override
    public NewsItem2 getItemAt(int position) {
        // getItem moves the cursor to the position, and that row goes through the same parse used
        // by bindView.
        return DocumentDao.parseDoc((Cursor) getItem(position));
    }

}
