/*
 * Calls invalidate() on the CircleProgress it was constructed with, each time it runs.
 */
package unnamed;

import com.wellatro.kepu.ui.widgets.CircleProgress;

public class CircleProgressInvalidator
  implements Runnable
{
  final CircleProgress progress;

  public CircleProgressInvalidator(CircleProgress progress)
  {
    this.progress = progress;
  }

  @Override
  public void run()
  {
    this.progress.invalidate();
  }
}
