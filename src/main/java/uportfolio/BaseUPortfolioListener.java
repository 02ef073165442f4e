package uportfolio;

/**
 * Portfolio listener that ignores every event; listeners override what they need.
 */
public class BaseUPortfolioListener implements IUPortfolioListener {
    @Override
    public void onPortfolioUpdated(UPortfolio portfolio) {
    }

    @Override
    public void onPositionRemoved(UPortfolio portfolio, int posIdx) {
    }
}
