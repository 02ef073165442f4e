/*
 * Table model for account data that hands column names, warnings, the current column and data-type
 * subscription to an AccountDataLogic built over itself. Rows are kept in an AccountRowsCache
 * created for BALANCES data. subscribeData clears the logic's cache before subscribing for its
 * current data type, and unsubscribeData stops the base subscription before the logic's. The model
 * is returned as its own BaseRowTableModel and exposes the base rows holder through holder().
 */
package atws.shared.activity.account;

import amc.datamodel.account.AccountDataLogic;
import amc.datamodel.account.AccountDataType;
import amc.datamodel.account.IAccountTableModel;
import amc.table.AbstractRowsHolder;
import amc.table.BaseRowTableModel;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

import java.util.List;

import utils.ArString;

public class AccountTableModel extends BaseTableModel implements IAccountTableModel {
    public final AccountDataLogic m_dataModel;

    public AccountTableModel(BaseTableModelAdapter adapter) {
        super(adapter, new AccountDataLogic.AccountRowsCache(AccountDataType.BALANCES));
        // Built after the superclass constructor returns, so m_dataModel is still null while that
        // constructor runs.
        m_dataModel = new AccountDataLogic(this, true);
    }

    @Override
    public AbstractRowsHolder holder() {
        return super.rowsHolder();
    }

    public ArString columnNames() {
        return m_dataModel.columnNames();
    }

    public List accountDataWarnings() {
        return m_dataModel.accountDataWarnings();
    }

    public String accountDataSuffix() {
        return m_dataModel.accountDataSuffix();
    }

    public void currentColumn(int column) {
        m_dataModel.currentColumn(column);
    }

    public AccountDataType currentType() {
        return m_dataModel.currentAccountDataType();
    }

    public int currentColumn() {
        return m_dataModel.currentColumn();
    }

    public void addAccountDataTypeListener(AccountDataLogic.IAccountDataTypeChangeListener listener) {
        m_dataModel.addAccountDataTypeListener(listener);
    }

    public void removeAccountDataTypeListener(AccountDataLogic.IAccountDataTypeChangeListener listener) {
        m_dataModel.removeAccountDataTypeListener(listener);
    }

    @Override
    public void showAccountRequestFailed(String reason) {
    }

    @Override
    public void subscribeData() {
        // Cached rows are cleared first, then the subscription is made for whatever data type the
        // logic currently holds.
        m_dataModel.clearCache();
        subscribeForAccountData(currentAccountDataType());
    }

    @Override
    public void unsubscribeData() {
        // Base subscription is stopped before the logic's own.
        super.unsubscribeData();
        m_dataModel.unsubscribeData();
    }

    public void subscribeForAccountData(AccountDataType dataType) {
        m_dataModel.subscribeForAccountData(dataType);
    }

    public AccountDataType currentAccountDataType() {
        return m_dataModel.currentAccountDataType();
    }

    @Override
    public BaseRowTableModel tableModel() {
        return this;
    }

    @Override
    public String loggerName() {
        return "AccountTableModel";
    }
}
