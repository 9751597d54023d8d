/*
 * Single-method callback that receives a selected String.
 */
package unnamed;

public abstract interface TextSelectListener
{
  public abstract void onTextSelected(String text);
}
