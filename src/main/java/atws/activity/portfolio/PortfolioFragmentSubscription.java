/*
 * Subscription for the portfolio fragment, built around an optional table model. Expanded rows get
 * a child subscription that asks for the parent's market data fields plus FORMATTED_POSITION.
 */
package atws.activity.portfolio;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public class PortfolioFragmentSubscription extends BasePortfolioFragmentSubscription {
    public PortfolioFragmentSubscription(PortfolioTableModel tm, BaseSubscription.SubscriptionKey subscriptionKey) {
        super(tm, subscriptionKey);
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new ExpandedRowSubscription(this) {

            public FlagsHolder m_flags = null;

            @Override
            public FlagsHolder mktDataFlags() {
                // The flags are built on first call and cached, so each later call returns the
                // same holder, e.g. the base fields plus FORMATTED_POSITION.
                if (m_flags == null) {
                    final FlagsHolder flagsHolder = new FlagsHolder(super.mktDataFlags());
                    flagsHolder.add(MktDataField.FORMATTED_POSITION);
                    m_flags = flagsHolder;
                }
                return m_flags;
            }

            @Override
            public String loggerName() {
                return "PortfolioFragmentSubscription.ExpandedRowSubscription";
            }
        };
    }

    @Override
    public String loggerName() {
        return "PortfolioFragmentSubscription";
    }
}
