/*
 * Label click handler: resets while the controller reports expanded, and otherwise opens the
 * search field for editing.
 */
package unnamed;

import android.view.View;

class AddressBarToggleListener implements View.OnClickListener {
    final AddressBarController controller;

    AddressBarToggleListener(AddressBarController newsAddressBarController) {
        super();
        this.controller = newsAddressBarController;
    }

    @Override
    public void onClick (View v) {
        if (controller.expanded) {
            controller.reset();
        } else {
            controller.expandSearch();
        }
    }
}
