/*
 * Defines the GFis row as an auxiliary non-trade row with order value 2.
 */
package atws.impact.trades;

import atws.activity.trades.TradesTableRow;

public final class ImpactTradeGFisRow extends TradesTableRow.NonTradeRow {

  @Override
  public boolean auxiliary() {
    return true;
  }

  @Override
  public int orderInt() {
    return 2;
  }
}
