/*
 * A runnable posted by PKCardReceiver. It tells the receiver's card to show its result view by
 * calling applyResultVisibility with true.
 */
package unnamed;

import com.wellatro.kepu.ui.newslist.cardWidgets.PKCardView;

class PKRefreshTask implements Runnable {
    final PKCardReceiver receiver;

    PKRefreshTask(PKCardReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        PKCardView.applyResultVisibility(this.receiver.card, true);
    }
}
