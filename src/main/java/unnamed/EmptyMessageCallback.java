/*
 * No-op message callback that the list fragment holds while no activity is attached, so its calls
 * need no null check.
 */
package unnamed;

final class EmptyMessageCallback implements MessageFragmentCallback {
    @Override
    public void onMessagesViewed() {
    }

    @Override
    public void onMessageSelected(Comment message) {
    }
}
