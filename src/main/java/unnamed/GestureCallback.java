/*
 * Callback with one method each for scale, scroll and fling values.
 */
package unnamed;

public interface GestureCallback {

	public void onScale(float f);
	public void onScroll(float x, float y);
	public void onFling(float x, float y);
}
