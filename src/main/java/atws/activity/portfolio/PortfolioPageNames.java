package atws.activity.portfolio;

/**
 * Names of the portfolio pages that shared code can ask for. symbol() is the page's symbol, which
 * PortfolioPages.bySymbol finds the page by and which travels in the start intent.
 */
public enum PortfolioPageNames {
    POSITIONS("POSITIONS"),
    IMPACT_LENS("IMPACT_LENS"),
    FIN_LENS("FIN_LENS");

    private final String m_symbol;

    PortfolioPageNames(String symbol) {
        m_symbol = symbol;
    }

    public String symbol() {
        return m_symbol;
    }
}
