package uportfolio;

/**
 * Hears of a portfolio's changes. Called on the thread that reads the server's messages.
 */
public interface IUPortfolioListener {
    /** The portfolio got its positions from the server (they may be unchanged). */
    void onPortfolioUpdated(UPortfolio portfolio);

    /**
     * A position is no longer in the portfolio.
     *
     * @param posIdx its index in the portfolio's list before the update; removals come from the
     *        highest index down.
     */
    void onPositionRemoved(UPortfolio portfolio, int posIdx);
}
