/*
 * Listens for a topic PK card broadcast. When its doc_id matches the doc id of the watched card,
 * it posts a PKRefreshTask to the card's handler to show the result view. Broadcasts with a
 * different doc_id, or with none, are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.newslist.cardWidgets.PKCardView;

public class PKCardReceiver extends BroadcastReceiver {
    final PKCardView card;

    public PKCardReceiver(PKCardView card) {
        this.card = card;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.wellatro.topicpkcardView")) {
            String docId = intent.getStringExtra("doc_id");
            if (docId != null && docId.equals(PKCardView.getCardData(this.card).docId)) {
                // Posting to the card's handler runs the update on the handler's thread instead of
                // inside onReceive.
                this.card.getHandler().post(new PKRefreshTask(this));
            }
        }
    }
}
