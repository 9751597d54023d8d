/*
 * No-op ResetStepListener that ResetCodeFragment holds while no activity is attached.
 */
package unnamed;

final class EmptyCallback implements ResetStepListener {
    @Override
    public void onStepResult(boolean done) {
        // Do nothing!
    }
}
