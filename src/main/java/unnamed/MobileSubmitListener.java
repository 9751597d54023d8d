/*
 * Callback the host activity implements to receive the number the server accepted.
 */
package unnamed;

public interface MobileSubmitListener {
    void onMobileSubmitted(boolean done, String mobile);
}
