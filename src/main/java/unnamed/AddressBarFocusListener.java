/*
 * Switches the address field between editing and display. Gaining focus shows the clear button,
 * applies the themed search background and moves the cursor to the end of the first line. Losing
 * focus hides the clear button and replaces the typed text with the bound item's URL.
 */
package unnamed;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.R;

class AddressBarFocusListener implements View.OnFocusChangeListener {
    final AddressBarController controller;

    AddressBarFocusListener(AddressBarController newsAddressBarController) {
        super();
        this.controller = newsAddressBarController;
    }

    @Override
    public void onFocusChange (View v, boolean hasFocus) {
        if (hasFocus) {
            // Returns early before init has found the views.
            if (controller.urlEditText == null || controller.searchView == null) {
                return;
            }

            if (controller.clearButton != null) {
                controller.clearButton.setVisibility(View.VISIBLE);
            }

            if (controller.nightMode) {
                controller.searchView.setBackgroundResource(R.drawable.bg_search_dark);
            } else {
                controller.searchView.setBackgroundResource(R.drawable.bg_search);
            }

            int y = controller.urlEditText.getScrollY();
            // A large horizontal scroll moves the view toward the end of a long URL while the
            // vertical position is kept.
            controller.urlEditText.scrollTo(1500, y);

            // move the cursor to the end of the first line
            Layout layout = controller.urlEditText.getLayout();
            if (layout != null) {
                int end = layout.getLineEnd(0);
                if (end > 0) {
                    controller.urlEditText.setSelection(end, end);
                }
            }
        } else {
            if (controller.clearButton != null) {
                controller.clearButton.setVisibility(View.GONE);
            }

            // With no bound item or an empty URL, the typed text stays in the field.
            if (controller.data != null) {
                if (!TextUtils.isEmpty(controller.data.url)) {
                    controller.setUrl(controller.data.url);
                }
            }
        }
    }
}
