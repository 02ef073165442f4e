/*
 * Holds a full-screen chart's record and the listener of its market data. The constructor points
 * the chart subscription at the record. bind attaches a screen that can take record updates, and
 * unbind detaches it. subscribe and unsubscribe start and stop the record's updates to the current
 * listener.
 */
package atws.shared.chart;

import android.app.Activity;

import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;

import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Full-screen chart subscription's work: charts the record and, while subscribed, passes its
 * price changes to the bound screen.
 */
public class FullScreenChartSubscriptionLogic {

    /**
     * The market data fields the listener asks the record for: symbol, description, last price and
     * its change.
     */
    private static final FlagsHolder FLAGS = new FlagsHolder(MktDataField.SYMBOL, MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.LAST_PRICE,
        MktDataField.CHANGE_PRICE, MktDataField.CHANGE_PERCENT);

    private final IFullScreenChartSubscription m_subscription;
    private final Record m_record;
    /**
     * The listener starts with no screen to pass updates to; bind sets one.
     */
    private RecordListener m_recordListener = new RecordListener(null, FLAGS);

    public FullScreenChartSubscriptionLogic(IFullScreenChartSubscription subscription, Record record) {
        m_subscription = subscription;
        m_record = record;
        // The chart subscription is keyed by the record's contract and exchange, so it charts this
        // record.
        subscription.chartSubscription().key(record.conidExchObj(), record);
    }

    public Record record() {
        return m_record;
    }

    public RecordListener recordListener() {
        return m_recordListener;
    }

    public void recordListener(RecordListener recordListener) {
        m_recordListener = recordListener;
    }

    public void bind(Activity activity) {
        if (activity instanceof IRecordListenable) {
            // Only a screen that takes record updates is attached. It is filled at once from the
            // record's current values, so it does not wait for the next change.
            m_recordListener.listenable((IRecordListenable) activity);
            ((IRecordListenable) activity).updateFromRecord(m_record);
        }
    }

    public void unbind(Activity activity) {
        // Only the screen is detached; the record subscription stays until unsubscribe.
        m_recordListener.listenable(null);
    }

    public void subscribe() {
        // unsubscribe removes whichever listener is current, so a listener set through
        // recordListener should be set before subscribe.
        m_record.subscribe(m_recordListener);
    }

    public void unsubscribe() {
        m_record.unsubscribe(m_recordListener);
    }
}
