/*
 * Models a comment parsed from JSON with its nested replies. parse fills the fields, recurses into
 * "replies", runs linkReplies, and then applyLocalProfile, which lets replyId replace id and puts
 * the signed-in account's icon and nickname on the user's own comments. linkReplies points each
 * reply at its parent and at the reply it answers, and drops replies whose chain does not lead
 * back to the parent. equals and hashCode give comments an identity in collections, and
 * hasSameReplies compares reply lists by id.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A comment: one in the message center (msgId, a DocComment or ReplyComment) or one under an
 * article (id, replyId, with its replies). Two comments are equal when msgId, id and replyId all
 * match, whatever the subclass; two nulls count as equal.
 */
public class Comment implements Serializable {

    public String msgId;

    public int userId;

    public String nickname;

    public String profile;

    public String date;

    /** 1 for a ReplyComment, 2 for a DocComment, 0 for an article's comment. */
    public int getType() {
        return 0;
    }

    /**
     * Fills the message-center fields, with empty strings and a userId of 0 for missing keys; the
     * argument must not be null.
     */
    public void parseBaseFields(JSONObject jsonobj) {
        msgId = jsonobj.optString("msgid");
        userId = jsonobj.optInt("userid");
        nickname = jsonobj.optString("nickname");
        profile = jsonobj.optString("profile");
        date = jsonobj.optString("date");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || !(o instanceof Comment)) {
            return false;
        }
        Comment comment = (Comment) o;
        return TextUtils.equals(comment.msgId, msgId) && TextUtils.equals(comment.id, id)
                && TextUtils.equals(comment.replyId, replyId);
    }

    /**
     * Starts empty; parse sets it from comment_id, and applyLocalProfile replaces it with replyId
     * when that is present.
     */
    public String id = "";
    public String content;
    public String createdAt;
    public int likeCount;
    public String profileIcon;
    public boolean mine;
    public boolean verified;
    public ArrayList<Comment> replies;
    /**
     * Set by linkReplies to the parent, to an earlier reply, or to EMPTY when nothing matches.
     */
    public Comment replyTarget = null;
    public Comment parent = null;
    public boolean expanded = false;

    public String replyId;
    public String replyTo;

    public static Comment parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            Comment c = new Comment();
            c.id = json.optString("comment_id");
            c.content = json.optString("comment");
            c.createdAt = json.optString("createAt");
            c.likeCount = json.optInt("like", 0);
            c.nickname = json.optString("nickname");
            c.profileIcon = json.optString("profile");
            c.mine = json.optBoolean("mine", false);
            c.verified = json.optBoolean("verified", false);

            c.replyId = json.optString("reply_id");
            c.replyTo = json.optString("reply_to");

            {
                JSONArray reps = json.optJSONArray("replies");
                if (reps != null) {
                    c.replies = new ArrayList<>();
                    for (int i = 0; i < reps.length(); i++) {
                        JSONObject item = reps.optJSONObject(i);
                        // Each reply is parsed recursively, so its own replies are linked to that
                        // reply as their parent.
                        c.replies.add(parse(item));
                    }
                    if (c.replies.size() > 0) {
                        linkReplies(c, c.replies);
                    }
                }
            }
            applyLocalProfile(c);
            return c;
        }
    }

    private static void applyLocalProfile(Comment c) {
        if (!TextUtils.isEmpty(c.replyId)) {
            // Replies carry reply_id, which then becomes id, so linkReplies can match replyTo
            // against either of the two fields.
            c.id = c.replyId;
        }
        if (c.mine) {
            // apply local profile icon
            if (!TextUtils.isEmpty(c.profileIcon)) {
                // Only a non-empty icon from the server is replaced; an empty one stays empty.
                c.profileIcon = UserSession.getInstance().getAccount().profileUrl;
            }
            // The nickname is replaced only when the server sent one and the account type is not
            // 0.
            if (!TextUtils.isEmpty(c.nickname) && UserSession.getInstance().getAccount().accountType != 0) {
                c.nickname = UserSession.getInstance().getAccount().nickname;
            }
        }
    }

    @Override
    public String toString() {
        return "Comment{" +
                "id='" + id + '\'' +
                ", comment='" + content + '\'' +
                ", date='" + createdAt + '\'' +
                ", likeCount=" + likeCount +
                ", nickname='" + nickname + '\'' +
                ", profileIcon='" + profileIcon + '\'' +
                ", mine=" + mine +
                ", verified=" + verified +
                ", replies=" + replies +
                ", reply_id='" + replyId + '\'' +
                ", reply_to='" + replyTo + '\'' +
                '}';
    }

    /**
     * Shared placeholder replyTarget meaning the reply answers no comment in the list.
     */
    public static final Comment EMPTY = new Comment();

    public static void linkReplies(Comment c, List<Comment> replies) {
        // Walks from the last reply back and searches only earlier replies, so the nearest earlier
        // reply whose replyId equals replyTo is chosen.
        for (int i = replies.size() - 1; i >= 0; i--) {
            Comment comment = replies.get(i);
            comment.parent = c;
            if (!comment.replyTo.equals(c.id)) {
                for (int k = i - 1; k >= 0; k--) {
                    Comment c2 = replies.get(k);
                    if (c2.replyId.equals(comment.replyTo)) {
                        comment.replyTarget = c2;
                        break;
                    }
                }
                if (comment.replyTarget == null) {
                    comment.replyTarget = EMPTY;
                }
            } else {
                comment.replyTarget = c;
            }
        }
        // remove abnormal replies
        HashSet<String> replyIds = new HashSet<>();
        ArrayList<Comment> replies2 = new ArrayList<>();
        replyIds.add(c.id);
        // Keeps a reply only if it answers the parent or an earlier kept reply. Example: parent p
        // with replies A to p, B to x and C to a keeps A and C and drops B; order is kept and the
        // list is changed in place.
        for (Comment reply : replies) {
            if (replyIds.contains(reply.replyTo)) {
                replies2.add(reply);
                replyIds.add(reply.id);
            }
        }
        replies.clear();
        replies.addAll(replies2);
    }

    public boolean hasSameReplies(Comment c) {
        if (this == c) return true;
        // Comments sharing one list object, or both holding null, count as the same; c itself must
        // not be null.
        if (c.replies == this.replies) return true;
        if (c.replies == null || this.replies == null) return false;
        if (c.replies.size() != this.replies.size()) {
            return false;
        }
        // Ids are compared position by position, so the same replies in another order do not
        // match.
        for (int i = 0; i < c.replies.size(); i++) {
            if (!c.replies.get(i).id.equals(this.replies.get(i).id)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only id and replyId; comments that are equal always share both, so the hash agrees
        // with equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (replyId != null ? replyId.hashCode() : 0);
        return result;
    }
}

