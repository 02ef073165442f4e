/*
 * Configures the trades screen for this UI. It uses ImpactTradesAdapter and turns off seven-day
 * trades, local search and sort, custom empty and loading states, and list footers. After the view
 * is created, it sets the subscription's day filter and removes the list divider.
 */
package atws.impact.trades;

import amc.datamodel.trades.TradesFilter;

import android.os.Bundle;
import android.view.View;

import atws.activity.trades.TradesAdapter;
import atws.activity.trades.TradesFragment;
import atws.shared.util.BaseUIUtil;

public class ImpactTradesFragment extends TradesFragment {

  @Override
  public boolean enableSevenDaysTrades() {
    return false;
  }

  @Override
  public TradesAdapter createAdapter() {
    return new ImpactTradesAdapter(this);
  }

  @Override
  public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
    super.onViewCreatedGuarded(view, savedInstanceState);
    // getOrCreateSubscription creates the subscription if needed, so the filter is applied whether
    // or not the base setup made one.
    getOrCreateSubscription().setFilter(TradesFilter.getFilterByDays(127), true);
    // m_tradesList may be null, and then divider removal is skipped.
    if (m_tradesList != null) {
      BaseUIUtil.removeDivider(m_tradesList);
    }
  }

  @Override
  public void updateListFooters() {
    // NOP
  }

  @Override
  public boolean supportsLocalSearchAndLocalSort() {
    return false;
  }

  @Override
  public boolean supportsCustomEmptyStatesAndCustomLoading() {
    return false;
  }
}
