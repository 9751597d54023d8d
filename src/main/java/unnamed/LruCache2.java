package unnamed;

import java.util.Map;

/**
 * A cache that stores up to a fixed number of entries,
 * and when it overflows it puts out the least recently accessed entry.
 */
class LruCache2<K, V> {
    
    private final Map<K, V> map;

    public LruCache2(int maxEntries) {
        // With accessOrder true, get() also counts as use, so eviction drops the least recently
        // read or written entry.
        map = new LruCacheMap(this, maxEntries, 0.75f, true, maxEntries);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

}
