package unnamed;

/**
 * thrown when any cancel command sent
 * 
 */
public class CancelException extends TaskException {
    public CancelException(int code) {
        super(code);
    }

    /**
     * Default code 1 matches the "task cancelled" message.
     */
    public CancelException() {
        this(1);
    }
}
