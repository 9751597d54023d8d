/*
 * Fetches comments and notifications from message/get-message, sending the last stored message and
 * notice ids when they exist. Each array is walked in reverse, and entries of known types are
 * offered to MessageStore or NoticeStore. An id is then written to SettingsPrefs, and the
 * application's unread flags are raised when a store accepts a new entry. The two arrays are
 * parsed in separate try blocks, so a failure in "messages" does not stop "notifications".
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class retrieves the comments/"notices" from the server
 *
 */
public class MessageList extends BaseApiTask {
    public MessageList(TaskListener l) {
        this(l, null);
    }

    public MessageList(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("message/get-message");
        apiName = "messageList";

        // The ids are read once at construction, so anything stored after the task is built does
        // not change its query.
        String latestMessageId = MessageStore.getLastMessageId();
        if (latestMessageId != null) {
            request.addParam("last_msgid", latestMessageId);
        }
        String latestNoticeId = NoticeStore.getLastNoticeId();
        if (latestNoticeId != null) {
            request.addParam("last_ntfid", latestNoticeId);
        }
    }

    @Override
    protected void handleJson(JSONObject result) {
        Analytics.markEventDone(AnalyticsEvent.FETCH_MESSAGE_LIST);

        if (result != null) {
            try {
                // Process "messages" field
                JSONArray messages = result.getJSONArray("messages");
                if (messages != null) {
                    Comment lastComment = null;
                    boolean foundNewMessages = false;
                    // The walk runs from the last index to index 0. For a three-element array the
                    // order is 2, 1, 0, so lastComment ends as the parsed element closest to index
                    // 0.
                    for (int i = messages.length() - 1; i >= 0; --i) {
                        JSONObject msg = messages.getJSONObject(i);
                        Comment comment = null;
                        int messageType = msg.optInt("type", -1);
                        // Type 2 becomes a DocComment and type 1 a ReplyComment. Any other type,
                        // or a missing type read as -1, leaves comment null, so the entry is
                        // skipped and does not change lastComment.
                        switch (messageType) {
                            case 2:
                                comment = new DocComment();
                                break;
                            case 1:
                                comment = new ReplyComment();
                                break;
                        }
                        if (comment != null) {
                            comment.parseBaseFields(msg);
                            // hasUnreadMessage is set only when addMessage accepts a non-empty id.
                            // lastComment is still updated for every parsed comment, even one that
                            // was not added or has an empty id.
                            if (!TextUtils.isEmpty(comment.msgId)
                                    && MessageStore.addMessage(comment.msgId, msg.toString())) {
                                foundNewMessages = true;
                            }
                            lastComment = comment;
                        }
                    }
                    if (lastComment != null) {
                        // The id of the last parsed comment is saved under "lass_message_id" even
                        // if the store rejected it, and it may be empty.
                        SettingsPrefs.saveString("lass_message_id", lastComment.msgId);
                    }
                    if (foundNewMessages) {
                        HipuApplication.getInstance().hasUnreadMessage = true;
                    }
                }
            } catch (JSONException e) {
                // A missing "messages" key or a non-object element ends only the message section;
                // notifications are still processed.
                e.printStackTrace();
            }
            try {
                // Process "notifications" field
                JSONArray notices = result.getJSONArray("notifications");
                if (notices != null) {
                    String lastNoticeId = null;
                    boolean foundNewNotices = false;
                    for (int i = notices.length() - 1; i >= 0; --i) {
                        JSONObject msg = notices.getJSONObject(i);
                        // Only type 0 entries are treated as notices. getString throws when msgid
                        // is absent, which ends the notification loop.
                        if (msg.optInt("type", -1) == 0) {
                            String noticeId = msg.getString("msgid");
                            if (!TextUtils.isEmpty(noticeId) && NoticeStore.addNotice(noticeId, msg)) {
                                // Unlike messages, lastNoticeId only takes ids the store accepted,
                                // so it ends as the accepted notice closest to index 0 and stays
                                // null when none was accepted.
                                lastNoticeId = noticeId;
                                foundNewNotices = true;
                            }
                        }
                    }
                    if (lastNoticeId != null) {
                        SettingsPrefs.saveString("last_notice_id", lastNoticeId);
                    }
                    if (foundNewNotices) {
                        HipuApplication.getInstance().hasUnreadNotification = true;
                    }
                }
            } catch (JSONException e) {
                // A missing "notifications" key lands here, after the message results have already
                // been saved.
                e.printStackTrace();
            }
        }
    }
}
