/*
 * Callback for an int share result; ShareResultHandler handles the codes 0, -1 and -2.
 */
package unnamed;

public abstract interface ShareResultListener
{
  public abstract void onResult(int result);
}
