/*
 * Callback run once a channel edit ends, either completed or abandoned.
 */
package unnamed;

public interface ChannelEditFinishListener {
    public void onFinished();
}
