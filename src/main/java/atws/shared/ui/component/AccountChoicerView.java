package atws.shared.ui.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import account.Account;
import atws.shared.R;
import control.Control;

/**
 * Drop-down of the session's accounts (and, as asked by showAllocations, its allocation entries).
 * Choosing an entry asks Control to change the session's account unless changeAccount(false) was
 * set; then the choice stays local to the view (e.g. the account of an alert).
 */
public class AccountChoicerView extends AppCompatSpinner {
    /** Allocation mask that shows the real accounts only. */
    public static final long SHOW_ACCOUNTS_ONLY = 1L;
    /** Allocation mask that shows the accounts and every allocation entry. */
    public static final long SHOW_ALL = -1L;

    private final List<Account> m_accounts = new ArrayList<>();
    private final AccountsAdapter m_adapter;
    private long m_showAllocations = SHOW_ALL;
    private boolean m_changeAccount = true;
    private boolean m_respectPrivacyMode = true;
    private Account m_selectedAccount;
    private boolean m_updating;

    public AccountChoicerView(Context context) {
        this(context, null);
    }

    public AccountChoicerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.spinnerStyle);
    }

    public AccountChoicerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_adapter = new AccountsAdapter(context);
        setAdapter(m_adapter);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (!m_updating && item instanceof Account && !item.equals(selectedAccount())) {
                    onAccountChosen((Account) item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Which entries are listed: SHOW_ACCOUNTS_ONLY (1) lists the real accounts only; any mask with
     * other bits set lists the allocation entries too.
     */
    public void showAllocations(long mask) {
        m_showAllocations = mask;
    }

    public long showAllocations() {
        return m_showAllocations;
    }

    /** Whether choosing an entry changes the session's account through Control. */
    public void changeAccount(boolean changeAccount) {
        m_changeAccount = changeAccount;
    }

    public boolean changeAccount() {
        return m_changeAccount;
    }

    /** Whether account ids are masked while the activity is in privacy mode. */
    public void respectPrivacyMode(boolean respect) {
        m_respectPrivacyMode = respect;
    }

    public boolean respectPrivacyMode() {
        return m_respectPrivacyMode;
    }

    /** Marks the account as chosen; shown once it is in the list (see updateAdapter). */
    public void selectedAccount(Account account) {
        m_selectedAccount = account;
    }

    /** The chosen account; the session's account when nothing was chosen here. */
    public Account selectedAccount() {
        return m_selectedAccount != null ? m_selectedAccount : Control.instance().account();
    }

    /** The entries listed by the last updateAdapter. */
    public List<Account> accounts() {
        return new ArrayList<>(m_accounts);
    }

    /**
     * Lists the session's entries (as showAllocations allows) and selects the chosen account;
     * a chosen account missing from the session's list is listed too.
     */
    public void updateAdapter() {
        m_accounts.clear();
        m_accounts.addAll(filter(Control.instance().allocatDataHolder().accounts(), m_showAllocations));
        if (m_acceptable != null) {
            m_accounts.removeIf(a -> !m_acceptable.test(a));
        }
        Account selected = selectedAccount();
        if (selected != null && !Account.isSelectHint(selected) && !m_accounts.contains(selected)) {
            m_accounts.add(0, selected);
        }
        m_updating = true;
        try {
            SpinnerAdapter adapter = getAdapter();
            if (adapter == m_adapter) {
                m_adapter.notifyDataSetChanged();
            }
            int index = indexOf(adapter, selected);
            if (index >= 0 && index != getSelectedItemPosition()) {
                setSelection(index, false);
            }
        } finally {
            m_updating = false;
        }
    }

    /** The entries of accounts that the allocation mask lets through, in order. */
    public static List<Account> filter(List<Account> accounts, long showAllocations) {
        List<Account> result = new ArrayList<>();
        boolean allocations = (showAllocations & ~SHOW_ACCOUNTS_ONLY) != 0;
        for (Account account : accounts) {
            if (account != null && (account.isAccount() || allocations)) {
                result.add(account);
            }
        }
        return result;
    }

    private static int indexOf(SpinnerAdapter adapter, Account account) {
        if (adapter == null || account == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (account.equals(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private void onAccountChosen(Account account) {
        m_selectedAccount = account;
        if (m_changeAccount) {
            Control.instance().account(account);
        }
        if (m_chosenListener != null) {
            m_chosenListener.accept(account);
        }
    }

    private boolean privacyMode() {
        Activity activity = PrivacyModeTextView.findActivity(getContext());
        return m_respectPrivacyMode && activity instanceof IPrivacyModeHolder && ((IPrivacyModeHolder) activity).privacyMode();
    }

    /** The view's own adapter over m_accounts: the display name, masked in privacy mode. */
    private class AccountsAdapter extends ArrayAdapter<Account> {
        AccountsAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_item, m_accounts);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return paint(super.getView(position, convertView, parent), getItem(position));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return paint(super.getDropDownView(position, convertView, parent), getItem(position));
        }

        private View paint(View row, Account account) {
            if (row instanceof TextView && account != null) {
                String name = account.displayName();
                boolean nameIsId = name != null && name.equals(account.accountOrAllocId());
                ((TextView) row).setText(nameIsId && privacyMode() ? PrivacyDisplayMode.MASK.format(name) : name);
            }
            return row;
        }
    }

    private java.util.function.Predicate<Account> m_acceptable;
    private java.util.function.Consumer<Account> m_chosenListener;

    /** Lists only the entries the test accepts (null: all); applied by updateAdapter. */
    public void acceptable(java.util.function.Predicate<Account> acceptable) {
        m_acceptable = acceptable;
    }

    /** Told of each entry the user chooses (also when the choice stays local to the view). */
    public void chosenListener(java.util.function.Consumer<Account> listener) {
        m_chosenListener = listener;
    }
}
