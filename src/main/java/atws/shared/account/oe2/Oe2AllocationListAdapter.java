/*
 * A RecyclerView adapter that shows accounts as child rows and marks the selected row and the
 * default account. It works in one of two modes held in m_accountOperationMode. In SELECT_ACCOUNT
 * a click records the selection through the base class. In SET_DEFAULT_ACCOUNT a click is handed
 * to the child click listener and the selection is left as it is. Changing the default account or
 * the mode rebinds every row through updateListItems, and each bind runs ChildViewHolder.update,
 * which reads the adapter's mode and default account to pick the check mark, stars and highlight.
 * Only the CHILD view type is accepted; any other type throws.
 */
package atws.shared.account.oe2;

import account.Account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import atws.shared.R;
import atws.shared.account.AccountOperationMode;
import atws.shared.account.BaseAllocationListAdapter;
import atws.shared.account.ExpandableAllocationBaseItem;
import atws.shared.account.ExpandableAllocationChildItem;
import atws.shared.i18n.L;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import utils.S;

/**
 * Adapter for listing add/edit allocations screen
 */
public class Oe2AllocationListAdapter extends BaseAllocationListAdapter {
    /**
     * Compared with each row's account to decide which row gets the default star; replace it
     * through defaultAccount(Account) so all rows are rebound.
     */
    public Account m_defaultAccount;
    /**
     * Read by setSelectedItem and by every row bind; starting in SELECT_ACCOUNT means clicks
     * select rows until accountOperationMode switches it.
     */
    public AccountOperationMode m_accountOperationMode = AccountOperationMode.SELECT_ACCOUNT;

    public Oe2AllocationListAdapter(List<? extends ExpandableAllocationBaseItem> allocListForGroups, Account currentAccount,
            Account defaultAccount, Runnable checkListener, List<String> problemAccounts, boolean respectPrivacyMode) {
        super(allocListForGroups, currentAccount, checkListener, problemAccounts, respectPrivacyMode);
        m_defaultAccount = defaultAccount;
    }

    /**
     * Goes through setSelectedItem, so in SET_DEFAULT_ACCOUNT mode this notifies the click
     * listener instead of selecting; a null account does nothing.
     */
    public void selectedAccount(Account currentAccount) {
        if (currentAccount != null) {
            setSelectedItem(getChild(currentAccount));
        }
    }

    public void defaultAccount(Account defaultAccount) {
        m_defaultAccount = defaultAccount;
        // Rebinding is needed so every row re-evaluates its star and highlight against the new
        // default.
        updateListItems();
    }

    public void accountOperationMode(AccountOperationMode accountOperationMode) {
        m_accountOperationMode = accountOperationMode;
        updateListItems();
    }

    public void updateListItems() {
        // Notifies each position separately, e.g. with 3 items it calls notifyItemChanged(0), (1)
        // and (2); an empty list does nothing.
        IntStream.range(0, getItemCount()).forEach(this::notifyItemChanged);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is used as an ordinal into the item type values, so an out-of-range value
        // throws ArrayIndexOutOfBoundsException before the type check.
        ExpandableAllocationBaseItem.ExpandableAllocationItemType specificType = ExpandableAllocationBaseItem.ExpandableAllocationItemType.values()[viewType];
        if (specificType == ExpandableAllocationBaseItem.ExpandableAllocationItemType.CHILD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.impact_account_list_item, parent, false);
            // When privacy mode is not respected, the primary label is forced to NORMAL display;
            // the instanceof check covers a layout where that id is a plain TextView.
            if (!respectPrivacyMode()) {
                TextView textView = view.findViewById(R.id.accountTextPrimary1);
                if (textView instanceof PrivacyModeTextView) {
                    ((PrivacyModeTextView) textView).initPrivacyDisplayMode(PrivacyDisplayMode.NORMAL);
                }
            }
            holder = new Oe2AllocationListAdapter.ChildViewHolder(view);
        } else {
            throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every position holding a child item, matching onCreateViewHolder
        // accepting only CHILD; equals against a null selection gives false.
        ExpandableAllocationChildItem child = (ExpandableAllocationChildItem) findItem(position);
        ((ChildViewHolder) holder).update(child, child.equals(selectedItem()));
    }

    @Override
    public void setSelectedItem(ExpandableAllocationChildItem account) {
        // In set-default mode the selection is not changed; the item goes to the child click
        // listener instead.
        if (m_accountOperationMode == AccountOperationMode.SET_DEFAULT_ACCOUNT) {
            notifyChildClickListener(account);
        } else {
            super.setSelectedItem(account);
        }
    }

