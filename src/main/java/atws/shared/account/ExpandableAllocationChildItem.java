/*
 * Leaf row of the accounts list that wraps one Account. Equality and hashing both depend on the
 * account alone.
 */
package atws.shared.account;

import account.Account;

import com.connection.util.BaseUtils;

import java.util.List;

/**
 * One account or allocation in the accounts and allocations list.
 */
public class ExpandableAllocationChildItem extends ExpandableAllocationBaseItem {
    private final Account m_account;

    public ExpandableAllocationChildItem(Account account) {
        m_account = account;
    }

    public Account account() {
        return m_account;
    }

    @Override
    public ExpandableAllocationItemType type() {
        return ExpandableAllocationItemType.CHILD;
    }

    @Override
    public List<? extends ExpandableAllocationBaseItem> items() {
        // A child has no items. BaseAllocationListAdapter.getChild relies on this null to treat
        // the entry itself as its only child.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpandableAllocationChildItem && BaseUtils.equals(m_account, ((ExpandableAllocationChildItem) o).m_account);
    }

    @Override
    public int hashCode() {
        // The hash comes from the account, as equals compares the account. A null account gives 0.
        return m_account != null ? m_account.hashCode() : 0;
    }
}
