package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.CdSectionWrapperId;

/**
 * Subscription of the combo margin section. Margin data is requested only while the section is
 * expanded: collapsing it drops the margin fields from the market data request.
 */
public class ComboMarginCDSectionSubscription extends BaseCDSectionSubscription {

    public ComboMarginCDSectionSubscription(Activity activity) {
        super(activity, CdSectionWrapperId.COMBO_MARGIN.id());
    }

    @Override
    public void subscribe(boolean skipAdditiveRequest) {
        BaseCdSectionWrapper section = section();
        if (section == null || section.isExpanded()) {
            super.subscribe(skipAdditiveRequest);
        }
    }

    @Override
    public void resubscribeOnExpandedStateChange(BaseCdSectionWrapper section) {
        if (section.isExpanded()) {
            super.resubscribeOnExpandedStateChange(section);
        } else {
            unsubscribe(false);
        }
    }
}
