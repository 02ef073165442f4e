/*
 * Order parameter backed by a spinner that picks an account and maps Account objects to and from
 * their names. Drop-down rows get extra painting from AccountChoicerAdapterHelper. update takes
 * the account from order data or from an alert: an Account is used as is, and a name is looked up
 * among the bound data, falling back to AllocationDataHolder.findAccountOrCreate. Every setValue
 * also pushes the selection into the AccountChoicerView editor, and label mode switches the
 * chooser adapter between its label and chooser displays.
 */
package atws.shared.activity.orders;

import account.Account;
import account.AllocationDataHolder;
import account.AllocationDetailsHolder;

import alerts.AlertInfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import atws.shared.R;
import atws.shared.ui.component.AccountChoicerAdapterHelper;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.ui.component.AccountChooserAdapter;

import java.util.ArrayList;
import java.util.List;

import orders.AbstractOrderData;

public class AccountOrderParamItem extends OrderParamItemSpinner<Account> {
    /**
     * Chooser adapter that setLabel uses to switch between label display and chooser visibility.
     */
    public final AccountChooserAdapter m_accountAdapter;

    public AccountOrderParamItem(Activity enclosing, ArrayList boundData, View container, int editId, int labelId, final OrderChangeCallback changeCallback, AccountChooserAdapter aca) {
        super(enclosing, boundData, container, editId, labelId, changeCallback);
        m_accountAdapter = aca;
    }


    @NonNull
    @Override
    public OrderParamAdapter<Account> createSpinnerAdapter(final Activity enclosing, List data) {
        OrderParamAdapter<Account> adapter = new OrderParamAdapter<Account>(enclosing, R.layout.custom_combo_text, R.id.custom_combo_text, data) {
            // One helper per adapter paints every drop-down row after the base adapter has
            // inflated or recycled it.
            AccountChoicerAdapterHelper m_accAdapterHelper = new AccountChoicerAdapterHelper(enclosing);

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View row = super.getDropDownView(position, convertView, parent);
                m_accAdapterHelper.paintDropDownView(row, getItem(position));
                return row;
            }
        };
        // Drop-down rows use a layout with room for the extra text the helper paints.
        adapter.setDropDownViewResource(R.layout.drop_down_with_extra_text_item);
        return adapter;
    }

    @Override
    public Account getObject(String label) {
        // Linear scan by exact name: the first match wins if names repeat, and the result is null
        // when nothing matches.
        for (Account acct : data()) {
            if (acct.name().equals(label)) {
                return acct;
            }
        }
        return null;
    }

    @Override
    public String getString(Account object) {
        // Expects a non-null account; the name is the spinner label that getObject maps back.
        return object.name();
    }

    @Override
    public void update(final Object dataObj) {
        // Any other data type leaves accountId null, so the current selection is kept.
        Object accountId = null;
        if (dataObj instanceof AbstractOrderData) {
            accountId = ((AbstractOrderData) dataObj).getAccount();
        } else if (dataObj instanceof AlertInfo) {
            accountId = ((AlertInfo) dataObj).account();
        }

        if (accountId instanceof Account) {
            setValue((Account) accountId);
        } else if (accountId != null){
            final String id = accountId.toString();
            final Account val = getObject(id);
            // A name not in the bound list is resolved by name through AllocationDataHolder, so
            // the spinner can still show an account it was not given.
            setValue((null == val) ? AllocationDataHolder.findAccountOrCreate(id, AllocationDetailsHolder.SearchBy.NAME) : val);
        }
    }

    @Override
    public void setValue(final Account value) {
        // editor() must be an AccountChoicerView; updateAdapter runs after selectedAccount so the
        // adapter shows the new selection.
        super.setValue(value);
        ((AccountChoicerView) editor()).selectedAccount(value);
        ((AccountChoicerView) editor()).updateAdapter();
    }

    @Override public void setLabel(final boolean b) {
        super.setLabel(b);
        // True shows the account as a label; false hands visibility back to the chooser itself.
        if (b) {
            m_accountAdapter.displayAccountLabel();
        } else {
            AccountChooserAdapter.applyVisibility(m_accountAdapter.accountChooser());
        }
    }

    public static AccountOrderParamItem createAccountOrderParamItemForEditAlertScreen(Activity enclosing, ArrayList boundData, @NonNull ViewGroup container) {
        AccountChooserAdapter aca = AccountChooserAdapter.createGeneralAccountChooserAdapter(enclosing);
        AccountChoicerView acv = aca.accountChooser();
        // Configures the chooser before it is added to the container: showAllocations with 20L,
        // account change and privacy mode turned off, then the adapter refreshed.
        acv.showAllocations(20L);
        acv.changeAccount(false);
        acv.respectPrivacyMode(false);
        acv.updateAdapter();

        aca.addIntoContainer(container);
        // DUMMY_CALLBACK means selections on the alert screen do not report order changes.
        return new AccountOrderParamItem(enclosing, boundData, container, R.id.acc_spinner, R.id.acc_label, AOrderParamItem.OrderChangeCallback.DUMMY_CALLBACK, aca);
    }
}
