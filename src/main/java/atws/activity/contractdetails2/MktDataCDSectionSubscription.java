package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.CdSectionWrapperId;

import contract.SecType;

/**
 * Subscription of the market data section. The fields the section shows depend on the contract's
 * sec type, so a new sec type re-reads the section's fields and asks for them again.
 */
public class MktDataCDSectionSubscription extends BaseCDSectionSubscription {

    public MktDataCDSectionSubscription(Activity activity) {
        super(activity, CdSectionWrapperId.MKT_DATA.id());
    }

    @Override
    public void secType(SecType secType) {
        SecType old = secType();
        super.secType(secType);
        BaseCdSectionWrapper section = section();
        if (secType != old && section != null && subscribed()) {
            m_recordListener.listenableWithFlags(section);
            subscribe(false);
        }
    }
}
