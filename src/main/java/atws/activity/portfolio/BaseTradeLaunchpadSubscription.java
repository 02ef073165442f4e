/*
 * Keeps live market data on the user's recently visited instruments and passes trade-launchpad
 * counter values and recurring-investment changes on to the bound fragment. onSubscribe loads the
 * recents through checkRecords and registers the counter and recurring-investment listeners, and
 * onUnsubscribe undoes both. preBind takes the fragment's counter callback and replays the cached
 * counters, and postUnbind drops it. Record updates reach m_recordListener, which drops expired
 * records and forwards the rest to the fragment. Subclasses redraw their list in updateAdapter,
 * which runs after each record change.
 */
package atws.activity.portfolio;

import atws.activity.base.IBaseFragment;
import atws.app.TwsApp;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.db.recentvisited.RecentVisitedHelper;
import atws.shared.md.IRecordListenable;
import atws.shared.recurringinvestment.IRecurringInvestmentListener;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import com.connection.util.BaseUtils;

import control.Control;
import control.IRecordCallback;
import control.IRecordListener;
import control.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import portfolio.IRecentQuoteCountersProcessor;
import portfolio.RecentQuoteCountersCommand;
import portfolio.TradeLaunchpadDataManager;

public abstract class BaseTradeLaunchpadSubscription extends StatefullSubscription {

    public ICounterCallback m_counterCallback;
    /**
     * Last counter values received, replayed by notifyUi() when a fragment binds; cleared on
     * unsubscribe so a later bind starts empty.
     */
    public RecentQuoteCountersCommand.CounterValuesHolder m_counterValueHolder;
    /**
     * Records currently listened to; it is changed only inside tryToRunInUI blocks, and
     * recentList() hands out this same list.
     */
    public final List<Record> m_records = new ArrayList<>();
    public final RecentVisitedHelper m_recentHelper;

    /**
     * Posts to the UI thread and casts the bound fragment; when no fragment is bound the update is
     * dropped.
     */
    public final IRecurringInvestmentListener m_recIvListener = () -> BaseTwsPlatform.invokeInUIThread(() -> {
        IBaseTradeLaunchpadFragment fragment = (IBaseTradeLaunchpadFragment) fragment();
        if (fragment != null) fragment.updateRecurringInvestmentData();
    });

    public BaseTradeLaunchpadSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
        m_recentHelper = new RecentVisitedHelper(TwsApp.instance().getApplicationContext());
    }

    /**
     * Fields asked for on each record, supplied through m_recordListener.flags() when a record
     * subscribes.
     */
    public FlagsHolder createFlags() {
        return new FlagsHolder(
                // base fields
                MktDataField.SYMBOL,
                MktDataField.LISTING_EXCHANGE,
                MktDataField.CHANGE_PERCENT,
                MktDataField.SEC_TYPE,
                MktDataField.PRICE_RENDIRING_HINT,
                MktDataField.WIDE_PRICE_ATTRIBUTES,
                MktDataField.EXTERNAL_POSITION_HOLDER,
                // trade launchpad fields
                MktDataField.CURRENCY,
                MktDataField.DIRECTED_EXCHANGE
        );
    }

    /**
     * On new values the UI is told first and the holder cached after; on failure the callback gets
     * null, but the cached holder is kept.
     */
    public final IRecentQuoteCountersProcessor m_listener = new IRecentQuoteCountersProcessor() {
        @Override
        public void onCounterValues(RecentQuoteCountersCommand.CounterValuesHolder counterValues) {
            BaseTwsPlatform.invokeInUIThread(() -> {
                BaseTradeLaunchpadSubscription.this.notifyUi(counterValues);
                m_counterValueHolder = counterValues;
            });
        }

        @Override
        public void fail(String s) {
            BaseTwsPlatform.invokeInUIThread(() -> BaseTradeLaunchpadSubscription.this.notifyUi(null));
        }
    };

    @Override
    public void onSubscribe() {
        checkRecords();
        TradeLaunchpadDataManager.instance().addListener(m_listener);
        RecurringInvestmentManager.instance().addRecurringInvestmentsDataListener(m_recIvListener);
    }

    @Override
    public void onUnsubscribe() {
        // Records are released but m_records is kept, so the next checkRecords compares against
        // the old list.
        tryToRunInUI(this::unsubscribeRecords);
        TradeLaunchpadDataManager.instance().removeListener(m_listener);
        RecurringInvestmentManager.instance().removeRecurringInvestmentsDataListener(m_recIvListener);
        m_counterValueHolder = null;
    }

    @Override
    public void preBind(IBaseFragment f) {
        super.preBind(f);
        checkRecords();
        // f must implement IBaseTradeLaunchpadFragment or this cast fails; notifyUi then shows
        // cached counters at once.
        m_counterCallback = ((IBaseTradeLaunchpadFragment) f).getCounterCallback();
        notifyUi();
    }

    /**
     * The record list is swapped only when the recents differ, unsubscribing the old ones first;
     * subscribeRecords runs either way, and only records whose subscribe returns true are
     * requested.
     */
    public final void checkRecords() {
        tryToRunInUI(() -> {
            List<Record> recentsList = getRecentsList();
            if (!BaseUtils.equals(m_records, recentsList)) {
                unsubscribeRecords();
                m_records.clear();
                m_records.addAll(recentsList);
            }
            subscribeRecords();
            updateAdapter();
        });
    }

    public void notifyUi() {
        notifyUi(m_counterValueHolder);
    }

    public final void notifyUi(RecentQuoteCountersCommand.CounterValuesHolder holder) {
        if (m_counterCallback != null)
            m_counterCallback.updateCounters(holder);
    }

    @Override
    public void postUnbind(IBaseFragment f) {
        super.postUnbind(f);
        m_counterCallback = null;
    }

    private void subscribeRecords() {
        if (m_records.isEmpty()) {
            return;
        }
        // Only records whose subscribe call returns true go into the single batched request below.
        List<Record> subscribed = new ArrayList<>();
        for (int i = m_records.size() - 1; i >= 0; i--) { // add mktdata requests must be in reversed order!!!
            Record record = m_records.get(i);
            if (record.subscribe(m_recordListener, true)) {
                subscribed.add(record);
            }
        }
        requestMktData(subscribed);
    }

    public final void unsubscribeRecords() {
        // Only records whose unsubscribe returns true are sent, in one batched request.
        List<Record> unsubscribed = m_records.stream().filter(record -> record.unsubscribe(m_recordListener, true)).collect(Collectors.toList());
        requestMktData(unsubscribed);
    }

    public void requestMktData(List<Record> records) {
        // An empty batch sends nothing.
        if (!records.isEmpty()) {
            Control.instance().requestAdditiveMktData(records);
        }
    }

    public final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return createFlags();
        }

        @Override
        public void onRecordChanged(Record r) {
            IRecordListener.super.onRecordChanged(r);
            // An expired record is released, removed from m_records and the adapter refreshed; a
            // live one goes to the fragment only if it implements IRecordListenable.
            tryToRunInUI(() -> {
                if (r.expired()) {
                    if (r.unsubscribe(m_recordListener, true)) {
                        requestMktData(Collections.singletonList(r));
                    }
                    m_records.remove(r);
                    updateAdapter();
                } else {
                    IBaseFragment fragment = fragment();
                    if (fragment instanceof IRecordListenable) {
                        ((IRecordListenable) fragment).updateFromRecord(r);
                    }
                }
            });
        }
    };

    public abstract void updateAdapter();

    public interface ICounterCallback {
        void updateCounters(RecentQuoteCountersCommand.CounterValuesHolder counterValues);
    }

    /**
     * Looks up each stored recent by conidex and drops expired records, then maintains and closes
     * the helper's database, so every call reopens it through m_recentHelper.
     */
    public List<Record> getRecentsList() {
        List<Record> records = m_recentHelper.recentRecords().stream()
                .map(r -> Control.instance().getRecord(r.conidex()))
                .filter(r -> !r.expired())
                .collect(Collectors.toList());

        m_recentHelper.maintainDb();
        m_recentHelper.close();
        return records;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Record> recentList() {
        return m_records;
    }
}
