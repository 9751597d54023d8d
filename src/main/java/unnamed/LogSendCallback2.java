/*
 * Listener for one posted log string that passes the string to LogReporter.log when the post is
 * cancelled or does not succeed.
 */
package unnamed;

class LogSendCallback2 implements TaskListener {
    String content = null;

    public LogSendCallback2(String content) {
        this.content = content;
    }

    @Override
    public void onTaskFinished(Task task) {
        PostLogRequest req = (PostLogRequest) task;
        // Both the task result and the server response must report success.
        if (!req.getResult().isSuccess() || !req.getResponse().isSuccess()) {
            LogReporter.log(content);
        }
    }

    @Override
    public void onCancel() {
        // 存起来
        LogReporter.log(content);
    }

    @Override
    public void onChildFinished(Task task) {
    }

}
