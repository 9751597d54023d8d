/*
 * Binds cursor rows, each holding a JSON string in the "notice" column, to list rows. newView
 * picks the small or normal layout from the application's nightMode flag, read at construction,
 * and caches the row's child views in a ViewHolder. bindView parses the JSON again on every bind
 * and fills in the date, nickname, content and an optional action label. It also stores an Action
 * under the R.id.hip_notice_content tag key, which NoticeItemClickListener reads on click.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends CursorAdapter {
  /**
   * Read once in the constructor, so changing the flag later does not change the layout of new
   * rows.
   */
  boolean compactLayout = false;

  public NoticeAdapter(Context context, Cursor cursor, Boolean autoRequery) {
    super(context, cursor, autoRequery);
    compactLayout = HipuApplication.getInstance().nightMode;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View root = null;
    String content = cursor.getString(cursor.getColumnIndex("notice"));
    JSONObject json = null;
    try {
      json = new JSONObject(content);
    } catch (JSONException e) {
      json = new JSONObject();
    }
    // Unparsable JSON still inflates a row view. bindView leaves its content unset.
    if (json != null) {
      if (compactLayout) {
        root = LayoutInflater.from(context).inflate(R.layout.include_notice_item_small, parent, false);
      } else {
        root = LayoutInflater.from(context).inflate(R.layout.include_notice_item, parent, false);
      }
      // Stored as the row's default tag. bindView reads it back without looking the views up
      // again.
      ViewHolder holder = new ViewHolder(this);
      holder.actionView = (TextView) root.findViewById(R.id.hip_notice_action);
      holder.nameView = (TextView) root.findViewById(R.id.hip_notice_name);
      holder.contentView = (TextView) root.findViewById(R.id.hip_notice_content);
      holder.dateView = (TextView) root.findViewById(R.id.hip_notice_date);
      holder.actionContainer = (LinearLayout) root.findViewById(R.id.hip_notice_action_container);
      root.setTag(holder);
    }
    return root;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    if (view != null) {
      String noticeContent = cursor.getString(cursor.getColumnIndex("notice"));
      JSONObject noticeJson = null;
      try {
        noticeJson = new JSONObject(noticeContent);
      } catch (JSONException e) {
      }
      if (noticeJson != null) {
        ViewHolder holder = (ViewHolder) view.getTag();

        String rawDate = JsonUtil.getString(noticeJson, "date");
        // The raw date is passed to TimeUtils together with UserSession's timestamp.
        String date = TimeUtils
            .formatPostTime(rawDate, context, UserSession.getInstance().timestamp);
        String action = JsonUtil.getString(noticeJson, "action");
        String actionParam = JsonUtil.getString(noticeJson, "actionParam");
        Action tag = new ActionBuilder(action).setUrl(actionParam).build();
        // A keyed tag is kept apart from the default tag, so the ViewHolder stored by newView
        // survives.
        view.setTag(R.id.hip_notice_content, tag);

        String content = JsonUtil.getString(noticeJson, "content");
        String nickname = JsonUtil.getString(noticeJson, "nickname");

        holder.dateView.setText(date);
        holder.nameView.setText(nickname);

        // The label shows only when both action and actionName are non-empty. An action with an
        // empty actionName keeps the container hidden.
        if (TextUtils.isEmpty(action)) {
          holder.actionContainer.setVisibility(View.GONE);
        } else {
          String actionName = JsonUtil.getString(noticeJson, "actionName");
          if (TextUtils.isEmpty(actionName)) {
            holder.actionContainer.setVisibility(View.GONE);
          } else {
            holder.actionContainer.setVisibility(View.VISIBLE);
            holder.actionView.setText(actionName);
          }
        }

        holder.contentView.setText(content);
      }
    }
  }
}
