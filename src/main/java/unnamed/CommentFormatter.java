/*
 * Two static helpers with no state; the private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/**
 * Texts of the comment rows: a reply line with its author, and the comment count of the bar.
 */
public class CommentFormatter {

    private CommentFormatter() {
    }

    /**
     * "author: text" for a reply to the comment itself, and "author 回复 target: text" for a reply
     * to another reply of the same comment. The comment is matched by its ids, as a list that is
     * fetched again holds new objects for the same comments.
     */
    public static String buildReplyText(Comment reply, Comment parent) {
        Comment target = reply.replyTarget;
        // The long form needs a target that is set, differs from parent by equals and is not the
        // shared Comment.EMPTY. Otherwise the reply reads as addressed to the comment itself.
        if (target != null && !target.equals(parent) && target != Comment.EMPTY) {
            return reply.nickname + " 回复 " + target.nickname + ": " + reply.content;
        }
        return reply.nickname + ": " + reply.content;
    }

    /**
     * Counts from ten thousand up are given in units of ten thousand: 12500 shows as "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Keeps one decimal by truncating, not rounding: 19999 becomes 19 and shows as "1.9万", and
        // 123456 shows as "12.3万".
        return (count / 1000) / 10 + "." + (count / 1000) % 10 + "万";
    }
}
