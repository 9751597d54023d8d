/*
 * Checked exception carrying an error code, which is 2 unless the int constructor sets one; with
 * no detail message, its message comes from TaskErrorCodes.
 */
package unnamed;

public class TaskException extends Exception {

    public int errorCode = 2;

    public TaskException(int code) {
        super();
        errorCode = code;
    }

    public TaskException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null) {
            msg = TaskErrorCodes.ERROR_MESSAGES.get(errorCode);
        }
        return msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
