/*
 * Displays a recommended channel card: a cover image, the name, the book count, an optional source
 * title and a subscribe button. Three listeners are built from this holder: SubscribeClickListener
 * on the button, RelatedNewsClickListener on the source title, and ChannelOpenClickListener on the
 * container. Each listener reads recItem and activity, so bind must run before the first tap. bind
 * copies a ChannelSubscribe-ready ChannelSummary into the views and ends with
 * updateSubscribeButton, which ChannelSubscribeCallback also calls after a subscribe request
 * returns.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;

public class RecDocViewHolder extends RecyclerView.ViewHolder {
  public YdNetworkImageView imageView;
  public TextView titleView;
  public TextView summaryView;
  public  TextView subscribeButton;
  public ImageView mediaIcon;
  private View.OnClickListener subscribeClick = new SubscribeClickListener(this);
  private View.OnClickListener sourceClick = new RelatedNewsClickListener(this);
  private View.OnClickListener openClick = new ChannelOpenClickListener(this);
  public ChannelSummary recItem;
  public TextView sourceView;
  public NewsItem2 listItem;
  public View sourceDivider;
  public View sourceContainer;
  public HipuBasedCommentActivity activity;

  public RecDocViewHolder(View itemView, HipuBasedCommentActivity act) {
    super(itemView);
    activity = act;
    imageView = (YdNetworkImageView) itemView.findViewById(R.id.cover);
    imageView.setDisposeImageOnDetach(false);
    titleView = (TextView) itemView.findViewById(R.id.channel_name);
    summaryView = (TextView) itemView.findViewById(R.id.summary);
    subscribeButton = (TextView) itemView.findViewById(R.id.subscribe_button);
    subscribeButton.setOnClickListener(subscribeClick);
    sourceDivider = itemView.findViewById(R.id.source_divider);
    sourceView = (TextView) itemView.findViewById(R.id.news_title);
    sourceView.setOnClickListener(sourceClick);
    sourceContainer = itemView.findViewById(R.id.source_container);
    sourceContainer.setOnClickListener(openClick);
    mediaIcon = (ImageView) itemView.findViewById(R.id.image_view);
    // Stays hidden until bind sees the type "media".
    mediaIcon.setVisibility(View.GONE);
  }

  public void bind(ChannelSummary item, NewsItem2 listItem) {
    this.listItem = listItem;
    recItem = item;
    imageView.setImageUrl(item.image, 4, false);
    titleView.setText(item.name);
    summaryView.setText(item.bookCount);
    // With an empty title, the source text and divider are hidden and the container's bottom
    // margin is set equal to its top margin.
    if (TextUtils.isEmpty(item.title)) {
      sourceView.setVisibility(View.GONE);
      sourceDivider.setVisibility(View.GONE);
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sourceContainer.getLayoutParams();
      lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.topMargin);
    } else {
      sourceView.setText(item.title);
      if (sourceView.getVisibility() == View.GONE) {
        sourceView.setVisibility(View.VISIBLE);
      }
      
      // The bottom margin is reset to 0 only when the divider was GONE, which means only when an
      // earlier bind hid it. Margins therefore change only when a card switches from no title to a
      // title.
      if (sourceDivider.getVisibility() == View.GONE) {
        sourceDivider.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sourceContainer.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0);
      }
    }
    
    // recItem.type must not be null here, because equals is called on it.
    if (this.recItem.type.equals("media")) {
        mediaIcon.setVisibility(View.VISIBLE);
    } else {
      mediaIcon.setVisibility(View.GONE);
    }
    updateSubscribeButton();
  }

  /**
   * The text, icon, color and background all follow recItem.selected. The pressed state mirrors
   * selected too, so a subscribed button stays drawn as pressed.
   */
  final void updateSubscribeButton() {
    if (recItem.selected) {
      subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subscribed_icon_nightmode, 0, 0, 0);
      subscribeButton.setText(R.string.my_channel_subscribed);
      subscribeButton.setTextColor(subscribeButton.getResources().getColor(R.color.recommend_update_title_unfollow_night_color));
      subscribeButton.setBackgroundResource(R.drawable.infocard_iconbtn_night_selector);
    } else {
      subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subscribe_icon_nightmode, 0, 0, 0);
      subscribeButton.setText(R.string.my_channel_subscribe);
      subscribeButton.setTextColor(subscribeButton.getResources().getColor(R.color.recommend_update_title_follow_night_color));
      subscribeButton.setBackgroundResource(R.drawable.btn_background_selector);
    }
    subscribeButton.setPressed(recItem.selected);
  }

  public void openChannel() {
    // An empty id gives 3 and any other id gives 0. On the path through ChannelOpenClickListener
    // the id is non-empty, so the value is 0.
    int prioriType = TextUtils.isEmpty(recItem.id) ? 3 : 0;
    ContentListActivity.launch(activity, recItem.toChannel(), prioriType);
    ActionTracker.trackActionWithKeyValue(activity, "clickDocRecChn", "channel_id", recItem.id);
  }

}
