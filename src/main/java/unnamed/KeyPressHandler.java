/*
 * Single-method callback that is handed a KeyEvent and returns a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public abstract interface KeyPressHandler
{
  public abstract boolean onKey(KeyEvent event);
}
