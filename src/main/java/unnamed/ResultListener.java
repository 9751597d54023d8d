/*
 * Callback for account calls; it receives either the reply code or the task's failure status.
 */
package unnamed;

public interface ResultListener {

    // If onFailure hasn't been called, then the code is the ApiResult code.
    void onSuccess(int code);

    void onFailure(int error);
}
