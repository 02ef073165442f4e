package atws.shared.recurringinvestment;

import org.json.JSONObject;

/**
 * One recurring investment plan as the server describes it: its id, the customer account it
 * invests from, the contract it buys, the amount and currency, how often, and the next date it
 * runs (yyyyMMdd, may be empty).
 */
public class RecurringInvData {
    private final String m_recurringInvestmentId;
    private final String m_custAcctNumber;
    private final Integer m_conid;
    private final String m_amount;
    private final String m_currency;
    private final String m_frequency;
    private final String m_nextOccurrence;

    public RecurringInvData(String recurringInvestmentId, String custAcctNumber, Integer conid, String amount,
                            String currency, String frequency, String nextOccurrence) {
        m_recurringInvestmentId = recurringInvestmentId;
        m_custAcctNumber = custAcctNumber;
        m_conid = conid;
        m_amount = amount;
        m_currency = currency;
        m_frequency = frequency;
        m_nextOccurrence = nextOccurrence;
    }

    /**
     * From the server's JSON object: id, acctId, conid, amount, currency, frequency, nextDate.
     */
    public static RecurringInvData fromJson(JSONObject json) {
        return new RecurringInvData(json.optString("id"), json.optString("acctId"),
                json.has("conid") ? json.optInt("conid") : null, json.optString("amount"), json.optString("currency"),
                json.optString("frequency"), json.optString("nextDate"));
    }

    public String recurringInvestmentId() {
        return m_recurringInvestmentId;
    }

    public String custAcctNumber() {
        return m_custAcctNumber;
    }

    public Integer conid() {
        return m_conid;
    }

    public String amount() {
        return m_amount;
    }

    public String currency() {
        return m_currency;
    }

    public String frequency() {
        return m_frequency;
    }

    public String nextOccurrence() {
        return m_nextOccurrence;
    }

    @Override
    public String toString() {
        return "RecurringInvData[" + m_recurringInvestmentId + ", acct=" + m_custAcctNumber + ", conid=" + m_conid + ", next=" + m_nextOccurrence + "]";
    }
}
