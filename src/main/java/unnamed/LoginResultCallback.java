/*
 * Receives a login outcome as an int. BaseLoginController sends 0 for success, and -1 or a server
 * error code otherwise.
 */
package unnamed;

public interface LoginResultCallback {

    public void onResult(int resultCode);
}
