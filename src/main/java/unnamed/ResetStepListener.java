/*
 * Callback the host activity implements; ResetCodeFragment calls it with true when verification
 * succeeds and with false after code 223.
 */
package unnamed;

public interface ResetStepListener {
    void onStepResult(boolean done);
}
