package atws.activity.trades;

import amc.datamodel.trades.TradesFilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;

/**
 * The trades page of the orders and trades screen: the account's trades in a list (today's, or
 * the last seven days' when enabled); tapping a trade opens its details.
 */
public class TradesFragment extends BaseTradesFragment<TradesSubscription> {
    public ListView m_tradesList;
    public TradesAdapter m_adapter;
    public TextView m_footer;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trades_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        if (getOrCreateSubscription().filter() == null) {
            getOrCreateSubscription().setFilter(defaultFilter(), false);
        }
        m_tradesList = view.findViewById(R.id.trades_list);
        m_footer = view.findViewById(R.id.trades_footer);
        m_adapter = createAdapter();
        if (m_tradesList != null) {
            m_tradesList.setAdapter(m_adapter);
            m_tradesList.setOnItemClickListener((parent, itemView, position, id) -> {
                Object row = m_adapter.getItem(position);
                if (row instanceof TradesTableRow && ((TradesTableRow) row).isTradeRow()) {
                    openTradeDetails((TradesTableRow) row);
                }
            });
        }
        updateListFooters();
    }

    /** Today's trades, or the last seven days' when enabled; of the symbol the screen was opened for, if any. */
    public TradesFilter defaultFilter() {
        return TradesFilter.getFilterByDays(enableSevenDaysTrades() ? TradesFilter.SEVEN_DAYS : TradesFilter.TODAY)
            .withSymbol(atws.activity.liveorders.OrdersTradesUtils.symbol(getArguments()));
    }

    public boolean enableSevenDaysTrades() {
        return true;
    }

    public TradesAdapter createAdapter() {
        return new TradesAdapter(this);
    }

    /** Shows the period of the listed trades under the list. */
    public void updateListFooters() {
        if (m_footer != null) {
            m_footer.setText(L.getString(enableSevenDaysTrades() ? R.string.TRADES_LAST_7_DAYS : R.string.TRADES_TODAY));
        }
    }

    public boolean supportsLocalSearchAndLocalSort() {
        return true;
    }

    public boolean supportsCustomEmptyStatesAndCustomLoading() {
        return true;
    }

    @Override
    public void onEnterParameterizedQueryContractSearch() {
        // the filter follows the search; the list stays as it is until the search ends
    }

    @Override
    public void onExitFromParameterizedQueryContractSearch() {
        resetFilter();
    }

    @Override
    public void resetFilter() {
        getOrCreateSubscription().setFilter(defaultFilter(), true);
    }

    /** The trades or the filter changed: redraw the list. */
    @Override
    public void filterChanged() {
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyViewGuarded() {
        if (m_tradesList != null) {
            m_tradesList.setAdapter(null);
        }
        m_tradesList = null;
        m_adapter = null;
        super.onDestroyViewGuarded();
    }

    @Override
    public TradesSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new TradesSubscription(key);
    }

    @Override
    public String loggerName() {
        return "TradesFragment";
    }
}
