/*
 * Holds what the news web view renders: the news item, the HTML template, the channel, the keyword
 * and two flags. updateData replaces all of them together. equals compares all six fields,
 * matching news items with isSameNews, and hashCode combines the same six fields.
 */
package unnamed;

public class WebViewData {
    public NewsItem2 newsData;
    public String htmlTemplate;
    public String channelId;
    public String keyword;
    public boolean fetchedResult;
    public boolean refine;

    /**
     * Every field is overwritten in one call, so a caller changing one value must pass the current
     * values of the rest.
     */
    public void updateData(NewsItem2 newsData, String htmlTemplate, String channelId, String keyword, boolean fetchedResult, boolean refine) {
        Logger2.d(NewsContentFragment.TAG, "[WebViewData] updateData webdata in listView.");
        this.newsData = newsData;
        this.htmlTemplate = htmlTemplate;
        this.channelId = channelId;
        this.keyword = keyword;
        this.fetchedResult = fetchedResult;
        this.refine = refine;
    }

    public String toString() {
        return "WebViewData{newsData=" + this.newsData + ", htmlTemplate='" + this.htmlTemplate + '\'' + ", channelId='" + this.channelId + '\'' + ", keyword='" + this.keyword + '\'' + ", fetchedResult=" + this.fetchedResult + ", refine=" + this.refine + '}';
    }

    /**
     * The two flags are compared first, then channelId, htmlTemplate, keyword and newsData, and
     * the method returns false at the first mismatch. Strings match when both are null or equal.
     * News items match through isSameNews rather than equals.
     */
    public boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (!(o instanceof WebViewData)) {
                z = false;
            } else {
                WebViewData that = (WebViewData) o;
                // For example, two snapshots that differ only in refine return false before any
                // string is compared.
                if (this.fetchedResult != that.fetchedResult) {
                    z = false;
                } else if (this.refine != that.refine) {
                    z = false;
                } else if (this.channelId != null) {
                    if (!this.channelId.equals(that.channelId)) {
                        z = false;
                    }
                } else if (that.channelId != null) {
                    z = false;
                }
                if (!z) {
                    return false;
                }
                if (this.htmlTemplate != null) {
                    if (!this.htmlTemplate.equals(that.htmlTemplate)) {
                        z = false;
                    }
                } else if (that.htmlTemplate != null) {
                    z = false;
                }
                if (!z) {
                    return false;
                }
                if (this.keyword != null) {
                    if (!this.keyword.equals(that.keyword)) {
                        z = false;
                    }
                } else if (that.keyword != null) {
                    z = false;
                }
                if (!z) {
                    return false;
                }
                if (this.newsData != null) {
                    if (!this.newsData.isSameNews(that.newsData)) {
                        z = false;
                    }
                } else if (that.newsData != null) {
                    z = false;
                }
            }
        }
        return z;
    }

    /**
     * Each field adds its hash, with 0 for null, false as 0 and true as 1, and the running total
     * is multiplied by 31 between fields. With all fields null and only fetchedResult true, the
     * result is (0*31+1)*31+0 = 31; with only refine true, it is 1.
     */
    public int hashCode() {
        int i;
        int i2 = 0;
        // newsData enters first, so its hash ends up multiplied by 31 five times.
        int hashCode = (this.newsData != null ? this.newsData.hashCode() : 0) * 31;
        if (this.htmlTemplate != null) {
            i = this.htmlTemplate.hashCode();
        } else {
            i = 0;
        }
        i = (i + hashCode) * 31;
        i = ((this.channelId != null ? this.channelId.hashCode() : 0) + i) * 31;
        if (this.keyword != null) {
            i2 = this.keyword.hashCode();
        }
        return ((((i + i2) * 31) + (this.fetchedResult ? 1 : 0)) * 31) + (this.refine ? 1 : 0);
    }
}
