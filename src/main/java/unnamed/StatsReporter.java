/*
 * Thin static wrapper over Stats for session resume and pause, and for events sent with no params,
 * a params map, or one key/value pair. A single pair is first wrapped into a one-entry map. The
 * source argument of the session methods is not used.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class StatsReporter {
	public static int typeFirst = 2;
	public static int typeSecond = 3;

	public static void resumeSession(Context context, int source) {
		Stats.onResume(context);
	}
	
	public static void pauseSession(Context context, int source) {
		Stats.onPause(context);
	}
	public static void reportEvent(Context context, String eventName){
		Stats.onEvent(context, eventName);
	}
	public static void reportEventWithParams(Context context,String eventName,HashMap<String,String> params){
		Stats.onEventWithParams(context, eventName, params);
	}
	
	public static void reportEventWithKeyValue(Context context,String eventName,String key,String value){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put(key, value);
        StatsReporter.reportEventWithParams(context, eventName, params);
	}
	
}
