/*
 * A news list fetched by keyword: the constructor fixes the channel, word, keywords, keyword type
 * and doc ids, doFetch sends them in a keyword request, and KeywordResultListener filters each
 * response and keeps three extra strings from it.
 */
package unnamed;

import java.util.LinkedList;

public class KeywordNewsList extends BaseNewsList {

  private String channelId = null;
  private String keywords = null;
  private String wordId = null;
  private String keywordType = null;
  private String docId = null;
  private ApiListener listener;
  /**
   * Sent as the last argument of each keyword request; setRefreshing affects only fetches started
   * afterwards.
   */
  private boolean refreshing = false;
  /**
   * Set by KeywordResultListener from each response; null until the first one arrives.
   */
  String resultCursor;
  String resultToken;
  String resultExtra;

  public KeywordNewsList(String channelid, String wordid, String keywords, String keywordtype,
      String docid) {
    listener = new KeywordResultListener(this);
    channelId = channelid;
    this.keywords = keywords;
    wordId = wordid;
    keywordType = keywordtype;
    docId = docid;
  }

  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }

  public String getResultCursor() {
    return resultCursor;
  }

  public String getResultToken() {
    return resultToken;
  }

  public String getResultExtra() {
    return resultExtra;
  }

  @Override
  public void start(NewsListListener callback, LinkedList<NewsItem2> initialData) {
    addListener(callback);
    newsList = initialData;
    // A missing or empty initial list triggers a first page fetch; otherwise the given list is
    // used as is.
    if (newsList == null || newsList.size() < 1) {
      fetchNewsList(0, defaultPageSize, false);
    }
  }

  @Override
  protected void doFetch(int startPos, int count, boolean isBackgrundUpdate) {
    ChannelNewsRequest2 request = new ChannelNewsRequest2(callback);
    request.setListener(listener);
    request.loadKeywordNews(channelId, docId, wordId, keywords, keywordType, startPos, startPos
        + count, true, true, isBackgrundUpdate, refreshing);

    // send api
    request.tryStart();
  }
}
