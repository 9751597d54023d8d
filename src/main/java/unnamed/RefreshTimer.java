/*
 * Keeps one timestamp per RefreshType in a static map, so every caller in the process shares the
 * same due times; isExpired is synchronized over that map.
 */
package unnamed;

import java.util.EnumMap;

/**
 * Tells when a list is due for a refresh: 15 minutes (900000 ms) after the last reset, counted
 * from the first check in this process.
 */
public class RefreshTimer {

	private static final long INTERVAL = 15 * 60 * 1000L;
	private static final EnumMap<RefreshType, Long> lastTimes = new EnumMap<RefreshType, Long>(RefreshType.class);

	/**
	 * With reset true, a due timer starts over. abs also counts a clock set backwards as elapsed
	 * time.
	 */
	public static synchronized boolean isExpired(RefreshType type, boolean reset) {
		long now = System.currentTimeMillis();
		Long last = lastTimes.get(type);
		// The first check only starts the clock: it records now and reports not due.
		if (last == null) {
			lastTimes.put(type, now);
			return false;
		}
		// Example: last at 0 and now at 900001 gives 900001 > 900000, so it is expired; exactly
		// 900000 is not.
		boolean expired = Math.abs(now - last) > INTERVAL;
		if (expired && reset) {
			lastTimes.put(type, now);
		}
		return expired;
	}
}
