package atws.activity.portfolio;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * The trade launchpad's subscription: recents and counters (see BaseTradeLaunchpadSubscription);
 * a changed recent list refreshes the bound launchpad.
 */
public class TradeLaunchpadSubscription extends BaseTradeLaunchpadSubscription {

    public TradeLaunchpadSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public void updateAdapter() {
        IBaseFragment fragment = fragment();
        if (fragment instanceof BaseTradeLaunchpadFragment) {
            ((BaseTradeLaunchpadFragment) fragment).updateAdapter();
        }
    }
}
