/*
 * Builds a serializable book record from a JSON object. It marks the book as subscribed when the
 * current user's channel list already holds a channel similar to the book's name.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BookInfo implements Serializable {
    // 书的封面URL
    public String imageUrl = null;
    // 书id
    public String bookId = null;
    // 书名
    public String bookName = null;
    // 书的描述
    public String bookCount = null;
    // 用户是否已订阅
    public boolean subscribed = false;



    /**
     * Returns null for a null json. Otherwise every field is read through JsonUtil.getString, so
     * the result is never null.
     */
    public static BookInfo fromJson(JSONObject json) {
        BookInfo book = null;

        if(json == null) {
            book = null;
        }
        else {
            book = new BookInfo();

            book.imageUrl = JsonUtil.getString(json, "image");
            book.bookId = JsonUtil.getString(json, "id");
            book.bookName = JsonUtil.getString(json, "name");
            book.bookCount = JsonUtil.getString(json, "bookcount");
            // bookCount falls back to the description key when bookcount is empty or missing, so
            // this field can hold either text.
            if(TextUtils.isEmpty(book.bookCount)) {
                book.bookCount = JsonUtil.getString(json, "description");
            }

            // A temporary channel carrying only the book name lets containsSimilar match by name.
            // An empty book name makes containsSimilar return false, so subscribed stays false.
            Channel2 channel = new Channel2();
            channel.name = book.bookName;

            if(UserSession.getInstance().getCurrentUserData().containsSimilar(channel)) {
                book.subscribed = true;
            } else {
                book.subscribed = false;
            }
        }
        return book;
    }
}
