/*
 * Actions behind the contract-details extra buttons; `ExtraButtonLogic` calls one method for each
 * button click.
 */
package atws.shared.activity.contractdetails;

public interface IExtraButtonCallback {

    void openOptionsChainScreen();

    void openWebAppOptionsChainScreen();

    void openFutureSpreadScreen();

    void openBookTrader();

    void exerciseOption();

    void addTickerToWatchlist();
}
