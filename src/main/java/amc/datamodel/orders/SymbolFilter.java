package amc.datamodel.orders;

import com.connection.util.BaseUtils;

import java.util.Locale;

/**
 * Filter of the orders and trades lists by symbol: a row passes when its symbol starts with the
 * filter's text (case ignored). An empty filter lets every row pass.
 */
public class SymbolFilter {
    public static final SymbolFilter NONE = new SymbolFilter(null);

    public final String m_symbol;

    /** @param symbol the text the symbols must start with; null or empty for no filtering */
    public SymbolFilter(String symbol) {
        m_symbol = BaseUtils.isNull(symbol) ? null : symbol.trim();
    }

    public String symbol() {
        return m_symbol;
    }

    /** @return true when the filter lets every row pass. */
    public boolean isEmpty() {
        return BaseUtils.isNull(m_symbol);
    }

    /** @return true when the symbol passes the filter. */
    public boolean accept(String symbol) {
        if (isEmpty()) {
            return true;
        }
        return symbol != null && symbol.toUpperCase(Locale.US).startsWith(m_symbol.toUpperCase(Locale.US));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return BaseUtils.equals(m_symbol, ((SymbolFilter) o).m_symbol);
    }

    @Override
    public int hashCode() {
        return m_symbol != null ? m_symbol.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SymbolFilter[" + (m_symbol != null ? m_symbol : "") + "]";
    }
}
