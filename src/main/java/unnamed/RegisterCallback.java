/*
 * Result callback carrying a success flag, the phone number and the code.
 */
package unnamed;

public interface RegisterCallback {

    public void onResult(boolean success, String phone, String code);

}
