/*
 * Wraps a click listener so clicks are dropped with a logged warning while Control reports a
 * pending account change. Otherwise they pass unchanged to the wrapped listener.
 */
package atws.activity.contractdetails2;

import android.view.View;

import control.Control;

import utils.S;

public class AccountChangeAwareClickListener implements View.OnClickListener {

    public final View.OnClickListener m_listener;

    public AccountChangeAwareClickListener(View.OnClickListener listener) {
        m_listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (Control.instance().isAccountChangePending()) {
            S.warning("click is ignored - AccountChangePending");
        } else {
            m_listener.onClick(v);
        }
    }
}
