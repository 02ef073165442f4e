package uportfolio;

/**
 * Kinds of portfolio the server keeps for the session. The code goes with the portfolio request
 * and picks which positions the server sends.
 */
public enum UPortfolioType {
    /** Every position but cash (forex) balances. */
    COMMON("C"),
    /** Every position, forex balances included. */
    COMMON_FOREX("F"),
    /** Option positions, for exercise and lapse. */
    OPTION_EXERCISE("O");

    private final String m_code;

    UPortfolioType(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }
}
