package unnamed;

/**
 * Listener that NewsListView keeps for changes of its sticky date header.
 */
public interface DateDividerChangeListener {
}
