package atws.shared.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import android.widget.TextView;

import atws.shared.R;
import amc.datamodel.orders.BaseOrderRow;

import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.persistent.Config;

import chart.TimeSeriesKey;

import control.AllowedFeatures;
import control.Control;
import control.Side;

import orders.IOrderRulesProcessor;
import orders.OrderDataRecord;
import orders.OrderRulesResponse;

import utils.NumberUtils;
import utils.S;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Puts a ChartView for a screen's chart subscription into a holder and paints what the
 * subscription delivers (the screen returns this adapter as its IChartPaintCallback).
 */
public class ChartAdapter implements IChartPaintCallback {

    /** Bundle key prefix (the mode is appended) of the chart's status text. */
    private static final String STATUS_TEXT_KEY = "atws.chart.adapter.status.";

    private final ChartView m_chartView;
    private final boolean m_fullScreen;
    private final ChartView.Mode m_mode;
    private final ChartTraderModel m_model;
    private final ChartSubscription m_subscription;
    private static boolean s_tvChartBannerShown;
    private TextView m_banner;
    private float m_downY;
    private boolean m_dragged;

    /**
     * @param fullScreen true: the chart fills the holder; false: the screen sizes it with
     *                   updateSize().
     * @param subscription the chart's subscription; it paints through the screen's callback, which
     *                     is this adapter.
     */
    public ChartAdapter(Activity activity, ViewGroup holder, boolean fullScreen, ChartSubscription subscription, ChartView.Mode mode, Record record) {
        m_fullScreen = fullScreen;
        m_mode = mode;
        m_chartView = new ChartView(activity);
        m_chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        m_subscription = subscription;
        m_model = subscription != null ? subscription.chartTraderModel() : null;
        if (record != null) {
            updateFromRecord(record);
        }
        if (record != null && m_model != null) {
            // the prices the chart trader picks go on the contract's price grid
            Control.instance().requestRules(record.conidExch(), 'B', null, new IOrderRulesProcessor() {
                @Override
                public void onOrderRules(OrderRulesResponse rules) {
                    m_chartView.orderRules(rules);
                }

                @Override
                public void fail(String error) {
                    S.err("ChartAdapter: order rules of " + record.conidExch() + " failed: " + error);
                }
            });
        }
        m_chartView.setOnTouchListener((v, event) -> onTouch(event));
    }

