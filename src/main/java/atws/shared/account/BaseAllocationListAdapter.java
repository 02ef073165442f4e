package atws.shared.account;

import account.Account;

import androidx.recyclerview.widget.RecyclerView;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the user's accounts and allocations (groups with their children), one of them selected.
 * A tap selects the child and tells the check listener.
 */
public abstract class BaseAllocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<? extends ExpandableAllocationBaseItem> m_allocListForGroups;
    private final Runnable m_checkListener;
    private final List<String> m_problemAccounts;
    private final boolean m_respectPrivacyMode;
    private ExpandableAllocationChildItem m_selectedItem;
    private ExpandableAllocationChildItem m_clickedItem;

    public BaseAllocationListAdapter(List<? extends ExpandableAllocationBaseItem> allocListForGroups, Account currentAccount,
            Runnable checkListener, List<String> problemAccounts, boolean respectPrivacyMode) {
        m_allocListForGroups = allocListForGroups != null ? allocListForGroups : new ArrayList<>();
        m_checkListener = checkListener;
        m_problemAccounts = problemAccounts != null ? problemAccounts : new ArrayList<>();
        m_respectPrivacyMode = respectPrivacyMode;
        m_selectedItem = getChild(currentAccount);
    }

    /** The rows: the groups and children given. */
    public List<ExpandableAllocationBaseItem> getAllocationList() {
        return new ArrayList<>(m_allocListForGroups);
    }

    public ExpandableAllocationBaseItem findItem(int position) {
        List<ExpandableAllocationBaseItem> list = getAllocationList();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return getAllocationList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return findItem(position).type().ordinal();
    }

    /** The child of the account, at any depth; null when it is not in the list. */
    public ExpandableAllocationChildItem getChild(Account account) {
        for (ExpandableAllocationBaseItem item : getAllocationList()) {
            List<? extends ExpandableAllocationBaseItem> children = item.items() != null ? item.items() : List.of(item);
            for (ExpandableAllocationBaseItem child : children) {
                if (child instanceof ExpandableAllocationChildItem && BaseUtils.equals(((ExpandableAllocationChildItem) child).account(), account)) {
                    return (ExpandableAllocationChildItem) child;
                }
            }
        }
        return null;
    }

    public ExpandableAllocationChildItem selectedItem() {
        return m_selectedItem;
    }

    public void setSelectedItem(ExpandableAllocationChildItem item) {
        m_selectedItem = item;
        notifyDataSetChanged();
        notifyChildClickListener(item);
    }

    /** The child tapped last, told to the check listener. */
    public void notifyChildClickListener(ExpandableAllocationChildItem item) {
        m_clickedItem = item;
        if (m_checkListener != null) {
            m_checkListener.run();
        }
    }

    public ExpandableAllocationChildItem clickedItem() {
        return m_clickedItem;
    }

    /** True when the account has a problem the list shows (e.g. it can't take the order). */
    public boolean isProblemAccount(Account account) {
        return account != null && m_problemAccounts.contains(account.accountOrAllocId());
    }

    public boolean respectPrivacyMode() {
        return m_respectPrivacyMode;
    }
}
