/*
 * Adapts a cursor of stored messages to list rows, where each row's "message" column holds JSON
 * that MessageParser turns into a ReplyComment (type 1) or a DocComment (type 2). newView inflates
 * a day or night layout and caches its child views in a MessageViewHolder set as the plain view
 * tag. bindView fills those views and stores the parsed Comment under the R.id.title key for item
 * clicks. Rows of any other type, or with unparseable JSON, get no view.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.image.YdNetworkImageView;

public class MessageCursorAdapter extends CursorAdapter {
    /**
     * Copied from the app's night-mode flag once, at construction; it picks the night layout and
     * night placeholders, and it is never refreshed later.
     */
    boolean showAvatar = false;

    public MessageCursorAdapter(Context context, Cursor c, Boolean b) {
        super(context, c, b);
        showAvatar = HipuApplication.getInstance().nightMode;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Stays null when the JSON does not parse or its type is neither 1 nor 2, and newView then
        // returns null.
        View itemView = null;
        String json = cursor.getString(cursor.getColumnIndex("message"));
        Comment message = MessageParser.parseMessage(json);
        if (message != null) {
            switch (message.getType()) {
                case 1:
                case 2:
                    // use same xml for reply/doc comment list item with different day/night resource files
                    if (showAvatar) {
                        itemView = LayoutInflater.from(context).inflate(R.layout.content_message_night_list_item, viewGroup, false);
                    } else {
                        itemView = LayoutInflater.from(context).inflate(R.layout.content_message_list_item, viewGroup, false);
                    }

                    MessageViewHolder replyHolder = new MessageViewHolder(this);
                    replyHolder.titleView = (TextView) itemView.findViewById(R.id.title);
                    replyHolder.timeView = (TextView) itemView.findViewById(R.id.time);
                    replyHolder.sourceView = (TextView) itemView.findViewById(R.id.source);
                    replyHolder.summaryView = (TextView) itemView.findViewById(R.id.summary);
                    replyHolder.imageView = (YdNetworkImageView) itemView.findViewById(R.id.image);
                    replyHolder.badgeView = (ImageView) itemView.findViewById(R.id.badge);

                    // The holder takes the plain tag slot, while bindView puts the Comment under
                    // R.id.title, so the two tags do not overwrite each other.
                    itemView.setTag(replyHolder);
                    break;
                default:
                    break;
            }
        }
        return itemView;
    }

    @Override
    public void bindView(View itemView, Context context, Cursor cursor) {
        // Guards rows that newView could not build.
        if (itemView == null)
            return;

        String json = cursor.getString(cursor.getColumnIndex("message"));
        // The JSON is parsed again because newView keeps no parsed result; the same string gives
        // the same type that chose the layout.
        Comment message = MessageParser.parseMessage(json);
        if (message != null) {
            switch (message.getType()) {
                case 1:
                    ReplyComment comment = (ReplyComment) message;
                    // Relies on newView having set a MessageViewHolder as this view's tag.
                    MessageViewHolder replyHolder = (MessageViewHolder) itemView.getTag();
                    replyHolder.titleView.setText(comment.nickname);
                    replyHolder.summaryView.setText(comment.reply);
                    replyHolder.sourceView.setText(comment.comment);
                    if (showAvatar) {
                        // The day or night placeholder is set before the profile URL is requested.
                        replyHolder.imageView.setImageResource(R.drawable.image_default_big_night);
                    } else {
                        replyHolder.imageView.setImageResource(R.drawable.image_default_big);
                    }

                    replyHolder.imageView.setImageUrl(comment.profile, 3, true);
                    // Reply rows show the summary, which holds the reply text, and hide the badge;
                    // doc comment rows below do the opposite.
                    replyHolder.badgeView.setVisibility(View.GONE);
                    replyHolder.summaryView.setVisibility(View.VISIBLE);
                    // Post times are formatted relative to the session's timestamp.
                    replyHolder.timeView.setText(TimeUtils.formatPostTime(comment.date, context, UserSession.getInstance().timestamp));

                    // ItemClickListener reads the message back with this same key.
                    itemView.setTag(R.id.title, message);
                    break;
                case 2:
                    // Doc comment rows never write the summary text; they only hide the summary
                    // view.
                    DocComment comment2 = (DocComment) message;
                    replyHolder = (MessageViewHolder) itemView.getTag();
                    replyHolder.titleView.setText(comment2.nickname);
                    replyHolder.timeView.setText(TimeUtils.formatPostTime(comment2.date, context, UserSession.getInstance().timestamp));

                    if (showAvatar) {
                        replyHolder.imageView.setImageResource(R.drawable.image_default_big_night);
                    } else {
                        replyHolder.imageView.setImageResource(R.drawable.image_default_big);
                    }
                    replyHolder.imageView.setImageUrl(comment2.profile, 3, true);
                    replyHolder.summaryView.setVisibility(View.GONE);
                    replyHolder.badgeView.setVisibility(View.VISIBLE);
                    replyHolder.sourceView.setText(comment2.comment);
                    itemView.setTag(R.id.title, message);
                    break;
                default:
                    break;
            }
        }
    }
}
