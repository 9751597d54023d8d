/*
 * Listener that does nothing, used as Channel2's default.
 */
package unnamed;

final class NoopChangeListener
  implements ChangeListener
{
  @Override
  public void onChanged()
  {
  }
}
