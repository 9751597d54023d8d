/*
 * Signals a worker slot count out of range or an executor rejection.
 */
package unnamed;

public class WorkerLimitException extends TaskException {

    public WorkerLimitException(int errorCode) {
        super(errorCode);
    }

}
