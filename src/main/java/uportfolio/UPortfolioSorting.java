package uportfolio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A portfolio sort order, named by its code: the id of the column sorted on (server sorting), or
 * one of the legacy codes of the fixed symbol and PnL sorts. One instance per code.
 */
public final class UPortfolioSorting {
    private static final Map<String, UPortfolioSorting> s_byCode = new ConcurrentHashMap<>();

    public static final UPortfolioSorting LEGACY_SYMBOL = get("SYM");
    public static final UPortfolioSorting LEGACY_PNL = get("PNL");
    public static final UPortfolioSorting EXPIRATION = get("EXPIRATION");
    /** Column ids the legacy sorts became with server sorting. */
    private static final UPortfolioSorting SYMBOL = get("INSTRUMENT");
    private static final UPortfolioSorting UNREALIZED_PNL = get("UNREALIZED_PL");

    private final String m_code;

    private UPortfolioSorting(String code) {
        m_code = code;
    }

    /** @return the sorting with this code (made on first use); null for a null or empty code. */
    public static UPortfolioSorting get(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        return s_byCode.computeIfAbsent(code, UPortfolioSorting::new);
    }

    /**
     * @return the column sorting that replaced a legacy one (symbol: the instrument column, PnL:
     *         the unrealized PnL column); other sortings as they are; null gives the symbol sort.
     */
    public static UPortfolioSorting migrateLegacySortingIfNeeded(UPortfolioSorting sorting) {
        if (sorting == null || sorting == LEGACY_SYMBOL) {
            return SYMBOL;
        }
        if (sorting == LEGACY_PNL) {
            return UNREALIZED_PNL;
        }
        return sorting;
    }

    public String code() {
        return m_code;
    }

    @Override
    public String toString() {
        return "UPortfolioSorting[" + m_code + "]";
    }
}
