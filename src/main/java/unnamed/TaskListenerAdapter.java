/*
 * Adapts a ResultListener to TaskListener. A task result of 0 forwards the ApiResult code to
 * onSuccess; anything else forwards the task status to onFailure.
 */
package unnamed;

final class TaskListenerAdapter implements TaskListener {
    final ResultListener l;

    TaskListenerAdapter(ResultListener callback) {
        this.l = callback;
    }

    @Override
    public void onTaskFinished(Task task) {
        int status = task.getResult().getCode();
        if (status == 0) {
            int code = ((BaseApiTask) task).getResponse().getCode();
            l.onSuccess(code);
        } else {
            l.onFailure(status);
        }
    }

    @Override
    public void onChildFinished(Task childTask) {
    }

    @Override
    public void onCancel() {
    }
}
