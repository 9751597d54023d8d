package unnamed;

/**
 * States only move forward in this order; reset is the one way back to INIT.
 */
enum TaskState {
    /**
     * current task has been created and configured, waiting to be dispatched
     */
    INIT,

    /**
     * current task has been taken dispatched and will be run immediately.
     */
    HAS_DISPATCH,
    /**
     * current task is running
     */
    IS_RUNNING,

    /**
     * current task has been executed, either successfully, cancel or any error.
     */
    HAS_FINISHED

}
