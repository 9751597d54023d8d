/*
 * One callback with no arguments, onBeforeRefresh, whose action is left to its implementers.
 */
package unnamed;

public interface BeforeRefreshListener {
	void onBeforeRefresh();
}
