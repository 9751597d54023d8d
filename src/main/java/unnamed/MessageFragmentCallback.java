/*
 * Callbacks that the host activity of the message list fragment must implement; onAttach rejects
 * any activity that does not.
 */
package unnamed;

public interface MessageFragmentCallback {
    void onMessageSelected(Comment message);

    void onMessagesViewed();
}
