/*
 * Subscribes the partitioned portfolio only while the allowPartitionPortfolio feature is on. While
 * it is off, subscribe and pre-bind log an error and do nothing. Expanded rows request the base
 * market-data flags plus FORMATTED_POSITION. Cleanup finishes with the table model's own cleanup.
 */
package atws.activity.partitions;

import atws.activity.base.IBaseFragment;
import atws.activity.portfolio.BasePortfolioFragmentSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;

import control.Control;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public class PartitionedPortfolioFragmentSubscription extends BasePortfolioFragmentSubscription {

    public PartitionedPortfolioFragmentSubscription(PartitionedPortfolioTableModel tableModel, BaseSubscription.SubscriptionKey key) {
        super(tableModel, key);
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new ExpandedRowSubscription(this) {

            // Caches the flag set built on the first mktDataFlags() call. Until then it is null.
            public FlagsHolder m_flags = null;

            @Override
            public FlagsHolder mktDataFlags() {
                final FlagsHolder mktDataFlags = m_flags;
                // The set is built once by copying the base flags and adding FORMATTED_POSITION.
                // Later calls return the same cached holder.
                if (mktDataFlags == null) {
                    FlagsHolder flags = new FlagsHolder(super.mktDataFlags());
                    flags.add(MktDataField.FORMATTED_POSITION);
                    m_flags = flags;
                }
                return m_flags;
            }

            @Override
            public String loggerName() {
                return "PartitionedPortfolioFragmentSubscription.ExpandedRowSubscription";
            }
        };
    }

    @Override
    public void cleanup(IBaseFragment frag) {
        super.cleanup(frag);
        ((PartitionedPortfolioTableModel) model()).cleanup();
    }

    @Override
    public void onSubscribe() {
        if (Control.instance().allowedFeatures().allowPartitionPortfolio()) {
            super.onSubscribe();
        } else {
            logger().err(".onSubscribe PartitionPortfolio becomes NOT allowed");
        }
    }

    @Override
    public void preBind(final IBaseFragment fragment) {
        if (Control.instance().allowedFeatures().allowPartitionPortfolio()) {
            super.preBind(fragment);
        } else {
            logger().err(".preBind PartitionPortfolio becomes NOT allowed");
        }
    }

    @Override
    public String loggerName() {
        return "PartitionedPortfolioFragmentSubscription";
    }
}
