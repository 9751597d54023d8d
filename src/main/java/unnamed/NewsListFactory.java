/*
 * Maps an integer list type and an optional Bundle to a BaseNewsList subclass. It returns null for
 * type 5, for any unlisted type, and for types 0, 3 and 7 without a Bundle.
 */
package unnamed;

import android.os.Bundle;

public class NewsListFactory {

  public static BaseNewsList create(int type, Bundle data) {
    BaseNewsList list = null;

    if (type == 1) {
      list = new PopularNewsList();
    } else if (type == 0) {
      if (null != data) {
        list = new ChannelListSource(data.getString("channelid"));
      }
    } else if (type == 3) {
      if (null != data) {
        String keyword = data.getString("keywords");
        String wordid = data.getString("wordId");
        String keywordtype = data.getString("keywordtype");
        // The keyword list takes its channel and doc ids from the doc_ prefixed keys, not from
        // channelid.
        String channelid = data.getString("doc_channelid");
        String docid = data.getString("doc_docid");
        list = new KeywordNewsList(channelid, wordid, keyword, keywordtype, docid);
      }
    } else if (type == 7) {
      if (null != data) {
        String sourceName = data.getString("sourcename");
        list = new NewsDetailList(sourceName);
      }
    } else if (type == 5) {
      // no list for this type
    } else if (type == 6) {
      list = new FinishedNewsList();
    } else if (type == 4) {
      list = new HotNewsList();
    } else if (type == 13) {
      list = new PushNewsList();
    } else if (type == 15) {
      // Type 15 reads the channelid key but passes it on as keywords.
      String keywords = data.getString("channelid");
      list = new KeywordNewsList2(keywords);
    }

    return list;
  }
}
