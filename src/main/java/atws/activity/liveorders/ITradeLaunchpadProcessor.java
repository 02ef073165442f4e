/*
 * Declares one callback that receives the orders/trades page type of a trade launchpad click and
 * returns a boolean result.
 */
package atws.activity.liveorders;

import atws.shared.orderstrades.OrdersTradesPageType;

public interface ITradeLaunchpadProcessor {

    boolean processTradeLaunchpadClick(OrdersTradesPageType pageType);
}
