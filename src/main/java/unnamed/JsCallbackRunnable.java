/*
 * Delivers an API result to the page by calling i_callback with the callback id and the result,
 * each as a single-quoted JavaScript string.
 */
package unnamed;

class JsCallbackRunnable implements Runnable {
    final NewsContentFragment card;
    final String callbackId;
    final String result;

    JsCallbackRunnable(NewsContentFragment card, String callbackId, String result){
        this.card = card;
        this.callbackId = callbackId;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            // Backslashes are doubled first, so the backslashes added afterwards for quotes and
            // line breaks are not doubled again; e.g. a'b becomes a\'b.
            card.webView.loadUrl("javascript:i_callback('" + callbackId + "','"
                + result.replace("\\", "\\\\").replaceAll("'", "\\\\'").replace("\n", "\\n").replace("\r", "\\r") + "');void(0)");
        } catch (Exception ignored) {
        }
    }
}
