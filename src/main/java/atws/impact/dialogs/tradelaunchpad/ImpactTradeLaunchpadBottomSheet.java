package atws.impact.dialogs.tradelaunchpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.activity.portfolio.BaseRecentAdapter;
import atws.activity.portfolio.BaseTradeLaunchpadFragment;
import atws.activity.portfolio.BaseTradeLaunchpadSubscription;
import atws.activity.portfolio.RecentAdapter;
import atws.activity.portfolio.TradeLaunchpadSubscription;
import atws.activity.tradelaunchpad.TradeLaunchpadUtils;
import atws.activity.tradelaunchpad.TradePageCounterColumnAdapterListener;
import atws.activity.tradelaunchpad.TradePageCounterType;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.QueryContractStarter;

import control.Record;

import java.util.List;

import portfolio.RecentQuoteCountersCommand;

/**
 * Trade launchpad sheet of the impact build (opened by the launchpad button, tagged TAG): buy, sell
 * and search buttons, the orders, trades and recurring investments pages with their counters, and
 * the recently visited contracts.
 */
public class ImpactTradeLaunchpadBottomSheet extends BaseTradeLaunchpadFragment<TradeLaunchpadSubscription>
        implements TradePageCounterColumnAdapterListener {

    private Bundle m_savedInstanceState;
    private TextView m_ordersCounter;
    private TextView m_tradesCounter;
    private TextView m_recurringCounter;

    private final BaseTradeLaunchpadSubscription.ICounterCallback m_counterCallback = this::updateCounters;

    public static ImpactTradeLaunchpadBottomSheet newInstance() {
        return new ImpactTradeLaunchpadBottomSheet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m_savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int layoutId() {
        return R.layout.impact_trade_launchpad;
    }

    @Override
    public void initUI() {
        super.initUI();
        m_content.findViewById(R.id.buy_button).setOnClickListener(v -> startSearchScreenForOrder('B'));
        m_content.findViewById(R.id.sell_button).setOnClickListener(v -> startSearchScreenForOrder('S'));
        m_content.findViewById(R.id.search_button).setOnClickListener(v -> startSearchScreenForContractDetails());
        m_content.findViewById(R.id.orders_row).setOnClickListener(v -> onTradePageCounterClicked(TradePageCounterType.ORDERS));
        m_content.findViewById(R.id.trades_row).setOnClickListener(v -> onTradePageCounterClicked(TradePageCounterType.TRADES));
        m_ordersCounter = m_content.findViewById(R.id.orders_counter);
        m_tradesCounter = m_content.findViewById(R.id.trades_counter);
        m_content.findViewById(R.id.recurring_row).setOnClickListener(v -> onTradePageCounterClicked(TradePageCounterType.RECURRING));
        m_recurringCounter = m_content.findViewById(R.id.recurring_counter);
        updateRecurringInvestmentData();
    }

    @Override
    public void onTradePageCounterClicked(TradePageCounterType tradePageCounterType) {
        if (tradePageCounterType == TradePageCounterType.RECURRING) {
            recurringClickProcessing();
        } else {
            ordersAndTradesClickProcessing(tradePageCounterType.pageType());
        }
    }

    /** Shows the counters; null (none yet, or the request failed) clears them. */
    private void updateCounters(RecentQuoteCountersCommand.CounterValuesHolder counterValues) {
        if (m_ordersCounter == null) {
            return;
        }
        m_ordersCounter.setText(TradeLaunchpadUtils.counterText(counterValues != null ? counterValues.ordersCount() : null));
        m_tradesCounter.setText(TradeLaunchpadUtils.counterText(counterValues != null ? counterValues.tradesCount() : null));
    }

    @Override
    public void startSearchScreenForContractDetails() {
        Activity activity = getActivity();
        dismiss();
        if (activity != null) {
            activity.startActivity(QueryContractStarter.simpleQueryContractIntent(activity));
        } else {
            logger().err(".startSearchScreenForContractDetails failed. Activity is null");
        }
    }

    /** The recurring investments row shows where that page exists and the user has plans. */
    @Override
    public void updateRecurringInvestmentData() {
        if (m_recurringCounter == null) {
            return;
        }
        int count = RecurringInvestmentManager.instance().recurringInvestmentCount();
        BaseUIUtil.visibleOrGone(m_content.findViewById(R.id.recurring_row), TradePageCounterType.RECURRING.pageType().enabled() && count > 0);
        m_recurringCounter.setText(TradeLaunchpadUtils.counterText(count));
    }

    @Override
    public BaseTradeLaunchpadSubscription.ICounterCallback getCounterCallback() {
        return m_counterCallback;
    }

    @Override
    public TradeLaunchpadSubscription createSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        return new TradeLaunchpadSubscription(subscriptionKey);
    }

    @Override
    public BaseSubscription locateSubscription() {
        return getSubscription();
    }

    @Override
    public BaseRecentAdapter createRecentAdapter(List<Record> recent, Context context, TradeLaunchpadSubscription sub) {
        return new RecentAdapter(sub, context, R.layout.impact_trade_launchpad_recent_item);
    }

    @Override
    public Bundle savedInstanceState() {
        return m_savedInstanceState;
    }

    /** The launchpad starts no screen for a result. */
    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String loggerName() {
        return "ImpactTradeLaunchpadBottomSheet";
    }
}
