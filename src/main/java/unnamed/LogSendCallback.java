/*
 * Passes PostLogRequest completion to LogReporter: a send counts as successful only when both the
 * task result and the response report success, and onSendResult receives the file path together
 * with that flag.
 */
package unnamed;

class LogSendCallback implements TaskListener {
    final LogReporter logger;

    LogSendCallback(LogReporter logger) {
        this.logger = logger;
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onTaskFinished(Task task) {
        PostLogRequest request = (PostLogRequest) task;
        boolean success = request.getResult().isSuccessful() && request.getResponse().isSuccessful();
        this.logger.onSendResult(request.filePath, success);
    }

    @Override
    public void onCancel() {
    }
}
