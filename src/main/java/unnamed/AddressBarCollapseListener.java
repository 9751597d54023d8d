/*
 * Click handler on the address bar's root view that returns the bar to its full-height resting
 * state through the controller's reset.
 */
package unnamed;

import android.view.View;

class AddressBarCollapseListener implements View.OnClickListener {
    final AddressBarController controller;

    AddressBarCollapseListener(AddressBarController newsAddressBarController) {
        super();
        this.controller = newsAddressBarController;
    }

    @Override
    public void onClick (View v) {
        controller.reset();
    }
}
