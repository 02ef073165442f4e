/*
 * Context a portfolio adapter relies on: PortfolioAdapter reads the subscription from it, asks it
 * for a subscription key when none exists, and sizes its model by the viewport row count; it also
 * takes position clicks.
 */
package atws.activity.portfolio;

import amc.table.BaseTableRow;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.table.IBaseTableAdapterContext;

import portfolio.Position;

public interface IBasePortfolioTableContext extends IBaseTableAdapterContext {
    IBasePortfolioSubscription getBasePortfolioSubscription();
    void viewportSynch(boolean notify);
    BaseSubscription.SubscriptionKey createSubscriptionKey();
    void onPositionItemClick(int position, BaseTableRow row, Position pos);
    void onPositionClickAction(Position position);
    int getViewportRowsCount();
}
