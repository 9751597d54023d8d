/*
 * Reports a count of pending items through its single method.
 */
package unnamed;

public interface PendingCounter {
	int getPendingCount();
}
