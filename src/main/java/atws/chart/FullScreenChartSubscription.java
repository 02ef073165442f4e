/*
 * Parent subscription for the full-screen chart that owns one ChartSubscription child and a
 * FullScreenChartSubscriptionLogic bound to the activity. It registers itself with SubscriptionMgr
 * when constructed and again on every subscribe. When the key carries a contract-details index,
 * the child reuses the orders model, shared bundle and, in native mode, the chart trader model of
 * that contract-details chart. It also holds the confirmation for switching TradingView off and
 * reports the result back to the activity.
 */
package atws.chart;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.contractdetails2.ContractDetailsSubscription2;
import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionFragment;
import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionSubscription;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartView;
import atws.shared.chart.FullScreenChartSubscriptionLogic;
import atws.shared.chart.IFullScreenChartSubscription;
import atws.shared.i18n.L;
import atws.shared.md.RecordListener;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

import control.Record;

import utils.S;

public class FullScreenChartSubscription extends ParentSubscription implements IFullScreenChartSubscription {

    public final FullScreenChartSubscriptionLogic m_logic;
    /**
     * Set by createChildSubscription(key); preBind dereferences it, so that child must be created
     * before the first bind.
     */
    public ChartSubscription m_chartSubscription;
    public final boolean m_tradingViewChart;
    public final ConfirmTvOffState m_confirmTvOffState = new ConfirmTvOffState();

    @Override
    public void postUnbind(Activity activity) {
        postUnbind((FullScreenChartActivity) activity);
    }

    @Override
    public void preBind(Activity activity) {
        preBind((FullScreenChartActivity) activity);
    }

    /**
     * Two keys differ by contract-details index, chart mode and conid/exchange, so switching mode
     * or contract yields a separate subscription.
     */
    public static final class FullScreenChartSubscriptionKey extends BaseSubscription.SubscriptionKey {

        public final int m_contractDetailsSubscriptionKey;
        public final String m_conidExch;
        public final boolean m_tradingViewChart;

        public FullScreenChartSubscriptionKey(BaseSubscription.SubscriptionKey parent, int contractDetailsSubscriptionKey, boolean tradingViewChart, String conidExch) {
            super(parent);
            m_contractDetailsSubscriptionKey = contractDetailsSubscriptionKey;
            m_tradingViewChart = tradingViewChart;
            m_conidExch = conidExch;
        }
    }

    public FullScreenChartSubscription(Record record, FullScreenChartSubscriptionKey subKey) {
        super(subKey);
        m_tradingViewChart = subKey.m_tradingViewChart;
        m_logic = new FullScreenChartSubscriptionLogic(this, record);
        SubscriptionMgr.setSubscription(this);
    }

    @Override
    public RecordListener recordListener() {
        return m_logic.recordListener();
    }

    @Override
    public void recordListener(RecordListener recordListener) {
        m_logic.recordListener(recordListener);
    }

