/*
 * Request task that fetches a page of news cards for a channel, keyword, source, best-news or hot
 * list. Exactly one load method should be called per instance. It sets the path, apiName, paging
 * range cstart–cend and the field list, and for cstart 0 on some lists it adds a one-shot
 * last_docid. After the run, handleJson fills the items, counts, channel metadata and optional
 * location switch. onAfterRun then makes sure a response object exists and hands the task to
 * listener2.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsRequest2 extends BaseApiTask {
  private final String tag = ChannelNewsRequest2.class.getSimpleName();
  /**
   * Fixed room for 20 names; each load method adds 11 through addNewsFields, so one load call per
   * instance fits.
   */
  public String[] fields = new String[20];
  List<NewsItem2> items = null;
  int freshCount = 0;
  String path = null;
  private int fieldCount = 0;
  private String channelId = null;
  private String channelName;
  private String channelType;
  private String channelImage;
  
  private String searchHint;
  
  private ApiListener listener2;
  private int totalCount = 0;
  /**
   * Set by addNewsFields when a request is prepared, not when the response arrives.
   */
  private long lastRequestTime = 0L;
  private String location = null;
  private String fromId = null;
  private boolean rankerSearch = false;
  private int startIndex = 0;
  
  public ChannelNewsRequest2(TaskListener listener, CompositeTask parent) {
    super(listener, parent);
    // The path is left open here; each load method sets it with setPath.
    request = new ApiUrl(null);
  }
  
    public String getChannelName()
    {
      return this.channelName;
    }
    
    public ChannelNewsRequest2(TaskListener listener){
      this(listener, null);
    }

  public List<NewsItem2> getItems() {
    return this.items;
  }

  public void setItems(List<NewsItem2> items) {
    this.items = items;
  }

  public int getFreshCount() {
    return this.freshCount;
  }

  public void setFreshCount(int freshCount) {
    this.freshCount = freshCount;
  }

  public int getStartIndex() {
    return this.startIndex;
  }


  /**
   * For example cstart 0 and cend 20 ask for the first page and also attach any stored last_docid.
   * The "refresh" parameter is 0 when replaceChineseNumber is true and 1 otherwise; refresh and
   * push_refresh themselves are not sent.
   */
  public void loadChannelNews(String id, int cstart, int cend,boolean refresh,
      boolean push_refresh,boolean replaceChineseNumber, boolean isInitLoad) {
    this.startIndex = cstart;
    if (id != null)
      this.request.addParam("channel_id", id);
    this.channelId = id;

    this.request.addParam("cstart", cstart);
    this.request.addParam("cend", cend);
    this.request.addParam("infinite", "true");
    // The parameter is inverted: true sends 0.
    this.request.addParam("refresh", replaceChineseNumber ? 0 : 1);
    request.setMethod("POST");
    // POST with gzip is paired with writeRequestBody, which supplies the gzipped client-info JSON
    // as the body.
    request.setGzip(true); 
    post = true;
    String tail = "channel/news-list-for-channel";
    this.request.setPath(tail);
    apiName = "news-list-for-channel";
    if (isInitLoad) {
      // Only an initial load asks the server for the "search" ranker; rankerSearch records which
      // was used.
      this.request.addParam("ranker", "search");
    }
    this.rankerSearch = isInitLoad;
    this.path = "channel/news-list-for-channel";
    addNewsFields();
    if (cstart == 0)
      addLastDocid();
  }
  
  /**
   * word_id and display are URL-encoded before being added. word_type defaults to "token" when
   * null. docid and channel_id are sent only when given. Unlike the channel and best-news loads,
   * this one sets neither POST nor last_docid.
   */
  public void loadKeywordNews(String channel_id, String itemId, String id, 
      String wordStr, String wordtype, int cstart, int cend,boolean refresh, 
      boolean push_refresh, boolean replaceChineseNumber, boolean autoLoadNews) {
    this.startIndex = cstart;
    if(!TextUtils.isEmpty(id)){
      id = URLEncoder.encode(id);
      this.request.addParam("word_id", id);
    }
    if (channel_id != null){
      this.request.addParam("channel_id", channel_id);
    }
    if (itemId != null){
      this.request.addParam("docid", itemId);
    }
    if (wordtype != null) {
      this.request.addParam("word_type", wordtype);
    } else {
      this.request.addParam("word_type", "token");
    }
    // The null check is already covered by TextUtils.isEmpty; an empty word adds no display
    // parameter.
    if ((wordStr != null) && (!TextUtils.isEmpty(wordStr))) {
      wordStr = URLEncoder.encode(wordStr);
      this.request.addParam("display", wordStr);
    }

    this.request.addParam("cstart", cstart);
    this.request.addParam("cend", cend);
    this.request.addParam("refresh", replaceChineseNumber ? 0 : 1);

    String tail = "channel/news-list-for-keyword";
    this.request.setPath(tail);
    this.apiName = "news-list-for-keyword";
    this.path = "channel/news-list-for-keyword";
    if (autoLoadNews)
      request.addParam("ranker", "search");
    this.rankerSearch = autoLoadNews;

    addNewsFields();
  }

  /**
   * sourceId is URL-encoded and is always sent, so callers must pass one.
   */
  public void loadSourceNews(String sourceId, int cstart, int cend,
      boolean refresh, boolean push_refresh, boolean replaceChineseNumber) {
    this.startIndex = cstart;

    this.request.addParam("source", URLEncoder.encode(sourceId));
    this.request.addParam("cstart", cstart);
    this.request.addParam("cend", cend);

    String tail = "channel/news-list-for-source";
    this.request.setPath(tail);
    this.apiName = "news-list-for-source";

    this.request.addParam("refresh", replaceChineseNumber ? 0 : 1);

    this.path = "channel/news-list-for-source";

    addNewsFields();
  }
  
  /**
   * Sent as POST with gzip like loadChannelNews; isPushStart becomes push_refresh 1, and the
   * refresh and push_refresh arguments are not sent.
   */
  public void loadBestNews(int cstart, int cend, boolean refresh,
      boolean push_refresh, boolean replaceChineseNumber, boolean isPushStart) {
    this.startIndex = cstart;
    
    this.request.addParam("cstart", cstart);
    this.request.addParam("cend", cend);
    this.request.addParam("infinite", "true");
    
    String tail = "channel/best-news";
    this.request.setPath(tail);
    this.apiName = "best-news";

    this.request.addParam("refresh", replaceChineseNumber ? 0 : 1);
    this.request.addParam("push_refresh", isPushStart ? 1 : 0);

    this.path = "channel/best-news";

    this.request.setMethod("POST");
    this.request.setGzip(true);
    this.post = true;
    addNewsFields();
    if (cstart == 0)
      addLastDocid();
  }

  /**
   * Pages the hot list with infinite scrolling; it adds last_docid for cstart 0 but does not
   * switch the request to POST.
   */
  public void loadHotChannelNews(int cstart, int cend, boolean refresh,
      boolean push_refresh, boolean replaceChineseNumber) {
    this.startIndex = cstart;
    
    this.request.addParam("cstart", cstart);
    this.request.addParam("cend", cend);
    this.request.addParam("infinite", "true");

    String tail = "channel/news-list-for-hot-channel";
    
    this.request.setPath(tail);
    this.apiName = "news-list-for-hot-channel";

    this.request.addParam("refresh", replaceChineseNumber ? 0 : 1);

    this.path = "channel/news-list-for-hot-channel";
    addNewsFields();
    if (cstart == 0)
      addLastDocid();
  }

  
  
  /**
   * Each call rebuilds the "fields" parameter eleven times through addField, and the final value
   * lists all eleven names.
   */
  public void addNewsFields()
  {
    addField("docid");
    addField("date");
    addField("image");
    addField("image_urls");
    addField("like");
    addField("source");
    addField("title");
    addField("url");
    addField("comment_count");
    addField("up");
    addField("down");
    this.lastRequestTime = System.currentTimeMillis();
  }

  /**
   * The counter moves before the string is built, so fields[0..fieldCount-1] are always filled.
   * With docid, date and image added, the value is "docid&fields=date&fields=image".
   */
  public void addField(String tag) {
    fields[(fieldCount++)] = tag;

    // The first name is the parameter's value; the rest are appended as further "fields=" pairs
    StringBuilder fieldString = new StringBuilder();
    fieldString.append(fields[0]);

    for (int i = 1; i < fieldCount; i++) {
      fieldString.append("&");
      fieldString.append("fields" + "=" + fields[i]);
    }
    
    this.request.addParam("fields", fieldString.toString());
  }

  private void addLastDocid() {
    // The stored value is cleared as soon as it is read, so only the first page request after it
    // is set carries last_docid.
    String lastDocid = (UserSession.getInstance()).extraText;
    if (!TextUtils.isEmpty(lastDocid)) {
      (UserSession.getInstance()).extraText = null;
      this.request.addParam("last_docid", lastDocid);
    }
  }

  @Override
  protected void handleJson(JSONObject obj) {
    if (obj != null) {
      try {
        // Missing counts fall back to 0, so a response without them reads as empty rather than
        // failing.
        this.totalCount = JsonUtil.getInt(obj, "total_count", 0);
        this.freshCount = JsonUtil.getInt(obj, "fresh_count", 0);

        this.channelName = JsonUtil.getString(obj, "channel_name");
        this.channelType = JsonUtil.getString(obj, "channel_type");
        this.channelImage = JsonUtil.getString(obj, "channel_image");
        
        this.searchHint = JsonUtil.getString(obj, "search_hint");

        // switch_location is optional; when it is absent, location and fromId keep their previous
        // values.
        try {
          JSONObject switchLocation = obj.getJSONObject("switch_location");
          this.location = JsonUtil.getString(switchLocation, "location");
          this.fromId = JsonUtil.getString(switchLocation, "fromid");
        } catch (JSONException e) {
        }

        // A missing "result" array jumps to the catch before items is replaced, so items keeps its
        // earlier value, null on a fresh task.
        JSONArray jresults = obj.getJSONArray("result");

        // Items are rebuilt on each parse, so a reused task never mixes pages.
        this.items = new LinkedList();

        for (int i = 0; i < jresults.length(); i++) {
          if (jresults.getJSONObject(i) != null) {
            NewsItem2 item = NewsItem2.fromJson(jresults.getJSONObject(i));
            if (item != null) {
              // Channel and news-list cards without any entries are dropped
              boolean skip = false;
              // A CHANNELS or NEWSLIST card is skipped only when its detail exists and reports
              // fewer than 1 entry; a card with no detail is kept.
              if ((item.type == CardType2.CHANNELS) || (item.type == CardType2.NEWSLIST)) {
                if ((item.cardDetail != null) 
                    && (item.cardDetail.getItemCount() < 1))
                  skip = true;
              }
              if (!skip)
                this.items.add(item);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Logger2.e(this.tag, "parse get channel news list json result failed");
      }
      // Only the first question object is parsed into the shared session config; an absent or
      // empty array leaves the config untouched.
      try {
        JSONArray questions = obj.getJSONArray("questions");
        if (questions.length() > 0){
          JSONObject questionItem = questions.getJSONObject(0);
          (UserSession.getInstance()).config = StyledText
              .parse(questionItem);
        }
      } catch (JSONException e) {
      }
    }
  }

  @Override
  protected void onAfterRun() {
    
    // -9999 marks a run that produced no response, so listener2 never receives a null response.
    if (this.response == null){
      this.response = new ApiResult(-9999, null, null);
    }
    
    if (this.listener2 != null){
      this.listener2.onResponse(this);
    }
    
  }

  
  @Override
  protected void writeRequestBody(OutputStream out){
    // The body is always the application's client-info JSON, gzipped, not the query parameters.
    writeGzipped(out, HipuApplication.getInstance().getClientInfoJson()
        .getBytes());
  }
  
  /**
   * Separate from the TaskListener given to the constructor; onAfterRun calls it after every run.
   */
  public void setListener(ApiListener listener) {
    this.listener2 = listener;
  }

  
    public String getChannelType()
    {
      return this.channelType;
    }
    
    public String getChannelImage(){
      return this.channelImage;
    }
    
    public String getSearchHint(){
      return this.searchHint;
    }
    
    public String getLocation()
    {
      return this.location;
    }
    
    public String getFromId()
    {
      return this.fromId;
    }
    
}
