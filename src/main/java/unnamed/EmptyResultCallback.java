/*
 * No-op RegisterCallback that ignores every result; RegisterFragment holds it while no activity is
 * attached.
 */
package unnamed;

final class EmptyResultCallback implements RegisterCallback {
    @Override
    public void onResult(boolean success, String phone, String code) {

    }
}