    @Override
    public ChildSubscription createChildSubscription(BaseSubscription.SubscriptionKey childKey) {
        // The child key must be a FullScreenChartSubscriptionKey; any other key type fails this
        // cast.
        FullScreenChartSubscriptionKey fullScreenChartKey = (FullScreenChartSubscriptionKey) childKey;

        ChartTraderModel chartTraderModel = null;
        ContractLiveOrdersTableModel ordersModel = null;
        Bundle sharedBundle = null;

        if (fullScreenChartKey.m_contractDetailsSubscriptionKey != -1) {

            // First looks up the contract-details chart by index; failing that, it builds the
            // chart-section key, e.g. the section fragment's class name + "_" + conidExch under
            // the ContractDetailsActivity4 key with the same index.
            ChartSubscription chartSubscription = ContractDetailsSubscription2.locateChartSubscription(fullScreenChartKey.m_contractDetailsSubscriptionKey);
            if (chartSubscription == null) {
                BaseSubscription.SubscriptionKey cdKey = new BaseSubscription.SubscriptionKey(ContractDetailsActivity4.class.getName(), fullScreenChartKey.m_contractDetailsSubscriptionKey);
                String sectionKeyName = ContractDetails4ChartSectionFragment.class.getName() + "_" + fullScreenChartKey.m_conidExch;
                BaseSubscription.SubscriptionKey sectionKey = new BaseSubscription.SubscriptionKey(sectionKeyName, cdKey, fullScreenChartKey.m_contractDetailsSubscriptionKey);
                ContractDetails4ChartSectionSubscription section = (ContractDetails4ChartSectionSubscription) SubscriptionMgr.getSubscriptionByKey(sectionKey);
                if (section != null) {
                    chartSubscription = section.chartSubscription();
                }
            }

            if (chartSubscription != null) {
                // The TradingView mode never borrows the native chart trader model, so it always
                // gets a fresh model in tradingView mode.
                if (!fullScreenChartKey.m_tradingViewChart) {
                    chartTraderModel = chartSubscription.chartTraderModel();
                }
                ordersModel = chartSubscription.ordersModel();
                sharedBundle = chartSubscription.sharedBundle();
            }
        }

        ChartTraderModel model;
        if (chartTraderModel != null){
            model = chartTraderModel;
        } else {
            ChartView.Mode mode = fullScreenChartKey.m_tradingViewChart ? ChartView.Mode.tradingView : ChartView.Mode.chartTrader;
            model = new ChartTraderModel(mode);
        }

        // Orders model and shared bundle are shared with the source chart when one was found, so
        // orders and chart settings stay in step with the contract-details screen.
        m_chartSubscription = new ChartSubscription(this, true, model);
        if (ordersModel != null) {
            m_chartSubscription.setOrdersModel(ordersModel);
        }
        if (sharedBundle != null) {
            m_chartSubscription.sharedBundle(sharedBundle);
        }
        return m_chartSubscription;
    }

    @Override
    public ChildSubscription createChildSubscription() {
        // This keyless variant shares nothing and only picks the mode from the key's flag.
        ChartView.Mode mode = m_tradingViewChart ? ChartView.Mode.tradingView : ChartView.Mode.chartTrader;
        return new ChartSubscription(this, true, mode);
    }

    public void preBind(FullScreenChartActivity activity) {
        // The logic is bound after the base bind; the orders model then gets a fresh adapter for
        // the current activity so table updates reach the new screen.
        super.preBind(activity);
        m_logic.bind(activity);
        BaseTableModel model = m_chartSubscription.ordersModel();
        if (model != null) {
            model.adapter(new BaseTableModelAdapter(activity(), null, -1));
        }
    }

    public void postUnbind(FullScreenChartActivity activity) {
        // Unbinds in the reverse order of preBind: logic first, then the base.
        m_logic.unbind(activity);
        super.postUnbind(activity);
    }

    @Override
    public void onSubscribe() {
        // Re-registers on every subscribe, so the manager points at this instance again after a
        // previous unsubscribe.
        SubscriptionMgr.setSubscription(this);
        super.onSubscribe();

        m_logic.subscribe();
    }

    @Override
    public void onUnsubscribe() {
        m_logic.unsubscribe();
        super.onUnsubscribe();
    }

    @Override
    public ChartSubscription chartSubscription() {
        return m_chartSubscription;
    }

    @Override
    public ParentSubscription getBaseSubscription() {
        return this;
    }

    public void showConfirmTvOffConfirmation() {
        m_confirmTvOffState.showConfirmMessage();
    }

    /**
     * Both cancel and discard re-check the switch, so only onOk turns the TradingView chart off.
     */
    public final class ConfirmTvOffState extends StatefullSubscription.ConfirmationState {
        public ConfirmTvOffState() {
            super(R.string.I_AM_SURE, R.string.GO_BACK, Integer.MAX_VALUE);
        }

        @Override
        public void onOk() {
            S.log("ConfirmTvOff confirmed");

            // The activity is null while unbound, in which case the outcome is only logged.
            FullScreenChartActivity act = (FullScreenChartActivity) activity();
            if (act != null) {
                act.onTvOffConfirmed();
            }
        }

        @Override
        public void onCancel() {
            S.log("ConfirmTvOff cancelled");
            FullScreenChartActivity act = (FullScreenChartActivity) activity();
            if (act != null) {
                act.onTvOffCancelled();
            }
        }

        @Override
        public void onDiscard() {
            S.log("ConfirmTvOff discarded");
            FullScreenChartActivity act = (FullScreenChartActivity) activity();
            if (act != null) {
                act.onTvOffCancelled();
            }
        }

        public void showConfirmMessage() {
            showMessage(L.getString(R.string.TV_CHART_OFF_CONFIRM));
        }
    }
}
