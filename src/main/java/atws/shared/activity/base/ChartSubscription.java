package atws.shared.activity.base;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartView;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.chart.PriceSeries;
import atws.shared.chart.ChartUtils;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import chart.CapabilityRecords;
import chart.ChartType;
import chart.TimeSeriesKey;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.AbstractRecord;
import control.Control;
import control.IRecordListener;
import control.Record;

import history.TimeSeriesPan;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import java.util.ArrayList;
import java.util.List;

import chart.IGraphData;
import chart.IPriceFormat;
import chart.PriceFormatFactory;
import chart.StudiesSettings;
import chart.TickData;

import history.StudyLineData;

import utils.ICallback;
import utils.S;

import utils.NumberUtils;

/**
 * Chart part of a screen's subscription: while subscribed to the chart it asks the server for the
 * bars of the price its TimeSeriesKey names (last price, or the bid/ask midpoint) over the key's
 * period, then listens to the contract's record and adds its prices to the series; it hands the
 * painted chart, with the selected studies, to the bound screen's IChartPaintCallback. The bundle is shared with the full-screen chart opened from the screen; it
 * carries the chosen chart period.
 */
public class ChartSubscription extends ChildSubscription {

    /** Fragment showing a chart of this subscription. */
    public interface IChartFragment {
        /** What receives the chart's paint data; null while no chart is shown. */
        IChartPaintCallback getChartPaintCallback();
    }

    /** Activity showing a chart of this subscription. */
    public interface IChartActivity {
        /** What receives the chart's paint data; null while no chart is shown. */
        IChartPaintCallback getChartPaintCallback();

        /** Sizes the chart to its holder (screens whose chart sizes itself do nothing). */
        void updateChartSize();
    }

    /** Key in the shared bundle of the chart period chosen for this chart. */
    public static final String PERIOD_KEY = "atws.chart.period";

    private static final FlagsHolder CHART_FLAGS = new FlagsHolder(MktDataField.LAST_PRICE, MktDataField.CLOSE, MktDataField.SEC_TYPE,
        MktDataField.BID_PRICE, MktDataField.ASK_PRICE, MktDataField.AVAILABLE_CHART_PERIODS);

    private final boolean m_subscribeWithParent;
    private final ChartTraderModel m_chartTraderModel;
    private final PriceSeries m_series = new PriceSeries();
    private Bundle m_sharedBundle = new Bundle();
    private ConidEx m_conidEx;
    private Record m_record;
    private ContractLiveOrdersTableModel m_ordersModel;
    private TimeSeriesKey m_timeSeriesKey;
    private boolean m_chartSubscribed;
    private List<TickData> m_bars = new ArrayList<>();
    private String m_barsRequestId;

