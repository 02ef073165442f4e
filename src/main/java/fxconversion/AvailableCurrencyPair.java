package fxconversion;

/**
 * The forex contract a conversion from one currency to another trades: its conidEx and whether
 * it is quoted the other way round (to.from), in which case the conversion buys it instead of
 * selling it.
 */
public class AvailableCurrencyPair {
    private final String m_fromCurrency;
    private final String m_toCurrency;
    private final String m_conidEx;
    private final boolean m_reversed;

    public AvailableCurrencyPair(String fromCurrency, String toCurrency, String conidEx, boolean reversed) {
        m_fromCurrency = fromCurrency;
        m_toCurrency = toCurrency;
        m_conidEx = conidEx;
        m_reversed = reversed;
    }

    public String fromCurrency() {
        return m_fromCurrency;
    }

    public String toCurrency() {
        return m_toCurrency;
    }

    public String conidEx() {
        return m_conidEx;
    }

    /** True when the contract is quoted as to.from. */
    public boolean reversed() {
        return m_reversed;
    }

    /** The contract's symbol, base currency first (e.g. EUR.USD). */
    public String symbol() {
        return m_reversed ? m_toCurrency + "." + m_fromCurrency : m_fromCurrency + "." + m_toCurrency;
    }

    /** Side of the order that converts from into to: sell from.to, or buy to.from. */
    public char side() {
        return m_reversed ? 'B' : 'S';
    }

    @Override
    public String toString() {
        return "AvailableCurrencyPair[" + symbol() + " " + m_conidEx + "]";
    }
}
