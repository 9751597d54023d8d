/*
 * Adapts a JsonResultListener to TaskListener. When the task result code is 0, it passes on the
 * ApiResult code together with the task's JSON if the task implements JsonResultProvider, or null
 * otherwise. Any other result becomes onFailure(-1).
 */
package unnamed;

import org.json.JSONObject;

final class JsonListenerAdapter implements TaskListener {
    final JsonResultListener l;

    JsonListenerAdapter(JsonResultListener callback) {
        this.l = callback;
    }

    @Override
    public void onTaskFinished(Task task) {
        int status = task.getResult().getCode();
        if (status == 0) {
            int code = ((BaseApiTask) task).getResponse().getCode();
            JSONObject jo = null;
            if (task instanceof JsonResultProvider) {
                JsonResultProvider p = (JsonResultProvider) task;
                jo = p.getJsonResult();
                l.onSuccess(code, jo);
            } else {
                l.onSuccess(code, null);
            }
        } else {
            // The task's own status is not passed on; failures always report -1.
            l.onFailure(-1);
        }
    }

    @Override
    public void onChildFinished(Task childTask) {
    }

    @Override
    public void onCancel() {
    }
}
