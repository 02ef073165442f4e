/*
 * Extends the section subscription with a chart subscription keyed by the contract and a live
 * orders model for the same contract. The orders model starts in onSubscribeImpl, and both stop in
 * onUnsubscribeImpl. The base class calls onSubscribeImpl after it subscribes market data and
 * calls onUnsubscribeImpl before it unsubscribes it. The chart follows the fragment's bind and
 * unbind through preBind and postUnbind.
 */
package atws.activity.contractdetails4.section.chart;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.activity.contractdetails4.section.ContractDetails4SectionSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartView;

import control.Record;

/**
 * Subscription of the chart section of contract details 4: the section's chart of the contract
 * (the section subscribes it when shown) with the contract's live orders as its lines, shared
 * with the full-screen chart opened from it.
 */
public class ContractDetails4ChartSectionSubscription extends ContractDetails4SectionSubscription {

    private final ChartSubscription m_chartSubscription;
    private final ContractLiveOrdersTableModel m_ordersModel;

    public ContractDetails4ChartSectionSubscription(BaseSubscription.SubscriptionKey key, ContractDetails4SectionFragLogic fragLogic,
                                                    ContractDetails4SectionDescriptor sectionDescriptor, ContractDetailsData cdData) {
        super(key, fragLogic, cdData, sectionDescriptor);
        m_chartSubscription = new ChartSubscription(this, false, ChartView.Mode.contractDetails4);
        Record record = cdData.record();
        // Keys the chart by the contract's conidEx object and record, so it shows this page's
        // contract.
        m_chartSubscription.key(record.conidExchObj(), record);
        // The model starts from an empty list of rows, and its overrides give it its own server id
        // prefix and logger name.
        m_ordersModel = new ContractLiveOrdersTableModel(record.conidExchObj(), new java.util.ArrayList()) {
            @Override
            public String serverIdPrefix() {
                return "cd4chart";
            }

            @Override
            public String loggerName() {
                return "ContractDetails4ChartSectionSubscription.ContractLiveOrdersTableModel";
            }
        };
        // Only contracts that ChartTraderModel supports get their orders on the chart, yet the
        // orders model is created and subscribed for every contract.
        if (ChartTraderModel.isSupportedContract(record)) {
            m_chartSubscription.setOrdersModel(m_ordersModel);
        }
    }

    @Override
    public void onSubscribeImpl() {
        m_ordersModel.subscribeData();
    }

    public ChartSubscription chartSubscription() {
        return m_chartSubscription;
    }

    @Override
    public void onUnsubscribeImpl() {
        // The chart stops first, then the orders model; after this returns, the base unsubscribes
        // the record.
        m_chartSubscription.unsubscribeFromChart();
        m_ordersModel.unsubscribeData();
    }

    @Override
    public void preBind(IBaseFragment fragment) {
        super.preBind(fragment);
        // The chart binds after the base bind steps, and postUnbind reverses this by unbinding the
        // chart before the base.
        m_chartSubscription.bind(fragment);
    }

    @Override
    public void postUnbind(IBaseFragment fragment) {
        m_chartSubscription.unbind(fragment);
        super.postUnbind(fragment);
    }
}
