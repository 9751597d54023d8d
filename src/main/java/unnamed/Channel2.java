/*
 * Holds one news channel: its identity, display data and cached items, plus freshness timestamps
 * and one change listener. fromJson sends group-typed or grouped objects to ChannelGroup.parse and
 * fills plain channels itself through fillFromJson. Callers stamp lastUpdateTime with
 * updateTimestamp, and isExpired and needsRefresh then measure its age. setListener,
 * removeListener and notifyListener manage a single listener slot that rests on a shared no-op
 * instance.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class Channel2
  implements Serializable
{
  private static final String TAG = Channel2.class.getSimpleName();
  public String id = null;
  public String name = null;
  /**
   * This default only lasts for channels built directly; fillFromJson replaces it with the JSON
   * "type" or null.
   */
  public String type = "category";
  public String checksum = null;
  public String image = null;
  public LinkedList<NewsItem2> items = new LinkedList();
  public boolean stale = false;
  public long lastUpdateTime = 0L;
  public int weight = 0;
  public boolean selected = false;
  public String bookCount = null;
  public String tag;
  public String summary;
  public int mode = 0;
  /**
   * Starts at the lowest short value and is transient, so it is not part of the serialized form.
   */
  public transient short sortKey = -32768;
  public String url;
  /** Open content lists that share this cached channel. */
  public transient int refCount = 0;
  /**
   * Shared do-nothing listener, so notifyListener can run even when nothing has registered.
   */
  private static ChangeListener NOOP_LISTENER = new NoopChangeListener();
  /**
   * Transient, so after Java deserialization the field is null instead of NOOP_LISTENER;
   * notifyListener's null check covers that case.
   */
  private transient ChangeListener listener = NOOP_LISTENER;

  public static Channel2 fromJson(JSONObject obj)
  {
    Channel2 channel = null;
    String type = obj.optString("type", null);
    String group_id = obj.optString("group_id", null);
    // A "group" type or any non-empty group_id is enough to parse the object as a ChannelGroup.
    if ("group".equals(type)  || !(TextUtils.isEmpty(group_id)))
      channel = ChannelGroup.parse(obj);
    else {
      channel = new Channel2();
      fillFromJson(obj, channel);
    }
    return channel;
  }

  /**
   * Package-level so ChannelGroup-style parsers can reuse it; every optString key that is missing
   * becomes null, except that a missing channel_id falls back to "id".
   */
  static void fillFromJson(JSONObject obj, Channel2 channel)
  {
    channel.id = obj.optString("channel_id", null);
    if (TextUtils.isEmpty(channel.id)) {
      channel.id = obj.optString("id", null);
    }
    channel.name = obj.optString("name", null);
    channel.checksum = obj.optString("checksum", null);
    channel.type = obj.optString("type", null);
    channel.selected = obj.optBoolean("selected", false);
    channel.image = obj.optString("image", null);
    channel.bookCount = obj.optString("bookcount", null);
    channel.tag = obj.optString("tag", null);
    channel.summary = obj.optString("summary", null);
    channel.url = obj.optString("url", null);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o){
      return true;
    }
    if (!(o instanceof Channel2)){
      return false;
    }

    Channel2 channel = (Channel2)o;

    // Two channels are equal only when id, name and type all match, with two nulls counting as a
    // match.
    if (this.id != null ? !this.id.equals(channel.id) : channel.id != null){
      return false;
    }
    if (this.name != null ? !this.name.equals(channel.name) : channel.name != null){
      return false;
    }
    if (this.type != null ? !this.type.equals(channel.type) : channel.type != null){
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    // Uses only id and name; objects that are equal share both, so this stays consistent with
    // equals, which also checks type.
    int result = this.id != null ? this.id.hashCode() : 0;
    result = 31 * result + (this.name != null ? this.name.hashCode() : 0);

    return result;
  }

  public void markStale()
  {
    this.stale = true;
  }
  
  public void updateTimestamp()
  {
    this.lastUpdateTime = System.currentTimeMillis();
  }

  public boolean isExpired()
  {
    // 7200000 ms is 2 hours. A lastUpdateTime of 0 means never stamped, so such a channel never
    // counts as expired.
    return (this.lastUpdateTime >= 1L) && (System.currentTimeMillis() - this.lastUpdateTime > 7200000L);
  }

  public boolean needsRefresh() {
    // 900000 ms is 15 minutes. Math.abs also treats a clock set back by more than that as needing
    // a refresh; a never-stamped channel never does.
    return (this.lastUpdateTime >= 1L) && (Math.abs(new Date().getTime() - this.lastUpdateTime) > 900000L);
  }

  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("Channel{");
    result.append("name='");
    result.append(this.name);
    result.append("'");
    result.append(", id='");
    result.append(this.id);
    result.append("'");
    result.append("}");
    return result.toString();
  }

  public boolean isDisplayable()
  {
    // Needs a non-empty name and one of six type strings; the field's "category" default is not
    // among them.
    return (!TextUtils.isEmpty(this.name)) && (!TextUtils.isEmpty(this.type)) && ((this.type.equals("group")) || (this.type.equals("local")) || (this.type.equals("media")) || (this.type.equals("source")) || (this.type.equals("picture")) || (this.type.equals("url_channel")));
  }

  public void setListener(ChangeListener listener)
  {
    // A null listener is ignored, so the slot is never cleared this way.
    if (listener != null)
      this.listener = listener;
  }

  public void removeListener(ChangeListener listener)
  {
    // Resets to the no-op only when the given listener is the one currently held; any other
    // argument leaves the slot unchanged.
    if (this.listener == listener)
      this.listener = NOOP_LISTENER;
  }

  public void notifyListener()
  {
    if (this.listener != null)
      this.listener.onChanged();
  }

}
