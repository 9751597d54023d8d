/*
 * No-op MobileSubmitListener that MobileInputFragment holds while no activity is attached.
 */
package unnamed;

final class EmptyMobileListener implements MobileSubmitListener {
    @Override
    public void onMobileSubmitted(boolean done, String mobile) {
        // Empty
    }
}
