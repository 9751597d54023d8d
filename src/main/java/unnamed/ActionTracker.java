/*
 * Turns user actions into analytics records sent down two channels at once. Each track method
 * builds a JSONObject of context fields and wraps it in a LogEvent with a subtype. It hands the
 * event's JSON text to LogReporter.log, which queues it for file writing and upload, and most
 * methods also send a flat name-plus-params event through StatsReporter. The two channels often
 * carry different detail: the JSON context can hold ids, lists and meta, while the stats event
 * usually keeps one or two string params. Methods without a Context argument use
 * HipuApplication.getInstance() instead.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method is static and builds a fresh JSONObject, LogEvent and params map
 * on each call, so calls share nothing but what LogReporter and StatsReporter keep.
 */
public class ActionTracker {

	/**
	 * Logs the action with an empty context object and reports the same name as a stats event with
	 * no params.
	 */
	public static void trackAction(Context context, String action) {
		JSONObject context_json = new JSONObject();
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext(action, context_json);
		LogReporter.log(event.toString());
        StatsReporter.reportEvent(context, action);
	}

	/**
	 * For callers without a Context; the application singleton is passed as the Context.
	 */
	public static void trackSimpleAction(String action) {
		trackAction(HipuApplication.getInstance(), action);
	}

	/**
	 * Only a card whose cardDetail is a PictureCard produces output, with its image field as
	 * picUrl; for any other card type neither the log event nor the stats event is emitted.
	 */
	public static void trackPicClick(Context context, NewsItem2 item) {
		JSONObject context_json = new JSONObject();
		if (item.cardDetail instanceof PictureCard) {
			JsonUtil.putString(context_json, "picUrl", ((PictureCard) item.cardDetail).image);
			LogEvent event = new LogEvent();
			event.setSubTypeWithContext("clickPic", context_json);
			LogReporter.log(event.toString());
			StatsReporter.reportEvent(context, "clickPic");
		}
	}

	public static void trackActionWithSource(Context context, String action,
			String source) {
		JSONObject context_json = new JSONObject();
		// A null source is left out of the JSON context, but the stats map below still receives
		// it, so the stats event then carries actionSrc mapped to null.
		if (source != null)
			JsonUtil.putString(context_json, "actionSrc", source);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext(action, context_json);
		LogReporter.log(event.toString());
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("actionSrc", source);
		StatsReporter.reportEventWithParams(context, action, params);
	}
	
	public static void trackActionWithKeyValue(Context context, String action,String key,String value){
		JSONObject context_json = new JSONObject();
		
		// The pair enters the JSON context only when both key and value are non-empty, whereas the
		// stats call below always gets the pair exactly as passed, empty or null included.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) 
			JsonUtil.putString(context_json, key, value);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext(action, context_json);
		LogReporter.log(event.toString());
		StatsReporter.reportEventWithKeyValue(context, action, key, value);
	}

	/**
	 * Merges source and every ContentValues entry into one context. The JSON branch casts each
	 * value to String, so entries must be stored as strings. The stats branch uses String.valueOf
	 * instead, so an Integer 5 becomes "5" there.
	 */
	public static void trackActionWithValues(Context context, String action,
			String source, ContentValues values) {
		JSONObject context_json = new JSONObject();
		if (source != null)
			JsonUtil.putString(context_json, "actionSrc", source);
		if (values != null) {
			for (Map.Entry<String, Object> e : values.valueSet()) {
				JsonUtil.putString(context_json, e.getKey(), (String) e.getValue());
			}
		}
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext(action, context_json);
		LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		// Keys from values are put after actionSrc, so a values entry named actionSrc replaces the
		// source in the stats map.
		params.put("actionSrc", source);
        if(values!=null){
        	for(Map.Entry<String, Object> e :  values.valueSet()){
        		params.put(e.getKey(), String.valueOf(e.getValue()));
        	}
        }
		StatsReporter.reportEventWithParams(context, action, params);
	}

