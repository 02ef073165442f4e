/*
 * Keeps one market data subscription per contract that any condition cell watches. Each contract's
 * watching cells are counted, and a subscription exists only while the manager is active and that
 * count is positive. subscribeIfNeeded and unsubscribe switch the active state for the whole set,
 * while cell additions and removals adjust the counts one contract at a time. Every record update
 * simply tells the listener that market data changed.
 */
package atws.activity.orders.orderconditions;

import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;

import control.Control;
import control.Record;

import java.util.HashMap;
import java.util.Map;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Market data of the contracts the condition cells watch: one record subscription a contract,
 * held while a cell watches it and the screen shows. Each change reaches the listener.
 */
public class ConditionCellMarketDataManager implements IConditionCellMarketDataManager, IRecordListenable {
    /**
     * Symbol and last, bid and ask prices are the only fields asked for each watched contract.
     */
    private static final FlagsHolder FLAGS = new FlagsHolder(MktDataField.SYMBOL, MktDataField.LAST_PRICE, MktDataField.BID_PRICE, MktDataField.ASK_PRICE);

    private final IMarketDataManagerListener m_listener;
    /**
     * How many cells watch each contract; it survives unsubscribe, so subscribeIfNeeded can
     * restore every subscription later.
     */
    private final Map<String, Integer> m_cellsByConidEx = new HashMap<>();
    /**
     * The listener of each contract subscribed now; it is emptied on unsubscribe.
     */
    private final Map<String, RecordListener> m_subscribed = new HashMap<>();
    private boolean m_active;

    public ConditionCellMarketDataManager(IMarketDataManagerListener listener) {
        m_listener = listener;
    }

    @Override
    public void subscribeIfNeeded() {
        m_active = true;
        for (String conidEx : m_cellsByConidEx.keySet()) {
            // subscribe skips contracts already in m_subscribed, so a repeated call does not
            // subscribe twice.
            subscribe(conidEx);
        }
    }

    @Override
    public void unsubscribe() {
        m_active = false;
        for (Map.Entry<String, RecordListener> e : m_subscribed.entrySet()) {
            Control.instance().getRecord(e.getKey()).unsubscribe(e.getValue());
        }
        m_subscribed.clear();
    }

    @Override
    public void onCellAdded(ConditionItemRef ref) {
        Integer count = m_cellsByConidEx.get(ref.conidEx());
        // A second cell on the same contract raises its count from 1 to 2 and shares the existing
        // subscription.
        m_cellsByConidEx.put(ref.conidEx(), count == null ? 1 : count + 1);
        if (m_active) {
            subscribe(ref.conidEx());
        }
    }

    @Override
    public void onCellRemoved(ConditionCellItem item) {
        String conidEx = item.condition().conidEx();
        Integer count = m_cellsByConidEx.get(conidEx);
        // With two cells on the contract, removing one leaves a count of 1 and keeps the
        // subscription; only the last cell's removal ends it.
        if (count != null && count > 1) {
            m_cellsByConidEx.put(conidEx, count - 1);
            return;
        }
        m_cellsByConidEx.remove(conidEx);
        RecordListener listener = m_subscribed.remove(conidEx);
        if (listener != null) {
            Control.instance().getRecord(conidEx).unsubscribe(listener);
        }
    }

    /** The contract's record; its fields are empty until its market data came. */
    public Record record(String conidEx) {
        return Control.instance().getRecord(conidEx);
    }

    private void subscribe(String conidEx) {
        if (!m_subscribed.containsKey(conidEx)) {
            RecordListener listener = new RecordListener(this, FLAGS);
            m_subscribed.put(conidEx, listener);
            Control.instance().getRecord(conidEx).subscribe(listener);
        }
    }

    @Override
    public void updateFromRecord(Record record) {
        // The changed record is not passed on; the listener learns only that some watched contract
        // changed.
        m_listener.onMarketDataChanged();
    }
}
