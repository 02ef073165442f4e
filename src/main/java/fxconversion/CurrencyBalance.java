package fxconversion;

/**
 * A currency and how much of it the account holds (null: not known).
 */
public class CurrencyBalance {
    private final String m_currency;
    private final Double m_balance;

    public CurrencyBalance(String currency, Double balance) {
        m_currency = currency;
        m_balance = balance;
    }

    public String currency() {
        return m_currency;
    }

    public Double balance() {
        return m_balance;
    }

    @Override
    public String toString() {
        return m_currency + (m_balance != null ? "=" + m_balance : "");
    }
}
