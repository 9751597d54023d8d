/*
 * Signals a parent-child or task queue bookkeeping failure by error code.
 */
package unnamed;

public class ChildTaskException extends TaskException {
    public ChildTaskException(int errcoe) {
        super(errcoe);
    }

}
