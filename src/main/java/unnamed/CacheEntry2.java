package unnamed;

/**
 * valid starts false and size starts 0.
 */
public class CacheEntry2 {
    public String key = null;
    public String value = null;
    public boolean valid;

    public String path = null;
    public int size = 0;
}
