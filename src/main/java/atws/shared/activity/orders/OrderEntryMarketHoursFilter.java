package atws.shared.activity.orders;

import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.MarketHours;

import orders.OrderType;

import utils.ICriteria;

/**
 * The market hours the order entry offers: regular hours always, extended hours when the order
 * type may work outside regular hours (or none is chosen yet), overnight when the contract may
 * trade overnight.
 */
public class OrderEntryMarketHoursFilter implements ICriteria<MarketHours> {
    private final IOe2OrderEditActionProvider m_provider;

    public OrderEntryMarketHoursFilter(IOe2OrderEditActionProvider provider) {
        m_provider = provider;
    }

    @Override
    public boolean accept(MarketHours marketHours) {
        if (marketHours == MarketHours.EXTENDED) {
            OrderType orderType = m_provider.orderType();
            return orderType == null || orderType.allowsOutsideRTH();
        }
        if (marketHours == MarketHours.OVERNIGHT) {
            return m_provider.allowOvernightTradingSwitch();
        }
        return true;
    }
}