    private final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return CHART_FLAGS;
        }

        @Override
        public void onRecordChanged(Record record) {
            if (record == m_record && addPrice(record)) {
                paintChart();
            }
        }
    };

    /**
     * @param subscribeWithParent true: the chart subscribes and unsubscribes with the parent; false:
     *                            the screen calls subscribeToChart() when it shows the chart.
     */
    public ChartSubscription(BaseSubscription parent, boolean subscribeWithParent, ChartView.Mode mode) {
        this(parent, subscribeWithParent, new ChartTraderModel(mode));
    }

    public ChartSubscription(BaseSubscription parent, boolean subscribeWithParent, ChartTraderModel chartTraderModel) {
        super(parent);
        m_subscribeWithParent = subscribeWithParent;
        m_chartTraderModel = chartTraderModel;
    }

    public Bundle sharedBundle() {
        return m_sharedBundle;
    }

    public void sharedBundle(Bundle bundle) {
        m_sharedBundle = bundle;
    }

    public ChartTraderModel chartTraderModel() {
        return m_chartTraderModel;
    }

    /** Live orders of the charted contract; null when the contract's orders are not shown. */
    public ContractLiveOrdersTableModel ordersModel() {
        return m_ordersModel;
    }

    public void setOrdersModel(ContractLiveOrdersTableModel ordersModel) {
        m_ordersModel = ordersModel;
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    /**
     * Sets the charted contract. Another contract starts a new series; a subscribed chart moves its
     * subscription to the new record.
     */
    public void key(ConidEx conidEx, Record record) {
        if (record == m_record && conidEx != null && conidEx.equals(m_conidEx)) {
            return;
        }
        boolean subscribed = m_chartSubscribed;
        if (subscribed) {
            unsubscribeFromChart();
        }
        m_conidEx = conidEx;
        m_record = record;
        m_series.clear();
        if (subscribed) {
            subscribeToChart();
        }
    }

    /**
     * Sets the charted contract from a record of any kind: a Record is charted itself, another
     * record (e.g. an order's) by the market-data record of its contract.
     */
    public void key(ConidEx conidEx, AbstractRecord record) {
        if (record instanceof Record) {
            key(conidEx, (Record) record);
        } else {
            key(conidEx, conidEx != null ? Control.instance().getRecord(conidEx) : null);
        }
    }

    /** Charts the contract: sets it as the key and subscribes to its prices. */
    public void subscribe(ConidEx conidEx, Record record) {
        key(conidEx, record);
        subscribeToChart();
    }

    /**
     * Stops charting the contract when it is the charted one.
     *
     * @param clearData true to drop the collected prices too.
     */
    public void unsubscribe(ConidEx conidEx, boolean clearData) {
        if (conidEx != null && conidEx.equals(m_conidEx)) {
            unsubscribeFromChart();
            if (clearData) {
                m_series.clear();
                m_bars = new ArrayList<>();
            }
        }
    }

    /** Starts listening to the charted contract's prices; does nothing when already listening. */
    public void subscribeToChart() {
        if (m_chartSubscribed || m_record == null) {
            return;
        }
        m_chartSubscribed = true;
        TimeSeriesKey key = getTimeSeriesKey(m_record, m_conidEx);
        if (!key.equals(m_timeSeriesKey)) {
            m_series.clear();
            m_bars = new ArrayList<>();
        }
        m_timeSeriesKey = key;
        saveToConfig(key);
        if (m_bars.isEmpty() && m_conidEx != null) {
            requestBars(key);
        }
        if (m_series.size() == 0) {
            addPrice(m_record);
        }
        m_record.subscribe(m_recordListener);
        paintChart();
    }

    public void unsubscribeFromChart() {
        if (m_chartSubscribed) {
            m_chartSubscribed = false;
            Control.instance().removeCommand(m_barsRequestId);
            m_record.unsubscribe(m_recordListener);
        }
    }

    public boolean chartSubscribed() {
        return m_chartSubscribed;
    }

    /** The series the chart shows; null before the chart was first subscribed. */
    public TimeSeriesKey timeSeriesKey() {
        return m_timeSeriesKey;
    }

    /**
     * The series to show for the contract: a line of its default price over the period chosen for
     * this chart (shared bundle) or in the settings, when the contract offers it, otherwise over
     * its longest offered period.
     */
    public TimeSeriesKey getTimeSeriesKey(Record record, ConidEx conidEx) {
        String secType = record.secType();
        CapabilityRecords capabilities = CapabilityRecords.of(record);
        boolean orth = Config.INSTANCE.chartORTH() && capabilities.supportsORTH();
        List<String> periods = capabilities.getChartPeriods(secType);
        String period = m_sharedBundle.getString(PERIOD_KEY);
        if (BaseUtils.isNull(period)) {
            period = Config.INSTANCE.chartPeriod();
        }
        if (BaseUtils.isNull(period) || !periods.contains(period)) {
            period = periods.get(periods.size() - 1);
        }
        return new TimeSeriesKey(conidEx, capabilities.getDefaultSourcePrice(secType), period, null, ChartType.LINE, null, null, null, orth,
            ChartUtils.fxPrecision(secType), TimeSeriesPan.NONE);
    }

    /** Remembers the series setup the chart uses: its period, for the charts opened from this one. */
    public void saveToConfig(TimeSeriesKey timeSeriesKey) {
        saveTimePeriod(timeSeriesKey.timePeriod());
    }

    public void saveTimePeriod(String period) {
        if (BaseUtils.isNotNull(period)) {
            m_sharedBundle.putString(PERIOD_KEY, period);
        }
    }

    @Override
    public void onParentSubscribe() {
        if (m_subscribeWithParent) {
            subscribeToChart();
        }
    }

    @Override
    public void onParentUnsubscribe() {
        unsubscribeFromChart();
    }

    @Override
    public void bind(Activity activity) {
        super.bind(activity);
        paintChart();
    }

    @Override
    public void bind(IBaseFragment fragment) {
        super.bind(fragment);
        paintChart();
    }

    /**
     * Adds the record's price named by the key: the bid/ask midpoint for "Mid", else the last price;
     * the close stands in before there is one. Points older than the key's period are dropped.
     *
     * @return true when a price was added.
     */
    private boolean addPrice(Record record) {
        Double price = null;
        if (m_timeSeriesKey != null && "Mid".equals(m_timeSeriesKey.sourcePrice())) {
            Double bid = NumberUtils.parseDouble(record.bidPrice());
            Double ask = NumberUtils.parseDouble(record.askPrice());
            if (bid != null && ask != null) {
                price = (bid + ask) / 2;
            }
        }
        if (price == null) {
            price = NumberUtils.parseDouble(record.lastPrice());
        }
        if (price == null) {
            price = NumberUtils.parseDouble(record.close());
        }
        if (price == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long period = m_timeSeriesKey != null ? TimeSeriesKey.periodMillis(m_timeSeriesKey.timePeriod()) : 0;
        synchronized (m_series) {
            m_series.add(now, price);
            if (period > 0) {
                m_series.dropBefore(now - period);
            }
        }
        return true;
    }

    /** Paints the series (or the loading text while it is empty) for the bound screen's chart. */
    private void paintChart() {
        final IChartPaintCallback callback = paintCallback();
        if (callback == null) {
            return;
        }
        ChartPaintData data;
        // the bars may be replaced on the connection's thread meanwhile: the series is read whole
        synchronized (m_series) {
            if (m_series.size() == 0) {
                data = new ChartPaintData(L.getString(R.string.PLEASE_WAIT_WHILE_LOADING_CHART));
            } else {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                int width = Math.max(1, metrics.widthPixels);
                List<StudyLineData> studies = StudiesSettings.computeEnabled(m_bars);
                Bitmap bitmap = m_series.paint(width, Math.max(1, width / 2), 12 * metrics.scaledDensity,
                    m_timeSeriesKey != null ? m_timeSeriesKey.fxPrecision() : null, studies, m_chartTraderModel.mode(), false);
                data = new ChartPaintData(bitmap, false).legend(legend(studies)).plotMetrics(m_series.plotMetrics());
            }
        }
        final ChartPaintData paintData = data;
        parent().tryToRunInUI(() -> callback.paintChart(paintData));
    }

    /** Repaints the chart, e.g. after the studies changed. */
    public void repaint() {
        paintChart();
    }

    /** Shows the chart over another period: the new period's bars are asked for. */
    public void changePeriod(String period) {
        saveTimePeriod(period);
        if (m_chartSubscribed) {
            unsubscribeFromChart();
            subscribeToChart();
        }
    }

    /** The bars the server sent for the current series, oldest first. */
    public List<TickData> bars() {
        return m_bars;
    }

    private void requestBars(final TimeSeriesKey key) {
        m_barsRequestId = Control.instance().requestChartBars(m_conidEx.m_conIdExchange, key.timePeriod(), key.sourcePrice(), new ICallback<List<TickData>>() {
            @Override
            public void done(List<TickData> bars) {
                if (!key.equals(m_timeSeriesKey) || bars.isEmpty()) {
                    return;
                }
                m_bars = bars;
                synchronized (m_series) {
                    m_series.clear();
                    for (TickData bar : bars) {
                        m_series.add(bar.time(), TickData.price(bar.close()));
                    }
                }
                addPrice(m_record);
                paintChart();
            }

            @Override
            public void fail(String reason) {
                S.warning("chart bars of " + key + " failed: " + reason);
            }
        });
    }

    /** "1y: 99.10 to 100.25, high 104.20, low 95.35; SMA(20, Close) 101.23" over the bars and live prices shown. */
    private String legend(List<StudyLineData> studies) {
        long high = Long.MIN_VALUE;
        long low = Long.MAX_VALUE;
        for (int i = 0; i < m_series.size(); i++) {
            high = Math.max(high, m_series.value(i));
            low = Math.min(low, m_series.value(i));
        }
        IPriceFormat format = PriceFormatFactory.createPriceFormat(low, high, m_timeSeriesKey != null ? m_timeSeriesKey.fxPrecision() : null);
        StringBuilder sb = new StringBuilder(m_timeSeriesKey != null ? m_timeSeriesKey.timePeriod() : "").append(": ")
            .append(format.format(m_series.value(0))).append(" to ").append(format.format(m_series.value(m_series.size() - 1)))
            .append(", high ").append(format.format(high)).append(", low ").append(format.format(low));
        for (StudyLineData line : studies) {
            if (line.lastValue() != IGraphData.NO_VALUE) {
                sb.append("; ").append(line.label()).append(' ').append(format.format(line.lastValue()));
            }
        }
        return sb.toString();
    }

    protected IChartPaintCallback paintCallback() {
        IBaseFragment fragment = fragment();
        if (fragment instanceof IChartFragment) {
            return ((IChartFragment) fragment).getChartPaintCallback();
        }
        Activity activity = activity();
        if (activity instanceof IChartActivity) {
            return ((IChartActivity) activity).getChartPaintCallback();
        }
        return null;
    }
}