    /**
     * A drag up or down the chart moves the side-agnostic line (price picking) when the chart
     * shows it, else the live order's line nearest to the finger; letting go releases the line
     * there. Other touches are left to the view (click).
     */
    private boolean onTouch(MotionEvent event) {
        if (m_model == null || (!m_model.showSideAgnosticLine() && orderLine(event.getY()) == null)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_downY = event.getY();
                m_dragged = false;
                // the line follows the finger: the scrolling page around keeps still
                if (m_chartView.getParent() != null) {
                    m_chartView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                m_dragged |= Math.abs(event.getY() - m_downY) > ViewConfiguration.get(m_chartView.getContext()).getScaledTouchSlop();
                return true;
            case MotionEvent.ACTION_UP:
                if (m_dragged) {
                    ChartTraderLine line = m_model.showSideAgnosticLine() ? new ChartTraderLine(m_chartView.priceAt(event.getY()), null, null, null) : movedOrderLine(m_downY, event.getY());
                    m_model.lineChanged(line);
                    onChartLineReleased(line, event);
                } else {
                    m_chartView.performClick();
                }
                return true;
            default:
                return false;
        }
    }

    /** The line of the chart's live order whose price lies nearest to row y; null when none is shown. */
    private ChartTraderLine orderLine(float y) {
        ContractLiveOrdersTableModel orders = m_subscription != null ? m_subscription.ordersModel() : null;
        Double at = m_chartView.priceAt(y);
        ChartTraderLine nearest = null;
        for (int i = 0; orders != null && at != null && i < orders.rows().size(); i++) {
            OrderDataRecord order = ((BaseOrderRow) orders.rows().get(i)).record();
            Double price = NumberUtils.parseDouble(order.limitPrice() != null ? order.limitPrice() : order.stopPrice());
            if (price != null && (nearest == null || Math.abs(price - at) < Math.abs(nearest.price() - at))) {
                nearest = new ChartTraderLine(price, order, order.orderId(), Side.get(order.side()));
            }
        }
        return nearest;
    }

    /** The line of the live order nearest to row fromY, placed at the price of row toY; null when none is shown. */
    private ChartTraderLine movedOrderLine(float fromY, float toY) {
        ContractLiveOrdersTableModel orders = m_subscription != null ? m_subscription.ordersModel() : null;
        Double at = m_chartView.priceAt(fromY);
        OrderDataRecord nearest = null;
        Double nearestPrice = null;
        for (int i = 0; orders != null && at != null && i < orders.rows().size(); i++) {
            OrderDataRecord order = ((BaseOrderRow) orders.rows().get(i)).record();
            Double price = NumberUtils.parseDouble(order.limitPrice() != null ? order.limitPrice() : order.stopPrice());
            if (price != null && (nearestPrice == null || Math.abs(price - at) < Math.abs(nearestPrice - at))) {
                nearest = order;
                nearestPrice = price;
            }
        }
        return nearest != null ? new ChartTraderLine(m_chartView.priceAt(toY), nearest, nearest.orderId(), Side.get(nearest.side())) : null;
    }

    /** The user let go of a dragged line; the screen opens the order entry at its new price. */
    public void onChartLineReleased(ChartTraderLine line, MotionEvent event) {
    }

    public void setOnClickListener(View.OnClickListener listener) {
        m_chartView.setOnClickListener(listener);
    }

    /** The view to add to the holder. */
    public View chart() {
        return m_chartView;
    }

    public ChartView chartView() {
        return m_chartView;
    }

    public ChartSubscription subscription() {
        return m_subscription;
    }

    public ChartView.Mode mode() {
        return m_mode;
    }

    @Override
    public void paintChart(ChartPaintData data) {
        onBitmapReady(m_subscription != null ? m_subscription.timeSeriesKey() : null, data);
    }

    /** Shows what the chart's subscription painted for the series. */
    public void onBitmapReady(TimeSeriesKey seriesKey, ChartPaintData data) {
        m_chartView.setChartPaintData(data);
    }

    /** The larger-charts setting changed; an embedded chart's screen sizes it again. */
    public void onLargerChartsUpdated() {
        updateSize(m_chartView.getWidth(), m_chartView.getHeight());
    }

    /**
     * Notes whether the TradingView chart banner counts as shown: once shown (and its chart left
     * for good), setupTvAdsIfNeeded shows it no more.
     */
    public static void setTvChartBannerShownIfNeeded(boolean shown) {
        s_tvChartBannerShown = shown;
    }

    /**
     * Shows the banner inviting to the TradingView chart over the chart when allowed, the feature
     * is on, the user does not use it yet and the banner was not shown; a tap hides it.
     */
    public void setupTvAdsIfNeeded(boolean allowed) {
        ViewGroup holder = (ViewGroup) m_chartView.getParent();
        boolean show = allowed && !s_tvChartBannerShown && AllowedFeatures.tradingViewChartAllowed() && !Config.INSTANCE.tradingViewChart();
        if (holder == null || !show || m_banner != null) {
            return;
        }
        m_banner = new TextView(m_chartView.getContext());
        m_banner.setText(R.string.TRY_OUR_NEW_CHARTS);
        m_banner.setOnClickListener(v -> {
            holder.removeView(m_banner);
            s_tvChartBannerShown = true;
        });
        holder.addView(m_banner);
    }

    /** Sizes an embedded chart; a full-screen chart keeps filling its holder. */
    public void updateSize(int width, int height) {
        if (m_fullScreen || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = m_chartView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        m_chartView.setLayoutParams(lp);
    }

    /** Describes the chart by the charted contract (accessibility). */
    public void updateFromRecord(Record record) {
        String description = record.contractDescription1();
        if (BaseUtils.isNotNull(description)) {
            m_chartView.setContentDescription(description);
        }
    }

    /**
     * Keeps the chart's status text (e.g. no data, error) in the bundle, so a re-created screen
     * shows it until the chart is painted again. The bitmap is not kept: the view recycles it.
     */
    public void saveState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ChartPaintData data = m_chartView.chartPaintData();
        String key = STATUS_TEXT_KEY + m_mode;
        if (data != null && data.errorText() != null) {
            bundle.putString(key, data.errorText());
        } else {
            bundle.remove(key);
        }
    }

    /** Shows the status text saved by saveState while the chart has nothing painted yet. */
    public void restoreState(Bundle bundle) {
        if (bundle == null || m_chartView.chartPaintData() != null) {
            return;
        }
        String statusText = bundle.getString(STATUS_TEXT_KEY + m_mode);
        if (statusText != null) {
            m_chartView.setChartPaintData(new ChartPaintData(statusText));
        }
    }

    /** Drops the painted chart (its bitmap is recycled). */
    public void destroy() {
        m_chartView.setChartPaintData(null);
    }
}