	/**
	 * Builds the richest context of the tracker. srcType is written as a number, meta only when
	 * non-empty, and the two arrays only when non-null; the remaining strings go through
	 * JsonUtil.putString whatever their value. The stats side reduces all of it to clickDoc with
	 * one param, type, holding actionSrc.
	 */
	public static void trackClickDoc(Context context, String docId,
			String srcChannelId, String word, String actionSrc,
			String[] docids, String[] channels, String position, String meta,
			int srcType) {
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "docid", docId);
		JsonUtil.putString(context_json, "srcChannelid", srcChannelId);
		JsonUtil.putString(context_json, "word", word);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		JsonUtil.putNumber(context_json, "srcType", srcType);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(context_json, "meta", meta);
		}
		JsonUtil.putString(context_json, "position", position);
		if (docids != null)
			JsonUtil.putStringArray(context_json, "docidList", docids);
		if (channels != null)
			JsonUtil.putStringArray(context_json, "channelidList", channels);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("clickDoc", context_json);
		LogReporter.log(event.toString());
		StatsReporter.reportEventWithKeyValue(context, "clickDoc", "type", actionSrc);
	}

	/**
	 * Logs channel, source channel, position and actionSrc; the stats event keeps only actionSrc.
	 */
	public static void trackClickChannel(Context context, String channelId,
			String srcChannelId, String position, String actionSrc) {
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "channelid", channelId);
		JsonUtil.putString(context_json, "srcChannelid", srcChannelId);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		JsonUtil.putString(context_json, "position", position);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("clickChannel", context_json);
		LogReporter.log(event.toString());
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("actionSrc", actionSrc);
		StatsReporter.reportEventWithParams(context, "clickChannel", params);
	}

	/**
	 * The log subtype is clickWord but the stats event name is clickKeyword, so queries on each
	 * channel must use its own name.
	 */
	public static void trackClickWord(Context context, String word,
			String docId, String srcChannelId, String actionSrc) {
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "word", word);
		JsonUtil.putString(context_json, "docid", docId);
		JsonUtil.putString(context_json, "srcChannelid", srcChannelId);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("clickWord", context_json);
		LogReporter.log(event.toString());
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("actionSrc", actionSrc);
		StatsReporter.reportEventWithParams(context, "clickKeyword", params);
	}
	
	public static void trackShare(Context context, String docId, String destination) {
		// A null docId returns before anything is logged or reported; destination is not checked
		// and may reach both channels as null.
		if (docId == null) {
			return;
		}
		
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "docid", docId);
		JsonUtil.putString(context_json, "destination", destination);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("share", context_json);
		LogReporter.log(event.toString());		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("destination", destination);
		StatsReporter.reportEventWithParams(context, "share", params);
	}

	/**
	 * Without a Context parameter the stats call uses the application instance; the context key
	 * here is channel_name.
	 */
	public static void trackShareChannel(String channel_name, String destination) {

		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "channel_name", channel_name);
		JsonUtil.putString(context_json, "destination", destination);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("share_channel", context_json);
        LogReporter.log(event.toString());
    	HashMap<String,String> params = new HashMap<String,String>();
		params.put("destination", destination);
		StatsReporter.reportEventWithParams(HipuApplication.getInstance(), "share_channel", params);
	}

	public static void trackReadComment(Context context, String docId,
			String channelId, String actionSrc) {
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "channelid", channelId);
		JsonUtil.putString(context_json, "docid", docId);
		// actionSrc is stored under the key word, not actionSrc, in this event's context.
		JsonUtil.putString(context_json, "word", actionSrc);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("readComment", context_json);
		LogReporter.log(event.toString());
		StatsReporter.reportEvent(context, "readComment");
	}

	/**
	 * chn_count reaches only the log, as the number chnCount; the stats event carries actionSrc
	 * alone.
	 */
	public static void trackCreateChannel(Context context, int chn_count,
			String actionSrc) {

		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		JsonUtil.putNumber(context_json, "chnCount", chn_count);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("createChannel", context_json);
		LogReporter.log(event.toString());
		StatsReporter.reportEventWithKeyValue(context, "createChannel", "actionSrc", actionSrc);
	}

	public static void trackBookMultiChannel(Context context,
			String[] channels, String[] allScope, String actionSrc) {
		// channels.length is read before anything else, so a null channels array throws
		// NullPointerException and nothing is logged. This method writes the log event only and
		// sends no stats event.
		int count = channels.length;
		JSONObject context_json = new JSONObject();
		JsonUtil.putStringArray(context_json, "channelidList", channels);
		JsonUtil.putStringArray(context_json, "allScope", allScope);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("bookMultiChannel", context_json);
		LogReporter.log(event.toString());
	}

	/**
	 * option reaches only the stats params, as its decimal string (2 becomes "2"); the log context
	 * has no option field, while docid, channelid and meta appear only in the log.
	 */
	public static void trackDeleteNews(Context context, String docId,
			String channelId, String actionSrc, int option, String meta) {
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "docid", docId);
		JsonUtil.putString(context_json, "channelid", channelId);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(context_json, "meta", meta);
		}
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("deleteNews", context_json);
		LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		params.put("actionSrc", actionSrc);
		params.put("option", String.valueOf(option));
		StatsReporter.reportEventWithParams(context, "deleteNews", params);
	}

	/**
	 * Like and dislike both report the stats event likeNews and are told apart by like=true or
	 * like=false, while their log subtypes differ (likeNews and disLikeNews).
	 */
	public static void trackLikeNews(Context context, String docId, String channelId,
			String actionSrc, String meta) {

		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "docid", docId);
		JsonUtil.putString(context_json, "channelid", channelId);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(context_json, "meta", meta);
		}
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("likeNews", context_json);
		LogReporter.log(event.toString());
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("actionSrc", actionSrc);
		params.put("like", "true");
		StatsReporter.reportEventWithParams(context, "likeNews", params);
	}

	/**
	 * Mirror of trackLikeNews: same context fields, subtype disLikeNews, and like=false under the
	 * shared likeNews stats name.
	 */
	public static void trackDislikeNews(Context context, String docId, String channelId,
			String actionSrc, String meta) {
		JSONObject context_json = new JSONObject();
		JsonUtil.putString(context_json, "docid", docId);
		JsonUtil.putString(context_json, "channelid", channelId);
		JsonUtil.putString(context_json, "actionSrc", actionSrc);
		if (!TextUtils.isEmpty(meta)) {
			JsonUtil.putString(context_json, "meta", meta);
		}
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("disLikeNews", context_json);
		LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		params.put("actionSrc", actionSrc);
		params.put("like", "false");
		StatsReporter.reportEventWithParams(context, "likeNews", params);
	}

	/**
	 * Same as trackAction with the fixed name signOff.
	 */
	public static void trackSignOff(Context context) {
		JSONObject context_json = new JSONObject();
		LogEvent event = new LogEvent();
		event.setSubTypeWithContext("signOff", context_json);
		LogReporter.log(event.toString());
		StatsReporter.reportEvent(context, "signOff");
	}

	public static void trackFontSize(Context context, int sizeId) {
        JSONObject context_json = new JSONObject();
        JsonUtil.putNumber(context_json, "fontSize", sizeId);
        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("fontSize", context_json);
        LogReporter.log(event.toString());
        HashMap<String, String> params = new HashMap<String, String>();
        // Ids 0 to 3 map to small, middle, large and xlarge; any other id keeps normal, so 4 or -1
        // reports size=normal. The raw id is logged as fontSize either way.
        String size = "normal";
        switch (sizeId) {
            case 0:
                size = "small";
                break;
            case 1:
                size = "middle";
                break;
            case 2:
                size = "large";
                break;
            case 3:
                size = "xlarge";
                break;
        }

        params.put("size", size);
        StatsReporter.reportEventWithParams(context,"fontSize", params);
	}
	
	/**
	 * Uses setSubType with no context object and puts duration among the top-level params rather
	 * than inside context; no stats event is sent.
	 */
	public static void trackNewSession(){
		LogEvent event = new LogEvent();
		event.putParam("duration", "1200000");
		event.setSubType("new_session");
		LogReporter.log(event.toString());
	}
	
	public static void trackReadPushContent(Context context, String rid, String rtype, String action, String pushTime)
    {
        JSONObject context_json = new JSONObject();
        // The four fields enter the context only when rtype is non-null; with a null rtype the log
        // carries an empty context. The stats event gets the PT param only when pushTime is
        // non-empty.
        if (rtype != null) {
            JsonUtil.putString(context_json, "actionSrc", action);
            JsonUtil.putString(context_json, "rtype", rtype);
            JsonUtil.putString(context_json, "rid", rid);
            JsonUtil.putString(context_json, "PT", pushTime);
        }

        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("readPushContent", context_json);
        LogReporter.log(event.toString());
        if(TextUtils.isEmpty(pushTime)){
        	StatsReporter.reportEvent(context, "readPushContent");
        }else{
        	StatsReporter.reportEventWithKeyValue(context, "readPushContent", "PT", pushTime);
        }

    }

    /**
     * Logs under the subtype readPushContent, the same as trackReadPushContent, so the two are
     * told apart only by the stats name readPushListDoc.
     */
    public static void trackReadPushListDoc(Context context, String rid, String rtype, String action, String pushTime)
    {
        JSONObject context_json = new JSONObject();
        if (rtype != null) {
            JsonUtil.putString(context_json, "actionSrc", action);
            JsonUtil.putString(context_json, "rtype", rtype);
            JsonUtil.putString(context_json, "rid", rid);
            JsonUtil.putString(context_json, "PT", pushTime);
        }

        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("readPushContent", context_json);
        LogReporter.log(event.toString());
        if(TextUtils.isEmpty(pushTime)){
        	StatsReporter.reportEvent(context, "readPushListDoc");
        }else{
        	StatsReporter.reportEventWithKeyValue(context, "readPushListDoc", "PT", pushTime);
        }


    }
    
 
    /**
     * No null or empty checks here: pushTime and topicId go straight into the context, and
     * pushTime always becomes the PT stats param.
     */
    public static void trackReadPushNewsList(Context context, String topicId,String pushTime)
    {
        JSONObject context_json = new JSONObject();
        JsonUtil.putString(context_json, "PT", pushTime);
        JsonUtil.putString(context_json, "topicId", topicId);

        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("readPushNewsList", context_json);
        LogReporter.log(event.toString());
        StatsReporter.reportEventWithKeyValue(context, "readPushNewsList", "PT", pushTime);
    }
    
    /**
     * Shares its shape with the three methods below: the subtype equals the stats event name, and
     * the param up or down is true for the action and false for its cancel.
     */
    public static void trackThumbUp(String docId,String channelId,String meta){
        JSONObject context_json = new JSONObject();
        JsonUtil.putString(context_json, "docid", docId);
        JsonUtil.putString(context_json, "channelid", channelId);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(context_json, "meta", meta);
        }
        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("thumb_up_article", context_json);
        LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		params.put("up", "true");
		StatsReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_up_article", params);
    }
    
    /**
     * Cancel of a thumb-up: stats param up=false.
     */
    public static void trackThumbUpCancel(String docId,String channelId,String meta){
        JSONObject context_json = new JSONObject();
        JsonUtil.putString(context_json, "docid", docId);
        JsonUtil.putString(context_json, "channelid", channelId);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(context_json, "meta", meta);
        }
        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("thumb_up_article_cancel", context_json);
        LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		params.put("up", "false");
		StatsReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_up_article_cancel", params);
    }
    
    
    /**
     * Thumb-down: stats param down=true.
     */
    public static void trackThumbDown(String docId,String channelId,String meta){
        JSONObject context_json = new JSONObject();
        JsonUtil.putString(context_json, "docid", docId);
        JsonUtil.putString(context_json, "channelid", channelId);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(context_json, "meta", meta);
        }
        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("thumb_down_article", context_json);
        LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		params.put("down", "true");
		StatsReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_down_article", params);
    }
    
    /**
     * Cancel of a thumb-down: stats param down=false.
     */
    public static void trackThumbDownCancel(String docId,String channelId,String meta){
        JSONObject context_json = new JSONObject();
        JsonUtil.putString(context_json, "docid", docId);
        JsonUtil.putString(context_json, "channelid", channelId);
        if (!TextUtils.isEmpty(meta)) {
            JsonUtil.putString(context_json, "meta", meta);
        }
        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("thumb_down_article_cancel", context_json);
        LogReporter.log(event.toString());
        HashMap<String,String> params = new HashMap<String,String>();
		params.put("down", "false");
		StatsReporter.reportEventWithParams(HipuApplication.getInstance(), "thumb_down_article_cancel", params);
    }
    
    /**
     * Writes only the log event. Both channel arrays pass through toJsonArray, which reads their
     * length, so neither may be null. A JSONException from put is swallowed and leaves the
     * affected keys out.
     */
    public static void trackChannelEdit(Context context, String action, String actionSrc, String[] addChannels, String[] deleteChannels, List<Channel2> candidates)
    {
        JSONObject context_json = new JSONObject();
        if (actionSrc != null)
            JsonUtil.putString(context_json, "actionSrc", actionSrc);

        try {

        	context_json.put("add_channels", toJsonArray(addChannels));
            context_json.put("delete_channels", toJsonArray(deleteChannels));
        } catch (JSONException ex) {
        }
        
        // When the list is non-null, each Channel2 name is added in list order, nulls included.
        if(candidates!=null){
        	try {
            	JSONArray aCandidates = new JSONArray();
            	String title;
                for (Channel2 channel2 : candidates) {
                    title = channel2.name;
                    aCandidates.put(title);
                }
                context_json.put("candidates", aCandidates);
            } catch (JSONException ex) {
            }
        }

        LogEvent event = new LogEvent();
        event.setSubTypeWithContext(action, context_json);
        LogReporter.log(event.toString());
    }
    
    /**
     * Copies the non-null entries in order, so {"a", null, "b"} yields ["a","b"].
     */
    private static JSONArray toJsonArray(String[] channels){
        JSONArray aa = new JSONArray();
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] != null)
                aa.put(channels[i]);
        }
        return aa;
    }
    
    /**
     * trackActionWithValues already writes the log event and a login stats event with actionSrc
     * and type. This method then sends a second login stats event with from and loginType, so each
     * call yields two stats events.
     */
    public static void trackLogin(String type,String from){
        ContentValues cv = new ContentValues();
        cv.put("type", type);
    	ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "login", from, cv);
    	
    	HashMap<String,String> params = new HashMap<String,String>();
		params.put("from", from);
		params.put("loginType", type);
		StatsReporter.reportEventWithParams(HipuApplication.getInstance().getBaseContext(), "login", params);
    }
    
    /**
     * time is stored as its decimal string, so 1500 becomes "1500"; put failures are swallowed,
     * and no stats event is sent.
     */
    public static void trackPageTime(String page,long time){
        JSONObject context_json = new JSONObject();
        try {
			context_json.put("page", page);
			context_json.put("duration", String.valueOf(time));
		} catch (JSONException e) {
		}
        LogEvent event = new LogEvent();
        event.setSubTypeWithContext("page_time", context_json);
        LogReporter.log(event.toString());
    }
}
