/*
 * Receives an add-channel result code and the channels the server returned.
 */
package unnamed;

public interface OperationResultCallback {
  public void onResult(int resultCode, Channel2... notices);
}
