/*
 * Single-method callback that receives a selected index as an int.
 */
package unnamed;

public abstract interface IndexSelectListener
{
  public abstract void onIndexSelected(int index);
}
