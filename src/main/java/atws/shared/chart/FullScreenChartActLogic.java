/*
 * Drives the native full-screen chart screen. init finds the title, price, legend and period views
 * in the root, wires the settings button to the settings dialog, builds the chart adapter and adds
 * a tap item for each chart period. Chart data arrives through the paint callback, which repaints
 * the chart and the legend. The adapter's state is saved and restored through the chart
 * subscription's shared bundle. onDestroyGuarded drops the adapter, after which the save, restore
 * and dialog methods do nothing. The provider given to init must also be an Activity.
 */
package atws.shared.chart;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;

import chart.CapabilityRecords;

import control.Control;
import control.Record;
import control.Side;

import orders.OrderDataRecord;

/**
 * The native full-screen chart screen: the contract's title and price, the chart periods to pick
 * from, the chart with its legend (period, prices, study values) and the chart settings dialog.
 * A released price line opens the order entry at its price.
 */
public class FullScreenChartActLogic {

    /** Id of the chart settings dialog. */
    public static final int CHART_SETTINGS_DIALOG = 40;

    private IFullScreenChartProvider m_provider;
    private Activity m_activity;
    private ChartAdapter m_chartAdapter;
    private TextView m_title;
    private TextView m_price;
    private TextView m_legend;
    private ViewGroup m_periods;

    /**
     * The legend shows the data's legend text, or its error text when there is no legend.
     */
    private final IChartPaintCallback m_paintCallback = data -> {
        if (m_chartAdapter != null) {
            m_chartAdapter.paintChart(data);
        }
        if (m_legend != null) {
            m_legend.setText(data.legend() != null ? data.legend() : data.errorText());
        }
    };

    public void init(IFullScreenChartProvider provider, View root) {
        m_provider = provider;
        // The cast fails unless the provider is an Activity; the intent, dialogs and views all
        // come from that activity.
        m_activity = (Activity) provider;
        m_title = root.findViewById(R.id.chart_title);
        m_price = root.findViewById(R.id.chart_price);
        m_legend = root.findViewById(R.id.chart_legend);
        m_periods = root.findViewById(R.id.chart_periods);
        root.findViewById(R.id.chart_settings).setOnClickListener(v -> m_activity.showDialog(CHART_SETTINGS_DIALOG));
        m_chartAdapter = createChart(root.findViewById(R.id.full_screen_chart_container));
        // Period items and the title and price are filled in only when the intent names a record
        // that Control can supply.
        Record record = record();
        if (record != null) {
            for (final String period : CapabilityRecords.of(record).getChartPeriods(record.secType())) {
                TextView item = new TextView(m_activity);
                item.setText(period);
                item.setPadding(16, 8, 16, 8);
                // A period tap asks the chart subscription to switch to that period; the new chart
                // comes back through the paint callback.
                item.setOnClickListener(v -> chartSubscription().changePeriod(period));
                m_periods.addView(item);
            }
            updateFromRecord(record);
        }
    }

    public ChartSubscription chartSubscription() {
        return m_provider.getISubscription().chartSubscription();
    }

    /** The charted contract's record: the one the screen's intent names. */
    public Record record() {
        // Null when there is no activity yet or its intent carries no selected contract.
        ContractSelectedParcelable data = m_activity != null ? ContractSelectedParcelable.getFromIntent(m_activity.getIntent()) : null;
        return data != null ? Control.instance().getRecord(data.getConidExch()) : null;
    }

    /** The native chart in the group's chart holder; a released line opens the order entry at its price. */
    public ChartAdapter createChart(ViewGroup chartViewGroup) {
        ViewGroup holder = chartViewGroup.findViewById(R.id.full_screen_chart);
        ChartSubscription chart = chartSubscription();
        // The adapter takes its mode from the subscription's chart trader model.
        ChartAdapter adapter = new ChartAdapter(m_activity, holder, true, chart, chart.chartTraderModel().mode(), record()) {
            @Override
            public void onChartLineReleased(ChartTraderLine line, MotionEvent event) {
                ChartTraderHelper.onChartLineSelected(new ChartTraderHelper.ILineSelectHelper() {
                    @Override
                    public android.content.Context context() {
                        return m_activity;
                    }

                    @Override
                    public void openOrderEditActivity(Double price, OrderDataRecord order, Long lineOrderId, Side side) {
                        // The line's order id is not passed on; only the price, the order and the
                        // side reach the provider.
                        m_provider.openOrderEditActivity(price, order, side);
                    }
                }, line, event, chartView());
            }
        };
        holder.addView(adapter.chart());
        return adapter;
    }

    public IChartPaintCallback getChartPaintCallback() {
        return m_paintCallback;
    }

    public void updateFromRecord(Record record) {
        // Before init there are no views to fill, so the call does nothing.
        if (m_title == null) {
            return;
        }
        // The title falls back to the symbol when there is no description. The price reads "last
        // change", or just "last" without a change, and is empty without a last price.
        m_title.setText(record.contractDescription1() != null ? record.contractDescription1() : record.symbol());
        String last = record.lastPrice();
        m_price.setText(last == null ? "" : last + (record.changePriceFormatted() != null ? " " + record.changePriceFormatted() : ""));
    }

    public void saveState() {
        if (m_chartAdapter != null) {
            // State goes into the subscription's shared bundle, the same bundle restoreState reads
            // it back from.
            m_chartAdapter.saveState(chartSubscription().sharedBundle());
        }
    }

    public void restoreState() {
        if (m_chartAdapter != null) {
            m_chartAdapter.restoreState(chartSubscription().sharedBundle());
        }
    }

    public Dialog onCreateDialog(int id, Bundle args) {
        // The settings dialog needs the adapter, so it is not made before init or after
        // onDestroyGuarded.
        if (id == CHART_SETTINGS_DIALOG && m_chartAdapter != null) {
            return new ChartSettingsDialog(m_activity, m_chartAdapter, record(), m_provider.getISubscription().getBaseSubscription(), m_provider.darkTheme());
        }
        return null;
    }

    /**
     * The dialog's selection is refreshed each time it is about to be shown, not only when it is
     * created.
     */
    public static void onPrepareDialog(int id, Dialog dialog) {
        if (id == CHART_SETTINGS_DIALOG && dialog instanceof ChartSettingsDialog) {
            ((ChartSettingsDialog) dialog).updateSelection();
        }
    }

    public void onDestroyGuarded() {
        if (m_chartAdapter != null) {
            // The adapter is nulled after destroy, so later save, restore and dialog calls skip
            // it.
            m_chartAdapter.destroy();
            m_chartAdapter = null;
        }
    }
}
