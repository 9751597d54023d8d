/*
 * Reports a successful load from position 0 to the owner's listeners when run.
 */
package unnamed;

class RefreshRunnable2 implements Runnable {
  final BaseNewsList owner;

  RefreshRunnable2(BaseNewsList outerReference) {
    owner = outerReference;
  }

  @Override public void run() {
    owner.notifyListeners(0, true, -1);
  }
}
