package atws.shared.ui.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import account.Account;
import account.IAccountListener;
import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import control.Control;

/**
 * Puts an account chooser (caption, AccountChoicerView and, in label mode, the account as plain
 * text) into a container and keeps it in step with the session: while resumed it hears Control's
 * account changes and account list changes. Choosing an account asks Control to change the
 * session's account unless setSendRequest(false) was called.
 */
public class AccountChooserAdapter implements IAccountListener {
    /** Tag of the text that shows the account in label mode, next to the chooser. */
    public static final String ACCOUNT_LABEL_TAG = "AccountChooserAdapter.label";

    private final Context m_context;
    private final LinearLayout m_holder;
    private final AccountChoicerView m_accountChooser;
    private final TextView m_accountLabel;
    private boolean m_listening;

    public AccountChooserAdapter(Context context) {
        m_context = context;
        m_holder = new LinearLayout(context);
        m_holder.setOrientation(LinearLayout.HORIZONTAL);

        TextView caption = new TextView(context);
        caption.setId(R.id.acc_label);
        caption.setText(L.getString(R.string.ACCOUNT));
        m_holder.addView(caption, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        m_accountChooser = new AccountChoicerView(context);
        m_accountChooser.setId(R.id.acc_spinner);
        m_holder.addView(m_accountChooser, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        m_accountLabel = new PrivacyModeTextView(context);
        m_accountLabel.setTag(ACCOUNT_LABEL_TAG);
        m_accountLabel.setVisibility(View.GONE);
        m_holder.addView(m_accountLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** A chooser of the session's accounts that changes the session's account when one is chosen. */
    public static AccountChooserAdapter createGeneralAccountChooserAdapter(Context context) {
        AccountChooserAdapter adapter = new AccountChooserAdapter(context);
        adapter.accountChooser().updateAdapter();
        applyVisibility(adapter.accountChooser());
        return adapter;
    }

    public AccountChoicerView accountChooser() {
        return m_accountChooser;
    }

    /** The caption, chooser and label text, as added by addIntoContainer. */
    public View holder() {
        return m_holder;
    }

    /** Whether choosing an account asks Control to change the session's account. */
    public void setSendRequest(boolean sendRequest) {
        m_accountChooser.changeAccount(sendRequest);
    }

    /** Adds the chooser's views at the end of the container (moving them from an earlier one). */
    public void addIntoContainer(ViewGroup container) {
        ViewParent parent = m_holder.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(m_holder);
        }
        container.addView(m_holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Label mode: the chosen account shown as plain text in place of the chooser. */
    public void displayAccountLabel() {
        Account account = m_accountChooser.selectedAccount();
        String text = account != null ? account.displayName() : "";
        if (account != null) {
            PrivacyModeTextView.adjustPrivacyModeForAccount(m_accountLabel, text);
        }
        m_accountLabel.setText(text);
        m_accountLabel.setVisibility(View.VISIBLE);
        m_accountChooser.setVisibility(View.GONE);
    }

    /**
     * The chooser's normal visibility: shown while the session has more than one entry to choose
     * from (as its allocation mask allows), gone otherwise. Any label-mode text is hidden.
     */
    public static void applyVisibility(AccountChoicerView chooser) {
        if (chooser == null) {
            return;
        }
        List<Account> entries = AccountChoicerView.filter(Control.instance().allocatDataHolder().accounts(), chooser.showAllocations());
        BaseUIUtil.visibleOrGone(chooser, entries.size() > 1);
        ViewParent parent = chooser.getParent();
        if (parent instanceof View) {
            BaseUIUtil.visibleOrGone(((View) parent).findViewWithTag(ACCOUNT_LABEL_TAG), false);
        }
    }

    /** Starts hearing the session's account changes and shows the current state. */
    public void onResume() {
        if (!m_listening) {
            m_listening = true;
            Control.instance().addAccountListener(this);
        }
        refresh();
    }

    public void onPause() {
        if (m_listening) {
            m_listening = false;
            Control.instance().removeAccountListener(this);
        }
    }

    @Override
    public void accountSelected(final Account account) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_accountChooser.changeAccount()) {
                    m_accountChooser.selectedAccount(account);
                }
                refresh();
            }
        });
    }

    @Override
    public void onAccountListChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        m_accountChooser.updateAdapter();
        if (m_accountChooser.getVisibility() != View.GONE || m_accountLabel.getVisibility() != View.VISIBLE) {
            applyVisibility(m_accountChooser);
        } else {
            displayAccountLabel();
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (m_context instanceof Activity) {
            ((Activity) m_context).runOnUiThread(runnable);
        } else {
            m_holder.post(runnable);
        }
    }
}
