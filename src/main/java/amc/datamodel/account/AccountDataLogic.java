package amc.datamodel.account;

import account.Account;
import account.AccountAnnotateData;
import account.AccountDataMktWrapper;

import amc.table.AbstractRowsHolder;
import amc.table.ArTableRow;

import contract.ConidEx;

import control.Control;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.ArString;

/**
 * Fills an account table with the current account's values of a data type (AccountDataType):
 * subscribes their ACCTDATA pseudo-contracts, keeps one row per value in the table's rows cache,
 * and tells the table of each change. The table has one column, the account's.
 */
public class AccountDataLogic {

    /** Hears the table switch to another kind of account data. */
    public interface IAccountDataTypeChangeListener {
        void onAccountDataTypeChanged(AccountDataType type);
    }

    /** Rows kept per data type; rows() are those of the type shown. */
    public static class AccountRowsCache extends AbstractRowsHolder {
        private final Map<AccountDataType, ArTableRow> m_cache = new EnumMap<>(AccountDataType.class);

        public AccountRowsCache(AccountDataType type) {
            type(type);
        }

        public void type(AccountDataType type) {
            rows(m_cache.computeIfAbsent(type, t -> new ArTableRow()));
        }

        public void clearCache() {
            for (ArTableRow rows : m_cache.values()) {
                rows.clear();
            }
        }
    }

    private final IAccountTableModel m_model;
    private final boolean m_formatted;
    private final List<IAccountDataTypeChangeListener> m_typeListeners = new CopyOnWriteArrayList<>();
    private AccountDataType m_type = AccountDataType.BALANCES;
    private int m_currentColumn;
    private String m_timestamp;
    private AccountDataMktWrapper.AccountDataMktCallback m_callback;

    /**
     * @param formatted whether the values come formatted for display (else raw numbers)
     */
    public AccountDataLogic(IAccountTableModel model, boolean formatted) {
        m_model = model;
        m_formatted = formatted;
    }

    /** @return the columns' titles: the current account's */
    public ArString columnNames() {
        ArString names = new ArString();
        Account account = Control.instance().account();
        names.add(account != null ? account.accountCode() : "");
        return names;
    }

    /** @return the annotations (warnings) of the rows that carry one */
    public List<AccountAnnotateData> accountDataWarnings() {
        List<AccountAnnotateData> warnings = new ArrayList<>();
        for (Object row : new ArrayList<>(m_model.holder().rows())) {
            AccountAnnotateData data = ((AccountBaseRow) row).annotateFieldData();
            if (data != null) {
                warnings.add(data);
            }
        }
        return warnings;
    }

    /** @return the time of the values shown (the server's timestamp, local time); null before one came */
    public String accountDataSuffix() {
        return m_timestamp;
    }

    public void currentColumn(int column) {
        m_currentColumn = column;
    }

    public int currentColumn() {
        return m_currentColumn;
    }

    public AccountDataType currentAccountDataType() {
        return m_type;
    }

    public void addAccountDataTypeListener(IAccountDataTypeChangeListener listener) {
        if (!m_typeListeners.contains(listener)) {
            m_typeListeners.add(listener);
        }
    }

    public void removeAccountDataTypeListener(IAccountDataTypeChangeListener listener) {
        m_typeListeners.remove(listener);
    }

    public void clearCache() {
        ((AccountRowsCache) m_model.holder()).clearCache();
    }

    /** Shows the data type's values (switching the rows to it) and subscribes them anew. */
    public void subscribeForAccountData(AccountDataType dataType) {
        unsubscribeData();
        if (dataType != m_type) {
            m_type = dataType;
            ((AccountRowsCache) m_model.holder()).type(dataType);
            for (IAccountDataTypeChangeListener listener : m_typeListeners) {
                listener.onAccountDataTypeChanged(dataType);
            }
        }
        if (!Control.instance().isLoggedIn()) {
            m_model.showAccountRequestFailed("not logged in");
            return;
        }
        ConidEx[] values = dataType.values(m_formatted);
        ArTableRow rows = m_model.holder().rows();
        synchronized (rows) {
            // one row a value, in the type's order, filled as the values come
            if (rows.isEmpty()) {
                for (ConidEx value : values) {
                    rows.add(new AccountBaseRow(value));
                }
            }
        }
        ConidEx[] subscribed = new ConidEx[values.length + 1];
        System.arraycopy(values, 0, subscribed, 0, values.length);
        subscribed[values.length] = AccountDataMktWrapper.TIMESTAMP;
        m_callback = new AccountDataMktWrapper.AccountDataMktCallback(subscribed, this::onUpdate);
        m_callback.subscribeManaged();
    }

    public void unsubscribeData() {
        if (m_callback != null) {
            m_callback.unsubscribeManaged();
            m_callback = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void onUpdate(ConidEx conidEx, String name, String text, String text2, AccountAnnotateData annotateData) {
        if (AccountDataMktWrapper.TIMESTAMP.equals(conidEx)) {
            try {
                m_timestamp = text == null ? null : DateFormat.getTimeInstance().format(new Date(Long.parseLong(text)));
            } catch (NumberFormatException e) {
                m_timestamp = text;
            }
            return;
        }
        ArTableRow rows = m_model.holder().rows();
        synchronized (rows) {
            AccountBaseRow row = null;
            for (Object r : rows) {
                if (((AccountBaseRow) r).conidEx().equals(conidEx)) {
                    row = (AccountBaseRow) r;
                }
            }
            if (row == null) {
                row = new AccountBaseRow(conidEx);
                rows.add(row);
            }
            row.update(name, text, annotateData);
        }
        m_model.tableModel().fireTableChanged();
    }
}
