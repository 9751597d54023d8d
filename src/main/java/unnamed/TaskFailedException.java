/*
 * Thrown by doWork to end a task as failed with this code.
 */
package unnamed;

public class TaskFailedException extends TaskException {

    public TaskFailedException(int errorCode) {
        super(errorCode);
    }
}
