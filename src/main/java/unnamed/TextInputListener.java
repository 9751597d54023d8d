/*
 * Single callback that receives a string of entered text.
 */
package unnamed;

public interface TextInputListener {

	public void onInput(final String text);
}
