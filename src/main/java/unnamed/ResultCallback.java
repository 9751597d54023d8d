/*
 * Receives a result code; callers here treat 0 as success.
 */
package unnamed;

public interface ResultCallback {
  public void onResult(int resultCode);
}