    @Override
    public List<ExpandableAllocationBaseItem> getAllocationList(){
        // Group items whose items() passes the S.isNull check are replaced by their children in
        // order, other items kept, e.g. [group A{a1, a2}, b] becomes [a1, a2, b]. Only one level
        // is expanded.
        List<ExpandableAllocationBaseItem> augmentedAccountList = super.getAllocationList();
        // Handle nested accounts
        List<ExpandableAllocationBaseItem> modifiedListForChildHierarchy = new ArrayList<>();
        for (ExpandableAllocationBaseItem baseItemForChild : augmentedAccountList) {
            if (!S.isNull(baseItemForChild.items())) {
                modifiedListForChildHierarchy.addAll(baseItemForChild.items());
            } else {
                modifiedListForChildHierarchy.add(baseItemForChild);
            }
        }
        return modifiedListForChildHierarchy;
    }

    /**
     * Clicks on the row go through the adapter's setSelectedItem, so what a click does follows the
     * current mode.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public final PrivacyModeTextView m_accountTextPrimary;
        public final PrivacyModeTextView m_accountTextSecondary;
        public final View m_convertView;
        public final ImageView m_selectionImage;
        public final ImageView m_defaultAccountImageSelectMode;
        public final ImageView m_defaultAccountImageSetMode;

        /**
         * Looked up the first time a pending account is bound and then kept; stays null for a
         * holder that has only shown non-pending accounts.
         */
        public TextView m_listExtraTextView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            m_convertView = itemView;
            m_accountTextPrimary = itemView.findViewById(R.id.accountTextPrimary1);
            m_accountTextSecondary = itemView.findViewById(R.id.accountTextSecondary1);
            m_selectionImage = itemView.findViewById(R.id.impact_account_check);
            m_defaultAccountImageSelectMode = itemView.findViewById(R.id.default_account_image_select_mode);
            m_defaultAccountImageSetMode = itemView.findViewById(R.id.default_account_image_set_mode);

            itemView.setOnClickListener(v -> {
                // The position is read at click time, so the item matches the row's current place
                // in the adapter rather than the one it had when bound.
                ExpandableAllocationChildItem selected = (ExpandableAllocationChildItem) findItem(getBindingAdapterPosition());
                setSelectedItem(selected);
            });
        }

        public void update(ExpandableAllocationChildItem child, boolean isSelected) {
            // Both flags are false for any other mode, which leaves the row unhighlighted with no
            // check mark or stars.
            boolean isSelectionMode = m_accountOperationMode == AccountOperationMode.SELECT_ACCOUNT;
            boolean isSetDefaultMode = m_accountOperationMode == AccountOperationMode.SET_DEFAULT_ACCOUNT;
            Account accountInTableItem = m_defaultAccount;
            boolean isDefaultAccount = BaseUtils.equals(child.account(), accountInTableItem);
            Oe2AccountSpinnerHolder.Companion.updateAccountLabels(m_accountTextSecondary, m_accountTextPrimary, child.account(), !respectPrivacyMode());

            // Highlighted when it is the selection in select mode, or the default account in
            // set-default mode; in set-default mode a selected row that is not the default stays
            // plain.
            m_convertView.setSelected((isSelectionMode && isSelected) || (isSetDefaultMode && isDefaultAccount));

            // The check mark is GONE when not shown, while the select-mode star uses INVISIBLE and
            // keeps its space.
            BaseUIUtil.visibleOrGone(m_selectionImage, isSelectionMode && isSelected);
            BaseUIUtil.visibleOrInvisible(m_defaultAccountImageSelectMode, isSelectionMode && isDefaultAccount);
            // This star may be absent from the layout; when present it is filled for the default
            // account, outlined otherwise, and visible only in set-default mode.
            if (m_defaultAccountImageSetMode != null) {
                m_defaultAccountImageSetMode.setImageResource(isDefaultAccount ? R.drawable.ic_star_filled : R.drawable.ic_star_outlined);
                BaseUIUtil.visibleOrGone(m_defaultAccountImageSetMode, isSetDefaultMode);
            }
            boolean isPending = child.account().isPending();
            if (isPending && m_listExtraTextView == null) {
                m_listExtraTextView = m_convertView.findViewById(R.id.impact_extra_text_id);
                m_listExtraTextView.setText(L.getString(R.string.PENDING));
            }

            // Hides the pending text when a recycled holder is rebound to a non-pending account.
            if (m_listExtraTextView != null)
                m_listExtraTextView.setVisibility(isPending ? View.VISIBLE : View.GONE);
        }
    }

    public Account defaultAccount() {
        return m_defaultAccount;
    }
}
