/*
 * Turns Task's doWork hook straight into execute, which subclasses implement; the listener and
 * parent are passed to Task unchanged.
 */
package unnamed;

/**
 * A task whose work is one execute() call; the API requests build on it.
 */
public abstract class BaseTask extends Task {

    protected BaseTask(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
    }

    @Override
    public void doWork() throws CancelException, TaskFailedException {
        execute();
    }

    public abstract void execute() throws CancelException, TaskFailedException;
}
