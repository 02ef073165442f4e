package amc.datamodel.portfolio;

/**
 * What the portfolio logic needs from any portfolio table model: running work on the UI thread
 * once the model can show it, and hearing that new portfolio data arrived.
 */
public interface IBasePortfolioTableModel {
    /** Runs the task on the UI thread; kept until the model has a view to update when it has none yet. */
    void runInUIThreadQueued(Runnable task);

    /** New portfolio rows are in the model. */
    void onPortfolio();
}
