/*
 * Sends a finished WebView API task's result back to the page. It looks up the callback id that
 * get or post stored for the task in the host's callbackMap, then hands the response text to
 * runJsCallback; tasks of other types are ignored.
 */
package unnamed;

class ContainerTaskListener implements TaskListener {
    final WebContentHost container;

    ContainerTaskListener(WebContentHost container){
        this.container = container;
    }

    @Override
    public void onChildFinished(Task apiTask) {
    }
    @Override
    public void onTaskFinished(Task apiTask) {
        if (apiTask instanceof WebViewApiTask) {
            WebViewApiTask task = (WebViewApiTask) apiTask;
            String callbackId = container.callbackMap.get(task);
            String jsonResult = task.getResponseText();
            container.card.runJsCallback(callbackId, jsonResult);
        }
    }
    @Override
    public void onCancel() {}
}
