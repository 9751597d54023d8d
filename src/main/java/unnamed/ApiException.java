/*
 * Marks task failures that come from API responses and carries only the int code.
 */
package unnamed;

/**
 * A failure while reading or parsing an API response; the code is one of TaskErrorCodes.
 */
public class ApiException extends TaskException {

    public ApiException(int code) {
        super(code);
    }
}
