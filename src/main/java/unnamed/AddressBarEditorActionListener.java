/*
 * Handles the Go action from the address field. When the bound item has a nonzero moreType, the
 * action is consumed without navigating. Otherwise a non-empty URL opens the in-app web view
 * activity with a zoom transition, and the field then loses focus.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;

class AddressBarEditorActionListener implements TextView.OnEditorActionListener {
    final AddressBarController controller;

    AddressBarEditorActionListener(AddressBarController newsAddressBarController) {
        super();
        this.controller = newsAddressBarController;
    }

    @Override
    public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;

        // Returns false before init has found the field, so the default editor action runs.
        if (null == controller.urlEditText) {
            return consumed;
        }

        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (null != controller.data && controller.data.moreType != 0) {
                consumed = true;
            } else {
                String url = controller.urlEditText.getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    // A URL containing the app's own host is consumed without opening anything,
                    // and the field keeps focus.
                    if (url.contains("www.newsapp.example")) {
                        return true;
                    }

                    Intent intent = new Intent(controller.activity, HipuWebViewActivity.class);
                    intent.putExtra("url", url);
                    controller.activity.startActivity(intent);

                    controller.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fading);
                }

                // Clearing focus runs the focus listener, which puts the bound item's URL back
                // into the bar when it has one.
                controller.urlEditText.clearFocus();
                consumed = true;
            }
        }

        return consumed;
    }
}
