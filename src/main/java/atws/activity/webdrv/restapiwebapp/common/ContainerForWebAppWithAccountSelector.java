package atws.activity.webdrv.restapiwebapp.common;

import account.Account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.ui.component.AccountChooserAdapter;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.util.BaseUIUtil;

import control.Control;

import org.json.JSONException;

/**
 * Web-app container with the account selector above the web app: it lists the session's entries
 * that accountChooserAllocations and accountAcceptable let through. Choosing one loads the web app
 * for it (and changes the session's account when changeAccountInApp).
 */
public abstract class ContainerForWebAppWithAccountSelector<ChildFragmentType extends RestWebAppFragment>
        extends BaseContainerForWebAppWithAccountSelector<ChildFragmentType> {

    private AccountChooserAdapter m_accountChooser;
    private boolean m_hidden;

    /** Whether the web app can show the account (entries not accepted are not offered). */
    public abstract boolean accountAcceptable(Account account);

    /** Allocation mask of the selector (AccountChoicerView.SHOW_ACCOUNTS_ONLY, SHOW_ALL ...). */
    public abstract long accountChooserAllocations();

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        ViewGroup container = view.findViewById(R.id.account_selector_container);
        if (container == null) {
            return;
        }
        m_accountChooser = new AccountChooserAdapter(requireContext());
        AccountChoicerView chooser = m_accountChooser.accountChooser();
        chooser.showAllocations(accountChooserAllocations());
        chooser.acceptable(this::accountAcceptable);
        chooser.respectPrivacyMode(accountChooserRespectPrivacyMode());
        m_accountChooser.setSendRequest(changeAccountInApp());
        if (!changeAccountInApp()) {
            // The choice stays with this web app; the session's account changes come through
            // accountListener.
            chooser.chosenListener(this::onAccountChanged);
        }
        Account current = Control.instance().account();
        if (current != null && !accountAcceptable(current)) {
            for (Account account : AccountChoicerView.filter(Control.instance().allocatDataHolder().accounts(), accountChooserAllocations())) {
                if (accountAcceptable(account)) {
                    chooser.selectedAccount(account);
                    break;
                }
            }
        }
        m_accountChooser.addIntoContainer(container);
        chooser.updateAdapter();
    }

    @Override
    public void onResumeGuarded() {
        if (m_accountChooser != null) {
            m_accountChooser.onResume();
        }
        Control.instance().addAccountListener(accountListener());
        super.onResumeGuarded();
    }

    @Override
    public void onPauseGuarded() {
        Control.instance().removeAccountListener(accountListener());
        if (m_accountChooser != null) {
            m_accountChooser.onPause();
        }
        super.onPauseGuarded();
    }

    @Override
    public void onDestroyViewGuarded() {
        m_accountChooser = null;
        super.onDestroyViewGuarded();
    }

    /** Shown when asked and while the selector offers more than one entry. */
    @Override
    public void showOrHideAccountSelector(boolean show) {
        m_hidden = !show;
        View container = findViewById(R.id.account_selector_container);
        if (container != null) {
            AccountChoicerView chooser = m_accountChooser != null ? m_accountChooser.accountChooser() : null;
            BaseUIUtil.visibleOrGone(container, show && chooser != null && chooser.accounts().size() > 1);
        }
    }

    /** The selector's account when the session's account changes elsewhere. */
    @Override
    public void onAccountChanged(Account account) {
        if (account != null && !accountAcceptable(account)) {
            return;
        }
        super.onAccountChanged(account);
        showOrHideAccountSelector(!m_hidden);
    }
}
