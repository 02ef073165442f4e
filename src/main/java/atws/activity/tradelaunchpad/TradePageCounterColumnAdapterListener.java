/*
 * Callback that receives the type of a clicked trade page counter.
 */
package atws.activity.tradelaunchpad;

public interface TradePageCounterColumnAdapterListener {
    void onTradePageCounterClicked(final TradePageCounterType tradePageCounterType);
}
