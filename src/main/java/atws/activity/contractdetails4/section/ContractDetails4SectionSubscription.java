package atws.activity.contractdetails4.section;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ICDSubscriptionsManager;
import atws.activity.contractdetails4.IContractDetailsFragment4;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

import control.MktDataChangesSet;
import control.Record;

import mktdata.FlagsHolder;

/**
 * Subscription of one section of a contract details 4 page. While subscribed it keeps the
 * contract's record subscribed for the section's market data fields (mktLogic) and hands each
 * change to the bound section on the UI thread. It registers itself with the page's subscription
 * manager, so the page finds it by section descriptor.
 */
public class ContractDetails4SectionSubscription extends StatefullSubscription {
    public final MktLogic mktLogic;
    private final ContractDetails4SectionDescriptor m_sectionDescriptor;
    private final ContractDetailsData m_cdData;

    public ContractDetails4SectionSubscription(BaseSubscription.SubscriptionKey key, ContractDetails4SectionFragLogic fragLogic,
                                               ContractDetailsData cdData, ContractDetails4SectionDescriptor sectionDescriptor) {
        super(key);
        m_cdData = cdData;
        m_sectionDescriptor = sectionDescriptor;
        mktLogic = new MktLogic(cdData.record(), sectionDescriptor);
        ICDSubscriptionsManager manager = fragLogic.subscriptionManager();
        if (manager != null) {
            manager.registerSubscription(this, fragLogic.getCarouselIndex());
        }
    }

    public ContractDetails4SectionDescriptor sectionDescriptor() {
        return m_sectionDescriptor;
    }

    public ContractDetailsData cdData() {
        return m_cdData;
    }

    public MktLogic getMktLogic() {
        return mktLogic;
    }

    @Override
    public final void onSubscribe() {
        mktLogic.subscribe();
        onSubscribeImpl();
    }

    @Override
    public final void onUnsubscribe() {
        onUnsubscribeImpl();
        mktLogic.unsubscribe();
    }

    public void onSubscribeImpl() {
    }

    public void onUnsubscribeImpl() {
    }

    @Override
    public void postBind(IBaseFragment fragment) {
        super.postBind(fragment);
        // the bound view shows the record's current values at once
        mktLogic.onRecordChanged(mktLogic.getRecord(), null);
    }

    /** Market data of the section: the record subscribed for the section's fields. */
    public class MktLogic implements control.IRecordListener {
        private final Record m_record;
        private final FlagsHolder m_flags;

        MktLogic(Record record, ContractDetails4SectionDescriptor sectionDescriptor) {
            m_record = record;
            m_flags = new FlagsHolder(sectionDescriptor != null ? sectionDescriptor.mktDataFields() : new Integer[0]);
        }

        public Record getRecord() {
            return m_record;
        }

        void subscribe() {
            if (m_flags.size() > 0) {
                m_record.subscribe(this);
            }
        }

        void unsubscribe() {
            if (m_flags.size() > 0) {
                m_record.unsubscribe(this);
            }
        }

        @Override
        public FlagsHolder flags() {
            return m_flags;
        }

        @Override
        public void onRecordChanged(Record record) {
            onRecordChanged(record, null);
        }

        @Override
        public void onRecordChanged(final Record record, final MktDataChangesSet changes) {
            runOnUIThread(() -> {
                IBaseFragment fragment = fragment();
                if (fragment instanceof IContractDetailsFragment4 && fragment.getFragment().getView() != null) {
                    ((IContractDetailsFragment4) fragment).updateFromRecordUi(record, changes);
                }
            });
        }
    }
}
