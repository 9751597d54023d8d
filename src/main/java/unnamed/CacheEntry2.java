package unnamed;

/**
 * selected starts false and iconRes starts 0.
 */
public class CacheEntry2 {
    public String key = null;
    public String label = null;
    public boolean selected;

    public String roleName = null;
    public int iconRes = 0;
}
