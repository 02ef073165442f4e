package atws.shared.activity.base;

import atws.shared.chart.ChartView;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.ui.table.CtExpanderDataProvider;

import contract.ConidEx;

import control.Control;
import control.IRecordListener;
import control.Record;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Child subscription for the expanded row of a table: remembers which row is expanded, so it is
 * subscribed again after the parent resubscribes, .
 */
public class ExpandedRowSubscription extends ChildSubscription implements IExpandedRowSubscription {

    /**
     * Screen that shows the data of the expanded row (its update method takes the row data type of
     * the screen).
     */
    public interface IExpandedRowDataReceiver {
        /** New data (record and chart) of the expanded row. */
        void onExpandedRowDataUpdate(CtExpanderDataProvider dataProvider);
    }

    private Object m_key;
    private Object m_param;
    private boolean m_columnLayoutChanged;
    private CtExpanderDataProvider m_provider;
    // the expanded row's record, for the screen's expander (bid/ask...) while the row stays expanded
    private final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return mktDataFlags();
        }

        @Override
        public void onRecordChanged(Record record) {
            Object receiver = fragment() != null ? fragment() : activity();
            CtExpanderDataProvider provider = m_provider;
            if (receiver instanceof IExpandedRowDataReceiver && provider != null) {
                ((IExpandedRowDataReceiver) receiver).onExpandedRowDataUpdate(provider);
            }
        }
    };
    // the expanded row's chart of its contract: the expander shows what the chart paints
    private final ChartSubscription m_chart = new ChartSubscription(parent(), false, ChartView.Mode.contractDetails) {
        @Override
        protected IChartPaintCallback paintCallback() {
            return data -> {
                CtExpanderDataProvider provider = m_provider;
                if (provider != null) {
                    provider.chartPaintData(data);
                    m_recordListener.onRecordChanged(provider.record());
                }
            };
        }
    };

    public ExpandedRowSubscription(BaseSubscription parent) {
        super(parent);
    }

    @Override
    public Object key() {
        return m_key;
    }

    public Object expandedKey() {
        return m_key;
    }

    public Object expandedParam() {
        return m_param;
    }

    @Override
    public void subscribe(Object key, Object param) {
        m_key = key;
        m_param = param;
        subscribeRecord();
    }

    /** A screen that shows the expanded row's data gets its contract's record (key: the contract's conidEx or its string). */
    private void subscribeRecord() {
        unsubscribeRecord();
        if (m_key != null && (fragment() != null ? fragment() : activity()) instanceof IExpandedRowDataReceiver) {
            ConidEx conidEx = new ConidEx(String.valueOf(m_key));
            m_provider = new CtExpanderDataProvider(Control.instance().getRecord(conidEx), conidEx);
            m_provider.record().subscribe(m_recordListener);
            m_recordListener.onRecordChanged(m_provider.record());
            m_chart.subscribe(conidEx, m_provider.record());
        }
    }

    private void unsubscribeRecord() {
        CtExpanderDataProvider provider = m_provider;
        m_provider = null;
        if (provider != null) {
            m_chart.unsubscribeFromChart();
            provider.record().unsubscribe(m_recordListener);
        }
    }

    @Override
    public void onParentSubscribe() {
        subscribeRecord();
    }

    @Override
    public void onParentUnsubscribe() {
        unsubscribeRecord();
    }

    @Override
    public void forceUpdate(Object param) {
        m_param = param;
    }

    @Override
    public void unsubscribe(Object key, boolean runCallback) {
        if (m_key != null && m_key.equals(key)) {
            unsubscribeRecord();
            m_key = null;
            m_param = null;
        }
    }

    /**
     * The table's columns changed, so the expanded row's data may need other fields.
     */
    public void onColumnLayoutChanged() {
        m_columnLayoutChanged = true;
    }

    /**
     * After a column change, subscribes the expanded row again with its parameter.
     */
    public void resubscribeMktDataIfNeeded() {
        if (m_columnLayoutChanged) {
            m_columnLayoutChanged = false;
            if (m_key != null) {
                subscribe(m_key, m_param);
            }
        }
    }

    /** Market data fields of the expanded row: its bid/ask panel. */
    public FlagsHolder mktDataFlags() {
        return new FlagsHolder(MktDataField.BID_PRICE, MktDataField.ASK_PRICE, MktDataField.BID_SIZE, MktDataField.ASK_SIZE, MktDataField.LISTING_EXCHANGE);
    }

    @Override
    public Object strToKey(String cookie) {
        return cookie;
    }

    /**
     * @return the listener that receives the market data of the legs of the expanded combo row.
     */
    public LegRecordListener createLegRecordListener() {
        return new LegRecordListener();
    }

    /**
     * Receives the market data of the legs of the expanded combo row and keeps the latest record
     * of each leg (by conidEx). Subclasses fill m_flags with the fields their columns show.
     */
    public class LegRecordListener implements IRecordListener {
        protected final FlagsHolder m_flags = new FlagsHolder();
        private final Map<String, Record> m_legRecords = new LinkedHashMap<>();

        @Override
        public FlagsHolder flags() {
            return m_flags;
        }

        @Override
        public void onRecordChanged(Record record) {
            synchronized (m_legRecords) {
                m_legRecords.put(record.conidExch(), record);
            }
        }

        /** @return the latest records of the legs, in the order they first reported. */
        public List<Record> legRecords() {
            synchronized (m_legRecords) {
                return new ArrayList<>(m_legRecords.values());
            }
        }
    }
}
