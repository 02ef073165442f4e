package atws.shared.activity.account;

import account.Account;
import account.IAccountListener;

import android.view.View;

import atws.shared.ui.component.AccountChoicerView;

import control.Control;

/**
 * Pending accounts on the account page: while the selected account is pending (not open yet, so
 * without values) the page is dimmed, and while an account change is on its way the account
 * spinner (when there is one) takes no other choice.
 */
public class PendingAccountAdapter implements IAccountListener {
    private final View m_contentView;
    private final AccountChoicerView m_accountSpinner;

    public PendingAccountAdapter(View contentView, AccountChoicerView accountSpinner) {
        m_contentView = contentView;
        m_accountSpinner = accountSpinner;
        Control.instance().addAccountListener(this);
        show(Control.instance().account());
    }

    @Override
    public void accountSelected(Account account) {
        m_contentView.post(() -> show(account));
    }

    private void show(Account account) {
        m_contentView.setAlpha(account != null && account.m_pending ? 0.5f : 1f);
        if (m_accountSpinner != null) {
            m_accountSpinner.setEnabled(!Control.instance().isAccountChangePending());
        }
    }

    public void destroy() {
        Control.instance().removeAccountListener(this);
    }
}
