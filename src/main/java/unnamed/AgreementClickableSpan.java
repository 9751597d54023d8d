/*
 * Clickable text span that passes each click, with the clicked widget, to
 * RegisterFragment.openAgreement for its fragment.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

class AgreementClickableSpan extends ClickableSpan {

    AgreementClickableSpan(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterFragment fragment;

    @Override
    public void onClick(View widget) {
        RegisterFragment.openAgreement(fragment, widget);
    }

}
