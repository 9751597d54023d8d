/*
 * Resets a news card's feedback button after a feedback operation reports its result. The card's
 * feedbackShown flag is cleared on every result. The button's icon, text, colour and background
 * change only when the result id is 0.
 */
package unnamed;

import com.wellatro.kepu.R;

import com.wellatro.kepu.ui.newslist.cardWidgets.NewsBaseCardView;

public class ButtonStateUpdater implements OperationResultCallback {
    final NewsBaseCardView card;

    public ButtonStateUpdater(NewsBaseCardView card) {
        this.card = card;
    }

    @Override
    public void onResult(int msgId, Channel2... chns) {
        // The flag is cleared first, so it is reset even when msgId is not 0 and the button keeps
        // its look.
        this.card.feedbackShown = false;
        if (msgId == 0) {
            this.card.feedbackButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.close_normal, 0, 0, 0);
            this.card.feedbackButton.setText(2131296281);
            this.card.feedbackButton.setTextColor(this.card.getResources().getColor(
                    2131427356));
            this.card.feedbackButton.setBackgroundResource(R.drawable.feedback_dislike_btn_disabled);
        }
    }
}
