/*
 * Contract for turning a thread and a throwable into string key-value crash details.
 */
package unnamed;

import java.util.Map;

public abstract interface CrashInfoCollector {
	public abstract Map<String, String> collectCrashInfo(Thread thread, Throwable throwable);
}
