/*
 * Receives each step's fling distance and a signal when the fling stops.
 */
package unnamed;

public interface FlingListener {
	void onFlingMove(float distX, float distY);
	void onFlingEnd();
}
