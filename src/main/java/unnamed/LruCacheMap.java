package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class for LruCache2. A LinkedHashMap that restricts the
 * cache map size.
 */
class LruCacheMap extends LinkedHashMap {

	LruCacheMap(LruCache2 owner, int initialCapacity,
			float loadFactor, boolean accessOrder, int maxEntries) {
		super(initialCapacity, loadFactor, accessOrder);
        this.owner = owner;
        this.maxEntries = maxEntries;
	}

	/**
	 *  The maximum number of entries in this cache map.
	 */
    final int maxEntries;
    
    /**
     * The LruCache2 that owns this map.
     */
    final LruCache2 owner;
    
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // LinkedHashMap calls this after each put; true drops the eldest entry, so with 10 the
        // 11th put evicts one.
        return size() > maxEntries;
    }

}
