/*
 * Holds one live-orders table model for a contract, built once in the constructor, and ties its
 * lifetime to this subscription. Subscribing starts the model's data and unsubscribing stops it.
 * Cleanup destroys the model and then runs the base cleanup.
 */
package atws.impact.contractdetails3.sections;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;

import control.Record;

import java.util.List;

/**
 * Keeps the live orders of the contract details' contract (its table model) while the orders
 * section is shown.
 */
public class ContractDetailsOrderSubscription extends StatefullSubscription {
    private final ContractLiveOrdersTableModel m_model;

    public ContractDetailsOrderSubscription(BaseSubscription.SubscriptionKey key, Record record, ContractDetailsData cdData) {
        super(key);
        // An explicit record wins; otherwise the contract details data's record is used, so cdData
        // must be non-null whenever record is null. No extra order ids are passed from here.
        m_model = createTableModel(record != null ? record : cdData.record(), null, cdData);
    }

    /** The orders of the record's contract (and of the extra order ids, when given). */
    public ContractLiveOrdersTableModel createTableModel(Record record, List<String> extraOrderIds, ContractDetailsData cdData) {
        // The anonymous subclass only names its own logger; the record's contract key and the
        // extra ids go to the model unchanged.
        return new ContractLiveOrdersTableModel(record.conidExchObj(), extraOrderIds) {
            @Override
            public String loggerName() {
                return "ContractDetailsOrderSubscription.ContractLiveOrdersTableModel";
            }
        };
    }

    public ContractLiveOrdersTableModel getModel() {
        return m_model;
    }

    @Override
    public void onSubscribe() {
        m_model.subscribeData();
    }

    @Override
    public void onUnsubscribe() {
        m_model.unsubscribeData();
    }

    @Override
    public void cleanup(IBaseFragment fragment) {
        m_model.destroy();
        super.cleanup(fragment);
    }

    @Override
    public String loggerName() {
        return "ContractDetailsOrderSubscription";
    }
}
