/*
 * Feeds the swap holdings screen from the common portfolio. Subscribing registers a portfolio
 * listener. Each update turns the positions into market-data records, caches them and sends them
 * to the bound SwapHoldingsActivity in the UI thread. postBind replays the cached records to a
 * screen bound later, and unsubscribing removes the listener. When the user is not logged in,
 * subscribing only reports an error to the screen.
 */
package atws.activity.selectcontract;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import portfolio.Position;

import uportfolio.IUPortfolioListener;
import uportfolio.UPortfolio;
import uportfolio.UPortfolioType;

/**
 * Holdings the user may swap: the positions of the selected account (cash balances left out), as
 * market-data records. While subscribed it listens to the portfolio; each answer goes to the
 * bound SwapHoldingsActivity (companiesReceived). No session: companiesError.
 */
public class SwapHoldingsSubscription extends BaseSubscription {

    private final IUPortfolioListener m_portfolioListener = new IUPortfolioListener() {
        @Override
        public void onPortfolioUpdated(UPortfolio portfolio) {
            // Each update rebuilds the whole list from the portfolio's current positions instead
            // of applying single changes.
            deliver(records(portfolio.positions()));
        }

        @Override
        public void onPositionRemoved(UPortfolio portfolio, int posIdx) {
            // onPortfolioUpdated follows with the remaining positions.
        }
    };

    /**
     * The last records delivered; null until the first portfolio update, which is why postBind
     * checks for null.
     */
    private List<Record> m_records;

    public SwapHoldingsSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public void onSubscribe() {
        Control control = Control.instance();
        // In this case no listener is added, so no holdings arrive from this subscribe.
        if (!control.isLoggedIn()) {
            tryToRunInUI(() -> {
                SwapHoldingsActivity activity = swapHoldingsActivity();
                if (activity != null) {
                    activity.companiesError();
                }
            });
            return;
        }
        control.uPortfolio(UPortfolioType.COMMON).addPortfolioListener(m_portfolioListener);
    }

    @Override
    public void onUnsubscribe() {
        Control.instance().uPortfolio(UPortfolioType.COMMON).removePortfolioListener(m_portfolioListener);
    }

    /** A newly bound activity gets the holdings already received. */
    @Override
    public void postBind(Activity activity) {
        super.postBind(activity);
        // Read once into a local, so the null check and the call use the same list.
        List<Record> records = m_records;
        if (records != null && activity instanceof SwapHoldingsActivity) {
            ((SwapHoldingsActivity) activity).companiesReceived(records);
        }
    }

    private static List<Record> records(List<Position> positions) {
        Control control = Control.instance();
        List<Record> records = new ArrayList<>();
        for (Position position : positions) {
            // Positions without a conid/exchange are left out, so the record list can be shorter
            // than the position list.
            if (position.conidex() != null) {
                records.add(control.getRecord(position.conidex()));
            }
        }
        return records;
    }

    private void deliver(List<Record> records) {
        // The records are cached before the UI hop, so a screen bound in the meantime still gets
        // them through postBind.
        m_records = records;
        // The lambda captures this call's list, so a later update cannot change what this call
        // delivers.
        tryToRunInUI(() -> {
            SwapHoldingsActivity activity = swapHoldingsActivity();
            if (activity != null) {
                activity.companiesReceived(records);
            }
        });
    }

    private SwapHoldingsActivity swapHoldingsActivity() {
        Activity activity = activity();
        // Any other bound activity, or none, gives null, and callers then skip the delivery.
        return activity instanceof SwapHoldingsActivity ? (SwapHoldingsActivity) activity : null;
    }

    @Override
    public String loggerName() {
        return "SwapHoldingsSubscription";
    }
}
