package account;

import contract.ConidEx;

import control.Control;
import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Account values delivered as market data: each value (net liquidation, cash, buying power, ...)
 * is the record of a pseudo-contract on the ACCTDATA exchange. The record's SYMBOL names the
 * value, LAST_PRICE carries it (formatted or raw, as the contract says), CONTRACT_DESCRIPTION_1 a
 * second text and COMPLIANCE_ANNOTATION an optional AccountAnnotateData.
 */
public class AccountDataMktWrapper {
    public static final String EXCHANGE = "ACCTDATA";

    public static final ConidEx NET_LIQUIDATION_2_RAW = new ConidEx(1, EXCHANGE);
    public static final ConidEx NET_LIQUIDATION_2_FORMATTED = new ConidEx(2, EXCHANGE);
    public static final ConidEx INVESTED_RAW = new ConidEx(3, EXCHANGE);
    public static final ConidEx INVESTED_FORMATTED = new ConidEx(4, EXCHANGE);
    public static final ConidEx CASH_2_RAW = new ConidEx(5, EXCHANGE);
    public static final ConidEx CASH_2_FORMATTED = new ConidEx(6, EXCHANGE);
    public static final ConidEx FUNDS_ON_HOLD_2 = new ConidEx(7, EXCHANGE);
    public static final ConidEx BUYING_POWER_2_RAW = new ConidEx(8, EXCHANGE);
    public static final ConidEx BUYING_POWER_2_FORMATTED = new ConidEx(9, EXCHANGE);
    public static final ConidEx TIMESTAMP = new ConidEx(10, EXCHANGE);
    public static final ConidEx COMPLIANCE_ANNOTATION = new ConidEx(11, EXCHANGE);

    static final FlagsHolder FLAGS = new FlagsHolder(MktDataField.SYMBOL, MktDataField.LAST_PRICE, MktDataField.CONTRACT_DESCRIPTION_1,
        MktDataField.COMPLIANCE_ANNOTATION);

    /** Receives an account value: its pseudo-contract, name, value, second text and annotation. */
    public interface IAccountDataMktListener {
        void onUpdate(ConidEx conidEx, String type, String text, String text2, AccountAnnotateData annotateData);
    }

    /**
     * Subscribes the records of the given account values while its owner is shown
     * (subscribeManaged/unsubscribeManaged) and passes each update to the listener.
     */
    public static class AccountDataMktCallback {
        private final ConidEx[] m_conids;
        private final IAccountDataMktListener m_listener;
        private final List<RecordCallback> m_subscribed = new ArrayList<>();

        public AccountDataMktCallback(ConidEx[] conids, IAccountDataMktListener listener) {
            m_conids = conids;
            m_listener = listener;
        }

        /** Subscribes every value's record; a second call before unsubscribeManaged() does nothing. */
        public synchronized void subscribeManaged() {
            if (!m_subscribed.isEmpty()) {
                return;
            }
            for (ConidEx conidEx : m_conids) {
                RecordCallback callback = new RecordCallback(conidEx);
                m_subscribed.add(callback);
                Control.instance().getRecord(conidEx).subscribe(callback);
            }
        }

        public synchronized void unsubscribeManaged() {
            for (RecordCallback callback : m_subscribed) {
                Control.instance().getRecord(callback.m_conidEx).unsubscribe(callback);
            }
            m_subscribed.clear();
        }

        public synchronized boolean subscribed() {
            return !m_subscribed.isEmpty();
        }

        private class RecordCallback implements IRecordListener {
            private final ConidEx m_conidEx;

            RecordCallback(ConidEx conidEx) {
                m_conidEx = conidEx;
            }

            @Override
            public FlagsHolder flags() {
                return FLAGS;
            }

            @Override
            public void onRecordChanged(Record record, MktDataChangesSet changes) {
                m_listener.onUpdate(m_conidEx, record.symbol(), record.value(MktDataField.LAST_PRICE),
                    record.value(MktDataField.CONTRACT_DESCRIPTION_1), AccountAnnotateData.parse(record.value(MktDataField.COMPLIANCE_ANNOTATION)));
            }
        }
    }
}
