package amc.datamodel.account;

import account.AccountDataMktWrapper;

import contract.ConidEx;

/**
 * The kinds of account data a table shows, each with the account values (the ACCTDATA
 * pseudo-contracts) it lists, formatted and raw.
 */
public enum AccountDataType {
    BALANCES(new ConidEx[]{AccountDataMktWrapper.NET_LIQUIDATION_2_FORMATTED, AccountDataMktWrapper.INVESTED_FORMATTED,
        AccountDataMktWrapper.CASH_2_FORMATTED, AccountDataMktWrapper.FUNDS_ON_HOLD_2, AccountDataMktWrapper.BUYING_POWER_2_FORMATTED},
        new ConidEx[]{AccountDataMktWrapper.NET_LIQUIDATION_2_RAW, AccountDataMktWrapper.INVESTED_RAW,
            AccountDataMktWrapper.CASH_2_RAW, AccountDataMktWrapper.FUNDS_ON_HOLD_2, AccountDataMktWrapper.BUYING_POWER_2_RAW});

    private final ConidEx[] m_formatted;
    private final ConidEx[] m_raw;

    AccountDataType(ConidEx[] formatted, ConidEx[] raw) {
        m_formatted = formatted;
        m_raw = raw;
    }

    /** @return the values listed, in their order, formatted or raw */
    public ConidEx[] values(boolean formatted) {
        return formatted ? m_formatted : m_raw;
    }
}
