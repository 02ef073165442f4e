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
import atws.shared.i18n.L;

import contract.ConidEx;

import control.IRecordListener;
import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import utils.NumberUtils;

/**
 * Chart part of a screen's subscription: while subscribed to the chart it listens to the contract's
 * record, collects its last prices into a price series and hands the painted chart to the bound
 * screen's IChartPaintCallback. The bundle is shared with the full-screen chart opened from the
 * screen.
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
    }

    private static final FlagsHolder CHART_FLAGS = new FlagsHolder(MktDataField.LAST_PRICE, MktDataField.CLOSE, MktDataField.SEC_TYPE);

    private final boolean m_subscribeWithParent;
    private final ChartTraderModel m_chartTraderModel;
    private final PriceSeries m_series = new PriceSeries();
    private Bundle m_sharedBundle = new Bundle();
    private ConidEx m_conidEx;
    private Record m_record;
    private ContractLiveOrdersTableModel m_ordersModel;
    private boolean m_chartSubscribed;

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

    /** Starts listening to the charted contract's prices; does nothing when already listening. */
    public void subscribeToChart() {
        if (m_chartSubscribed || m_record == null) {
            return;
        }
        m_chartSubscribed = true;
        if (m_series.size() == 0) {
            addPrice(m_record);
        }
        m_record.subscribe(m_recordListener);
        paintChart();
    }

    public void unsubscribeFromChart() {
        if (m_chartSubscribed) {
            m_chartSubscribed = false;
            m_record.unsubscribe(m_recordListener);
        }
    }

    public boolean chartSubscribed() {
        return m_chartSubscribed;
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

    /** @return true when the record's last price (or close before any trade) was added. */
    private boolean addPrice(Record record) {
        Double price = NumberUtils.parseDouble(record.lastPrice());
        if (price == null) {
            price = NumberUtils.parseDouble(record.close());
        }
        if (price == null) {
            return false;
        }
        m_series.add(System.currentTimeMillis(), price);
        return true;
    }

    /** Paints the series (or the loading text while it is empty) for the bound screen's chart. */
    private void paintChart() {
        final IChartPaintCallback callback = paintCallback();
        if (callback == null) {
            return;
        }
        ChartPaintData data;
        if (m_series.size() == 0) {
            data = new ChartPaintData(L.getString(R.string.PLEASE_WAIT_WHILE_LOADING_CHART));
        } else {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int width = Math.max(1, metrics.widthPixels);
            Bitmap bitmap = m_series.paint(width, Math.max(1, width / 2), 12 * metrics.scaledDensity);
            data = new ChartPaintData(bitmap, false);
        }
        final ChartPaintData paintData = data;
        parent().tryToRunInUI(() -> callback.paintChart(paintData));
    }

    private IChartPaintCallback paintCallback() {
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
