/*
 * Outcome of a task: code 0 means success, and a result built from an exception keeps it and takes
 * its code.
 */
package unnamed;

public class TaskResult {
    int code = 0;
    TaskException error;

    public TaskResult(int code) {
        super();
        this.code = code;
    }

    public TaskResult(TaskException error) {
        super();
        this.code = error.getErrorCode();
        this.error = error;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * Same test as isSuccess.
     */
    public boolean isSuccessful() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }
}
