/*
 * Shows the thumbs-up and thumbs-down counts for a NewsItem2, and its two click listeners toggle
 * them. bind loads the saved ThumbState for the item's docId from AppDataStore, and saveThumb
 * writes it back. The in-memory thumbState picks the active or plain icon, while the numbers come
 * from the item. The listeners and callbacks change item fields and then call the update methods,
 * so bind must run before any tap.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ThumbViewHolder extends RecyclerView.ViewHolder {
	public View thumbUpView;
	public TextView thumbUpCount;
	public View thumbDownView;
	public TextView thumbDownCount;
	public NewsItem2 item;
	private View.OnClickListener thumbUpClickListener;
	private View.OnClickListener thumbDownClickListener;
  private View divider;
	
  public ThumbViewHolder(View view) {
    super(view);
    thumbUpClickListener = new ThumbUpClickListener(this);
    thumbDownClickListener = new ThumbDownClickListener(this);
    thumbUpView = view.findViewById(R.id.thumbup);
    thumbUpView.setOnClickListener(thumbUpClickListener);
    thumbUpView.setTag(this);
    thumbUpCount = (TextView) view.findViewById(R.id.thumbupcount);
    thumbDownView = view.findViewById(R.id.thumbdown);
    thumbDownView.setOnClickListener(thumbDownClickListener);
    thumbDownView.setTag(this);
    thumbDownCount = (TextView) view.findViewById(R.id.thumbdowncount);
    divider = view.findViewById(R.id.thumb_divider);
  }
  
  
  public void bind(NewsItem2 info) {
    item = info;
    // The state is read again on every bind, so a recycled holder never shows the previous item's
    // thumb.
    thumbState = AppDataStore.getThumbState(item.docId);
    if (item.isPlainNews()) {
      divider.setVisibility(View.GONE);
    } else {
      divider.setVisibility(View.VISIBLE);
    }
    updateThumbUp();
    updateThumbDown();
  }


  /**
   * This is a single value shared by both update methods, so at most one of the two icons is drawn
   * active.
   */
  public ThumbState thumbState;
  
  public void updateThumbUp() {
    if (thumbState == ThumbState.THUMB_UP) {
          thumbUpCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_active_thumb_up_icon, 0, 0, 0);
    } else {
          thumbUpCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_thumb_up_icon, 0, 0, 0);
    }
    // A count of 0 or less shows empty text, while 3 shows "3".
    if (item.upCount > 0) {
      thumbUpCount.setText(String.valueOf(item.upCount));
    } else {
      thumbUpCount.setText("");
    }
  }
  
  public void updateThumbDown() {
    if (thumbState == ThumbState.THUMB_DOWN) {
            thumbDownCount
              .setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_active_thumb_down_icon, 0, 0, 0);
    } else {
            thumbDownCount
              .setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_thumb_down_icon, 0, 0, 0);
    }
    if (item.downCount > 0) {
      thumbDownCount.setText(String.valueOf(item.downCount));
    } else {
      thumbDownCount.setText("");
    }
  }
	
  /**
   * Memory and storage are updated together, so the next bind of the same docId shows the same
   * state.
   */
  public void saveThumb(String docId, ThumbState thumb) {
    thumbState = thumb;
    AppDataStore.saveThumbState(docId, thumb);
  }
}
