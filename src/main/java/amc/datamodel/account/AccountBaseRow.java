package amc.datamodel.account;

import account.AccountAnnotateData;

import amc.table.BaseTableRow;

import contract.ConidEx;

/** One account value: its name, its value (as text) and its compliance annotation. */
public class AccountBaseRow extends BaseTableRow {
    private final ConidEx m_conidEx;
    private String m_rowName;
    private String m_value;
    private AccountAnnotateData m_annotateFieldData;

    public AccountBaseRow(ConidEx conidEx) {
        m_conidEx = conidEx;
    }

    /** @return the account value's pseudo-contract */
    public ConidEx conidEx() {
        return m_conidEx;
    }

    public String rowName() {
        return m_rowName;
    }

    public String value() {
        return m_value;
    }

    public AccountAnnotateData annotateFieldData() {
        return m_annotateFieldData;
    }

    /** Takes an update of the value; a null part keeps what the row had. */
    public void update(String rowName, String value, AccountAnnotateData annotateFieldData) {
        if (rowName != null) {
            m_rowName = rowName;
        }
        if (value != null) {
            m_value = value;
        }
        if (annotateFieldData != null) {
            m_annotateFieldData = annotateFieldData;
        }
    }
}
